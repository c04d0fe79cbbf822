package app.text;

import app.ui.StringBuilders;
import java.util.Stack;
import java.util.Vector;

public class DecodedStrings
extends Defaults {
    public static final byte[] NAME_CHAR_FLAGS;
    public int baseOffset;
    public int anchor;
    public ScopedNameTable history;
    public int committedLength;
    public int currentIndex;
    public byte[] buffer12 = NAME_CHAR_FLAGS;
    public StringBuilder buffer2 = null;
    public boolean fixedLength = true;
    public boolean spaceEnabled = true;
    public boolean altKeys = false;
    public boolean ignoreCase = false;
    public Vector attributeValues = null;
    public boolean collecting = true;
    public boolean autoActivate = true;
    public TextBuffer2 parentNode = null;
    public TextBuffer2 output = null;
    public int flags = 3;
    public boolean adjustNode = false;
    public boolean closed10 = false;
    public boolean autoFlush = true;
    public boolean compact = false;
    public boolean debugOutput = false;
    public boolean handlerSuppressed = false;
    public int mode = 0;
    public Stack<Tag2> elementStack = new Stack();

    // Each option name is matched in turn; a bare request reads the option, otherwise it is set.
    @Override
    public String processRequest(Response response) {
        boolean found = response.nameEquals(StringTable.decodeChars("", 89, 26, 34));
        int index = 0;
        String result = "";
        int newFlags;
        if (found) {
            if (response.bare) {
                return StringBuilders.newBuilder("").append((this.flags & 1) != 0 ? true : index != 0).toString();
            }
            newFlags = response.asBoolean() ? this.flags | 1 : this.flags & 0xFFFFFFFE;
        } else {
            if (!response.nameEquals(StringTable.decodeChars("", 115, 24, 104))) {
                if (response.nameEquals(StringTable.decodeChars("", 139, 12, 43))) {
                    if (response.bare) {
                        return StringBuilders.newBuilder("").append(this.fixedLength).toString();
                    }
                    this.fixedLength = response.asBoolean();
                    return "";
                }
                int from = 48;
                if (response.nameEquals(StringTable.decodeChars("", 151, 22, 48))) {
                    if (response.bare) {
                        return StringBuilders.newBuilder("").append(this.handlerSuppressed).toString();
                    }
                    this.handlerSuppressed = response.asBoolean();
                    return "";
                }
                if (response.nameEquals(StringTable.decodeChars("", 173, 12, 19))) {
                    if (response.bare) {
                        return StringBuilders.newBuilder("").append(this.ignoreCase).toString();
                    }
                    this.ignoreCase = response.asBoolean();
                    return "";
                }
                if (response.nameEquals(StringTable.decodeChars("", 185, 17, 115))) {
                    if (response.bare) {
                        return StringBuilders.newBuilder("").append(this.autoActivate).toString();
                    }
                    this.autoActivate = response.asBoolean();
                    return "";
                }
                if (response.nameEquals(StringTable.decodeChars("", 202, 15, 57))) {
                    if (response.bare) {
                        return "";
                    }
                    String text = response.value;
                    int colon = text.indexOf("");
                    if (colon > -1) {
                        String name = text.substring(0, colon);
                        String namespace = text.substring(colon + 1);
                        QualifiedName qualifiedName = new QualifiedName(namespace, name);
                        if (this.collecting) {
                            this.attributeValues.add(qualifiedName);
                        }
                        int size = this.elementStack.size();
                        if (size > 0) {
                            for (; index < size; ++index) {
                                Tag2 tag = this.elementStack.get(index);
                                if (!tag.name.equals(name) || !tag.value.equals("")) continue;
                                tag.value = namespace;
                            }
                            return "";
                        }
                        this.history.add(qualifiedName);
                    }
                    return "";
                }
                if (response.nameEquals(StringTable.decodeChars("", 217, 18, 3))) {
                    if (response.bare) {
                        return StringBuilders.newBuilder("").append(this.adjustNode).toString();
                    }
                    this.adjustNode = response.asBoolean();
                    return "";
                }
                if (response.nameEquals(StringTable.decodeChars("", 235, 16, 121))) {
                    if (response.bare) {
                        return StringBuilders.newBuilder("").append(this.closed10).toString();
                    }
                    this.closed10 = response.asBoolean();
                    return "";
                }
                if (response.nameEquals(StringTable.decodeChars("", 251, 8, 71)) && !response.bare) {
                    StringBuilder builder = StringBuilders.newBuilder("");
                    String text = response.value;
                    return builder.append(text != null && !text.equals("") && !text.equals("") && this.parentNode != null && this.resolve(text) != null ? true : index != 0).toString();
                }
                if (response.nameEquals(StringTable.decodeChars("", 259, 21, 64))) {
                    if (response.bare) {
                        return StringBuilders.newBuilder("").append(this.autoFlush).toString();
                    }
                    this.autoFlush = response.asBoolean();
                    return "";
                }
                if (response.nameEquals(StringTable.decodeChars("", 280, 17, 59))) {
                    if (response.bare) {
                        return StringBuilders.newBuilder("").append(this.compact).toString();
                    }
                    boolean enable = response.asBoolean();
                    if (enable) {
                        byte[] current = this.buffer12;
                        byte[] defaults = NAME_CHAR_FLAGS;
                        if (current == defaults) {
                            System.arraycopy(defaults, 0, this.buffer12 = new byte[defaults.length], 0, defaults.length);
                        }
                    }
                    // mark the digit characters '0'..'9'
                    for (; from < 58; ++from) {
                        byte[] table = this.buffer12;
                        table[from] = (byte)(table[from] | 2);
                    }
                    this.compact = enable;
                    return "";
                }
                if (response.nameEquals(StringTable.decodeChars("", 297, 9, 77)) && response.bare) {
                    TextBuffer2 range = this.output;
                    if (range != null && this.fixedLength) {
                        int start = range.start;
                        int end = range.end;
                        StringBuilder builder = this.buffer2;
                        String alias = AliasUtil.alias;
                        result = builder.substring(start, end);
                    }
                    return result;
                }
                if (response.nameEquals(StringTable.decodeChars("", 306, 7, 108)) && response.bare) {
                    StringBuilder builder = this.buffer2;
                    int start = this.committedLength;
                    int end = this.anchor;
                    String alias = AliasUtil.alias;
                    return builder.substring(start, end);
                }
                if (response.nameEquals(StringTable.decodeChars("", 313, 23, 7))) {
                    if (response.bare) {
                        return StringBuilders.newBuilder("").append(this.mode).toString();
                    }
                    this.mode = response.asInt();
                    return "";
                }
                if (response.nameEquals(StringTable.decodeChars("", 336, 20, 124)) && response.bare) {
                    if (!this.fixedLength) {
                        return StringBuilders.newBuilder("").append(this.baseOffset + this.currentIndex).toString();
                    }
                    return StringBuilders.newBuilder("").append(this.currentIndex).toString();
                }
                if (response.nameEquals(StringTable.decodeChars("", 356, 20, 10))) {
                    if (response.bare) {
                        return StringBuilders.newBuilder("").append(this.spaceEnabled).toString();
                    }
                    this.spaceEnabled = response.asBoolean();
                    return "";
                }
                if (response.nameEquals(StringTable.decodeChars("", 376, 23, 63))) {
                    if (response.bare) {
                        int offset;
                        int length;
                        int seed;
                        if (this.altKeys) {
                            offset = 399;
                            length = 4;
                            seed = 102;
                        } else {
                            offset = 403;
                            length = 5;
                            seed = 73;
                        }
                        return StringTable.decodeChars("", offset, length, seed);
                    }
                    this.altKeys = response.asBoolean();
                    return "";
                }
                if (response.nameEquals(StringTable.decodeChars("", 408, 17, 103))) {
                    if (response.bare) {
                        return StringBuilders.newBuilder("").append(this.debugOutput).toString();
                    }
                    this.debugOutput = response.asBoolean();
                    return "";
                }
                return super.processRequest(response);
            }
            if (response.bare) {
                return StringBuilders.newBuilder("").append((this.flags & 2) != 0 ? true : index != 0).toString();
            }
            newFlags = response.asBoolean() ? this.flags | 2 : this.flags & 0xFFFFFFFD;
        }
        this.flags = newFlags;
        return "";
    }
}
