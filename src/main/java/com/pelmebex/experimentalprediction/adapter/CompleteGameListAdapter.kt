/*
 * Lists finished games. Each row shows the user's avatar and nickname, the issue and play name,
 * and a status label, and a tap opens CompleteCameDetailActivity for the row's ordersId.
 * appendItems adds to the items list and clearItems empties it, and each one then redraws every
 * row.
 */
package com.pelmebex.experimentalprediction.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v4.app.FragmentActivity
import com.pelmebex.common.adapter.base.BaseViewHolder
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter
import com.pelmebex.core.R
import com.pelmebex.core.view.HeadPortraitView
import com.pelmebex.experimentalprediction.game.CompleteGameDetail
import com.pelmebex.experimentalprediction.screen.CompleteCameDetailActivity
import com.pelmebex.experimentalprediction.ext.start

class CompleteGameListAdapter(val activity: FragmentActivity?,
                              list: List<CompleteGameDetail>)
  : ItemRecyclerAdapter<CompleteGameDetail>(activity, list) {

  override fun getLayoutRes(position: Int) = R.layout.item_complete_game_list

  @SuppressLint("SetTextI18n")
  override fun bindItem(holder: BaseViewHolder?, position: Int, item: CompleteGameDetail?) {
    holder?.apply {
      (findView(R.id.hiv_prechild_header) as HeadPortraitView).loadImage(item?.user?.avatar, false)
      setText(R.id.username, item?.user?.nickname)
      setText(R.id.dedc, "${item?.issue}期 ${item?.playName}")
      setVisibleOrGone(R.id.status, true)
      // Statuses -1, 0 and 1 each get their own label and color. Any other value, null included,
      // hides the label. The label is made visible again just above because rows are recycled.
      when (item?.status) {
        -1 -> {
          setText(R.id.status, "待开奖")
          setTextColor(R.id.status, Color.parseColor("#222222"))
        }
        0 -> {
          setText(R.id.status, "PK失败")
          setTextColor(R.id.status, Color.parseColor("#539512"))
        }
        1 -> {
          setText(R.id.status, "PK胜利")
          setTextColor(R.id.status, Color.parseColor("#db5858"))
        }
        else -> setVisibleOrGone(R.id.status, false)
      }
      // Resets the listener left on a recycled row, so tapping a row with no ordersId does nothing
      // instead of opening an older row's order.
      rootView.setOnClickListener { }
      item?.ordersId?.let { ordersId ->
        rootView.setOnClickListener {
          activity?.let {
            it.start(CompleteCameDetailActivity.createIntent(
              activity, ordersId))
          }
        }
      }
    }
  }

  fun appendItems(list: List<CompleteGameDetail>) {
    items.addAll(list)
    notifyDataSetChanged()
  }

  fun clearItems() {
    items.clear()
    notifyDataSetChanged()
  }
}
