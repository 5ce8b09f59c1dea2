/*
 * Carries the result code posted by ShareHelper's QQ listener.
 */
package com.pelmebex.experimentalprediction;

public class ShareResultEvent {
	public ShareResultEvent(int code) {
		this.code = code;
	}
	//-1:失败，1：取消，2：成功
	public int code;
}
