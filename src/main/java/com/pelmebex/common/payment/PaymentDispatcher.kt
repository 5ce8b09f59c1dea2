/*
 * Routes a payment to the processor for its PaymentType; PALM_PAY creates a new JalreVoProcessor
 * on each call.
 */
package com.pelmebex.common.payment

import android.content.Context

object PaymentDispatcher {

    fun pay(context: Context, type: PaymentType, item: JalreVoRequest?, listener: PaymentListener?) {
        when (type) {
            PaymentType.PALM_PAY -> {
                JalreVoProcessor().pay(context, item, listener)
            }

        }
    }
}
