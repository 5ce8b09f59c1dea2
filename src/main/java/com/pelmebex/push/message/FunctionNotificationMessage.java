/*
 * A text push message type that adds no fields of its own.
 */
package com.pelmebex.push.message;

public class FunctionNotificationMessage extends TextPushMessage {
}
