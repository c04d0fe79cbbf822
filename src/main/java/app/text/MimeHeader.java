/*
 * Converts header data between three forms: report-writer text, a RequestBuilder's option fields,
 * and this object's own fields. parseHeader loads header text into a ReportWriter, and parseFields
 * then walks its keys, filling the options' mode and three byte arrays. formatHeader goes the
 * other way and writes a mode name plus those arrays, each passed through decryptTo, as report
 * text. Instance state is a numeric kind (0–16) and encoding (0–5), each mapped to names from the
 * static tables, plus several buffers. collectEntries turns that state into named entries, and
 * appendBuffer sends those entries into a writer to build the encoded header bytes.
 */
package app.text;

import java.util.Vector;

public class MimeHeader
  extends ReportBase
{
  public static final String typeName0;
  public static final String typeName1;
  public static final String typeName2;
  public static final String typeName3;
  public static final String typeName4;
  public static final String typeName5;
  public static final String typeName6;
  public static final String typeName7;
  public static final String typeName8;
  public static final String typeName9;
  public static final String typeName10;
  public static final String typeName11;
  public static final String typeName12;
  public static final String typeName13;
  public static final String typeName14;
  public static final String typeName15;
  public static final String typeName16;
  public static final String encodingName0;
  public static final String encodingName1;
  public static final String encodingName2;
  public static final String encodingName3;
  public static final String encodingName4;
  public static final String encodingName5;
  /**
   * Index into the typeName0..typeName16 table; the is* predicates below sort it into groups, and
   * reset2 sets it back to 0.
   */
  public int kind;
  public int contentLength;
  /**
   * A positive value overrides the encoding-based default in getLineLength; zero means no explicit
   * limit.
   */
  public int cachedLineLimit;
  /**
   * Index into encodingName0..encodingName5; values 0–2 count as text encodings and 3–5 as binary
   * encodings.
   */
  public int encoding;
  public ByteBuilder nameBuffer;
  public ByteBuilder valueBuffer;
  public ByteBuilder extraBuffer;
  /**
   * Header options that collectEntries formats through formatHeader, but only when isBlank() is
   * false.
   */
  public RequestBuilder parameters;
  public Channel binaryBuffer;
  
  /**
   * Loads line into out, and if it begins with either of two five-character prefixes, replaces out
   * with the encoded remainder; otherwise out keeps the raw line.
   */
  public static void parseLine(String line, ByteBuilder out)
  {
    out.setText(line);
    if ((out.startsWith2(StringTable.decodeChars("", 345, 5, 79))) || (out.startsWith2(StringTable.decodeChars("", 350, 5, 119)))) {
      StringBuffer stringBuffer = new StringBuffer();
      // The skipped length of 5 matches the prefix length, so a 12-character matching line keeps
      // only characters 5 to 11.
      String str = out.substringFrom(5);
      if (str == null) {
        str = "";
      }
      stringBuffer.setLength(0);
      stringBuffer.append(str);
      // out must be emptied first, because encodeStringTo writes into it and would otherwise add
      // to the raw line.
      out.reset();
      nts.StringTable.encodeStringTo(stringBuffer.toString(), out);
    }
  }
  
  /**
   * The writer must be set up and loaded before parseFields runs, because parseFields reads the
   * writer's current line and advances through its keys.
   */
  public static void parseHeader(String headerText, RequestBuilder options)
  {
    ReportWriter writer = new ReportWriter(null, new Object());
    writer.context.setMode(3);
    writer.prefix = headerText;
    writer.context.keepOpen = true;
    writer.load();
    // The current value is cleared before parsing; parseFields saves whatever it finds and puts it
    // back when it finishes.
    writer.context.setValue("");
    parseFields(writer, options);
  }
  
  /**
   * Writes the options as report text into out: two fixed pairs, the first one empty and the
   * second one the mode name, then each byte field passed through decryptTo.
   */
  public static void formatHeader(RequestBuilder options, ByteBuilder out)
  {
    String headerName;
    // Only modes 0, 1, 2 and 10 have a name; parseFields sets exactly these four values.
    switch (options.options.mode)
    {
    case 0: 
      headerName = StringTable.decodeChars("", 261, 5, 24);
      break;
    case 1: 
      headerName = StringTable.decodeChars("", 266, 5, 96);
      break;
    case 2: 
      headerName = StringTable.decodeChars("", 271, 5, 64);
      break;
    case 10: 
      headerName = StringTable.decodeChars("", 276, 9, 5);
      break;
    // Any other mode stops the whole format with a BerException carrying code 101, so nothing is
    // written to out.
    default: 
      throw new BerException(null, 101, StringTable.decodeChars("", 285, 17, 66));
    }
    ReportWriter writer = new ReportWriter(null, new Object());
    writer.begin();
    writer.sendPair(StringTable.decodeChars("", 302, 3, 124), "", 2);
    writer.sendPair(StringTable.decodeChars("", 305, 3, 123), headerName, 2);
    ByteBuilder buf = new ByteBuilder();
    
    byte[] value = options.options.valueBytes;
    String fmt = AliasUtil.encoding;
    // A null field is treated as an empty array, so it still produces an entry, holding an empty
    // string.
    byte[] localHost = value == null ? CertTypes.EMPTY : value;
    nts.StringTable.decryptTo(localHost, 0, localHost.length, buf);
    String fromAddress = buf.buffer.toString();
    writer.emit("", 4);
    writer.formatAndSend(fromAddress, 2);
    
    value = options.options.altBytes;
    byte[] altAddress = value == null ? CertTypes.EMPTY : value;
    buf.reset();
    nts.StringTable.decryptTo(altAddress, 0, altAddress.length, buf);
    String todAddress = buf.buffer.toString();
    writer.emit("", 4);
    writer.formatAndSend(todAddress, 2);
    // The third field is written only for non-empty options; the first two are always written.
    if (!options.isEmpty())
    {
      value = options.options.extraBytes;
      byte[] reply = value == null ? CertTypes.EMPTY : value;
      buf.reset();
      nts.StringTable.decryptTo(reply, 0, reply.length, buf);
      String ccAddress = buf.buffer.toString();
      writer.emit("", 4);
      writer.formatAndSend(ccAddress, 2);
    }
    // writeStart finishes the writer's buffer, and only after that is buffer6 read and appended to
    // out.
    writer.writeStart();
    out.append2(writer.buffer6.toString());
  }
  
  /**
   * Moves through the writer's keys, starting with one fixed key and then indexed keys, and stores
   * the mode and the three byte fields into options. It stops when advance returns false, or when
   * the mode key is found with an empty value.
   */
  public static void parseFields(ReportWriter writer, RequestBuilder options)
  {
    // Saves the writer's current line so it can be restored at the end; a null line is stored as
    // "".
    StringBuffer stringBuffer1 = new StringBuffer();
    String str1 = writer.context.line;
    if (str1 == null) {
      str1 = "";
    }
    stringBuffer1.setLength(0);
    stringBuffer1.append(str1);
    ByteBuilder value = new ByteBuilder();
    StringBuffer stringBuffer2 = new StringBuffer();
    ByteBuilder field = new ByteBuilder();
    ByteBuilder out = new ByteBuilder();
    String str2 = StringTable.decodeChars("", 308, 3, 41);
    if (str2 == null) {
      str2 = "";
    }
    stringBuffer2.setLength(0);
    stringBuffer2.append(str2);
    String match = stringBuffer2.toString();
    boolean res = writer.context.advance(match);
    // Counter for the indexed keys; it is increased before each key is built, so the first indexed
    // key uses 2.
    int mode = 1;
    // Walk the numbered entries until advance() finds no further key
    while (res)
    {
      String lines;
      mode++;
      field.setText(writer.currentText());
      out.setText(writer.context.currentValue());
      // One key name selects the mode: the value is compared with four names that map to 0, 1, 2
      // and 10, and an unknown value leaves the mode as it was.
      if (!field.equals(StringTable.decodeChars("", 311, 3, 56))) {
        if (!field.equals(StringTable.decodeChars("", 314, 3, 9))) {
          if (field.equals(""))
          {
            // For the empty key, the value text is encoded into bytes, and a copy trimmed to the
            // builder's length is stored as valueBytes.
            value.reset();
            nts.StringTable.encodeStringTo(out.buffer.toString(), value);
            byte[] hostBytes = value.toByteArray();
            int hostLen = value.buffer.length();
            byte[] hostValue = AliasUtil.copyRange(hostBytes, 0, hostLen);
            options.options.valueBytes = hostValue;
          }
          else if (field.equals(""))
          {
            value.reset();
            nts.StringTable.encodeStringTo(out.buffer.toString(), value);
            byte[] hostBytes = value.toByteArray();
            int hostLen = value.buffer.length();
            byte[] hostValue = AliasUtil.copyRange(hostBytes, 0, hostLen);
            options.options.altBytes = hostValue;
          }
          else if (field.equals(""))
          {
            value.reset();
            nts.StringTable.encodeStringTo(out.buffer.toString(), value);
            byte[] hostBytes = value.toByteArray();
            int hostLen = value.buffer.length();
            byte[] hostValue = AliasUtil.copyRange(hostBytes, 0, hostLen);
            options.options.extraBytes = hostValue;
          }
        }
        else if (out.equals(StringTable.decodeChars("", 317, 5, 71))) {
          options.options.mode = 0;
        } else if (out.equals(StringTable.decodeChars("", 322, 5, 64))) {
          options.options.mode = 1;
        } else if (out.equals(StringTable.decodeChars("", 327, 5, 103))) {
          options.options.mode = 2;
        } else if (out.equals(StringTable.decodeChars("", 332, 9, 48))) {
          options.options.mode = 10;
        }
      }
      else {
        // When the first key's value is not empty, the loop ends at once, without trying the next
        // indexed key.
        if (!out.equals("")) {
          break;
        }
      }
      lines = StringTable.decodeChars("", 341, 4, 68);
      if (lines == null) {
        lines = "";
      }
      stringBuffer2.setLength(0);
      stringBuffer2.append(lines);
      // The next key is a fixed prefix, then the counter, then ']'. When mode is 3, for example,
      // the key ends in "3]".
      stringBuffer2.append(mode);
      stringBuffer2.append(']');
      String key2 = stringBuffer2.toString();
      res = writer.context.advance(key2);
    }
    // Restores the saved line, so the caller's writer is left on the same value it had before
    // parsing.
    str1 = stringBuffer1.toString();
    writer.context.setValue(str1);
    out.clear();
    value.clear();
  }
  
  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }
  
  /**
   * True only for kind 6.
   */
  public boolean isQuoted()
  {
    return kind == 6;
  }
  
  public String getName()
  {
    return nameBuffer.buffer.toString();
  }
  
  @Override
  public void collectEntries(Vector target)
  {
    ByteBuilder buf = new ByteBuilder();
    
    addEntry(target, StringTable.decodeChars("", 237, 3, 44), getTypeName(), 2);
    
    String encoding = getEncodingName();
    if (!AliasUtil.isBlank(encoding)) {
      addEntry(target, StringTable.decodeChars("", 240, 3, 97), encoding, 2);
    }
    if (nameBuffer.buffer.length() > 0) {
      addEntry(target, StringTable.decodeChars("", 243, 3, 90), nameBuffer.buffer.toString(), 2);
    }
    if (!parameters.isBlank())
    {
      buf.reset();
      // The formatted parameters are added with entry type 0, while most other text entries use
      // type 2.
      formatHeader(parameters, buf);
      addEntry(target, StringTable.decodeChars("", 246, 3, 67), buf
        .buffer.toString(), 0);
    }
    if (valueBuffer.buffer.length() > 0)
    {
      buf.reset();
      // The value buffer is passed through decryptTo for its own length before it is added as an
      // entry.
      nts.StringTable.decryptTo(valueBuffer
        .toByteArray(), 0, valueBuffer.buffer
        .length(), buf);
      addEntry(target, StringTable.decodeChars("", 249, 3, 62), buf
        .buffer.toString(), 2);
    }
    if (extraBuffer.buffer.length() > 0)
    {
      buf.reset();
      nts.StringTable.decryptTo(extraBuffer
        .toByteArray(), 0, extraBuffer.buffer
        .length(), buf);
      addEntry(target, StringTable.decodeChars("", 252, 3, 105), buf
        .buffer.toString(), 2);
    }
    // contentLength is written as decimal text with entry type 3; zero or negative values are left
    // out.
    if (contentLength > 0)
    {
      buf.reset();
      buf.appendInt(contentLength);
      addEntry(target, StringTable.decodeChars("", 255, 3, 81), buf
        .buffer.toString(), 3);
    }
    // binaryBuffer is checked by its limit, not by a length, and only bytes up to that limit are
    // converted.
    if (binaryBuffer.buffer.limit > 0)
    {
      buf.reset();
      nts.StringTable.decryptTo(binaryBuffer.buffer
        .toByteArray(), 0, binaryBuffer.buffer.limit, buf);
      addEntry(target, StringTable.decodeChars("", 258, 3, 37), buf
        .buffer.toString(), 2);
    }
  }
  
  /** While the header is written as JSON (appendBuffer), its entries go to this writer with their types. */
  private ReportWriter entryWriter;

  @Override
  public void addEntry(Vector target, String name, String value, int type)
  {
    // When appendBuffer has set entryWriter, entries go into that writer and target is ignored;
    // otherwise the parent class handles them.
    if (entryWriter != null) {
      entryWriter.sendPair(name, value, type);
    } else {
      super.addEntry(target, name, value, type);
    }
  }

  /** Whether the header carries an ephemeral key (then no encrypted key is needed). */
  public boolean hasHeader()
  {
    return !parameters.isBlank();
  }

  /** Appends the header's entries as JSON, base64url-encoded: the authenticated data of the message. */
  public void appendBuffer(ByteBuilder out)
  {
    ReportWriter writer = new ReportWriter(null, new Object());
    writer.begin();
    // The finally block clears entryWriter even if collectEntries throws, so later addEntry calls
    // go back to the parent class.
    entryWriter = writer;
    try {
      collectEntries(new Vector());
    } finally {
      entryWriter = null;
    }
    writer.writeStart();
    // The writer's text is turned into UTF-8 bytes before decryptTo appends them to out.
    byte[] json = writer.buffer6.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    nts.StringTable.decryptTo(json, 0, json.length, out);
  }

  /** Sets out to the encoded header (appendBuffer). */
  public void setOutput(ByteBuilder out)
  {
    // Clearing out first makes the result depend only on this header, not on earlier contents.
    out.reset();
    appendBuffer(out);
  }
  
  public boolean isLeaf()
  {
    // True for kinds 0–2; isCompound covers 3–5, isGroup covers 7–10, isLongType covers 11–13, and
    // isRangeType covers 14–16.
    return (kind == 0) || (kind == 1) || (kind == 2);
  }
  
  public boolean isGroup()
  {
    return (kind == 7) || (kind == 8) || (kind == 9) || (kind == 10);
  }
  
  public boolean isBinaryEncoding()
  {
    return (encoding == 3) || (encoding == 4) || (encoding == 5);
  }
  
  public String getEncodingName()
  {
    String str;

    // Encodings outside 0–5 give "", which collectEntries treats as blank and leaves out.
    switch (encoding)
    {
    case 0: 
      str = encodingName0;
      break;
    case 1: 
      str = encodingName1;
      break;
    case 2: 
      str = encodingName2;
      break;
    case 3: 
      str = encodingName3;
      break;
    case 4: 
      str = encodingName4;
      break;
    case 5: 
      str = encodingName5;
      break;
    default: 
    	str = "";
    	break;
    }
    return str;
  }
  
  public boolean isTextEncoding()
  {
    return (encoding == 0) || (encoding == 1) || (encoding == 2);
  }
  
  public String getTypeName()
  {
    String str;

    // Kinds outside 0–16 give "", but that empty name is still added as the type entry.
    switch (kind)
    {
    case 0: 
      str = typeName0;
      break;
    case 1: 
      str = typeName1;
      break;
    case 2: 
      str = typeName2;
      break;
    case 3: 
      str = typeName3;
      break;
    case 4: 
      str = typeName4;
      break;
    case 5: 
      str = typeName5;
      break;
    case 6: 
      str = typeName6;
      break;
    case 7: 
      str = typeName7;
      break;
    case 8: 
      str = typeName8;
      break;
    case 9: 
      str = typeName9;
      break;
    case 10: 
      str = typeName10;
      break;
    case 11: 
      str = typeName11;
      break;
    case 12: 
      str = typeName12;
      break;
    case 13: 
      str = typeName13;
      break;
    case 14: 
      str = typeName14;
      break;
    case 15: 
      str = typeName15;
      break;
    case 16: 
      str = typeName16;
      break;
    default: 
    	str = "";
    	break;
    }
    return str;
  }
  
  public boolean isLongType()
  {
    return (kind == 11) || (kind == 12) || (kind == 13);
  }
  
  public boolean isRangeType()
  {
    return (kind == 14) || (kind == 15) || (kind == 16);
  }
  
  public boolean isCompound()
  {
    return (kind == 3) || (kind == 4) || (kind == 5);
  }
  
  /**
   * Returns every field to its empty state: kind and encoding go back to 0 and the explicit line
   * limit is removed.
   */
  public void reset2()
  {
    reset();
    nameBuffer.reset();
    valueBuffer.reset();
    extraBuffer.reset();
    parameters.clear();
    binaryBuffer.clear();
    contentLength = 0;
    kind = 0;
    encoding = 0;
    cachedLineLimit = 0;
  }
  
  public int getLineLength()
  {
    // An explicit limit wins; otherwise it depends on the encoding
    if (cachedLineLimit > 0)
    {
      return cachedLineLimit;
    }

    // With no explicit limit, encoding 2 gives 64 and encoding 4 gives 24, while encoding 3 and
    // any unknown value fall through to 16.
    switch (encoding)
    {
    case 0: 
      return 32;
    case 1: 
      return 48;
    case 2: 
      return 64;
    case 4: 
      return 24;
    case 5: 
      return 32;
    default:
      return 16;
    }
  }
  
  /**
   * The buffers must exist before reset2 runs, because reset2 calls reset or clear on each of
   * them.
   */
  public MimeHeader()
  {
    nameBuffer = new ByteBuilder();
    valueBuffer = new ByteBuilder();
    extraBuffer = new ByteBuilder();
    parameters = new RequestBuilder();
    binaryBuffer = new Channel();
    reset2();
  }
  
  /**
   * Fills the name tables once, when the class is loaded, so getTypeName and getEncodingName only
   * read them.
   */
  static
  {
    typeName0 = StringTable.decodeChars("", 0, 6, 118);
    typeName1 = StringTable.decodeChars("", 6, 8, 70);
    typeName2 = StringTable.decodeChars("", 14, 12, 38);
    typeName3 = StringTable.decodeChars("", 26, 6, 9);
    typeName4 = StringTable.decodeChars("", 32, 6, 105);
    typeName5 = StringTable.decodeChars("", 38, 6, 92);
    typeName6 = StringTable.decodeChars("", 44, 3, 25);
    typeName7 = StringTable.decodeChars("", 47, 7, 38);
    typeName8 = StringTable.decodeChars("", 54, 14, 124);
    typeName9 = StringTable.decodeChars("", 68, 14, 8);
    typeName10 = StringTable.decodeChars("", 82, 14, 26);
    typeName11 = StringTable.decodeChars("", 96, 9, 55);
    typeName12 = StringTable.decodeChars("", 105, 9, 20);
    typeName13 = StringTable.decodeChars("", 114, 9, 47);
    typeName14 = StringTable.decodeChars("", 123, 18, 17);
    typeName15 = StringTable.decodeChars("", 141, 18, 52);
    typeName16 = StringTable.decodeChars("", 159, 18, 110);
    encodingName0 = StringTable.decodeChars("", 177, 13, 57);
    encodingName1 = StringTable.decodeChars("", 190, 13, 118);
    encodingName2 = StringTable.decodeChars("", 203, 13, 9);
    encodingName3 = StringTable.decodeChars("", 216, 7, 18);
    encodingName4 = StringTable.decodeChars("", 223, 7, 126);
    encodingName5 = StringTable.decodeChars("", 230, 7, 89);
  }
}
