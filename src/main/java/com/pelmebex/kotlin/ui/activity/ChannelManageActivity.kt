/*
 * Runs a channel editor with two four-column grids: the selected channels on top and the other
 * channels below. Tapping a cell moves its channel to the other grid with a short flight
 * animation. Dragging reorders the top grid only, since only that grid has an ItemTouchHelper.
 * Both lists start empty and are filled through the EntityListCallback methods once the presenter
 * is attached. When the activity is destroyed, the final selected list goes to the presenter and
 * is also posted as a TaskGroup on the EventBus.
 */
package com.pelmebex.kotlin.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.lottery.contract.LotteryListView
import app.community.MyListPresenter
import channel.manage.adapter.ChannelManageAdapter
import com.pelmebex.common.widget.RecyclerItemTouchListener
import com.pelmebex.common.widget.g.DragItemTouchCallback
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.doubleball.MainActivity
import com.pelmebex.doubleball.EventBus
import com.pelmebex.kotlin.model.entity.ChannelEntity
import com.pelmebex.kotlin.model.entity.TaskGroup
import com.pelmebex.kotlin.view.callback.EntityListCallback

class ChannelManageActivity : ActivityBase(), EntityListCallback, View.OnClickListener {
    private var compileView: TextView? = null
    private var hintView: TextView? = null
    var channelAdapter: ChannelManageAdapter? = null
    var channelRecycler: RecyclerView? = null
    private var closeView: ImageView? = null
    var changed = false
    var editMode: Boolean = false
    var itemTouchHelper: ItemTouchHelper? = null
    var otherAdapter: ChannelManageAdapter? = null
    var otherRecycler: RecyclerView? = null
    private var presenter: LotteryListView? = null
    private var touchCallback: DragItemTouchCallback? = null
    var vibrator: Vibrator? = null
    private var otherList: ArrayList<ChannelEntity>? = arrayListOf()
    var selectedList: ArrayList<ChannelEntity>? = arrayListOf()
    /**
     * Keeps the hint and button texts in step with editMode, so it runs once during setup and
     * again on every toggle.
     */
    private fun toggleHeaderState() {
        if (editMode) {
            hintView?.text = getString(R.string.drag_sort)
            compileView?.text = "完成"
        } else {
            hintView?.text = getString(R.string.into_channel)
            compileView?.text = "编辑"
        }
    }

    /**
     * Flips editMode and pushes it into the selected-list adapter, then asks for a full rebind so
     * every visible cell redraws in the new mode.
     */
    private fun switchEditMode() {
        editMode = !editMode
        toggleHeaderState()
        channelAdapter?.setEditMode(editMode)
        channelAdapter?.notifyDataSetChanged()
    }

