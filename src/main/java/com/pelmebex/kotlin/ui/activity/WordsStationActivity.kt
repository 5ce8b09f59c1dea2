/*
 * Shows a list of marketing phrases fetched from the server, each with an icon, title, text and
 * picture. It lets the user enlarge a picture, or copy the text and save the picture before
 * opening an external app. onCreate builds the presenter, title, list and photo overlay in that
 * order. The nested presenter requests the list and reports back through the ViewController
 * interface, filling the shared items list that the nested adapter binds. A picture tap goes to
 * the shared ImageWatcher on API 11 and up, or otherwise through BitmapCallback to the activity's
 * photoView, which the scale animations reveal and remove while photoVisible tracks the overlay.
 */
package com.pelmebex.kotlin.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.pelmebex.common.adapter.base.BaseViewHolder
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter
import com.pelmebex.common.util.CollectionUtil
import com.pelmebex.common.util.ResourceUtil
import com.pelmebex.common.widget.imagewatcher.ImageWatcher
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.net.ApiUrlBuilder
import com.pelmebex.core.net.MasterRankApi
import com.pelmebex.core.net.RequestSpec
import com.pelmebex.core.net.ResponseListener
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.util.StorageUtils
import com.pelmebex.core.view.HeadPortraitView
import com.pelmebex.core.view.StateViewController
import com.pelmebex.view.ViewController
import app.base.Presenter
import app.lottery.stats.ImageWatcherHelper

import kotlinx.android.synthetic.main.activity_gif_station.*

import org.json.JSONArray
import org.json.JSONObject

import uk.co.senab.photoview.PhotoViewAttacher

import java.util.Locale

/**
 * 营销佳句
 */

class WordsStationActivity : ActivityBase(), ViewController<Any>, BitmapCallback {

    private var recyclerView: XRecyclerView? = null
    private var presenter: StationPresenter? = null
    private var adapter: StationAdapter? = null
    /**
     * Built once in initPhotoView and reused; every user recreates it on demand if it is still
     * null.
     */
    private var showAnimation: AnimationSet? = null
    private var hideAnimation: AnimationSet? = null
    /**
     * Becomes true only when the show animation ends and false only when the hide animation ends,
     * so during an animation it still holds the previous state.
     */
    private var photoVisible: Boolean = false
    /**
     * The same list instance is handed to the adapter, so handleError refills it in place and
     * notifies rather than creating a new adapter.
     */
    private var items: ArrayList<StationItem>? = ArrayList()
    /**
     * Duration in milliseconds shared by both scale animations.
     */
    private val animDuration = 200L

    private fun createShowAnimation(): AnimationSet {
        val animationSet = AnimationSet(true)
        // Grows from half size to full size, pivoting on the view's own centre (0.5, 0.5 relative
        // to itself).
        val scaleAnimation = ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = animDuration
        animationSet.addAnimation(scaleAnimation)
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                // The black backdrop and the visible flag are applied only after the grow
                // finishes.
                photoView.setBackgroundColor(ResourceUtil.getColorById(R.color.black))
                photoView.visibility = View.VISIBLE
                photoVisible = true
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        return animationSet
    }

    private fun createHideAnimation(): AnimationSet {
        val animationSet = AnimationSet(true)
        // Shrinks from full size to nothing around the view's centre.
        val scaleAnimation = ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = animDuration
        animationSet.addAnimation(scaleAnimation)
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

                // Dropping the black backdrop at the start lets the list show through while the
                // image shrinks.
                photoView.setBackgroundColor(ResourceUtil.getColorById(R.color.transparent))
            }

            override fun onAnimationEnd(animation: Animation) {

                // GONE after the shrink, so the overlay no longer takes taps or layout space.
                photoView.visibility = View.GONE
                photoVisible = false
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        return animationSet
    }

    private fun initAdapter() {
        // Starts the asynchronous request before the adapter exists. The response arrives later
        // through handleError, which reaches the adapter only through null-safe calls.
        presenter?.loadSalesTalk()
        adapter = StationAdapter(this, items)
        // The activity is the BitmapCallback that the adapter uses for picture taps below API 11.
        adapter?.setListener(this)
    }

    private fun initRecyclerView() {
        initAdapter()
        recyclerView = listView.recyclerViewWithTips.recyclerView
        recyclerView?.layoutManager = LinearLayoutManager(this)
        // The list is a single fixed page, with pull-to-refresh and load-more both turned off.
        recyclerView?.setPullRefreshEnabled(false)
        recyclerView?.setLoadingMoreEnabled(false)
        recyclerView?.setNoMore(true)
        recyclerView?.setHomeStyle(false)
        recyclerView?.setRefreshProgressStyle(-1)
        recyclerView?.adapter = adapter
    }

