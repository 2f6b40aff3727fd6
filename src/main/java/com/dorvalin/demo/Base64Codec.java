/*
 * Converts bytes to and from standard Base64 text ('+', '/', '=' padding) through two lookup
 * tables filled once in the static block. encode maps each 3 bytes to 4 characters and pads a 1-
 * or 2-byte tail. decode drops spaces, tabs, CR and LF, then maps each 4 characters back to 3
 * bytes. Null input gives null, and decode returns null for text it rejects.
 */
package com.dorvalin.demo;

/**
 * Base64编解码.
 */
public final class Base64Codec {
	
	private static final char PAD_CHAR = '=';
	private static final int ASCII_LIMIT = 128;
	private static final int ALPHABET_SIZE = 64;
	private static final int BITS_PER_GROUP = 24;
	private static final int BITS_PER_BYTE = 8;
	private static final int CHARS_PER_GROUP = 4;
	private static final int SIGN_BIT_MASK = -128;
	private static byte[] DECODE_TABLE;
	private static char[] ENCODE_TABLE;

	static {
		DECODE_TABLE = new byte[ASCII_LIMIT];
		ENCODE_TABLE = new char[ALPHABET_SIZE];

		// 默认索引值-1.
		for (int i = 0; i < ASCII_LIMIT; ++i)
			DECODE_TABLE[i] = -1;

		// Decode entries invert ENCODE_TABLE: 'A'..'Z' give 0..25, 'a'..'z' 26..51 and '0'..'9'
		// 52..61; unset codes, '=' included, stay -1.
		for (int i = 'Z'; i >= 'A'; --i)
			DECODE_TABLE[i] = (byte)(i - 'A');
		for (int i = 'z'; i >= 'a'; --i)
			DECODE_TABLE[i] = (byte)(i - 'a' + 26);
		for (int i = '9'; i >= '0'; --i)
			DECODE_TABLE[i] = (byte)(i - '0' + 52);
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;

		for (int i = 0; i <= 25; ++i)
			ENCODE_TABLE[i] = (char)('A' + i);
		for (int i = 26, j = 0; i <= 51; ++i, ++j)
			ENCODE_TABLE[i] = (char)('a' + j);
		for (int i = 52, j = 0; i <= 61; ++i, ++j)
			ENCODE_TABLE[i] = (char)('0' + j);
		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}
	
	// Skip like " \r\n\t"
	private static boolean isWhitespace(char chr) {
		
		return chr == ' ' || chr == '\r' || chr == '\n' || chr == '\t';
	}

	private static boolean isPadChar(char chr) {
		
		return chr == PAD_CHAR;
	}

	private static boolean isValidBase64Char(char chr) {
		
		// The range check comes first, so chars of 128 and up never index DECODE_TABLE.
		return chr < ASCII_LIMIT && DECODE_TABLE[chr] != -1;
	}

	/** Base64编码. */
	public static String encode(byte[] data) {
		
		String result = null;

		if (data != null) {
			// remainder is 0, 8 or 16 bits when the input length mod 3 is 0, 1 or 2; a tail adds
			// one padded 4-char group, so 4 bytes give 8 chars.
			int remainder = (BITS_PER_BYTE * data.length) % BITS_PER_GROUP;
			int i = 0;
			int x = 0;
			int fullGroups = (BITS_PER_BYTE * data.length) / BITS_PER_GROUP;
			int length = fullGroups;
			if (remainder != 0)
				++length;
			char[] encoded = new char[CHARS_PER_GROUP * length];
			byte b1, b2, b3, octet_1, octet_2, octet_3, octet_4;

			for (int group = 0; group < fullGroups; ++group) {
				b1 = data[x++]; b2 = data[x++]; b3 = data[x++];

				octet_4 = (byte)(b2 & 0x0F);
				octet_1 = (byte)(b1 & 0x03);
				// Masking with -128 (0x80) tests the sign bit. A negative byte sign-extends when
				// shifted, and the XOR clears the copied top bits: -1 >> 2 is -1, and after the
				// XOR with 0xC0 the byte cast gives 63.
				octet_2 = (b1 & SIGN_BIT_MASK) == 0x00 ? (byte)(b1 >> 2) : (byte)((b1 >> 2) ^ 0xC0);
				octet_3 = (b2 & SIGN_BIT_MASK) == 0 ? (byte)(b2 >> 4) : (byte)((b2 >> 4) ^ 0xF0);

				byte octet_6 = (b3 & SIGN_BIT_MASK) == 0 ? (byte)(b3 >> 6) : (byte)((b3 >> 6) ^ 0xFC);
				byte octet_5 = (byte)(b3 & 0x3F);

				// For "Man" (77, 97, 110) the indexes are 77 >> 2 = 19, (1 << 4) | 6 = 22, (1 <<
				// 2) | 1 = 5 and 46, giving "TWFu".
				encoded[i++] = ENCODE_TABLE[octet_2];
				encoded[i++] = ENCODE_TABLE[(octet_1 << 4) | octet_3];
				encoded[i++] = ENCODE_TABLE[(octet_4 << 2) | octet_6];
				encoded[i++] = ENCODE_TABLE[octet_5];
			}

			if (remainder == 8) { // Only one input byte left.
				b1 = data[x];
				octet_1 = (byte)(b1 & 0x03);
				octet_2 = (b1 & SIGN_BIT_MASK) == 0 ? (byte)(b1 >> 2) : (byte)((b1 >> 2) ^ 0xC0);

				encoded[i++] = ENCODE_TABLE[octet_2];
				// The 2 leftover bits go to the top of a 6-bit index, with zeros below.
				encoded[i++] = ENCODE_TABLE[octet_1 << 4];
				encoded[i++] = PAD_CHAR;
				encoded[i++] = PAD_CHAR;
			} else if (remainder == 16) { // Two input bytes left.
				b1 = data[x]; b2 = data[x + 1];
				octet_1 = (byte)(b1 & 0x03);
				octet_2 = (b1 & SIGN_BIT_MASK) == 0 ? (byte)(b1 >> 2) : (byte)((b1 >> 2) ^ 0xC0);
				octet_3 = (b2 & SIGN_BIT_MASK) == 0 ? (byte)(b2 >> 4) : (byte)((b2 >> 4) ^ 0xF0);
				octet_4 = (byte)(b2 & 0x0F);

				encoded[i++] = ENCODE_TABLE[octet_2];
				encoded[i++] = ENCODE_TABLE[(octet_1 << 4) | octet_3];
				encoded[i++] = ENCODE_TABLE[octet_4 << 2];
				encoded[i++] = PAD_CHAR;
			}

			result = new String(encoded);
		}

		return result;
	}

