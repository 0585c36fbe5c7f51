package com.welraria.bjfy.customer.net.bean

/**
 * Only nickName and isOpenQrcode are non-nullable, so every other field may be null and needs a
 * check before use. The var fields can be changed in place after the object is built, and copy()
 * carries those changes.
 */
data class UserBean(
    val token: String?,             // 令牌id
    val userId: String?,         // 用户id
    val nickName: String,           // 姓名
    val balance: Int?,              // 余额
    var realNameStatus: Int?,      // 实名认证状态
    val hasTP: Int?,                // 是否设置完支付密码
    val firstLogin: Int?,           // 是否第一次登录
    val birthday: String?,          // 生日
    val isSetPassword: String?,      // 用户是否设置过密码
    var phone: String?,             // 手机号码
    val gender: Int?,               // 性别
    var headPic: String?,           // 头像
    var cardNo: String?,            // 个人钱包卡号
    var isOpenQrcode: Int,         //是否开通二维码
    val userStatus: String?,     //用户的状态信息
    val companyName: String?,    //企业名称
    val deptName: String?,       //部门名称
    val openLimit: String?,      //免密支付限额
    var userName: String?,        //用户名称
    var certNo: String?,             //证件号码
    var isWithdraw: Int?,          //是否提现
    var isOPenAccount: Int?,       //是否开户
    var logoutTime: String?     ,          //注销时间
    var payChannelId: String?,      //开户渠道id
    var bankCode: String?,       //银行编码
    var iconUrl: String?      ,     //银行图标地址icon
    var bankName: String?,            //银行名称
    var phoneNum: String?,           //银行预留手机号码
    var walletId: String?          //钱包账户id
)
