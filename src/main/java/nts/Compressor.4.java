package nts;

public class Compressor extends Defaults {
    public int status;
    public int count;

    public int resolveMessage() {
        int i = count;
        String obfuscatedText;
        switch (i) {
            case 0:
                obfuscatedText = StringTable.decodeChars("", 468, 4, 20);
                break;
            case 1:
                obfuscatedText = StringTable.decodeChars("", 472, 6, 40);
                break;
            case 2:
                obfuscatedText = StringTable.decodeChars("", 478, 6, 73);
                break;
            case 3:
                obfuscatedText = StringTable.decodeChars("", 484, 6, 92);
                break;
            case 4:
                obfuscatedText = StringTable.decodeChars("", 490, 6, 111);
                break;
            case 5:
                obfuscatedText = StringTable.decodeChars("", 516, 3, 22);
                break;
            case 6:
                obfuscatedText = StringTable.decodeChars("", 519, 3, 95);
                break;
            case 7:
                obfuscatedText = StringTable.decodeChars("", 522, 3, 66);
                break;
            case 8:
                obfuscatedText = StringTable.decodeChars("", 525, 9, 37);
                break;
            case 9:
                obfuscatedText = StringTable.decodeChars("", 534, 7, 120);
                break;
            case 10:
                obfuscatedText = StringTable.decodeChars("", 541, 7, 16);
                break;
            case 11:
                obfuscatedText = StringTable.decodeChars("", 561, 8, 41);
                break;
            case 12:
                obfuscatedText = StringTable.decodeChars("", 599, 10, 59);
                break;
            case 13:
                obfuscatedText = StringTable.decodeChars("", 569, 10, 86);
                break;
            case 14:
                obfuscatedText = StringTable.decodeChars("", 579, 10, 98);
                break;
            case 15:
                obfuscatedText = StringTable.decodeChars("", 589, 10, 56);
                break;
            case 16:
                obfuscatedText = StringTable.decodeChars("", 548, 13, 44);
                break;
            case 17:
                obfuscatedText = StringTable.decodeChars("", 609, 8, 24);
                break;
            case 18:
                obfuscatedText = StringTable.decodeChars("", 617, 8, 78);
                break;
            case 19:
                obfuscatedText = StringTable.decodeChars("", 625, 8, 23);
                break;
            case 20:
                obfuscatedText = StringTable.decodeChars("", 633, 8, 57);
                break;
            case 21:
                obfuscatedText = StringTable.decodeChars("", 496, 10, 41);
                break;
            case 22:
                obfuscatedText = StringTable.decodeChars("", 506, 10, 32);
                break;
            default:
                this.status = 1;
                throw new BerException(null, 101, StringTable.decodeChars("", 641, 21, 65));
        }
        return CipherFactory.decode(obfuscatedText);
    }

    // Selecting a different entry clears the status flag.
    public void setSelector(int value) {
        if (value != this.count) {
            this.status = 0;
        }
        this.count = value;
    }
}
