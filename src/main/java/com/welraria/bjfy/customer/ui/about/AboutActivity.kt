/*
 * Runs the about screen: it shows the app version and sends taps to the update check, the
 * agreement pages, the share dialog and back. The update check goes through
 * AboutViewModel.requestUpdate. A non-null Update opens the lazily built `dialog`, and its
 * download button swaps that same dialog's content for a progress view, downloads the APK with
 * RxDownload4 and passes the saved file to ApkInstaller when the download completes. Saving and
 * sharing the share image first ask LocationHelper.apply for storage and phone-state permissions.
 * They then either write the drawable to the album, or write it as a JPEG and send a FileProvider
 * URI through a chooser.
 */
package com.welraria.bjfy.customer.ui.about

import android.Manifest
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.welraria.bjfy.customer.base.App
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Update
import com.welraria.bjfy.customer.ui.invoice.agreement.AgreementActivity
import com.welraria.bjfy.customer.ui.test.TestH5Activity
import com.welraria.bjfy.customer.util.ApkInstaller
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.LocationHelper
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import com.welraria.bjfy.customer.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import zlc.season.rxdownload4.download
import zlc.season.rxdownload4.file

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class AboutActivity : BaseActivity<AboutViewModel>() {
    /**
     * Built on first use and reused for both the update prompt and the download progress view, so
     * the isShowing check in showUpdateDialog also blocks a new prompt while a download is still
     * showing progress.
     */
    private val dialog by lazy { DialogFactory.createDefaultDialog(this) }

    override fun getLayoutId() = R.layout.activity_about

    override fun initListener() {
    }

    /**
     * A null result means no newer version and only shows a toast; a non-null Update opens the
     * prompt; a failure shows the ApiException message.
     */
    private fun checkUpdate() {
        viewModel.requestUpdate(
            {
                it?.let {
                    showUpdateDialog(it)
                } ?: showToast("已经是最新版本")
            }, {
                showToast(it.message.toString())
            }
        )
    }

    override fun initData(savedInstanceState: Bundle?) {
        //状态栏
        val toolBar = findViewById<FrameLayout>(com.welraria.bjfy.customer.R.id.flToolbar)
        applyStatusBarPadding(toolBar)
        setStatusBarLightMode(true)

        findViewById<TextView>(com.welraria.bjfy.customer.R.id.tvVersion).text = "${AppUtils.getAppVersionName()}"
        // 开发者入口：可调试的包长按版本号打开 H5 测试页
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) findViewById<TextView>(com.welraria.bjfy.customer.R.id.tvVersion)
            .setOnLongClickListener { startActivity(Intent(this, TestH5Activity::class.java)); true }

        findViewById<LinearLayout>(com.welraria.bjfy.customer.R.id.layoutUpdate).setOnClickListener(::onUpdateClick)
        findViewById<LinearLayout>(com.welraria.bjfy.customer.R.id.layoutAgreement).setOnClickListener(::onAgreementClick)
        findViewById<LinearLayout>(com.welraria.bjfy.customer.R.id.layoutPrivacy).setOnClickListener(::onPrivacyClick)
        findViewById<ImageView>(com.welraria.bjfy.customer.R.id.imgBack).setOnClickListener(::onBackClick)

        findViewById<LinearLayout>(com.welraria.bjfy.customer.R.id.layoutShare).setOnClickListener(::onShareClick)
    }

    private fun showShareDialog() {
        // A new dialog is built on every share tap, separate from the `dialog` field, so it shares
        // no state with the update prompt.
        val dialog = DialogFactory.createDefaultDialog(this, true)
        // The view is inflated against flTool only to get layout params; attachToRoot is false, so
        // setContentView is what attaches it.
        val view = LayoutInflater.from(this)
            .inflate(R.layout.dialog_share, findViewById<LinearLayout>(com.welraria.bjfy.customer.R.id.flTool), false)
        val shareDefaultIv = view.findViewById<ImageView>(R.id.share_default_iv)
        val shareDefault = view.findViewById<TextView>(R.id.share_default)
        val shareWeChat = view.findViewById<TextView>(R.id.share_wechat)
        val shareCancel = view.findViewById<ImageView>(R.id.share_cancel)

        // The preview gets a 30 px corner radius, and both memory and disk caching are skipped, so
        // the drawable is decoded and rounded again each time the dialog opens.
        val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(30))
        Glide.with(shareDefaultIv)
            .asBitmap()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .load(R.drawable.icon_share)
            .apply(requestOptions)
            .placeholder(R.drawable.icon_share)
            .error(R.drawable.icon_share)
            .into(shareDefaultIv)
        shareDefault.setOnClickListener(::onSaveImageClick)
        shareWeChat.setOnClickListener(::onShareImageClick)
        shareCancel.setOnClickListener {
            dialog.dismiss()
        }
        //设置窗口大小
        dialog.setContentView(view, ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.show()
    }

    /**
     * Writes the bitmap as an 80-quality JPEG named after imgsrc in the app's external files
     * directory, for example "share" gives share.jpg. It returns a content URI from FileProvider
     * so the receiving app can read the file, or null when writing fails with an IOException.
     */
    private fun saveBitmap(bitmap: Bitmap, imgsrc: String): Uri? {
        try {
            val path = "${this.getExternalFilesDir(null)?.absolutePath}" + "/" + imgsrc + ".jpg"
            val mFile = File(path)
            // An existing file is not recreated, but FileOutputStream truncates it, so each share
            // overwrites the previous image.
            if (!mFile.exists()) {
                mFile.parentFile.mkdirs()
                mFile.createNewFile()
            }
            val mout = FileOutputStream(mFile)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, mout)
            mout.flush()
            mout.close()
            // The authority string has to match a FileProvider registered for the app whose paths
            // cover the external files directory.
            return FileProvider.getUriForFile(
                App.appContext,
                "com.welraria.bjfy.customer.fileProvider", mFile
            )
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns early when the shared dialog is already up, so repeated taps or a running download
     * never stack a second prompt.
     */
    private fun showUpdateDialog(it: Update) {
        if (dialog.isShowing) {
            return
        }
        val view = LayoutInflater.from(this)
            .inflate(R.layout.dialog_update, findViewById<LinearLayout>(com.welraria.bjfy.customer.R.id.flTool), false)

        val tvMsg = view.findViewById<TextView>(R.id.tv_updataMsg)
        val tvVer = view.findViewById<TextView>(R.id.tv_updataVersion)
        val btUp = view.findViewById<Button>(R.id.button_updataButton)
        val ivUpCansle = view.findViewById<ImageView>(R.id.iv_updataCanler)

        tvMsg.setTextIfNotNull(it.vermsg)
        tvVer.setTextIfNotNull(it.versionNo)

        // When forceUpdate is 1 this is skipped: the close icon and back-key cancel stay as the
        // layout and DialogFactory set them, so the user can only start the download.
        if (it.forceUpdate != 1) {
            ivUpCansle.visibility = View.VISIBLE
            dialog.setCancelable(true)
        }
        ivUpCansle.setOnClickListener(::onCancelClick)
        btUp.setOnClickListener { v -> onDownloadClick(it, v) }
        // Outside taps never dismiss the prompt, even when it is cancelable.
        dialog.setCanceledOnTouchOutside(false)
        //设置窗口大小
        dialog.setContentView(view, ViewGroup.LayoutParams((ScreenUtils.getScreenWidth() * 0.7f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.show()
    }

    private fun onAgreementClick(v: View) {
        AgreementActivity.start(this, "")
    }

    private fun onPrivacyClick(v: View) {
        AgreementActivity.start(this, "")
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onShareClick(v: View) {
        showShareDialog()
    }

    private fun onUpdateClick(v: View) {
        checkUpdate()
    }

    private fun onCancelClick(v: View) {
        dialog.dismiss()
    }

    /**
     * Asks for storage and phone-state permissions. On grant, it replaces the still-showing update
     * dialog's content with a progress bar of the same 70% screen width and starts the download.
     * On refusal, it shows a toast placed a quarter of the screen height below centre.
     */
    private fun onDownloadClick(it: Update, v: View) {
        LocationHelper.apply(this, scopeProvider, arrayOf(
            //填写需要的权限,如下即可
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
        ), {
            val view = View.inflate(this, R.layout.dialog_update_progress, null)
            val pb = view.findViewById<ProgressBar>(R.id.pb_update)
            val tv = view.findViewById<TextView>(R.id.tv_progress)
            val params = ViewGroup.LayoutParams((ScreenUtils.getScreenWidth() * 0.7f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.setContentView(view, params)
            // Results are observed on the main thread. Each progress event sets
            // downloadSize*100/totalSize, multiplied first so integer division keeps whole
            // percents: 3,500,000 of 7,000,000 bytes gives 350,000,000/7,000,000 = 50, shown as
            // "50%". An error dismisses the dialog and toasts the message. Completion dismisses it
            // and installs the file RxDownload4 saved for that URL.
            it.downUrl.download()
                .observeOn(AndroidSchedulers.mainThread()) // 回到主线程去处理请求结果
                .subscribeBy(onError = {
                    dialog.dismiss()
                    val toast = Toast.makeText(applicationContext, "${it.message}", Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
                    toast.show()
                    LogUtils.d("")
                }, onComplete = {
                    dialog.dismiss()
                    ApkInstaller.install(this, it.downUrl.file())//自动安装
                    LogUtils.d("")
                }, onNext = {
                    val progress = (it.downloadSize * 100 / it.totalSize).toInt()
                    pb?.progress = progress
                    tv?.setTextIfNotNull("$progress%")
                    LogUtils.d("progress=$it")
                })
        }, {
            val toast = Toast.makeText(applicationContext, "", Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
            toast.show()
        })
    }

    /**
     * After permission, this decodes icon_share and saves it to the album through
     * ImageUtils.save2Album at JPEG quality 100, with the bitmap recycled afterwards, then toasts.
     */
    private fun onSaveImageClick(v: View) {
        LocationHelper.apply(this, scopeProvider, arrayOf(
            //填写需要的权限,如下即可
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
        ), {
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_share)
            ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG, 100, true)
            showToast("图片已保存到相册")
        }, {
            val toast = Toast.makeText(applicationContext, "", Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
            toast.show()
        })
    }

    /**
     * After permission, this writes icon_share to share.jpg through saveBitmap and sends its
     * content URI as an image/jpeg ACTION_SEND through a system chooser.
     */
    private fun onShareImageClick(v: View) {
        LocationHelper.apply(this, scopeProvider, arrayOf(
            //填写需要的权限,如下即可
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
        ), {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "image/jpeg"
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_share)
            val uri = saveBitmap(bitmap, "share")
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            startActivity(Intent.createChooser(shareIntent, ""))
        }, {
            val toast = Toast.makeText(applicationContext, "", Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, ScreenUtils.getScreenHeight() / 4)
            toast.show()
        })
    }
}
