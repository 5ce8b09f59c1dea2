package com.pelmebex.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.common.AndroidUtil;
import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.LotteryConstants;
import com.pelmebex.common.MyNumsAdapter;
import com.pelmebex.common.adapter.HonorMoreAdapter;
import com.pelmebex.common.adapter.IssueSelectAdapter;
import com.pelmebex.common.adapter.IssueSelectAdapter2;
import com.pelmebex.common.adapter.LiveSelectAdapter;
import com.pelmebex.common.adapter.LotteryTypeSelectAdapter;
import com.pelmebex.common.bet.BetRuleHolder;
import com.pelmebex.common.bet.ComboBetRule;
import com.pelmebex.common.bet.ContainsBetRule;
import com.pelmebex.common.bet.FixedBetRule;
import com.pelmebex.common.bet.GroupBetRule;
import com.pelmebex.common.bet.PositionBetRule;
import com.pelmebex.common.bet.SingleBetRule;
import com.pelmebex.common.fragment.LotteryDiaryFragment;
import com.pelmebex.common.fragment.LotteryLiveFragment;
import com.pelmebex.common.fragment.MyNums2Fragment;
import com.pelmebex.common.fragment.NumberSelectionMainFragment;
import com.pelmebex.common.fragment.PayFragment;
import com.pelmebex.common.fragment.RecommendationFragment;
import com.pelmebex.common.fragment.ReportFragment;
import com.pelmebex.common.lottery.LotteryGameConfig;
import com.pelmebex.common.lottery.LotteryWebUtil;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.common.model.UserDetail;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.trendv2.TrendFeatureFragment;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.domain.BetInfo;
import com.pelmebex.core.domain.LotteryOrder;
import com.pelmebex.core.domain.ShopInfoList;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ApiError;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.AppConfig;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.RequestSpec;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.FileUtil;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.util.ImageUtil;
import com.pelmebex.core.util.ItemConfig;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.Logger;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.util.file.IoUtils;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.core.view.LoadingDialog;
import com.pelmebex.core.view.webview.WebviewFragment;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.kotlin.ui.fragment.lottery.LotteryHistoryListFragment;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.login.UserManager;

import app.ui.decoration.GridSpacingItemDecoration;
import app.share.ShareCallback;
import app.share.ShareContent;
import app.share.ShareManager;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.core.config.AdPositionItem;
import main.com.advertisement.uniad.core.config.AppPosition;
import main.com.advertisement.uniad.core.config.MultiItemAppPosition;
import main.com.advertisement.uniad.core.config.WangcaiAdPosition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields: state that must outlive a dialog lives in LotteryConfigManager, LotteryConstants,
 * PrefsHelper or objects the caller passes in. Every member is static except
 * showExchangeLotteryDialog, which needs an instance because it passes this to its callback.
 */
@SuppressWarnings("ALL")
public class CommonDialogs {


