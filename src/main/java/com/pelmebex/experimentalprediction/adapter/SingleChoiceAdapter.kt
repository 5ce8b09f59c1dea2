/*
 * A single-choice list of PredictNumber items. Each item's checked flag drives its check mark, and
 * selectedPosition holds the chosen index for getSelectedText and getSelectedId. A tap unchecks
 * every item, checks the tapped one and redraws. setItems and resetSelection select the first
 * item.
 */
package com.pelmebex.experimentalprediction.adapter

import android.content.Context
import android.view.View
import com.pelmebex.common.util.ViewHolder
import com.pelmebex.common.util.ViewHolderAdapter
import com.pelmebex.core.R
import com.pelmebex.experimentalprediction.module.PredictNumber

class SingleChoiceAdapter(context: Context,
                          list: List<PredictNumber>,
                          layoutRes: Int) : ViewHolderAdapter<PredictNumber>(context, list, layoutRes) {

  private var selectedPosition = 0

  /**
   * An index outside the list, such as 0 on an empty list, returns an empty string instead of
   * throwing.
   */
  fun getSelectedText(): String = items.getOrNull(selectedPosition)?.text ?: ""

  fun getSelectedId(): String = items.getOrNull(selectedPosition)?.id ?: ""

  fun resetSelection() {
    items.forEach {
      it.checked = false
    }
    items.firstOrNull()?.checked = true
    selectedPosition = 0
    notifyDataSetChanged()
  }

  fun setSelectedPosition(position: Int) {
    selectedPosition = position
  }

  override fun convert(helper: ViewHolder, item: PredictNumber) {
    helper.setVisibility(R.id.check, if (item.checked) View.VISIBLE else View.GONE)
    helper.setText(R.id.text, item.text)
    helper.itemView.setOnClickListener {
      items.forEach {
        it.checked = false
      }
      item.checked = true
      setSelectedPosition(helper.position)
      notifyDataSetChanged()
    }
  }

  /**
   * A null list is ignored and the current items stay.
   */
  fun setItems(list: List<PredictNumber>?) {
    if (list != null) {
      this.items = list
      list.forEachIndexed { index, it -> it.checked = index == 0 }
      selectedPosition = 0
      notifyDataSetChanged()
    }
  }
}
