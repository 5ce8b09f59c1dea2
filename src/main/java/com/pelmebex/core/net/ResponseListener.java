/*
 * Callbacks reporting a request's failure or parsed result, with its request code and extra
 * object.
 */
package com.pelmebex.core.net;

public interface ResponseListener {

    public boolean onError(int requestCode, Object requestExtra, Object errorResponse);
    public void onSuccess(int requestCode, Object requestExtra, Object parsedObject) throws Exception;
}
