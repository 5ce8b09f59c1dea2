/*
 * Shows a list of posters picked by the intent's "type" extra, fills them with station details
 * from ShopInfoPresenter, and previews a poster bitmap full screen in photoView. onCreate runs
 * initView, which builds the items, the PosterAdapter and the presenter; onResume then asks the
 * presenter for shop data. handleError takes obj1 as a KeyInfo and pushes it into every item,
 * while handleMessage pushes a blank KeyInfo instead. The adapter hands a bitmap back through
 * onBitmapLoaded, which hides the title and scales the preview in; a photo tap or Back hides it
 * and brings the title back.
 */
package com.pelmebex.kotlin.ui.activity

import android.content.Context
import android.content.Intent
import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import app.shop.presenter.ShopInfoPresenter
import app.station.PosterAdapter
import com.pelmebex.common.lotteryopen.LotteryItem
import com.pelmebex.common.util.ResourceUtil
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.kotlin.model.entity.ImageHolder
import com.pelmebex.kotlin.model.entity.KeyInfo
import com.pelmebex.kotlin.model.entity.LotteryStationPoster
import com.pelmebex.kotlin.model.entity.LotteryStationPoster2
import com.pelmebex.kotlin.model.entity.StationPoster
import com.pelmebex.view.SuccessCallback
import com.pelmebex.view.ViewController
import kotlinx.android.synthetic.main.lottery_station_poster_activity.*
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener
import java.util.ArrayList

/**
 * Acts as the presenter's view, as the adapter's bitmap receiver, and as a SuccessCallback whose
 * success() redraws the list.
 */
class LotteryStationPosterActivity : ActivityBase(), ViewController<Any>, SuccessCallback<Activity>, BitmapCallback {
    /**
     * Holds the last KeyInfo pushed into the items; while it is null, openStationInfo sends empty
     * strings.
     */
    private var stationInfo: KeyInfo? = null
    private var presenter: ShopInfoPresenter? = null
    private var recyclerView: XRecyclerView? = null
    /**
     * Assigned in initView; handleMessage checks isInitialized so it does not throw if it runs
     * before then.
     */
    private lateinit var items: ArrayList<ImageHolder>
    private var adapter: PosterAdapter? = null
    /**
     * Both animations are built in onCreate and also built on first use if still null, so each is
     * reused rather than recreated per tap.
     */
    private var showAnimation: AnimationSet? = null
    private var hideAnimation: AnimationSet? = null
    private val animDuration = 200L

