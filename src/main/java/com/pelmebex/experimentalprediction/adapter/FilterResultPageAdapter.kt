/*
 * Pages one FilterPredictionResultFragment for each FilterPredictionResult, and each gets the
 * shared tab font color. The fragments are built once in init, so positions in fragments and
 * results line up. That lets getPageTitle index results directly, and a null title shows as an
 * empty string.
 */
package com.pelmebex.experimentalprediction.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.pelmebex.experimentalprediction.module.FilterPredictionResult
import com.pelmebex.experimentalprediction.screen.FilterPredictionResultFragment

class FilterResultPageAdapter(private val tabFontColor: Int,
                              list: List<FilterPredictionResult>,
                              fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val results = list

    private val fragments = mutableListOf<FilterPredictionResultFragment>()

    init {
        for (result in results) {
            fragments.add(FilterPredictionResultFragment.newInstance(result, tabFontColor))
        }
    }

    override fun getCount() = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int): CharSequence {
        return results[position].title ?: ""
    }

}
