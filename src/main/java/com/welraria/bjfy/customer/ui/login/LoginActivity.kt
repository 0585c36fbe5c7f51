/*
 * Drives a phone-number and SMS-code login screen. initData fills the agreement text, attaches the
 * field watchers and wires every click handler. Requesting a code checks the phone, starts a
 * 60-second countdown and asks the view model to send it. Submitting verifies the code and then
 * calls register, whose userStatus chooses the next step: a frozen-account toast, a re-register
 * dialog, an undo-cancellation dialog, or onLoginSuccess, which saves the user and finishes. Both
 * dialogs reuse one Dialog, and countdownJob is shared by the countdown and by the failure
 * callbacks that cancel it.
 */
package com.welraria.bjfy.customer.ui.login

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.UserBean
import com.welraria.bjfy.customer.util.ClickThrottle
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.JPushAliasUtil
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.view.AgreementSpan
import com.umeng.analytics.MobclickAgent
import com.zd.corelibrary.ext.showToast
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * 登录页面
 */
class LoginActivity : BaseActivity<LoginViewModel>() {

    override fun getLayoutId(): Int = com.welraria.bjfy.customer.R.layout.activity_login

    /** 倒计时任务 */
    private var countdownJob: Job? = null
    /**
     * One Dialog is shared by both account-status dialogs. Because it is lazy, it is created on
     * first access, and that includes the dismiss in onDestroy when no dialog was ever shown.
     */
    private val dialog: Dialog by lazy { DialogFactory.createDefaultDialog(this) }

    override fun initData(savedInstanceState: Bundle?) {
        // 状态栏兼容处理
        val flToolbar = findViewById<FrameLayout>(R.id.flToolbar)
        applyStatusBarPadding(flToolbar)
        setStatusBarLightMode(true)

        // The span offsets below are character indices into this string. 2..8 (end exclusive)
        // covers 《用户协议》, and 9..15 covers 《隐私政策》. Editing the text means recomputing both ranges.
        val usrAgreement = "同意《用户协议》、《隐私政策》"
        val spannableString = SpannableString(usrAgreement)

        // 设置用户协议为可点击
        spannableString.setSpan(
                AgreementSpan("用户协议", "02", this),
                2, 8,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        // 设置隐私政策为可点击
        spannableString.setSpan(
                AgreementSpan("隐私政策", "01",this),
                9, usrAgreement.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        // The agreement text lives on the CheckBox itself. LinkMovementMethod is what routes
        // touches on the AgreementSpan ranges to their click handlers.
        findViewById<CheckBox>(R.id.tvAgreement).text = spannableString
        findViewById<CheckBox>(R.id.tvAgreement).movementMethod = LinkMovementMethod.getInstance()

        // 启用/禁用提交按钮
        findViewById<EditText>(R.id.edtPhone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Either field's edit recomputes the submit button state from both fields.
            override fun afterTextChanged(s: Editable?) { updateSubmitEnabled() }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // 启用/禁用提交按钮
        findViewById<EditText>(R.id.loginCodeYzm).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) { updateSubmitEnabled() }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // setText on a prefilled phone also fires the watcher above, so the button state matches
        // the prefilled value.
        intent.getStringExtra("phone")?.let { findViewById<EditText>(R.id.edtPhone).setText(it) }

        findViewById<ImageView>(R.id.imgBack).setOnClickListener { onBackClick(it) }
        findViewById<TextView>(R.id.loginCodeGetYzm).setOnClickListener { onGetCodeClick(it) }
        findViewById<CheckBox>(R.id.tvAgreement).setOnCheckedChangeListener { button, isChecked ->
            onAgreementCheckedChange(button, isChecked)
        }
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener { onSubmitClick(it) }
    }

    /**
     * 判断是否启用提交按钮
     */
    private fun updateSubmitEnabled() {
        // The button is enabled only when the code is non-empty and the phone is exactly 11
        // characters. A 10-character phone keeps it disabled. The phone format is not checked
        // here.
        val isBtnEnable = findViewById<EditText>(R.id.loginCodeYzm)?.text.toString().isNotEmpty()
                && findViewById<EditText>(R.id.edtPhone)?.text.toString().length == 11

        findViewById<TextView>(R.id.tvSubmit).isEnabled = isBtnEnable
        // outlineSpotShadowColor is only available from API 28. The shadow follows the enabled
        // state: green when enabled, black_text when disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            findViewById<TextView>(R.id.tvSubmit).outlineSpotShadowColor = ContextCompat.getColor(
                    this@LoginActivity,
                    if (findViewById<TextView>(R.id.tvSubmit).isEnabled) com.welraria.bjfy.customer.R.color.green
                    else com.welraria.bjfy.customer.R.color.black_text
            )
        }
    }

