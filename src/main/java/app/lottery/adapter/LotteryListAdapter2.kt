/*
 * Adapts a mixed list to a RecyclerView: add-attention rows, dividers, section headers and lottery
 * rows, where rows with a previous result get an extra result area. In selectable mode, tapping a
 * lottery row toggles it, capped at 8 selected rows. Each item's selectState flag holds the
 * selection, and the selectedAmounts list of config keys mirrors it; both are shared by binding,
 * the click handlers and save/load. loadSelectedItems restores the keys from PrefsHelper as JSON
 * and flags the matching items. saveSelectedItems rebuilds the keys from the flags before writing
 * them back.
 */
package app.lottery.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.pelmebex.common.fragment.AddAttentionFragment
import com.pelmebex.common.lotteryopen.LotteryItem
import com.pelmebex.common.lotteryopen.SectionItem
import com.pelmebex.core.R
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.util.PrefsHelper
import com.pelmebex.core.view.FlowLayout
import com.pelmebex.core.view.LotteryResultView2
import mango.common.navigation.MultiTabActivity
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Holds inputData by reference, not a copy, so later changes to the caller's list appear after a
 * notify call; a null list shows zero rows.
 */
class LotteryListAdapter2(private val context: Context?, private val isSelectable: Boolean, inputData: ArrayList<Any>?) : RecyclerView.Adapter<LotteryListAdapter2.LotteryViewHolder>() {

    private val inflater: LayoutInflater
    private var data: ArrayList<Any>?
    private var selectedAmounts: ArrayList<String>? = null

