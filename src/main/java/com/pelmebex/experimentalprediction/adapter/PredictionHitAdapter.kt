/*
 * Binds PredictHit records into prediction_hit_item rows. Each row is headed by its issue and
 * holds one inflated child view for each entry in result. Tapping a child opens
 * PredictionHitDetailActivity with the adapter's lottery key, the row's issue, and that child's
 * awardsKey and awards, read through the adapter getters. addItems and clearItems change the
 * inherited list and then redraw all rows.
 */
package com.pelmebex.experimentalprediction.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pelmebex.common.adapter.base.BaseViewHolder
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter
import com.pelmebex.core.R
import com.pelmebex.experimentalprediction.game.PredictHit
import com.pelmebex.experimentalprediction.screen.PredictionHitDetailActivity

class PredictionHitAdapter(private val lotteryKey: String, private val context: Context, list: List<PredictHit>) : ItemRecyclerAdapter<PredictHit>(context, list) {

    public fun getLotteryKey(): String{
        return lotteryKey
    }
    public fun getHostContext(): Context{
        return context
    }

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: BaseViewHolder, position: Int, item: PredictHit) {
        holder.setText(R.id.pridicthitcount_title,"第${item.issue}期")
        val pridicthitcount_group = holder.findView(R.id.pridicthitcount_group) as LinearLayout
        // A recycled holder still has the children of its previous item, so they are removed
        // before the new entries are added. A null or empty result leaves the group empty.
        pridicthitcount_group.removeAllViews()
        item.result?.forEach{
            val itemView = LayoutInflater.from(context).inflate(R.layout.predictioncount_group_child, pridicthitcount_group, false)
            val awardKey = it.awardsKey ?: ""
            val awards = it.awards ?: ""
            itemView.findViewById<TextView>(R.id.award)!!.text = it.awards ?: ""
            // A null masterNums is shown as "0人".
            itemView.findViewById<TextView>(R.id.count)!!.text = "${it.masterNums ?: "0"}人"
            // A null awardsKey or awards reaches the listener as an empty string.
            val listener = PredictionHitClickListener(awardKey, awards, this, pridicthitcount_group, item)
            itemView.setOnClickListener(listener)
            pridicthitcount_group.addView(itemView)
        }

    }

    class PredictionHitClickListener(private val awardKey: String, private val awards: String, private val adapter: PredictionHitAdapter, group: LinearLayout, private val item: PredictHit) : View.OnClickListener {

        override fun onClick(view: View?) {
            // A null issue is sent as an empty string.
            adapter.getHostContext().startActivity(PredictionHitDetailActivity.newIntent(adapter.getHostContext(), adapter.getLotteryKey(), item.issue?:"", awardKey, awards))
        }
    }

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.prediction_hit_item
    }

    fun addItems(list: List<PredictHit>){
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }
}
