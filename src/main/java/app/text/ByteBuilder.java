package app.text;

/**
 * A mutable text buffer built on top of StringBuffer.
 * <p>
 * Characters are stored as their unsigned byte value (0–255), so the
 * buffer can be read back as a byte array with one byte per character.
 */
public class ByteBuilder {

	/** The internal character buffer.  Each char holds the value of one byte. */
	public StringBuffer buffer;

	/** Creates an empty ByteBuilder. */
	public ByteBuilder() {
		buffer = new StringBuffer();
	}

	public static String format(String p_formatString, Object... p_objects) {
		StringBuilder builder = new StringBuilder();
		int i = 0, j, k, a, infex;
		char opCh;
		for (int loop = 0; loop < p_formatString.length(); loop++) {
			opCh = p_formatString.charAt(loop);
			if ((opCh != '%') || (loop == p_formatString.length() - 1)
					|| (p_formatString.charAt(loop + 1) == '%')) {
				if ((opCh == '%') && (loop != p_formatString.length() - 1)) {
					loop++;
				}
				builder.append(opCh);
				continue;
			}
			loop++;
			j = loop - 1;
			a = -1;
			infex = -1;
			k = 0;
			opCh = p_formatString.charAt(loop);
			if ((opCh == '-') || (opCh == '+') || (opCh == ' ') || (opCh == '#') || (opCh == '0')) {
				k = opCh;
				loop++;
			}
			if ((p_formatString.charAt(loop) >= '0') && (p_formatString.charAt(loop) <= '9')) {
				a = p_formatString.charAt(loop) - '0';
				for (loop++; (loop < p_formatString.length()) && (p_formatString.charAt(loop) >= '0')
						&& (p_formatString.charAt(loop) <= '9'); loop++) {
					a *= 10;
					a += p_formatString.charAt(loop) - '0';
				}
			}
			if (p_formatString.charAt(loop) == '.') {
				loop++;
				if ((p_formatString.charAt(loop) >= '0') && (p_formatString.charAt(loop) <= '9')) {
					infex = p_formatString.charAt(loop) - '0';
					for (loop++; (loop < p_formatString.length())
							&& (p_formatString.charAt(loop) >= '0')
							&& (p_formatString.charAt(loop) <= '9'); loop++) {
						infex *= 10;
						infex += p_formatString.charAt(loop) - '0';
					}
				}
			}
			opCh = p_formatString.charAt(loop);
			String _length = "";
			boolean _valid = true;
			if (opCh == 'h') {
				if (p_formatString.charAt(loop + 1) == 'h') {
					loop++;
				}
				loop++;
				opCh = p_formatString.charAt(loop);
				if ((opCh != 'd') && (opCh != 'i') && (opCh != 'u') && (opCh != 'o')
						&& (opCh != 'x') && (opCh != 'X') && (opCh != 'n')) {
					_valid = false;
					opCh = 0;
				}
			} else if (opCh == 'l') {
				if (p_formatString.charAt(loop + 1) == 'l') {
					loop++;
					_length = "";
				} else {
					_length = "";
				}
				loop++;
				opCh = p_formatString.charAt(loop);
				if ((opCh != 'd') && (opCh != 'i') && (opCh != 'u') && (opCh != 'o')
						&& (opCh != 'x') && (opCh != 'X') && (opCh != 'n') && !(((opCh == 'c') || (opCh == 's')) && (_length.equals("")))) {
					_valid = false;
					opCh = 0;
				}
			} else if ((opCh == 'j') || (opCh == 'z') || (opCh == 't')) {
				_length = "";
				loop++;
				opCh = p_formatString.charAt(loop);
				if ((opCh != 'd') && (opCh != 'i') && (opCh != 'u') && (opCh != 'o')
						&& (opCh != 'x') && (opCh != 'X') && (opCh != 'n')) {
					_valid = false;
					opCh = 0;
				}
			} else if (opCh == 'L') {
				_length = "";
				loop++;
				opCh = p_formatString.charAt(loop);
				if ((opCh != 'f') && (opCh != 'F') && (opCh != 'e') && (opCh != 'E')
						&& (opCh != 'g') && (opCh != 'G') && (opCh != 'a') && (opCh != 'A')) {
					_valid = false;
					opCh = 0;
				}
			} else {
				if ((opCh == 'd') || (opCh == 'i') || (opCh == 'u') || (opCh == 'o')
						|| (opCh == 'x') || (opCh == 'X') || (opCh == 'n') || (opCh == 'f')
						|| (opCh == 'F') || (opCh == 'e') || (opCh == 'E') || (opCh == 'g')
						|| (opCh == 'G') || (opCh == 'a') || (opCh == 'A') || (opCh == 'c')
						|| (opCh == 's')) {
					_length = "";
				} else {
					_valid = false;
					opCh = 0;
				}
			}

			if (!_valid) {
				throw new BerException(null, 0, Res.decode("", 119, 19, 55) + Res.decode("", 94, 25, 10) + p_formatString.substring(j, loop + 1));
			}

			Object _obj2 = p_objects[i++];
			String _obj1 = "";

			if (opCh == 's') {
				String _stringObj = _obj2 + "";
				if (_stringObj.length() == 0) {
					continue;
				}
				_obj1 = _stringObj;
			} else if (opCh == 'c') {
				if (_obj2 instanceof Character) {
					_obj1 = ((Character) _obj2) + "";
				} else if (_obj2 instanceof Integer) {
					int _obj = (Integer) _obj2;
					if ((_obj < 0) || (_obj > 65535)) {
						_obj1 = "";
					} else {
						_obj1 = (((char) (_obj & 0xffff))) + "";
					}
				}
			} else if ((opCh == 'd') || (opCh == 'i')) {
				_obj1 = toLong(_obj2, false) + "";

				if (_obj1.length() > 0) {
					if (((k == ' ') || (k == '+')) && (_obj1.charAt(0) != '-')) {
						_obj1 = (char) k + _obj1;
					}
				}
			} else if ((opCh == 'x') || (opCh == 'o') || (opCh == 'X')) {
				long _long = toLong(_obj2, true);
				if (opCh == 'o') {
					_obj1 = Long.toOctalString(_long);
				} else {
					_obj1 = Long.toHexString(_long);
				}
				if (k == '#') {
					_obj1 = new StringBuilder().append((opCh == 'o') ? "" : "").append(_obj1).toString();
				}
				if (opCh == 'X') {
					_obj1 = _obj1.toUpperCase();
				}
			} else if (opCh == 'u') {
				_obj1 = Long.toUnsignedString(toLong(_obj2, true));
			} else if ((opCh == 'e') || (opCh == 'E') || (opCh == 'g') || (opCh == 'G') || (opCh == 'a') || (opCh == 'A')) {
				// the JDK's conversions of the same letters, with the precision if one was given
				_obj1 = String.format(java.util.Locale.ROOT, (infex >= 0) ? "%." + infex + opCh : "%" + opCh, _obj2);
			} else if ((opCh == 'f') || (opCh == 'F')) {
				double obj;
				if (_obj2 instanceof Float) {
					obj = ((Float) _obj2).doubleValue();
				} else if (_obj2 instanceof Double) {
					obj = (Double) _obj2;
				} else {
					throw new BerException(null, 0, Res.decode("", 67, 27, 69));
				}

				_obj1 = obj + "";

				if (infex > 0) {
					int decPoint = _obj1.indexOf("");
					if (decPoint < 0) {
						StringBuilder s = new StringBuilder().append(_obj1).append("");
						s.append((Object) repeat('0', infex));
						_obj1 = s.toString();
					} else {
						int fraction = _obj1.length() - decPoint - 1;
						if (fraction < infex) {
							StringBuilder s = new StringBuilder().append(_obj1);
							s.append((Object) repeat('0', infex - fraction));
							_obj1 = s.toString();
						} else if (fraction > infex) {
							String str = _obj1.substring(decPoint + infex);
							_obj1 = _obj1.substring(0, decPoint + infex);
							if (str.charAt(1) >= '5') {
								_obj1 = new StringBuilder().append(_obj1).append((char) (str.charAt(0) + 1)).toString();
							} else {
								_obj1 = new StringBuilder().append(_obj1).append((char) str.charAt(0)).toString();
							}
						}
					}
				}
			}

			if (_obj1.length() > 0) {
				if (a > _obj1.length()) {
					if (k == '-') {
						StringBuilder s = new StringBuilder().append(_obj1);
						_obj1 = repeat(' ', a - _obj1.length());
						s.append((Object) _obj1);
						_obj1 = s.toString();
					} else if (k == '0') {
						_obj1 = repeat('0', a - _obj1.length()) + _obj1;
					} else if (k == 0) {
						StringBuilder s = new StringBuilder();
						s.append((Object) repeat(' ', a - _obj1.length()));
						s.append(_obj1);
						_obj1 = s.toString();
					}
				}
			} else {
				// A conversion that produced no text is rejected like an invalid one
				throw new BerException(null, 0, Res.decode("", 119, 19, 55) + Res.decode("", 94, 25, 10) + p_formatString.substring(j, loop + 1));
			}

			builder.append(_obj1);
		}

		return builder.toString();
	}
	/**
	 * Converts a byte array to a String, starting at {@code p_start} and
	 * reading {@code p_len} bytes.  If {@code p_len} exceeds the array
	 * length it is silently capped.
	 */
	public static String bytesToText(byte[] p_bytes, int p_start, int p_len) {
		StringBuffer sb = new StringBuffer();
		for (int idx = p_start; idx < p_start + p_len && idx < p_bytes.length; idx++) {
			sb.append(byteToChar(p_bytes[idx]));
		}
		return sb.toString();
	}