    /**
     * Grows the preview from half to full size around its centre over animDuration; the black
     * backdrop is set only when the growth ends.
     */
    private fun createShowAnimation(): AnimationSet {
        val animationSet = AnimationSet(true)
        val scale = ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f)
        scale.duration = animDuration
        animationSet.addAnimation(scale)
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                photoView.setBackgroundColor(ResourceUtil.getColorById(R.color.black))
                photoView.visibility = View.VISIBLE
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        return animationSet
    }

    /**
     * Shrinks the preview to nothing around its centre; the backdrop clears at the start so only
     * the image shrinks, and the view is GONE at the end so it stops taking taps.
     */
    private fun createHideAnimation(): AnimationSet {
        val animationSet = AnimationSet(true)
        val scale = ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f)
        scale.duration = animDuration
        animationSet.addAnimation(scale)
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                photoView.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation?) {
                photoView.setBackgroundColor(ResourceUtil.getColorById(R.color.transparent))
            }
        })
        return animationSet
    }


    fun initView() {
        setTitleVisible()
        items = arrayListOf()
        // A missing "type" reads as 0; any value other than 0, 1 or 2 leaves the list empty.
        if (intent.getIntExtra("type", 0) == 0) {
            setTitleText("专属海报")
            items.addAll(LotteryStationPoster2.createPosters(this))
        } else if (intent.getIntExtra("type", 0) == 1) {
            setTitleText("中奖喜报")
            val path = intent.getStringExtra("path")
            items.addAll(LotteryStationPoster.createPosters(this, path))
        } else if (intent.getIntExtra("type", 0) == 2) {
            setTitleText("开奖海报")
            val list = intent.getSerializableExtra("list") as ArrayList<LotteryItem>
            items.addAll(StationPoster.createPosters(this, list))
        }
        adapter = PosterAdapter(this, items)
        adapter?.setBitmapCallback(this)
        for (i in (0 until items.size)) {
            items[i].onRecycle()
        }
        presenter = ShopInfoPresenter()
        presenter?.attachView(this)

        // The posters are a fixed list, so pull-to-refresh and load-more are turned off.
        recyclerView = xLoadingView.recyclerViewWithTips.recyclerView
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.setPullRefreshEnabled(false)
        recyclerView?.setLoadingMoreEnabled(false)
        recyclerView?.setNoMore(true)
        recyclerView?.setHomeStyle(false)
        recyclerView?.setRefreshProgressStyle(-1)
        recyclerView?.setAdapter(adapter)
        xLoadingView.showRecyclerView()

        // A marquee scrolls only on a single-line, selected TextView; tapping the banner opens the
        // station details screen.
        headTextView.setSingleLine(true)
        headTextView.text = resources.getText(R.string.station_not_finish)
        headTextView.ellipsize = TextUtils.TruncateAt.MARQUEE
        headTextView.isSelected = true
        headTextView.isFocusable = true
        headTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                openStationInfo()
            }
        })
        // Tapping the preview restores the title and plays the hide animation; the view only
        // becomes GONE when that animation ends.
        photoView.setOnPhotoTapListener(object : OnPhotoTapListener {
            override fun onPhotoTap(view: View?, x: Float, y: Float) {
                setTitleVisible()
                if (hideAnimation == null) {
                    hideAnimation = createHideAnimation()
                }
                photoView.startAnimation(hideAnimation)
            }
        })
    }

    /**
     * Forwards the four KeyInfo fields; each falls back to an empty string while no info has
     * arrived.
     */
    fun openStationInfo() {
        val intent = Intent(this, LotteryStationInfoActivity::class.java)
        intent.putExtra("name", stationInfo?.first ?: "")
        intent.putExtra("phone", stationInfo?.second ?: "")
        intent.putExtra("address", stationInfo?.third ?: "")
        intent.putExtra("qrcode", stationInfo?.fourth ?: "")
        startActivity(intent)
    }

    /**
     * Back first closes an open preview, with no animation, and only leaves the screen when no
     * preview is showing.
     */
    override fun onBackPressed() {
        if (photoView.visibility == View.VISIBLE) {
            setTitleVisible()
            photoView.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lottery_station_poster_activity)
        initView()
        showAnimation = createShowAnimation()
        hideAnimation = createHideAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    /**
     * The data is requested on every resume, not just once, so the banner and posters follow the
     * latest station info.
     */
    override fun onResume() {
        super.onResume()
        presenter?.loadShopMessage()
    }

    override fun refresh() {
    }

    override fun dismiss() {
    }

    override fun getContext2(): Context {
        return this
    }

    override fun success() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * The banner stays visible while the info is incomplete; its visibility is updated even when
     * the info itself has not changed.
     */
    override fun handleError(what: Int, obj1: Any?, obj2: Any?) {
        val info = obj1 as KeyInfo
        if (info.isComplete()) {
            headTextView.visibility = View.GONE
        } else {
            headTextView.visibility = View.VISIBLE
        }
        // Nothing to update when the station info is unchanged
        if (stationInfo?.matches(info) == true) {
            return
        }
        // Each item gets the new info; success() is what redraws the list.
        stationInfo = info
        for (item in items) {
            item.setInfo(stationInfo!!)
        }
    }

    /**
     * Passes the values to the base onError, then replaces any earlier info with a blank KeyInfo
     * and pushes that into the items.
     */
    override fun handleMessage(what: Int, obj1: Any?, obj2: Any?) {
        super.onError(what, obj1, obj2)
        val info = KeyInfo()
        stationInfo = info
        if (::items.isInitialized) {
            for (item in items) {
                item.setInfo(stationInfo!!)
            }
        }
    }

    /**
     * Hides the title so the preview fills the screen; visibility is set right away, and the
     * animation's end handler also sets the black backdrop.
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
}
