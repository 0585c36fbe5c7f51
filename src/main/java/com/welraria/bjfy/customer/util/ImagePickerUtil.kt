/*
 * Configures and launches the PictureSelector image picker with one shared look. Three lazily
 * built style objects (theme, window animation, crop theme) are created on first read and reused
 * by both launch methods. cropStyle reads parameterStyle, so touching it builds the theme first.
 * openGallery hands the chosen images to a Kotlin callback. openSingleSelect returns them through
 * the activity-result path under request code 188. deleteCache works on the library's cache
 * independently of any open picker.
 */
package com.welraria.bjfy.customer.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureCropParameterStyle
import com.luck.picture.lib.style.PictureParameterStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import com.luck.picture.lib.tools.PictureFileUtils
import com.welraria.bjfy.customer.base.App
import com.welraria.bjfy.customer.R

/**
 * The style values use by lazy, which is synchronized by default, so each is built once and shared
 * by every launch. Building them resolves colors through App.appContext, so the first launch must
 * come after that context is available.
 */
object ImagePickerUtil {
    /**
     * 获取全局样式
     */
    val parameterStyle by lazy {
        // 相册主题风格
        val parameterStyle = PictureParameterStyle()
        // 是否改变状态栏字体颜色(黑白切换)
        parameterStyle.isChangeStatusBarFontColor = false
        // 是否开启右下角已完成(0/9)风格
        parameterStyle.isOpenCompletedNumStyle = false
        // 是否开启类似QQ相册带数字选择风格
        parameterStyle.isOpenCheckNumStyle = true
        // 状态栏背景色 #393a3e
        parameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e")
        // 相册列表顶部背景色 #393a3e
        parameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e")
        // 相册列表背景色
        parameterStyle.pictureContainerBackgroundColor = ContextCompat.getColor(
            App.appContext,
            R.color.black
        )
        // 相册列表上拉图标
        parameterStyle.pictureTitleUpResId = R.drawable.picture_icon_wechat_up
        // 相册列表下拉图标
        parameterStyle.pictureTitleDownResId = R.drawable.picture_icon_wechat_down
        // 相册文件夹列表选中图标
        parameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval
        // 相册返回箭头
        parameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_close
        // 标题颜色
        parameterStyle.pictureTitleTextColor = ContextCompat.getColor(
            App.appContext,
            R.color.picture_color_white
        )
        // 相册右侧按钮颜色
        parameterStyle.pictureRightDefaultTextColor = ContextCompat.getColor(
            App.appContext,
            R.color.picture_color_53575e
        )
        // 相册取消按钮颜色
        parameterStyle.pictureRightSelectedTextColor = ContextCompat.getColor(
            App.appContext,
            R.color.picture_color_white
        )
        // 相册完成按钮(底部)背景色
        parameterStyle.pictureUnCompleteBackgroundStyle = R.drawable.picture_send_button_default_bg
        // 相册完成按钮(底部)背景色
        parameterStyle.pictureCompleteBackgroundStyle = R.drawable.picture_send_button_bg
        // 相册已选数量按钮背景
        parameterStyle.pictureCheckedStyle = R.drawable.picture_wechat_num_selector
        // 微信风格标题背景样式
        parameterStyle.pictureWeChatTitleBackgroundStyle = R.drawable.picture_album_bg
        // 相册列表勾选图标样式
        parameterStyle.pictureWeChatChooseStyle = R.drawable.picture_wechat_select_cb
        // 相册返回箭头
        parameterStyle.pictureWeChatLeftBackStyle = R.drawable.picture_icon_back
        // 相册底部背景色
        parameterStyle.pictureBottomBgColor = ContextCompat.getColor(
            App.appContext,
            R.color.picture_color_grey
        )
        // 已选数量圆点背景样式
        parameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval
        // 预览文字颜色
        parameterStyle.picturePreviewTextColor = ContextCompat.getColor(
            App.appContext,
            R.color.picture_color_white
        )
        // 不可预览文字颜色
        parameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(
            App.appContext,
            R.color.picture_color_9b
        )
        // 已完成文字颜色
        parameterStyle.pictureCompleteTextColor = ContextCompat.getColor(
            App.appContext,
            R.color.picture_color_white
        )
        // 未完成文字颜色
        parameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(
            App.appContext,
            R.color.picture_color_53575e
        )
        // 预览界面底部背景色
        parameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(
            App.appContext,
            R.color.picture_color_half_grey
        )
        // 外部预览界面删除按钮样式
        parameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete
        // 原图按钮勾选效果样式
        parameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox
        // 原图文字颜色
        parameterStyle.pictureOriginalFontColor = ContextCompat.getColor(
            App.appContext,
            R.color.white
        )
        // 外部预览（无需选中）是否显示删除按钮
        parameterStyle.pictureExternalPreviewGonePreviewDelete = true
        // The navigation bar uses the same parsed color string as the status bar and the title
        // bar, so a theme change means editing all three.
        parameterStyle.pictureNavBarColor = Color.parseColor("#393a3e")
        // The block's last expression is what lazy caches, so every later read returns this one
        // configured instance rather than a new style.
        parameterStyle
    }
    /**
     * 动画样式
     */
    val animationStyle by lazy {
        // 动画效果
        val animationStyle = PictureWindowAnimationStyle()
        // 动画样式(相册)
        animationStyle.ofAllAnimation(
            com.luck.picture.lib.R.anim.picture_anim_up_in,
            com.luck.picture.lib.R.anim.picture_anim_down_out
        )
        // Returned and cached the same way; both the enter and exit animations come from the
        // picker library's own resources, not from this app's.
        animationStyle
    }
    /**
     * 获取裁剪样式
     */
    val cropStyle by lazy {
        // Positional constructor arguments; the last one copies parameterStyle's status-bar font
        // flag (false), and reading it forces the lazy theme to be built if no launch has done so
        // yet.
        PictureCropParameterStyle(
            ContextCompat.getColor(App.appContext, R.color.app_color_grey),
            ContextCompat.getColor(App.appContext, R.color.app_color_grey),
            Color.parseColor("#393a3e"),
            ContextCompat.getColor(App.appContext, R.color.white),
            parameterStyle.isChangeStatusBarFontColor
        )
    }

