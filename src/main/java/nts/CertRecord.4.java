package nts;

import app.ui.MiscUtils;
import app.ui.StringBuilders;

public class CertRecord extends Document {
    public static final String ATTR_C = null;
    public byte[] content = CertTypes.EMPTY_BYTES;
    public byte[] content2 = AliasUtil.toBytes("");
    public String name2 = "";
    public String alias = "";
    public int mode = 0;
    public int displayMode = 0;
    public boolean enabled = !Defaults.enabled;
    public boolean flag = false;
    public String comment = "";
    public boolean validate = true;

    public final void load(String settings, boolean configure) {
        if (AliasUtil.isEmpty(settings)) {
            return;
        }
        String[] lines = AliasUtil.split(settings, "\n", true, false);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            Response response = new Response(line, false);
            if (response.nameEquals(StringTable.decodeChars("", 137, 13, 104))) {
                response.asBoolean();
            }
            else if (response.nameEquals(StringTable.decodeChars("", 150, 22, 10))) {
                enabled = response.asBoolean();
            }
            else if (response.nameEquals(StringTable.decodeChars("", 172, 8, 126))) {
                displayMode = response.asInt();
            }
            else if (response.nameEquals(StringTable.decodeChars("", 180, 15, 118))) {
                validate = response.asBoolean();
            }
            else if (response.nameEquals(StringTable.decodeChars("", 195, 10, 8))) {
                comment = response.value;
            }
            else {
                if (!response.nameEquals(StringTable.decodeChars("", 205, 13, 108))) {
                    throw new BerException(null, 202, MiscUtils.appendStrings(new StringBuilder()
                            .append(StringTable.decodeChars("", 218, 30, 115)), response.name, ""));
                }
                flag = response.asBoolean();
            }
        }
        if (configure) {
            configure(mode, content2, name2, alias, content);
        }
    }

    public String getDescription() {
        byte[] purposesBytes = getHeader(EncodedConstants.encodedConstant81);
        int[] codes = CertCodec.CODES;
        String purposesStr = "";
        if (purposesBytes != null && purposesBytes.length != 0) {
            SequenceBuilder seq = new SequenceBuilder();
            seq.encode(purposesBytes);
            purposesStr = "";
            // Joins the value of every element of the decoded sequence
            for (int i = 0; i < seq.elements.size(); i++) {
                purposesStr = StringBuilders.createBuilder(purposesStr).append(purposesStr.length() > 0 ? "" : "").append(((SequenceElement) seq.getElement(i)).value).toString();
            }
        }
        return purposesStr;
    }
}
