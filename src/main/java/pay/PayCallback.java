package pay;

/**
 * Callback of a payment.
 */
public interface PayCallback {

    /**
     * when pay start.
     */
	void onStart();
	/**
	 * when pay fails.
	 * @param code error code
	 * @param msg error message
	 */
	void onError(int code, String msg);// error
}
