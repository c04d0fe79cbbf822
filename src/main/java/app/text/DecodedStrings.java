package app.text;

import java.util.Stack;
import java.util.Vector;
import app.ui.EnumNames;
import app.ui.MiscUtils;
import app.ui.StringBuilders;
import java.util.List;
import java.util.StringTokenizer;

public class DecodedStrings extends Defaults {
    public static StringProvider EMPTY_SLOT = new StringProvider(StringTable.decodeChars("",
            0, 54, 44), 0);

    // Decoded once, when the class is loaded.
    public static final String decodedFirst = ThreeDsUtils.decodeChars("",
            54, 6, 15);

    public static final String decodedSecond = ThreeDsUtils.decodeChars("",
            60, 5, 43);

  public static final String CONSTANT_TEXT;

  /* character-class flags: 0x1 whitespace, 0x2 name start, 0x4 name character */

  public static final byte[] NAME_CHAR_FLAGS;

  static {

    CONSTANT_TEXT = StringDecoder.decode("",
            65, 24, 57);

    NAME_CHAR_FLAGS = new byte[0x10000];

    /* whitespace: space, tab, LF, CR, form feed */
    NAME_CHAR_FLAGS['\u0020'] |= 0x1;   // space
    NAME_CHAR_FLAGS['\u0009'] |= 0x1;
    NAME_CHAR_FLAGS['\n'] |= 0x1;
    NAME_CHAR_FLAGS['\r'] |= 0x1;
    NAME_CHAR_FLAGS['\u000C'] |= 0x1;  // form feed

    /* start chars:     ':' 0x003A, '_' 0x005F, A-Z, a-z, 0xC0-0xF6, 0xF8-0x2FF, 0x370-0x37D, 0x37F-0x1FFF,
                          0x200C-0x200D, 0x2070-0x218F, 0x2C00-0x2FEF, 0x3001-0xD7FF, 0xF900-0xFDCF, 0xFDF0-0xFFFD */
    NAME_CHAR_FLAGS['\u003A'] |= 0x6;  // ':'
    NAME_CHAR_FLAGS['\u005F'] |= 0x6;  // '_'

    for (int x1 = 'A'; x1 <= 'Z'; x1++)
      NAME_CHAR_FLAGS[x1] |= 0x6;
    for (int x2 = 'a'; x2 <= 'z'; x2++)
      NAME_CHAR_FLAGS[x2] |= 0x6;

    for (int x3 = 0xC0; x3 <= 0xD6; x3++) // skip 0xD7 (multiplication sign)
      NAME_CHAR_FLAGS[x3] |= 0x6;
    for (int x4 = 0xD8; x4 <= 0xF6; x4++) // skip 0xF7 (division sign)
      NAME_CHAR_FLAGS[x4] |= 0x6;
    for (int x5 = 0xF8; x5 <= 0x2FF; x5++)
      NAME_CHAR_FLAGS[x5] |= 0x6;

    for (int x6 = 0x370; x6 <= 0x37D; x6++) // skip 0x37E (Greek question mark)
      NAME_CHAR_FLAGS[x6] |= 0x6;
    for (int x7 = 0x37F; x7 <= 0x1FFF; x7++)
      NAME_CHAR_FLAGS[x7] |= 0x6;

    for (int x8 = 0x200C; x8 <= 0x200D; x8++)
      NAME_CHAR_FLAGS[x8] |= 0x6;

    for (int x9 = 0x2070; x9 <= 0x218F; x9++)
      NAME_CHAR_FLAGS[x9] |= 0x6;
    for (int x10 = 0x2C00; x10 <= 0x2FEF; x10++)
      NAME_CHAR_FLAGS[x10] |= 0x6;
    for (int x11 = 0x3001; x11 <= 0xD7FF; x11++)
      NAME_CHAR_FLAGS[x11] |= 0x6;
    for (int x12 = 0xF900; x12 <= 0xFDCF; x12++)
      NAME_CHAR_FLAGS[x12] |= 0x6;
    for (int x13 = 0xFDF0; x13 <= 0xFFFD; x13++) // skip 0xFFFE/0xFFFF
      NAME_CHAR_FLAGS[x13] |= 0x6;

    /* name-part chars: start chars + '-'(0x2D) '.'(0x2E) 0xB7, 0-9, 0x300-0x36F, 0x203F-0x2040 */
    NAME_CHAR_FLAGS['\u002D'] |= 0x4;  // '-'
    NAME_CHAR_FLAGS['\u002E'] |= 0x4;  // '.'
    NAME_CHAR_FLAGS['\u00B7'] |= 0x4;  // '·'

    for (int x14 = '0'; x14 <= '9'; x14++)
      NAME_CHAR_FLAGS[x14] |= 0x4;

    for (int x15 = 0x300; x15 <= 0x36F; x15++)
      NAME_CHAR_FLAGS[x15] |= 0x4;
    for (int x16 = 0x203F; x16 <= 0x2040; x16++)
      NAME_CHAR_FLAGS[x16] |= 0x4;
  }

