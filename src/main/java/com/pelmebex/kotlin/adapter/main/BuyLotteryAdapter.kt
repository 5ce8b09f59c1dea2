/*
 * Binds every BuyerProfile to the same row layout, whatever its index.
 */
package com.pelmebex.kotlin.adapter.main

import android.content.Context
import com.pelmebex.common.adapter.base.BaseViewHolder
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter
import com.pelmebex.core.R
import com.pelmebex.core.view.HeadPortraitView

class BuyLotteryAdapter(context: Context, list: ArrayList<BuyerProfile>?): ItemRecyclerAdapter<BuyerProfile>(context, list) {

    override fun getLayoutRes(index: Int): Int {
        return R.layout.user_buy_lottery_list_item2
    }

    override fun bindItem(holder: BaseViewHolder?, index: Int, item: BuyerProfile?) {
        (holder?.findView(R.id.icon) as HeadPortraitView?)?.setImageUrl(item?.icon)
        holder?.setText(R.id.userName, item?.name)
        holder?.setText(R.id.count, "${item?.buyCount}股")
    }

}
