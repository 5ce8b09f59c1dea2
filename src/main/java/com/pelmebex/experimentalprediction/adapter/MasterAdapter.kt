/*
 * Binds Master records into prediction_child_item rows and turns a row tap into a call to
 * PredictionNavigator.openMasterDetailForPredict. The click listener reads the lottery key and
 * context set at construction through the two getters, so every row opens under the same key.
 * addItems and clearItems change the inherited items list and then redraw all rows.
 */
package com.pelmebex.experimentalprediction.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.pelmebex.common.adapter.base.BaseViewHolder
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter
import com.pelmebex.core.R
import com.pelmebex.core.view.HeadPortraitView
import com.pelmebex.experimentalprediction.PredictionNavigator
import com.pelmebex.experimentalprediction.module.Master

class MasterAdapter(private val lotteryKey: String, private val context: Context, list: List<Master>) : ItemRecyclerAdapter<Master>(context, list) {

    public fun getLotteryKey(): String{
        return lotteryKey
    }
    public fun getHostContext(): Context{
        return context
    }

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.prediction_child_item
    }



    override fun bindItem(holder: BaseViewHolder, position: Int, item: Master) {
        item.run {
            holder.setText(R.id.tv_prechild_dedc, this.recRea)
            val headView = holder.findView(R.id.hiv_prechild_header) as HeadPortraitView
            headView.loadImage(this.icon, false)
            holder.setText(R.id.tv_prechild_title, this.name)
            // The iv_prechild_paidfalg badge is shown only when isMaster equals 1, and any other
            // value hides it.
            holder.setVisibleOrGone(R.id.iv_prechild_paidfalg, this.isMaster == 1)
        }
        holder.setOnClickListener(R.id.group, object : View.OnClickListener{
            override fun onClick(view: View?) {
                // When extra is null, an empty string is passed in place of defPreIds.
                PredictionNavigator.openMasterDetailForPredict(getHostContext(),
                    getLotteryKey(),
                    item.masterId,
                    item.recRea,
                    "",
                    "旺彩推荐",
                    item.extra.let { if (it == null) "" else it.defPreIds })
            }
        })
        // The counts line is shown when either count is non-empty. With adminRevNum "12" and
        // adminOrdNum null, it reads "查看：12 购买：".
        val masterVistable = !TextUtils.isEmpty(item.extra?.adminRevNum)||!TextUtils.isEmpty(item.extra?.adminOrdNum)
        holder.setVisibleOrGone(R.id.master_info, masterVistable)
        if(masterVistable) holder.setText(R.id.master_info, "查看：${item.extra?.adminRevNum ?: ""} 购买：${item.extra?.adminOrdNum ?: ""}")
        // betAch is set even when it is empty, and an empty value only leaves the view gone.
        holder.setVisibleOrGone(R.id.tv_prechild_masterachievement, !TextUtils.isEmpty(item.betAch))
        holder.setText(R.id.tv_prechild_masterachievement, item.betAch)
    }

    fun addItems(list: List<Master>){
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }
}
