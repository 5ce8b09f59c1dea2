/*
 * Shared page helpers for a standard header and for error and loading dialogs. The header methods
 * accept an Activity or a View and look up fixed header view ids inside it; they do nothing when
 * the target is neither or the view is missing. handleError first dismisses any loading dialog and
 * then routes the failure to an error dialog. At most one error dialog and one loading dialog are
 * tracked at a time, and each field is cleared when its dialog is dismissed so the next one can be
 * created.
 */
package com.pelmebex.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.pelmebex.common.widget.NewCommonLoadingDialog;
import com.pelmebex.core.R;
import com.pelmebex.core.net.ApiError;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.login.LoginActivity;

import org.json.JSONObject;

public class PageHelper {

    /**
     * The current loading dialog, or null; showLoading and dismissLoading check that they run on
     * the main thread.
     */
    private Dialog loadingDialog;
    /**
     * The current error dialog, or null; while it is set, further error messages are dropped
     * rather than queued.
     */
    private Dialog errorDialog;

    /**
     * GONE removes the button's space from the layout, unlike setBackButtonInvisible.
     */
    protected void hideBackButton(final Object target) {

        View btnBack = null;

        if (target instanceof Activity) {
            btnBack = ((Activity) target).findViewById(R.id.page_header_back_btn);
        } else if (target instanceof View) {
            btnBack = ((View) target).findViewById(R.id.page_header_back_btn);
        }

        if (btnBack != null) {
            btnBack.setVisibility(View.GONE);
        }
    }

    /**
     * With a View target, a click finishes the Activity only when the view's context is an
     * Activity; otherwise the click does nothing.
     */
    protected void bindBackButton(final Object target) {

        if (target == null) {
            return;
        }

        View btnBack = null;

        if (target instanceof Activity) {
            btnBack = ((Activity) target).findViewById(R.id.page_header_back_btn);
        } else if (target instanceof View) {
            btnBack = ((View) target).findViewById(R.id.page_header_back_btn);
        }

        if (btnBack != null) {
            View.OnClickListener back = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (target instanceof Activity) {
                        finishActivity((Activity) target);
                    } else if (target instanceof View) {
                        View view = (View) target;
                        if (view.getContext() instanceof Activity) {
                            finishActivity((Activity) view.getContext());
                        }
                    }
                }
            };

