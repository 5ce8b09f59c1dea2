/*
 * Callback pair used by the handlers: loadSuccess gets a list or null, loadFail a string.
 */
package com.pelmebex.doubleball.datahandler;

public interface IDataHandler {
	void loadSuccess(Object data);

	void loadFail(Object data);
}
