package com.pelmebex.common.payment

import java.io.Serializable

class PaymentResult : Serializable {

    /**
     * Null until set; JalreVoProcessor sets it from whether the code is zero.
     */
    var success: Boolean? = null

    fun setMessage(message: String?) {}

    fun setCode(code: String?) {}
}
