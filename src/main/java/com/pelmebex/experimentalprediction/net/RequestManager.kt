/*
 * Subscribes RxJava request sources for a screen. Each source runs on the IO scheduler, delivers
 * on the main thread and calls onRequestStart when subscribed. Its status in statusMap goes from
 * LOADING to SUCCESS, EMPTY_SUCCESS or ERROR for its RequestType. Every subscription joins one
 * CompositeDisposable, so dispose cancels all pending requests.
 */
package com.pelmebex.experimentalprediction.net

import android.os.Build
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

/**
 * 接口请求辅助类
 *
 */
public class RequestManager {

    // 订阅辅助类
    private val disposables = CompositeDisposable()
    // 存储每个请求的状态
    private val statusMap = ConcurrentHashMap<RequestType, Status>()

    // 切换请求线程到IO线程，UI线程
    private fun <T : Any> schedulerTransformer(): SingleTransformer<T, T> {
         return SingleTransformer<T, T> { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
    }


    /**
     * TYPE_NONE gets the start callback but never gets a statusMap entry.
     */
    private fun markLoading(resultListener: RequestListener, requestType: RequestType) {
        resultListener.onRequestStart(requestType)
        if (requestType != RequestType.TYPE_NONE) {
            statusMap[requestType] = Status.LOADING
        }
    }

    // FLOWABLE
    fun <T : Any> subscribeFlowable(
        flowable: Flowable<T>,
        requestType: RequestType,
        resultListener: RequestListener,
        success: (T) -> Unit
    ) {
        flowable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { markLoading(resultListener, requestType) }
            .subscribe(ResultConsumer(successHandler(requestType, success)), ResultConsumer(errorHandler(resultListener, requestType)))
            .let {
                // Kept so that dispose can cancel it. Once the composite is disposed, add disposes
                // each new subscription at once.
                disposables.add(it)
            }
    }

    // SINGLE
    fun <T : Any> subscribeSingle(observer: Single<T>,requestType: RequestType, listener: RequestListener, callback: (T) -> Unit) {
        observer.compose(schedulerTransformer())
            .doOnSubscribe { markLoading(listener, requestType) }
            .subscribe(ResultConsumer(successHandler(requestType, callback)), ResultConsumer(errorHandler(listener, requestType)))
            .let {
                disposables.add(it)
            }
    }


    // COMPLETABLE
    fun subscribeCompletable(completable: Completable, requestType: RequestType, resultListener: RequestListener, success: () -> Unit) {
        completable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { markLoading(resultListener, requestType) }
            .subscribe(Action {
                statusMap.replace(requestType, Status.SUCCESS)
                success.invoke()
            }, ResultConsumer(errorHandler(resultListener, requestType)))
            .let {
                disposables.add(it)
            }
    }


    // 请求结果处理
    private fun <T : Any> successHandler(requestType: RequestType,
                                         success: (T) -> Unit): (T) -> Unit {
        return {
            // Only an empty List counts as EMPTY_SUCCESS and is left out of the cache; every other
            // value is cached and marked SUCCESS. For example, emptyList() gives EMPTY_SUCCESS and
            // listOf(x) gives SUCCESS.
            val status = if (it is List<*> && it.isEmpty()) {
                // 空数据
                Status.EMPTY_SUCCESS
            } else {
                // android.util.LruCache, which ResponseCache extends, exists only from API 12.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                     ResponseCache.put(requestType, it)
                }
                Status.SUCCESS
            }
            // replace only changes a key that is already present, so a type never marked LOADING,
            // such as TYPE_NONE, gets no status.
            statusMap.replace(requestType, status)
            success.invoke(it)
        }
    }

    private fun errorHandler(resultListener: RequestListener, requestType: RequestType): (Throwable) -> Unit {
        return {
            statusMap.replace(requestType, Status.ERROR)
            // A throwable whose message is the text 60000 is reported as TYPE_LOGIN_OUT with an
            // empty message, instead of under the request's own type.
            if (it.message == "60000") {
                resultListener.onRequestError(RequestType.TYPE_LOGIN_OUT, "")
            } else {
                // A null message falls back to the fixed default text.
                resultListener.onRequestError(requestType, it.message ?: "未知错误")
            }
        }
    }

    fun dispose() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

}