    private fun initPhotoView() {
        showAnimation = createShowAnimation()
        hideAnimation = createHideAnimation()

        photoView.setOnPhotoTapListener(object : PhotoViewAttacher.OnPhotoTapListener {
            // Tapping the enlarged photo restores the title and shrinks the overlay away;
            // photoVisible turns false only when the shrink ends.
            override fun onPhotoTap(view: View, x: Float, y: Float) {
                setTitleVisible()
                if (hideAnimation == null) {
                    hideAnimation = createHideAnimation()
                }
                photoView.startAnimation(hideAnimation)
            }
        })
    }

    private fun initPresenter() {
        presenter = StationPresenter().apply {
            // Must run before initRecyclerView, because loadSalesTalk delivers its results only to
            // an attached view.
            attachView(this@WordsStationActivity)
        }
    }

    private fun initTitle() {
        setTitleVisible()
        setTitleText("营销佳句")
    }

    /**
     * The ViewController hooks map onto the base activity's progress dialog.
     */
    override fun dismiss() {
        hideProgressDialog()
    }

    override fun refresh() {
        showProgressDialog()
    }

    override fun onBackPressed() {
        // From API 11 up, back goes first to an existing ImageWatcher. If handleBackPressed
        // returns false it did not take the press, so the activity handles it normally. Below API
        // 11, an open photo overlay is hidden instead of leaving the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            var watcher = ImageWatcherHelper.watcher
            if (watcher == null) {
                super.onBackPressed()
            } else {
                if (!watcher.handleBackPressed()) {
                    super.onBackPressed()
                }
            }
        } else {
            if (photoVisible) {
                setTitleVisible()
                if (hideAnimation == null) {
                    hideAnimation = createHideAnimation()
                }
                photoView.startAnimation(hideAnimation)
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        pageName = "营销佳句页面"
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gif_station)
        initPresenter()
        initTitle()
        initRecyclerView()
        initPhotoView()
    }

    override fun onDestroy() {
        // Once detached, the presenter's view calls become no-ops, so a response arriving after
        // destruction does not touch this activity.
        presenter?.detachView()
        super.onDestroy()
        ImageWatcherHelper.release(this)
    }

    fun getPresent(): StationPresenter? {
        return presenter
    }

    /**
     * Receives the parsed list from the presenter's success path. An empty list shows the empty
     * state and leaves the previous items in place. A non-empty list replaces the contents of the
     * shared list and shows the recycler view. Data that is not an ArrayList is ignored.
     */
    override fun handleError(code: Int, data: Any?, extra: Any?) {
        if (data is ArrayList<*>) {
            if (CollectionUtil.isNullOrEmpty(data)) {
                listView?.statusLayout?.viewStatusManager?.showEmpty("")
            } else {
                items?.clear()
                items?.addAll(data as ArrayList<StationItem>)
                adapter?.notifyDataSetChanged()
                listView.showRecyclerView()
            }
        }
    }

    /**
     * Receives the presenter's error path. updateState gets the current items plus a retry
     * listener that sends the request again through the presenter.
     */
    override fun handleMessage(code: Int, data: Any?, extra: Any?) {
        listView.updateState(items!!, false, "", data, object : StateViewController.RetryListener {
            override fun onRetry() {
                getPresent()?.loadSalesTalk()
            }
        })
    }


    override fun getContext2(): Context {
        return this
    }

    /**
     * Below-API-11 display path: hide the title, set the bitmap and start the grow. The view is
     * made visible immediately so the animation can be seen, while photoVisible turns true only at
     * the animation end.
     */
    override fun onBitmapLoaded(bitmap: Bitmap) {
        if (bitmap != null) {
            setTitleGone()
            if (showAnimation == null) {
                showAnimation = createShowAnimation()
            }
            photoView?.setImageBitmap(bitmap)
            photoView.startAnimation(showAnimation)
            photoView?.visibility = View.VISIBLE
        }
    }

    /**
     * Holds one list row; every field defaults to an empty string.
     */
    class StationItem {

        var icon = ""
        var title = ""
        var text = ""
        var pic = ""

