/*
 * Tracks an integer state code and a bit field of flags on top of ReportBase, and maps each state
 * code to a fixed name. Codes fall into three groups: start (0–2), input (3–5, 9–11) and transfer
 * (6–8, 12). In collectEntries, when a flag is set in an input or transfer state, the text held in
 * textBuilder is parsed into certificates and stored in flags. That list then fills comments,
 * creator or producer according to bits 1, 2 and 4. reset3 clears the state, the flags and the
 * text, and the constructor runs it.
 */
package app.text;

import java.util.Vector;
import nts.CertRecord;

public class StateMachine extends ReportBase
{
	  /**
	   * One name per state code, returned by getStateName; code 99 maps to unknownStateName
	   * instead.
	   */
	  public static final String stateName0 = StringCodec.decode("", 0, 5, 21);
	  public static final String stateName1 = StringCodec.decode("", 5, 5, 69);
	  public static final String stateName2 = StringCodec.decode("", 10, 5, 103);
	  public static final String stateName3 = StringCodec.decode("", 15, 5, 57);
	  public static final String stateName4 = StringCodec.decode("", 20, 5, 57);
	  public static final String stateName5 = StringCodec.decode("", 25, 5, 57);
	  public static final String stateName6 = StringCodec.decode("", 30, 5, 125);
	  public static final String stateName7 = StringCodec.decode("", 35, 5, 103);
	  public static final String stateName8 = StringCodec.decode("", 40, 5, 105);
	  public static final String stateName9 = StringCodec.decode("", 45, 5, 111);
	  public static final String stateName10 = StringCodec.decode("", 50, 5, 49);
	  public static final String stateName11 = StringCodec.decode("", 55, 5, 36);
	  public static final String unknownStateName = StringCodec.decode("", 60, 4, 29);
	  public static final String stateName12 = StringCodec.decode("", 64, 6, 32);

	  /**
	   * Going through reset3 means a new instance starts in state 0 with no flags and empty text.
	   */
	  public StateMachine()
	  {
	    reset3();
	  }
	  
	  @Override
	  public Object clone() throws CloneNotSupportedException
	  {
		  return super.clone();
	  }

    /**
     * For example, state 12 gives true, while state 9 gives false because it is an input state.
     */
    public boolean isTransferState()
    {
      int i = state;
      return (i == 6) || (i == 7) || (i == 8) || (i == 12);
    }

