/*
 * Hosts two tabbed pages, a lottery information page and a news child page, in a ViewPager driven
 * by a TabSwicher header. onCreateView inflates the layout, binds views, then builds the page list
 * and adapter, so bindViews must run first for the pager and switcher to be non-null. Tab taps
 * move the pager and pager swipes move the selected tab, keeping both on the same index. Arguments
 * are read with !!, so the fragment must be created with an arguments bundle.
 */
package com.pelmebex.kotlin.ui.fragment.news

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.pelmebex.common.fragment.WangCaiInformationChildFragment
import com.pelmebex.common.fragment.WangCaiInformationFragment
import com.pelmebex.core.R
import com.pelmebex.core.base.FragmentBase
import com.pelmebex.core.view.TabSwicher

class InformationFragment : FragmentBase(), TabSwicher.OnTabSelectedListener {

    private var rootView: View? = null
    private var viewPager: ViewPager? = null
    var tabSwicher: TabSwicher? = null
        private set
    /**
     * Backing list for the pager adapter; its order is the tab order, matching the two titles set
     * on the switcher.
     */
    val fragmentList = ArrayList<Fragment>()
    private val lotteryKeyArg = "lotteryKey"
    private val showBackKey = "showBack"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_information, container, false)
        bindViews()
        initTabsAndPager()
        return rootView
    }

    private fun initTabsAndPager() {
        tabSwicher?.setTitles("预测分析", "彩市新闻")
        tabSwicher?.setSelectedTabIndex(0)
        tabSwicher?.setTabSelectedListener(this)
        val frag = WangCaiInformationFragment()
        val lotKey = arguments!!.getString(lotteryKeyArg)
        val bundle = Bundle()
        // A missing lottery key falls back to the fixed default key, so the first page always
        // receives one.
        if (lotKey == null) {
            bundle.putString("lotteryKey", "shuangseqiu")
        } else {
            bundle.putString("lotteryKey", lotKey)
        }
        // Cleared first because onCreateView runs again whenever the view is recreated; without
        // this the list, and so the page count, would grow on each pass.
        fragmentList.clear()
        fragmentList.add(WangCaiInformationFragment.newInstance(bundle))
        val informationFragment = Bundle()
        informationFragment.putString("tag", "1,2,12,13")
        informationFragment.putString("title", "彩市新闻")
        informationFragment.putInt("type", 1)
        fragmentList.add(WangCaiInformationChildFragment.newInstance(informationFragment))

        // childFragmentManager makes the pages nested fragments owned by this fragment rather than
        // by the activity.
        val adapter = PagerAdapter(childFragmentManager)
        viewPager?.setAdapter(adapter)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
            }

            override fun onPageSelected(index: Int) {
                // 设置 当前Tab
                tabSwicher?.setSelectedTabIndex(index)
            }

            override fun onPageScrollStateChanged(arg0: Int) {
            }
        })
    }

    private fun bindViews() {
        viewPager = rootView?.findViewById(R.id.viewpager)
        tabSwicher = rootView?.findViewById(R.id.tab_switcher)
        // The header back button stays hidden unless the caller passes true under the showBack
        // key.
        if (arguments!!.getBoolean(showBackKey)) {
            val backImage = rootView?.findViewById<ImageView>(R.id.page_header_back_btn)
            backImage?.visibility = View.VISIBLE
        }
    }

    override fun onTabSelected(index: Int) {
        // Ignores tab indexes beyond the page list, so the pager is never asked for a page that
        // does not exist.
        if (index < fragmentList.size) {
            viewPager?.setCurrentItem(index)
        }
    }

    inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
