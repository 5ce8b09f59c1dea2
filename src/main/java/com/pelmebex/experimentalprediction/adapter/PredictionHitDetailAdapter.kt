/*
 * Binds PredictHitDetail records into prediction_hitdetail_item rows that show an avatar and a
 * name, and calls PredictionNavigator.openPredictionInfo when a row is tapped. The lottery key,
 * context and issue are set at construction, so every row opens under the same issue and only the
 * item's userId differs. addItems and clearItems change the inherited list and then redraw all
 * rows.
 */
package com.pelmebex.experimentalprediction.adapter

import android.content.Context
import android.view.View
import com.pelmebex.common.adapter.base.BaseViewHolder
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter
import com.pelmebex.core.R
import com.pelmebex.core.view.HeadPortraitView
import com.pelmebex.experimentalprediction.PredictionNavigator
import com.pelmebex.experimentalprediction.game.PredictHitDetail

class PredictionHitDetailAdapter(private val lotteryKey: String, private val context: Context, list: List<PredictHitDetail>, private val issue: String) : ItemRecyclerAdapter<PredictHitDetail>(context, list) {

    public fun getLotteryKey(): String{
        return lotteryKey
    }
    public fun getHostContext(): Context{
        return context
    }
    public fun getIssue(): String{
        return issue
    }

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.prediction_hitdetail_item
    }

    override fun bindItem(holder: BaseViewHolder, position: Int, item: PredictHitDetail) {
        (holder.findView(R.id.hiv_prechild_header) as HeadPortraitView).loadImage(item.icon, false)
        // A null name is shown as an empty string.
        holder.setText(R.id.content, item.name ?: "")
        // The listener captures this item, so a tap opens the userId of the item most recently
        // bound to the row.
        holder.rootView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                PredictionNavigator.openPredictionInfo(getHostContext(),
                    getLotteryKey(),
                    item.userId,
                    getIssue()
                )
            }
        })
    }

    fun addItems(list: List<PredictHitDetail>){
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }
}
