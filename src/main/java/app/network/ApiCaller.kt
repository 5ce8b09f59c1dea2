/*
 * Runs a Retrofit Single of ApiResponse on the IO scheduler, delivers it on the Android main
 * thread and routes it to a ResultCallback. A status of 0 goes to onSuccess, any other status to
 * onFailure, and a thrown exception to onError. Each subscription is held in a CompositeDisposable
 * and removed again when the stream terminates or is disposed.
 */
package app.network

import android.widget.Toast
import com.pelmebex.common.DoubleBallApplication
import com.pelmebex.core.util.CommonUtils
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ApiCaller {

    private val disposables = CompositeDisposable()

    private fun <T> schedulerTransformer(): SingleTransformer<T, T> {
        return SingleTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

    }

    fun <T> execute(single: Single<ApiResponse<T>>, callback: ResultCallback<T>?) {
        var disposable: Disposable? = null
        // The network check runs once per subscription and only shows a short warning toast; the
        // request is still made when no network is detected.
        val subscription = single
            .compose(schedulerTransformer())
            .doOnSubscribe {
                if (!CommonUtils.isNetworkAvailable(DoubleBallApplication.getInstance())) {
                    Toast.makeText(DoubleBallApplication.getInstance(), "无法连接到网络", Toast.LENGTH_SHORT).show()
                }
            }
            .doFinally { disposable?.let { disposables.delete(it) } }
            .subscribe(
                { response ->
                    if (response.isSuccess) {
                        callback?.onSuccess(response.data)
                    } else {
                        callback?.onFailure(response.msg, response.status)
                    }
                }
                ) { throwable ->
                    callback?.onError(throwable)
                }
        // doFinally can fire before this assignment when the Single finishes synchronously, and it
        // then sees a null disposable; the isDisposed check below removes that already finished
        // subscription instead.
        disposable = subscription
        disposables.add(subscription)
        if (subscription.isDisposed) disposables.delete(subscription)

    }

}