    @Override
    public void collectEntries(Vector paramVector)
    {
      addEntry(paramVector, StringCodec.decode("", 70, 3, 100), getStateName(), 2);

      // Parsing runs only when some flag is set in an input or transfer state; otherwise flags
      // keeps whatever list it already held, and the later steps still read that list.
      if ((stateFlags != 0) && (isTransferState() || isInputState()))
      {
        int i = (stateFlags & 1) != 0 ? 1 : 0;
        int j = (stateFlags & 2) != 0 ? 1 : 0;
        int k = (stateFlags & 4) != 0 ? 1 : 0;
        if ((i != 0) || (j != 0) || (k != 0))
        {
          // If bit 1, 2 or 4 is set, a disabled extraOptions buffer or a reserved display name
          // aborts with code 205 before flags is touched.
          if (((extraOptions.buffer != null) && (extraOptions.buffer.disabled)) || (AliasUtil.isReserved(extraOptions.getDisplayName())))
            throw new BerException(null, 205, StringCodec.decode("", 73, 91, 111));
        }

        // Clearing first means the list holds only certificates parsed from the current text.
        flags.reset();

        Vector<CertRecord> list = new Vector<>();
        CertCodec.parseCertificates(extraOptions, textBuilder.buffer.toString(), list);
        for (int l = 0; l < list.size(); l++) {
        	byte[] coded =list.get(l).getContent();
        	// Each certificate's content bytes become one list item, decoded with the platform
        	// default charset.
        	String newString = new String(coded);
        	flags.items.addElement(newString); 
        }
      }

      StringList localStringList = flags;

      // Bit 1 writes the list to comments as a bracketed, comma-separated list of quoted items,
      // such as ["a","b"]; an empty list leaves comments set to the empty string.
      if (((stateFlags & 1) != 0) && ((isInputState()) || (isTransferState())))
      {
        StringBuffer localStringBuffer = new StringBuffer();
        int n;
        String str;
        if (localStringList.items.size() != 0)
        {
          ByteBuilder localByteBuilder = new ByteBuilder();

          localStringBuffer.append('[');

          for (n = 0; n < localStringList.items.size(); n++)
          {
            if (n > 0)
              localStringBuffer.append(',');

            localStringBuffer.append('"');

            localByteBuilder.setText(localStringList.get(n));
            // Two fixed substrings and every CRLF pair are removed, and the text is trimmed,
            // before the item is quoted.
            localByteBuilder.replaceAll(StringCodec.decode("", 141, 27, 106), "");
            localByteBuilder.replaceAll(StringCodec.decode("", 168, 25, 53), "");
            localByteBuilder.replaceAll("\r\n", "");

            localByteBuilder.trim();

            str = localByteBuilder.buffer.toString();
            if (str != null)
              localStringBuffer.append(str);

            localStringBuffer.append('"');
          }

          localStringBuffer.append(']');
        }

        str = localStringBuffer.toString();
        comments.setText(str);
      }

      // Bits 2 and 4 are not gated on the state, and each reads only entry 0 of flags.
      if ((stateFlags & 2) != 0)
      {
        CertRecord record = new CertRecord(7, localStringList.get(0), "", "");
        // Bit 2 sends the subject name to creator; bit 4 below sends the issuer name to producer.
        appendEncoded(record.buffer.subjectName, creator);
      }

      if ((stateFlags & 4) != 0)
      {
        CertRecord record = new CertRecord(7, localStringList.get(0), "", "");
        appendEncoded(record.buffer.issuerName, producer);
      }

      // Bit 8 always ends the call with code 206, after any work for bits 1, 2 and 4 has already
      // been applied.
      if ((stateFlags & 8) != 0)
        throw new BerException(null, 206, StringCodec.decode("", 164, 56, 51));
    }

    /**
     * Runs the base reset first, then zeroes state and flags and empties textBuilder.
     */
    public void reset3()
    {
      reset();
      state = 0;
      stateFlags = 0;
      textBuilder.clear();
    }

    public boolean isStartState()
    {
      int i = state;
      return (i == 0) || (i == 1) || (i == 2);
    }

    public boolean isInputState()
    {
      int i = state;
      return (i == 3) || (i == 4) || (i == 5) || (i == 9) || (i == 10) || (i == 11);
    }

    /**
     * Codes not listed, such as 13, return the empty string.
     */
    public String getStateName()
    {
      int i = state;
      String str = "";

      switch (i)
      {
    	  
      case 99:
        str = unknownStateName;
        break;
      case 0:
        str = stateName0;
        break;
      case 1:
        str = stateName1;
        break;
      case 2:
        str = stateName2;
        break;
      case 3:
        str = stateName3;
        break;
      case 4:
        str = stateName4;
        break;

      case 5:
        str = stateName5;
        break;

      case 6:
        str = stateName6;
        break;

      case 7:
        str = stateName7;
        break;

      case 8:
        str = stateName8;
        break;

      case 9:
        str = stateName9;
        break;

      case 10:
        str = stateName10;
        break;

      case 11:
        str = stateName11;
        break;

      case 12:
        str = stateName12;
      }

      return str;
    }

	  /**
	   * Holds the text that collectEntries parses for certificates.
	   */
	  public ByteBuilder textBuilder = new ByteBuilder();

	  /**
	   * Bit 1 fills comments, bit 2 fills creator, bit 4 fills producer, and bit 8 raises an
	   * error.
	   */
	  public int stateFlags;

	  public int state;
}
