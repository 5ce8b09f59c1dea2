/*
 * Checked exception with a message, thrown and caught within PayManager.pay.
 */
package pay.exception;

public final class PayException extends Exception {

    public PayException(String msg) {
	super(msg);
    }
}