	/** Base64解码. */
	public static byte[] decode(String dataStr) {
		
		byte[] result = null;

		if (dataStr != null) {
			char[] encoded = dataStr.toCharArray();
			int encodedLength = stripWhitespace(encoded);
			char char_1, char_2, char_3, char_4;

			// A length that is not a multiple of 4 leaves null; empty or all-whitespace text gives
			// an empty array.
			if ((encodedLength % 4) == 0) {
				final int length = encodedLength / 4;
				if (length != 0) {
					byte[] dataArray = new byte[length * 3];
					int x = 0;
					int i = 0;

					// Every group but the last must hold four alphabet chars, so a '=' before the
					// final group returns null.
					for (; i < (length - 1); ++i) {
						char_1 = encoded[x++];
						if (!isValidBase64Char(char_1))
							return result;

						char_2 = encoded[x++];
						if (!isValidBase64Char(char_2))
							return result;

						char_3 = encoded[x++];
						if (!isValidBase64Char(char_3))
							return result;

						char_4 = encoded[x++];
						if (!isValidBase64Char(char_4))
							return result;

						byte octet_1 = DECODE_TABLE[char_1];
						byte octet_2 = DECODE_TABLE[char_2];
						byte octet_3 = DECODE_TABLE[char_3];
						byte octet_4 = DECODE_TABLE[char_4];

						dataArray[i * 3 + 0] = (byte)((octet_1 << 2) | (octet_2 >> 4));
						dataArray[i * 3 + 1] = (byte)(((octet_2 & 0x0F) << 4) | ((octet_3 >> 2) & 0x0F));
						dataArray[i * 3 + 2] = (byte)((octet_3 << 6) | octet_4);
					}

					char_1 = encoded[x++];
					if (isValidBase64Char(char_1)) {
						char_2 = encoded[x++];
						if (isValidBase64Char(char_2)) {
							byte octet_1 = DECODE_TABLE[char_1];
							byte octet_2 = DECODE_TABLE[char_2];

							char_3 = encoded[x++]; char_4 = encoded[x++];
							// The last group is accepted only with no pad, with "==", or with one
							// trailing "="; a pad in char_3 before a real char_4 leaves null.
							if (isValidBase64Char(char_3) && isValidBase64Char(char_4)) {
								byte octet_3 = DECODE_TABLE[char_3];
								byte octet_4 = DECODE_TABLE[char_4];

								dataArray[i * 3 + 0] = (byte)((octet_1 << 2) | (octet_2 >> 4));
								dataArray[i * 3 + 1] = (byte)(((octet_2 & 0x0F) << 4) | ((octet_3 >> 2) & 0x0F));
								dataArray[i * 3 + 2] = (byte)((octet_3 << 6) | octet_4);

								result = dataArray;
							} else if (isPadChar(char_3) && isPadChar(char_4)) {
								if ((octet_2 & 0x0F) == 0) { // last 4 bits should be zero
									// For "TQ==" the indexes are 19 and 16; 16 & 0x0F is 0, so the
									// one byte is (19 << 2) | 1 = 77. Nonzero leftover bits leave
									// null.
									result = new byte[(i * 3) + 1];
									System.arraycopy(dataArray, 0, result, 0, (i * 3) + 0);
									result[i * 3 + 0] = (byte)((octet_1 << 2) | (octet_2 >> 4));
								}
							} else if (!isPadChar(char_3) && isPadChar(char_4)) {
								byte octet_3 = DECODE_TABLE[char_3];

								if ((octet_3 & 0x03) == 0) { // last 2 bits should be zero
									// For "TWE=" the indexes 19, 22 and 4 give 77 and (6 << 4) | 1
									// = 97.
									result = new byte[(i * 3) + 2];
									System.arraycopy(dataArray, 0, result, 0, (i * 3) + 0);
									result[i * 3 + 0] = (byte)((octet_1 << 2) | (octet_2 >> 4));
									result[i * 3 + 1] = (byte)(((octet_2 & 0x0F) << 4) | ((octet_3 >> 2) & 0x0F));
								}
							}
						}
					}
				} else {
					result = new byte[0];
				}
			}
		}

		return result;
	}

	/**
	 * Moves non-whitespace chars to the front in place and returns their count; null gives 0.
	 */
	private static int stripWhitespace(char[] encoded) {
		int n = 0;

		if (encoded != null) {
			for (char c : encoded) {
				if (!isWhitespace(c))
					encoded[n++] = c;
			}
		}

		return n;
	}
}
