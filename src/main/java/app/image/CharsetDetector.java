package app.image;

import com.google.zxing.DecodeHintType;

import java.nio.charset.Charset;
import java.util.Map;

public final class CharsetDetector {

	private static final boolean isShiftJisOrEucJp;

	private static final String defaultCharset;

	static {
		// The platform default is read once when the class loads and is also the last-resort
		// answer.
		defaultCharset = Charset.defaultCharset().name();
		isShiftJisOrEucJp = "SJIS".equalsIgnoreCase(defaultCharset)
				|| "EUC_JP".equalsIgnoreCase(defaultCharset);
	}

	public static String detect(byte[] bytes, Map<DecodeHintType, ?> hints) {
		// An explicit character-set hint wins without looking at the bytes.
		if (hints != null && hints.containsKey(DecodeHintType.CHARACTER_SET))
			return hints.get(DecodeHintType.CHARACTER_SET).toString();

		final int length = bytes.length;
		boolean canBeISO88591 = true;
		boolean canBeShiftJIS = true;
		boolean canBeUTF8 = true;
		int utf8BytesLeft = 0;
		int utf2BytesChars = 0;
		int utf3BytesChars = 0;
		int utf4BytesChars = 0;
		int sjisBytesLeft = 0;
		int sjisKatakanaChars = 0;
		int sjisCurKatakanaWordLength = 0;
		int sjisCurDoubleBytesWordLength = 0;
		int sjisMaxKatakanaWordLength = 0;
		int sjisMaxDoubleBytesWordLength = 0;
		int isoHighAscii = 0;
		boolean sawUTF16Bom = false;
		int value;

		// These are the UTF-8 byte order mark bytes; input of exactly three bytes does not set the
		// flag.
		if (bytes.length > 3
				&& bytes[0] == (byte) 0xEF
				&& bytes[1] == (byte) 0xBB
				&& bytes[2] == (byte) 0xBF) {
			sawUTF16Bom = true;
		}

		// Scanning stops as soon as no candidate encoding remains.
		for (int i = 0; i < length && (canBeISO88591 || canBeShiftJIS || canBeUTF8); i++) {

			value = bytes[i] & 0xFF;

			// UTF-8 stuff
			if (canBeUTF8) {
				if (utf8BytesLeft > 0) {
					if ((value & 0x80) == 0) {
						canBeUTF8 = false;
					} else {
						utf8BytesLeft--;
					}
				} else if ((value & 0x80) != 0) {
					// The lead byte's leading 1 bits give the bytes still expected: 110xxxxx one,
					// 1110xxxx two, 11110xxx three; 11111xxx rules UTF-8 out.
					if ((value & 0x40) == 0) {
						canBeUTF8 = false;
					} else {
						utf8BytesLeft++;
						if ((value & 0x20) == 0) {
							utf2BytesChars++;
						} else {
							utf8BytesLeft++;
							if ((value & 0x10) == 0) {
								utf3BytesChars++;
							} else {
								utf8BytesLeft++;
								if ((value & 0x08) == 0) {
									utf4BytesChars++;
								} else {
									canBeUTF8 = false;
								}
							}
						}
					}
				}
			}


			// ISO-8859-1 stuff
			if (canBeISO88591) {
				// 0x80 to 0x9F are C1 control codes, which rule out ISO-8859-1; 0xA0 to 0xBF, ×
				// (0xD7) and ÷ (0xF7) count as Latin-1 symbols.
				if (value > 0x7F && value < 0xA0) {
					canBeISO88591 = false;
				} else if (value > 0x9F && (value < 0xC0 || value == 0xD7 || value == 0xF7)) {
					isoHighAscii++;
				}
			}

			// Shift_JIS stuff
			if (canBeShiftJIS) {
				if (sjisBytesLeft > 0) {
					if (value < 0x40 || value == 0x7F || value > 0xFC) {
						canBeShiftJIS = false;
					} else {
						sjisBytesLeft--;
					}
				} else if (value == 0x80 || value == 0xA0 || value > 0xEF) {
					canBeShiftJIS = false;
				} else if (value > 0xA0 && value < 0xE0) {
					sjisKatakanaChars++;
					sjisCurDoubleBytesWordLength = 0;
					sjisCurKatakanaWordLength++;
					if (sjisCurKatakanaWordLength > sjisMaxKatakanaWordLength) {
						sjisMaxKatakanaWordLength = sjisCurKatakanaWordLength;
					}
				} else if (value > 0x7F) {
					sjisBytesLeft++;
					sjisCurKatakanaWordLength = 0;
					sjisCurDoubleBytesWordLength++;
					if (sjisCurDoubleBytesWordLength > sjisMaxDoubleBytesWordLength) {
						sjisMaxDoubleBytesWordLength = sjisCurDoubleBytesWordLength;
					}
				} else {
					sjisCurDoubleBytesWordLength = 0;
					sjisCurKatakanaWordLength = 0;
				}
			}
		}

		// A multi-byte sequence cut off at the end of the input rules that encoding out.
		if (canBeUTF8 && utf8BytesLeft > 0) {
			canBeUTF8 = false;
		}
		if (canBeShiftJIS && sjisBytesLeft > 0) {
			canBeShiftJIS = false;
		}

		// Easy -- if there is BOM or at least 1 valid not-single byte character (and no evidence it can't be UTF-8), done
		if (canBeUTF8 && (sawUTF16Bom || utf2BytesChars + utf3BytesChars + utf4BytesChars > 0)) {
			return "UTF8";
		}
		// Easy -- if assuming Shift_JIS or EUC-JP and nothing rules it out, done
		if (canBeShiftJIS && (isShiftJisOrEucJp || sjisMaxKatakanaWordLength >= 3 || sjisMaxDoubleBytesWordLength >= 3)) {
			return "SJIS";
		}
		// Distinguishing Shift_JIS and ISO-8859-1 can be a little tough for short words. The crude heuristic is:
		// - If we saw
		//   - only two consecutive katakana chars in the whole text, or
		//   - at least 10% of bytes that could be "upper" not-alphanumeric Latin1,
		// - then we conclude Shift_JIS, else ISO-8859-1
		if (canBeISO88591 && canBeShiftJIS) {
			// The 10% test: 50 bytes need at least 5 symbol bytes to pick Shift_JIS.
			return (sjisMaxKatakanaWordLength == 2 && sjisKatakanaChars == 2) || isoHighAscii * 10 >= length
					? "SJIS" : "ISO8859_1";
		}
		// Otherwise, try in order ISO-8859-1, Shift JIS, UTF-8 and fall back to default platform encoding
		if (canBeISO88591) {
			return "ISO8859_1";
		}
		if (canBeShiftJIS) {
			return "SJIS";
		}
		if (canBeUTF8) {
			return "UTF8";
		}
		// Otherwise, we take a wild guess with platform encoding
		return defaultCharset;
	}

}
