package app.text;

import java.util.Stack;
import java.util.Vector;

public class DecodedStrings extends Defaults
{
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
  public TextBuffer2 cachedNode;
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

  public TextBuffer2 parentNode = null;
  public TextBuffer2 output = null;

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

}
