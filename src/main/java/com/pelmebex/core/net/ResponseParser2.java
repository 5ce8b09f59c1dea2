/*
 * Converts raw response data into a typed result, or throws.
 */
package com.pelmebex.core.net;

public interface ResponseParser2<T> {

	public T parse(Object data) throws Exception;
}
