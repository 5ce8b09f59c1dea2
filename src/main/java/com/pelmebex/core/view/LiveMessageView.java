/*
 * Shows one message from a live feed as a row: setupView inflates the layout and caches its child
 * views, then bindMessage fills them from a LiveMsg and an optional money string, ending with
 * setAwardView, which picks the award block and result icons from the message type. viewType (set
 * by setType) switches to the attention-page layout, and setBrowseInfo supplies the adapter and
 * tracking keys, so both should be set before bindMessage, setFollowText or any click runs.
 * Picture taps open a shared ImageWatcher on HONEYCOMB and later, or an ImageBrowseFragment screen
 * below that. A failed post shows an error bar whose buttons resubmit through PostPublisher,
 * reopen PublishActivity or drop the top message from the adapter.
 */
package com.pelmebex.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.adapter.LiveMessageListAdapter;
import com.pelmebex.common.fragment.ImageBrowseFragment;
import com.pelmebex.common.fragment.more.RateAppItem;
import com.pelmebex.common.live.LiveMsg;
import com.pelmebex.common.model.SendAwardBean;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.common.widget.imagewatcher.ImageWatcher;
import com.pelmebex.common.widget.imagewatcher.MessagePicturesLayout;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.glidemodule.GlideLegacyUrlModel;
import com.pelmebex.core.base.glidemodule.GlideUrlModel;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.ChineseMoneyFormatter;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.StorageUtils;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.publish.PostPublisher;
import com.pelmebex.publish.PublishActivity;

import app.lottery.stats.ImageWatcherHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

/**
 * Acts as the MessagePicturesLayout callback once bindMessage registers it for multi-picture
 * messages. The long-press hook is left empty.
 */
public class LiveMessageView extends RelativeLayout implements ImageWatcher.OnPictureLongPressListener, MessagePicturesLayout.Callback {
    private LivePredictionLayout predictionLayout;
    private ImageWatcher imageWatcher;
    private TextView deviceInfoText;
    private TextView positionText;
    private TextView adminText;
    /**
     * Copied from message.type in bindMessage. setAwardView shows the award block for 3 and the
     * lottery icon for 4, and hides both for any other value.
     */
    private int messageType;
    private RelativeLayout awardLayout;
    private TextView issueText;
    private LinearLayout issueGroupLayout;
    private TextView countText;
    private TextView playingMethodText;
    private MoneyGridView moneyGridView;
    private TextView awardRmbText;
    private TextView timeText;
    private TextView topTag;

    /**
     * When the primary key is non-empty it wins; otherwise the secondary key is used for click
     * tracking.
     */
    private String primaryPageKey, secondaryPageKey;   // 页面埋点key值

    /**
     * Only affects later calls to bindMessage, setFollowText and setAwardView. Views that are
     * already bound are not laid out again.
     */
    public void setType(int viewType) {
        this.viewType = viewType;
    }

    // 1: layout of the attention page
    private int viewType = 0;

    /**
     * Delegates to the two-argument constructor, so setupView runs exactly once whichever
     * constructor is used.
     */
    public LiveMessageView(Context context) {
        this(context, null);
    }

    public void setOnAttendClickListener(View.OnClickListener listener) {
        // If the view is missing, the listener is simply dropped.
        if (attendText != null)
            attendText.setOnClickListener(listener);
    }
    public void setOnHeaderClickListener(View.OnClickListener listener) {
        // A listener is attached only when both views exist, so clicks on the avatar and on the
        // name always behave the same.
        if (headPortrait != null && nameText!= null) {
            headPortrait.setOnClickListener(listener);
            nameText.setOnClickListener(listener);
        }
    }
    public void setOnReportClickListener(View.OnClickListener listener) {
        if (reportIcon != null) {
            reportIcon.setOnClickListener(listener);
        }
    }