        companion object {
            /**
             * A null json yields an item whose fields are all empty. When json is present, a
             * missing icon or title falls back to fixed defaults, and a missing text or pic
             * becomes an empty string. For example, {"title":"a"} gives title "a", the default
             * icon, and empty text and pic.
             */
            fun parse(json: JSONObject?): StationItem {
                var item = StationItem()
                json?.let {
                    item.icon = it.optString("icon", "http://img.example/20160907/28030602bee99ca82c589f9a6a37ab10.jpg")
                    item.title = it.optString("title", "小助手")
                    item.text = it.optString("text")
                    item.pic = it.optString("pic")
                }
                return item
            }
        }
    }

    class StationPresenter : Presenter<ViewController<Any>> {

        private var view: ViewController<Any>? = null

        /**
         * On success, reads the "data" array into StationItems and hands them to the view's
         * handleError. On failure, passes the code and data to the view's handleMessage.
         */
        fun loadSalesTalk() {
            val requestUrl = String.format(Locale.CHINA, ApiUrlBuilder.getInstance().buildUrl("v6/lotteryshop/salestalk"))
            val requestSpec = RequestSpec()
            requestSpec.url = requestUrl
            requestSpec.requestMethod = 0
            requestSpec.responseListener = object : ResponseListener {
                override fun onError(code: Int, data: Any?, extra: Any?): Boolean {
                    view?.handleMessage(code, data, extra)
                    return false
                }

                override fun onSuccess(code: Int, data: Any?, extra: Any?) {
                    if (data is JSONObject) {
                        var itemList = ArrayList<StationItem>()
                        // A missing or non-array "data" becomes an empty array, so the view
                        // receives an empty list and shows its empty state.
                        val array = data.optJSONArray("data") ?: JSONArray()
                        (0..array.length()-1).map {
                            array.getJSONObject(it)
                        }.forEach {
                            itemList.add(StationItem.parse(it))
                        }
                        view?.handleError(code, itemList, extra)
                    }
                }
            }
            MasterRankApi.getInstance().makeRequest(requestSpec)
        }

        override fun attachView(view: ViewController<Any>?) {
            this.view = view
        }

        override fun detachView() {
            view = null
        }
    }

    class StationAdapter(private val context: Context, list: ArrayList<StationItem>?) : ItemRecyclerAdapter<StationItem>(context, list) {
        /**
         * Set by the activity. While it is null, picture taps below API 11 do nothing.
         */
        private var listener: BitmapCallback? = null
        private var dialog: Dialog? = null

        fun getContext(): Context {
            return context
        }

        fun getListener(): BitmapCallback? {
            return listener
        }

        fun setListener(listener: BitmapCallback) {
            this.listener = listener
        }

        override fun getLayoutRes(fromViewType: Int): Int {
            return R.layout.word_station_list_item
        }

