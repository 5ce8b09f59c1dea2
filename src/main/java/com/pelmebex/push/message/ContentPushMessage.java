/*
 * A text push message whose url ContentNotifier opens in a web page.
 */
package com.pelmebex.push.message;

public class ContentPushMessage extends TextPushMessage {
}