            btnBack.setOnClickListener(back);
        }
    }

    protected void hideHeader(final Object target) {

        View header = null;

        if (target instanceof Activity) {
            header = ((Activity) target).findViewById(R.id.page_header_root);
        } else if (target instanceof View) {
            header = ((View) target).findViewById(R.id.page_header_root);
        }

        if (header != null) {
            header.setVisibility(View.GONE);
        }
    }

    /**
     * A task-root activity first sends its task to the back and is finished 100 ms later through a
     * Handler on the current thread's Looper; any other activity finishes at once.
     */
    private void finishActivity(final Activity activity) {
        if (activity.isTaskRoot()) {
            activity.moveTaskToBack(true);

            final Handler handler = new Handler();

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    activity.finish();
                }
            }, 100);
        } else {
            activity.finish();
        }
    }

    /**
     * Follows the same single-dialog rule as showErrorDialog, but pressing the button opens the
     * login screen unless the app's package name equals the listed value.
     */
    protected void showErrorDialogWithLogin(final Context context, String msg) {
        if (context == null) {
            return;
        }

        if (errorDialog == null) {

            errorDialog = CommonDialog.displayDialogWithListener(context, "出错了", msg, "确定", true, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!(SysInfo.packageName.equals("com.example.business"))) {
                        LoginActivity.startWithDialog(context,null);
                    }

                }
            });

            if (errorDialog != null) {
                // Clearing the field on dismiss lets the next error create a new dialog.
                errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        errorDialog = null;
                    }
                });

                // The dialog can only be closed with its button, not by tapping outside it.
                errorDialog.setCanceledOnTouchOutside(false);
            }
        }
    }

    /**
     * INVISIBLE keeps the button's space in the layout, so the rest of the header does not shift,
     * unlike hideBackButton.
     */
    protected void setBackButtonInvisible(final Object target) {
        View btnBack = null;

        if (target instanceof Activity) {
            btnBack = ((Activity) target).findViewById(R.id.page_header_back_btn);
        } else if (target instanceof View) {
            btnBack = ((View) target).findViewById(R.id.page_header_back_btn);
        }

        if (btnBack != null) {
            btnBack.setVisibility(View.INVISIBLE);
        }
    }

    protected void setHeaderTitle(Object target, String title) {
        View tvTitle = null;

        if (target instanceof Activity) {
            tvTitle = ((Activity) target).findViewById(R.id.page_header_title);
        } else if (target instanceof View) {
            tvTitle = ((View) target).findViewById(R.id.page_header_title);
        }

        // Text is set only when the view found is a TextView; other view types are ignored.
        if (tvTitle != null && (tvTitle instanceof TextView)) {
            ((TextView) tvTitle).setText(title);
        }
    }

    /**
     * Only code 9999 is handled, and it needs at least one param, which is passed to handleError
     * as the error with code -1. Any other code, or a null context, returns false.
     */
    protected boolean handleCode(Context context, int code, Object... params) {

        if (context == null) {
            return false;
        }

        if (code != 9999) {
            return false;
        }

        handleError(-1, params[0], null, context);// 没有错误码 默认-1

        return true;
    }

    /**
     * Returns true for every Throwable, each of which gets a dialog, and false for any other
     * object, including null.
     */
    public boolean handleError(int errorCode,Object error, Object request, Context context) {

        if (loadingDialog != null) {
            dismissLoading();
        }

        if (error instanceof Throwable) {
            ((Throwable) error).printStackTrace();

            // A null message becomes empty, so the text joined below never shows the word null.
            String msg = ((Throwable) error).getMessage();

            if (msg == null) {
                msg = "";
            }

            if (error instanceof ApiError) {

                JSONObject jobjResponse = ((ApiError) error).errorData;

                // A status of 60000 in the error data selects the login dialog; missing data or
                // any other status gets the plain dialog.
                if (jobjResponse != null && jobjResponse.optInt("status") == 60000) {
                    showErrorDialogWithLogin(context,msg);
                } else {
                    showErrorDialog(context,msg);
                }

                return true;

            } else if (error instanceof ServerError) {
                msg = "对不起，暂时无法完成您的请求。请确定您已经升级到最新版本，或稍后再试。\n\n" + msg;

                showErrorDialog(context,msg);

                return true;
            } else if (error instanceof VolleyError) {

                msg = "请检查您的网络是否连通，并且您已经升级到最新版本。\n\n" + msg;

                showErrorDialog(context,msg);

                return true;
            } else {

                msg = "对不起，暂时无法完成您的请求。请确定您已经升级到最新版本，或稍后再试。\n\n" + msg;

                showErrorDialog(context,msg);

                return true;
            }
        }

        return false;
    }

    protected void showErrorDialog(final Context context, String msg) {

        if (context == null) {
            return;
        }

        // While an error dialog is showing, this call does nothing, so only the first message is
        // shown.
        if (errorDialog == null) {
            errorDialog = CommonDialog.displayDialog(context, "出错了", msg, "确定", true);

            if (errorDialog != null) {
                errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        errorDialog = null;
                    }
                });

                errorDialog.setCanceledOnTouchOutside(false);
            }
        }
    }

    /**
     * Creates the loading dialog once and shows it only for an ActivityBase that is not finishing.
     * For any other context the dialog is still created and stored but not shown, and later calls
     * do nothing while the field is set.
     */
    public void showLoading(Context context) {

        DialogInterface.OnDismissListener dismiss = null;

        CommonUtils.checkMainThread();

        if (context == null) {
            return;
        }

        if (loadingDialog == null) {
            boolean isActivity = (context instanceof ActivityBase);

            // Returns before creating anything when the ActivityBase is already finishing.
            if (isActivity && ((ActivityBase) context).isFinishing()) {
                return;
            }

            loadingDialog = NewCommonLoadingDialog.createDefaultLoadingDialog(context);

            loadingDialog.setCanceledOnTouchOutside(false);

            // Clears the field when the dialog is dismissed by any path other than dismissLoading.
            dismiss = new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    loadingDialog = null;
                }
            };

            loadingDialog.setOnDismissListener(dismiss);

            // 只在 ActivityBase 上显示加载框
            if (isActivity && !((ActivityBase) context).isFinishing() && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public void dismissLoading() {

        CommonUtils.checkMainThread();

        if (loadingDialog == null) {
            return;
        }

        // The listener is removed first so that dismissing here does not call back; the field is
        // cleared directly instead.
        loadingDialog.setOnDismissListener(null);

        loadingDialog.dismiss();
        loadingDialog = null;
    }
}