    /**
     * Guards flyItemToList so that only one move runs at a time.
     */
    private var animating = false
    private fun setupListeners() {
        toggleHeaderState()
        channelRecycler?.addOnItemTouchListener(RecyclerItemTouchListener(this, object : RecyclerItemTouchListener.ItemTouchCallback {
            override fun onItemClick(view: View, position: Int, childViewViewHolder: RecyclerView.ViewHolder) {
                if (editMode) {
                    // Moves out of the top grid stop while it holds exactly two entries, and
                    // position 0 never moves. With three entries, tapping position 2 moves it and
                    // leaves two, and the next tap shows the toast instead.
                    if (selectedList?.size == 2) {
                        CommonUtils.showToast("至少保留一个额外标签", this@ChannelManageActivity)
                    } else if (position != 0) {
                        flyItemToList(view, position, channelAdapter!!, otherAdapter!!, otherRecycler!!, 0)
                    }
                } else {
                    // Outside edit mode a tap saves the selection with the tapped index, then
                    // opens the social tab of MainActivity. `changed` is sent as the TaskGroup's enabled flag in
                    // onDestroy.
                    finish()
                    changed = true
                    ChannelEntity.setSelectedIndex(selectedList, position)
                    val intent = Intent(this@ChannelManageActivity, MainActivity::class.java)
                    intent.putExtra("tab_name_to_select", "social")
                    startActivity(intent)
                }
            }

            override fun onItemLongClick(view: View, position: Int, childViewViewHolder: RecyclerView.ViewHolder) {
                // Position 0 can't be dragged, matching the tap rule that keeps it in place.
                if (position != 0) {
                    vibrator?.vibrate(50)
                    if (!editMode) {
                        switchEditMode()
                    }
                    // The drag starts from a runnable posted 50 ms later, so it begins after this
                    // callback returns and after switchEditMode has requested the rebind.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            itemTouchHelper?.startDrag(childViewViewHolder)
                        }
                    }, 50)
                }
            }
        }))
        otherRecycler?.addOnItemTouchListener(RecyclerItemTouchListener(this, object : RecyclerItemTouchListener.ItemTouchCallback {
            override fun onItemClick(view: View?, position: Int, holder: RecyclerView.ViewHolder?) {
                // Taps on the lower grid move the channel up whether or not edit mode is on, and
                // pass targetIndex 1 instead of 0.
                flyItemToList(view, position, otherAdapter!!, channelAdapter!!, channelRecycler!!, 1)
            }

            override fun onItemLongClick(view: View?, position: Int, holder: RecyclerView.ViewHolder?) {}
        }))
    }

    /**
     * The presenter is attached before the views exist. showEmpty is called only after the
     * adapters and listeners are set up, so any later list callbacks have adapters to update.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_channel_manage)
        presenter = MyListPresenter()
        presenter?.attachView(this)
        initViews()
        setupListeners()
        presenter?.showEmpty()
    }

    override fun onDestroy() {
        super.onDestroy()
        // selectedList at this point reflects every move and drag made on this screen, because
        // both adapters were built on the activity's own lists.
        presenter?.showLotteries(selectedList!!)
        val taskGroup = TaskGroup()
        taskGroup.enabled = changed
        taskGroup.items = selectedList
        EventBus.getInstance().post(taskGroup)
    }

    /**
     * Sizes the window to the full width and to the screen height minus 30 dp, then wires both
     * grids. The two grids share the spacing and the four-column layout, but only the top one gets
     * drag support.
     */
    fun initViews() {
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        val attr = this.window.attributes
        attr.height = CommonUtils.getScreenHeight(this) - resources.getDimensionPixelOffset(R.dimen.dimens_30_dp)
        attr.width = WindowManager.LayoutParams.MATCH_PARENT
        this.window.attributes = attr

        closeView = findViewById(R.id.iv_close)
        hintView = findViewById(R.id.tv_hint)
        compileView = findViewById(R.id.tv_compile)
        channelRecycler = findViewById(R.id.recyclerView)
        otherRecycler = findViewById(R.id.other_recyclerView)

        //设置推荐列表
        channelAdapter = ChannelManageAdapter(this, selectedList)
        val gridLayoutManager = GridLayoutManager(this, 4)
        channelRecycler?.layoutManager = gridLayoutManager
        touchCallback = DragItemTouchCallback(channelAdapter)
        itemTouchHelper = ItemTouchHelper(touchCallback!!)
        itemTouchHelper?.attachToRecyclerView(channelRecycler)

        channelRecycler?.addItemDecoration(SpacingDecoration(resources.getDimensionPixelOffset(R.dimen.dimens_9_dp)))
        channelRecycler?.adapter = channelAdapter
        channelRecycler?.isNestedScrollingEnabled = false
        channelRecycler?.itemAnimator = DefaultItemAnimator()

        //其他频道
        otherRecycler?.isNestedScrollingEnabled = false
        otherAdapter = ChannelManageAdapter(this, otherList)
        val otherGridManager = GridLayoutManager(this, 4)
        otherRecycler?.layoutManager = otherGridManager
        otherRecycler?.addItemDecoration(SpacingDecoration(resources.getDimensionPixelOffset(R.dimen.dimens_9_dp)))
        otherRecycler?.adapter = otherAdapter
        otherRecycler?.itemAnimator = DefaultItemAnimator()

        closeView?.setOnClickListener(this)
        compileView?.setOnClickListener(this)
    }

    /**
     * A placeholder entity is added to the target first, so a cell exists at the target's end and
     * its window position can serve as the flight's endpoint. Fifty ms later the real entity is
     * read from the source and removed there, and the flight starts. For example, a target with 5
     * items grows to 6, lastIndex becomes 5, and child 5 gives endLoc. The start point is the name
     * TextView's location, not the whole cell's.
     */
    private fun flyItemToList(
        view: View?,
        position: Int,
        from: ChannelManageAdapter,
        to: ChannelManageAdapter,
        toRecycler: RecyclerView,
        targetIndex: Int) {
        // This is set as soon as a move begins, and cleared when its animation ends.
        if (animating) {
            return
        }
        animating = true
        // The snapshot is taken before the source item is removed, so the flying image shows the
        // tapped cell.
        val imageView = snapshotView(view!!)
        val textView = view.findViewById<TextView>(R.id.tv_channel_name)
        val loc = IntArray(2)
        textView.getLocationInWindow(loc)
        to.addItem(ChannelEntity())
        Handler().postDelayed(object : Runnable {
            override fun run() {
                val endLoc = IntArray(2)
                val lastIndex = to.items!!.size - 1
                val toView = toRecycler.getChildAt(lastIndex)
                toView?.getLocationInWindow(endLoc)
                val entity = from.getItem(position)
                startFlightAnimation(imageView, loc, endLoc, entity, to, targetIndex)
                from.removeItem(position)
            }
        }, 50)
    }

    /**
     * Rebuilds the drawing cache from scratch so the image is current. It then wraps a bitmap made
     * from the cache in a new ImageView and turns the cache off again.
     */
    private fun snapshotView(view: View): ImageView {
        view.destroyDrawingCache()
        view.isDrawingCacheEnabled = true
        val cache = view.drawingCache
        val bitmap = Bitmap.createBitmap(cache)
        view.isDrawingCacheEnabled = false
        val imageView = ImageView(this)
        imageView.setImageBitmap(bitmap)
        return imageView
    }

    /**
     * Places the snapshot in a fresh overlay over the window and slides it from startLocation to
     * endLocation over 300 ms. fillAfter is false, so the image does not stay at the end point.
     */
    private fun startFlightAnimation(
        view: View,
        startLocation: IntArray,
        endLocation: IntArray,
        entity: ChannelEntity,
        target: ChannelManageAdapter,
        targetIndex: Int) {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val decorView = this.createOverlayLayer()
        attachAtPosition(decorView, view, location)
        val animation = TranslateAnimation(startLocation[0].toFloat(), endLocation[0].toFloat(), startLocation[1].toFloat(), endLocation[1].toFloat())
        animation.duration = 300
        val animationSet = AnimationSet(true)
        animationSet.fillAfter = false
        animationSet.addAnimation(animation)
        view.startAnimation(animationSet)
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}

            // Cleanup order matters here. The snapshot and its overlay leave the decor view before
            // the placeholder is swapped for the real entity. Only then is animating cleared,
            // which lets the next tap through.
            override fun onAnimationEnd(animation: Animation) {
                decorView.removeView(view)
                (window.decorView as ViewGroup).removeView(decorView)
                target.replaceLastItem(entity, targetIndex)
                animating = false
            }

            override fun onAnimationStart(animation: Animation) {
                animating = true
            }
        })
    }

    /**
     * Positions the view inside a LinearLayout overlay by using loc as its left and top margins,
     * and returns the same view.
     */
    private fun attachAtPosition(decorView: ViewGroup, view: View?, loc: IntArray): View {
        val pos = loc
        val x = pos[0]
        val y = pos[1]
        decorView.addView(view)
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.leftMargin = x
        lp.topMargin = y
        view?.layoutParams = lp
        return view!!
    }

    /**
     * Adds a full-size LinearLayout to the window's decor view to host the flying snapshot. The
     * caller must remove it from the decor view when the flight ends.
     */
    private fun createOverlayLayer(): ViewGroup {
        val decorView = window?.decorView as ViewGroup
        val framLayout = LinearLayout(this)
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        framLayout.layoutParams = lp
        decorView.addView(framLayout)
        return framLayout
    }

    override fun onClick(view: View?) {
        val id = view?.id
        when (id) {
            R.id.iv_close -> {
                finish()
            }

            R.id.tv_compile -> {
                switchEditMode()
            }
        }
    }

    override fun onEntitiesLoaded(list: ArrayList<ChannelEntity>) {
        // Loaded entries append to selectedList and are then handed to the presenter through
        // appendLotteries.
        selectedList?.addAll(list)
        channelAdapter?.notifyDataSetChanged()
        presenter?.appendLotteries(list)
    }

    override fun onEntitiesAppended(allList: ArrayList<ChannelEntity>) {
        // The other list is filled only while it is empty, so any later call is ignored and does
        // not add duplicates.
        if (otherList?.size == 0) {
            otherList?.addAll(allList)
            otherAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Adds a left gap of the given size before each grid cell, with zero on the other three sides.
     */
    class SpacingDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.left = space
        }
    }
}