    /**
     * Has no effect unless viewType is 1, so on other layouts the follow button keeps its previous
     * look.
     */
    public void setFollowText(boolean isFollow) {
        if (viewType == 1) {
            attendText.setText(isFollow ? "已关注" : " +  关注 ");
            attendText.setSelected(isFollow);
            if (isFollow) {
                // Only the unfollowed branch clears the compound drawables; the followed branch
                // leaves whatever drawables are present.
                attendText.setTextColor(getResources().getColor(R.color.color_888888));
            } else {
                attendText.setTextColor(getResources().getColor(R.color.color_da5454));
                attendText.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * Runs at the end of bindMessage, after messageType has been refreshed. Every branch sets the
     * visibility of all three result icons, so nothing left over from an earlier bind remains.
     */
    private void setAwardView(LiveMsg message) {
        if (viewType == 1) {
            // The same LayoutParams object is handed to all three icons, so they share the 37dp
            // top margin and any later edit to one instance affects all of them.
            RelativeLayout.LayoutParams params = (LayoutParams) rightIcon.getLayoutParams();
            params.topMargin = CommonUtils.dpToPx(getContext(), 37.0F);
            rightIcon.setLayoutParams(params);
            noRightIcon.setLayoutParams(params);
            lotteryIcon.setLayoutParams(params);
            // Hidden here up front. Only the type 4 branch shows it again, and that branch hides
            // it once more for viewType 1.
            lotteryIcon.setVisibility(GONE);
        }
        if (messageType == 3) {
            awardLayout.setVisibility(VISIBLE);
            // An isCheck value of 1 shows the correct icon; any other value shows the not-correct
            // icon.
            if (message.isCheck == 1) {
                rightIcon.setVisibility(VISIBLE);
                noRightIcon.setVisibility(GONE);
                lotteryIcon.setVisibility(GONE);
            } else {
                rightIcon.setVisibility(GONE);
                noRightIcon.setVisibility(VISIBLE);
                lotteryIcon.setVisibility(GONE);
            }
            // An empty issue hides both the grade row and the issue row. The score is written only
            // when the issue is present.
            if (TextUtils.isEmpty(message.issue)) {
                awardGradeLayout.setVisibility(GONE);
                issueGroupLayout.setVisibility(GONE);
            } else {
                awardGradeLayout.setVisibility(VISIBLE);
                issueGroupLayout.setVisibility(VISIBLE);
                issueText.setText(message.issue);
                countText.setText(message.score);
            }
            // An empty winName leaves whatever text the view already holds.
            if (!TextUtils.isEmpty(message.winName))
                playingMethodText.setText(message.winName);
            if (!TextUtils.isEmpty(message.award)) {
                // The award string is parsed with new BigDecimal, so a non-numeric value such as
                // "1,000" throws NumberFormatException here and the grid below is not updated.
                awardRmbText.setText(ChineseMoneyFormatter.toChineseMoney(new BigDecimal(message.award)));
                moneyGridView.setMoney(message.award);
            }
        } else if (messageType == 4) {
            awardLayout.setVisibility(GONE);
            lotteryIcon.setVisibility(VISIBLE);
            rightIcon.setVisibility(GONE);
            noRightIcon.setVisibility(GONE);
            // On the attention layout the lottery icon stays hidden even for type 4.
            if (viewType == 1)
                lotteryIcon.setVisibility(GONE);
        } else {
            awardLayout.setVisibility(GONE);
            rightIcon.setVisibility(GONE);
            noRightIcon.setVisibility(GONE);
            lotteryIcon.setVisibility(GONE);
        }
    }

    /**
     * Set only through setBrowseInfo. While it is null, the error bar's delete button does
     * nothing.
     */
    private LiveMessageListAdapter adapter;

    private ImageView singleImage;

    /**
     * inflate attaches the layout to this view, so every findViewById below looks in that inflated
     * tree. The casts depend on each id having the matching widget type.
     */
    private void setupView(Context context) {
        inflate(context, R.layout.livemessage_view_layout, this);
        picturesLayout = (MessagePicturesLayout) findViewById(R.id.imgs_layout);
        noRightIcon = (ImageView) findViewById(R.id.no_right);
        ignoreTypeText = (TextView) findViewById(R.id.ignore_type);
        imageGrid = (ImageGridView) findViewById(R.id.imgs_layout2);
        topTag = (TextView) findViewById(R.id.top_tag);
        nameText = (TextView) findViewById(R.id.name);
        headPortrait = (HeadPortraitView) findViewById(R.id.icon);
        contentText = (CollapsibleTextView) findViewById(R.id.content);
        reportIcon = (ImageView) findViewById(R.id.btn_report);
        lotteryIcon = (ImageView) findViewById(R.id.lottery);
        rightIcon = (ImageView) findViewById(R.id.right);
        movableLayout = (LinearLayout) findViewById(R.id.movable_layout);
        attendText = (TextView) findViewById(R.id.btn_attend);
        awardGradeLayout = (LinearLayout) findViewById(R.id.award_grade);
        issueGroupLayout = (LinearLayout) findViewById(R.id.issue_group);
        timeText = (TextView) findViewById(R.id.time);
        playingMethodText = (TextView) findViewById(R.id.playing_method);
        issueText = (TextView) findViewById(R.id.issue);
        countText = (TextView) findViewById(R.id.count);
        awardRmbText = (TextView) findViewById(R.id.award_rmb);
        predictionLayout = (LivePredictionLayout) findViewById(R.id.livePrediction_layout);
        deviceInfoText = (TextView) findViewById(R.id.device_info);
        positionText = (TextView) findViewById(R.id.positon);
        adminText = (TextView) findViewById(R.id.admin);
        awardLayout = (RelativeLayout) findViewById(R.id.award_layout);
        singleImage = (ImageView) findViewById(R.id.iv_single);
        errorLayout = (LinearLayout) findViewById(R.id.ll_error);
        moneyGridView = (MoneyGridView) findViewById(R.id.moneygridview);
        errorBtnGroup = (LinearLayout) findViewById(R.id.error_btn_group);
        errorText = (TextView) findViewById(R.id.tv_error);
        errorEditText = (TextView) findViewById(R.id.tv_error_edit);
        errorDeleteText = (TextView) findViewById(R.id.tv_error_delete);
        sendTipText = (TextView) findViewById(R.id.send_tip);
        levelText = (TextView) findViewById(R.id.level);
    }

    /**
     * The layout is inflated at construction, so every cached view is ready before any setter or
     * bindMessage is called.
     */
    public LiveMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private LinearLayout awardGradeLayout;
    private TextView ignoreTypeText;
    private HeadPortraitView headPortrait;
    private MessagePicturesLayout picturesLayout = null;
    private ImageGridView imageGrid = null;
    private TextView nameText = null;
    private CollapsibleTextView contentText = null;
    private ImageView reportIcon = null;

    private ImageView noRightIcon;
    private ImageView rightIcon;
    private ImageView lotteryIcon;
    private LinearLayout movableLayout = null;
    private TextView attendText = null;

    private TextView levelText;
    private TextView sendTipText;
    private LinearLayout errorLayout;
    private LinearLayout errorBtnGroup;
    private TextView errorText;
    private TextView errorEditText;
    private TextView errorDeleteText;

    /**
     * Checks the network before login, so an offline user sees the network toast instead of the
     * login dialog. Only when both checks pass is the message handed to PostPublisher with true.
     */
    private void publishMessage(LiveMsg msg) {
        if (!CommonUtils.isNetworkAvailable(getContext())) {
            CommonUtils.showNetworkErrorToast(getContext());
            return;
        }
        if (!User.isCurrentUserLogin()) {
            LoginActivity.startWithDialog(getContext(), null);
            return;
        }
        PostPublisher.getInstance().submit(msg, true);
    }

    /**
     * Reuses the shared watcher only when it belongs to this view's activity; otherwise it asks
     * the helper for one bound to the current context, with a long-press listener that does
     * nothing. The cast requires the view's context to be an Activity. Below HONEYCOMB the field
     * is left as it was.
     */
    public void initImageWatcher() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ImageWatcher watcher = ImageWatcherHelper.getWatcher();
            if (watcher != null && watcher.activity == getContext()) {
                imageWatcher = ImageWatcherHelper.getWatcher();
            } else {
                imageWatcher = ImageWatcherHelper.getOrCreateWatcher((Activity) getContext(),
                        new ImageWatcher.OnPictureLongPressListener() {
                            @Override
                            public void onPictureLongPress(ImageView view, String uri, int lastDisplayPosition) {
                            }
                        });
            }
        }
    }

    /**
     * Called for unknown message types and for invalid predictions. It does not hide the text
     * again; bindMessage hides it only for types 0 to 4.
     */
    private void showUpgradeTip() {
        ignoreTypeText.setVisibility(View.VISIBLE);
        // The underlined blue line becomes clickable through the listener below, which opens the
        // app market.
        ignoreTypeText.setText(Html.fromHtml("由于当前版本较低,无法查看<br><font color=\"#2c65ff\"><u>点击此处升级，立即查看</u></font>"));
        ignoreTypeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RateAppItem.openMarket(getContext());
            }
        });
    }

    /**
     * Only the first URL is displayed, so callers pass exactly one image. An empty list would
     * throw at get(0).
     */
    private void loadImages(final ArrayList<String> images, final boolean isWiFi) {
        // A URL whose end matches the gif string resource is decoded as a static bitmap, and its
        // source data is cached on disk.
        boolean isGif = images.get(0).endsWith(ResourceUtil.getStringById(R.string.gif));
        if (isGif) {
            Glide.with(getContext())
                    .load(images.get(0))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.si_default)
                    .error(R.drawable.si_default)
                    .centerCrop()
                    .into(singleImage);
        } else {
            // When the flag is true the URL string is loaded directly. When it is false the URL is
            // wrapped in GlideUrlModel on ICE_CREAM_SANDWICH and later, or in GlideLegacyUrlModel
            // on older systems.
            if (isWiFi) {
                Glide.with(getContext())
                        .load(images.get(0))
                        .dontAnimate()
                        .placeholder(R.drawable.si_default)
                        .error(R.drawable.si_default)
                        .centerCrop()
                        .into(singleImage);
            } else {
                Object model = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                        ? new GlideUrlModel(images.get(0))
                        : new GlideLegacyUrlModel(images.get(0));
                Glide.with(getContext())
                        .load(model)
                        .dontAnimate()
                        .placeholder(R.drawable.si_default)
                        .error(R.drawable.si_default)
                        .centerCrop()
                        .into(singleImage);
            }
        }
        // The listener captures this call's images and flag, so it is replaced on every bind and
        // always opens the current message's picture.
        singleImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (!TextUtils.isEmpty(primaryPageKey)) trackPageClick(primaryPageKey, "查看大图");
                    else trackPageClick(secondaryPageKey, "查看大图");

                    ArrayList<ImageView> imageViews = new ArrayList<>();
                    imageViews.add(singleImage);

                    // The watcher is looked up again on each click, so it is bound to the activity
                    // showing the view at that moment. If none can be obtained, the click is
                    // ignored.
                    initImageWatcher();
                    if (imageWatcher == null) return;
                    imageWatcher.show(singleImage, imageViews, images);
                } else {
                    // Older systems open a full-screen browser instead. item_type is 200 when the
                    // flag is true and 201 otherwise, and it starts at position 0.
                    MultiTabActivity.startFragmentSpec(getContext(),
                            new FragmentSpec(ImageBrowseFragment.class)
                                    .putIntArg("item_type", isWiFi ? 200 : 201)
                                    .putIntArg("item_position", 0)
                                    .putSerializableArg("item_list", images));
                }
            }
        });
    }

    /**
     * Fills every part of the row from the message. moneyText, when non-empty, replaces
     * message.content as the body text. A null message returns at once and leaves the previous
     * content on screen.
     */
    public void bindMessage(final LiveMsg message, final String moneyText) {
        if (message == null) return;
        messageType = message.type;
        // Types 0 to 4 are the ones this view can render; any other type shows the upgrade tip
        // instead.
        if(messageType == 0 ||
                messageType == 1 ||
                messageType == 2 ||
                messageType == 3 ||
                messageType == 4) {
            ignoreTypeText.setVisibility(View.GONE);
        } else showUpgradeTip();

        // checked marks a failed post. The error bar shows extraC, and sourceCode decides which
        // buttons appear: 101 and 104 show edit and delete, 102 and 103 show delete only, and any
        // other code keeps the button visibility from the previous bind.
        if (message.checked) {
            sendTipText.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorBtnGroup.setVisibility(View.VISIBLE);
            errorText.setText(message.extraC);
            switch (message.sourceCode) {
                case 101:
                case 104:
                    errorEditText.setVisibility(View.VISIBLE);
                    errorDeleteText.setVisibility(View.VISIBLE);
                    break;
                case 102:
                case 103:
                    errorEditText.setVisibility(View.GONE);
                    errorDeleteText.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // Listeners are re-created on every bind so that each one captures the message
            // currently shown.
            errorEditText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPublishActivity(message);
                }
            });
            errorDeleteText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the top message from the list and also clears PostPublisher's
                    // pending post.
                    if (adapter != null) {
                        adapter.removeTopMessage();
                        PostPublisher.getInstance().clearPending();
                    }
                }
            });
            // Tapping the bar itself retries according to sourceCode. 101 resubmits and 103 opens
            // the editor, then the bar is hidden; 102 and 104 return and keep the bar; any other
            // code just hides the bar.
            errorLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, a dialog is shown and the bar stays, so the user can tap again
                    // later.
                    if (!CommonUtils.isNetworkAvailable(getContext())) {
                        CommonUtils.showDialog(getContext(), "出错了", "请检查网络后重试", "知道了");
                        return;
                    }
                    switch (message.sourceCode) {
                        case 101:
                            publishMessage(message);
                            break;
                        case 102:
                            return;
                        case 103:
                            openPublishActivity(message);
                            break;
                        case 104:
                            return;
                        default:
                            break;
                    }
                    errorLayout.setVisibility(GONE);
                    errorBtnGroup.setVisibility(GONE);
                }
            });
        } else {
            // A post that is not failed shows the sending tip only while pending is true.
            errorLayout.setVisibility(GONE);
            if (message.pending) sendTipText.setVisibility(View.VISIBLE);
            else sendTipText.setVisibility(View.GONE);
            errorBtnGroup.setVisibility(GONE);
        }

        // On the attention layout the follow button is shown, the report icon is hidden and the
        // body is never collapsed.
        if (viewType == 1) {
            // Converts 4dp to pixels and truncates the result; at a density of 2.0 this gives 8px.
            // The margin is changed on the existing params object in place.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams params = (LayoutParams) movableLayout.getLayoutParams();
            params.leftMargin = px;
            attendText.setVisibility(View.VISIBLE);
            reportIcon.setVisibility(View.GONE);
            contentText.setMaxLines(Integer.MAX_VALUE);
        }

        // With a null user, the avatar and name keep their previous values. setTextIfNotEmpty
        // likewise leaves the name unchanged when the name is empty.
        if (message.user != null) {
            headPortrait.loadImage(message.user.getIcon(), message.user.getVTag() == 1);
            CommonUtils.setTextIfNotEmpty(nameText, message.user.getName());
        }
        // The level is shown only for a non-master message that has a user, formatted as, for
        // example, "LV 5".
        if (message.user != null && !message.isMaster) {
            levelText.setVisibility(VISIBLE);
            levelText.setText(String.format(Locale.CHINA,"LV %d", message.user.getUserLevel()));
        } else {
            levelText.setVisibility(GONE);
        }
        // The admin label is the mark for master messages, which never show a level.
        adminText.setVisibility(message.isMaster ? VISIBLE : GONE);

        if (TextUtils.isEmpty(message.deviceInfo)) deviceInfoText.setVisibility(View.GONE);
        else {
            deviceInfoText.setVisibility(View.VISIBLE);
            deviceInfoText.setText(message.deviceInfo);
        }
        // The position row is shown only for a non-empty address.
        if (message.position != null && !TextUtils.isEmpty(message.position.address)) {
            findViewById(R.id.position_container).setVisibility(VISIBLE);
            findViewById(R.id.position_icon).setVisibility(VISIBLE);
            findViewById(R.id.positon).setVisibility(VISIBLE);
            positionText.setVisibility(View.VISIBLE);
            positionText.setText(message.position.address);
        } else {
            positionText.setVisibility(View.GONE);
            findViewById(R.id.position_icon).setVisibility(GONE);
            findViewById(R.id.positon).setVisibility(GONE);
            // On the attention layout the container stays visible, and the body branch below makes
            // it visible anyway.
            if (viewType != 1)
                findViewById(R.id.position_container).setVisibility(GONE);
        }
        // A null or empty moneyText falls back to the message body.
        String text = moneyText;
        if (TextUtils.isEmpty(text)) text = message.content;

        // The attention layout sets plain text and a relative time. Other layouts use
        // setFullString, and types 1 and 2 show topTag with the text padded by eight leading
        // spaces.
        if (viewType == 1) {
            contentText.setText(text);
            findViewById(R.id.position_container).setVisibility(View.VISIBLE);
            CommonUtils.setTextIfNotEmpty(timeText, DateUtils.formatRelativeTimeWithDays(message.publishTime));
        } else {
            if (message.type == 1 || message.type == 2) {
                topTag.setVisibility(View.VISIBLE);
                contentText.setFullString("        " + text);
            } else {
                topTag.setVisibility(View.GONE);
                contentText.setFullString(text);
            }
        }

        // message.images must not be null. With 0 images everything is hidden, with 1 the single
        // image view is used, and with 2 or more the picture layout is used.
        if (message.images.isEmpty()) {
            picturesLayout.setVisibility(View.GONE);
            imageGrid.setVisibility(View.GONE);
            singleImage.setVisibility(View.GONE);
        } else if (message.images.size() == 1) {
            // 建议单独显示的图片
            picturesLayout.setVisibility(View.GONE);
            imageGrid.setVisibility(View.GONE);
            singleImage.setVisibility(View.VISIBLE);
            // message.deleted is passed as loadImages' second argument, which selects direct or
            // wrapped URL loading.
            loadImages(message.images, message.deleted);
        } else {
            singleImage.setVisibility(View.GONE);
            // Below HONEYCOMB the grid is made visible, but this method does not give it any URLs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                picturesLayout.setVisibility(View.VISIBLE);
                picturesLayout.setCallback(this);
                // The same list is passed as both URL arguments, with false as the flag.
                picturesLayout.setPictures(message.images, message.images, false);
            } else {
                imageGrid.setVisibility(VISIBLE);
                picturesLayout.setVisibility(View.GONE);
            }
        }
        // A prediction with content is shown. An empty one is hidden, and if it is marked invalid
        // the upgrade tip is shown.
        if (message != null && message.prediction != null) {
            if (!TextUtils.isEmpty(message.prediction.content)) {
                predictionLayout.setVisibility(View.VISIBLE);
                predictionLayout.setLivePrediction(message.prediction);
            } else {
                predictionLayout.setVisibility(View.GONE);
                if (message.prediction.invalid) showUpgradeTip();
            }
        } else predictionLayout.setVisibility(View.GONE);
        // Runs last, because it depends on the messageType stored at the top of this method.
        setAwardView(message);
    }

    /**
     * Finds the first SendAwardBean whose subtitle equals the message's winName. If none matches,
     * or the list is empty or null, no "data" extra is added.
     */
    private void openPublishActivity(LiveMsg message) {
        SendAwardBean bean = null;
        if (message != null && message.winName != null) {
            ArrayList<SendAwardBean> list = LotteryConfigManager.sendAwardList;
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    SendAwardBean sendAwardBean = list.get(i);
                    if (sendAwardBean.subtitle.equals(message.winName)) {
                        bean = sendAwardBean;
                        break;
                    }
                }
            }
        }

        // The message itself is placed in the intent, so LiveMsg must be Serializable or
        // Parcelable.
        Intent intent = new Intent(getContext(), PublishActivity.class);
        intent.putExtra("type", message.type);
        intent.putExtra("message", message);
        intent.putExtra("lottery_key", message.lotteryKey);
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK. An
        // activity context does not get the flag.
        if (getContext() instanceof DoubleBallApplication) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (bean != null) intent.putExtra("data", bean);
        getContext().startActivity(intent);
    }

    /**
     * Call this before any click. The adapter is used by the error bar's delete button, and the
     * keys choose the analytics event.
     */
    public void setBrowseInfo(LiveMessageListAdapter adapter, String primaryPageKey, String secondaryPageKey) {
        this.adapter = adapter;
        this.primaryPageKey = primaryPageKey;
        this.secondaryPageKey = secondaryPageKey;
    }

    @Override
    public void onPictureLongPress(ImageView imageView, String url, int index) {
    }

    /**
     * The picture layout calls this for a thumbnail tap and passes its image views and URLs
     * straight to the watcher. Below HONEYCOMB the tap does nothing.
     */
    @Override
    public void onThumbPictureClick(ImageView imageView, List<ImageView> images, ArrayList<String> urls) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (!TextUtils.isEmpty(primaryPageKey)) trackPageClick(primaryPageKey, "查看大图");
            else trackPageClick(secondaryPageKey, "查看大图");

            initImageWatcher();
            if (imageWatcher == null) return;
            imageWatcher.show(imageView, images, urls);
        }
    }

    // ----  埋点  ---- //
    private void trackPageClick(String pageKey, String value) {
        // Maps each known page key to its own event name, sending the given value. A null or
        // unmatched key sends no event, since every comparison calls equals on the literal.
        if ("shuangseqiu".equals(pageKey)) {
            AnalyticsManager.getInstance().trackEvent("Community_ShuangSeQiuPage_Click", "value", value);
        } else if ("daletou".equals(pageKey)) {
            AnalyticsManager.getInstance().trackEvent("Community_DaLetouPage_Click", "value", value);
        } else if ("fucai3d".equals(pageKey)) {
            AnalyticsManager.getInstance().trackEvent("Community_FuCai3DPage_Click", "value", value);
        } else if ("other".equals(pageKey)) {
            AnalyticsManager.getInstance().trackEvent("Community_OtherPage_Click", "value", value);
        } else if ("hitlist".equals(pageKey)) {
            AnalyticsManager.getInstance().trackEvent("Community_ZhongJiangPage_Click", "value", value);
        } else if ("userfollow".equals(pageKey)) {
            AnalyticsManager.getInstance().trackEvent("Community_AttentionPage_Click", "value", value);
        } else if ("hot".equals(pageKey)) {
            AnalyticsManager.getInstance().trackEvent("Community_LobbyPage_Click", "value", value);
        }
    }

}
