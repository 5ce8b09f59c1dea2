package com.pelmebex.common.payment

/**
 * Empty; JalreVoProcessor implements it alongside the SDK's PayCallback.
 */
interface PaymentCallback {

}
