/*
 * Static shortcuts to StringTable.decodeChars. The five numbered variants always pass the same
 * fixed text, so only offset, length and key change; decodeChars and decode pass the caller's text
 * on.
 */
package app.text;

public class StringDecoder {
	public static String decodeFirst(int offset, int length, int key) { return StringTable.decodeChars("", offset, length, key); }

	public static String decodeSecond(int offset, int length, int key) { return StringTable.decodeChars("", offset, length, key); }

	public static String decodeThird(int offset, int length, int key) { return StringTable.decodeChars("", offset, length, key); }

	public static String decodeFourth(int offset, int length, int key) { return StringTable.decodeChars("", offset, length, key); }

	public static String decodeFifth(int offset, int length, int key) { return StringTable.decodeChars("", offset, length, key); }

	public static String decodeChars(String text, int offset, int length, int key) { return StringTable.decodeChars(text, offset, length, key); }

	public static String decode(String text, int offset, int length, int key) { return StringTable.decodeChars(text, offset, length, key); }
}
