/*
 * Receives the QQ SDK's result callbacks for one share and reduces them to two outcomes, each
 * logged with the content's platform and page. Completion, and notifyShared, which goes the same
 * way, also dismisses the dialog given at construction. Cancel and error only log.
 */
package app.share;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;

import com.pelmebex.core.util.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareCallback implements IUiListener {
    private Application app;
    private ShareContent shareContent;
    private Dialog dialog;

    public ShareCallback(Context context, ShareContent shareContent, Dialog dialog) {
        // Only the application context is kept, so this callback does not hold on to the caller's
        // activity.
        this.app = (Application) context.getApplicationContext();
        this.shareContent = shareContent;
        this.dialog = dialog;
    }

    private void onShareSuccess(ShareContent content, Context context) {
        Logger.logVerbose("share", "Share ok - type:" + content.platform + ", page:" + content.page);
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        // Clearing the field means a second success finds no dialog and skips the dismiss.
        this.dialog = null;
    }

    private void onShareFailure(ShareContent content, Context context) {
        Logger.logVerbose("share", "Share failed - type:" + content.platform + ", page:" + content.page);
    }

    public void onCancel() {
        onShareFailure(this.shareContent, this.app);
    }

    public void onComplete(Object o) {
        onShareSuccess(this.shareContent, this.app);
    }

    public void onError(UiError uiError) {
        onShareFailure(this.shareContent, this.app);
    }

    public void notifyShared() {
        onComplete(null);
    }
}
