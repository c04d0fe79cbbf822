package nts;

public class ByteUtil
{
	public static final byte[] escapeTable;
	public final static String groupName1025;
	public final static String errorText23;
	public final static String errorText24;
	public final static String errorText25;
	public final static String errorText29;
	public final static String errorText30;
	
	public final static String codeText256;
	public final static String codeText257;
	public final static String codeText258;
	public final static String codeText259;
	public final static String codeText260;
	
	public final static String LOCALE_TAG_1025;
	public final static String LOCALE_TAG_1281;
	public final static String LOCALE_TAG_1537;
	public final static String LOCALE_TAG_1027;
	public final static String LOCALE_TAG_1283;
	public final static String LOCALE_TAG_1539;
	public final static String LOCALE_TAG_2052;
	public final static String LOCALE_TAG_2053;
	public final static String LOCALE_TAG_2054;
	public final static String LOCALE_TAG_2055;
	public final static String LOCALE_TAG_2056;
	
	public static String getTypeName(int i)
	{
		if (i == 0x401) return LOCALE_TAG_1025;
		if (i == 0x501) return LOCALE_TAG_1281;
		if (i == 0x601) return LOCALE_TAG_1537;
		if (i == 0x403) return LOCALE_TAG_1027;
		if (i == 0x503) return LOCALE_TAG_1283;
		if (i == 0x603) return LOCALE_TAG_1539;
		if (i == 0x804) return LOCALE_TAG_2052;
		if (i == 0x805) return LOCALE_TAG_2053;
		if (i == 0x806) return LOCALE_TAG_2054;
		if (i == 0x807) return LOCALE_TAG_2055;
		if (i == 0x808) return LOCALE_TAG_2056;
		return "" + i;
	}

	public static String getCodeName(int num) {
		if (num == 0x100) return codeText256;
		if (num == 0x101) return codeText257;
		if (num == 0x102) return codeText258;
		if (num == 0x103) return codeText259;
		if (num == 0x104) return codeText260;
		if (num == 0x17) return errorText23;
		if (num == 0x18) return errorText24;
		if (num == 0x19) return errorText25;
		if (num == 0x1d) return errorText29;
		if (num == 0x1e) return errorText30;
		return StringCodec.decode("", 1548, 27, 60) + num;
	}

}
