/*
 * Declares a view contract on an EntityListCallback that shows, appends or empties a list of
 * ChannelEntity items.
 */
package app.lottery.contract

import app.base.Presenter
import com.pelmebex.kotlin.model.entity.ChannelEntity
import com.pelmebex.kotlin.view.callback.EntityListCallback

interface LotteryListView : Presenter<EntityListCallback?> {
    fun showLotteries(tasks: ArrayList<ChannelEntity>)
    fun showEmpty()
    fun appendLotteries(tasks: ArrayList<ChannelEntity>)
}
