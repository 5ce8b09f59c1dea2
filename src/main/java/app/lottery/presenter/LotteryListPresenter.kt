/*
 * Relays lottery push results from a LotteryPushRepository to a TaskCallback. attachView must run
 * first, because it both stores the callback and creates the repository. Until then, loadLotteries
 * does nothing. detachView clears only the callback, so a response that arrives later is dropped
 * while the repository stays in place.
 */
package app.lottery.presenter

import app.data.contract.LotteryPushRepository
import app.data.repository.LotteryPushRepositoryImpl
import app.lottery.contract.LotteryView
import com.pelmebex.kotlin.model.entity.FeedItem
import com.pelmebex.kotlin.view.callback.TaskCallback

class LotteryListPresenter : LotteryView {
    private var repository: LotteryPushRepository? = null
    private var taskCallback: TaskCallback? = null
    override fun attachView(taskCallback: TaskCallback?) {
        this.taskCallback = taskCallback
        this.repository = LotteryPushRepositoryImpl()
    }

    override fun detachView() {
        this.taskCallback = null
    }

    override fun loadLotteries(lotteryKey: String) {
        repository?.fetchLotteryPush(object : LotteryPushRepository.LotteryPushCallback {
            override fun onLoaded(tasks: List<FeedItem>) {
                // The Kotlin list is cast to the Java list type before it is passed on.
                taskCallback?.onTasksLoaded(tasks as java.util.List<FeedItem>)
            }

            override fun onError(errorCode: Int, errorMessage: Any?, responseObject: Any?) {
                taskCallback?.onTaskAction(errorCode, errorMessage, responseObject)
            }
        }, lotteryKey)
    }
}
