/*
 * Bridges a TaskRepository and an EventCallback. attachView stores the callback and creates the
 * repository, and each request sends its success and its error to different callback methods.
 * Until attachView runs, requestTask and loadCenter do nothing, and after detachView any late
 * response is dropped. showRollInfo needs no repository and turns rolling records into display
 * strings for onListLoaded.
 */
package app.lottery.presenter

import app.data.contract.TaskRepository
import app.data.repository.TaskRepositoryImpl
import app.lottery.contract.TaskCenterView
import com.pelmebex.kotlin.model.entity.Reward
import com.pelmebex.kotlin.model.entity.RollingInfo
import com.pelmebex.kotlin.model.entity.TaskCenterData
import com.pelmebex.kotlin.view.callback.EventCallback

/**
 * 任务中心
 */
class TaskCenterPresenter : TaskCenterView {

    private var repository: TaskRepository? = null
    var view: EventCallback? = null
        private set
    override fun attachView(view: EventCallback?) {
        this.view = view
        this.repository = TaskRepositoryImpl()
    }

    override fun detachView() {
        this.view = null
    }

    /**
     * A reward goes to onOrderLoaded and a failure goes to onCallback.
     */
    override fun requestTask(task_type: String, command: String) {
        repository?.doTask(object : TaskRepository.TaskDoCallback {
            override fun onLoaded(execute: Reward) {
                view?.onOrderLoaded(execute)
            }

            override fun onError(errorCode: Int, errorMessage: Any?, responseObject: Any?) {
                view?.onCallback(errorCode, errorMessage, responseObject)
            }
        }, task_type, command)
    }

    /**
     * Center data goes to onStatusLoaded and a failure goes to onAction.
     */
    override fun loadCenter() {
        repository?.loadTaskCenter(object : TaskRepository.TaskCenterCallback {
            override fun onLoaded(center: TaskCenterData) {
                view?.onStatusLoaded(center)
            }

            override fun onError(errorCode: Int, errorMessage: Any?, responseObject: Any?) {
                view?.onAction(errorCode, errorMessage, responseObject)
            }
        })

    }

    override fun showRollInfo(rollInforList: ArrayList<RollingInfo>) {
        val all = java.util.ArrayList<Any>()
        for (info in rollInforList) {
            val feed = if (info.type == "random_gold") {
                // A random_gold entry with jifen 0 shows its rmb amount in yuan; otherwise it
                // shows jifen in gold coins, e.g. jifen 50 gives 50金币.
                val detail = if (info.jifen == 0) "${info.rmb}元" else "${info.jifen}金币"
                "领取红包 $detail"
            } else {
                "签到领取 ${info.jifen}金币"
            }
            // Each line is the name, 刚刚, then the action, e.g. name A signing in with jifen 10
            // gives "A 刚刚 签到领取 10金币".
            all.add("${info.name} 刚刚 $feed")
        }
        view?.onListLoaded(all)
    }
}
