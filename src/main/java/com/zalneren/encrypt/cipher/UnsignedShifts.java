package com.zalneren.encrypt.cipher;

/**
 * 无符号右移工具
 */
public class UnsignedShifts {

    /**
     * 无符号右移
     *
     * @param n     int
     * @param shift int
     * @return int
     */
    public static int unsignedShiftRight(int n, int shift) {
        // For negative n, 2 << ~shift equals 2^(32-shift) and cancels the copied sign bits: -1 >>
        // 28 is -1, and adding 16 gives 15.
        if (n >= 0) {
            return n >> shift;
        } else {
            // 负数时修正符号位移入的高位，得到无符号右移的结果
            return (n >> shift) + (2 << ~shift);
        }
    }

    /**
     * 无符号右移
     *
     * @param n     long
     * @param shift int
     * @return long
     */
    public static long unsignedShiftRight(long n, int shift) {
        // This is the same correction with a 64-bit width.
        if (n >= 0) {
            return n >> shift;
        } else {
            // 负数时修正符号位移入的高位，得到无符号右移的结果
            return (n >> shift) + (2L << ~shift);
        }
    }
}
