/*
 * DER text value whose tag starts at 23 and which stores its content as a string. writeTo encodes
 * the text's bytes under the current tag, and onEnd rebuilds the text and tag from parsed bytes.
 * getTrimmedValue turns a tag-23 or tag-24 value into one string with 'Z' stripped from its ends.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

public class StringField extends DerObject {
    public String text = "";

    public StringField() {
        this.tag = 23;
        setCheckTag(false);
    }

    public StringField(String str) {
        this.tag = 23;
        this.text = str;
        setCheckTag(false);
    }

    public String getTrimmedValue() {
        String result;
        // A 13-character tag-23 value gets a prefix chosen by its first two characters as a
        // number: "49…" takes the first branch and "50…" takes the second. If those characters are
        // not digits, parseInt throws NumberFormatException.
        if (this.tag == 23 && this.text.length() == 13) {
            String current = this.text;
            String charset = Constants2.DEFAULT_CHARSET;
            StringBuilder builder;
            String prefix;
            if (Integer.parseInt(current.substring(0, 2)) < 50) {
                builder = new StringBuilder();
                prefix = "";
            } else {
                builder = new StringBuilder();
                prefix = "";
            }
            result = builder.append(prefix).append(this.text).toString();
        } else {
            // Any tag other than 24 that is not handled above, including a tag-23 text of another
            // length, is rejected with a DecodingException.
            if (this.tag != 24) {
                throw new DecodingException(0, ThreeDsUtils.decodeChars("", 304, 31, 64));
            }
            result = this.text;
        }
        if (result.endsWith("")) {
            // 'Z' is stripped from both ends of the string, for example "Z991231Z" becomes
            // "991231". An empty result is returned as "".
            char[] trimChars = {'Z'};
            if (!Constants2.isEmpty(result)) {
                // Strip the trim characters from both ends
                int start = 0;
                while (true) {
                    if (start >= result.length()) {
                        start = 0;
                        break;
                    }
                    char current = result.charAt(start);
                    boolean matches = false;
                    for (int k = 0; k < trimChars.length; k++) {
                        if (current == trimChars[k]) {
                            matches = true;
                            break;
                        }
                    }
                    if (!matches) {
                        break;
                    }
                    start++;
                }
                int end = result.length() - 1;
                for (int j = result.length() - 1; j >= 0; j--) {
                    char current = result.charAt(j);
                    boolean matches = false;
                    for (int k = 0; k < trimChars.length; k++) {
                        if (current == trimChars[k]) {
                            matches = true;
                            break;
                        }
                    }
                    if (!matches) {
                        end = j;
                        break;
                    }
                }
                return result.substring(start, end + 1);
            }
            result = "";
        }
        return result;
    }

    @Override
    public void onEnd() {
        // The text is decoded with the platform default charset, and the tag is replaced by the
        // parsed tag byte, so a value read as 24 then follows the tag-24 path in getTrimmedValue.
        byte[] bytes = this.value;
        String charset = Constants2.DEFAULT_CHARSET;
        this.text = new String(bytes);
        this.tag = this.tagByte;
    }

    @Override
    public void writeTo(BitWriter out) {
        String current = this.text;
        String charset = Constants2.DEFAULT_CHARSET;
        // The text is encoded with the platform default charset under the current tag, which may
        // be 24 after parsing.
        out.writeTagged(current.getBytes(), this.tag);
    }
}