  public int     state11;

  public int     baseOffset;

  public int     endIndex;

  public int     anchor;

  public int     bufferIndex;

  public int     elementDepth;

  public int     committedLength;

  public ScopedNameTable history;

  public int     currentIndex;

  public String  currentName;

  public SelectorNode cachedNode;

  public int     columnNumber;

  public int     cursor;

  public byte[]  buffer12 = NAME_CHAR_FLAGS;

  public int     state10 = 0;

  public Scanner scanner = null;

  public String  elementName = null;

  public String  pendingText = null;

  public StringBuilder buffer2 = null;

  public boolean inDoctype = false;

  public boolean capturing = false;

  public boolean fixedLength = true;

  public boolean spaceEnabled = true;

  public boolean altKeys = false;

  public boolean ignoreCase = false;

  public Vector  attributeNames = null;

  public Vector  attributeValues = null;

  public boolean collecting = true;

  public boolean autoActivate = true;

  public Vector attributes = null;

  public SelectorNode parentNode = null;

  public SelectorNode output = null;

  public int flags = 3;

  public boolean coalescing = true;

  public boolean inEntity = false;

  public boolean adjustNode = false;

  public boolean closed10 = false;

  public int cursor2 = 0;

  public StringBuffer textBuffer = new StringBuffer();

  public boolean buffering = false;

  public TextSink handler = null;

  public boolean autoFlush = true;

  public boolean compact = false;

  public boolean debugOutput = false;

  public boolean keepComments = true;

  public boolean handlerSuppressed = false;

  public int mode = 0;

  public Stack<Tag2> elementStack = new Stack<>();

    public int entityEnd;

