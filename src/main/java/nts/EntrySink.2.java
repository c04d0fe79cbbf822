package nts;

public class EntrySink extends Defaults {

    public int state8 = 4;

    public void setState(int newState) {
        if (newState != 0x14 && newState != 0x17)
            state8 = newState;
        else
            throw new BerException(null, 702,
                    StringTable.decodeChars("",
                    360, 61, 120));
    }

}
