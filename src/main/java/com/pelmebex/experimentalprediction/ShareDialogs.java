/*
 * Builds three dialogs: a bottom share sheet and two honor-medal popups. The share sheet passes
 * each tapped target to the ShareHelper singleton, which starts the share. Results come back
 * through static hooks. LotteryConfigManager.holder receives BaseResp responses and forwards them
 * to ShareHelper's QQ listener. Closing the sheet without picking a target posts
 * ShareResultEvent(0) on the EventBus. The shared flag links the click, cancel and dismiss
 * handlers so that a single close does not post twice. The honor dialogs only fill views from
 * their arguments and return the shown Dialog.
 */
package com.pelmebex.experimentalprediction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.util.StringUtil;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.ResponseListener;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.experimentalprediction.module.Master;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.List;

public class ShareDialogs {
    /**
     * A single static flag for all dialogs. It is true once a share target is tapped or the dialog
     * is cancelled, which stops the dismiss handler from posting a result. Each show and onResp
     * reset it.
     */
    private static boolean shared;

    /**
     * Returns without showing when the activity is finishing, since its window can no longer host
     * a dialog. Resetting shared here clears the value left by an earlier sheet.
     */
    public static void showShareDialog(final Activity activity, final ShareContent content, final String title) {
        if (activity.isFinishing()) {
            return;
        }
        shared = false;
        final Dialog dialog = new Dialog(activity, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_share3);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // set dialog position and style
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.share_dialog_anim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Replaces any previously installed holder, so only the latest sheet's listener receives
        // responses. ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED map to onComplete, onCancel and
        // onError of the QQ listener, so results from both share paths arrive at one set of
        // callbacks. Any other error code triggers no callback.
        LotteryConfigManager.holder = new ResponseListener() {
            @Override
            public void onResp(BaseResp baseResp) {
                shared = false;
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        ShareHelper.getInstance().getQqListener().onComplete(null);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        ShareHelper.getInstance().getQqListener().onCancel();
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        ShareHelper.getInstance().getQqListener().onError(null);
                        break;
                }
            }
        };
        // Each share branch records the target key twice, in the static ShareHelper.shareText and
        // in content.extra, and then starts the share. It sets shared before dismiss() so the
        // dismiss listener does not post a cancellation result.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ShareHelper shareHelper = ShareHelper.getInstance();
                final int id = v.getId();
                if (id == R.id.share_qq) {
                    ShareHelper.shareText = "qq";
                    content.extra = "qq";
                    shareHelper.shareToQq(activity, content.title, content.description, content.url, content.imageUrl);
                    shared = true;
                    dialog.dismiss();
                } else if (id == R.id.share_qzone) {
                    ShareHelper.shareText = "qzone";
                    content.extra = "qzone";
                    shareHelper.shareToQzone(activity, content.title, content.description, content.url, content.imageUrl);
                    shared = true;
                    dialog.dismiss();
                } else if (id == R.id.share_weixin) {
                    ShareHelper.shareText = "weixin";
                    content.extra = "weixin";
                    // The WeChat branches pass the application context instead of the activity,
                    // and null where the QQ branches pass content.imageUrl. They also raise
                    // ShareHelper.isSharing, which the QQ branches leave unchanged.
                    shareHelper.shareWebToSession(DoubleBallApplication.getInstance(), content.title, content.description, content.url, null);
                    shared = true;
                    dialog.dismiss();
                    ShareHelper.isSharing = true;
                } else if (id == R.id.share_weixin_timeline) {
                    ShareHelper.shareText = "wxtimeline";
                    content.extra = "wxtimeline";
                    shareHelper.shareWebToTimeline(DoubleBallApplication.getInstance(), content.title, content.description, content.url, null);
                    shared = true;
                    dialog.dismiss();
                    ShareHelper.isSharing = true;
                } else if (id == R.id.btn_close) {
                    // Closing leaves shared false, so the dismiss listener drops the holder and
                    // posts ShareResultEvent(0).
                    dialog.dismiss();
                }
            }
        };
        // Runs on every dismissal, including those after a target tap, so it acts only while
        // shared is false. Clearing holder removes this sheet's response listener.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                if (!shared) {
                    LotteryConfigManager.holder = null;
                    EventBus.getInstance().post(new ShareResultEvent(0));
                }
            }
        });
        // A back press or outside tap cancels the dialog, and Android then also dismisses it.
        // Setting shared to true here stops that following dismiss from posting a second event.
        // Example: a back press posts ShareResultEvent(0) once, then onDismiss sees shared true
        // and returns.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!shared) {
                    LotteryConfigManager.holder = null;
                    EventBus.getInstance().post(new ShareResultEvent(0));
                    shared = true;
                }
            }
        });
        CommonUtils.setClickListenerForIds(dialog.findViewById(R.id.root), onClickListener, new int[]{R.id.share_qq, R.id.share_qzone, R.id.share_weixin,
                R.id.share_weixin_timeline, R.id.share_weibo, R.id.btn_close});
        // With an empty title the layout's own title text stays.
        CommonUtils.setTextIfNotEmpty(dialog.findViewById(R.id.title), title);
        dialog.show();
    }

    /**
     * Lists every honor in a list with paging and pull-to-refresh turned off, and inserts honorNum
     * as text into the count heading. The Dialog is returned so the caller can dismiss it later.
     */
    public static Dialog showHonorMoreDialog(final Context context, final List<Master.Honor> honors, final String honorNum) {
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_honor_more);
        ((TextView) dialog.findViewById(R.id.tv_dialog_honor_more_num)).setText(StringUtil.concat("荣耀勋章(", honorNum, ")个"));
        final XRecyclerView recyclerView = (XRecyclerView) dialog.findViewById(R.id.xrv_honor_more);
        final HonorMoreAdapter honorAdapter = new HonorMoreAdapter(context, honors);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setAdapter(honorAdapter);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Loads honorImage with Glide and writes one line per issue: the player name, three spaces,
     * then the issue. Newlines go only between lines, so two issues A/1 and B/2 give "A   1\nB
     * 2". The "more" view is shown only when size is 4 or more. size is a separate argument from
     * dataList's length, and below 4 the view keeps its layout visibility.
     */
    public static Dialog showHonorDialog(final Context context, final String honorImage, final String honorTitle,
                                         final String masterNum, final List<Master.Honor.HonorIssue> dataList, final int size) {
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_add_honor);
        final ImageView authImg = (ImageView) dialog.findViewById(R.id.iv_honor_more_head);
        final TextView title = (TextView) dialog.findViewById(R.id.tv_item_current_forecast_name);
        final TextView masterNumTv = (TextView) dialog.findViewById(R.id.tv_item_current_forecast_num);
        final TextView honorContent = (TextView) dialog.findViewById(R.id.tv_item_item_honor_content);
        final TextView masterMore = (TextView) dialog.findViewById(R.id.tv_item_item_honor_more);
        Glide.with(context).load(honorImage).into(authImg);
        title.setText(honorTitle);
        masterNumTv.setText(masterNum);
        StringBuilder contentBuilder = new StringBuilder();
        for (int i = 0; i < dataList.size(); i++) {
            contentBuilder.append(dataList.get(i).playerName + "   " + dataList.get(i).issue + (i < dataList.size() - 1 ? "\n" : ""));
        }
        if (size >= 4) {
            masterMore.setVisibility(View.VISIBLE);
        }
        honorContent.setText(contentBuilder.toString());
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

}