    override fun initListener() {
    }

    /**
     * 返回按钮
     */
    fun onBackClick(view: View) {
        finish()
    }

    /**
     * 用户协议选择器
     */
    fun onAgreementCheckedChange(button: CompoundButton, isChecked: Boolean) {
        findViewById<CheckBox>(R.id.tvAgreement).isChecked = isChecked
    }

    /**
     * 获取验证码
     */
    fun onGetCodeClick(view: View) {
        // The empty check runs before the format check so that each failure gets its own toast.
        if (findViewById<EditText>(R.id.edtPhone).text.toString().isEmpty()) {
            showToast("手机号不能为空")
            return
        }

        if (!RegexUtils.isMobileExact(findViewById<EditText>(R.id.edtPhone).text.toString())) {
            showToast("手机号格式不正确")
            return
        }

        // 验证通过，启动倒计时
        startCountdown()
        // The countdown starts before the request is sent. If sending fails, onFailed cancels it
        // and restores the button.
        sendVerificationCode()
    }

    /** 启动倒计时 */
    private fun startCountdown() {
        // MainScope keeps the collect and the UI updates on the main thread, while flowOn moves
        // the emitting loop to IO. It emits "60 s" down to "0 s", 61 values one second apart.
        // onCompletion runs on normal end and on cancel, so either way the button is re-enabled
        // and relabelled. Each call replaces countdownJob with a new job.
        countdownJob = MainScope().launch {
            flow {
                for (i in 60 downTo 0) {
                    emit("$i s")
                    delay(1000L)
                }
            }.flowOn(Dispatchers.IO)
                    .onStart {
                        findViewById<TextView>(R.id.loginCodeGetYzm)?.isEnabled = false
                    }
                    .onCompletion {
                        findViewById<TextView>(R.id.loginCodeGetYzm)?.isEnabled = true
                        findViewById<TextView>(R.id.loginCodeGetYzm)?.text = "获取验证码"
                    }
                    .collect {

                        // Disabling on every tick keeps the button locked for the whole countdown.
                        findViewById<TextView>(R.id.loginCodeGetYzm)?.isEnabled = false
                        findViewById<TextView>(R.id.loginCodeGetYzm)?.text = it
                    }
        }
    }

    /**
     * 发送验证码
     */
    private fun sendVerificationCode() {
        // The failure path mirrors onCompletion's reset, so the user can request a new code right
        // away.
        viewModel.sendCode(
                findViewById<EditText>(R.id.edtPhone).text.toString(),
                onSuccess = { showToast("验证码发送成功") },
                onFailed = {
                    showToast(it.message.toString())
                    countdownJob?.cancel()
                    findViewById<TextView>(R.id.loginCodeGetYzm)?.isEnabled = true
                    findViewById<TextView>(R.id.loginCodeGetYzm)?.text = "获取验证码"
                }
        )
    }

    /**
     * The countdown runs in its own MainScope, not the activity's lifecycle, so it must be
     * cancelled here.
     */
    override fun onDestroy() {
        dialog.dismiss()
        countdownJob?.cancel()
        super.onDestroy()
    }

    /**
     * 提交按钮
     */
    fun onSubmitClick(v: View) {
        // A tap inside the throttle interval is ignored without feedback.
        if (ClickThrottle.isIntervalElapsed()) {
            if (findViewById<CheckBox>(R.id.tvAgreement).isChecked) {
                loginWithCode()
            } else {
                showToast("同意《用户协议》、《隐私政策》")
            }
        }
    }

