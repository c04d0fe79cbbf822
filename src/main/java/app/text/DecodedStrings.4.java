package app.text;

import app.ui.EnumNames;
import app.ui.MiscUtils;
import java.util.Vector;

public class DecodedStrings extends RequestHandler {
    public int columnNumber;
    public int bra;
    public int endIndex;
    public int entityEnd;
    public int elementDepth;
    public int anchor;
    public int bufferIndex;
    public int committedLength;
    public int currentIndex;
    public byte[] nameCharFlags = DecodedStrings.DEFAULT_CHAR_FLAGS;
    public int state10 = 0;
    public StringBuilder buffer2 = null;
    public boolean inDoctype = false;
    public boolean capturing = false;
    public boolean spaceEnabled = true;
    public boolean ignoreCase = false;
    public Vector attributes = null;
    public TextNode output = null;
    public boolean coalescing = true;
    public boolean inEntity = false;
    public boolean adjustNode = false;
    public int cursor2 = 0;
    public StringBuffer textBuffer = new StringBuffer();
    public boolean buffering = false;
    public TextSink handler = null;
    public boolean autoFlush = true;
    public boolean debugOutput = false;

    public final void tokenize(int end) {

        scan:
        while (cursor2 != end) {

            char c = buffer2.charAt(cursor2++);

            switch (state10) {

                case 8: // after a tag: skip whitespace, then back to text
                    while ((nameCharFlags[c] & 1) != 0) {
                        if (cursor2 == end) {
                            break scan;
                        }
                        c = buffer2.charAt(cursor2++);
                    }

                    if (c == '<' || !adjustNode) {
                        anchor = cursor2 - 1;
                        columnNumber = anchor;
                        endIndex = anchor;
                        dispatchAction(1);
                    }
                    state10 = 0;
                    // the same character is handled as text

                case 0: // text content
                    while (state10 == 0) {

                        if (c == 10) {
                            if (coalescing) {
                                columnNumber = anchor = cursor2;
                                dispatchAction(3);
                            }
                        } else if (c == 38) { // '&'
                            if (!debugOutput) {
                                columnNumber = cursor2 - 1;
                                bufferIndex = cursor2;
                                state10 = 14;
                                continue;
                            }
                        } else if (c == 60) { // '<'
                            columnNumber = anchor = cursor2 - 1;
                            endIndex = cursor2;
                            dispatchAction(2);
                            state10 = 2;
                            attributes = new Vector<>();
                            continue;
                        }

                        if (cursor2 == end) {
                            break scan;
                        }

                        c = buffer2.charAt(cursor2++);
                    }
                    continue scan;

                case 2: // first character after '<'
                    currentIndex = cursor2 - 2;
                    if ((nameCharFlags[c] & 2) == 0 && c != '/' && c != '?' && c != '!') {
                        bra = cursor2 - 2;
                        state10 = 0;
                        cursor2--;
                        if (!canFinish() && spaceEnabled && buffer2.charAt(cursor2 - 1) == '<')
                            throw new ProtocolException(null, 204, StringTable.decodeChars("", 1179, 32, 97));
                        continue scan;
                    }
                    state10 = 1;
                    // the same character starts the tag name

                case 1: // tag name
                    while (state10 == 1) {
                        if ((nameCharFlags[c] & 4) != 0) {
                            if (cursor2 == end) {
                                break scan;
                            }
                            c = buffer2.charAt(cursor2++);
                            continue;
                        }
                        anchor = cursor2;
                        if (c == '!') {
                            endIndex = cursor2;
                            dispatchAction(0);
                            state10 = 22;
                            continue;
                        }
                        if (c == '/' && buffer2.charAt(cursor2 - 2) == '<') {
                            state10 = 13;
                            endIndex = cursor2;
                            continue;
                        }
                        if (c == '?') {
                            endIndex = cursor2;
                            dispatchAction(0);
                            state10 = 21;
                            continue;
                        }
                        if (inEntity) {
                            bra--;
                            state10 = 0;
                            cursor2--;
                            continue;
                        }
                        elementDepth = cursor2 - 1;
                        emitToken();
                        if (c == '>') {
                            bra = cursor2;
                            if (buffer2.charAt(bra - 2) == '/')
                                finish();
                            else
                                commit(false);
                            state10 = 8;
                        } else {
                            state10 = 3;
                        }
                    }
                    continue scan;

                case 3: // inside a tag, between attributes
                    while ((nameCharFlags[c] & 1) != 0 || c == '/') {
                        bra = cursor2;
                        if (cursor2 == end)
                            break scan;
                        c = buffer2.charAt(cursor2++);
                    }
                    if (c == '>') {
                        anchor = cursor2;
                        bra = cursor2;
                        if (buffer2.charAt(bra - 2) == '/')
                            finish();
                        else
                            commit(false);
                        state10 = 8;
                        continue scan;
                    }

                    if (!canFinish() && (nameCharFlags[c] & 2) == 0)
                        throw new ProtocolException(null, 204, EnumNames.appendDecodedText("", 1229, 27, 23, new StringBuilder().append(StringTable.decodeChars("", 1211, 18, 84)).append(c)));
                    endIndex = cursor2 - 1;
                    state10 = 4;
                    continue scan;

                case 4: // attribute_name
                    while (state10 == 4) {
                        // check for continuation or end of attribute name..
                        boolean isSpace = (nameCharFlags[c] & 1) != 0;
                        boolean isClose = c == '>';
                        boolean isEquals = c == '=';
                        boolean isSlash = c == '/';

                        if (isSpace || isClose || isEquals || isSlash) {
                            elementDepth = cursor2 - 1;
                            updatePending();
                            if (isSpace) {
                                state10 = 5;
                                endIndex = cursor2;
                            } else if (isEquals) {
                                state10 = 6;
                            } else {
                                elementDepth = cursor2 - 1;
                                flushText2();
                                if (isClose) {
                                    bra = cursor2;
                                    if (buffer2.charAt(bra - 2) == '/')
                                        finish();
                                    else
                                        commit(false);
                                    state10 = 8;
                                } else {
                                    state10 = 5;
                                }
                            }
                        } else {
                            if (!canFinish() && (nameCharFlags[c] & 4) == 0) {
                                throw new ProtocolException(204, IntFormatter2.formatInts(1256, 18, 47) + c + IntFormatter2.formatInts(1274, 27, 100)); }
                            if (cursor2 == end) {
                                break scan;
                            }
                            c = buffer2.charAt(cursor2++);
                        }
                    }
                    continue scan;

                case 5: // after an attribute name
                    while ((nameCharFlags[c] & 1) != 0) {
                        if (cursor2 == end)
                            break scan;
                        c = buffer2.charAt(cursor2++);
                    }
                    endIndex = cursor2 - 1;
                    if (c == '=') {
                        state10 = 6;
                    } else if (c == '>') {
                        anchor = cursor2;
                        elementDepth = cursor2 - 1;
                        flushText2();
                        if (buffer2.charAt(cursor2 - 2) == '/') {
                            finish();
                        } else {
                            commit(false);
                        }
                        state10 = 8;
                    } else {
                        elementDepth = cursor2 - 1;
                        flushText2();
                        endIndex = cursor2 - 1;
                        state10 = 4;
                    }
                    break;

                case 6: // start of an attribute value
                    while ((nameCharFlags[c] & 1) != 0) {
                        if (cursor2 == end) {
                            break scan;
                        }
                        c = buffer2.charAt(cursor2++);
                    }
                    if (c == '"') {
                        state10 = 12;
                        endIndex = cursor2;
                    } else if (c == '\'') {
                        state10 = 11;
                        endIndex = cursor2;
                    } else if (c == '&') {
                        state10 = 15;
                        bufferIndex = cursor2;
                        buffering = true;
                        textBuffer.setLength(0);
                    } else if (c == '>') {
                        if (inDoctype)
                            throw new ProtocolException(null, 204, StringTable.decodeChars("", 1301, 19, 47));
                        anchor = cursor2;
                        elementDepth = anchor - 1;
                        flushText2();
                        if (buffer2.charAt(cursor2 - 2) == '/')
                            finish();
                        else
                            commit(false);
                        state10 = 8;
                    } else {
                        endIndex = cursor2 - 1;
                        state10 = 7;
                    }
                    break;

                case 7: // unquoted attribute value
                    while (state10 == 7) {
                        boolean isClose = c == '>';
                        if (c == '&') {
                            state10 = 15;
                            bufferIndex = cursor2;
                        } else if ((nameCharFlags[c] & 1) != 0 || isClose) {
                            elementDepth = cursor2 - 1;
                            boolean selfClosing = buffer2.charAt(cursor2 - 2) == '/';
                            if (isClose && selfClosing)
                                elementDepth = cursor2 - 2;
                            anchor = cursor2;
                            flushText2();
                            if (isClose) {
                                bra = cursor2;
                                if (selfClosing)
                                    finish();
                                else
                                    commit(false);
                                state10 = 8;
                            } else {
                                state10 = 3;
                            }
                        } else {
                            if (cursor2 == end) {
                                break scan;
                            }
                            c = buffer2.charAt(cursor2++);
                        }
                    }
                    break;

                case 11: // single-quoted attribute value char loop
                    while (state10 == 11) {
                        if (c == 38) {
                            if (debugOutput) {
                                if (cursor2 == end) {
                                    break scan;
                                }
                                c = buffer2.charAt(cursor2++);
                            } else {
                                if (!buffering) {
                                    buffering = true;
                                    textBuffer.setLength(0);
                                }
                                elementDepth = cursor2 - 1;
                                bufferIndex = cursor2;
                                state10 = 16;
                                break;
                            }
                        } else if (c == 39) {
                            elementDepth = cursor2 - 1;
                            flushText2();
                            state10 = 3;
                            break;
                        } else {
                            if (cursor2 == end) {
                                break scan;
                            }
                            c = buffer2.charAt(cursor2++);
                        }
                    }
                    break;

                case 12: // double-quoted attribute value char loop
                    while (state10 == 12) {
                        if (c == 34) {
                            elementDepth = cursor2 - 1;
                            flushText2();
                            state10 = 3;
                            break;
                        } else if (c == 38 && !debugOutput) {
                            if (!buffering) {
                                buffering = true;
                                textBuffer.setLength(0);
                            }
                            elementDepth = cursor2 - 1;
                            bufferIndex = cursor2;
                            state10 = 17;
                            break;
                        } else {
                            if (cursor2 == end) {
                                break scan;
                            }
                            c = buffer2.charAt(cursor2++);
                        }
                    }
                    break;

                case 13: // end tag name
                    if (buffer2.charAt(cursor2 - 2) == '/' && (nameCharFlags[c] & 2) == 0) {
                        bra--;
                        state10 = 0;
                        cursor2--;
                        continue scan;
                    }
                    while ((nameCharFlags[c] & 4) != 0) {
                        if (cursor2 == end) {
                            break scan;
                        }
                        c = buffer2.charAt(cursor2++);
                    }
                    state10 = 29;
                    elementDepth = cursor2 - 1;
                    // the character after the name is checked as in state 29

                case 29: // after the end tag name, waiting for a non-space character
                    if ((nameCharFlags[c] & 1) == 0) {
                        anchor = cursor2;
                        commitToken(false);
                        state10 = c != '>' ? 18 : 8;
                    }
                    continue scan;

                case 14: // entity reference in text content
                    while (state10 == 14) {
                        if ((nameCharFlags[c] & 4) != 0 || c == 35) {
                            if (cursor2 == end) {
                                break scan;
                            }
                            c = buffer2.charAt(cursor2++);
                            continue;
                        }
                        anchor = cursor2;
                        entityEnd = anchor - 1;
                        dispatchAction(0);
                        String rchar = decodeEntity(c);
                        columnNumber = cursor2;
                        String value = rchar;
                        if (value.length() > 0) {
                            TextSink sink = handler;
                            if (sink != null)
                                sink.put(value);
                            if (capturing && output != null)
                                output.text = MiscUtils.appendStrings(new StringBuilder(), output.text, value);
                            committedLength = anchor;
                            bra = columnNumber;
                        }

                        state10 = 0;
                        if (c != ';') {
                            // the terminating character belongs to the text again
                            bra--;
                            cursor2--;
                            break;
                        }
                        break;
                    }
                    break;

                case 15: // entity reference in an unquoted attribute value
                    while (state10 == 15) {
                        if ((nameCharFlags[c] & 4) != 0 || c == 35) {
                            if (cursor2 == end) {
                                break scan;
                            }
                            c = buffer2.charAt(cursor2++);
                            continue;
                        }
                        anchor = cursor2;
                        entityEnd = anchor - 1;
                        String entVal = decodeEntity(c);
                        if (elementDepth > endIndex)
                            textBuffer.append(textBetween(endIndex, elementDepth));
                        textBuffer.append(entVal);
                        state10 = 7;
                        if (c != ';') {
                            cursor2--;
                            break;
                        }
                        endIndex = cursor2;
                        break;
                    }
                    break;

                case 16: // entity reference in a single-quoted attribute value
                    while (state10 == 16) {
                        if ((nameCharFlags[c] & 4) != 0 || c == 35) {
                            if (cursor2 == end) break scan;
                            c = buffer2.charAt(cursor2++);
                            continue;
                        }
                        anchor = cursor2;
                        entityEnd = anchor - 1;
                        String ent = decodeEntity(c);
                        textBuffer.append(textBetween(endIndex, elementDepth));
                        textBuffer.append(ent);
                        elementDepth = entityEnd;
                        endIndex = elementDepth;
                        state10 = 11;
                        if (c != ';') {
                            cursor2--;
                            break;
                        }
                        endIndex = cursor2;
                        break;
                    }
                    break;

                case 17: // entity reference in a double-quoted attribute value
                    while (state10 == 17) {
                        if ((nameCharFlags[c] & 4) != 0 || c == 35) {
                            if (cursor2 == end) break scan;
                            c = buffer2.charAt(cursor2++);
                            continue;
                        }
                        anchor = cursor2;
                        entityEnd = anchor - 1;
                        String ent = decodeEntity(c);
                        textBuffer.append(textBetween(endIndex, elementDepth));
                        textBuffer.append(ent);
                        elementDepth = entityEnd;
                        endIndex = elementDepth;
                        state10 = 12;
                        if (c != ';') {
                            cursor2--;
                            break;
                        }
                        endIndex = cursor2;
                        break;
                    }
                    break;

                case 18: // rest of an end tag up to '>'
                    if (inDoctype)
                        throw new ProtocolException(null, 204, StringTable.decodeChars("", 1320, 19, 67));
                    if (c == 62) // '>'
                        state10 = 0;
                    continue scan;

                case 19: // second '-' of a comment start
                    if (c == 45) { // '-'
                        endIndex = cursor2;
                        state10 = 20;
                        break;
                    }
                    state10 = 23;
                    break;

                case 20: // comment body
                    while (state10 == 20) {
                        if (c == 45) { // '-'
                            state10 = 30;
                            break;
                        } else {
                            if (cursor2 == end) {
                                break scan;
                            }
                            c = buffer2.charAt(cursor2++);
                        }
                    }
                    break;

                case 21: // processing instruction handling
                    while (state10 == 21) {
                        if (c == 62 && buffer2.charAt(cursor2 - 2) == 63) {
                            elementDepth = (anchor = cursor2) - 1 - 1;
                            dispatchAction(0);
                            String tag = endIndex < elementDepth ? textBetween(endIndex, elementDepth) : "";
                            int idx = tag.indexOf(" ");
                            if (idx > -1) {
                                idx++;
                                String rest = tag.substring(idx);
                                MatcherCursor m = new MatcherCursor(rest, EMPTY_SLOT.pattern.matcher(rest));
                                if (m.hasMatch) do {
                                    String g1 = m.matcher.group(1);
                                    String g3 = m.matcher.group(3);
                                    g1.equalsIgnoreCase(StringTable.decodeChars("", 980, 8, 61));
                                    attributes.add(new XmlAttribute(g1, "", "", g3));
                                } while (m.findNext());
                            }
                            TextSink sink = handler;
                            if (sink != null)
                                sink.appendRaw(tag);
                            attributes.clear();
                            committedLength = anchor;
                            endIndex = cursor2;
                            state10 = 8;
                            break;
                        } else {
                            if (cursor2 == end) {
                                break scan;
                            }
                            c = buffer2.charAt(cursor2++);
                        }
                    }
                    break;

                case 22: // character after "<!"
                    if (c == 45) { // '-'
                        state10 = 19;
                    } else if (c == 62) { // '>'
                        bra = cursor2;
                        state10 = 8;
                    } else if (c == 91) { // '['
                        endIndex = cursor2;
                        state10 = 25;
                    } else {
                        state10 = 23;
                    }
                    break;

                case 23: // declaration body
                    while (state10 == 23) {
                        if (c == 34) { // '"'
                            state10 = 27;
                            break;
                        }
                        if (c == 39) { // '\''
                            state10 = 26;
                            break;
                        }
                        if (c == 62) { // '>'
                            elementDepth = (anchor = cursor2) - 1;
                            dispatchAction(0);
                            String nodeName = getTokenText();
                            TextSink sink = handler;
                            if (sink != null)
                                sink.startSection(nodeName);
                            committedLength = anchor;
                            state10 = 8;
                            break;
                        }
                        if (c == 91) { // '['
                            state10 = 28;
                            break;
                        }
                        if (cursor2 == end) {
                            break scan;
                        }
                        c = buffer2.charAt(cursor2++);
                    }
                    break;

                case 24: // CDATA content loop
                    while (state10 == 24) {
                        if (c == 62 && buffer2.charAt(cursor2 - 2) == 93 && buffer2.charAt(cursor2 - 3) == 93) {
                            columnNumber = (anchor = cursor2) - 3;
                            flushCdata();
                            state10 = 0;
                            continue scan;
                        }
                        if (cursor2 == end) {
                            break scan;
                        }
                        c = buffer2.charAt(cursor2++);
                    }
                    break;

                case 25: // CDATA start
                    while (state10 == 25) {
                        if (c == 91) { // '['
                            state10 = 24;
                            bra = cursor2;
                            elementDepth = bra - 1;
                            break;
                        }
                        if (c == 62 && buffer2.charAt(cursor2 - 2) == 93) {
                            anchor = cursor2;
                            elementDepth = anchor - 2;
                            flushCdata();
                            state10 = 0;
                            continue scan;
                        }
                        if (cursor2 == end) {
                            break scan;
                        }
                        c = buffer2.charAt(cursor2++);
                    }
                    break;

                case 26: // single-quoted
                    while (state10 == 26) {
                        if (c == 39) { // '\''
                            state10 = 23;
                            break;
                        }
                        if (cursor2 == end) {
                            break scan;
                        }
                        c = buffer2.charAt(cursor2++);
                    }
                    break;

                case 27: // double-quoted
                    while (state10 == 27) {
                        if (c == 34) { // '"'
                            state10 = 23;
                            break;
                        }
                        if (cursor2 == end) {
                            break scan;
                        }
                        c = buffer2.charAt(cursor2++);
                    }
                    break;

                case 28: // brackets
                    while (state10 == 28) {
                        if (c == 93) { // ']'
                            state10 = 23;
                            break;
                        }
                        if (cursor2 == end) {
                            break scan;
                        }
                        c = buffer2.charAt(cursor2++);
                    }
                    break;

                case 30: // comment end check
                    if (c == 45) // '-'
                        state10 = 31;
                    else
                        state10 = 20;
                    break;

                case 31: // comment end after "--"
                    if (ignoreCase) {
                        if (c == 45) { // another '-'
                            state10 = 19;
                            break;
                        }
                        if (Character.isWhitespace(c)) {
                            if (buffer2.charAt(cursor2 - 3) == '-' && buffer2.charAt(cursor2 - 2) == '-') {
                                elementDepth = (anchor = cursor2) - 1 - 2;
                                flushText();
                            }
                            break;
                        }
                    }
                    if (c == 62) { // '>'
                        elementDepth = (anchor = cursor2) - 1 - 2;
                        dispatchAction(0);
                        String text = getTokenText();
                        TextSink sink = handler;
                        if (sink != null)
                            sink.emit(text);
                        committedLength = anchor;
                        bra = cursor2;
                        state10 = 8;
                        break;
                    }
                    throw new ProtocolException(null, 204, StringTable.decodeChars("", 1126, 53, 126));

                default:
                    break;
            }
        }
        if (autoFlush) {
            throwPending();
        }
    }
}