    public final void tokenize(int end) {

        scan:
        while (cursor2 != end) {

            char c = buffer2.charAt(cursor2++);

            switch (state10) {

                case 8: // after a tag: skip whitespace, then back to text
                    while ((buffer12[c] & 1) != 0) {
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
                    if ((buffer12[c] & 2) == 0 && c != '/' && c != '?' && c != '!') {
                        cursor = cursor2 - 2;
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
                        if ((buffer12[c] & 4) != 0) {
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
                            cursor--;
                            state10 = 0;
                            cursor2--;
                            continue;
                        }
                        elementDepth = cursor2 - 1;
                        emitToken();
                        if (c == '>') {
                            cursor = cursor2;
                            if (buffer2.charAt(cursor - 2) == '/')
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
                    while ((buffer12[c] & 1) != 0 || c == '/') {
                        cursor = cursor2;
                        if (cursor2 == end)
                            break scan;
                        c = buffer2.charAt(cursor2++);
                    }
                    if (c == '>') {
                        anchor = cursor2;
                        cursor = cursor2;
                        if (buffer2.charAt(cursor - 2) == '/')
                            finish();
                        else
                            commit(false);
                        state10 = 8;
                        continue scan;
                    }

                    if (!canFinish() && (buffer12[c] & 2) == 0)
                        throw new ProtocolException(null, 204, EnumNames.appendDecodedText("", 1229, 27, 23, new StringBuilder().append(StringTable.decodeChars("", 1211, 18, 84)).append(c)));
                    endIndex = cursor2 - 1;
                    state10 = 4;
                    continue scan;

                case 4: // attribute_name
                    while (state10 == 4) {
                        // check for continuation or end of attribute name..
                        boolean isSpace = (buffer12[c] & 1) != 0;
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
                                    cursor = cursor2;
                                    if (buffer2.charAt(cursor - 2) == '/')
                                        finish();
                                    else
                                        commit(false);
                                    state10 = 8;
                                } else {
                                    state10 = 5;
                                }
                            }
                        } else {
                            if (!canFinish() && (buffer12[c] & 4) == 0) {
                                throw new ProtocolException(204, IntFormatter2.formatInts(1256, 18, 47) + c + IntFormatter2.formatInts(1274, 27, 100)); }
                            if (cursor2 == end) {
                                break scan;
                            }
                            c = buffer2.charAt(cursor2++);
                        }
                    }
                    continue scan;

                case 5: // after an attribute name
                    while ((buffer12[c] & 1) != 0) {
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
                    while ((buffer12[c] & 1) != 0) {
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
                            if (!buffering) {
                                buffering = true;
                                textBuffer.setLength(0);
                            }
                            elementDepth = cursor2 - 1;
                            state10 = 15;
                            bufferIndex = cursor2;
                        } else if ((buffer12[c] & 1) != 0 || isClose) {
                            elementDepth = cursor2 - 1;
                            boolean selfClosing = buffer2.charAt(cursor2 - 2) == '/';
                            if (isClose && selfClosing)
                                elementDepth = cursor2 - 2;
                            anchor = cursor2;
                            flushText2();
                            if (isClose) {
                                cursor = cursor2;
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
                    if (buffer2.charAt(cursor2 - 2) == '/' && (buffer12[c] & 2) == 0) {
                        cursor--;
                        state10 = 0;
                        cursor2--;
                        continue scan;
                    }
                    while ((buffer12[c] & 4) != 0) {
                        if (cursor2 == end) {
                            break scan;
                        }
                        c = buffer2.charAt(cursor2++);
                    }
                    state10 = 29;
                    elementDepth = cursor2 - 1;
                    // the character after the name is checked as in state 29

                case 29: // after the end tag name, waiting for a non-space character
                    if ((buffer12[c] & 1) == 0) {
                        anchor = cursor2;
                        emitToken(false);
                        state10 = c != '>' ? 18 : 8;
                    }
                    continue scan;

                case 14: // entity reference in text content
                    while (state10 == 14) {
                        if ((buffer12[c] & 4) != 0 || c == 35) {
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
                                output.text.append(value);
                            committedLength = anchor;
                            cursor = columnNumber;
                        }

                        state10 = 0;
                        if (c != ';') {
                            // the terminating character belongs to the text again
                            cursor--;
                            cursor2--;
                            break;
                        }
                        break;
                    }
                    break;

                case 15: // entity reference in an unquoted attribute value
                    while (state10 == 15) {
                        if ((buffer12[c] & 4) != 0 || c == 35) {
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
                        endIndex = entityEnd;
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
                        if ((buffer12[c] & 4) != 0 || c == 35) {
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
                        if ((buffer12[c] & 4) != 0 || c == 35) {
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
                        cursor = cursor2;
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
                            cursor = cursor2;
                            elementDepth = cursor - 1;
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
                                emitText();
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
                        cursor = cursor2;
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

    // End of the input read so far: text content read up to here goes to the handler (autoFlush).
    public final void throwPending() {
        if (state10 == 0 && cursor2 > cursor) {
            columnNumber = anchor = cursor2;
            dispatchAction(0);
        }
    }

    // End of a CDATA section: its content, between cursor and columnNumber, is character data.
    public final void flushCdata() {
        if (columnNumber > cursor) {
            String s = buffer2.substring(cursor, columnNumber);
            reportText(s);
            if (capturing && output != null)
                output.text.append(s);
        }
        committedLength = anchor;
        cursor = anchor;
    }

   // Resolves the entity reference held in buffer2 between bufferIndex and endIndex;
   // unknown references are kept as written, and the handler may replace the result.
   public final String decodeEntity(char terminator) {
      StringBuffer decoded = new StringBuffer(16);
      if (capturing||mode==1) {
         int start = bufferIndex;
         int end = entityEnd;
         int len = end-start;
         if (len==2&&buffer2.charAt(start)=='l'&&buffer2.charAt(start+1)=='t') {
            decoded.append('<');
         } else if (len==2&&buffer2.charAt(start)=='g'&&buffer2.charAt(start+1)=='t') {
            decoded.append('>');
         } else if (len==3&&buffer2.charAt(start)=='a'&&buffer2.charAt(start+1)=='m'&&buffer2.charAt(start+2)=='p') {
            decoded.append('&');
         } else if (len==4&&buffer2.charAt(start)=='a'&&buffer2.charAt(start+1)=='p'&&buffer2.charAt(start+2)=='o'&&buffer2.charAt(start+3)=='s') {
            decoded.append('\'');
         } else if (len==4&&buffer2.charAt(start)=='q'&&buffer2.charAt(start+1)=='u'&&buffer2.charAt(start+2)=='o'&&buffer2.charAt(start+3)=='t') {
            decoded.append('"');
         } else if (len>0&&buffer2.charAt(start)=='#') {
            start++;
            try {
               if (buffer2.charAt(start)=='x') {
                  decoded.appendCodePoint((int)TextUtils.parseHex(buffer2.substring(start+1, end)));
               } else {
                  decoded.appendCodePoint(Integer.parseInt(buffer2.substring(start, end)));
               }
            } catch (Exception e) {
            }
         }
      }
      if (decoded.length()==0) {
         String value = textBetween(bufferIndex, entityEnd);
         if (!this.canFinish()&&TextUtils.isBadReference(value)) {
            throw new ProtocolException(null, 204, EnumNames.appendDecodedText("", 969, 11, 66, new StringBuilder().append(StringTable.decodeChars("", 949, 20, 14)).append(buffer2.charAt(this.bufferIndex-1))));
         }
         decoded.append('&');
         decoded.append(value);
         if (terminator==';') {
            decoded.append(terminator);
         }
      }
      if (!handlerSuppressed) {
         String value = textBetween(bufferIndex, entityEnd);
         if (handler!=null) {
            String[] replacement = { decoded.toString() };
            handler.putList(value, replacement);
            decoded.setLength(0);
            decoded.append(replacement[0]);
         }
      }
      return decoded.toString();
   }

    public boolean keepTrailingWhitespace = false;

    public final void commitToken() {
        String s = this.getTokenText();
        String s1;
        if (this.columnNumber > this.cursor)
            s1 = this.getSelectedText();
        else s1 = "";
        String s2 = s.trim();
        if (handler != null)
            handler.appendPair(s2, s1);
        if (capturing && s.equals(StringDecoder.decode("",
                988, 5, 56)) && output != null) {
            output.text.append(s1);
        }
        committedLength = anchor;
        cursor = cursor2;
        cursor = cursor;
    }

    public final void dispatchAction(int action) {
        if (cursor >= columnNumber) {
            if (keepTrailingWhitespace || mode != 8)
                cursor = columnNumber;
            return;
        }
        switch (action) {
            case 2: {
                int i = columnNumber;
                // Drop trailing characters flagged as whitespace unless they are to be kept
                if (!keepTrailingWhitespace)
                    while (i > cursor && (buffer12[buffer2.charAt(i - 1)] & 1) != 0) --i;
                if (i > cursor) {
                    String s = buffer2.substring(cursor, i);
                    reportText(s);
                    if (capturing && output != null) {
                        output.text.append(s);
                    }
                }
                if (i < columnNumber) {
                    String s1 = buffer2.substring(i, columnNumber);
                    if (handler != null)
                        handler.appendText(s1);
                }
                break;
            }
            case 0: {
                String s = getSelectedText();
                reportText(s);
                if (capturing && output != null) {
                    output.text.append(s);
                }
                break;
            }
            case 1: {
                String s = getSelectedText();
                if (handler != null)
                    handler.appendText(s);
                break;
            }
            case 3: {
                int j = columnNumber;
                while (j > cursor && (buffer12[buffer2.charAt(j - 1)] & 1) != 0) --j;
                if (j > cursor) {
                    String s1 = buffer2.substring(cursor, j);
                    reportText(s1);
                    committedLength = anchor;
                    if (capturing && output != null) {
                        output.text.append(s1);
                    }
                }
                // Trailing whitespace stays pending for the next action
                cursor = j;
                return;
            }
        }
        committedLength = anchor;
        cursor = columnNumber;
    }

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
                    } else {
                        this.buffer12 = NAME_CHAR_FLAGS;
                    }
                    // when enabled, mark the digit characters '0'..'9' in the instance's own table
                    for (; enable && from < 58; ++from) {
                        byte[] table = this.buffer12;
                        table[from] = (byte)(table[from] | 2);
                    }
                    this.compact = enable;
                    return "";
                }
                if (response.nameEquals(StringTable.decodeChars("", 297, 9, 77)) && response.bare) {
                    SelectorNode range = this.output;
                    if (range != null && this.fixedLength) {
                        int start = range.start;
                        int end = range.end;
                        StringBuilder builder = this.buffer2;
                        result = builder.substring(start, end);
                    }
                    return result;
                }
                if (response.nameEquals(StringTable.decodeChars("", 306, 7, 108)) && response.bare) {
                    StringBuilder builder = this.buffer2;
                    int start = this.committedLength;
                    int end = this.anchor;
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

public final void emitToken(boolean closing) {
		
	dispatchAction(0);
		
	String currFullName = null;

	if (closing) {
		currFullName = this.elementName;
	} else {
		currFullName = this.scanner.readText(
			this.buffer2, this.endIndex, this.elementDepth);
	}
	
	if (this.inEntity && currFullName.equalsIgnoreCase(decodedFirst)) {
		this.inEntity = false;
	}
		
	if (!(this.capturing || this.inDoctype) ) {
			
		String localName = this.keepComments ? currFullName : stripPrefix(currFullName);
			
		if (this.handler != null) {
			this.handler.putFlagged("", localName, currFullName, closing);
		}
	} else {
			
		Tag2 tagEntry = null;
		
		if (this.inDoctype) {
			tagEntry = matchTag(currFullName, false);		
		} else {
			tagEntry = new Tag2(this.keepComments ? currFullName : stripPrefix(currFullName));								
		}
					
		if (this.capturing && (this.output != null)) {
				
			boolean foundNonSpace = true;
			
			this.output.end = 
				closing ? this.output.start : this.currentIndex;
			
			if (this.adjustNode) {

				if (this.output.text.toString().length() == 0) {
					
					if (this.output.end > this.output.start) {
						// the node's text is only set when every character has flag bit 1
						int ndx = this.output.start;					
						while (foundNonSpace && (ndx < this.output.end)) {
							foundNonSpace = 
								((this.buffer12[this.buffer2.charAt(ndx)]
									 & 1) != 0x00);
							ndx++;
						}
						String parsedText = this.buffer2.substring(
							this.output.start, this.output.end);
						if (foundNonSpace) {
							this.output.text.append(parsedText);
						}
					}
				}
			}	
		}
			
		SelectorNode parentNode = 
			(this.output == null) ? null : this.output.parent;
				
		String prefix = tagEntry.prefix;
		String localName = tagEntry.localName;

		if (this.handler != null) {
			this.handler.putFlagged(prefix, localName, currFullName, closing);
		}
			
		if (this.capturing && (parentNode != null)) {
				this.output = parentNode;	
		}
			
		if (this.inDoctype) {
			if (!this.attributeNames.isEmpty()
				&& currFullName.equals(this.attributeNames.lastElement())) { 
				this.attributeNames.removeElementAt(this.attributeNames.size()-1);
			} else {
				throw new BerException(
					null, 
					201, 
					(CONST_NON_CLOSED_ELEMENT + currFullName));
			}
			List<QualifiedName> nameSpaceVec = this.history.currentLayer; 

			if (nameSpaceVec != null) {
				for (int i = 0; i < nameSpaceVec.size(); i++) {
					localName = 
						nameSpaceVec.get(i).localName;
					if (this.handler != null) {
						this.handler.endSection(localName);
					}
				}
			}
			
			boolean bail = false;

			if (this.history.pendingGaps > 0) {

				this.history.pendingGaps--;
				if (this.history.pendingGaps > 0) {
					this.cursor = this.cursor2;
					this.committedLength = this.anchor;
					return;
				}		
				bail = true;
			}
			int ndx = this.history.layers.size();
			
			if ((bail == false)  && (ndx > 0)) {
				ndx--;
				this.history.layers.remove(ndx);			
			}
			this.history.currentLayer = 
				ndx > 0 ?
					this.history.layers.get(ndx - 1) : null;
		}
	}

	this.cursor = this.cursor2;
	this.committedLength = this.anchor;
}

public final Tag2 matchTag(String s, boolean openTag) {

	Tag2 t = null;
		
	if (openTag) {
		t = createTag(s);
		this.elementStack.push(t);
	} else {
		Object topItem = null;
		
		try {
			topItem = this.elementStack.peek();
		} catch (Exception ex) {
			throw new BerException(
				null, 
				201, 
				(CONST_NON_CLOSED_ELEMENT + s));
		}
		t = ((Tag2)topItem).rawName.equals(s) ? 
			(Tag2)this.elementStack.pop() : createTag(s);
	}
		
	return t;
}

	public static final String CONST_NON_CLOSED_ELEMENT = "Non-closed element: ";

	/**
	 * Constructs a DecodedStrings parser.
	 */
	public DecodedStrings(Object props, Object listingOpts) {
		
		super(listingOpts);
		
		initialize();
	}

	@Override
	public void setVerbose(boolean verbo) {

		this.attributeNames = null;

		this.history = null;

		this.attributes = null;

		this.attributeValues = null;

		this.scanner = null;
			
		this.parentNode = null;
		
		this.output = null;
		
		this.buffer2 = null;

	}

	public final Tag2 createTag(String fullName) {
		
		String tagName = fullName;
		String prefix = "";
		String suffix = "";
				
		int ndx = fullName.indexOf(':');
		
		if (ndx > 0) {
			tagName = fullName.substring(ndx + 1);
			prefix  = fullName.substring(0, ndx);
		}
		
		QualifiedName qname = this.history.find(prefix);
		
		if (qname == null) {
			String msg = Defaults.decodeChars(
				"", 
				993, 
				46, 
				62);
			
			if ((this.flags & 2) != 0) {
				onError(202, msg);
			} else {
				throw new BerException(
					null, 
					202, 
					msg);			
			}
		} else {
			suffix = qname.localName;
		}
		
		return new Tag2(prefix, tagName, suffix, fullName);
	}

	public String textBetween(int left, int right) {
		return this.buffer2.substring(left,right);
	}

	@Override
	public void onError(int errCode, String errMsg) {
		if (this.handler != null) {
			this.handler.putIndexed(errCode,errMsg);
		}
	}

	public void reportText(String strText) {
		if (this.handler != null) {
			this.handler.put(strText);
		}		
	}

	public String currentText() {
		
		if (this.buffering) {
			if (this.endIndex < this.elementDepth) {
				textBuffer.append(this.buffer2.substring(this.endIndex, this.elementDepth));
			}
			return textBuffer.toString();
		}		
		return
			(this.elementDepth <= this.endIndex) ? "" :
				this.buffer2.substring(this.endIndex, this.elementDepth);
	}

	/**
	 * Selects the text buffer with the given name and copies its attribute data.
	 */
    public void select(final String name) {
        if (name == null ||  name.equals("") || name.equals("")) {
            return;
        }
        boolean found;
        if (name.equals("") || name.equals("")) {
			found = false;
		} else {
			if(parentNode!=null){
				final SelectorNode u = resolve(name);
				if(u!=null){
					output = u;
					attributes = u.attributes;
					attributeValues = u.attributeValues;
					
					if (autoActivate) {
						u.activate();
					}
				}
				found = u != null;
			}else{
				throw new BerException(null, 210, StringTable.decodeChars("",
						893, 56, 97));
			}//ends else
		}
		if (!found) {
			throw new BerException(null, 207, StringTable.decodeChars("",
					879, 14, 98));
		}

	}//ends select method

	public int released;

	public StringList stringTable;

	public ByteBuilder buffer = new ByteBuilder();

	public int parseIndex;

	public boolean forwardseek = true;

	public boolean withObjects = false;

	public boolean ct_escapeSemis = true;

	public SelectorNode resolve(String path) {
		// the last lookup is reused when the same path is asked for again
		if (path.equals(currentName) &&
				currentName.startsWith("")) {
			return cachedNode;
		}
		currentName = path;
		boolean stripped = false;
		if (path.startsWith("")) {
			path = path.substring(1);
			stripped = true;
		}
		SelectorNode current;
		if (stripped || (current = output) == null) {
			current = parentNode;
		}

		StringTokenizer tokenizer = new StringTokenizer(path, "");
		if (tokenizer.hasMoreTokens() && current != null) {
			current = current.selectByTokens(tokenizer, stripped, false);
		}
		cachedNode = current;
		return current;
	}

	public final boolean canFinish() {
		return (!this.inDoctype || withObjects);
	}

	public final void finish() {
		commit(true);
		emitToken(true);
	}

	public final void reset() {
		this.state10 = 0;
		this.inEntity = false;
		this.elementName = "";
		this.pendingText = "";
		this.anchor = (this.committedLength = this.cursor =
			this.baseOffset = this.columnNumber = this.endIndex =
			this.elementDepth = this.parseIndex =
			this.cursor2 = this.released = this.currentIndex = 0);
		this.attributeNames.clear();
		StringList table = this.stringTable;
		table.items.clear();
		table.cache = null;
		table.modCount = 0;
		this.parentNode = this.output = null;
		this.attributes.clear();
		this.attributeValues.clear();
		this.scanner = new Scanner();
		this.buffer2 = new StringBuilder();
		String text = StringDecoder.decode("",
			425, 5, 28);
		this.buffer.setText(text);
	}

	public final void initialize() {
		attributeNames = new Vector<>();
		stringTable = new StringList();
		history = new ScopedNameTable();
		attributes = new Vector<>();
		attributeValues = new Vector<>();
		this.reset();
	}

	public final void updatePending() {
		this.pendingText = this.scanner.extract(
			this.buffer2, this.endIndex,
			this.elementDepth);
		this.endIndex = this.cursor2;
	}

	public final void commit(boolean isSample) {
		if (this.elementName.length() == 6) {
			if (decodedFirst.equalsIgnoreCase(this.elementName)) {
				this.inEntity = true;
			}
		}
		String s2;
		if (!this.capturing && !this.inDoctype) {
			s2 = this.ct_escapeSemis ? this.elementName : stripPrefix(this.elementName);
			if (this.handler != null) {
				this.handler.appendFlagged(
					"", s2,
					this.elementName, isSample);
			}
		} else {
			Tag2 tagStore;
			if (this.inDoctype) {
				tagStore = matchTag(this.elementName, true);
			} else {
				s2 = this.ct_escapeSemis ? this.elementName :
					stripPrefix(this.elementName);
				tagStore = new Tag2(s2);
			}
			String dstNode = tagStore.prefix;
			String dstPath = tagStore.name;
			String closePath = this.elementName;
			if (this.handler != null) {
				this.handler.appendFlagged(
					dstNode, dstPath,
					closePath, isSample);
			}
			if (this.capturing) {
				SelectorNode newNode = new SelectorNode(this.output, tagStore,
						this.attributes, this.attributeValues,
						this.currentIndex, this.cursor2);
				this.output = newNode;
				SelectorNode aNode = newNode.parent;
				if (aNode == null) {
					this.parentNode = newNode;
				} else {
					// link the new node into the parent's child list
					newNode.parent = aNode;
					SelectorNode sibling = aNode.lastChild;
					++(aNode.childCount);
					SelectorNode loneNode = aNode.firstChild;
					if (loneNode != null && sibling != null) {
						SelectorNode aux = sibling.nextSibling;
						sibling.nextSibling =
							newNode;
						newNode.previousSibling =
							sibling;
						newNode.nextSibling = aux;
						if (aux == null) {
							aNode.lastChild =
									newNode;
						}
					} else if (loneNode == null) {
						aNode.firstChild = newNode;
						aNode.lastChild = newNode;
						newNode.nextSibling =
						newNode.previousSibling = null;
					} else {
						newNode.nextSibling = loneNode;
						loneNode.previousSibling = newNode;
						aNode.firstChild = newNode;
					}
					aNode.cache = null;
				}
				if (this.cachedNode == null &&
						this.currentName != null &&
								this.currentName.length() > 0) {
					this.currentName = "";
				}
			}
		}
		this.committedLength = this.anchor;
	}

	public final void emitToken() {
		String s = this.elementName = this.scanner.extract(
			this.buffer2, this.endIndex,
			this.elementDepth);
		this.endIndex = this.cursor2;
		this.pendingText = "";
		if (this.inDoctype) {
			StringList table = this.stringTable;
			table.cache = null;
			table.modCount++;
			this.attributeNames.addElement(s);
		}
	}

	public void setRecording(boolean enabled) {
		this.capturing = enabled;
		if (enabled) {
			this.inDoctype = true;
		}
		this.forwardseek = enabled;
	}

	public final void emitText() {
		dispatchAction(0);
		String pending = getTokenText();
		if (this.handler != null) {
			this.handler.emit(pending);
		}
		this.committedLength = this.anchor;
	}

	public String getTokenText() {
		return
		this.buffer2.substring(this.endIndex, this.elementDepth);
	}

	public void appendInput(String buff2Content) {
		this.currentName = "";
		// drop already consumed text from the buffer and shift the offsets
		if (!this.forwardseek) {
			int removeFrom = 0;
			if (this.state10 == 0 && this.cursor < this.committedLength) {
				this.buffer2.delete(removeFrom, this.cursor);
				removeFrom = this.cursor;
				this.baseOffset += (this.committedLength = removeFrom);
			} else if (this.committedLength > 0) {
				if (this.committedLength < this.buffer2.length()) {
					removeFrom = this.committedLength;
				} else {
					removeFrom = this.buffer2.length();
				}
				this.buffer2.delete(0, removeFrom);
				this.baseOffset += removeFrom;
			}
			if (this.committedLength > 0) {
				this.endIndex = this.endIndex < this.committedLength ? 0 : this.endIndex - this.committedLength;
				this.elementDepth = this.elementDepth < this.committedLength ? 0 : this.elementDepth - this.committedLength;
				this.cursor = this.cursor < this.committedLength ? 0 : this.cursor - this.committedLength;
				this.columnNumber = this.columnNumber < this.committedLength ? 0 : this.columnNumber - this.committedLength;
				this.anchor = this.anchor < this.committedLength ? 0 : this.anchor - this.committedLength;
				this.cursor2 = this.cursor2 < this.committedLength ? 0 : this.cursor2 - this.committedLength;
				this.currentIndex = this.currentIndex < this.committedLength ? 0 : this.currentIndex - this.committedLength;
				this.parseIndex = this.parseIndex < this.committedLength ? 0 : this.parseIndex - this.committedLength;
				this.released = this.released < this.committedLength ? 0 : this.released - this.committedLength;
				if (this.adjustNode && this.capturing) {
					SelectorNode ut1 = this.output;
					if (ut1 != null && ut1.flags == 0) {
						if (ut1.offset >= this.committedLength) {
							ut1.offset -= this.committedLength;
						}
					}
				}
				this.committedLength = 0;
			}
		}
		this.buffer2.append(buff2Content);
		int len = buff2Content.length();
		tokenize(this.cursor2 + len);
	}

	public String getSelectedText() {
		String ret;
		if (this.columnNumber <= this.cursor) {
			ret = "";
		} else {
			ret =
				this.buffer2.substring(this.cursor, this.columnNumber);
		}
		return ret;
	}

    private static final int F_NAMESPACES      = 1;

    private static final int F_NAMESPACE_PFX   = 2;

    public int root;

    public int defaultState = 0;

    public final Tag2 splitQName(String qName) {
        String prefix    = "";
        String localName = qName;

        int colonIndex = qName.indexOf(':');
        if (colonIndex > 0) {
            prefix    = qName.substring(0, colonIndex);
            if (prefix.equals(StringTable.decodeChars(
                "",
                1087, 3, 1
            ))) {
                StringTable.decodeChars(
                    "",
                    1090, 36, 8
                );
            }

            localName = qName.substring(colonIndex + 1);
        }

        String namespace = "";

        if (prefix.length() != 0) {
            QualifiedName prefixInSet = history.find(prefix);
            if (prefixInSet == null) {
                String message = StringTable.decodeChars(
                    "",
                    1039, 48, 27
                );

                // an unknown prefix is only reported when namespace handling is on, otherwise it is fatal
                if ((flags & F_NAMESPACES) != 0) {
                    onError(203, message);
                } else {
                    throw new BerException(null, 203, message);
                }

            } else {
                namespace = prefixInSet.localName;
            }

        }

        return new Tag2(prefix, localName, namespace, qName);
    }

    public String getCurrentText() {
        if (output == null) { return ""; }
        return output.text.toString();
    }

    public final String stripPrefix(String name) {
        int col = name.indexOf(':');
        if (col > 0) { name = name.substring(col + 1); }
        return name;
    }

    // Finishes the pending name: either a namespace declaration or an ordinary attribute.
    public final void flushText2() {
        if (inDoctype && pendingText.startsWith(decodedSecond)) {
            int split = pendingText.indexOf("");
            String prefix;
            if (split > 0) {
                prefix = pendingText.substring(split + 1);
            } else {
                prefix = "";
            }
            String uri = getTokenText();
            QualifiedName qn = new QualifiedName(uri, prefix);

            if (collecting) { attributeValues.add(qn); }

            history.add(qn);

            // attributes already read with this prefix get the newly declared namespace
            for (int i = 0; i < attributes.size(); i++) {
                XmlAttribute attr = (XmlAttribute) attributes.get(i);
                if (attr == null) { continue; }
                if (prefix.equals(attr.prefix)) { attr.namespace = uri; }
            }

            if (handler != null) { handler.appendPair(prefix, uri); }
        } else {
            Tag2 nt;
            try {
                nt = splitQName(pendingText);
            } catch (BerException e) {
                nt = new Tag2(pendingText);
            }
            String qn = nt.prefix;
            String ln = nt.localName;
            String ns = nt.namespace;
            String sv = currentText();
            attributes.add(new XmlAttribute(ln, ns, qn, sv));
        }
        pendingText = "";
        root    = defaultState;
        buffering    = false;
    }
}
