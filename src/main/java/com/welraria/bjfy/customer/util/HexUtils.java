package com.welraria.bjfy.customer.util;

public class HexUtils {
    public static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();


    /**
     * 把 16进制字符串 格式的二维码， 转为相应的16进制格式的字节数组, 即：得到原始二维码内容
     * @param hexString 需转换的字符串
     * @return 返回需要的byte数组
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.length() % 2 != 0) {
            return null;
        }
        byte[] data = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i += 2) {
            data[i / 2] = (byte) Integer.parseInt(hexString.substring(i, i + 2), 16);
        }
        return data;
    }

    /**
     * 转成 16进制字符串，注意：字节数组长度为byteNum时最终的16进制字符串长度为byteNum*2，如：4 转16进制，最终得到8位字符串
     * @param l long数值
     * @param byteNum 最终转的字节数字
     * @return 16进制字符串
     */
    public static final String longToHex(long l, int byteNum) {
        int byteSize = byteNum << 1; // 乘以2

        char[] chars = new char[byteSize];
        for (int i = byteSize - 1; i >= 0; --i) {
            chars[i] = HEX_CHARS[(int) (l & 0xF)];
            l = l >>> 4;                // 每次右移4位，即：1/16倍
        }

        return new String(chars);
    }

}
