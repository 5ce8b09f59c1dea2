/*
 * Shows each FilterPredictionResultBall as a row with its ball number and a ColumnView bar sized
 * by its recurrence count against the largest count in the list. The four sort methods reorder
 * items in place with one of the comparators below and then redraw every row. Bar sizes stay
 * correct after a sort because the maximum does not depend on order.
 */
package com.pelmebex.experimentalprediction.adapter

import android.content.Context
import com.pelmebex.common.adapter.base.BaseViewHolder
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter
import com.pelmebex.core.R
import com.pelmebex.experimentalprediction.module.FilterPredictionResultBall
import com.pelmebex.experimentalprediction.view.ColumnView

class BallColumnAdapter(private val color: Int,
                        context: Context,
                        list: List<FilterPredictionResultBall>) : ItemRecyclerAdapter<FilterPredictionResultBall>(context, list) {

    override fun getLayoutRes(position: Int) = R.layout.prediction_filter_item

    /**
     * The bar fraction is recurNum over the current maximum, which is raised to at least 1 so it
     * never divides by zero. With counts 3 and 6, the first ball's bar is 0.5, and a null count
     * draws as 0. getMaxCount runs again for every bound row.
     */
    override fun bindItem(holder: BaseViewHolder, position: Int, ball: FilterPredictionResultBall?) {
        holder.setText(R.id.tv_ball, ball?.ballNum.toString())
        (holder.findView(R.id.cloumn) as ColumnView).present = (ball?.recurNum?.toDouble() ?: 0.0) / getMaxCount().coerceAtLeast(1).toDouble()
        (holder.findView(R.id.cloumn) as ColumnView).number = ball?.recurNum ?: 0
        (holder.findView(R.id.cloumn) as ColumnView).color = color
    }

    /**
     * Null counts are ranked as 0. An empty list gives 1, and so does a top ball whose count is
     * null. A real maximum of 0 stays 0, and bindItem then raises it to 1.
     */
    fun getMaxCount(): Int {
        return items.maxBy { it.recurNum ?: 0 }?.recurNum ?: 1
    }

    /**
     * Sorts items in place; the four sorts differ only in key and direction.
     */
    fun sortByCountDesc() {
        items.sortWith(countDescComparator)
        notifyDataSetChanged()
    }

    fun sortByCountAsc() {
        items.sortWith(countAscComparator)
        notifyDataSetChanged()
    }

    fun sortByNumberDesc() {
        items.sortWith(numberDescComparator)
        notifyDataSetChanged()
    }

    fun sortByNumberAsc() {
        items.sortWith(numberAscComparator)
        notifyDataSetChanged()
    }

    /**
     * The descending comparators negate the ascending comparison, and a null ball or null key
     * compares as 0.
     */
    private val countDescComparator = object : Comparator<FilterPredictionResultBall> {
        override fun compare(ball1: FilterPredictionResultBall?, ball2: FilterPredictionResultBall?): Int {
            return -compareValues(ball1?.recurNum ?: 0, ball2?.recurNum ?: 0)
        }
    }

    private val countAscComparator = object : Comparator<FilterPredictionResultBall> {
        override fun compare(ball1: FilterPredictionResultBall?, ball2: FilterPredictionResultBall?): Int {
            return compareValues(ball1?.recurNum ?: 0, ball2?.recurNum ?: 0)
        }
    }
    private val numberDescComparator = object : Comparator<FilterPredictionResultBall> {
        override fun compare(ball1: FilterPredictionResultBall?, ball2: FilterPredictionResultBall?): Int {
            return -compareValues(ball1?.ballNum ?: 0, ball2?.ballNum ?: 0)
        }
    }

    private val numberAscComparator = object : Comparator<FilterPredictionResultBall> {
        override fun compare(ball1: FilterPredictionResultBall?, ball2: FilterPredictionResultBall?): Int {
            return compareValues(ball1?.ballNum ?: 0, ball2?.ballNum ?: 0)
        }
    }
}
