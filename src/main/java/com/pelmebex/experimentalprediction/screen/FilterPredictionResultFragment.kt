/*
 * Shows one FilterPredictionResult as a list of ball rows under a header that reports how many
 * users have not published and offers sorting by count or by number. newInstance stores the result
 * and tab color in the arguments, and lazy properties read them back. onViewCreated builds the
 * BallColumnAdapter and the header. Each header selection flips its own flag and then calls the
 * adapter's ascending or descending sort, showing only that column's arrow.
 */
package com.pelmebex.experimentalprediction.screen

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.pelmebex.common.widget.xrecyclerview.XRecyclerView
import com.pelmebex.core.R
import com.pelmebex.experimentalprediction.adapter.BallColumnAdapter
import com.pelmebex.experimentalprediction.module.FilterPredictionResult
import common.helper.view.extension.visibility.setGone
import common.helper.view.extension.visibility.setVisible

class FilterPredictionResultFragment : Fragment() {

    /**
     * Starts false, so the first tap on the count column flips it to true: down arrow and
     * ascending sort; a second tap gives up arrow and descending.
     */
    private var countExpanded: Boolean = false

    private var numberExpanded: Boolean = false

    private var adapter: BallColumnAdapter? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_filter_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The header is inflated with the hosting activity's inflater, so it assumes the fragment
        // is attached.
        setupList(LayoutInflater.from(activity))
    }

    @SuppressLint("SetTextI18n")
    private fun setupList(layoutInflater: LayoutInflater) {
        // A null result list becomes an empty list, so the adapter always gets a list.
        val adapter = BallColumnAdapter(color2,
                                        activity!!,
                                        this.result2.result ?: ArrayList())

        this.adapter = adapter
        val xRecyclerView = this.view!!.findViewById<XRecyclerView>(R.id.rc_list)!!
        val layoutManager = LinearLayoutManager(activity)
        xRecyclerView.layoutManager = layoutManager
        xRecyclerView.adapter = adapter
        // All rows come from the argument, so refresh and paging are switched off.
        xRecyclerView.setPullRefreshEnabled(false)
        xRecyclerView.setLoadingMoreEnabled(false)

        val headerView = layoutInflater
                .inflate(R.layout.fragment_filter_result_header, xRecyclerView, false)
        xRecyclerView.addHeaderView(headerView)

        val numberSortButton = headerView.findViewById<ImageView>(R.id.number)!!
        val numberSelection = headerView.findViewById<LinearLayout>(R.id.number_selection)!!

        val countSortButton = headerView.findViewById<ImageView>(R.id.count)!!
        val countSelection = headerView.findViewById<LinearLayout>(R.id.count_selection)!!

        val cardView = headerView.findViewById<TextView>(R.id.publish_count)!!
        // A null unpredictNum leaves only the suffix; for example 5 shows "5人未发号".
        cardView.text = "${this.result2.unpredictNum ?: ""}人未发号"

        // Only the arrow of the active sort column is shown
        countSelection.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                countSortButton.setVisible()
                numberSortButton.setGone()
                // The two flags are separate, so switching to the number column does not reset
                // this one; returning continues from count's last direction.
                this@FilterPredictionResultFragment.setCountExpanded(!this@FilterPredictionResultFragment.isCountExpanded)
                if (this@FilterPredictionResultFragment.isCountExpanded) {
                    countSortButton.setImageResource(R.drawable.filter_prediction_down)
                    this@FilterPredictionResultFragment.adapter?.sortByCountAsc()
                } else {
                    countSortButton.setImageResource(R.drawable.filter_prediction_up)
                    this@FilterPredictionResultFragment.adapter?.sortByCountDesc()
                }
            }
        })

        numberSelection.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                numberSortButton.setVisible()
                countSortButton.setGone()
                // Same toggle as the count column: true means down arrow and ascending, false
                // means up arrow and descending.
                this@FilterPredictionResultFragment.setNumberExpanded(!this@FilterPredictionResultFragment.isNumberExpanded)
                if (this@FilterPredictionResultFragment.isNumberExpanded) {
                    numberSortButton.setImageResource(R.drawable.filter_prediction_down)
                    this@FilterPredictionResultFragment.adapter?.sortByNumberAsc()
                } else {
                    numberSortButton.setImageResource(R.drawable.filter_prediction_up)
                    this@FilterPredictionResultFragment.adapter?.sortByNumberDesc()
                }
            }
        })
    }

    /**
     * Only the header click handlers call these setters.
     */
    fun setCountExpanded(expanded: Boolean) {
        this.countExpanded = expanded
    }

    fun setNumberExpanded(expanded: Boolean) {
        this.numberExpanded = expanded
    }

    companion object FragmentFactory {
        /**
         * Arguments set here are the only source for result2 and color2, so the fragment must be
         * created through this factory.
         */
        fun newInstance(result: FilterPredictionResult,
                        tabFontColor: Int): FilterPredictionResultFragment {
            val fragment = FilterPredictionResultFragment()
            val arguments = Bundle().apply {
                putParcelable("bund_param_result", result)
                putInt("bund_param_color", tabFontColor)
            }
            fragment.arguments = arguments

            return fragment
        }
    }

    private val resultLazy: FilterPredictionResult by lazy {
        // Throws if arguments are missing or lack this key, since both the force and the cast are
        // unchecked.
        this.arguments!!.get("bund_param_result") as FilterPredictionResult
    }

    private val colorLazy: Int by lazy {
        this.arguments!!.get("bund_param_color") as Int
    }

    val result2 get() = this.resultLazy

    val color2 get() = this.colorLazy

    /**
     * Read-only views of the sort flags and the adapter for code outside the fragment.
     */
    val isCountExpanded get() = this.countExpanded

    val isNumberExpanded get() = this.numberExpanded

    val adapter2 get() = this.adapter
}