    init {
        this.inflater = LayoutInflater.from(context)
        // The empty list is replaced on the next line, so a null inputData leaves data null;
        // getItemCount and the save/load paths guard against that.
        data = ArrayList()
        this.data = inputData
        selectedAmounts = ArrayList()
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    /**
     * Order matters: the two sentinels are matched by identity first. A row counts as a section
     * only when its class is exactly SectionItem, so a subclass falls through. A LotteryItem
     * becomes TYPE_F3D only when previousResult is non-null; any other object becomes TYPE_NORMAL.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data!![position] === ADD_ATTENTION_SYMBOL) {
            TYPE_ADD_ATTENTION
        } else if (data!![position] === divider_flag) {
            TYPE_DIVIDER
        } else if (data!![position].javaClass == SectionItem::class.java) {
            TYPE_SECTION
        } else if (data!![position] is LotteryItem && (data!![position] as LotteryItem).previousResult != null) {
            TYPE_F3D
        } else {
            TYPE_NORMAL
        }
    }

    fun getContext(): Context? {
        return context
    }

    /**
     * Reads the per-item selectState flags, not selectedAmounts, so items without a config key are
     * still returned when flagged.
     */
    fun getSelectedItems(): ArrayList<LotteryItem> {
        val items = ArrayList<LotteryItem>()
        if (data != null) {
            for (item in data!!.filter { it is LotteryItem && it.selectState == 1 }) {
                items.add(item as LotteryItem)
            }
        }
        return items
    }


    /**
     * Every view type gets its own layout; the holder looks up all ids, and the ones a layout
     * lacks stay null.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LotteryViewHolder {
        var view = when (viewType) {
            TYPE_SECTION -> inflater.inflate(R.layout.list_entry_lottery_section, parent, false)
            TYPE_F3D -> inflater.inflate(R.layout.list_entry_lottery_f3d_item, parent, false)
            TYPE_ADD_ATTENTION -> inflater.inflate(R.layout.list_entry_add_attention_layout, parent, false)
            TYPE_DIVIDER -> inflater.inflate(R.layout.list_entry_divider, parent, false)
            else -> inflater.inflate(R.layout.list_entry_lottery_item, parent, false)
        }
        return LotteryViewHolder(view)
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun onBindViewHolder(holder: LotteryViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == TYPE_ADD_ATTENTION) {//添加关注
            // The Activity cast requires the adapter to be built with an Activity context; the
            // result request code is 0.
            CommonUtils.setClickListenerById(holder.rootView, R.id.add_attention, { MultiTabActivity.startFragmentForResult(context as Activity?, 0, AddAttentionFragment::class.java, null) })
        } else if (viewType == TYPE_SECTION) {//节头
            val section = getItem(position) as SectionItem
            holder.sectionNameView?.text = section.title
            // The section's position value is used directly as a drawable resource id.
            holder.iconView?.setImageResource(section.position)
        } else if (viewType == TYPE_F3D) {//3D
            val item = getItem(position) as LotteryItem
            //名称，期号
            holder.nameView?.text = item.latestResult.config.name
            holder.issueView?.text = "${item.latestResult.issue}期"
            //时间
            val date = Date(item.latestResult.startTime)
            val dateFormat = SimpleDateFormat("MM月dd日")
            holder.timeView?.text = dateFormat.format(date) + "开奖"
            //结果
            holder.resultView?.setLotteryResult(item.latestResult)
            //试机号
            if (item.previousResult == null) {
                CommonUtils.setVisibilityAll(View.INVISIBLE, holder.containerLayout)
            } else {
                CommonUtils.setVisibilityAll(View.VISIBLE, holder.containerLayout)
                holder.extraResultView?.setLotteryResult(item.previousResult)
            }
            //选中
            setCheckbox(holder, item)
            //flowlayout
            clearFlowLayout(holder)
            //点击事件
            holder.rootView.setOnClickListener {
                // The checkbox's selected state, set by setCheckbox during binding, decides the
                // toggle. This branch counts selectedAmounts as it stands, without rebuilding it
                // from the flags first. Example: with 7 keys held, a tap selects the row and the
                // count becomes 8; the next unselected tap only shows the toast.
                if (holder.checkBox!!.isSelected) {  //选中，点击取消选中
                    item.selectState = 0
                    this.selectedAmounts?.remove(item.latestResult?.config?.key)
                } else {   //未选中点击
                    if (this.selectedAmounts!!.size < 8) {   //小于8 选中数量
                        item.selectState = 1
                        // A flagged item with an empty key is selected but not added to the key
                        // list, so it does not count toward the cap here.
                        if (!item.latestResult?.config?.key.isNullOrEmpty()) {
                            this.selectedAmounts?.add(item.latestResult?.config?.key!!)
                        }
                    } else {    //大于8 弹出提示
                        CommonUtils.showToast("最多可添加8个彩种", getContext())
                    }
                }
                holder.checkBox?.isSelected = item.selectState == 1
                // Rebinds every row so checkboxes and the shared key list stay consistent across
                // visible rows.
                notifyDataSetChanged()
            }
        } else if (getItem(position) is LotteryItem) {
            val item = getItem(position) as LotteryItem
            holder.nameView?.text = item.latestResult.config.name
            holder.issueView?.text = "${item.latestResult.issue}期"
            val date = Date(item.latestResult.startTime)
            val dateFormat = SimpleDateFormat("MM月dd日")
            holder.timeView?.text = dateFormat.format(date) + "开奖"
            holder.resultView?.setLotteryResult(item.latestResult)
            setCheckbox(holder, item)
            clearFlowLayout(holder)
            holder.rootView.setOnClickListener {
                // Rebuilds selectedAmounts from all flagged items before counting, so the cap of 8
                // reflects the actual flags rather than the stale list.
                refreshSelectedAmounts()
                if (holder.checkBox!!.isSelected) {  //选中，点击取消选中
                    item.selectState = 0
                    this.selectedAmounts?.remove(item.latestResult?.config?.key)
                } else {   //未选中点击
                    if (this.selectedAmounts != null && this.selectedAmounts!!.size < 8) {   //小于8 选中数量
                        item.selectState = 1
                        if (!item.latestResult?.config?.key.isNullOrEmpty()) {
                            this.selectedAmounts?.add(item.latestResult?.config?.key!!)
                        }
                    } else {    //大于8 弹出提示
                        CommonUtils.showToast("最多不能超过8个彩种！", getContext())
                    }
                }
                holder.checkBox?.isSelected = item.selectState == 1
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Each layout holds only some of these ids, so the fields are nullable and callers use safe
     * calls.
     */
    inner class LotteryViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        var nameView: TextView? = null
            private set
        var issueView: TextView? = null
            private set
        var timeView: TextView? = null
            private set
        var checkBox: CheckBox? = null
            private set
        var detailImageView: ImageView? = null
            private set
        var resultView: LotteryResultView2? = null
            private set
        var flowLayout: FlowLayout? = null
            private set
        var sectionNameView: TextView? = null
            private set
        var extraResultView: LotteryResultView2? = null
            private set
        var iconView: ImageView? = null
            private set
        var containerLayout: LinearLayout? = null
            private set

        init {
            nameView = itemView.findViewById(R.id.lottery_name)
            issueView = itemView.findViewById(R.id.issue)
            timeView = itemView.findViewById(R.id.time)
            checkBox = itemView.findViewById(R.id.cb_box)
            detailImageView = itemView.findViewById(R.id.toDetailImage)
            resultView = itemView.findViewById(R.id.lottery_view)
            flowLayout = itemView.findViewById(R.id.flow_layout)
            sectionNameView = itemView.findViewById(R.id.section_name)
            extraResultView = itemView.findViewById(R.id.extra_lottery_view)
            iconView = itemView.findViewById(R.id.icon)
            containerLayout = itemView.findViewById(R.id.shiji_container)

            // Converts 5dp to pixels for both gaps between the chips in the flow layout.
            flowLayout?.setHorizontalSpacing(CommonUtils.dpToPx(getContext(), 5f).toFloat())
            flowLayout?.setVerticalSpacing(CommonUtils.dpToPx(getContext(), 5f).toFloat())
        }
    }

