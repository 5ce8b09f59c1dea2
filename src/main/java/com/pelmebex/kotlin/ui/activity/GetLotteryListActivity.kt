/*
 * Shows two tabs of GetLotteryListFragment, created with "sponsor" and "join", inside a ViewPager
 * linked to a TabLayout. The title list and the fragment list must stay in the same order, because
 * the pager adapter looks up both by the same position.
 */
package com.pelmebex.kotlin.ui.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import com.pelmebex.common.util.ResourceUtil
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.kotlin.ui.fragment.lottery.GetLotteryListFragment

class GetLotteryListActivity : ActivityBase() {
    private val fragmentList = LotteryFragmentList()
    private var titles: ArrayList<String>? = null
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.get_lottery_list_activity)
        setEnableGesture(false)
        setupViews()
    }

    private fun setupViews() {
        setTitleVisible()
        setTitleText("活动记录")

        titles = arrayListOf("我发起的", "我参与的")
        val adapter = LotteryPagerAdapter(supportFragmentManager, titles, fragmentList)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = adapter
        // With a limit of 2, both pages stay alive while the user switches tabs.
        viewPager.offscreenPageLimit = 2

        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // Linking the tabs to the pager builds one tab per adapter page, labelled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager, true)
        tabLayout.setTabsFromPagerAdapter(adapter)
        tabLayout.setSelectedTabIndicatorColor(ResourceUtil.getColorById(R.color.color_da5454))
        tabLayout.setTabTextColors(ResourceUtil.getColorById(R.color.color_222222), ResourceUtil.getColorById(R.color.color_da5454))
    }


    private class LotteryPagerAdapter(fm: FragmentManager, private val titles: List<String>?, private val fragmentList: ArrayList<Fragment>) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return this.fragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            return this.fragmentList[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // titles is non-null here because setupViews assigns it before building the adapter.
            // It must hold at least as many entries as fragmentList.
            return this.titles!![position]
        }
    }

    /**
     * Builds both fragments as soon as the activity object is constructed, before onCreate runs.
     */
    private class LotteryFragmentList : ArrayList<Fragment>() {
        init {
            add(GetLotteryListFragment.newInstance("sponsor"))
            add(GetLotteryListFragment.newInstance("join"))
        }
    }
}
