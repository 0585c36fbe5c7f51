/*
 * Does two-decimal arithmetic on decimal strings and doubles through BigDecimal and returns the
 * result as a double. The string methods first replace null, empty or letter-containing input with
 * "0", and every result is truncated toward zero to two places rather than rounded.
 */
package com.welraria.bjfy.customer.util;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalMath {

    /**
     * doubly加法
     *
     * @param first  字符串参数1
     * @param second 字符串参数2
     * @return doubly结果
     */
    public static double add2(String first, String second) {
        // Only letters are caught; text such as "1,5" or " 3" reaches the BigDecimal constructor,
        // which throws NumberFormatException, and since 'e' is a letter "1e3" is treated as 0.
        // Truncation gives "1.239"+"0" = 1.23 and "-1.239"+"0" = -1.23.
        if (first == null || first.isEmpty() || containsLetter(first)) {
            first = "0";
        }
        if (second == null || second.isEmpty() || containsLetter(second)) {
            second = "0";
        }
        return new BigDecimal(first).add(new BigDecimal(second)).setScale(2, BigDecimal.ROUND_DOWN)
            .doubleValue();
    }

    /**
     * doubly除法
     *
     * @param first  字符串参数1
     * @param second 字符串参数2
     * @return doubly结果
     */
    public static double divide2(String first, String second) {
        if (first == null || first.isEmpty() || containsLetter(first)) {
            first = "0";
        }
        if (second == null || second.isEmpty() || containsLetter(second)) {
            second = "0";
        }
        // "10" / "3" gives 3.33; a null, empty or lettered divisor becomes "0", and dividing by
        // zero throws ArithmeticException.
        return new BigDecimal(first).divide(new BigDecimal(second), 2, BigDecimal.ROUND_DOWN)
            .doubleValue();
    }

    /**
     * doubly乘法
     *
     * @param first  字符串参数1
     * @param second 字符串参数2
     * @return doubly结果
     */
    public static double multiply2(String first, String second) {
        if (first == null || first.isEmpty() || containsLetter(first)) {
            first = "0";
        }
        if (second == null || second.isEmpty() || containsLetter(second)) {
            second = "0";
        }
        return new BigDecimal(first).multiply(new BigDecimal(second)).setScale(2, BigDecimal.ROUND_DOWN)
            .doubleValue();
    }


    /**
     * doubly除法
     *
     * @param v1 参数1
     * @param v2 参数2
     * @return doubly结果
     */
    public static double divideDoubles(double v1, double v2) {
        // String.valueOf gives the double's shortest decimal form, so 0.1 enters as exactly 0.1
        // rather than its binary expansion; 1.0 / 3.0 gives 0.33, a zero divisor throws
        // ArithmeticException, and NaN or infinity throws NumberFormatException.
        return new BigDecimal(String.valueOf(v1))
            .divide(new BigDecimal(String.valueOf(v2)), 2, BigDecimal.ROUND_DOWN)
            .doubleValue();
    }

    /**
     * 判断字符串中是否含有英文字母
     */
    public static boolean containsLetter(String string) {
        // 正则表达式：判断是否包含英文字母
        String regex = ".*[a-zA-Z]+.*"; // “.*”表示任意数量的任意字符，[a-zA-Z]表示任意英文字母
        // Only ASCII a–z and A–Z count; full-width and other letters do not.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }
}
