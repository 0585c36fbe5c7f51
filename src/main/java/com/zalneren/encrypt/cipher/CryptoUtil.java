/*
 * Helpers turning a non-negative BigInteger into a fixed-width big-endian array, and a Date into
 * whole seconds since the GMT epoch.
 */
package com.zalneren.encrypt.cipher;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 加密工具
 *
 */
public class CryptoUtil {
    /**
     * 转为32字节的无符号大端字节数组
     *
     * @param bigInteger 数值
     * @return 32字节数组，超出长度时返回null
     */
    public static byte[] toBytes32(BigInteger bigInteger) {
        return toFixedBytes(bigInteger, 32);
    }

    /**
     * 转为指定长度的无符号大端字节数组，不足时高位补0
     *
     * @param bigInteger 数值
     * @param size       字节长度
     * @return 字节数组，数值为null或超出长度时返回null
     */
    public static byte[] toFixedBytes(BigInteger bigInteger, int size) {
        byte[] result = null;
        if (bigInteger == null) {
            return null;
        }
        result = new byte[size];
        int bytesSize = bigInteger.toByteArray().length;
        // toByteArray may add one leading sign byte, so size+1 bytes fit only when that byte is 0;
        // e.g. a 256-bit value with its top bit set gives 33 bytes, and the first is dropped.
        if (bytesSize > size + 1) {
            return null;
        } else if (bytesSize == size + 1) {
            if (bigInteger.toByteArray()[0] != 0) {
                return null;
            }
            System.arraycopy(bigInteger.toByteArray(), 1, result, 0, size);
        } else {
            // Shorter values are right-aligned after leading zeros: 255 gives [00 FF], copied into
            // the last two bytes.
            System.arraycopy(bigInteger.toByteArray(), 0, result, size - bytesSize, bytesSize);
        }
        return result;
    }

    /**
     * 得到时间戳
     *
     * @param time Date 时间
     * @return long 时间戳
     */
    public static long toUnixSeconds(Date time) {
        long timeStamp = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = sdf.parse("1970-01-01 00:00:00");
            // The epoch parsed in GMT is 0 ms, so this is time.getTime() divided by 1000,
            // truncated toward zero.
            timeStamp = (time.getTime() - date.getTime()) / 1000;
            System.out.println(timeStamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }
}