	/**
	 * Converts a single byte to a char, masking the sign bit so that the
	 * character is in the range 0–255.
	 */
	public static char byteToChar(byte p_b) {
		int i = p_b & 255;
		return (char) i;
	}

	/**
	 * Converts a boxed integer type (Integer, Short, Character, Long, or
	 * Byte) to a {@code long}, respecting signedness.
	 *
	 * @param p_obj      the boxed numeric value
	 * @param p_unsigned true to zero-extend (treat as unsigned), false for sign-extend
	 */
	public static long toLong(Object p_obj, boolean p_unsigned) {
		if (p_obj instanceof Integer) {
			int i = (Integer) p_obj;
			return (p_unsigned) ? i & 0xffffffffL : i;
		} else if (p_obj instanceof Short) {
			Short s = (Short) p_obj;
			return (p_unsigned) ? s & 0xffffL : s;
		} else if (p_obj instanceof Character) {
			int c = ((Character) p_obj);
			return (p_unsigned) ? c & 0xffff : c;
		} else if (p_obj instanceof Long) {
			return (Long) p_obj;
		} else if (p_obj instanceof Byte) {
			Byte b = (Byte) p_obj;
			return (p_unsigned) ? b & 0xff : b;
		} else {
			throw new BerException(null, 0, Res.decode("", 138, 23, 6) + p_obj.toString() + "");
		}
	}

