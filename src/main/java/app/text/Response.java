/*
 * Parses one text line into a name and a value and cuts an optional marked suffix out of the name.
 * Quoted values can have their escapes expanded. Afterwards the value can be converted to int,
 * long or boolean, and a failed conversion throws BerException code 202 with the name and raw
 * value.
 */
package app.text;

import app.ui.MiscUtils;

public class Response {
	public String name = "";

	public String value = "";

	public boolean bare = false;

	public int cachedInt = -1;

	public String suffix = "";

	// Splits the line into a name and a value and pulls an optional numeric suffix out of the name.
	public Response(String line, boolean unescape) {
		// A null or empty line keeps the defaults: empty name and value, bare false.
		if (line != null && line.length() != 0) {
			int markStart = line.indexOf("");
			if (markStart == -1) {
				this.bare = true;
				this.name = line.trim();
			} else {
				this.name = line.substring(0, markStart).trim();
				// A separator that ends the line leaves value empty.
				if (markStart < line.length() - 1) {
					this.value = line.substring(markStart + 1).trim();
				}

				if (this.value.startsWith("")) {
					int length = this.value.length();
					int end = length;
					// A trailing double quote is dropped along with the leading mark.
					if (this.value.charAt(length - 1) == 34) {
						end = length - 1;
					}

					this.value = this.value.substring(1, end);
					if (unescape) {
						StringBuffer unescaped = new StringBuffer();

						for (int index = 0; index < this.value.length(); ++index) {
							// A backslash followed by r, n or t becomes CR, LF or tab; any other
							// escaped character is kept without the backslash, and a lone trailing
							// backslash is kept.
							if (this.value.charAt(index) == 92 && index + 1 < this.value.length()) {
								char escaped = this.value.charAt(index + 1);
								if (escaped == 114) {
									escaped = 13;
								} else if (escaped == 110) {
									escaped = 10;
								} else if (escaped == 116) {
									escaped = 9;
								}

								unescaped.append(escaped);
								++index;
							} else {
								unescaped.append(this.value.charAt(index));
							}
						}

						this.value = unescaped.toString();
					}
				}
			}

			markStart = this.name.indexOf("");
			if (markStart != -1) {
				int markEnd = this.name.indexOf("", markStart);
				// Without an end mark, the suffix runs to the end of the name.
				if (markEnd < 0) {
					markEnd = this.name.length();
				}

				if (markEnd != markStart) {
					this.suffix = this.name.substring(markStart + 1, markEnd).trim();
				}

				// The suffix and its marks are removed from the name, and the text on either side
				// is joined.
				this.name = this.name.substring(0, markStart) + (markEnd != this.name.length() ? this.name.substring(markEnd + 1) : "");
			}
		}
	}

	public String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}

	public int getSuffixInt() {
		// -1 means not yet parsed; a failed parse leaves -1, so each call tries again.
		if (this.cachedInt < 0) {
			try {
				this.cachedInt = Integer.parseInt(this.suffix);
			} catch (Exception e) {
			}
		}

		return this.cachedInt;
	}

	public boolean nameEquals(String other) {
		String current = this.name;
		// The comparison ignores case.
		return current.equalsIgnoreCase(other);
	}

	public boolean isBare() {
		return this.bare;
	}

	public String getText() {
		return this.value;
	}

	public int asInt() {
		String text = this.value.toLowerCase().trim();
		if (!text.equals("") && !text.equals(StringTable.decodeChars("", 45, 3, 44)) && !text.equals(StringTable.decodeChars("", 48, 4, 94))) {
			if (!text.equals("") && !text.equals("") && !text.equals(StringTable.decodeChars("", 52, 5, 29))) {
				try {
					// A prefixed value is passed to AliasUtil.resolve without its first two
					// characters; other values go to Integer.parseInt.
					return text.startsWith("") ? (int) AliasUtil.resolve(text.substring(2)) : Integer.parseInt(text);
				} catch (Exception e) {
					throw new BerException(null, 202, MiscUtils.appendStrings(new StringBuilder().append(StringTable.decodeChars("", 57, 29, 64)).append(this.name).append(StringTable.decodeChars("", 86, 4, 60)), this.value, ""));
				}
			} else {
				return 0;
			}
		} else {
			return 1;
		}
	}

	public long asLong() {
		String text = this.value.toLowerCase().trim();

		try {
			if (text.startsWith("")) {
				// Drops the two-character prefix and reads the rest as hexadecimal, for example
				// "ff" gives 255.
				String digits = text.substring(2);
				return Long.parseLong(digits, 16);
			}
			return Long.parseLong(text);
		} catch (Exception e) {
			throw new BerException(null, 202, MiscUtils.appendStrings(new StringBuilder().append(StringTable.decodeChars("", 90, 26, 6)).append(this.name).append(StringTable.decodeChars("", 116, 4, 91)), this.value, ""));
		}
	}

	public boolean asBoolean() {
		String text = this.value.toLowerCase().trim();
		if (!text.equals("") && !text.equals(StringTable.decodeChars("", 0, 3, 115)) && !text.equals(StringTable.decodeChars("", 3, 4, 8))) {
			// Values in neither accepted set throw rather than defaulting to false.
			if (!text.equals("") && !text.equals("") && !text.equals(StringTable.decodeChars("", 7, 5, 111))) {
				throw new BerException(null, 202, MiscUtils.appendStrings(new StringBuilder().append(StringTable.decodeChars("", 12, 29, 33)).append(this.name).append(StringTable.decodeChars("", 41, 4, 80)), this.value, ""));
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
}
