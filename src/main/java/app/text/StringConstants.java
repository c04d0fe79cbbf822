package app.text;

public final class StringConstants {

	public static final String text = ThreeDsUtils.decodeChars("",
			16331, 10, 5);

}