        /**
         * Runs for each bound row. It wires the share button and picture tap, sets the texts and
         * icon, and loads the picture. The listeners are attached again on every bind, so they
         * capture the current holder and item.
         */
        override fun bindItem(holder: BaseViewHolder?, position: Int, item: StationItem?) {
            val imageView = holder?.getImageView(R.id.image)
            holder?.findView<View>(R.id.share)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The share button first opens a confirmation dialog; shareImage runs only for
                    // the OK button, through the && short-circuit.
                    showWechatDialog(getContext(), object : View.OnClickListener {

                        override fun onClick(view: View) {
                            val id = view.id
                            if (id == R.id.btn_ok && !shareImage(holder, imageView)) {
                                dialog?.let {
                                    if(!it.isShowing) {
                                        it.dismiss()
                                    }
                                }
                            } else if (id == R.id.btn_cancel) {
                                dialog?.let {
                                    if(!it.isShowing) {
                                        it.dismiss()
                                    }
                                }
                            }
                        }
                    })
                }
            })
            if (holder != null) {
                holder.findView<View>(R.id.image)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // API 11 and up: opens the tapped picture, by its pic URL, in the shared
                        // watcher. An existing watcher is reused only if it belongs to this
                        // adapter's context. Otherwise getOrCreateWatcher builds one with a no-op
                        // long-press listener, which needs the context to be an Activity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            var imageList = ArrayList<ImageView>()
                            imageList.add(holder.findView(R.id.image))

                            var watcher = ImageWatcherHelper.watcher
                            watcher = if (watcher != null && watcher.activity === getContext()) {
                                ImageWatcherHelper.watcher
                            } else {
                                ImageWatcherHelper.getOrCreateWatcher(getContext() as Activity, ImageWatcher.OnPictureLongPressListener { _, _, _ -> })
                            }
                            if (watcher == null) {
                                return
                            }

                            val imageView = holder.findView(R.id.image) as ImageView
                            watcher.show(imageView, imageList, listOf(item?.pic))
                        } else {
                            // Older path: the image view's drawing cache supplies the bitmap that
                            // goes to the listener.
                            holder.findView<View>(R.id.image)?.isDrawingCacheEnabled = true
                            holder.findView<View>(R.id.image)?.drawingCache?.let {
                                getListener()?.onBitmapLoaded(it)
                            }
                        }
                    }
                })
            }
            holder?.setText(R.id.title, item?.title)
            holder?.setText(R.id.des, item?.text)
            holder?.findView<View>(R.id.icon)?.let {
                (it as HeadPortraitView).setImageUrl(item?.icon)
            }
            val requestBuilder = Glide.with(context).load(item?.pic)
            requestBuilder.placeholder(R.drawable.si_default)
            requestBuilder.error(R.drawable.si_default)
            // SOURCE keeps the original downloaded data in the disk cache.
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE)
            requestBuilder.listener(object : RequestListener<String, GlideDrawable> {
                // Resizes the image view to 180 dp wide while keeping the aspect ratio. For
                // example, an intrinsic size of 360x540 gives scale 2.0 and a height of 270 dp,
                // both converted to pixels. Returning false lets Glide set the drawable itself.
                override fun onResourceReady(resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean, isFromMemoryCache: Boolean): Boolean {
                    resource?.let {
                        val lp = imageView!!.getLayoutParams()
                        val scale = resource.intrinsicWidth / 180.0f
                        lp.width = CommonUtils.dpToPx(getContext(), 180.0f)
                        lp.height = CommonUtils.dpToPx(getContext(), resource.intrinsicHeight / scale)
                        imageView.setLayoutParams(lp)
                    }
                    return false
                }

                override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                    return false
                }
            })
            requestBuilder.into(imageView)
        }

        // 复制文案、保存图片后打开微信，没有图片可分享时返回 true
        private fun shareImage(holder: BaseViewHolder?, imageView: ImageView?): Boolean {
            // Stays true unless the image view yields a drawing-cache bitmap.
            var boo = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setText((holder as BaseViewHolder).getTextView(R.id.des).text)
            }
            imageView?.isDrawingCacheEnabled = true
            // The picture is saved and the external app is launched whatever saveImage returns;
            // false then tells the caller the share went ahead.
            imageView?.drawingCache?.let {bitmap ->
                saveImage(context, bitmap)
                val intent = Intent()
                // Targets the external app's launcher activity explicitly. NEW_TASK lets
                // startActivity run from a context that is not an Activity.
                val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                intent.action = Intent.ACTION_MAIN
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.component = cmp
                context.startActivity(intent)
                boo = false
            }

            return boo
        }

        /**
         * Both buttons run the caller's listener first and then dismiss, so either button closes
         * the dialog.
         */
        private fun showWechatDialog(context: Context, listener: View.OnClickListener?): Dialog {
            val dialog = Dialog(context, R.style.common_dialog)
            dialog.setContentView(R.layout.dialog_goto_wechat)

            val dismissListener = object : View.OnClickListener {
                override fun onClick(v: View) {
                    listener?.onClick(v)
                    dialog.dismiss()
                }
            }
            dialog.findViewById<View>(R.id.btn_ok).setOnClickListener(dismissListener)
            dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener(dismissListener)
            dialog.show()
            return dialog
        }

        /**
         * Returns true only when the bitmap was stored and the media scanner was notified; every
         * failure path shows a toast and returns false.
         */
        private fun saveImage(context: Context?, bitmap: Bitmap?): Boolean {
            if (bitmap != null && context != null) {
                if (!StorageUtils.isExternalStorageAvailable()) {
                    Toast.makeText(context, "请打开存储权限", Toast.LENGTH_SHORT).show()
                    return false
                }
                // The current time in milliseconds makes each saved file name distinct, one per
                // millisecond.
                val albumName = System.currentTimeMillis().toString() + ".jpg"
                val relationDir = "Images"
                val uri = StorageUtils.saveBitmap(context, bitmap, albumName, relationDir, null)
                if (uri == null) {
                    Toast.makeText(context, ResourceUtil.getStringById(R.string.save_error), Toast.LENGTH_SHORT).show()
                    return false
                }
                // The broadcast asks the media scanner to index the new file so that gallery apps
                // list it.
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                intent.data = uri
                context.sendBroadcast(intent)
                Toast.makeText(context, "保存图片成功", Toast.LENGTH_SHORT).show()
                return true
            }
            Toast.makeText(context, ResourceUtil.getStringById(R.string.save_error), Toast.LENGTH_SHORT).show()
            return false
        }
    }
}
