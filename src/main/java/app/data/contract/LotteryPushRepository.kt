/*
 * Contract for fetching the feed items for a lottery key; results come back through
 * LotteryPushCallback as a list or as an error.
 */
package app.data.contract

import com.pelmebex.kotlin.model.entity.FeedItem

interface LotteryPushRepository {

    fun fetchLotteryPush(callBack: LotteryPushCallback, lotteryKey: String)

    /**
     * 回调接口
     */
    interface LotteryPushCallback {
        fun onLoaded(list: List<FeedItem>)
        fun onError(requestCode: Int, errorInfo: Any?, context: Any?)
    }
}
