/*
 * Creates one CompleteGameListFragment for each pageConfig entry up front and pages them. Each tab
 * title is TrendUtil's lottery name for that entry, so page order follows pageConfig.
 */
package com.pelmebex.experimentalprediction.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.pelmebex.common.trend.TrendUtil
import com.pelmebex.experimentalprediction.screen.CompleteGameListFragment

class CompleteGameListPageAdapter(private val pageConfig: List<String>,
                                  fm: FragmentManager) : FragmentPagerAdapter(fm) {

  /**
   * Filled once in init, so each index matches the same pageConfig index.
   */
  private val fragments = mutableListOf<CompleteGameListFragment>()

  init {
    for (pageName in pageConfig) {
      fragments.add(CompleteGameListFragment.newInstance(pageName))
    }
  }

  override fun getCount() = fragments.size

  override fun getItem(position: Int): Fragment = fragments[position]

  override fun getPageTitle(position: Int): CharSequence {
    return TrendUtil.getLotteryName(pageConfig[position])
  }

}
