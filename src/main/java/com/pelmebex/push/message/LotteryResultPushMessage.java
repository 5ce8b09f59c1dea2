/*
 * A text push message whose url LotteryResultNotifier sets as MainActivity's intent data.
 */
package com.pelmebex.push.message;

public class LotteryResultPushMessage extends TextPushMessage {
}