	/** Builds a string consisting of {@code p_count} copies of {@code p_ch}. */
	public static String repeat(char p_ch, int p_count) {
		StringBuilder sb = new StringBuilder();
		for (int j = 0; j < p_count; j++) {
			sb.append(p_ch);
		}
		return sb.toString();
	}

	/** Converts a String to a byte array using one byte per character. */
	public static byte[] toBytes(String p_str) {
		byte[] b = new byte[p_str.length()];
		for (int i = 0; i < p_str.length(); i++) {
			b[i] = (byte) p_str.charAt(i);
		}
		return b;
	}
	/**
	 * {@inheritDoc}
	 * <p>Compares using {@link #equalsText(String)} when {@code p_obj} is a String.
	 */
	@Override
	public boolean equals(Object p_obj) {
		if (p_obj instanceof String) {
			return equalsText((String) p_obj);
		} else {
			return super.equals(p_obj);
		}
	}

	/** Returns the current contents as a String. */
	@Override
	public String toString() {
		return buffer.toString();
	}
	/**
	 * Returns the character at position {@code i}, or the null character
	 * {@code '\0'} if {@code i} is beyond the current length.
	 */
	public char charAt2(int i) {
		if (i >= buffer.length()) {
			return 0;
		}
		String str = buffer.toString();
		return str.charAt(i);
	}

