/*
 * Turns numeric and string status codes for trips, payments, contracts, top-ups and pay channels
 * into Chinese display labels, and formats money values for display. Each label mapper returns an
 * empty string for null or unknown codes. The two amount formatters convert String, Int, Double or
 * Float to a Double and count any other type as 0. formatAmount falls back to an empty string on
 * null or bad input, while formatYuan falls back to "--".
 */
package com.welraria.bjfy.customer.ui

import com.blankj.utilcode.util.NumberUtils

/**
 * 通用状态码格式化工具
 *
 * 行程/支付/退款等状态文字映射
 */
object StatusFormatter {

    /**
     * 行程状态文字
     * 0 - 未出行，1 - 已出行，2 - 已过期，3 - 已取消
     */
    fun tripStatusText(tripStatus: Int?) = when (tripStatus) {
        0 -> "未出行"
        1 -> "已出行"
        2 -> "已过期"
        3 -> "已取消"
        else -> ""
    }

    /**
     * 支付状态文字
     * 0 - 待付款，1 - 支付成功，2 - 支付失败，3 - 退款成功，4 - 退款失败，5 - 支付中，6 - 退款中，7 - 已关闭，8 - 退款成功
     */
    fun payStatusText(payStatus: Int?) = when (payStatus) {
        0 -> "待付款"
        1 -> "支付成功"
        2 -> "支付失败"
        // Codes 3 and 8 share the same refund-success label.
        3, 8 -> "退款成功"
        4 -> "退款失败"
        5 -> "支付中"
        6 -> "退款中"
        7 -> "已关闭"
        else -> ""
    }

    /**
     * 合同状态文字
     * 0 - 未签约，1 - 已签约，2 - 解约中，3 - 已解约
     */
    fun contractStatusText(contractStatus: Int?) = when (contractStatus) {
        0 -> "未签约"
        1 -> "已签约"
        2 -> "解约中"
        3 -> "已解约"
        else -> ""
    }

    /**
     * 将任意类型的金额值格式化为1位小数字符串
     */
    fun formatAmount(value: Any?): String {
        return try {
            // Null returns an empty string. A Long or any other unsupported type is formatted as
            // 0.0 rather than empty.
            value?.let {
                // Keeps one fraction digit, so "5" becomes 5.0.
                NumberUtils.format(
                    when (it) {
                        is String -> it.toDouble()
                        is Int -> it.toDouble()
                        is Double -> it
                        is Float -> it.toDouble()
                        else -> 0.0
                    },
                    1
                )
            } ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * null 或空字符串统一显示为空
     */
    fun nullToEmpty(value: String?): String {
        // Both null and "" give "", and any other string comes back unchanged as a non-null
        // String.
        return if (value.isNullOrEmpty()) "" else value.toString()
    }

    /**
     * 分转元格式化（保留两位小数，前缀¥）
     */
    fun formatYuan(value: Any?): String {
        // Null input or a parse failure shows "--", unlike the empty string that formatAmount
        // returns.
        return try {
            value?.let {
                // The input is taken in fen: 1234 becomes ¥12.34 after dividing by 100, and an
                // unsupported type shows ¥0.00.
                val d = when (it) {
                    is String -> it.toDouble()
                    is Int -> it.toDouble()
                    is Double -> it
                    is Float -> it.toDouble()
                    else -> 0.0
                }
                "¥${NumberUtils.format(d / 100.0, 2)}"
            } ?: "--"
        } catch (_: Exception) {
            "--"
        }
    }

    /**
     * 充值状态文字
     * 01-未充值，02-已支付，03-充值失败，04-未圈存，05-圈存失败，06-圈存中，07-圈存异常，08-待付款，09-支付中，10-支付失败，11-已取消，12-已退款，13-退款失败
     */
    fun rechargeStatusText(statusCode: String?) = when (statusCode) {
        "01" -> "未充值"
        "02" -> "已支付"
        "03" -> "充值失败"
        "04" -> "未圈存"
        "05" -> "圈存失败"
        "06" -> "圈存中"
        "07" -> "圈存异常"
        "08" -> "待付款"
        "09" -> "支付中"
        "10" -> "支付失败"
        "11" -> "已取消"
        "12" -> "已退款"
        "13" -> "退款失败"
        else -> ""
    }

    /**
     * 支付渠道名称
     * 01-支付宝，02-微信，03-招商，04-在线账户，05-数字人民币，06-微信支付，07-支付宝
     */
    fun payChannelName(channel: String?) = when (channel) {
        "01", "07" -> "支付宝"
        "02" -> "微信"
        "03" -> "招商"
        "04" -> "在线账户"
        "05" -> "数字人民币"
        "06" -> "微信支付"
        else -> ""
    }
}
