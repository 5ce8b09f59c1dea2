/*
 * Binds each ImageHolder to a poster row: the image view is sized from the screen width and the
 * item's aspect ratio, shows the bitmap or a gray placeholder, and gets tap, save and three share
 * handlers. Sharing runs in a fixed order: shareBitmap raises isSaving and starts a worker thread
 * running SaveImageTask, which writes the bitmap to storage, clears the flag and posts
 * ShareUriTask to the main looper. ShareUriTask then turns the Uri into a file path and hands it
 * to shareFile. isSaving lives in the companion object, so every adapter instance and row shares
 * it, and while it is true each share button only shows a toast.
 */
package app.station

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.share.ShareContent
import com.pelmebex.common.adapter.base.BaseViewHolder
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter
import com.pelmebex.common.util.CommonDialogs
import com.pelmebex.core.R
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.util.ImageUtil
import com.pelmebex.core.util.StorageUtils
import com.pelmebex.kotlin.model.entity.ImageHolder
import com.pelmebex.kotlin.ui.activity.BitmapCallback

class PosterAdapter(context: Context, list: ArrayList<ImageHolder>) : ItemRecyclerAdapter<ImageHolder>(context, list) {

    /**
     * bindItem casts this to Activity to read the screen width, so the adapter must be built with
     * an Activity context or binding throws ClassCastException.
     */
    var mContext: Context? = context
        private set

    /**
     * Only setBitmapCallback can set this; while it is null, row taps do nothing.
     */
    var listener: BitmapCallback? = null
        private set

    override fun bindItem(holder: BaseViewHolder?, position: Int, item: ImageHolder?) {
        val imageView = holder?.getImageView(R.id.posterImageView)
        val layoutParams = imageView?.layoutParams
        if (layoutParams != null && item != null) {
            // Height is screen width × 0.52037036 × aspectRatio, truncated; with a width of 1000
            // and a ratio of 1.5 that is 520.37 × 1.5 = 780.55, so 780 px.
            layoutParams.height =
                (CommonUtils.getScreenWidth(mContext as Activity) * 0.52037036f * item.aspectRatio).toInt()
            imageView?.layoutParams = layoutParams
        }

        // Without a bitmap the drawable is cleared and a gray background is set, so a recycled
        // view does not keep the previous row's poster.
        item?.bitmap?.let {
            imageView?.setImageBitmap(it)
        }
            ?: run {
            imageView?.setImageDrawable(null)
            imageView?.setBackgroundColor(mContext!!.resources.getColor(R.color.gray2))
        }
        // Only a loaded bitmap is forwarded to the listener; taps while the bitmap is null are
        // ignored.
        holder?.rootView?.setOnClickListener {
            item?.bitmap?.let {
                listener?.onBitmapLoaded(it)
            }
        }

        // Saving writes straight to the gallery from the click handler under a timestamp name and
        // does not check isSaving.
        holder?.getTextView(R.id.saveTextView)?.setOnClickListener {
                if (item?.bitmap != null) {
                    val saveToGallery: Boolean =
                        ImageUtil.saveImageToGallery(mContext, item?.bitmap, System.currentTimeMillis().toString() + ".jpg")
                    if (saveToGallery) {
                        CommonUtils.showToast("保存成功",mContext)
                    } else {
                        CommonUtils.showToast("保存失败",mContext)
                    }
                } else {
                    CommonUtils.showToast("海报生成中...", mContext)
                }
        }

        // The isSaving check comes first and the null-bitmap check second, and both fall back to
        // the same toast; the codes 1, 2 and 3 pass through unchanged to shareFile.
        holder?.getImageView(R.id.iv_wechat)?.setOnClickListener {
            if (!isSaving) {
                    item?.bitmap?.let {
                        shareBitmap(it, 1)
                    }?: CommonUtils.showToast("海报生成中...", mContext)
            }else{
                CommonUtils.showToast("海报生成中...", mContext)
            }
        }
        holder?.getImageView(R.id.iv_circle_friend)?.setOnClickListener {

            if (!isSaving) {
                item?.bitmap?.let {
                    shareBitmap(it, 2)
                }?: CommonUtils.showToast("海报生成中...", mContext)

            }else{
                CommonUtils.showToast("海报生成中...", mContext)
            }
        }
        holder?.getImageView(R.id.iv_qq)?.setOnClickListener {
            if (!isSaving) {
                item?.bitmap?.let {
                    shareBitmap(it, 3)
                }?: CommonUtils.showToast("海报生成中...", mContext)

            }else{
                CommonUtils.showToast("海报生成中...", mContext)
            }

        }
    }

    fun shareBitmap(bmp: Bitmap, type: Int) {
        // The flag is raised before the thread starts, so a second tap that arrives before the
        // worker runs is already blocked.
        isSaving = true
        val saveImageTask =
            SaveImageTask(bmp, type)
        val thread = Thread(saveImageTask)
        thread.start()
    }

    fun shareFile(filaPath: String, type: Int) {
        // Any type outside 1 to 3 keeps the default, so type 5 shares the same way as type 2.
        var shareType = "circle_friend"
        when (type) {
            1 -> shareType = "wechat"
            2 -> shareType = "circle_friend"
            3 -> shareType = "qq"
        }
        CommonDialogs.shareByPlatform(mContext, ShareContent(filaPath), shareType)
    }

    fun setBitmapCallback(listener: BitmapCallback) {
        this.listener = listener
    }

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.adapter_station_poster
    }

    companion object {
        @Volatile
        var isSaving = false
    }


    /**
     * Runs on the worker thread; as an inner class it reads mContext, and it carries type through
     * to ShareUriTask.
     */
    internal inner class SaveImageTask(private val bitmap: Bitmap, private val type: Int) : Runnable {
        override fun run() {
            // Each early exit clears isSaving so the share buttons are not left blocked.
            if (mContext == null) {
                isSaving = false
                return
            }
            if (!StorageUtils.isExternalStorageAvailable()) {
                isSaving = false
                CommonUtils.showToast("分享失败，请开启文件保存权限", mContext)
                return
            }
            // This is first set on the main thread before the task starts. It is cleared before the result is
            // checked, so a failed save also re-enables sharing.
            isSaving = true
            // The timestamp keeps successive saves from reusing one file name.
            val fileName = "示例海报" + System.currentTimeMillis().toString() + ".jpg"
            val uri =
                    StorageUtils.saveBitmap(mContext!!, bitmap, fileName, "Images", null)
            isSaving = false
            // A null Uri means the save failed, and nothing is shared.
            if (uri == null) {
                CommonUtils.showToast("保存图片失败", mContext)
            } else {
                // Posting to the main looper moves the file lookup and the share dialog back onto
                // the UI thread.
                Handler(Looper.getMainLooper()).post(ShareUriTask(uri))
            }
        }

        /**
         * Nested inside SaveImageTask so it can read that task's type.
         */
        internal inner class ShareUriTask(private val uri: Uri) :
                Runnable {
            override fun run() {
                val filePathFromUri =
                        StorageUtils.getFilePathFromUri(mContext, uri)
                if (filePathFromUri != null) {
                    shareFile(filePathFromUri, type)
                } else {
                    CommonUtils.showToast("分享失败", mContext)
                }
            }
        }

    }


}
