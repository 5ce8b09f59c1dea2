/*
 * Receives ApiCaller outcomes: success data, a failure message with its status, or a thrown error.
 */
package app.network

interface ResultCallback<T> {
 fun onSuccess(data: T?)
 fun  onFailure(msg: String?,status:Int)
 fun onError(e:Throwable)
}
