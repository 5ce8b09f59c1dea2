/*
 * Hosts two tabs of draw results for one lottery, keyed by the string the fragment spec carries
 * under "klk11c": a full result list and a query child fragment. onCreate names the page on its
 * MultiTabActivity and builds the tab titles and fragments, and onViewCreated then wires them into
 * the ViewPager and XTabLayout. The same pass adds a trend shortcut for supported lottery types
 * and a follow toggle backed by a persisted HistoryList. titles and fragments are paired by index,
 * so both must grow together.
 */
package com.pelmebex.kotlin.ui.fragment.lottery

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.androidkun.xtablayout.XTabLayout
import com.pelmebex.common.LotteryConstants
import com.pelmebex.common.fragment.LotteryResultListByKeyFragment
import com.pelmebex.common.lotteryopen.HistoryList
import com.pelmebex.common.lotteryopen.lotteryconfig.LotteryConfig
import com.pelmebex.common.trend.TrendUtil
import com.pelmebex.common.trendv2.TrendFeatureFragment
import com.pelmebex.core.R
import com.pelmebex.core.base.FragmentBase
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.util.LotteryConfigManager
import com.pelmebex.lotteryinfo.LotteryBase.LotteryType
import mango.common.navigation.FragmentSpec
import mango.common.navigation.MultiTabActivity

open class LotteryHistoryListFragment : FragmentBase() {
    private var lotteryKey: String? = null
    private var lotteryConfig: LotteryConfig? = null
    private var pagerAdapter: InformationPagerAdapter? = null

    /**
     * Paired by index with fragments; the pager takes its page count from titles alone.
     */
    private val titles = java.util.ArrayList<String>()
    private val fragments = java.util.ArrayList<Fragment>()
    /**
     * Followed lottery keys; loaded in setupAttention and changed by the follow button.
     */
    private val attentionStore: HistoryList = HistoryList()


    /**
     * Needs the view, so it runs from onViewCreated, and needs initData to have filled titles and
     * fragments in onCreate first; childFragmentManager keeps the tabs owned by this fragment.
     */
    private fun initViews() {
        setupTrendButton(lotteryKey)
        setupAttention(lotteryConfig)

        pagerAdapter = InformationPagerAdapter(childFragmentManager, fragments, titles)
        view?.findViewById<ViewPager>(R.id.viewPager)?.adapter = pagerAdapter
        view?.findViewById<XTabLayout>(R.id.tabLayout)?.setupWithViewPager(view?.findViewById<ViewPager>(R.id.viewPager))
    }

    private fun setupTrendButton(key: String?) {
        // With no key there is no type to check, and the button keeps its layout state.
        key ?: return
        val lotteryType: LotteryType = TrendUtil.getLotteryType(key)
        // The trend button is only offered for supported lottery types
        if (LotteryConstants.lotteryTypes.contains(lotteryType)) {
            view!!.findViewById<ImageView>(R.id.trendBtn).setImageResource(R.drawable.icon_btn_trend)

            view!!.findViewById<ImageView>(R.id.trendBtn).setOnClickListener(View.OnClickListener { view ->
                MultiTabActivity.startFragmentSpec(
                    activity,
                    FragmentSpec(
                        TrendFeatureFragment::class.java
                    ).putStringArg("lottery_key", TrendUtil.getLotteryCode(lotteryType))
                )
            })

            view!!.findViewById<ImageView>(R.id.trendBtn).visibility = View.VISIBLE
        }
    }

    private fun initData() {
        // The key arrives in the FragmentSpec args; a missing key leaves both lotteryKey and
        // lotteryConfig null, which turns off both the trend button and the follow toggle.
        lotteryKey = fragmentSpec.args.getString("klk11c")
        lotteryConfig = LotteryConfigManager.lotteryConfigs.get(lotteryKey)

        titles.add("全部")
        titles.add("同期")

        // One bundle carries the key under both names and is handed to both tabs.
        val bundle = Bundle()
        bundle.putString("klk11c", this.lotteryKey)
        bundle.putString("lottery_key", this.lotteryKey)

        fragments.add(LotteryResultListByKeyFragment.newInstance(bundle))
        fragments.add(LotteryQueryChildFragment.newInstance(bundle))
    }

    /**
     * pageName is set before super.onCreate; the cast throws if the host is not a
     * MultiTabActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        (getActivity() as MultiTabActivity).pageName = "历史开奖列表页面"

        super.onCreate(savedInstanceState)
        initData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against a container.
        return LayoutInflater.from(activity).inflate(R.layout.lottery_history_list, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun setupAttention(config: LotteryConfig?) {
        // Checks the field rather than the parameter; initViews passes the field, so both hold the
        // same value.
        lotteryConfig ?: return

        attentionStore.setStorageKey("_vct_attention")
        attentionStore.setMaxSize(-1)
        // Reads the persisted followed keys so that the button starts in the matching state.
        attentionStore.load()

        CommonUtils.setVisibilityAll(View.VISIBLE, view!!.findViewById<ImageView>(R.id.attention))
        // Selected means the key is already in the followed list.
        view!!.findViewById<ImageView>(R.id.attention).isSelected = attentionStore.indexOf(config?.key) != -1

        // Toggles whether this lottery is in the followed list
        view!!.findViewById<ImageView>(R.id.attention).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val attentionStore: HistoryList = attentionStore
                // If the key sits at index 2, it is removed and the button deselected; if it is
                // absent, it is added and the button selected, so each tap flips the state.
                var pos = attentionStore.indexOf(config?.key)
                if (pos != -1) {
                    CommonUtils.showToast("取消关注" + config?.name, activity)
                    attentionStore.removeAt(pos)
                    view!!.findViewById<ImageView>(R.id.attention).isSelected = false
                } else {
                    CommonUtils.showToast("添加关注" + config?.name, activity)
                    attentionStore.add(config?.key, 1)
                    view!!.findViewById<ImageView>(R.id.attention).isSelected = true
                }
            }
        })
    }

    /**
     * Serves the prebuilt tab fragments in list order; FragmentPagerAdapter calls getItem only for
     * pages it has not already added to the FragmentManager.
     */
    inner class InformationPagerAdapter(
        fm: FragmentManager,
        private val fragmentList: List<Fragment>,
        private val titleList: List<String>
    ) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragmentList.get(position)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleList.get(position)
        }

        override fun getCount(): Int {
            return titleList.size
        }
    }
}
