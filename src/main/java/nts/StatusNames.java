/*
 * Turns an integer status code into display text decoded from StringTable, and throws BerException
 * for any code without an entry.
 */
package nts;

import app.text.BerException;
import app.text.StringTable;

public class StatusNames {

	/**
	 * Some codes share one result: 2052 and 2057, 2053 and 2058, and 2054 and 2059 each return the
	 * same decoded text.
	 */
	public static String describeStatus(int i) {
		switch (i) {
			case 513: return StringTable.decodeChars("", 1495, 4, 116);
			case 515: return StringTable.decodeChars("", 1499, 4, 63);
			case 1025: return StringTable.decodeChars("", 1441, 6, 9);
			case 1027: return StringTable.decodeChars("", 1459, 6, 58);
			case 1281: return StringTable.decodeChars("", 1447, 6, 101);
			case 1283: return StringTable.decodeChars("", 1465, 6, 34);
			case 1537: return StringTable.decodeChars("", 1453, 6, 101);
			case 1539: return StringTable.decodeChars("", 1471, 6, 7);
			case 2052:
			case 2057: return StringTable.decodeChars("", 1477, 6, 49);
			case 2053:
			case 2058: return StringTable.decodeChars("", 1483, 6, 107);
			case 2054:
			case 2059: return StringTable.decodeChars("", 1489, 6, 37);
			case 2055:
			// These two codes return an empty string instead of throwing.
			case 2056: return "";
			// The message ends with the code, so describeStatus(7) throws with 7 appended.
			default: throw new BerException(0, StringTable.decodeChars("", 1503, 25, 29) + i);
		}
	}

	// Its value was lost with the hidden strings; nothing reads it.
	public static final String LOCALE_TAG_0 = null;
}
