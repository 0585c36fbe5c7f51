/*
 * Runs a feedback form screen: it shows the signed-in user's phone, loads business types from the
 * view model into a picker, and lets the user attach images in a three-column grid. Picked images
 * go through startUpload, which clears the current selection, asks the view model for one set of
 * upload URLs per image, and starts one thread per URL to decode and upload that image. Each
 * successful upload puts its media back into localMediaMap and its download URL into
 * uploadedUrlMap, then redraws the grid. pendingUploads counts uploads still running; the loading
 * indicator is hidden once it returns to zero. Submitting sends the chosen type code, the trimmed
 * text and the download URLs collected so far.
 */
package com.welraria.bjfy.customer.ui.mine.feedback

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.OptionsPickerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ScreenUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.FeedBackBusinessType
import com.welraria.bjfy.customer.net.bean.Url
import com.welraria.bjfy.customer.util.GlideImageEngine
import com.welraria.bjfy.customer.util.ImageCompressor
import com.welraria.bjfy.customer.util.LocationHelper
import com.welraria.bjfy.customer.util.ImagePickerUtil
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.ext.setTextIfNotNull
import com.zd.corelibrary.ext.showToast
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect

/**
 * 意见反馈
 *
 */
class FeedBackActivity :
    BaseActivity<FeedBackViewModel>(),
    GridImageAdapter.OnAddClickListener {

    /**
     * Null until initData builds it; the grid shows whatever list refreshAdapterData or the
     * restore step last passed to setData.
     */
    private var adapter: GridImageAdapter? = null
    /**
     * Sets both the grid's column count and the adapter's maxCount, which is 3.
     */
    private val spanCount = 3

    /**
     * 文件名与上传成功后的返回链接集合
     */
    private val localMediaMap by lazy { hashMapOf<LocalMedia, LocalMedia>() }
    /**
     * Holds a download URL only for media whose upload finished; its values are the image list
     * sent by submitFeedback. localMediaMap maps each media to itself and serves as the set of
     * media to display.
     */
    private val uploadedUrlMap by lazy { hashMapOf<LocalMedia, String>() }

    /**
     * An empty value means no type was chosen, and submitFeedback stops on that; only the picker
     * callback sets it.
     */
    private var businessTypeCode: String = ""

    override fun getLayoutId(): Int = R.layout.activity_feed_back

    @SuppressLint("UseCompatLoadingForDrawables", "NotifyDataSetChanged")
    override fun initData(inState: Bundle?) {
        val toolbar = findViewById<FrameLayout>(R.id.flToolbar)
        applyStatusBarPadding(toolbar)
        setStatusBarLightMode(true)
        val user = UserManager.instance.getUser()
        findViewById<TextView>(R.id.layoutPhoneValue).setTextIfNotNull(user?.phone)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(::onBackClicked)
        findViewById<LinearLayout>(R.id.layoutType).setOnClickListener(::onTypeClicked)
        findViewById<TextView>(R.id.layoutSubmit).setOnClickListener(::onSubmitClicked)
        val gridLayoutManager = FullyGridLayoutManager(this, spanCount, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(
            GridSpacingItemDecoration(
                spanCount,
                ScreenUtils.dip2px(this, 8f),
                false
            )
        )
        adapter = GridImageAdapter(this, this)
        // The two saved lists run in parallel by index, and an empty URL means that media had no
        // recorded URL. For example, media [a, b] with URLs ["u", ""] restores a with u and b with
        // no URL.
        inState?.getParcelableArrayList<LocalMedia>("selectorList")?.let {
            val urls = inState?.getStringArrayList("selectorUrlList")
            it.forEachIndexed { i, media ->
                localMediaMap[media] = media
                urls?.getOrNull(i)?.takeIf { url -> url.isNotEmpty() }?.let { url ->
                    uploadedUrlMap[media] = url
                }
            }
            adapter?.setData(it)
        }
        adapter?.maxCount = spanCount

        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        adapter?.setOnItemClickListener { v, p -> previewImage(v, p) }
    }

    override fun initListener() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the counter shared by the upload callbacks.
        pendingUploads = 0
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val selectList = adapter?.getData()
        if (selectList != null && selectList.size > 0) {
            outState.putParcelableArrayList("selectorList", selectList as ArrayList<LocalMedia>)
            // URLs are written in the same order as the media list, with "" for media that have no
            // URL, so the restore step can pair them by index.
            outState.putStringArrayList(
                "selectorUrlList",
                ArrayList(selectList.map { uploadedUrlMap[it].orEmpty() })
            )
        }
    }

    override fun onAddClick() {
        pickImages()
    }

    /**
     * 返回按钮点击事件
     */
    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * 类型选择框点击事件
     */
    private fun onTypeClicked(view: View) {
        loadBusinessTypes()
    }

    /**
     * 反馈按钮点击事件
     */
    private fun onSubmitClicked(view: View) {
        submitFeedback()
    }

    /**
     * 预览图片
     */
    private fun previewImage(view: View, position: Int) {
        // The adapter is assigned in initData before this listener is registered.
        val selectList = adapter!!.getData()
        if (selectList.size > 0) {
            PictureSelector.create(this)
                .themeStyle(R.style.picture_default_style)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isNotPreviewDownload(false)
                .loadImageEngine(GlideImageEngine.getInstance())
                .openExternalPreview(position, selectList)
        }
    }

    fun removeImage(localmedia: LocalMedia) {
        // On success, the media is dropped from both maps and the grid is redrawn. On failure,
        // only a toast is shown, and the media stays in both maps.
        viewModel.downloadFile(
            uploadedUrlMap[localmedia].toString(),
            {
                localMediaMap.remove(localmedia)
                uploadedUrlMap.remove(localmedia)
                refreshAdapterData()
            },
            {
                showToast("${it.message}")
            }
        )
    }

    private fun showBusinessTypePicker(mData: ArrayList<FeedBackBusinessType>) {
        // Only the first-column index is used. The label is shown, and dictValue becomes the code
        // that is submitted.
        OptionsPickerView.Builder(this) { options1, option2, options3, v ->
            findViewById<TextView>(R.id.layoutTypeValue).setTextIfNotNull(mData[options1].dictLabel)
            businessTypeCode = mData[options1].dictValue
        }
            .setCancelColor(Color.RED)
            .setSubmitColor(Color.parseColor("#00A9C9"))
            .build()
            .apply {
                setPicker(mData)
                show()
            }
    }

    private fun loadBusinessTypes() {
        viewModel.loadBusinessTypes(
            {
                // A null or empty list shows a toast instead of the picker.
                if (!it.isNullOrEmpty()) {
                    showBusinessTypePicker(it)
                } else {
                    showToast("业务为空")
                }
            },
            {
                showToast("${it.message}")
            }
        )
    }

    private fun submitFeedback() {
        val user = UserManager.instance.getUser()
        // The checks run in order: sign-in (phone and userId), business type, then content. The
        // first check that fails shows a toast and returns.
        if (user?.phone.isNullOrEmpty() || user?.userId.isNullOrEmpty()) {
            showToast("请登录后再进行提交")
            return
        }
        if (businessTypeCode.isEmpty()) {
            showToast("请选择业务类型")
            return
        }
        // 业务内容必须填写
        val txtContent = findViewById<EditText>(R.id.layoutContent)
        val content = txtContent.text.toString().trim()
        if (content.isEmpty()) {
            showToast("请输入您需要反馈的内容")
            return
        }
        // The URLs follow HashMap iteration order, not the media num order.
        viewModel.submitFeedback(
            businessTypeCode,
            content,
            ArrayList(uploadedUrlMap.values),
            {
                showToast("提交成功")
                finish()
            },
            {
                showToast("${it.message}")
            }
        )
    }

    private fun refreshAdapterData(){
        // Sorts by num in ascending order, so the grid order does not depend on HashMap order.
        adapter?.setData(ArrayList(localMediaMap.values.sortedWith(MediaNumComparator())))
        adapter?.notifyDataSetChanged()
    }
    
//////////////////////////  以下实现图片上传功能 //////////////////////////////

    var pendingUploads = 0

    /**
     * 选取图片，多选
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun pickImages() {
        LocationHelper.requestPermissions(
            this,
            scopeProvider,
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
            ),
            {
                // The current media, sorted by num, are passed in as the existing selection, and
                // the picked list goes to startUpload.
                ImagePickerUtil.openGallery(this, spanCount, ArrayList(localMediaMap.values.sortedWith(
                    MediaNumComparatorSorted()))) {
                    startUpload(it)
                }
            },
            {
                Toast.makeText(applicationContext, "获取权限失败", Toast.LENGTH_SHORT).apply {
                    // Places the toast a quarter of the screen height below the center.
                    setGravity(Gravity.CENTER, 0, (com.blankj.utilcode.util.ScreenUtils.getScreenHeight() / 4))
                }.show()
            }
        )
    }

    private fun clearSelection() {
        localMediaMap.clear()
        uploadedUrlMap.clear()
        refreshAdapterData()
    }

    private fun checkUploadsOnUi() {
        runOnUiThread{checkUploadsComplete()}
    }

    private fun checkUploadsComplete() {
        // Shows loading only when no upload is pending, which is the start of a new batch.
        if (pendingUploads == 0) {
            showLoading()
        }
    }

    private fun startUpload(localMedias: List<LocalMedia>) {
        // The loading check runs before any increment, so it sees zero when no upload is running.
        // Clearing the selection means the picked list fully replaces the previous images, which
        // reappear one at a time as their uploads succeed.
        checkUploadsOnUi()
        clearSelection()

        viewModel.requestImageUrls(
            localMedias.size,
            { urls ->
                urls?.forEachIndexed { idx, url ->
                    pendingUploads += 1
                    // Each URL raises the counter before its thread starts. With 3 images and 3
                    // URLs the count reaches 3, and loading is dismissed after the third result.
                    Thread {
                        // idx pairs this URL with the media at the same position in localMedias.
                        uploadImageAndRecord(localMedias, idx, url)
                    }.start()
                }
            },
            {
                showToast("${it.message}")
                dismissLoading()
            }
        )
    }

    private fun uploadImageAndRecord(
        localMedias: List<LocalMedia>,
        idx: Int,
        url: Url
    ) {
        // Decoding happens on the worker thread; the upload itself runs in a job started by the
        // view model.
        val path = localMedias[idx].compressPath
        val bitmap = ImageCompressor.decode(path)
        viewModel.launchJob {
            // On failure the media is not put back into localMediaMap, so it drops out of the
            // grid, and the result still counts toward pendingUploads.
            viewModel.uploadImage(bitmap, url.preSignedObjectUrl).catch { e ->
                showToast("上传失败:${e.message}")
                postUploadResult(false)
            }.collect {
                // On success the media is put back, its download URL is recorded, the counter is
                // lowered and the grid is redrawn, all on the UI thread.
                runOnUiThread {
                    localMediaMap[localMedias[idx]] = localMedias[idx]
                    uploadedUrlMap[localMedias[idx]] = url.downloadUrl
                    postUploadResult(true)
                    refreshAdapterData()
                }
            }
        }
    }

    private fun postUploadResult(isSuccess: Boolean) {
        // Routes every result through the UI thread, so pendingUploads changes there.
        runOnUiThread{ applyUploadResult(isSuccess) }
    }

    /**
     * Each finished upload, success or failure, decrements the pending count, and loading is
     * hidden only when it reaches zero.
     */
    private fun applyUploadResult(isSuccess: Boolean) {
        if (isSuccess) {
            pendingUploads -= 1
            if (pendingUploads == 0) {
                dismissLoading()
            }
        } else {
            pendingUploads -= 1
            if (pendingUploads == 0) {
                dismissLoading()
            }
        }
    }

    /**
     * 根据编号将上传成功的文件进行排序
     */
    class MediaNumComparator : Comparator<LocalMedia> {
        /**
         * Orders media by num in ascending order.
         */
        override fun compare(o1: LocalMedia, o2: LocalMedia): Int {
            return o1.num.compareTo(o2.num)
        }
    }

    /**
     * 根据编号将上传成功的文件进行排序
     */
    class MediaNumComparatorSorted : Comparator<LocalMedia> {
        /**
         * Uses the same num ordering as MediaNumComparator and sorts the existing selection handed
         * to the picker.
         */
        override fun compare(o1: LocalMedia, o2: LocalMedia): Int {
            return o1.num.compareTo(o2.num)
        }
    }
}
