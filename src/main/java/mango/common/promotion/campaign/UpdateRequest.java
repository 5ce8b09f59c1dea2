package mango.common.promotion.campaign;

/**
 * What an update handler is asked to update: the app's package.
 */
public class UpdateRequest {
	public String packageName;
}
