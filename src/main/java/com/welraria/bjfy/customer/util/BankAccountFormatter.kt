/*
 * Formats a bank account as the name plus the number's last four characters, and an amount in
 * hundredths as yuan, with "--" for missing or unparseable input.
 */
package com.welraria.bjfy.customer.util

import com.blankj.utilcode.util.NumberUtils

object BankAccountFormatter {
    fun formatAccount(name: String?, bankAccountNo: String?): String {
        return when {
            name.isNullOrEmpty() && bankAccountNo.isNullOrEmpty() -> "--"
            // Numbers of at most four characters are shown whole, e.g. "A(123)"; longer ones keep
            // only the last four inside full-width parentheses, e.g. "6222001234" gives "A（1234）".
            bankAccountNo == null || bankAccountNo.length <= 4 -> "$name($bankAccountNo)"
            else -> "$name（${bankAccountNo.subSequence(bankAccountNo.length - 4, bankAccountNo.length)}）"
        }
    }

    /**
     * 根据传递的金额，格式化处理
     * 例：amount=8960
     * return 89.60元
     * 以元为单位
     */
    fun formatAmount(amount: Any?): String {
        return if (amount == null) {
            "--"
        } else {
            try {
                val money = when (amount){
                    is String -> amount.toDouble()
                    is Int -> amount.toDouble()
                    is Double -> amount.toDouble()
                    is Float -> amount.toDouble()
                    else -> 0.00
                }
                "${NumberUtils.format(money  / 100, 2)}元"
            } catch (e: Exception) {
                "--"
            }
        }
    }
}