    /**
     * 验证码登录
     */
    private fun loginWithCode() {
        // Success goes on to checkUserStatus. Failure shows the message and resets the countdown,
        // as sendVerificationCode does.
        viewModel.checkCode(
                findViewById<EditText>(R.id.edtPhone).text.toString(),
                findViewById<EditText>(R.id.loginCodeYzm).text.toString(),
                onSuccess = {
                    checkUserStatus()
                },
                onFailed = {
                    showToast(it.message.toString())
                    countdownJob?.cancel()
                    findViewById<TextView>(R.id.loginCodeGetYzm)?.isEnabled = true
                    findViewById<TextView>(R.id.loginCodeGetYzm)?.text = "获取验证码"
                }
        )
    }

    /**
     * 检查用户状态
     */
    private fun checkUserStatus() {
        // register receives the same phone and code. Status "1" only toasts and stays on the
        // screen, "2" offers re-registration, "3" offers to undo cancellation. Any other value,
        // including a null status, completes login.
        viewModel.register(
                findViewById<EditText>(R.id.edtPhone).text.toString(),
                findViewById<EditText>(R.id.loginCodeYzm).text.toString(),
                onSuccess = { it ->
                    // 判断用户状态
                    when (it?.userStatus) {
                        "1" -> { showToast("您的账户【${findViewById<EditText>(R.id.edtPhone).text}】处于冻结中！") }
                        "2" -> {
                            // 已注销账号
                            showReRegisterDialog(it)
                        }
                        "3" -> {
                            // 正在注销账号
                            showFrozenAccountDialog(it)
                        }
                        else -> { onLoginSuccess(it) }
                    }
                },
                onFailed =  { showToast(it.message.toString()) }
        )
    }

    /**
     * 手机号验证码登录
     */
    private fun loginWithPhone() {
        // loginByCode is reached only from the re-register confirmation.
        viewModel.loginByCode(
                findViewById<EditText>(R.id.edtPhone).text.toString(),
                findViewById<EditText>(R.id.loginCodeYzm).text.toString(),
                onSuccess = { onLoginSuccess(it) },
                onFailed = { showToast(it.message.toString()) }
        )
    }

    /**
     * 处理登录成功
     */
    private fun onLoginSuccess(it: UserBean) {
        // The phone field text, not a value from the bean, is used as both the analytics sign-in
        // id and the push alias.
        showToast("登录成功")
        // 保存用户信息
        UserManager.saveUser(it)
        MobclickAgent.onProfileSignIn(findViewById<EditText>(R.id.edtPhone).text.toString())

        JPushAliasUtil.setAlias(this, findViewById<EditText>(R.id.edtPhone).text.toString())
        finish()
    }

