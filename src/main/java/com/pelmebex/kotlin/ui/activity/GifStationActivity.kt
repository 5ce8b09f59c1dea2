/*
 * Shows a four-column grid of image URLs fetched from the server, previews a tapped one in a
 * popup, and shares it to a chosen platform. onCreate attaches a GifStationPresenter to the
 * activity, and the presenter's request parses the response into a list of non-empty URLs. Results
 * come back through handleError, which fills the list the adapter also holds; failures come
 * through handleMessage, which shows a retry state. Popup buttons pass image bytes to saveImage,
 * which writes a file on a worker thread. The main thread then shares the file and records its
 * path, and detachView deletes the recorded files.
 */
package com.pelmebex.kotlin.ui.activity

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.pelmebex.common.adapter.base.BaseViewHolder
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter
import com.pelmebex.common.util.CollectionUtil
import com.pelmebex.common.util.CommonDialogs
import com.pelmebex.common.widget.XRecyclerListWithLoadingView
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.net.ApiUrlBuilder
import com.pelmebex.core.net.MasterRankApi
import com.pelmebex.core.net.RequestSpec
import com.pelmebex.core.net.ResponseListener
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.util.FileUtil
import com.pelmebex.core.util.StorageUtils
import com.pelmebex.core.view.StateViewController
import com.pelmebex.kotlin.view.GifPopupWindow
import com.pelmebex.view.ViewController
import app.base.Presenter
import app.share.ShareContent
import com.common.ExecutorHolder
import org.json.JSONObject
import java.util.ArrayList
import java.util.Locale

class GifStationActivity : ActivityBase(), ViewController<Any>, SelectionListener {

    private var recyclerView: XRecyclerView? = null

    var presenter: GifStationPresenter? = null
        private set

    private var adapter: GifGridAdapter? = null

    /**
     * The adapter is built on this same list instance, so handleError changes it in place instead
     * of replacing it.
     */
    private val gifPaths = ArrayList<String>()

    var popupWindow: GifPopupWindow? = null
        private set

    private fun initPopup() {
        popupWindow = GifPopupWindow(this)
        // The wechat and qq buttons map to platform codes 1 and 3, which shareFile turns back into
        // platform names. With null bytes nothing is saved, but the popup is still dismissed.
        popupWindow?.setListener(object : GifPopupWindow.ImageSelectionListener {
            override fun onImageChosen(v: View, bs: ByteArray?, gif: Boolean?) {
                when (v.id) {
                    R.id.wechat -> {
                        if (bs != null) presenter?.saveImage(bs, 1, gif)
                        popupWindow?.run { if (isShowing) dismiss() }
                    }

                    R.id.qq -> {
                        if (bs != null) presenter?.saveImage(bs, 3, gif)
                        popupWindow?.run { if (isShowing) dismiss() }
                    }

                    R.id.closeBtn -> popupWindow?.run { if (isShowing) dismiss() }
                }
            }
        })
    }

    private fun loadGifList() {
        presenter?.requestFaceSquare()
    }

    private fun initRecyclerView() {
        // The request starts before the adapter exists, so this relies on initPresenter having run
        // first.
        loadGifList()
        val refreshView = findViewById<XRecyclerListWithLoadingView>(R.id.listView)
        recyclerView = refreshView.recyclerViewWithTips.recyclerView
        // Four columns, matching the divide-by-four cell width in GifGridAdapter.bindItem.
        val layoutManager = GridLayoutManager(this@GifStationActivity, 4)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.isNestedScrollingEnabled = false
        recyclerView?.isVerticalScrollBarEnabled = false
        recyclerView?.setPullRefreshEnabled(false)
        recyclerView?.setLoadingMoreEnabled(false)
        adapter = GifGridAdapter(this, gifPaths, this)
        recyclerView?.adapter = adapter
    }

    private fun initPresenter() {
        presenter = GifStationPresenter()
        presenter?.attachView(this)
    }

    private fun initTitle() {
        setTitleVisible()
        setTitleText("表情广场")
    }

    /**
     * The presenter calls this from its request's onError. The current gifPaths and the error data
     * o1 go to the loading view, and retrying repeats the same request.
     */
    override fun handleMessage(i: Int, o1: Any?, o2: Any?) {
        val refreshView = findViewById<XRecyclerListWithLoadingView>(R.id.listView)
        refreshView.updateState(gifPaths, false, "", o1, object : StateViewController.RetryListener {
            override fun onRetry() {
                presenter?.requestFaceSquare()
            }
        })
    }

