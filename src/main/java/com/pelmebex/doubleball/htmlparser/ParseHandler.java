/*
 * Callback pair through which the parsers deliver a result or failure text.
 */
package com.pelmebex.doubleball.htmlparser;

public interface ParseHandler {
	void parseSuccess(Object obj);
	void parseFail(Object obj);
}