    /**
     * Throws if data is null or the position is out of range; callers only pass bound positions.
     */
    fun getItem(position: Int): Any {
        return data!![position]
    }


    /**
     * Clears the key list and refills it from the selectState flags in list order, skipping null
     * keys. It returns true only when data is null, which tells saveSelectedItems there is nothing
     * to store.
     */
    private fun refreshSelectedAmounts(): Boolean {
        selectedAmounts?.clear()
        if (data == null) {
            return true
        }
        val selectedItems = ArrayList<LotteryItem>()
        for (i in 0 until data!!.size) {
            val item = data!![i]
            if (item is LotteryItem && item.selectState == 1) {  //选中item添加到集合
                selectedItems.add(item)
            }
        }
        for (item in selectedItems) {
            item.latestResult?.config?.key?.let { selectedAmounts?.add(it) }
        }
        return false
    }

    fun saveSelectedItems() {
        if(refreshSelectedAmounts()){
            return
        }
        // Writes the keys as a JSON string array under KEY.
        val config = Gson().toJson(selectedAmounts)
        PrefsHelper.getInstance().putString(KEY, config)
    }

    fun loadSelectedItems() {
        val config = PrefsHelper.getInstance().getString(KEY)
        // Parses the keys with a raw ArrayList class, so the elements are whatever Gson produces
        // for JSON strings. When nothing comes back, the next step falls back to an empty list.
        selectedAmounts = Gson().fromJson(config, ArrayList<String>().javaClass)
        if (selectedAmounts == null) {
            selectedAmounts = ArrayList()
        }
        if (data == null) {
            return
        }
        // Any exception while flagging items is printed and swallowed, and the list is then left
        // without a refresh.
        try {
            selectInFromCache(data!!)
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * In selectable mode, the checkbox replaces the detail arrow. A stored key only ever sets the
     * flag to 1 and never clears it, so rows the user deselected stay cleared only because their
     * key was removed.
     */
    private fun setCheckbox(holder: LotteryViewHolder, item: LotteryItem) {
        if (isSelectable) {
            holder.checkBox?.visibility = View.VISIBLE
            holder.detailImageView?.visibility = View.GONE
            if (!item.latestResult?.config?.key.isNullOrEmpty()) {
                // Throws if selectedAmounts is null; it is non-null after init and after
                // loadSelectedItems.
                if (selectedAmounts?.contains(item.latestResult?.config?.key)!!) {
                    item.selectState = 1
                }
            }
            holder.checkBox?.isSelected = item.selectState == 1
        } else {
            holder.checkBox?.visibility = View.GONE
            holder.detailImageView?.visibility = View.VISIBLE
        }
    }

    private fun selectInFromCache(items: ArrayList<Any>) {
        if (isSelectable) {
            // Flags every LotteryItem whose non-empty key is in selectedAmounts; items with empty
            // keys are never matched, and existing flags are never reset.
            val selectedItems = items.asSequence().filter { it is LotteryItem }.filter { (if (!(it as LotteryItem).latestResult?.config?.key.isNullOrEmpty()) selectedAmounts!!.contains(it.latestResult?.config?.key) else false) }.toList()
            selectedItems.forEach { it as LotteryItem
                it.selectState = 1
            }
        }
    }

    private fun clearFlowLayout(holder: LotteryViewHolder) {
        // Every lottery row layout must contain flow_layout, or this non-null assertion throws
        // during binding.
        holder.flowLayout!!.removeAllViews()
    }


    /**
     * View type ids are exposed read-only through F3D_TYPE and NORMAL_TYPE. The two sentinels are
     * plain objects that getItemViewType matches by identity only.
     */
    companion object {
        private val TYPE_NORMAL = 0
        private var TYPE_SECTION = 1
        private var TYPE_ADD_ATTENTION = 2
        private var TYPE_F3D = 3
        private var TYPE_DIVIDER = 4
        private var KEY = "share_lottery_cache"
        val F3D_TYPE: Int
            get() = TYPE_F3D
        val NORMAL_TYPE: Int
            get() = TYPE_NORMAL
        private val ADD_ATTENTION_SYMBOL = Any()
        private val divider_flag = Any()
    }
}
