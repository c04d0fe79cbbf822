package nts;

import java.util.Vector;

public class CertRecord extends BaseRecord {

    public static final String FIRST_CODE;
    public static final String SECOND_CODE;
    public static final String THIRD_CODE;
    public static final String FOURTH_CODE;

    public byte[] content = ByteConstants.EMPTY;
    public byte[] content2 = AliasUtil.encode("");
    public String name = "";
    public String name2 = "";
    public String alias = "";
    public int index = -1;
    public int mode = 0;
    public CertificateInfo buffer = null;
    public Vector attributes = null;
    public KeyStoreContract attributes2 = null;

    public Context2 document = null;
    public boolean initialized = false;
    public int displayMode = 0;

    public boolean enabled = !Defaults.enabled;
    public boolean flag = false;
    public String comment = "";
    public boolean validate = true;

    static {
        // Decodes the class's string entries; only the last four are kept.
        StringTable.decode("",
                0, 18, 19);
        StringTable.decode("",
                18, 18, 113);
        StringTable.decode("",
                36, 14, 75);
        StringTable.decode("",
                50, 15, 81);
        StringTable.decode("",
                65, 13, 10);
        StringTable.decode("",
                78, 19, 46);
        StringTable.decode("",
                97, 11, 88);
        StringTable.decode("",
                108, 15, 58);
        FIRST_CODE = StringTable.decode("",
                123, 3, 110);
        SECOND_CODE = StringTable.decode("",
                126, 3, 69);
        THIRD_CODE = StringTable.decode("",
                129, 3, 46);
        FOURTH_CODE = StringTable.decode("",
                132, 5, 22);
    }

}