    /**
     * 显示注销状态对话框
     * @param it UserBean 用户信息
     */
    private fun showFrozenAccountDialog(it: UserBean) {
        // 弹窗显示，您的账户因申请注销处于冻结状态，是否撤销注销
        val view = layoutInflater.inflate(com.welraria.bjfy.customer.R.layout.dialog_confirm_logout, null)
        val tvContent = view.findViewById<TextView>(com.welraria.bjfy.customer.R.id.tvContent)
        val tvCancel = view.findViewById<TextView>(com.welraria.bjfy.customer.R.id.tvCancel)
        val tvConfirm = view.findViewById<TextView>(com.welraria.bjfy.customer.R.id.tvConfirm)

        // 设置内容
        val phone = it.phone ?: "***********"
        // The mask keeps the first 3 and last 4 characters: 13800138000 becomes 138****8000. A
        // null phone falls back to 11 asterisks. The phone must have at least 4 characters, or
        // substring throws.
        val start = phone.substring(0, 3)
        val end = phone.substring(phone.length - 4)
        val content = "您的账号（%s****%s）因申请注销处于冻结状态".format(start, end)
        tvContent.text = content

        // 设置按钮
        tvCancel.text = "关闭"
        tvConfirm.text = "撤销注销"

        // 设置点击事件
        tvCancel.setOnClickListener { onFrozenDialogCloseClick(it) }
        // The confirm lambda names its parameter v so that it still refers to the UserBean handed
        // to onUndoLogoutClick.
        tvConfirm.setOnClickListener { v -> onUndoLogoutClick(v, it) }

        // The shared dialog is dismissed before its content is swapped and it is shown again.
        dialog.dismiss()
        // 设置视图并显示对话框
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * 显示账号已注销对话框
     * @param it UserBean 用户信息
     */
    @SuppressLint("SimpleDateFormat")
    private fun showReRegisterDialog(it: UserBean) {
        // 创建对话框布局
        val view = layoutInflater.inflate(com.welraria.bjfy.customer.R.layout.dialog_confirm_logout, null)
        val tvContent = view.findViewById<TextView>(com.welraria.bjfy.customer.R.id.tvContent)
        val tvCancel = view.findViewById<TextView>(com.welraria.bjfy.customer.R.id.tvCancel)
        val tvConfirm = view.findViewById<TextView>(com.welraria.bjfy.customer.R.id.tvConfirm)

        // 获取手机号并脱敏处理
        val phone = it.phone ?: "***********"
        val start = phone.substring(0, 3)
        val end = phone.substring(phone.length - 4)

        // 设置对话框文本
        val content = String.format(
                "账号（%s****%s）已于%s注销，您确认需要重新注册一个新的账号？",
                start,
                end,
                formatDaysAgo(it.logoutTime)
        )
        // The message embeds the result of formatDaysAgo, for example "3天前", "今天" or "--".
        tvContent.text = content
        tvCancel.text = "关闭"
        tvConfirm.text = "确认重新注册"

        // 设置点击事件监听器
        tvCancel.setOnClickListener { onReRegisterDialogCloseClick(it) }
        // Inside these lambdas it is the clicked View, not the UserBean.
        tvConfirm.setOnClickListener { onReRegisterConfirmClick(it) }

        dialog.dismiss()
        // 设置对话框视图并显示
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * 格式化时间为 X天前 的形式
     * @param dateString String 日期字符串，前10位格式为 "yyyy-MM-dd"
     * @return String 返回格式化后的时间字符串，如 "3天前"
     */
    @SuppressLint("SimpleDateFormat")
    private fun formatDaysAgo(dateString: String?): String {
        // Only the first 10 characters are parsed. Input shorter than that, or unparseable, ends
        // in the catch and returns "--". Both dates are midnight values, so a 259,200,000 ms
        // difference divided by 86,400,000 gives "3天前". A difference of zero or less (today or a
        // future date) gives "今天".
        try {
            if (dateString.isNullOrEmpty()) {
                return "--"
            }

            // 日期格式化对象
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")

            // 将传入的日期字符串转换为Date对象
            val date = dateFormat.parse(dateString.substring(0, 10))

            // 获取当前日期（只保留年月日）
            val currentDate = dateFormat.parse(dateFormat.format(Date()))

            // 计算两个日期之间的差值（毫秒）
            val diff = currentDate.time - date.time

            // 如果距现在已过去的时间小于等于0，说明是今天或未来的时间
            if (diff > 0) {
                // 将毫秒转换为天数并格式化
                val days = (diff / 1000 / 60 / 60 / 24)  // 毫秒 -> 秒 -> 分 -> 时 -> 天
                return "${days}天前"
            } else {
                return "今天"
            }
        } catch (e: Exception) {
            // 如果解析过程中出现异常，返回默认值
            return "--"
        }
    }

    /**
     * 处理重新注册按钮点击事件
     */
    fun onReRegisterConfirmClick(view: View) {
        // The re-registration login runs first, then the dialog closes without waiting for the
        // result.
        loginWithPhone()
        dialog.dismiss()
    }

    /**
     * 处理注销对话框关闭按钮点击事件
     */
    fun onFrozenDialogCloseClick(view: View) {
        // 关闭对话框
        dialog.dismiss()
    }

    /**
     * 处理重新注册对话框关闭按钮点击事件
     */
    fun onReRegisterDialogCloseClick(view: View) {
        dialog.dismiss()
    }

    /**
     * 处理冻结对话框撤销按钮点击事件
     */
    fun onUndoLogoutClick(view: View, userBean: UserBean) {
        // The undo request is started and the dialog closes immediately. No failure callback is
        // passed on.
        undoLogout(userBean)
        dialog.dismiss()
    }

    /**
     * 撤销注销
     */
    private fun undoLogout(userBean: UserBean?) {
        // On success, the toast is centred and shifted down a quarter of the screen height.
        // checkUserStatus then runs again, so the refreshed status decides whether login completes
        // or another dialog appears.
        viewModel.loginByPassword(
                userBean?.userId,
                userBean?.phone,
                onSuccess = {
                    val toast = Toast.makeText(applicationContext, "撤销成功", Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
                    toast.show()
                    checkUserStatus()
                }
        )
    }
}
