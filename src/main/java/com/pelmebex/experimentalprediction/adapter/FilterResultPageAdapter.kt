package com.pelmebex.experimentalprediction.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.pelmebex.experimentalprediction.module.FilterPredictionResult
import com.pelmebex.experimentalprediction.screen.FilterPredictionResultFragment

class FilterResultPageAdapter(private val mode: Int,
                              pageConfig: List<FilterPredictionResult>,
                              fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val results = pageConfig

    private val fragments = mutableListOf<FilterPredictionResultFragment>()

    /**
     * Fragments are created up front, one per result and in result order, so results[position]
     * titles fragments[position].
     */
    init {
        for (result in results) {
            fragments.add(FilterPredictionResultFragment.factory(result, mode))
        }
    }

    override fun getCount() = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int): CharSequence {
        // A missing title shows as an empty tab label.
        return results[position].title ?: ""
    }

}
