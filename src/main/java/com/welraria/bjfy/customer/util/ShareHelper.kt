/*
 * Shows a bottom share sheet for a ShareInfoBean and sends a web link to the chosen social
 * platform through UMeng. Constructing a helper registers the platform credentials.
 * showShareDialog builds the dialog once and caches it, and each platform button routes to
 * shareToPlatform before closing the sheet. shareToPlatform checks the URL and whether the app is
 * installed, runs the caller's callback, then shares. Errors come back to a listener that shows a
 * toast.
 */
package com.welraria.bjfy.customer.util

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.ScreenUtils
import com.welraria.bjfy.customer.base.App
import com.welraria.bjfy.customer.net.bean.ShareInfoBean
import com.tencent.tauth.Tencent
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.welraria.bjfy.customer.R

class ShareHelper {

    /**
     * The dialog is cached across calls until releaseDialog clears it.
     */
    private var dialog: Dialog? = null

    /**
     * This runs on every construction, so platform config is set again each time a helper is
     * created.
     */
    init {

        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "")
        //新浪微博 appkey appsecret
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "")
        // QQ和Qzon的appid appkey
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")

        PlatformConfig.setQQFileProvider("com.welraria.bjfy.customer.fileProvider")
        Tencent.setIsPermissionGranted(true)
    }

    /**
     * If the activity is null, the method shows a toast and returns without building or showing
     * anything.
     */
    fun showShareDialog(weakActivity: Activity?, bean: ShareInfoBean, function: () -> Unit) {
        if (weakActivity == null) {
            Toast.makeText(App.appContext, "H5 weakActivity is null!", Toast.LENGTH_SHORT).show()
            return
        }
        // The click handlers capture this call's activity, bean and callback. Later calls reuse
        // the cached dialog, so they still share what the first call captured until releaseDialog
        // runs.
        if (dialog == null) {
            val mDialog = Dialog(weakActivity, R.style.dialog_style)
            mDialog.setCancelable(true)
            mDialog.setCanceledOnTouchOutside(true)
            val view = LayoutInflater.from(mDialog.context).inflate(R.layout.dialog_banner_share, null)
            val viewWechat: TextView = view.findViewById(R.id.tv_share_wechat)
            viewWechat.setOnClickListener {
                shareToPlatform(weakActivity, SHARE_MEDIA.WEIXIN, bean, function)
                mDialog.dismiss()
            }

            val viewWxFriends: TextView = view.findViewById(R.id.tv_share_wx_friends)
            viewWxFriends.setOnClickListener {
                shareToPlatform(weakActivity, SHARE_MEDIA.WEIXIN_CIRCLE, bean, function)
                mDialog.dismiss()
            }

            val viewWeibo: TextView = view.findViewById(R.id.tv_share_weibo)
            viewWeibo.setOnClickListener {
                shareToPlatform(weakActivity, SHARE_MEDIA.SINA, bean, function)
                mDialog.dismiss()
            }

            val viewQzone: TextView = view.findViewById(R.id.tv_share_qzone)
            viewQzone.setOnClickListener {
                shareToPlatform(weakActivity, SHARE_MEDIA.QZONE, bean, function)
                mDialog.dismiss()
            }

            val viewQQ: TextView = view.findViewById(R.id.tv_share_qq)
            viewQQ.setOnClickListener {
                shareToPlatform(weakActivity, SHARE_MEDIA.QQ, bean, function)
                mDialog.dismiss()
            }

            val viewCancel: TextView = view.findViewById(R.id.tv_share_cancel)
            viewCancel.setOnClickListener {
                mDialog.dismiss()
            }

            // The sheet spans the full screen width and wraps its content in height.
            mDialog.setContentView(view, ViewGroup.MarginLayoutParams(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT))
            dialog = mDialog
        }
        // Any visible instance is dismissed first, so a repeat call re-shows the same dialog
        // rather than stacking a new one.
        dismissDialog()
        dialog?.show()
    }

    /**
     * Call this when the host goes away, so the next showShareDialog builds a fresh dialog with
     * new captures.
     */
    fun releaseDialog() {
        dismissDialog()
        dialog = null
    }

    fun dismissDialog() {
        // Comparing with true treats a null dialog as not showing.
        if (true == dialog?.isShowing) {
            dialog?.dismiss()
        }
    }

    private fun shareToPlatform(activity: Activity, media: SHARE_MEDIA, bean: ShareInfoBean, function: () -> Unit) {
        if (bean.actionUrl.isNullOrEmpty()) {
            val toast = Toast.makeText(activity.applicationContext, "没有设置分享URL！", Toast.LENGTH_SHORT)
            // The toast sits a quarter of the screen height below centre. For example, a 2000 px
            // screen gives 500 px.
            toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
            toast.show()
            return
        }

        // If the target app is missing, the method stops before the callback or share runs.
        if (!UMShareAPI.get(activity).isInstall(activity, media)) {
            val toast = Toast.makeText(activity.applicationContext, "没有安装应用！", Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
            toast.show()
            return
        }

        // The callback fires once both checks pass, before the share starts. It runs whether or
        // not the share later succeeds.
        function()

        val shareAction = ShareAction(activity)
        val web = UMWeb(bean.actionUrl)
        // An empty or null picture URL falls back to the launcher logo as the thumbnail.
        if (!bean.actionPicUrl.isNullOrEmpty()) {
            web.setThumb(UMImage(activity, bean.actionPicUrl))
        } else {
            web.setThumb(UMImage(activity, R.mipmap.ic_launcher_logo))
        }
        web.setTitle(bean.actionTitle)//标题
        web.setDescription(bean.actionDetail)//描述
        shareAction.withMedia(web)
                .setPlatform(media)
                .setCallback(ShareListener(activity))
                .share()
    }

    /**
     * Only errors give feedback. Start, result and cancel are ignored.
     */
    private class ShareListener(private val activity: Activity) : UMShareListener {
        override fun onResult(media: SHARE_MEDIA?) {
        }

        override fun onCancel(media: SHARE_MEDIA?) {
        }

        override fun onStart(media: SHARE_MEDIA?) {
        }

        override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
            // The throwable's message is used if there is one. Otherwise a generic failure text is
            // shown.
            val toast = Toast.makeText(activity.applicationContext, throwable?.message
                    ?: "分享失败！", Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
            toast.show()
        }
    }


}
