/*
 * Converts byte arrays to uppercase hex, two digits per byte, and parses hex back pair by pair.
 */
package com.zalneren.encrypt.cipher;

/**
 * HEX 转换
 *
 */
public class HexUtil {
    public static String toHex(byte[] busHex) {
        StringBuffer sb = new StringBuffer();
        for (int n = 0; n < busHex.length; n++) {
            // Masking gives 0–255, and single digits are padded, e.g. 0x0A becomes 0A.
            String stmp = Integer.toHexString(busHex[n] & 0xFF);
            sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
        }
        return sb.toString().toUpperCase();
    }

    /**
     * 十六进制字符串转字节数组
     *
     * @param hexString String
     * @return byte[]
     */
    public static byte[] fromHex(String hexString) {
        // An odd final digit is ignored.
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        }

        return bytes;
    }
}
