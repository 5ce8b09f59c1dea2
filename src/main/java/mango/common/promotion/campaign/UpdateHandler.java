package mango.common.promotion.campaign;

import android.app.Activity;

/**
 * Carries out an app update the user accepted: handle() takes the request, execute() runs it.
 */
public interface UpdateHandler {
	void handle(UpdateRequest request, Activity activity);

	void execute();
}
