/*
 * Static helpers that convert between byte arrays, big-endian integers and uppercase hex text,
 * plus a two-decimal number formatter. None of them keeps state, so each call stands alone.
 */
package com.wellenix.xnfc;

public final class ByteUtil {
	
	public static final char[] HEX_CHARS = {
	  '0', '1', '2', '3', '4', '5', '6', '7',
	  '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};

	public static String toHex(byte[] data, int off, int len) {
		// Two output chars per input byte; off doubles as the read cursor while i tracks the write
		// position, so {0x0F, (byte)0xA5} gives "0FA5".
		char[] s = new char[len << 1];
		for (int i = 0, e = (off + len); off < e; ++off) {
			final byte b = data[off];
			s[i++] = HEX_CHARS[(b >> 4) & 0xF];
			s[i++] = HEX_CHARS[b & 0xF];
		}
		return new String(s);
	}
	
	public static int bytesToInt(byte[] data, int off, int len) {
		int x = 0;
		for (int e = (off + len); off < e; ++off)
			x = (x << 8) | (data[off] & 0xFF);
		return x;
	}
	
	// Reads backwards from off, stopping at the start of the array
	public static int bytesToIntReversed(byte[] data, int off, int len) {
		int x = 0;
		// The byte at off ends up most significant, so {0x34, 0x12} with off 1 and len 2 gives
		// 0x1234.
		for (; off >= 0 && len > 0; --off, --len)
			x = (x << 8) | (data[off] & 0xFF);
		return x;
	}

	public static final String toHexUpper(final byte[] buf, final int len, final int off) {
		final StringBuffer sb = new StringBuffer(len);
		for (int i = 0; i < len; i++) {
			final String s = Integer.toHexString(buf[i + off] & 0xff);
			// toHexString gives one digit for values under 0x10, so a leading zero keeps two chars
			// per byte, e.g. 0x0A becomes "0A".
			if (s.length() < 2)
				sb.append(0);
			sb.append(s.toUpperCase());
		}
		return sb.toString();
	}

	public static void writeShort(byte[] ms, short s, int offset) {
		ms[offset + 0] = (byte) (s >> 8);
		ms[offset + 1] = (byte) (s >> 0);
	}

	public static byte[] hexToBytes(String hexStr) {
		byte[] byteBuff = new byte[hexStr.length() / 2];
		String[] tempArr = new String[hexStr.length() / 2];
		for (int index = 0, i = 0; index < hexStr.length(); index += 2) {
			tempArr[i] = hexStr.substring(index, index + 2);
			byteBuff[i] = (byte) Integer.parseInt(tempArr[i], 16);
			i++;
		}
		return byteBuff;
	}

	public static String formatFloat(float money) {
		return String.format("%.2f",money);
	}
}