	/** Appends the byte {@code b} as a character.  Returns 0 (always success). */
	public int appendByte(byte b) {
		char ch = byteToChar(b);
		buffer.append(ch);
		return 0;
	}

	/** Appends a single character {@code ch}.  Returns 0 (always success). */
	public int appendChar(char ch) {
		buffer.append(ch);
		return 0;
	}

	/**
	 * Sets the byte at position {@code i}, growing the buffer with spaces
	 * if necessary.  Returns 0.
	 */
	public int setByteAt(int i, byte b) {
		if (buffer.length() <= i) {
			resize(i + 1);
		}
		char ch = byteToChar(b);
		buffer.setCharAt(i, ch);
		return 0;
	}

	/**
	 * Replaces the entire buffer with the first {@code p_count} characters
	 * of {@code p_str}.  If {@code p_count} is negative the buffer is left
	 * unchanged.
	 */
	public int setPrefix(String p_str, int p_count) {
		if (p_str == null) {
			p_str = "";
		}
		if (p_count >= 0) {
			setText(p_str.substring(0, p_count));
		}
		return 0;
	}

	/**
	 * Appends a hex dump of the byte array to this buffer, 16 bytes per
	 * line, each line holding the offset, the hex values and the printable
	 * characters.  Appends a carriage return + newline between lines.
	 */
	public int hexDump(byte[] p_data) {
		int i, j, k = 0, l;
		byte b;
		int len = p_data.length;
		if (p_data.length == 0) {
			return k;
		}
		byte[] table = {(byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F'};
		byte[] data = AliasUtil.stringToBytes(Res.decode("", 0, 67, 22));
		byte[] tmp = AliasUtil.copyRange(data, 0, data.length);
		l = ((len / 16) * 16) + (((len % 16) != 0) ? 16 : 0);
		for (i = 0; i < l;) {
			for (j = 0; j < 16; j++, i++) {
				if (i < len) {
					b = p_data[i];
					tmp[j * 3] = table[(b & 0xff) >> 4];
					tmp[(j * 3) + 1] = table[b & 0x0f];
					if ((b < 0x20) || (b > 0x7e)) {
						b = '.';
					}
					tmp[51 + j] = b;
				}
			}
			if (!AliasUtil.isBlank("")) {
				append2("");
			}
			append2(AliasUtil.formatHex(i - 16, 4, true));
			append2("  ");
			append2(AliasUtil.toText(tmp));
			if (i < len) {
				append2("\r\n");
			}
			tmp = AliasUtil.copyRange(data, 0, data.length);
		}
		return k;
	}
	/** Returns true if the buffer equals {@code p_str} (case-sensitive). */
	public boolean equalsText(String p_str) {
		if (p_str == null) {
			p_str = "";
		}
		String str = buffer.toString();
		return (str.equals(p_str));
	}

	/**
	 * Returns true if the buffer contains exactly {@code p_count} characters
	 * and they match the first {@code p_count} bytes of {@code p_bytes}.
	 */
	public boolean matchesBytes(byte[] p_bytes, int p_count) {
		if (buffer.length() != p_count) {
			return false;
		}
		if (p_bytes.length < p_count) {
			return false;
		}
		return ByteAccumulator.contentEquals(toByteArray(), AliasUtil.copyRange(p_bytes, 0, p_count));
	}

	/** Converts the buffer contents to a byte array (one byte per character). */
	public byte[] toByteArray() {
		return toBytes(buffer.toString());
	}

	/**
	 * Resizes the buffer to {@code p_len} characters.
	 * If growing, the new characters are filled with spaces.
	 * If shrinking, the tail is discarded.
	 * Returns 0 (always success).
	 */
	public int resize(int p_len) {
		if (buffer.length() == p_len) {
			return 0;
		} else if (buffer.length() > p_len) {
			return this.keepRange(0, p_len);
		} else {
			int i;
			for (i = buffer.length(); i < p_len; i++) {
				appendChar(' ');
			}
			return 0;
		}
	}

	/** Overwrites all characters with '\0', then empties the buffer. */
	public void clear() {
		int i, l = buffer.length();
		for (i = 0; i < l; i++) {
			buffer.setCharAt(i, (char) 0);
		}
		buffer.delete(0, l);
	}

	/** Returns true if the buffer starts with {@code p_str}. */
	public boolean startsWith2(String p_str) {
		if (p_str == null) {
			p_str = "";
		}
		String str = buffer.toString();
		return (str.startsWith(p_str));
	}

	/**
	 * Parses the buffer as a decimal integer.
	 * Handles optional leading '-'.
	 * Returns 0 for an empty or null buffer.
	 */
	public int parseInt() {
		int i = 0, k = 1, value = 0;
		String str = buffer.toString();
		if ((str == null) || (str.length() == 0)) {
			return value;
		}
		if ('-' == str.charAt(0)) {
			k = -1;
			i = 1;
		}
		while ((i < str.length()) && (str.charAt(i) >= '0') && (str.charAt(i) <= '9')) {
			value = (value * 10) + (str.charAt(i++) - '0');
		}
		return value * k;
	}

	/**
	 * Replaces the buffer contents with the first {@code p_len} bytes of {@code p_bytes}.
	 * If {@code p_bytes} is null the buffer is reset.
	 */
	public int assignBytes(byte[] p_bytes, int p_len) {
		if (p_bytes == null) {
			reset();
		} else if (p_len >= 0) {
			setText(bytesToText(p_bytes, 0, p_len));
		}
		return 0;
	}

	/**
	 * Returns the substring starting at index {@code index} through to the
	 * end of the buffer.  Returns "" if {@code index} is out of range.
	 */
	public String substringFrom(int index) {
		if ((index < 0) || (index >= buffer.length())) {
			return "";
		}
		return buffer.substring(index);
	}

	/** Returns true if the buffer equals {@code p_str} (case-insensitive). */
	public boolean equalsIgnoreCase(String p_str) {
		if (p_str == null) {
			p_str = "";
		}
		String str = buffer.toString();
		String encoding = AliasUtil.encoding;
		return str.equalsIgnoreCase(p_str);
	}

	/** Returns true if the buffer contents exactly equal the bytes in p_bytes. */
	public boolean equalsBytes(byte[] p_bytes) {
		return ByteAccumulator.contentEquals(toByteArray(), p_bytes);
	}

	/** Returns the index of the first occurrence of character {@code ch} in the buffer. */
	public int indexOfChar(char ch) {
		return buffer.indexOf(ch + "");
	}

	/** Appends the decimal string representation of integer {@code i}. Returns 0. */
	public int appendInt(int i) {
		buffer.append(i + "");
		return 0;
	}

	/** Appends {@code p_count} copies of the byte {@code b} as characters. Returns 0. */
	public int appendRepeated(int p_count, byte b) {
		char ch = byteToChar(b);
		while (p_count > 0) {
			buffer.append(ch);
			p_count--;
		}
		return 0;
	}

	/**
	 * Keeps only the characters in the range [{@code start}, {@code end}).
	 * Equivalent to {@code setText(substring(start, end))}.  Returns 0.
	 */
	public int keepRange(int start, int end) {
		String str = buffer.substring(start, end);
		return setText(str);
	}

	/** Appends the string {@code p_str}.  Returns 0 (always success). */
	public int append2(String p_str) {
		if (p_str != null) {
			buffer.append(p_str);
		}
		return 0;
	}

	/**
	 * Appends the first {@code p_count} characters of {@code p_str}.
	 * Returns 0 (always success).
	 */
	public int appendPrefix(String p_str, int p_count) {
		if (p_count > 0) {
			buffer.append(p_str.substring(0, p_count));
		}
		return 0;
	}

	/**
	 * Replaces all occurrences of {@code p_oldTxt} with {@code p_newTxt}.
	 * The search starts at position 0 and advances past the replacement so
	 * that {@code p_newTxt} is not itself re-scanned.  Returns 0.
	 */
	public int replaceAll(String p_oldTxt, String p_newTxt) {
		int i = 0;
		if ((p_oldTxt == null) || (p_oldTxt.length() == 0)) {
			return 0;
		}
		while (i >= 0) {
			i = buffer.indexOf(p_oldTxt, i);
			if (i >= 0) {
				buffer.replace(i, i + p_oldTxt.length(), p_newTxt);
				i += p_newTxt.length();
			}
		}
		return 0;
	}

	/** Replaces the buffer contents with the contents of {@code p_buffer}.  Returns 0. */
	public int appendBuffer(ByteBuilder p_buffer) {
		return setPrefix(p_buffer.buffer.toString(), p_buffer.buffer.length());
	}

	/** Appends the byte representations of {@code p_bytes}.  Returns 0. */
	public int appendBytes(byte[] p_bytes) {
		if (p_bytes != null) {
			buffer.append(bytesToText(p_bytes, 0, p_bytes.length));
		}
		return 0;
	}

	/**
	 * Appends the first {@code p_len} bytes of {@code p_bytes} as characters.
	 * Returns 0 (always success).
	 */
	public int appendBytesPrefix(byte[] p_bytes, int p_len) {
		if (p_len > 0) {
			buffer.append(bytesToText(p_bytes, 0, p_len));
		}
		return 0;
	}

	/**
	 * Transforms {@code p_len} bytes from {@code p_bytes} starting at
	 * {@code p_offset} with mode 8 and appends the result as text.  Returns 0.
	 */
	public int appendEncoded(byte[] p_bytes, int p_offset, int p_len) {
		byte[] b = AliasUtil.transform(8, p_bytes, p_offset, p_len, true);
		append2(new String(b));
		return 0;
	}

	/** Returns the current buffer contents as a String. */
	public String getText() {
		return buffer.toString();
	}

	/**
	 * Strips leading and trailing spaces (0x20) from the buffer and resets
	 * the length so there is no trailing whitespace.  Returns 0.
	 */
	public int trim() {
		int i = 0, l;
		while (charAt2(i) == ' ') {
			i++;
		}
		i = (i > buffer.length()) ? buffer.length() : i;
		setText(buffer.substring(i));
		i = buffer.length();
		while ((i > 0) && (charAt2(i - 1) == ' ')) {
			i--;
		}
		i = resize(i);
		return i;
	}

	/** Returns the length of the buffer in characters (= bytes). */
	public int length() {
		return buffer.length();
	}

	/**
	 * Removes the first {@code p_len} characters of the buffer.
	 * Returns 0.
	 */
	public int dropPrefix(int p_len) {
		setText(buffer.substring(p_len));
		return 0;
	}

	/** Resets the buffer to zero length (does not shrink the allocation).  Returns 0. */
	public int reset() {
		buffer.setLength(0);
		return 0;
	}

	/**
	 * Replaces the buffer contents with {@code p_str}.
	 * If {@code p_str} is null the buffer is reset.
	 */
	public int setText(String p_str) {
		if (p_str == null) {
			p_str = "";
		}
		buffer.setLength(0);
		buffer.append(p_str);
		return 0;
	}

	/**
	 * Replaces the buffer contents with the contents of {@code p_bytes}.
	 * If {@code p_bytes} is null the buffer is reset and 0 is returned.
	 */
	public int setBytes(byte[] p_bytes) {
		if (p_bytes == null) {
			reset();
			return 0;
		}
		return this.setText(bytesToText(p_bytes, 0, p_bytes.length));
	}

	/**
	 * Parses the buffer as a decimal long integer.
	 * Handles optional leading '-'.
	 * Returns 0 for an empty or null buffer.
	 */
	public long parseLong() {
		long value = 0, k = 1;
		int i = 0;
		String str = buffer.toString();
		if ((str == null) || (str.length() == 0)) {
			return value;
		}
		if ('-' == str.charAt(0)) {
			k = -1;
			i = 1;
		}
		while ((i < str.length()) && (str.charAt(i) >= '0') && (str.charAt(i) <= '9')) {
			value = (value * 10) + (str.charAt(i++) - '0');
		}
		return value * k;
	}

	/**
	 * Returns the bytes of the buffer starting at index {@code index},
	 * or null if {@code index} is out of range.
	 */
	public byte[] toBytesFrom(int index) {
		if ((index < 0) || (index >= buffer.length())) {
			return null;
		}
		return toBytes(substringFrom(index));
	}
}