    /**
     * The presenter's onSuccess calls this with the parsed URL list. An empty list shows the empty
     * state; a non-empty one replaces the grid contents. Data that is not an ArrayList is ignored.
     */
    override fun handleError(code: Int, data: Any?, extObject: Any?) {
        if (data is ArrayList<*>) {
            if (CollectionUtil.isNullOrEmpty(data)) {
                val refreshView = findViewById<XRecyclerListWithLoadingView>(R.id.listView)
                refreshView?.statusLayout?.viewStatusManager?.showEmpty("")
            } else {
                gifPaths.clear()
                gifPaths.addAll(data as ArrayList<String>)
                adapter?.notifyDataSetChanged()
                val refreshView = findViewById<XRecyclerListWithLoadingView>(R.id.listView)
                refreshView.showRecyclerView()
            }
        }
    }

    override fun dismiss() {
        hideProgressDialog()
    }

    override fun refresh() {
        showProgressDialog()
    }

    override fun getContext2(): Context {
        return this
    }

    /**
     * The first back press closes an open popup; only when none is showing does the activity
     * finish.
     */
    override fun onBackPressed() {
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * initPresenter must run before initRecyclerView, because the list load calls the presenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        pageName = "表情广场页面"
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gif_station)
        initPresenter()
        initTitle()
        initRecyclerView()
        initPopup()
    }

    /**
     * The image is cleared and the presenter detached only if the popup is still showing at this
     * point; otherwise neither call runs.
     */
    override fun onDestroy() {
        super.onDestroy()
        popupWindow?.run {
            if (isShowing) {
                dismiss()
                popupWindow?.clearImage()
                presenter?.detachView()
            }
        }
    }

    /**
     * Called by the grid on a tap. The popup is anchored at the bottom centre of R.id.main when it
     * is not already open, and a shown popup just swaps its image.
     */
    override fun onSelected(url: String?, gif: Boolean?) {
        if (popupWindow?.isShowing == false) {
            popupWindow?.showAtLocation(findViewById<RelativeLayout>(R.id.main), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
        popupWindow?.loadImage(url, gif)
    }

    /**
     * Its view is the activity, reached through the ViewController callbacks. savedPaths collects
     * every file shared during the session, so detachView can delete them.
     */
    class GifStationPresenter : Presenter<ViewController<Any>> {

        private var view: ViewController<Any>? = null
        private val savedPaths = ArrayList<String>()

        fun requestFaceSquare() {
            // With no format arguments, the built URL is itself passed as the format string.
            val requestUrl = String.format(Locale.CHINA, ApiUrlBuilder.getInstance().buildUrl("v6/lotteryshop/facesquare"))
            val requestSpec = RequestSpec()
            requestSpec.url = requestUrl
            requestSpec.requestMethod = 0
            requestSpec.responseListener = object : ResponseListener {
                override fun onError(code: Int, data: Any?, extObject: Any?): Boolean {
                    view?.run {
                        handleMessage(code, data, extObject)
                    }
                    return false
                }

                override fun onSuccess(code: Int, data: Any?, extObject: Any?) {
                    if (data is JSONObject) {
                        val gifs = ArrayList<String>()
                        val jObj = data.optJSONArray("data")
                        // Empty entries are skipped, so ["a.gif", "", "b.jpg"] yields indices 0
                        // and 2 and the list [a.gif, b.jpg].
                        for (index in (0 until jObj.length()).filter { TextUtils.isEmpty(jObj.getString(it)) == false }) {
                            val url = jObj.getString(index)
                            gifs.add(url)
                        }
                        view?.handleError(code, gifs, extObject)
                    }
                }
            }
            MasterRankApi.getInstance().makeRequest(requestSpec)
        }

        override fun attachView(view: ViewController<Any>) {
            this.view = view
        }

        /**
         * Deletes each non-empty path recorded by SaveResultTask; savedPaths itself is not
         * cleared.
         */
        override fun detachView() {
            for (path in savedPaths.filter { TextUtils.isEmpty(it) == false }) {
                FileUtil.deleteFile(path, true)
            }
        }

        fun shareFile(filePath: String, platform: Int) {
            // 1 maps to wechat, 3 to qq, and any other code falls back to circle_friend.
            val platformAt = when (platform) {
                1 -> "wechat"
                3 -> "qq"
                else -> "circle_friend"
            }
            CommonDialogs.shareByPlatform(view?.getContext2(), ShareContent(filePath), platformAt)
        }

        fun saveImage(bs: ByteArray?, platform: Int, gif: Boolean?) {
            // A null gif flag skips the save entirely; otherwise the write runs on the shared
            // executor, off the main thread.
            gif?.run { ExecutorHolder.getInstance().executor.execute(SaveImageTask(bs, this, platform)) }
        }

        inner class SaveImageTask(private val bytes: ByteArray?, private val isGif: Boolean, private val platform: Int) : Runnable {

            override fun run() {
                // This runs on an ExecutorHolder worker. It exits quietly when there are no bytes
                // or no view is attached.
                val bytes = bytes ?: return
                // The attached view is read when the task runs, not when it was queued.
                val view = view ?: return
                if (view.getContext2() == null) return
                if (StorageUtils.isExternalStorageAvailable()) {
                    // The name is the current millisecond count followed by sharepic and .gif or
                    // .jpg, for example <millis>sharepic.gif.
                    val filename = "${System.currentTimeMillis()}sharepic${if (isGif) ".gif" else ".jpg"}"
                    val uri = StorageUtils.saveImage(view.getContext2(), bytes, StorageUtils.ImageTypeEnum.GIF, filename, "Images", null)
                    if (uri == null) {
                        CommonUtils.showToast("保存图片失败", view.getContext2())
                    } else {
                        // Sharing and recording the path happen on the main looper through
                        // SaveResultTask.
                        Handler(Looper.getMainLooper()).post(SaveResultTask(uri))
                    }
                } else {
                    CommonUtils.showToast("分享失败，请开启文件保存权限", view.getContext2())
                }
            }

            /**
             * Resolves the saved URI to a file path, opens the share dialog for the captured
             * platform, and then adds the path to savedPaths for later deletion.
             */
            inner class SaveResultTask(private val uri: Uri) : Runnable {
                override fun run() {
                    val filePath = StorageUtils.getFilePathFromUri(view?.getContext2(), uri)
                    if (filePath != null) {
                        shareFile(filePath, platform)
                        savedPaths.add(filePath)
                    } else {
                        CommonUtils.showToast("保存图片失败", view?.getContext2())
                    }
                }
            }
        }
    }

    /**
     * The list is force-unwrapped, so a null list throws at construction.
     */
    class GifGridAdapter(private val context: Context, list: ArrayList<String>?, val listener: SelectionListener) : ItemRecyclerAdapter<String>(context, list!!) {
        override fun getLayoutRes(position: Int): Int {
            return R.layout.gif_station_grad_item
        }

        override fun bindItem(holder: BaseViewHolder?, position: Int, bean: String?) {
            // Empty URLs get no image load and no click listener.
            if (!TextUtils.isEmpty(bean)) {
                val imageView = holder?.getImageView(R.id.imageView)
                val lp = imageView?.layoutParams
                // The cell is square: screen width minus 75dp, split four ways. For example, a
                // 1080px screen where 75dp is 225px gives (1080 − 225) / 4 = 213.75, truncated to
                // 213.
                val width = ((CommonUtils.getScreenWidth(context as Activity) - CommonUtils.dpToPx(context, 75f)) / 4f).toInt()
                lp?.width = width
                lp?.height = width
                // GIF detection checks only the exact suffixes GIF and gif, so a URL ending in Gif
                // loads as a still image.
                if (bean?.endsWith("GIF") == true || bean?.endsWith("gif") == true) {
                    // GIFs load as animations with their source data disk-cached; other URLs load
                    // as plain images. Both show si_default while loading and on error.
                    Glide.with(context as Activity?)
                            .load(bean)
                            .asGif()
                            .placeholder(R.drawable.si_default)
                            .error(R.drawable.si_default)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(imageView)
                } else {
                    Glide.with(context as Activity?)
                            .load(bean)
                            .placeholder(R.drawable.si_default)
                            .error(R.drawable.si_default)
                            .into(imageView)
                }
                holder?.rootView?.setOnClickListener {
                    // The tap passes the same suffix-based gif flag used for loading, and
                    // saveImage later relies on it.
                    listener.onSelected(bean, bean?.endsWith("GIF") == true || bean?.endsWith("gif") == true)
                }
            }
        }
    }
}