    /**
     * 打开相册
     * 多选  图片全部 拍照  图片压缩 竖向 裁剪关闭 裁剪原图关闭 圆形裁剪关闭
     * @param activity activity context
     * @param maxSelectNum 最大选择数量
     * @param data 已选择的图片
     * @param selectionMediaMode 是否多选，默认为多选
     * @param isSingleDirectReturn 单选直接返回
     * @param isCamera 是否打开相机，默认打开
     * @param isCircleCrop 是否进行圆形裁剪，默认关闭
     * @param isEnableCrop 是否进行裁剪，默认关闭
     */
    @JvmOverloads
    @SuppressLint("SourceLockedOrientationActivity")
    fun openGallery(
        activity: Activity,
        maxSelectNum: Int = 1,
        data: ArrayList<LocalMedia>,
        selectionMediaMode: Int = PictureConfig.MULTIPLE,
        isSingleDirectReturn: Boolean = false,
        isCamera: Boolean = true,
        isCircleCrop: Boolean = false,
        isEnableCrop: Boolean = false,
        success: (result: List<LocalMedia>) -> Unit,
    ) {
        // Shows images only. data marks items already chosen, so the picker opens with them
        // checked, and maxSelectNum caps the total, so the defaults give multiple mode limited to
        // one image. With isCircleCrop true the dimmed circle is on and the crop frame and grid
        // are off; with false it is the reverse. Those crop settings, the free-style frame and the
        // 90 output quality only come into play when isEnableCrop is true.
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideImageEngine.getInstance())
            .isWeChatStyle(true)
            .isUseCustomCamera(false)
            .setPictureStyle(parameterStyle) // 动态自定义相册主题
            .setPictureCropStyle(cropStyle) // 动态自定义裁剪主题
            .setPictureWindowAnimationStyle(animationStyle) // 自定义相册启动退出动画
            .imageSpanCount(4) // 每行显示个数
            .isReturnEmpty(true) // 未选择数据时点击按钮是否可以返回
            .isAndroidQTransform(true) // 是否需要处理Android Q 拷贝至应用沙盒的操作
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) // 设置相册Activity方向
            .isOriginalImageControl(false) // 是否显示原图控制按钮
            .selectionMode(selectionMediaMode) // 是否单选或多选
            .maxSelectNum(maxSelectNum) // 最大选择多少张图片
            .isSingleDirectReturn(isSingleDirectReturn) //单选并且是非裁剪状态下，是否直接返回
            .previewImage(true) // 开启预览图片功能
            .isCamera(isCamera) // 是否显示拍照按钮
            .isZoomAnim(true) // 启动动画开关 图片缩放效果
            .enableCrop(isEnableCrop) // 开启裁剪功能
            .compress(true) // 开启压缩
            .compressQuality(50) // 质量压缩
            .synOrAsy(true) // 同步 true or 异步 false 压缩
            .withAspectRatio(0, 0) //固定裁剪比例
            .hideBottomControls(true)
            .isGif(false) // 是否显示gif图片
            .freeStyleCropEnabled(true) // 裁剪框可拖动
            .circleDimmedLayer(isCircleCrop) // 是否圆形裁剪
            .showCropFrame(isCircleCrop.not()) // 时候显示裁剪框
            .showCropGrid(isCircleCrop.not()) // 是否显示裁剪框吧栅格
            .openClickSound(false) // 点击声音
            .cutOutQuality(90) // 裁剪输出质量
            .minimumCompressSize(100) // 小于100kb的图片不压缩
            .selectionMedia(data)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>?) {
                    result?.forEach {
                        // 调试信息，仅拼接未输出
                        "path:${it.path}"
                        "是否压缩:${it.isCompressed}"
                        "压缩:${it.compressPath}"
                        "原图:${it.path}"
                        "是否裁剪:${it.isCut}"
                        "裁剪:${it.cutPath}"
                        "是否开启原图:${it.isOriginal}"
                        "原图路径:${it.originalPath}"
                        "Android Q 特有Path:${it.androidQToPath}"
                        "Size: ${it.size}"
                    }
                    // A null result skips success entirely, so the caller hears nothing in that
                    // case.
                    if (result != null) {
                        // The list is passed on as the library delivers it; which path a caller
                        // should read for each item depends on its isCompressed and isCut flags,
                        // with compressPath and cutPath holding the processed copies.
                        success.invoke(result)
                    }
                }

                // Dismissing the picker without confirming ends silently, and no callback reaches
                // the caller.
                override fun onCancel() {}
            })

    }

    /**
     * Single-image variant with no callback. The picked image returns to the activity's result
     * handler under request code 188, so that handler must check this code. Unlike openGallery, it
     * follows the device orientation, shows the original-image toggle, compresses at quality 80
     * and preselects nothing.
     */
    fun openSingleSelect(activity: Activity) {
        // Cropping is disabled in this chain, so the crop frame, grid, ratio and output-quality
        // settings have no visible effect here.
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideImageEngine.getInstance())
            .isWeChatStyle(true)
            .isUseCustomCamera(false)
            .setPictureStyle(parameterStyle) // 动态自定义相册主题
            .setPictureCropStyle(cropStyle) // 动态自定义裁剪主题
            .setPictureWindowAnimationStyle(animationStyle) // 自定义相册启动退出动画
            .imageSpanCount(4) // 每行显示个数
            .isReturnEmpty(true) // 未选择数据时点击按钮是否可以返回
            .isAndroidQTransform(true) // 是否需要处理Android Q 拷贝至应用沙盒的操作
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) // 设置相册Activity方向
            .isOriginalImageControl(true) // 是否显示原图控制按钮
            .selectionMode(PictureConfig.SINGLE) // 是否单选或多选
            .isSingleDirectReturn(true) //单选并且是非裁剪状态下，是否直接返回
            .previewImage(true) // 开启预览图片功能
            .isCamera(true) // 是否显示拍照按钮
            .isZoomAnim(true) // 启动动画开关 图片缩放效果
            .enableCrop(false) // 开启裁剪功能
            .compress(true) // 开启压缩
            .compressQuality(80) // 质量压缩
            .synOrAsy(true) // 同步 true or 异步 false 压缩
            .withAspectRatio(0, 0) //固定裁剪比例
            .hideBottomControls(true)
            .isGif(false) // 是否显示gif图片
            .freeStyleCropEnabled(true) // 裁剪框可拖动
            .circleDimmedLayer(false) // 是否圆形裁剪
            .showCropFrame(true) // 时候显示裁剪框
            .showCropGrid(true) // 是否显示裁剪框吧栅格
            .openClickSound(false) // 点击声音
            .cutOutQuality(80) // 裁剪输出质量
            .minimumCompressSize(100) // 小于100kb的图片不压缩
            .forResult(188)
    }

    /**
     * Needs only the application context, so it can run without any activity or open picker.
     */
    fun deleteCache() {
        PictureFileUtils.deleteAllCacheDirFile(App.appContext)
    }
}
