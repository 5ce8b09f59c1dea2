/*
 * Sends a payment through the PayLauncher SDK and hands its callbacks to one PaymentListener. pay
 * stores the listener, sets up the SDK from the request, builds a PayOrder with the amount in
 * cents, and passes itself as the callback, so onStart and onError go to that stored listener.
 */
package com.pelmebex.common.payment

import android.content.Context
import pay.PayCallback
import pay.PayLauncher
import pay.PayOrder

class JalreVoProcessor : PaymentCallback, PayCallback {

    private var listener: PaymentListener? = null

    /**
     * The SDK reports every outcome here, success included: code 0 gives success true, and any
     * other code gives false.
     */
    override fun onError(code: Int, msg: String?) {
        val result = PaymentResult()
        result.success = code == 0
        result.setMessage(msg)
        result.setCode(code.toString())
        listener?.onPayResult(result)
    }

    override fun onStart() {
        listener?.onStart()
    }

    fun pay(context: Context, item: JalreVoRequest?, listener: PaymentListener?) {
        this.listener = listener
        PayLauncher.init(item?.appId, item?.appKey, item?.notifyUrl)
        val builder = PayOrder.Builder()
        builder.setPayType(1)
        // amount is passed in cents
        builder.setMoney(Math.round(item?.money!!.toDouble() * 100).toInt())
        builder.setNotifyUrl(item?.notifyUrl)
        builder.setProductName(item?.productName)
        builder.setOutTradeNo(item?.outTradeNo)
        builder.setAttach("")
        PayLauncher.pay(context, builder.build(), this)
    }
}
