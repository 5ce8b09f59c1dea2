/*
 * Payment types PaymentDispatcher can route; PALM_PAY is the only one.
 */
package com.pelmebex.common.payment

enum class PaymentType {

    PALM_PAY
}