    public static void showJoinQqGroupDialog(final Context context, String qq) {
        // The dialog cannot be cancelled, so the user has to tap one of the two buttons. The qq
        // argument only appears in the title; nothing in this method puts it on the clipboard.
        new AlertDialog.Builder(context).setTitle("加入QQ群 " + qq).setMessage("群号已复制 到剪贴板，要现在打开QQ加群吗？").setCancelable(false).setPositiveButton("打开QQ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If QQ is missing or its launch intent cannot be started, the exception is caught
                // and a toast asks the user to open QQ by hand. AlertDialog closes itself after a
                // button tap, so this branch does not dismiss.
                try {
                    context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq"));
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast("无法打开QQ，请手动打开。", context);
                }
            }
        }).setNegativeButton("稍后", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }


    public static void showFollowWeixinDialog(final Context context, String weixinId) {
        // A custom dialog rather than an AlertDialog. OK tries to open WeChat and then dismisses
        // whether or not the launch worked. Cancel only dismisses, and weixinId is used only in
        // the title text.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_launch_weixin);
        ((TextView) dialog.findViewById(R.id.tv_dialog_launch_weixin_title)).setText("关注微信公众号 " + weixinId);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A missing WeChat or a failed launch ends in this catch. It prints the trace
                    // and shows a toast, and the dismiss below still runs.
                    context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast("无法打开微信，请手动打开。", context);
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    public static void showPredictionRankHelp(Context context) {
        // Reads the whole raw text resource into a string and shows it as the body of a
        // full-screen help dialog with one confirm button. Any failure while reading the resource
        // or building the dialog is printed, and then nothing is shown.
        try {
            CommonDialog.displayDialogFull(context, "预测排行榜使用说明", IoUtils.readDefaultString(context.getResources().openRawResource(R.raw.prediction)), true, "确定", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定手机
     *
     * @param context
     * @param listener
     */
    public static void showBindPhoneDialog(final Context context, final View.OnClickListener listener) {
        // Only OK reaches the caller's listener, and a null listener is allowed. Cancel closes the
        // dialog without telling anyone, so the listener never has to filter out the cancel id.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_bandphone);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btn_ok).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 清空所有筛选条件
     *
     * @param context
     * @param listener
     */
    public static void showClearFilterDialog(Context context, View.OnClickListener listener) {
        // OK and Cancel share one wrapper, so the listener gets both taps and must check v.getId()
        // to act only on confirmation. The dialog closes after either one.
        Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_clear_filtercondition);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btn_ok).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(_listener);
        dialog.show();
    }

    /**
     * 帖子操作（返回，复制，举报）
     *
     * @param context
     * @param listener
     */
    public static void showCommunityDialog(final Context context, final View.OnClickListener listener) {

        // Return, copy, report and cancel all go through the same wrapper. The listener tells them
        // apart by v.getId(), and every tap, cancel included, closes the dialog after the listener
        // returns.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        dialog.setContentView(R.layout.dialog_community);
        dialog.findViewById(R.id.btn_return).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_copy).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_report).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(_listener);
        dialog.show();
    }

    /**
     * 删除筛选条件
     *
     * @param context
     * @param listener
     */
    public static void showFilterDeleteDialog(Context context, View.OnClickListener listener) {
        // Delete and Cancel are both passed to the listener, which must compare v.getId() with
        // btn_delete before deleting anything.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_filter_condition_delete);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btn_delete).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(_listener);
        dialog.show();
    }

    /**
     * 保存筛选条件
     *
     * @param context
     * @param listener
     */
    public static void showFilterSaveDialog(Context context, View.OnClickListener listener) {
        // Before the tap is passed on, the wrapper stores the trimmed text of edit_save_title as
        // the tag of the tapped view, and the listener reads the name through v.getTag(). The tag
        // is set for Cancel too. With a null listener the text is never read.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_filtercondition_save);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    EditText editText = (EditText) dialog.findViewById(R.id.edit_save_title);
                    // An empty input gives an empty string as the tag, not null, because trimming
                    // an empty string returns an empty string.
                    v.setTag(editText.getText().toString().trim());
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btn_ok).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(_listener);
        dialog.show();
    }

    public static void showUserLocationDialog(Context context, View.OnClickListener listener) {
        // Only OK reaches the listener; Cancel just dismisses. The same split is used by the
        // bind-phone dialog.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_user_location);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btn_ok).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    public static Dialog showGotoNoteAd2Dialog(final Context context, final View.OnClickListener listener) {
        // Returns the dialog it has just shown so the caller can dismiss it from outside. Cancel
        // closes silently and OK passes the tap on first. saveLotteryNote opens this dialog, with
        // a RewardAdClickListener as the OK handler, once the saved-note counter reaches its
        // limit.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.goto_lottery_note_ad2_show_center_dialog);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    public static Dialog showGotoNoteAdDialog(final Context context, final View.OnClickListener listener) {
        // Same wiring as showGotoNoteAd2Dialog, but with a different layout: Cancel closes
        // silently, OK passes the tap on and closes, and the shown dialog is returned.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.goto_lottery_note_ad_show_center_dialog);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    public static void showNoteEditDialog(Context context, View.OnClickListener listener) {
        // Only btn_delete gets a handler here; it passes the tap on, if a listener exists, and
        // closes the dialog.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        dialog.setContentView(R.layout.dialog_lottery_note_edit);
        dialog.findViewById(R.id.btn_delete).setOnClickListener(_listener);
        dialog.show();
    }

    public static void showPayFailedDialog(Context context, final View.OnClickListener listener) {
        // Both buttons call listener directly, so the caller must pass a non-null listener. The
        // underlined earn-coins text opens the coin explanation page and leaves this dialog open
        // behind it.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_pay_failed_get_caibi);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();

            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        TextView tvEnrnJinBi = (TextView) dialog.findViewById(R.id.tvEarnJinBi);
        tvEnrnJinBi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvEnrnJinBi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web fragment gets the URL h5Domain followed by "/#/GoldExplain", the boolean
                // argument ksenfp_c0032_ set to true, a tag, and a hidden title bar. The fragment
                // is started through MultiTabActivity with this dialog's context.
                FragmentSpec fs = new FragmentSpec(WebviewFragment.class.getName()).putStringArg(
                        "url", SettingManager.getInstance().h5Domain + "/#/GoldExplain")
                        .putBooleanArg("ksenfp_c0032_", true).setTag("旺彩币说明").setShowTitle(false);
                MultiTabActivity.startFragmentSpec(context, fs);
            }
        });
        dialog.show();
    }

    /**
     * 大师预测第一次点击引导
     *
     * @param context
     * @param listener
     */
    public static Dialog showPredictionLeadDialog(Context context, final View.OnClickListener listener) {
        // Only the next link passes its tap to the listener; the close icon dismisses silently.
        // Touches outside are ignored because of setCanceledOnTouchOutside(false) below, so one of
        // those two views or the back key has to close it. The shown dialog is returned.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_prediction_lead_first_layout);
        ImageView imDelete = (ImageView) dialog.findViewById(R.id.iv_prediction_lead_delete);
        TextView goNext = (TextView) dialog.findViewById(R.id.tv_prediction_lead_next);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        imDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        goNext.setOnClickListener(_listener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static void showMsgAfterDialog(Context context, View.OnClickListener listener) {
        // OK and Cancel both reach the listener, which must check the id; the dialog closes after
        // either.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_show_msg_after);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btn_ok).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(_listener);
        dialog.show();
    }

    /**
     * 头像操作
     *
     * @param context
     * @param listener
     */
    public static void showHeadIconDialog(Context context, View.OnClickListener listener) {
        // Viewing the large avatar, uploading and choosing an icon all reach the listener, which
        // picks the action by id. Cancel closes without calling it.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_head_icon);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.tv_look_big_icon).setOnClickListener(_listener);
        dialog.findViewById(R.id.tv_upload_icon).setOnClickListener(_listener);
        dialog.findViewById(R.id.tv_select_icon).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 保存资料弹窗
     *
     * @param context
     * @param listener
     */
    public static Dialog showUserSaveDialog(Context context, View.OnClickListener listener) {
        // Both buttons are passed on and the dialog closes. The shown dialog is returned so the
        // caller can also close it, for example when a save finishes elsewhere.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_user_save);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btn_ok).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(_listener);
        dialog.show();
        return dialog;
    }

    public static void showUpgradeDialog(final Context context, String content, final String downloadUrl, final View.OnClickListener clickListener) {
        // The dialog cannot be cancelled. Both buttons call clickListener with a null view, so a
        // listener passed here must not read its argument. The download button leaves closing to
        // AlertDialog's built-in dismiss on tap, while the back button also dismisses explicitly.
        new AlertDialog.Builder(context)
                .setTitle("升级提示")
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AndroidUtil.openUrlWithEmbedBrowser(downloadUrl, context);
                        if (clickListener != null) {
                            clickListener.onClick(null);
                        }
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (clickListener != null) {
                            clickListener.onClick(null);
                        }
                    }
                })
                .show();
    }

    public static void showNumberPopDialog(Context context, final boolean hasDnaAnalysis, final View.OnClickListener listener) {
        // The DNA button is hidden when hasDnaAnalysis is false. Save, DNA and copy each pass the
        // tap on, if a listener exists, and close the dialog.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.pop_window);
        dialog.findViewById(R.id.tv_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_dna_btn).setVisibility(hasDnaAnalysis ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.tv_dna_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_copy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 分享领彩票弹框
     *
     * @param context
     * @param shareContent
     * @param title
     */
    public static void showShareForLotteryDialog(final Context context, ShareContent shareContent, String title, String subtitle) {
        // Works like showShareDialog, with the same platform branches and the same static-slot
        // cleanup on dismiss and cancel. The differences are the layout and the set of tap targets
        // bound further down.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_share_for_get_lottery);
        final ShareCallback shareCallback = new ShareCallback(context, shareContent, dialog);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager shareManager = ShareManager.getInstance();
                // QQ path: it checks that QQ is installed and hands the content to the manager. If
                // SysInfo.QQ_APP_ID is empty, it puts a QqShareListener into the static slot and
                // calls shareToQq; otherwise it calls shareToQqFriend, which casts context to
                // Activity, so context must be an Activity in that case. If QQ is missing, a toast
                // is shown and the dialog stays open.
                if (v.getId() == R.id.share_qq) {
                    shareContent.platform = "QQ";
                    if (CommonUtils.isQqInstalled(context)) {
                        shareManager.content = shareContent;
                        if (TextUtils.isEmpty(SysInfo.QQ_APP_ID)) {
                            LotteryConfigManager.qqShareListener = new ShareManager.QqShareListener(shareCallback);
                            shareManager.shareToQq(context, shareContent);
                        } else {
                            shareManager.shareToQqFriend((Activity) context, shareContent);
                        }
                        CommonDialogs.reportArticleShare(shareContent);
                        dialog.dismiss();
                    } else {
                        CommonUtils.showToast("无法打开qq,请先安装qq.", context);
                    }
                } else if (v.getId() == R.id.share_qzone) {
                    // Qzone shares without an install check, puts the QQ listener into the static
                    // slot after starting the share, then closes the dialog and reports the share.
                    shareContent.platform = "QQZone";
                    shareManager.shareToQzone(context, shareCallback, shareContent);
                    LotteryConfigManager.qqShareListener = new ShareManager.QqShareListener(shareCallback);
                    dialog.dismiss();
                    CommonDialogs.reportArticleShare(shareContent);
                } else if (v.getId() == R.id.share_weixin) {
                    // Both WeChat targets go through shareWeixin. It checks that WeChat is
                    // installed, and only when it is does it close this dialog and report the
                    // share.
                    shareContent.platform = "WeiXin";
                    CommonDialogs.shareWeixin(shareManager, "weixin", context, shareContent, shareCallback, dialog);
                } else if (v.getId() == R.id.share_weixin_timeline) {
                    shareContent.platform = "WeiXinTimeLine";
                    CommonDialogs.shareWeixin(shareManager, "wxtimeline", context, shareContent, shareCallback, dialog);
                } else if (v.getId() == R.id.share_weibo) {
                    shareContent.platform = "WeiBo";
                    shareManager.shareToWeibo(context, dialog, shareContent);
                    dialog.dismiss();
                    CommonDialogs.reportArticleShare(shareContent);
                }
            }
        };
        // Dismissal clears only the QQ slot. Cancelling a Dialog also dismisses it, so a cancel
        // clears both slots through the two listeners.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LotteryConfigManager.qqShareListener = null;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LotteryConfigManager.holder = null;
                LotteryConfigManager.qqShareListener = null;
            }
        });
        // Only the QQ and the two WeChat ids are bound here, so the Qzone and Weibo branches of
        // the listener do not run from this dialog.
        CommonUtils.setClickListenerForIds(dialog.findViewById(R.id.root), listener, new int[]{R.id.share_qq, R.id.share_weixin, R.id.share_weixin_timeline});
        TextView tvSubtitle = (TextView) dialog.findViewById(R.id.subtitle);
        // A non-empty subtitle is parsed as HTML before display. A null or empty subtitle hides
        // the line, so no gap is left for it.
        if (TextUtils.isEmpty(subtitle)) {
            tvSubtitle.setVisibility(View.GONE);
        } else {
            tvSubtitle.setText(Html.fromHtml(subtitle));
            tvSubtitle.setVisibility(View.VISIBLE);
        }
        // An empty or null title falls back to a default share caption, so the title view always
        // gets text.
        if (TextUtils.isEmpty(title)) {
            title = "分享";
        }
        CommonUtils.setTextIfNotEmpty(dialog.findViewById(R.id.title), title);
        dialog.show();
    }

    public static void showLogoutDialog(final Context context, final ResponseListener listener) {
        // Uses CommonDialog's own title, message and button setters instead of a layout. Cancel
        // only dismisses; OK runs the logout request shown below.
        final CommonDialog dialog = new CommonDialog(context, R.style.common_dialog);
        dialog.setTitleText("退出账户");
        dialog.setMainText("确定要退出当前账户吗?", Gravity.NO_GRAVITY);
        dialog.setCancelButton("取消", Gravity.NO_GRAVITY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOkButton("确定", Gravity.NO_GRAVITY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no user is logged in, the method returns here without closing the dialog or
                // calling the listener, so the dialog stays on screen.
                String userId;
                // The response callback runs after this dialog is gone, so it uses the context of
                // the tapped view, captured here.
                final Context ctx = v.getContext();

                User user = User.getCurrentUser();
                if (user == null) {
                    //user已经logout
                    return;
                }
                userId = user.id;
                // Errors go straight to the caller's listener; without one, onError returns false.
                // On success the local session is cleared first, then the caller's listener always
                // receives tag 1 with null data, and last the notification with id -1 is
                // cancelled.
                ResponseListener _listener = new ResponseListener() {
                    @Override
                    public boolean onError(int tag, Object errorInfo, Object cacheData) {
                        return listener != null && listener.onError(tag, errorInfo, cacheData);
                    }

                    @Override
                    public void onSuccess(int tag, Object data, Object cacheData) throws Exception {
                        User.logOut(ctx);
                        if (listener != null) {
                            listener.onSuccess(1, null, null);
                        }
                        ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(-1);
                    }
                };
                // The request goes out with tag 1 and the dialog closes right away, before the
                // server answers; the result arrives later through _listener.
                UserManager.getInstance().asyncRequestUserLogout(1, _listener, ctx);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 取消成为vip弹窗
     *
     * @param context
     * @return
     */
    public static Dialog showVipRemoveDialog(Context context) {
        // A single OK button closes the notice, and the shown dialog is returned for the caller to
        // keep or dismiss.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.vip_remove_center_dialog);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }


    public static Dialog showGotoLoginDialog(Context context, View.OnClickListener listener) {
        // OK and Cancel are both passed on, so the listener must check the id before starting a
        // login. The shown dialog is returned.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_goto_login);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btn_ok).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(_listener);
        dialog.show();
        return dialog;
    }

    /**
     * 社区公约
     */
    public static void showSocialNoticeDialog(Context context, String content) {
        // Shows the given text in the content view with one OK button that only closes the dialog.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_social_notice);
        TextView tvContent = (TextView) dialog.findViewById(R.id.content);
        tvContent.setText(content);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 分享对话框
     *
     * @param context
     * @param shareContent
     */
    public static void showSimpleShareDialog(final Context context, ShareContent shareContent) {
        // Passes empty strings for title and subtitle, so showShareDialog uses its default caption
        // and hides the subtitle line.
        showShareDialog(context, shareContent, "", "");
    }

    /**
     * 分享对话框
     *
     * @param context
     * @param title
     */
    public static void showShareDialog(final Context context, final ShareContent shareContent, String title, String subtitle) {
        // Reads QQ_APP_ID from the app's manifest meta-data. If it is empty, the Qzone target is
        // hidden, because Qzone sharing is not offered without that id. The QQ branch itself
        // checks SysInfo.QQ_APP_ID, a different source.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_share);
        String qqAppId = CommonUtils.getMetaDataString(context, "QQ_APP_ID", "");
        CommonUtils.getMetaDataString(context, "WEIXIN_APP_ID", "");
        if (TextUtils.isEmpty(qqAppId)) {
            ((FrameLayout) dialog.findViewById(R.id.share_qzone)).setVisibility(View.GONE);
        }
        // ShareCallback gets the dialog too, so that share results can work with it. A new
        // callback is created each time this dialog opens.
        final ShareCallback shareCallback = new ShareCallback(context, shareContent, dialog);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager shareManager = ShareManager.getInstance();
                // QQ path: an install check comes first. If SysInfo.QQ_APP_ID is empty, it uses
                // shareToQq with a QqShareListener in the static slot; otherwise it uses
                // shareToQqFriend, which requires context to be an Activity. On success it reports
                // and closes; if QQ is missing it toasts and leaves the dialog open.
                if (v.getId() == R.id.share_qq) {
                    shareContent.platform = "QQ";
                    if (CommonUtils.isQqInstalled(context)) {
                        shareManager.content = shareContent;
                        if (TextUtils.isEmpty(SysInfo.QQ_APP_ID)) {
                            LotteryConfigManager.qqShareListener = new ShareManager.QqShareListener(shareCallback);
                            shareManager.shareToQq(context, shareContent);
                        } else {
                            shareManager.shareToQqFriend((Activity) context, shareContent);
                        }
                        CommonDialogs.reportArticleShare(shareContent);
                        dialog.dismiss();
                    } else {
                        CommonUtils.showToast("无法打开qq,请先安装qq.", context);
                    }
                } else if (v.getId() == R.id.share_qzone) {
                    // Qzone skips the install check, starts the share, puts the QQ listener into
                    // the static slot, closes the dialog and reports.
                    shareContent.platform = "QQZone";
                    shareManager.shareToQzone(context, shareCallback, shareContent);
                    LotteryConfigManager.qqShareListener = new ShareManager.QqShareListener(shareCallback);
                    dialog.dismiss();
                    CommonDialogs.reportArticleShare(shareContent);
                } else if (v.getId() == R.id.share_weixin) {
                    // Both WeChat targets pass their scene name, "weixin" or "wxtimeline", to
                    // shareWeixin, which does the install check, the dismiss and the report.
                    shareContent.platform = "WeiXin";
                    CommonDialogs.shareWeixin(shareManager, "weixin", context, shareContent, shareCallback, dialog);
                } else if (v.getId() == R.id.share_weixin_timeline) {
                    shareContent.platform = "WeiXinTimeLine";
                    CommonDialogs.shareWeixin(shareManager, "wxtimeline", context, shareContent, shareCallback, dialog);
                } else if (v.getId() == R.id.share_weibo) {
                    // Weibo passes the dialog itself to ShareManager, then closes it and reports.
                    // Unlike QQ and WeChat, there is no install check here.
                    shareContent.platform = "WeiBo";
                    shareManager.shareToWeibo(context, dialog, shareContent);
                    dialog.dismiss();
                    CommonDialogs.reportArticleShare(shareContent);
                }
            }
        };
        // Dismissal clears the QQ slot. A cancel runs both listeners because cancelling dismisses,
        // so both static slots are cleared when the user backs out.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LotteryConfigManager.qqShareListener = null;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LotteryConfigManager.holder = null;
                LotteryConfigManager.qqShareListener = null;
            }
        });
        // All five share targets are bound here, unlike the share-for-lottery dialog, which binds
        // three.
        CommonUtils.setClickListenerForIds(dialog.findViewById(R.id.root), listener, new int[]{R.id.share_qq, R.id.share_qzone, R.id.share_weixin, R.id.share_weixin_timeline, R.id.share_weibo});
        TextView tvSubtitle = (TextView) dialog.findViewById(R.id.subtitle);
        if (TextUtils.isEmpty(subtitle)) {
            tvSubtitle.setVisibility(View.GONE);
        } else {
            tvSubtitle.setText(Html.fromHtml(subtitle));
            tvSubtitle.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(title)) {
            title = "分享";
        }
        CommonUtils.setTextIfNotEmpty(dialog.findViewById(R.id.title), title);
        dialog.show();
    }

    public static void showWellSpareDialog(Context context, final boolean isRecommend, final View.OnClickListener listener) {
        // The first checkmark comes from isRecommend. A tap on either option moves the checkmark,
        // passes the tap on and closes the dialog straight away. The moved checkmark is never
        // seen, so the caller has to store the choice itself, for example from v.getId().
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_flow);
        final ImageView isRecommendIV = (ImageView) dialog.findViewById(R.id.well_right);
        final ImageView isNotRecommendIV = (ImageView) dialog.findViewById(R.id.spare_right);
        if (isRecommend) {
            isRecommendIV.setVisibility(View.VISIBLE);
            isNotRecommendIV.setVisibility(View.GONE);
        } else {
            isRecommendIV.setVisibility(View.GONE);
            isNotRecommendIV.setVisibility(View.VISIBLE);
        }
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.well) {
                    isRecommendIV.setVisibility(View.VISIBLE);
                    isNotRecommendIV.setVisibility(View.GONE);
                } else if (v.getId() == R.id.spare) {
                    isNotRecommendIV.setVisibility(View.VISIBLE);
                    isRecommendIV.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.well).setOnClickListener(_listener);
        dialog.findViewById(R.id.spare).setOnClickListener(_listener);
        dialog.show();
    }

    /**
     * 添加筛选条件，保存，输入名字
     *
     * @param context
     * @param listener
     */
    public static void showAddFilterDialog(Context context, View.OnClickListener listener) {
        // Both buttons are passed on and the dialog closes; the listener must tell OK from Cancel
        // by id before saving.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_add_filtercondition);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btn_ok).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(_listener);
        dialog.show();
    }

    /**
     * Always posts the article_share event first, even when shareContent is null or its flag is 0.
     * Only a non-zero flag triggers the server report. Example: flag 123 with platform WeiXin
     * builds "v7/information/shareplus?article_id=123&platform=WeiXin" before ApiUrlBuilder turns
     * it into a full URL.
     */
    private static void reportArticleShare(ShareContent shareContent) {
        EventBus.getInstance().post("article_share");
        if (shareContent == null || shareContent.flag == 0) {
            return;
        }
        String url = ApiUrlBuilder.getInstance().buildUrl("v7/information/shareplus?article_id=" + shareContent.flag + "&platform=" + shareContent.platform);
        RequestSpec spec = new RequestSpec();
        spec.url = url;
        spec.requestMethod = 0;
        // The response is only logged. Returning false from onError means this callback does
        // nothing about the failure; a failed report never reaches the user.
        spec.responseListener = new ResponseListener() {
            @Override
            public boolean onError(int tag, Object errorInfo, Object cacheData) {
                return false;
            }

            @Override
            public void onSuccess(int tag, Object data, Object cacheData) throws Exception {
                Logger.logInfo("ShareSuccess", "ShareSuccess");
            }
        };
        MasterRankApi.getInstance().makeRequest(spec);
    }


    /**
     * Sets the content text from cc. Both buttons call listener without a null check, so it must
     * be non-null and must check the id to tell confirm from cancel.
     */
    public static void showTrendIssueDialog(Context context, String cc, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_trend_issue1500);
        TextView tvContent = (TextView) dialog.findViewById(R.id.content);
        tvContent.setText(cc);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * One OK button that only closes the dialog; there is no callback.
     */
    public static void showPredictionFirstDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.predictionfirstdialog);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btn_ok).setOnClickListener(_listener);
        dialog.show();
    }

    /**
     * 打赏显示/隐藏选择弹框
     *
     * @param context
     * @param listener
     */
    public static void showRewardShowHideDialog(final Context context, final boolean type, final View.OnClickListener listener) {
        // When type is true, "show" starts selected, otherwise "hide". Tapping the option that is
        // already selected returns early and leaves the dialog open. With a null listener neither
        // tap does anything, and the dialog does not close.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_reward_show_hide);
        final View radioShow = dialog.findViewById(R.id.radio_show);
        final View radioHide = dialog.findViewById(R.id.radio_hide);
        if (type) {
            radioShow.setSelected(true);
            radioHide.setSelected(false);
        } else {
            radioShow.setSelected(false);
            radioHide.setSelected(true);
        }
        View.OnClickListener hideListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (radioHide.isSelected()) {
                        return;
                    }
                    // The selection is switched before the listener runs, so a listener that reads
                    // the radio views sees the new state.
                    radioShow.setSelected(false);
                    radioHide.setSelected(true);
                    listener.onClick(v);
                    dialog.dismiss();
                }
            }
        };
        View.OnClickListener showListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (radioShow.isSelected()) {
                        return;
                    }
                    radioShow.setSelected(true);
                    radioHide.setSelected(false);
                    listener.onClick(v);
                    dialog.dismiss();
                }
            }
        };
        radioHide.setOnClickListener(hideListener);
        radioShow.setOnClickListener(showListener);
        dialog.show();

    }

    /**
     * 微信提示弹框
     *
     * @param context
     * @param listener
     * @return
     */
    public static Dialog showWeixinTipDialog(final Context context, final View.OnClickListener listener, String content) {
        // OK and Cancel are both passed on and close the dialog. The content text is set from the
        // argument, and the shown dialog is returned.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_weixin_tip);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };

        dialog.findViewById(R.id.btn_ok).setOnClickListener(_listener);
        ((TextView) dialog.findViewById(R.id.content)).setText(content);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(_listener);
        dialog.show();
        return dialog;
    }

    /**
     * 分享对话框
     *
     * @param context
     * @param shareContent
     * @param title
     */
    public static void showShareDialog2(final Context context, ShareContent shareContent, String title, final DialogInterface.OnDismissListener dismissListener) {
        // Shown as a full-width bottom panel: it sits at the bottom, uses a slide animation, and
        // has no decor padding. The window width is set to MATCH_PARENT and the height wraps the
        // content.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_share2);

        //设置dialog的位置在底部
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        //设置dialog的动画
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.share_dialog_anim);
        // Removing the decor view's padding lets the MATCH_PARENT width reach the screen edges
        // instead of leaving the default window inset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗口
        window.setAttributes(lp);

        // Unlike the other share dialogs, these branches do no install check and do not call
        // reportArticleShare. The WeChat targets always put a WxResponseListener into holder and
        // use shareToWeChatWithScene, whatever SysInfo.WEXIN_APP_ID holds.
        final ShareCallback shareCallback = new ShareCallback(context, shareContent, dialog);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager shareManager = ShareManager.getInstance();
                if (v.getId() == R.id.share_qq) {
                    shareContent.platform = "QQ";
                    if (TextUtils.isEmpty(SysInfo.QQ_APP_ID)) {
                        shareManager.shareToQq(context, shareContent);
                    } else {
                        shareManager.shareToQqFriend((Activity) context, shareContent);
                    }
                } else if (v.getId() == R.id.share_qzone) {
                    shareContent.platform = "QQZone";
                    shareManager.shareToQzone(context, shareCallback, shareContent);
                } else if (v.getId() == R.id.share_weixin) {
                    shareContent.platform = "WeiXin";
                    LotteryConfigManager.holder = new ShareManager.WxResponseListener(shareCallback);
                    shareManager.shareToWeChatWithScene(context, shareContent, "weixin");
                } else if (v.getId() == R.id.share_weixin_timeline) {
                    shareContent.platform = "WeiXinTimeLine";
                    LotteryConfigManager.holder = new ShareManager.WxResponseListener(shareCallback);
                    shareManager.shareToWeChatWithScene(context, shareContent, "wxtimeline");
                } else if (v.getId() == R.id.share_weibo) {
                    shareContent.platform = "WeiBo";
                    shareManager.shareToWeibo(context, dialog, shareContent);
                } else if (v.getId() == R.id.btn_close) {
                    dialog.dismiss();
                }
                // Every tap, including the close button, ends in a dismiss, so the dialog never
                // stays open after a share is started.
                dialog.dismiss();
            }
        };
        // Dismissal clears the holder slot and then passes the event to the caller's
        // dismissListener, which may be null. Cancel only clears holder; the dismiss that follows
        // it notifies the caller.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LotteryConfigManager.holder = null;
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LotteryConfigManager.holder = null;
            }
        });
        CommonUtils.setClickListenerForIds(dialog.findViewById(R.id.root), listener, new int[]{R.id.share_qq, R.id.share_qzone, R.id.share_weixin, R.id.share_weixin_timeline, R.id.share_weibo, R.id.btn_close});
        CommonUtils.setTextIfNotEmpty(dialog.findViewById(R.id.title), title);
        dialog.show();
    }


    /**
     * 保存号码到购彩随记弹框
     *
     * @param context
     * @param content
     * @param listener
     */
    public static Dialog showSaveNumsDialog(final Context context, String content, final View.OnClickListener listener) {
        // Shows the given content. Cancel closes silently; OK passes the tap on first and then
        // closes. The shown dialog is returned.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.save_nums_to_lottery_notes_center_dialog);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.content)).setText(content);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 确认请求短信弹框
     *
     * @param context
     * @param id
     * @param listener
     */
    public static void showSureRequestSmsDialog(final Context context, final String id, final View.OnClickListener listener) {
        // The id argument is only used as the phone number to show, formatted by
        // CommonUtils.formatPhoneNumber and set only when the result is not empty. OK and Cancel
        // are both passed to the listener.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_sure_request_sms);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();

            }
        };
        CommonUtils.setTextIfNotEmpty(dialog.findViewById(R.id.text_phone), CommonUtils.formatPhoneNumber(id));
        dialog.findViewById(R.id.btn_ok).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(_listener);
        dialog.show();
    }


    /**
     * Both buttons are passed on and the dialog closes; the shown dialog is returned.
     */
    public static Dialog showGotoDownloadingDialog(Context context, View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_goto_downloading_tip);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btn_ok).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(_listener);
        dialog.show();
        return dialog;
    }

    /**
     * 选号操作弹框
     *
     * @param context
     * @param listener
     */
    public static void showNumberSelectionPopup(final Context context, String lotterykey, boolean hasDnaAnalysis, final View.OnClickListener listener) {
        // Save, DNA, copy and delete each pass the tap on and close the dialog. The listener tells
        // them apart by id.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.number_selection_pop_window);

        // The DNA entry is shown only when hasDnaAnalysis is true and lotterykey is none of the
        // ten excluded keys below. For example, shuangseqiu shows it and qilecai hides it. When
        // hasDnaAnalysis is false, the visibility is left as the layout sets it. When
        // hasDnaAnalysis is true, lotterykey must be non-null because equals is called on it.
        if (hasDnaAnalysis) {
            if (!lotterykey.equals("qilecai") && !lotterykey.equals("huadong_fucai15x5")
                    && !lotterykey.equals("fujian_ticai31x7") && !lotterykey.equals("fujian_fujian36x7")
                    && !lotterykey.equals("heilongjiang_fucai36x7") && !lotterykey.equals("shenzhen_shenzhenfengcai")
                    && !lotterykey.equals("liaoning_fucai35x7") && !lotterykey.equals("xinjiang_xinjiangfengcai35x7")
                    && !lotterykey.equals("xinjiang_xinjiangfengcai25x7") && !lotterykey.equals("guangdong_fucai36x7")) {
                dialog.findViewById(R.id.tv_dna_number_selection).setVisibility(View.VISIBLE);
            } else {
                dialog.findViewById(R.id.tv_dna_number_selection).setVisibility(View.GONE);
            }
        }

        dialog.findViewById(R.id.tv_save_number_selection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_dna_number_selection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_copy_number_selection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_delete_number_selection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static Dialog showIdentityConfirmDialog(Context context, String name, String idcard, final View.OnClickListener listener) {
        // idcard must have at least 18 characters. It is shown in groups of 5, 5, 5 and 3, so
        // 123456789012345678 appears as "12345 67890 12345 678", and characters after the 18th are
        // dropped. OK passes the tap on, Cancel closes silently, outside touches are ignored, and
        // the shown dialog is returned.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_ensure_info_layout);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        ((TextView) dialog.findViewById(R.id.name)).setText(name);
        ((TextView) dialog.findViewById(R.id.idcard)).setText(idcard.substring(0, 5) + " " + idcard.substring(5, 10)
                + " " + idcard.substring(10, 15) + " " + idcard.substring(15, 18));
        dialog.findViewById(R.id.btn_ok).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * 打赏对话框
     *
     * @param activity
     */
    public static void showRewardDialog(final Activity activity, final String masterId) {

        // Anchored to the bottom, full width, with wrap-content height and a slide animation. The
        // six amount views act as a single-choice group, and the buy view carries the current
        // amount as its tag.
        final Dialog dialog = new Dialog(activity, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_reward);
        final WindowManager.LayoutParams mainwl = dialog.getWindow().getAttributes();
        dialog.getWindow().setWindowAnimations(R.style.dialog_anim_style);
        mainwl.gravity = Gravity.BOTTOM;
        mainwl.width = WindowManager.LayoutParams.MATCH_PARENT;
        mainwl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        final List<TextView> amounts = new ArrayList<TextView>();
        final TextView amount1 = ((TextView) dialog.findViewById(R.id.amount1));
        final TextView amount2 = ((TextView) dialog.findViewById(R.id.amount2));
        final TextView amount3 = ((TextView) dialog.findViewById(R.id.amount3));
        final TextView amount4 = ((TextView) dialog.findViewById(R.id.amount4));
        final TextView amount5 = ((TextView) dialog.findViewById(R.id.amount5));
        final TextView amount6 = ((TextView) dialog.findViewById(R.id.amount6));

        final TextView amount = ((TextView) dialog.findViewById(R.id.buy));

        // The first amount starts out selected, and the buy tag is set to the same value below.
        // Tapping buy without choosing anything therefore pays the first option.
        amount1.setSelected(true);
        amounts.add(amount1);
        amounts.add(amount2);
        amounts.add(amount3);
        amounts.add(amount4);
        amounts.add(amount5);
        amounts.add(amount6);


        // AppConfig.amountOptions must have at least six entries, read by index 0 to 5. Each is
        // shown with a currency prefix and stored as its string in the view's tag, which is what
        // the click handler reads back.
        String firstA = String.valueOf(AppConfig.getInstance().amountOptions[0]);
        String secondA = String.valueOf(AppConfig.getInstance().amountOptions[1]);
        String thiredA = String.valueOf(AppConfig.getInstance().amountOptions[2]);
        String fourA = String.valueOf(AppConfig.getInstance().amountOptions[3]);
        String fifA = String.valueOf(AppConfig.getInstance().amountOptions[4]);
        String sixA = String.valueOf(AppConfig.getInstance().amountOptions[5]);

        amount.setTag(firstA);

        amount1.setText("¥ " + firstA + "元");
        amount1.setTag(firstA);

        amount2.setText("¥ " + secondA + "元");
        amount2.setTag(secondA);

        amount3.setText("¥ " + thiredA + "元");
        amount3.setTag(thiredA);

        amount4.setText("¥ " + fourA + "元");
        amount4.setTag(fourA);

        amount5.setText("¥ " + fifA + "元");
        amount5.setTag(fifA);

        amount6.setText("¥ " + sixA + "元");
        amount6.setTag(sixA);


        View.OnClickListener _l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an amount copies that view's tag into the buy view's tag and label and
                // records an analytics event. It then marks only the tapped view as selected by
                // comparing ids across the list.
                if (v.getId() == R.id.btn_close) {
                    dialog.dismiss();
                } else if (v.getId() == R.id.amount1 || v.getId() == R.id.amount2 || v.getId() == R.id.amount3 || v.getId() == R.id.amount4 || v.getId() == R.id.amount5 || v.getId() == R.id.amount6) {
                    amount.setTag(v.getTag().toString());
                    amount.setText("赞赏" + v.getTag().toString() + "元");
                    AnalyticsManager.getInstance().trackEvent("Community_InvitationInfoPage_Click", "value", "赞赏" + v.getTag().toString() + "元");
                    for (int i = 0; i < amounts.size(); i++) {
                        if (v.getId() == amounts.get(i).getId()) {
                            amounts.get(i).setSelected(true);
                        } else {
                            amounts.get(i).setSelected(false);
                        }
                    }
                } else if (v.getId() == R.id.buy) {
                    // Checks the amount as an integer between 1 and the last configured option,
                    // inclusive; a failed check shows a toast and keeps the dialog open. For
                    // example, if the last option is 50, a tag of 60 is refused and 50 is
                    // accepted. A non-numeric tag would throw from parseInt.
                    String value = amount.getTag().toString();
                    if (TextUtils.isEmpty(value) || Integer.parseInt(value) <= 0 || Integer.parseInt(value) > AppConfig.getInstance().amountOptions[AppConfig.getInstance().amountOptions.length - 1]) {
                        CommonUtils.showToast("打赏金额必须1的整数倍并且小于" + AppConfig.getInstance().amountOptions[AppConfig.getInstance().amountOptions.length - 1], activity);
                        return;
                    }

                    // Without a login it opens the login dialog. Otherwise it starts PayFragment
                    // for a result with request code 0, a title, the flag hiding packages, and the
                    // master id, amount and business type. The dialog closes in both cases.
                    if (!User.isCurrentUserLogin()) {
                        LoginActivity.startWithDialog(activity, null);
                    } else {
                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put("master_id", masterId);
                        data.put("amount", value);
                        data.put("business", "reward");
                        Bundle b = new Bundle();
                        b.putString("title", "打赏专家");
                        b.putBoolean("hidetaocan", true);
                        b.putSerializable("data", data);
                        MultiTabActivity.startFragmentForResult(activity, 0, PayFragment.class, b);
                    }
                    dialog.dismiss();
                }
            }
        };
        dialog.findViewById(R.id.btn_close).setOnClickListener(_l);
        dialog.findViewById(R.id.buy).setOnClickListener(_l);

        amount1.setOnClickListener(_l);
        amount2.setOnClickListener(_l);
        amount3.setOnClickListener(_l);
        amount4.setOnClickListener(_l);
        amount5.setOnClickListener(_l);
        amount6.setOnClickListener(_l);
        dialog.show();
    }

    /**
     * 任务中心错误提示弹窗
     *
     * @param context
     * @param listener
     */
    public static Dialog showErrorTipTaskDialog(Context context, View.OnClickListener listener, String tip) {
        // OK and the link to the task center are both passed on, so the listener must check the
        // id. The tip text fills the content view, and the shown dialog is returned.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.error_tip_task_center_dialog);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btn_ok).setOnClickListener(_listener);
        dialog.findViewById(R.id.toCenter).setOnClickListener(_listener);
        ((TextView) dialog.findViewById(R.id.content)).setText(tip);
        dialog.show();
        return dialog;
    }

    /**
     * OK opens the lottery diary screen with an empty bundle and closes the dialog; Cancel only
     * closes it. saveLotteryNote opens this dialog after a successful save when the caller is not
     * finishing.
     */
    public static Dialog showGotoNoteCenterDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.goto_lottery_note_center_dialog);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiTabActivity.startFragment(context, LotteryDiaryFragment.class, new Bundle());
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * position 1 shows the example and hint for the front of the ID card, 2 the back, and 3
     * holding the card. Any other value keeps the layout's defaults. Only the take-picture button
     * passes its tap on; the dismiss icon closes silently, and outside touches are ignored.
     */
    public static Dialog showPersonPictureDialog(final Context context, final int position, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.popupwindow_person_picture);
        ImageView personPicture = (ImageView) dialog.findViewById(R.id.iv_person_picture);
        TextView hint = (TextView) dialog.findViewById(R.id.tv_text_hint);
        ImageView dismiss = (ImageView) dialog.findViewById(R.id.dismiss);

        if (position == 1) {
            hint.setText("* 确保能清晰的看本人出身份证正面的文字。");
            personPicture.setImageDrawable(context.getResources().getDrawable(R.drawable.infront));
        } else if (position == 3) {
            hint.setText("* 请双手手持身份证，确保能清晰的看出本人身份证头像和真人头像。 ");
            personPicture.setImageDrawable(context.getResources().getDrawable(R.drawable.inhand));
        } else if (position == 2) {
            hint.setText("* 确保能清晰的看出本人身份证反面的文字。");
            personPicture.setImageDrawable(context.getResources().getDrawable(R.drawable.reverse));
        }
        Button takePicture = (Button) dialog.findViewById(R.id.btn_take_picture);
        takePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        return dialog;
    }


    /**
     * 推荐店主弹框
     *
     * @param context
     * @param info
     */
    static void showQrCodeDialog(Context context, final ShopInfoList.ShopInfo info) {
        // If info is null, nothing is built or shown. The close icon dismisses. The QR button
        // records an event, then saves the QR image and opens WeChat while this dialog stays open
        // behind it.
        final Dialog dialogNumber = new Dialog(context, R.style.common_dialog);
        dialogNumber.setContentView(R.layout.dialog_select_number_layout);
        View.OnClickListener qrClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ivClose) {
                    dialogNumber.dismiss();
                } else if (v.getId() == R.id.tv_qr) {
                    AnalyticsManager.getInstance().trackEvent("DianZhuTuiJIanPop_AllPop_ShiYan_Click",
                            "value", "保存二维码并打开微信-推荐店主-试验");
                    CommonUtils.saveQrCodeAndOpenWeixin(context, info.getWechatPic());
                }
            }
        };
        if (info != null) {
            Glide.with(context).load(info.getWechatPic()).into((ImageView) dialogNumber.findViewById(R.id.ivQr));
            ((TextView) dialogNumber.findViewById(R.id.tvName)).setText(info.getName());
            ((TextView) dialogNumber.findViewById(R.id.tvDescribe)).setText(info.getDescription());
            dialogNumber.findViewById(R.id.tv_qr).setOnClickListener(qrClickListener);
            dialogNumber.findViewById(R.id.ivClose).setOnClickListener(qrClickListener);
            dialogNumber.show();
        }
    }

    /**
     * 关注/举报操作弹框
     *
     * @param context
     * @param listener
     */
    public static void showReportDialog(Context context, boolean hasReport, boolean hasFollow, View.OnClickListener listener) {
        // The two labels show the current state passed in: already followed or follow, already
        // reported or report. Both buttons pass the tap on and close, so the listener must decide
        // what to do from the same flags.
        Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_report);
        ((TextView) dialog.findViewById(R.id.attend_btn)).setText(hasFollow ? "已关注" : "关注");
        ((TextView) dialog.findViewById(R.id.report_btn)).setText(hasReport ? "已举报" : "举报");
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.attend_btn).setOnClickListener(_listener);
        dialog.findViewById(R.id.report_btn).setOnClickListener(_listener);
        dialog.show();
    }

    /**
     * 我的号码的点击操作弹出的菜单框
     *
     * @param context
     * @param listener
     */
    public static void showMyNumOperationDialog(Context context, MyNumsAdapter adapter, LotteryOrder order, boolean shouhao, boolean hasDnaAnalysis,
                                                boolean shrinkAnalysis, boolean saveNote, boolean hasHistoryTendAnalysis,
                                                final View.OnClickListener listener) {
        // The boolean flags switch individual buttons, and their divider views, between visible
        // and gone. setupNumberButtons then sets up the copy-to-keeper and buy buttons from remote
        // config. All the fixed buttons share the wrapper that passes the tap on and closes.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        dialog.setContentView(R.layout.dialog_mynum_operation);

        dialog.findViewById(R.id.btn_shouhao).setVisibility(shouhao ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.btn_dna).setVisibility(hasDnaAnalysis ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.tv_look_trend).setVisibility(hasHistoryTendAnalysis ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.view_trend).setVisibility(hasHistoryTendAnalysis ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.tv_shrink).setVisibility(shrinkAnalysis ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.view_shrink).setVisibility(shrinkAnalysis ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.btnSaveLotteryNote).setVisibility(saveNote ? View.VISIBLE : View.GONE);

        // Type 2 decides whether the plain copy button or the copy-and-send-to-keeper button is
        // shown. Type 3 decides whether the buy button is shown. Both take the adapter and order
        // so that their own click handlers can copy or open the order.
        setupNumberButtons(context, 2, adapter, order, dialog);
        setupNumberButtons(context, 3, adapter, order, dialog);

        dialog.findViewById(R.id.btn_shouhao).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_dna).setOnClickListener(_listener);
        // btn_copy keeps the shared handler even when setupNumberButtons has hidden it; in that
        // case the keeper button, with its own handler, is shown in its place.
        dialog.findViewById(R.id.btn_copy).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_delete).setOnClickListener(_listener);
        dialog.findViewById(R.id.tv_shrink).setOnClickListener(_listener);
        dialog.findViewById(R.id.tv_compile_number).setOnClickListener(_listener);
        dialog.findViewById(R.id.tv_look_trend).setOnClickListener(_listener);
        dialog.findViewById(R.id.btnSaveLotteryNote).setOnClickListener(_listener);
        dialog.show();
    }


    /**
     * 删除X注号码
     *
     * @param context
     * @param num
     * @param listener
     */
    public static void showMyNumsDeleteDialog(Context context, int num, View.OnClickListener listener) {
        // num is placed into the confirmation text. Delete passes the tap on and closes; Cancel
        // only closes.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_mynums_delete);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        ((TextView) dialog.findViewById(R.id.content)).setText("确认要删除这" + num + "注号码吗?");
        dialog.findViewById(R.id.btn_delete).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns true, and shows the mute notice, only when error is an ApiError whose errorData has
     * status 40002. Any other error, including null or errorData without that status, returns
     * false and shows nothing, so the caller handles the error itself. The message comes from msg
     * and the remaining time from time, formatted by DateUtils.
     */
    public static boolean showSocialJinyanIfBanned(Context context, Object error) {
        if (error instanceof ApiError) { //禁言提醒
            ApiError e = (ApiError) error;
            if (e.errorData != null && e.errorData.optInt("status") == 40002) { // 禁言提醒
                final Dialog dialog = new Dialog(context, R.style.common_dialog);
                dialog.setContentView(R.layout.dialog_social_jinyan);
                long jinYanTime = e.errorData.optLong("time");
                String content = e.errorData.optString("msg", "");
                ((TextView) dialog.findViewById(R.id.title)).setText(content);
                ((TextView) dialog.findViewById(R.id.time)).setText(DateUtils.formatDurationShort(jinYanTime));
                dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return true;
            }
        }
        return false;
    }

    /**
     * 筛选结果操作框
     *
     * @param context
     * @param hasDna
     * @param listener
     */
    public static void showFilterResultOperationDialog(Context context, boolean hasDna, final View.OnClickListener listener) {
        // Save, DNA, copy and delete all share the wrapper. The DNA button is hidden when hasDna
        // is false, which means its id never reaches the listener.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        dialog.setContentView(R.layout.dialog_filter_result_operation);
        dialog.findViewById(R.id.btn_dna).setVisibility(hasDna ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.btn_save).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_dna).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_copy).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_delete).setOnClickListener(_listener);
        dialog.show();
    }

    /**
     * Fills the title and content from the arguments. OK and Cancel are both passed on and close
     * the dialog, and the shown dialog is returned.
     */
    public static Dialog showDownloadConfirmDialog(Context context, View.OnClickListener listener, String title, String content) {
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_download_confirm);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btn_ok).setOnClickListener(_listener);
        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        ((TextView) dialog.findViewById(R.id.content)).setText(content);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(_listener);
        dialog.show();
        return dialog;
    }


    /**
     * One OK button passes the tap on and closes; the shown dialog is returned.
     */
    public static Dialog showGotoDownloadCompleteDialog(Context context, View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_goto_download_complete);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btn_ok).setOnClickListener(_listener);
        dialog.show();
        return dialog;
    }


    /**
     * Shares without a dialog, so ShareCallback and shareWeixin get null for it. The platform keys
     * are "qq", "wechat" and "circle_friend"; any other value shares nothing.
     * LotteryConstants.lotteryFilter is cleared to an empty string whichever branch runs,
     * including when QQ is not installed.
     */
    public static void shareByPlatform(Context context, ShareContent content, String platform) {
        ShareManager shareManager = ShareManager.getInstance();
        final ShareCallback shareCallback = new ShareCallback(context, content, null);
        if ("qq".equals(platform)) {
            content.platform = "QQ";
            if (CommonUtils.isQqInstalled(context)) {
                shareManager.content = content;
                if (TextUtils.isEmpty(SysInfo.QQ_APP_ID)) {
                    LotteryConfigManager.qqShareListener = new ShareManager.QqShareListener(shareCallback);
                    shareManager.shareToQq(context, content);
                } else {
                    shareManager.shareToQqFriend((Activity) context, content);
                }
                CommonDialogs.reportArticleShare(content);
            } else {
                CommonUtils.showToast("无法打开qq,请先安装qq.", context);
            }
        } else if ("wechat".equals(platform)) {
            content.platform = "WeiXin";
            CommonDialogs.shareWeixin(shareManager, "weixin", context, content, shareCallback, null);
        } else if ("circle_friend".equals(platform)) {
            content.platform = "WeiXinTimeLine";
            CommonDialogs.shareWeixin(shareManager, "wxtimeline", context, content, shareCallback, null);
        }
        LotteryConstants.lotteryFilter = "";
    }

    /**
     * Shares only when WeChat is installed; otherwise it shows a toast and leaves the dialog open.
     * If SysInfo.WEXIN_APP_ID is empty, it shares through ShareManager's plain WeChat calls:
     * friends get text when content.imagePath is empty and an image otherwise, and the timeline
     * always gets an image. If the id is set, it puts a WxResponseListener into holder and shares
     * with the scene name.
     */
    public static void shareWeixin(ShareManager shareManager, String scence, Context context, ShareContent content,
                                   ShareCallback shareCallback, Dialog dialog) {
        boolean installed = CommonUtils.isWeixinInstalled(context);
        if (installed) {
            if (TextUtils.isEmpty(SysInfo.WEXIN_APP_ID)) {
                if ("weixin".equals(scence)) {
                    shareManager.shareToWeChat(context, content, TextUtils.isEmpty(content.imagePath) ?
                            ShareManager.TYPE_TEXT : ShareManager.TYPE_IMAGE);
                } else {
                    shareManager.shareToWeChatTimeline(context, content, ShareManager.TYPE_IMAGE);
                }
            } else {
                LotteryConfigManager.holder = new ShareManager.WxResponseListener(shareCallback);
                shareManager.shareToWeChatWithScene(context, content, scence);
            }
            // The dialog may be null when called from shareByPlatform. The report is sent once the
            // share has started, whichever path was taken.
            if (dialog != null) {
                dialog.dismiss();
            }
            CommonDialogs.reportArticleShare(content);
        } else {
            CommonUtils.showToast("无法打开微信,请先安装微信.", context);
        }
    }

    /**
     * Reuses the login prompt layout as a one-button message box: it sets the message and the OK
     * label and hides Cancel. OK passes the tap on and closes. The Cancel handler stays wired but
     * is unreachable while the button is gone.
     */
    public static void showMessageDialog(Context context, String message, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_goto_login);

        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        ((TextView) dialog.findViewById(R.id.content)).setText(message);
        ((TextView) dialog.findViewById(R.id.btn_ok)).setText("确认");
        dialog.findViewById(R.id.btn_ok).setOnClickListener(_listener);
        dialog.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Shows the medal count in the heading and lists the medals in an XRecyclerView with
     * pull-to-refresh and load-more turned off, so the list is static. Cancel closes the dialog;
     * the shown dialog is returned.
     */
    public static Dialog showHonorMoreDialog(Context context, List<UserDetail.Medal> medals, String num) {
        Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_honor_more);
        TextView textView = (TextView) dialog.findViewById(R.id.tv_dialog_honor_more_num);
        textView.setText(StringUtil.concat("荣耀勋章(", num, ")个"));
        XRecyclerView recyclerView = (XRecyclerView) dialog.findViewById(R.id.xrv_honor_more);
        HonorMoreAdapter adapter = new HonorMoreAdapter(context, medals);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setAdapter(adapter);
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
     * Joins each issue as product name, three spaces and issue number, with newlines between items
     * but none after the last; two issues give "A   1\nB   2". The more label appears when
     * issueListSize is 4 or more. That count is passed separately, so it can differ from the
     * number of lines listed.
     */
    public static Dialog showAddHonorDialog(Context context, String logo, String buyPY, String shells, List<UserDetail.MedalIssue> issueList, int issueListSize) {
        Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_add_honor);
        ImageView logoIv = (ImageView) dialog.findViewById(R.id.iv_honor_more_head);
        TextView buyPYTv = (TextView) dialog.findViewById(R.id.tv_item_current_forecast_name);
        TextView shellsTv = (TextView) dialog.findViewById(R.id.tv_item_current_forecast_num);
        TextView issueListTv = (TextView) dialog.findViewById(R.id.tv_item_item_honor_content);
        TextView moreTv = (TextView) dialog.findViewById(R.id.tv_item_item_honor_more);
        Glide.with(context).load(logo).into(logoIv);
        buyPYTv.setText(buyPY);
        shellsTv.setText(shells);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < issueList.size(); i++) {
            stringBuilder.append(issueList.get(i).productName + "   " + issueList.get(i).issue + (i < issueList.size() - 1 ? "\n" : ""));
        }
        if (issueListSize >= 4) {
            moreTv.setVisibility(View.VISIBLE);
        }
        issueListTv.setText(stringBuilder.toString());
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
     * One OK button passes the tap on and closes; the message fills the content view, and the
     * shown dialog is returned.
     */
    public static Dialog showErrorTipDialog(Context context, View.OnClickListener listener, String message) {
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.error_tip_dialog);
        View.OnClickListener _listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btn_ok).setOnClickListener(_listener);
        ((TextView) dialog.findViewById(R.id.content)).setText(message);
        dialog.show();
        return dialog;
    }


    /**
     * OK opens the number library screen for lotteryKey and closes; Cancel only closes. The shown
     * dialog is returned.
     */
    public static Dialog showNumberLibraryDialog(final Context context, String lotteryKey) {
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.goto_number_library_center_dialog);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiTabActivity.startFragmentSpec(context, new FragmentSpec(MyNums2Fragment.class).putStringArg("lottery_key", lotteryKey));
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Each save button has its own listener, and either may be null; both close the dialog after
     * the tap.
     */
    public static Dialog showNoteAndNumLibraryDialog(Context context, View.OnClickListener numLibraryListener, View.OnClickListener lotteryNoteListener) {
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.goto_lottery_note_and_numlibrary_dialog);
        dialog.findViewById(R.id.btnSaveNumLibrary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numLibraryListener != null) {
                    numLibraryListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btnSaveLotteryNote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lotteryNoteListener != null) {
                    lotteryNoteListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }


    /**
     * Calls the bottom share dialog with user id 0 and an empty message id. If hasReport is true
     * and a logged-in user taps report, the empty message id shows a "post no longer exists" toast
     * instead of opening the report screen.
     */
    public static Dialog showCommunityShareDialog(Context context, ShareContent shareContent, boolean hasReport) {
        return showBottomShareDialog(context, shareContent, hasReport, 0, "");
    }


    /**
     * Inflates the panel itself and uses the share_dialog style. Qzone is hidden when the manifest
     * QQ_APP_ID is empty. The platform branches match the other share dialogs, and report is shown
     * and bound only when hasReport is true.
     */
    public static Dialog showBottomShareDialog(final Context context, final ShareContent shareContent, boolean hasReport, final int userId, final String msgId) {
        final Dialog dialog = new Dialog(context, R.style.share_dialog);
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bottom_share_layout, null);
        dialog.setContentView(view);
        if (TextUtils.isEmpty(CommonUtils.getMetaDataString(context, "QQ_APP_ID", ""))) {
            ((LinearLayout) dialog.findViewById(R.id.q_zone)).setVisibility(View.GONE);
        }
        final ShareCallback shareCallback = new ShareCallback(context, shareContent, dialog);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager shareManager = ShareManager.getInstance();
                int id = v.getId();
                // The share-icon analytics event is recorded for every tap, including cancel and
                // report, before the branch is chosen.
                AnalyticsManager.getInstance().trackEvent("Community_InvitationInfoPage_Click", "value", "分享icon");
                if (R.id.wx_time_line == id) {
                    shareContent.platform = "WeiXinTimeLine";
                    CommonDialogs.shareWeixin(shareManager, "wxtimeline", context, shareContent, shareCallback, dialog);
                } else if (R.id.wx_friend == id) {
                    shareContent.platform = "WeiXin";
                    CommonDialogs.shareWeixin(shareManager, "weixin", context, shareContent, shareCallback, dialog);
                } else if (R.id.qq == id) {
                    shareContent.platform = "QQ";
                    if (CommonUtils.isQqInstalled(context)) {
                        shareManager.content = shareContent;
                        if (TextUtils.isEmpty(SysInfo.QQ_APP_ID)) {
                            LotteryConfigManager.qqShareListener = new ShareManager.QqShareListener(shareCallback);
                            shareManager.shareToQq(context, shareContent);
                        } else {
                            shareManager.shareToQqFriend((Activity) context, shareContent);
                        }
                        CommonDialogs.reportArticleShare(shareContent);
                    } else {
                        CommonUtils.showToast("无法打开qq,请先安装qq.", context);
                    }
                } else if (R.id.q_zone == id) {
                    shareContent.platform = "QQZone";
                    shareManager.shareToQzone(context, shareCallback, shareContent);
                    LotteryConfigManager.qqShareListener = new ShareManager.QqShareListener(shareCallback);
                    CommonDialogs.reportArticleShare(shareContent);
                } else if (R.id.wei_bo == id || R.id.share_weibo == id) {
                    shareContent.platform = "WeiBo";
                    shareManager.shareToWeibo(context, dialog, shareContent);
                    CommonDialogs.reportArticleShare(shareContent);
                } else if (R.id.report == id) {
                    // Report needs a login: without one, the login dialog opens and the method
                    // returns before the dismiss below, so this panel stays open. With a login, a
                    // non-empty message id opens ReportFragment with report type 1001 and category
                    // id 0.
                    if (!User.isCurrentUserLogin()) {
                        LoginActivity.startWithDialog(context, null);//登陆页面
                        return;
                    } else {
                        if (TextUtils.isEmpty(String.valueOf(userId)) || TextUtils.isEmpty(msgId)) {
                            CommonUtils.showToast("您要举报的帖子已不存在～", context);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("userId", String.valueOf(userId));
                            bundle.putString("msgId", msgId);
                            bundle.putString("cId", String.valueOf(0));
                            bundle.putInt("report_type", 1001);
                            MultiTabActivity.startFragment(context, ReportFragment.class, bundle);
                        }
                    }
                }
                // Closes after every tap that gets this far, cancel included. The isShowing check
                // covers taps made while the panel is already closing.
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        };
        (view.findViewById(R.id.wx_time_line)).setOnClickListener(listener);
        (view.findViewById(R.id.wx_friend)).setOnClickListener(listener);
        (view.findViewById(R.id.qq)).setOnClickListener(listener);
        (view.findViewById(R.id.q_zone)).setOnClickListener(listener);
        (view.findViewById(R.id.wei_bo)).setOnClickListener(listener);
        view.findViewById(R.id.cancle).setOnClickListener(listener);
        if (hasReport) {
            view.findViewById(R.id.report).setOnClickListener(listener);
            view.findViewById(R.id.report).setVisibility(View.VISIBLE);

        }
        Window dialogWindow = dialog.getWindow();
        if (null != dialogWindow) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.dialog_anim_style);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        view.measure(0, 0);
        // Dismissal clears the QQ slot. Cancel, from the back key or an outside touch (both
        // allowed above), clears both slots.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LotteryConfigManager.qqShareListener = null;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LotteryConfigManager.holder = null;
                LotteryConfigManager.qqShareListener = null;
            }
        });
        // Shows the panel only when context is an ActivityBase that is not finishing. In every
        // other case the dialog is still returned, but unshown.
        if (context instanceof ActivityBase && !((ActivityBase) context).isFinishing()) {
            dialog.show();
        }

        return dialog;
    }

    /**
     * Same behavior as showQrCodeDialog with a different layout and analytics label: nothing
     * happens for a null info, close dismisses, and the QR button saves the code and opens WeChat
     * while the dialog stays open.
     */
    static void showCopyNumberKeeperDialog(Context context, final ShopInfoList.ShopInfo info) {
        final Dialog dialogNumber = new Dialog(context, R.style.common_dialog);
        dialogNumber.setContentView(R.layout.dialog_copy_number_send_keeper_layout);
        View.OnClickListener qrClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ivClose) {
                    dialogNumber.dismiss();

                } else if (v.getId() == R.id.tv_qr) {
                    AnalyticsManager.getInstance().trackEvent("DianZhuTuiJIanPop_AllPop_ShiYan_Click",
                            "value", "保存二维码并打开微信-复制号码-试验");
                    CommonUtils.saveQrCodeAndOpenWeixin(context, info.getWechatPic());
                }
            }
        };
        if (info != null) {
            Glide.with(context).load(info.getWechatPic()).into((ImageView) dialogNumber.findViewById(R.id.ivQr));
            ((TextView) dialogNumber.findViewById(R.id.tvName)).setText(info.getName());
            ((TextView) dialogNumber.findViewById(R.id.tvDescribe)).setText(info.getDescription());
            dialogNumber.findViewById(R.id.tv_qr).setOnClickListener(qrClickListener);
            dialogNumber.findViewById(R.id.ivClose).setOnClickListener(qrClickListener);
            dialogNumber.show();
        }
    }


    /**
     * Reads the "numberLibrary" config for the given type from LotteryKeeperUtils. A null config
     * or an empty title hides the extra button; a titled config shows it with that title as its
     * label. Type 2 swaps between the plain copy button and the copy-and-send-to-keeper button.
     * Type 3 shows or hides the buy button. Any other type changes nothing.
     */
    private static void setupNumberButtons(final Context context, final int numType,
                                           final MyNumsAdapter adapter,
                                           final LotteryOrder order,
                                           final Dialog dialog) {
        final BetInfo betInfo = LotteryKeeperUtils.getConfigByPosition(numType, "numberLibrary");
        TextView btnCopyNumberSendKeeper = (TextView) dialog.findViewById(R.id.btn_copy_number_send_keeper);
        TextView btnCopy = (TextView) dialog.findViewById(R.id.btn_copy);
        TextView btnBuy = (TextView) dialog.findViewById(R.id.btn_buy);

        if (numType == 2) {
            if (betInfo == null || TextUtils.isEmpty(betInfo.title)) {
                btnCopyNumberSendKeeper.setVisibility(View.GONE);
                btnCopy.setVisibility(View.VISIBLE);
            } else {
                btnCopyNumberSendKeeper.setVisibility(View.VISIBLE);
                btnCopyNumberSendKeeper.setText(betInfo.title);
                btnCopy.setVisibility(View.GONE);
                btnCopyNumberSendKeeper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the menu first, then copies the order's text from the adapter to
                        // the clipboard, confirms with a toast, records the event, and opens the
                        // keeper recommendation using the config's subtitle and index.
                        dialog.dismiss();
                        String message = adapter.getEntryText(order);
                        CommonUtils.copyToClipboard(message, v.getContext());
                        CommonUtils.showToast("已成功复制号码到剪贴板", v.getContext());
                        AnalyticsManager.getInstance().trackEvent("CaiZhongXiangQingPage_HaoMaKu_Click",
                                "value", "复制号码发给店主-试验");
                        LotteryKeeperUtils.openKeeperRecommend(context, betInfo.subtitle, betInfo.index, "haomaku");
                    }
                });
            }
        } else if (numType == 3) {
            if (betInfo == null || TextUtils.isEmpty(betInfo.title)) {
                btnBuy.setVisibility(View.GONE);
            } else {
                btnBuy.setVisibility(View.VISIBLE);
                btnBuy.setText(betInfo.title);
                btnBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the menu and opens the same keeper recommendation as the copy
                        // button, without copying anything.
                        dialog.dismiss();
                        AnalyticsManager.getInstance().trackEvent("CaiZhongXiangQingPage_HaoMaKu_Click",
                                "value", "我要购买-试验");
                        LotteryKeeperUtils.openKeeperRecommend(context, betInfo.subtitle, betInfo.index, "haomaku");
                    }
                });
            }
        }
    }

    /**
     * Shows a loading dialog and builds the exchange dialog, but does not show the exchange dialog
     * here. The loading dialog, the exchange dialog and its OK button are handed to
     * TicketExchangeCallback together with the exchange-info request (tag 0). Cancel only closes
     * the exchange dialog.
     */
    public void showExchangeLotteryDialog(final Context context) {
        final LoadingDialog loadingDialog = new LoadingDialog(context, R.style.load_dialog_style);
        loadingDialog.show();
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_exchange_lottery_layout);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        final Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvContent.setText("200金币=2元彩票");
        final TicketExchangeCallback callback = new TicketExchangeCallback(this, loadingDialog, dialog, btnOk);
        MasterRankApi.getInstance().requestExchangeInfo(0, callback);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Builds a fixed list of national lotteries and a local list that depends on the category.
     * Remote ad entries are inserted into both lists, and both grids share one select listener
     * that routes the chosen lottery by configCategory.id.
     */
    public static void showSelectLotteryTypeDialog(Activity activity, ItemConfig configCategory) {
        List<ItemConfig> lotteryTypes = new ArrayList<>();
        lotteryTypes.add(new ItemConfig(1, "双色球", "shuangseqiu", 0, true));
        lotteryTypes.add(new ItemConfig(2, "大乐透", "daletou", 0, true));
        lotteryTypes.add(new ItemConfig(27, "快乐8", "jinuo", 0, true));
        lotteryTypes.add(new ItemConfig(3, "福彩3D", "fucai3d", 0, true));
        lotteryTypes.add(new ItemConfig(4, "排列3", "pailie3", 0, true));
        lotteryTypes.add(new ItemConfig(5, "排列5", "pailie5", 0, true));
        lotteryTypes.add(new ItemConfig(6, "七星彩", "qixingcai", 0, true));
        lotteryTypes.add(new ItemConfig(7, "七乐彩", "qilecai", 0, true));
        List<ItemConfig> lotteryLocals = new ArrayList<>();
        // Category 13 gets a shorter local list of nine games with its own numbering. Every other
        // category gets the full list of twenty-six regional games.
        if (13 == configCategory.id) {
            lotteryLocals.add(new ItemConfig(1, "华东福彩15选5", "huadong_fucai15x5",
                    0, true));
            lotteryLocals.add(new ItemConfig(5, "福建体彩22选5", "fujian_ticai22x5",
                    0, true));
            lotteryLocals.add(new ItemConfig(7, "河北燕赵风采好运彩2", "hebei_yanzhaofengcaihaoyuncai2",
                    0, true));
            lotteryLocals.add(new ItemConfig(6, "河北燕赵风采好运彩3", "hebei_yanzhaofengcaihaoyuncai3",
                    0, true));
            lotteryLocals.add(new ItemConfig(8, "河北燕赵风采20选5", "hebei_yanzhaofengcai20x5",
                    0, true));
            lotteryLocals.add(new ItemConfig(12, "黑龙江福彩22选5", "heilongjiang_fucai22x5",
                    0, true));
            lotteryLocals.add(new ItemConfig(15, "河南中原风采22选5", "henan_zhongyuanfengcai22x5",
                    0, true));
            lotteryLocals.add(new ItemConfig(21, "上海福彩天天彩选4", "shanghai_fucaitiantiancaixuan4",
                    0, true));
            lotteryLocals.add(new ItemConfig(24, "新疆风采18选7", "xinjiang_xinjiangfengcai18x7",
                    0, true));
        } else {
            lotteryLocals.add(new ItemConfig(1, "华东福彩15选5", "huadong_fucai15x5",
                    0, true));
            lotteryLocals.add(new ItemConfig(2, "福彩东方6+1", "huadong_dongfang6jia1",
                    0, true));
            lotteryLocals.add(new ItemConfig(3, "福建体彩31选7", "fujian_ticai31x7",
                    0, true));
            lotteryLocals.add(new ItemConfig(4, "福建36选7", "fujian_fujian36x7",
                    0, true));
            lotteryLocals.add(new ItemConfig(5, "福建体彩22选5", "fujian_ticai22x5",
                    0, true));
            lotteryLocals.add(new ItemConfig(6, "河北燕赵风采好运彩3", "hebei_yanzhaofengcaihaoyuncai3",
                    0, true));
            lotteryLocals.add(new ItemConfig(7, "河北燕赵风采好运彩2", "hebei_yanzhaofengcaihaoyuncai2",
                    0, true));
            lotteryLocals.add(new ItemConfig(8, "河北燕赵风采20选5", "hebei_yanzhaofengcai20x5",
                    0, true));
            lotteryLocals.add(new ItemConfig(9, "河北燕赵风采排列5", "hebei_yanzhaofengcaipailie5",
                    0, true));
            lotteryLocals.add(new ItemConfig(10, "河北燕赵风采排列7", "hebei_yanzhaofengcaipailie7",
                    0, true));
            lotteryLocals.add(new ItemConfig(11, "黑龙江福彩36选7", "heilongjiang_fucai36x7",
                    0, true));
            lotteryLocals.add(new ItemConfig(12, "黑龙江福彩22选5", "heilongjiang_fucai22x5",
                    0, true));
            lotteryLocals.add(new ItemConfig(13, "黑龙江体彩6+1", "heilongjiang_ticai6jia1",
                    0, true));
            lotteryLocals.add(new ItemConfig(14, "黑龙江福彩P62", "heilongjiang_fucaip62",
                    0, true));
            lotteryLocals.add(new ItemConfig(15, "河南中原风采22选5", "henan_zhongyuanfengcai22x5",
                    0, true));
            lotteryLocals.add(new ItemConfig(16, "广东福彩26选5", "guangdong_fucai26x5",
                    0, true));
            lotteryLocals.add(new ItemConfig(17, "深圳风采", "shenzhen_shenzhenfengcai",
                    0, true));
            lotteryLocals.add(new ItemConfig(18, "广东福彩36选7", "guangdong_fucai36x7",
                    0, true));
            lotteryLocals.add(new ItemConfig(19, "江苏体彩7位数", "jiangsu_ticai7weishu",
                    0, true));
            lotteryLocals.add(new ItemConfig(20, "辽宁福彩35选7", "liaoning_fucai35x7",
                    0, true));
            lotteryLocals.add(new ItemConfig(21, "上海福彩天天彩选4", "shanghai_fucaitiantiancaixuan4",
                    0, true));
            lotteryLocals.add(new ItemConfig(22, "新疆风采35选7", "xinjiang_xinjiangfengcai35x7",
                    0, true));
            lotteryLocals.add(new ItemConfig(23, "新疆风采25选7", "xinjiang_xinjiangfengcai25x7",
                    0, true));
            lotteryLocals.add(new ItemConfig(24, "新疆风采18选7", "xinjiang_xinjiangfengcai18x7",
                    0, true));
            lotteryLocals.add(new ItemConfig(25, "浙江体彩6+1", "zhejiang_ticai6jia1",
                    0, true));
            lotteryLocals.add(new ItemConfig(26, "浙江体彩20选5", "zhejiang_ticai20x5",
                    0, true));
        }
        final Dialog dialog = new Dialog(activity, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_select_caizhong_layout);
        RecyclerView rvNation = (RecyclerView) dialog.findViewById(R.id.rv_nation);
        RecyclerView rvLocal = (RecyclerView) dialog.findViewById(R.id.rv_local);
        rvNation.setLayoutManager(new GridLayoutManager(activity, 3));
        rvNation.addItemDecoration(new GridSpacingItemDecoration(3, 20, true));
        // Ad entries are spliced into the lists before the adapters are created, so the adapters
        // see the final order with the ads in their configured positions.
        appendAdItems(lotteryTypes, "caizhong-by-key\u2014nation-text");
        final LotteryTypeSelectAdapter nationAdapter = new LotteryTypeSelectAdapter(activity, lotteryTypes, "nation");
        rvNation.setAdapter(nationAdapter);

        rvLocal.setLayoutManager(new GridLayoutManager(activity, 2));
        rvLocal.addItemDecoration(new GridSpacingItemDecoration(2, 20, true));
        appendAdItems(lotteryLocals, "caizhong-by-key\u2014local-text");
        final LotteryTypeSelectAdapter localAdapter = new LotteryTypeSelectAdapter(activity, lotteryLocals, "local");
        rvLocal.setAdapter(localAdapter);
        LotteryTypeSelectAdapter.ItemSelectListener selectListener = new LotteryTypeSelectAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(ItemConfig configLottery, int position) {
                // An ad entry, recognized by the WangcaiAdPosition in its tag, is handled as an ad
                // click whatever the category. Otherwise the category id picks the screen. 1 is
                // the draw history list, 2 the trend feature, 3 number selection, 4
                // recommendation, 18 my numbers, and 13 the bonus calculator web page. Any other
                // id only closes the dialog.
                Object object = configLottery.tag;
                if (object instanceof WangcaiAdPosition) {
                    WangcaiAdPosition adPosition = (WangcaiAdPosition) object;
                    AdManager.getInstance().getClickHandlerManager().handleWangcaiAdItemClick(adPosition, activity);
                    AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "选择彩种页面" + adPosition.text);
                } else if (1 == configCategory.id) {
                    MultiTabActivity.startSpecForResult(activity, 0,
                            new FragmentSpec(LotteryHistoryListFragment.class).setTag(TrendUtil.getLotteryName(configLottery.key)).putStringArg("klk11c", configLottery.key));

                    trackOpen(configCategory.title);
                } else if (2 == configCategory.id) {
                    MultiTabActivity.startFragmentSpec(activity, new FragmentSpec(TrendFeatureFragment.class).putStringArg("lottery_key", configLottery.key));
                    trackOpen(configCategory.title);
                } else if (3 == configCategory.id) {
                    MultiTabActivity.startFragmentSpec(activity, new FragmentSpec(NumberSelectionMainFragment.class).putStringArg("lottery_key", configLottery.key));
                    trackOpen(configCategory.title);
                } else if (4 == configCategory.id) {
                    Bundle bundle = new Bundle();
                    bundle.putString("lotterykey", configLottery.key);
                    MultiTabActivity.startFragment(activity, RecommendationFragment.class, bundle);
                    trackOpen(configCategory.title);
                } else if (18 == configCategory.id) {
                    Bundle bundle = new Bundle();
                    bundle.putString("lottery_key", configLottery.key);
                    MultiTabActivity.startFragment(activity, MyNums2Fragment.class, bundle);
                    trackOpen(configCategory.title);
                } else if (13 == configCategory.id) {
                    MultiTabActivity.startFragmentSpec(activity, WebviewFragment.createAdSpec(LotteryWebUtil.getBonusCalculatorUrl(configLottery.key),
                            configCategory.title, true, true, false, false, true, "jiangjinjisuanqi")
                            .putBooleanArg("ksenfp_c0032_", true));
                }
                dialog.dismiss();
            }

            private void trackOpen(String tag) {
                AnalyticsManager.getInstance().trackEvent("KaiJiang_XiangQing_AllPage_Open", "value", tag);
            }
        };
        nationAdapter.setSelectListener(selectListener);
        localAdapter.setSelectListener(selectListener);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Shows nothing for a null or empty list. The dialog closes before the listener is told which
     * issue was picked, and the listener may be null.
     */
    public static void showIssueSelectDialog(Activity activity, List<String> issues, final IssueSelectAdapter2.StringSelectListener listener) {
        if (issues == null || issues.size() == 0) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_select_issue_layout);
        RecyclerView rvIssue = (RecyclerView) dialog.findViewById(R.id.rv_issue);
        rvIssue.setLayoutManager(new LinearLayoutManager(activity));
        IssueSelectAdapter2 adapter = new IssueSelectAdapter2(activity, issues);
        adapter.setSelectListener(new IssueSelectAdapter2.StringSelectListener() {
            @Override
            public void onItemSelected(String item, int position) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemSelected(item, position);
                }
            }
        });
        rvIssue.setAdapter(adapter);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Returns null, and shows nothing, for a null or empty list, so callers must check for null
     * before using the result. Otherwise the prize lines are listed with a close icon, and the
     * shown dialog is returned.
     */
    public static Dialog showNumberResultDialog(Activity activity, List<String> prizes) {
        if (prizes == null || prizes.size() == 0) {
            return null;
        }
        final Dialog dialog = new Dialog(activity, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_number_result_layout);
        dialog.setCancelable(true);
        RecyclerView rvIssue = (RecyclerView) dialog.findViewById(R.id.rv_issue);
        rvIssue.setLayoutManager(new LinearLayoutManager(activity));
        IssueSelectAdapter adapter = new IssueSelectAdapter(activity, prizes);
        rvIssue.setAdapter(adapter);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }



    @SuppressWarnings("deprecation")
    public static void showWangcaiKoulingDialog(final Context context, final JSONObject dataJson) {
        // The image key decides the layout. An empty value, or the text "null", which org.json's
        // optString returns for a JSON null, selects the layout without a banner, and then no
        // image is loaded.
        String banner = dataJson.optString("image");
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        if (TextUtils.isEmpty(banner) || "null".equals(banner)) {
            dialog.setContentView(R.layout.dialog_wang_cai_kou_ling_layout_1);
        } else {
            dialog.setContentView(R.layout.dialog_wang_cai_kou_ling_layout);
        }
        ImageView ivImg = (ImageView) dialog.findViewById(R.id.rv_banner);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tv_desc);
        TextView tvBtn = (TextView) dialog.findViewById(R.id.tvButton);
        if (!TextUtils.isEmpty(banner) && !"null".equals(banner)) {
            AndroidUtil.displayImageToImageView(banner, ivImg, null, context, null);
        }
        tvTitle.setText(dataJson.optString("title"));
        tvDesc.setText(dataJson.optString("desc"));
        tvBtn.setText(dataJson.optString("buttonText"));
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String targetUrl = dataJson.optString("targetUrl");
                String urlTmp = dataJson.optString("targetUrl");
                if (urlTmp.startsWith("wangcai://")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(targetUrl));
                    context.startActivity(i);
                } else {
                    AndroidUtil.openUrlWithEmbedBrowser(targetUrl, context);
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Does nothing when no display config exists for ePosition. Otherwise the config must be a
     * MultiItemAppPosition. Only WangcaiAdPosition entries are added; each becomes an ItemConfig
     * whose tag holds the ad config, which is how the select listener recognizes ads.
     */
    private static void appendAdItems(List<ItemConfig> items, String ePosition) {
        AppPosition appPosition = AdManager.getInstance().getAdConfig().getDisplayConfig(ePosition);
        if (appPosition == null) {
            return;
        }
        List<AdPositionItem> adPositionItems = ((MultiItemAppPosition) appPosition).displayConfigItemList;
        for (AdPositionItem item : adPositionItems) {
            int position = item.displayPosition;
            AdPosition adPosition = item.adPositionConfig;
            if (adPosition instanceof WangcaiAdPosition) {
                WangcaiAdPosition wap = (WangcaiAdPosition) adPosition;
                ItemConfig ic = new ItemConfig(wap.text, "", "", wap.targetUrl, wap.openWith);
                ic.tag = item.adPositionConfig;
                // Entries are inserted one at a time into the growing list, at their display
                // position or appended when the position is past the end. For example, with 8
                // items, position 3 goes to index 3 and position 10 is appended as the ninth item.
                if (position < items.size()) {
                    items.add(position, ic);
                } else {
                    items.add(ic);
                }
            }
        }
    }

    /**
     * Finds the first config entry whose name equals lotteryKey, then the first of its types whose
     * style string equals betType + 1. For example, betType 0 matches style "1". Returns null when
     * either lookup fails.
     */
    public static SelectionNums.SelectionType findPrizeLevel(String lotteryKey, int betType) {
        SelectionNums.SelectionType ft = null;

        ArrayList<SelectionNums> selectionNumList = LotteryGameConfig.getInstance().getItems();
        List<SelectionNums.SelectionType> lst = null;
        for (int i = 0; i < selectionNumList.size(); i++) {
            if (selectionNumList.get(i).getName().equals(lotteryKey)) {
                lst = selectionNumList.get(i).getTypes();
                break;
            }

        }
        if (lst != null) {
            for (SelectionNums.SelectionType st : lst) {
                if (st.getStyle().equals(String.valueOf(betType + 1))) {
                    return st;
                }

            }

        }
        return ft;
    }

    /**
     * Adds up the bet count of every order. order.multiple is read as the bet type and
     * order.playType as the number string, split on "+". An empty list gives 0, and an empty
     * number string on any order makes the whole result 0, even if earlier orders were counted.
     */
    private static int countNoteTickets(String lotteryKey, List<LotteryOrder> lotteryOrderList) {
        int count = lotteryOrderList.size();
        int temp = 0;
        if (count <= 0) {
            return temp;
        }

        BetRuleHolder betRuleHolder = new BetRuleHolder();
        for (int i = 0; i < count; i++) {
            int selectedBetType;
            LotteryOrder order = lotteryOrderList.get(i);
            selectedBetType = order.multiple;
            String rawNums = order.playType;
            if (TextUtils.isEmpty(rawNums)) {
                return 0;
            }
            String nums[] = rawNums.split("\\+");

            // For keno-style keys, types above 20 use a fixed rule with type minus 20, and the
            // rest use a single rule with the type, less 10 when it is over 10. So 23 gives
            // FixedBetRule(3), 15 gives SingleBetRule(5) and 7 gives SingleBetRule(7).
            if (TrendUtil.isJinuo(lotteryKey)) {
                if (selectedBetType > 20) {
                    betRuleHolder.setRule(new FixedBetRule(selectedBetType - 20));
                } else {
                    betRuleHolder.setRule(new SingleBetRule(selectedBetType <= 10 ? selectedBetType : selectedBetType - 10));
                }
            } else if (selectedBetType == 1 && TrendUtil.isDigitCode(lotteryKey)) {
                betRuleHolder.setRule(new ComboBetRule());
            } else if (selectedBetType == 0 || selectedBetType == 1 || selectedBetType == 4) {
                betRuleHolder.setRule(new GroupBetRule());
            } else if (selectedBetType == 2) {
                betRuleHolder.setRule(new PositionBetRule());
            } else if (selectedBetType == 3) {
                betRuleHolder.setRule(new ContainsBetRule());
            }

            temp += betRuleHolder.calcBetCount(
                    nums, findPrizeLevel(lotteryKey, selectedBetType), lotteryKey);
        }
        return temp;
    }


    public static void saveLotteryNote(final Context context, final boolean finishAfterCreate,
                                         String lotteryKey, String issue, List<LotteryOrder> lotteryOrderList) {

        // Builds a JSON array with one object per order, holding the number string and its bet
        // type. If a JSONException occurs, the array keeps the orders added before it. An empty
        // list uploads "[]" with a count of 0.
        JSONArray array = new JSONArray();
        if (lotteryOrderList.size() > 0) {
            try {
                for (LotteryOrder order : lotteryOrderList) {
                    JSONObject obj = new JSONObject();
                    obj.put("nums", order.playType);
                    obj.put("numstype", order.multiple);
                    array.put(obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int counts = countNoteTickets(lotteryKey, lotteryOrderList);

        // The counter and the flag time default to 0 and the current time. While limit_byp is set
        // and less than a day (86,400,000 ms) has passed since limit_byp_date, a save skips the
        // counter check. For example, flag time 10:00 and a save at 20:00 is a 10-hour gap, so the
        // note uploads directly. At 11:00 the next day the gap is 25 hours, so the counted path
        // runs.
        int createdNoteCounts = PrefsHelper.getInstance().getIntOrDefault("created_lottery_note_counts", 0);
        long savedDate = PrefsHelper.getInstance().getLongOrDefault("limit_byp_date", System.currentTimeMillis());
        boolean limitation = PrefsHelper.getInstance().getBoolean("limit_byp");
        if (limitation && (System.currentTimeMillis() - savedDate) < 24 * 60 * 60 * 1000L) {
            PrefsHelper.getInstance().putInt("created_lottery_note_counts", 0);
            final LoadingDialog loadingDialog = new LoadingDialog(context, R.style.load_dialog_style);
            loadingDialog.show();
            // Shows a loading dialog and uploads the note with its bet count. On error it shows
            // the server's message, or a generic failure toast for non-ApiError results; an
            // ApiError without data shows nothing. On success it finishes the caller, which must
            // then be an Activity, or opens the note-center prompt.
            MasterRankApi.getInstance().createLotteryNote(0, lotteryKey, issue, array.toString(), counts, new ResponseListener() {
                @Override
                public boolean onError(int tag, Object errorInfo, Object cacheData) {
                    if (errorInfo instanceof ApiError) {
                        ApiError apiError = (ApiError) errorInfo;
                        JSONObject jsonObject = apiError.errorData;
                        if (jsonObject != null) {
                            CommonUtils.showToast(jsonObject.optString("msg"), DoubleBallApplication.getInstance());
                        }
                    } else {
                        CommonUtils.showToast("保存到购彩随记失败", DoubleBallApplication.getInstance());
                    }
                    loadingDialog.dismiss();
                    return false;
                }

                @Override
                public void onSuccess(int tag, Object data, Object cacheData) throws Exception {
                    loadingDialog.dismiss();

                    if (finishAfterCreate) {
                        loadingDialog.dismiss();
                        ((Activity) context).finish();
                    } else {
                        CommonDialogs.showGotoNoteCenterDialog(context);

                    }

                }
            });
        } else {
            // Counted path: clears the flag, adds this save's order count to the stored counter,
            // and uploads only while the sum is below 10. For example, a counter of 7 plus 2
            // orders gives 9 and uploads; the next save of 2 gives 11, records an event and shows
            // the ad dialog instead.
            PrefsHelper.getInstance().putBoolean("limit_byp", false);
            createdNoteCounts += lotteryOrderList.size();
            PrefsHelper.getInstance().putInt("created_lottery_note_counts", createdNoteCounts);
            if (createdNoteCounts < 10) {
                final LoadingDialog loadingDialog = new LoadingDialog(context, R.style.load_dialog_style);
                loadingDialog.show();
                MasterRankApi.getInstance().createLotteryNote(0, lotteryKey, issue, array.toString(), counts, new ResponseListener() {
                    @Override
                    public boolean onError(int tag, Object errorInfo, Object cacheData) {
                        loadingDialog.dismiss();
                        if (errorInfo instanceof ApiError) {
                            ApiError apiError = (ApiError) errorInfo;
                            JSONObject jsonObject = apiError.errorData;
                            if (jsonObject != null) {
                                CommonUtils.showToast(jsonObject.optString("msg"), DoubleBallApplication.getInstance());
                            }
                        } else {
                            CommonUtils.showToast("保存到购彩随记失败", DoubleBallApplication.getInstance());
                        }
                        return false;
                    }

                    @Override
                    public void onSuccess(int tag, Object data, Object cacheData) throws Exception {
                        loadingDialog.dismiss();
                        if (finishAfterCreate) {
                            loadingDialog.dismiss();
                            ((Activity) context).finish();
                        } else {
                            CommonDialogs.showGotoNoteCenterDialog(context);

                        }
                    }

                });
            } else {
                AnalyticsManager.getInstance().trackEvent("unlimit_ten_lottery_notes");
                CommonDialogs.showGotoNoteAd2Dialog(context, new
                        RewardAdClickListener(context, lotteryKey, issue, array, counts, finishAfterCreate));

            }
            // Stored on every counted save, whether it uploaded or showed the ad dialog. This is
            // the start time that the next save compares against when limit_byp is set.
            PrefsHelper.getInstance().putLong("limit_byp_date", System.currentTimeMillis());
        }
    }

    /**
     * A plain lottery picker with fixed national and local lists and no ad entries. Both grids
     * pass the chosen item to listener, which must be non-null, and then close the dialog. The
     * close icon closes without calling it.
     */
    public static void showCaizhongPicker(Activity activity, final LotteryTypeSelectAdapter.ItemSelectListener listener) {
        List<ItemConfig> nations = new ArrayList<>();
        nations.add(new ItemConfig(1, "双色球", "shuangseqiu", 0, true));
        nations.add(new ItemConfig(2, "大乐透", "daletou", 0, true));
        nations.add(new ItemConfig(27, "快乐8", "jinuo", 0, true));
        nations.add(new ItemConfig(3, "福彩3D", "fucai3d", 0, true));
        nations.add(new ItemConfig(4, "排列3", "pailie3", 0, true));
        nations.add(new ItemConfig(5, "排列5", "pailie5", 0, true));
        nations.add(new ItemConfig(6, "七星彩", "qixingcai", 0, true));
        nations.add(new ItemConfig(7, "七乐彩", "qilecai", 0, true));
        List<ItemConfig> locals = new ArrayList<>();
        locals.add(new ItemConfig(1, "华东福彩15选5", "huadong_fucai15x5", 0, true));
        locals.add(new ItemConfig(6, "河北燕赵风采好运彩3", "hebei_yanzhaofengcaihaoyuncai3", 0, true));
        locals.add(new ItemConfig(7, "河北燕赵风采好运彩2", "hebei_yanzhaofengcaihaoyuncai2", 0, true));
        locals.add(new ItemConfig(8, "河北燕赵风采20选5", "hebei_yanzhaofengcai20x5", 0, true));
        locals.add(new ItemConfig(12, "黑龙江福彩22选5", "heilongjiang_fucai22x5", 0, true));
        locals.add(new ItemConfig(15, "河南中原风采22选5", "henan_zhongyuanfengcai22x5", 0, true));
        locals.add(new ItemConfig(16, "广东福彩26选5", "guangdong_fucai26x5", 0, true));
        locals.add(new ItemConfig(21, "上海福彩天天彩选4", "shanghai_fucaitiantiancaixuan4", 0, true));
        locals.add(new ItemConfig(24, "新疆风采18选7", "xinjiang_xinjiangfengcai18x7", 0, true));
        locals.add(new ItemConfig(26, "浙江体彩20选5", "zhejiang_ticai20x5", 0, true));
        final Dialog dialog = new Dialog(activity, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_select_caizhong_layout);
        RecyclerView rvNation = (RecyclerView) dialog.findViewById(R.id.rv_nation);
        RecyclerView rvLocal = (RecyclerView) dialog.findViewById(R.id.rv_local);
        rvNation.setLayoutManager(new GridLayoutManager(activity, 3));
        rvNation.addItemDecoration(new GridSpacingItemDecoration(3, 20, true));
        LotteryTypeSelectAdapter nationAdapter = new LotteryTypeSelectAdapter(activity, nations, "nation");
        rvNation.setAdapter(nationAdapter);

        rvLocal.setLayoutManager(new GridLayoutManager(activity, 2));
        rvLocal.addItemDecoration(new GridSpacingItemDecoration(2, 20, true));
        LotteryTypeSelectAdapter localAdapter = new LotteryTypeSelectAdapter(activity, locals, "local");
        rvLocal.setAdapter(localAdapter);
        LotteryTypeSelectAdapter.ItemSelectListener selectListener = new LotteryTypeSelectAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(ItemConfig configLottery, int position) {
                listener.onItemSelected(configLottery, position);
                dialog.dismiss();
            }
        };
        nationAdapter.setSelectListener(selectListener);
        localAdapter.setSelectListener(selectListener);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showLiveShareDialog(Activity activity, List issueList, final List<LotteryLiveFragment.LiveIssue> selectedList,
                                                 final View.OnClickListener listener) {

        // Only LiveIssue items with a non-empty result are kept. Each is copied, so selection
        // flags never touch the caller's originals, and sorted by category into national and
        // local. Every copy is also added to selectedList, which is appended to and not cleared.
        // The same objects back the adapters, so selection changes show in selectedList.
        if (issueList == null) {
            return;
        }

        List<LotteryLiveFragment.LiveIssue> nations = new ArrayList<>();
        List<LotteryLiveFragment.LiveIssue> locals = new ArrayList<>();

        for (Object o : issueList) {
            if (o instanceof LotteryLiveFragment.LiveIssue) {
                LotteryLiveFragment.LiveIssue issue = (LotteryLiveFragment.LiveIssue) o;
                issue = issue.copy();
                if (!TextUtils.isEmpty(issue.result)) {
                    if ("全国".equals(((LotteryLiveFragment.LiveIssue) o).category)) {
                        nations.add(issue);
                    } else {
                        locals.add(issue);
                    }
                    selectedList.add(issue);
                }
            }
        }

        final Dialog dialog = new Dialog(activity, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_select_lottery_live_share_layout);
        RecyclerView rvNation = (RecyclerView) dialog.findViewById(R.id.rv_nation);
        RecyclerView rvLocal = (RecyclerView) dialog.findViewById(R.id.rv_local);
        rvNation.setLayoutManager(new GridLayoutManager(activity, 3));
        rvNation.addItemDecoration(new GridSpacingItemDecoration(3, 20, true));
        final LiveSelectAdapter nationAdapter = new LiveSelectAdapter(activity, nations);
        rvNation.setAdapter(nationAdapter);
        nationAdapter.setSelectListener(new LiveSelectAdapter.LiveItemSelectListener() {
            @Override
            public void onItemSelected(LotteryLiveFragment.LiveIssue issue, int position) {
                // After any tap on a national item, the group header is marked selected only when
                // every national item is selected. If one is deselected, the header turns off.
                boolean selected = true;
                for (LotteryLiveFragment.LiveIssue i : nations) {
                    if (!i.selected) {
                        selected = false;
                        break;
                    }
                }
                dialog.findViewById(R.id.llType).setSelected(selected);
            }
        });

        // A group with no items hides both its grid and its header, so an empty category leaves no
        // blank space.
        rvNation.setVisibility(nations.size() > 0 ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.llType).setVisibility(nations.size() > 0 ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.llType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the header flips its state and applies that state to every item in the
                // group, then redraws the grid to show the new flags.
                boolean selected = !v.isSelected();
                for (LotteryLiveFragment.LiveIssue i : nations) {
                    i.selected = selected;
                }
                v.setSelected(selected);
                nationAdapter.notifyDataSetChanged();
            }
        });

        rvLocal.setLayoutManager(new GridLayoutManager(activity, 2));
        rvLocal.addItemDecoration(new GridSpacingItemDecoration(2, 20, true));
        final LiveSelectAdapter localAdapter = new LiveSelectAdapter(activity, locals);
        rvLocal.setAdapter(localAdapter);
        localAdapter.setSelectListener(new LiveSelectAdapter.LiveItemSelectListener() {
            @Override
            public void onItemSelected(LotteryLiveFragment.LiveIssue issue, int position) {
                boolean selected = true;
                for (LotteryLiveFragment.LiveIssue i : locals) {
                    if (!i.selected) {
                        selected = false;
                        break;
                    }
                }
                dialog.findViewById(R.id.llType2).setSelected(selected);
            }
        });

        rvLocal.setVisibility(locals.size() > 0 ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.llType2).setVisibility(locals.size() > 0 ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.llType2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !v.isSelected();
                for (LotteryLiveFragment.LiveIssue i : locals) {
                    i.selected = selected;
                }
                v.setSelected(selected);
                localAdapter.notifyDataSetChanged();
            }
        });

        // The feedback button passes the tap to listener, which reads the choices from
        // selectedList, and closes the dialog. The close icon discards nothing and only dismisses.
        dialog.findViewById(R.id.btnFeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The preview shows a cropped copy of the bitmap, while saving and every share use the full
     * bitmap. Each action records an event with its own label and then closes the dialog.
     */
    public static void showLotteryLiveShareDialog(final Activity activity, final Bitmap bitmap) {
        final Dialog dialog = new Dialog(activity, R.style.common_dialog);
        dialog.setContentView(R.layout.dialog_lottery_live_share_layout);
        ((ImageView) dialog.findViewById(R.id.img)).setImageBitmap(cropBitmapForShare(activity, bitmap));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ivDownload) {
                    AnalyticsManager.getInstance().trackEvent("lottery_live_share_detail_click", "value", "download");
                    // The gallery file is named after the current time in milliseconds, so
                    // repeated saves never share a name. The toast appears only when saving
                    // reports success.
                    if (ImageUtil.saveImageToGallery(activity, bitmap, System.currentTimeMillis() + ".jpg")) {
                        Toast.makeText(activity, "保存图片成功", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                } else if (v.getId() == R.id.ivWeChatShare) {
                    AnalyticsManager.getInstance().trackEvent("lottery_live_share_detail_click", "value", "wechat");
                    ShareManager.getInstance().shareBitmapToWeChat(activity, bitmap);
                    dialog.dismiss();
                } else if (v.getId() == R.id.ivQQShare) {
                    AnalyticsManager.getInstance().trackEvent("lottery_live_share_detail_click", "value", "qq");
                    // The QQ and system shares both write to the same file name, so each share
                    // overwrites the file left by the last one.
                    String path = FileUtil.saveBitmapToFile(activity, bitmap, "lottery_live_share.jpg").getAbsolutePath();
                    ShareContent shareContent = new ShareContent(path, "qq");
                    ShareManager.getInstance().shareToQqFriend(activity, shareContent);
                    dialog.dismiss();
                } else if (v.getId() == R.id.ivSystemShare) {
                    AnalyticsManager.getInstance().trackEvent("lottery_live_share_detail_click", "value", "system");
                    String path = FileUtil.saveBitmapToFile(activity, bitmap, "lottery_live_share.jpg").getAbsolutePath();
                    ShareManager.getInstance().shareImageFile(activity, path);
                    dialog.dismiss();
                }
            }
        };
        dialog.findViewById(R.id.ivDownload).setOnClickListener(listener);
        dialog.findViewById(R.id.ivQQShare).setOnClickListener(listener);
        dialog.findViewById(R.id.ivWeChatShare).setOnClickListener(listener);
        dialog.findViewById(R.id.ivSystemShare).setOnClickListener(listener);
        dialog.show();
    }

    /**
     * Keeps the full width and removes about 70 dp from the bottom, then adds back 18 pixels. For
     * example, if dpToPx gives 210 for 70 dp, a 1920-pixel-tall image becomes 1728 pixels tall.
     * The image must be taller than the removed strip, or createBitmap throws for a non-positive
     * height.
     */
    private static Bitmap cropBitmapForShare(Context context, Bitmap image) {
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight() -
                CommonUtils.dpToPx(context, 70.0F) + 18, null, false);
    }

    // 空实现
    public static void showEmptyDialog(Context context, View.OnClickListener listener) {}

}
