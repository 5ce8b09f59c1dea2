/*
 * Extends the Getui SDK push service without adding or overriding any members, so it behaves
 * exactly like the SDK class.
 */
package com.pelmebex.push.processor;

import com.igexin.sdk.PushService;

public class CustomerPushService extends PushService {

}
