/*
 * Callbacks a payment processor fires: start first, then the result.
 */
package com.pelmebex.common.payment

interface PaymentListener {

    fun onStart()

    fun onPayResult(result: PaymentResult)
}
