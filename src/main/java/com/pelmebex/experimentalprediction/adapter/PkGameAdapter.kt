/*
 * Binds Game records into item_game_list rows that show an avatar, names, a coloured return
 * multiplier, a PK progress bar and a status button. The status value sets the button label and
 * style in updateButtonState and also picks the screen that PkGameClickListener opens, so the
 * meanings of status 0 and 1 must stay in step in both places. addItems and clearItems change the
 * inherited list and then redraw all rows.
 */
package com.pelmebex.experimentalprediction.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.text.SpannableString
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.pelmebex.common.adapter.base.BaseViewHolder
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter
import com.pelmebex.core.R
import com.pelmebex.core.view.HeadPortraitView
import com.pelmebex.experimentalprediction.game.Game
import com.pelmebex.experimentalprediction.screen.CompleteCameDetailActivity
import com.pelmebex.experimentalprediction.screen.GameDetailActivity
import com.pelmebex.experimentalprediction.ext.clolor
import com.pelmebex.experimentalprediction.ext.start
import ui.widget.button.state.style.PkButtonStyler

class PkGameAdapter(val activity: Activity, list: List<Game>) : ItemRecyclerAdapter<Game>(activity, list) {
    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: BaseViewHolder?, position: Int, item: Game?) {
        // A null holder skips binding. A null item still binds, which clears the progress and puts
        // the button in its else state.
        if (holder != null) {
            (holder.findView(R.id.hiv_prechild_header) as HeadPortraitView).loadImage(item?.user?.avatar, false)
            holder.setText(R.id.username, item?.user?.nickname)
            holder.setText(R.id.pkname, item?.pkName)
            // With cent "3", the text is "PK胜利返3倍" and the coloured range runs from 5 to 6, which
            // covers only the "3".
            val text = "PK胜利返${item?.cent}倍"
            val textView = holder.findView(R.id.cent) as TextView
            val ss = SpannableString(text)
            // colour the multiplier that follows the five-character prefix
            ss.clolor(5, 5 + (item?.cent?.length ?: 0), Color.parseColor("#d91d36"))
            textView.text = ss

            // The progress title and bar are set from pkProgress, and cleared when it is absent.
            val pgs = item?.pkProgress
            var progess: Int? = null
            // apply returns its non-null receiver, so the run branch below runs only when
            // pkProgress is null. A value that converts to 40 shows "40%" and sets the bar to 40.
            pgs?.apply {
                progess = pgs.toInt()
                holder.setText(R.id.title_progress, "PK进度：${progess}%")
                (holder.findView(R.id.progress) as ProgressBar).progress = progess!!
            } ?: run {
                holder.setText(R.id.title_progress, "")
                (holder.findView(R.id.progress) as ProgressBar).progress = 0
            }
            val btnView = holder.findView<View>(R.id.btn)
            updateButtonState(item, btnView as TextView)
            // Both ids fall back to an empty string so that a listener can be built for any item.
            // The click uses only the id that matches the status.
            val pkPubId = item?.pkPubId ?: ""
            val ordersId = item?.ordersId ?: ""
            holder.rootView.setOnClickListener(PkGameClickListener(pkPubId, ordersId, this, item))

        }
    }

    class PkGameClickListener(
        private val pkPubId: String,
        private val ordersId: String,
        private val adapter: PkGameAdapter,
        private val game: Game?,
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            // Status 0 opens the game detail by pkPubId and status 1 opens the completed detail by
            // ordersId. Any other status, including a null game, does nothing.
            when (game?.status) {
                0 -> adapter.activity.start(
                    GameDetailActivity.DetailIntentFactory.newIntent(adapter.activity, pkPubId)
                )
                1 -> adapter.activity.start(
                    CompleteCameDetailActivity.createIntent(adapter.activity, ordersId)
                )
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateButtonState(game: Game?, button: TextView) {
        when (game?.status) {
            0 -> {
                button.text = "立即PK"
                PkButtonStyler.styleEnabled(button)
            }
            1 -> {
                button.text = "已PK"
                PkButtonStyler.styleDone(button)
            }
            else -> {
                button.text = "PK额度已满"
                PkButtonStyler.styleFull(button)
            }
        }
    }

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.item_game_list
    }

    fun addItems(list: List<Game>){
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun clearItems(){
        items.clear()
        notifyDataSetChanged()
    }

}
