/*
 * Shows one lottery's community room: a two-page pager of CommunityChildFragment plus a popup
 * publish menu opened from the host activity's title-bar right icon. The menu items lead to a text
 * post, a prediction-type list, or a photo flow. The photo flow goes through an optional attention
 * screen (result 22 or 23), camera capture (2001) and the image editor (104), then starts
 * PublishActivity with the edited file path. Two event-bus subscriptions run alongside. String
 * "start"/"end" events toggle a progress dialog, live only between onStart and onStop. LiveMsg
 * events matching lotteryKey are handed to page currentPage. title and lotteryKey must be read
 * from the arguments before initViews and findMatchingAward use them.
 */
package com.pelmebex.common.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidkun.xtablayout.XTabLayout;
import com.pelmebex.common.live.LiveMsg;
import com.pelmebex.common.model.SendAwardBean;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.common.widget.PublishTopDialog;
import com.pelmebex.common.widget.imagewatcher.ImageWatcher;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.domain.UserProfile;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.StorageUtils;
import com.pelmebex.doubleball.EventBus;
import app.lottery.stats.ImageWatcherHelper;
import com.pelmebex.login.UserManager;
import com.pelmebex.publish.PublishActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import me.kareluo.imaging.IMGEditActivity;

public class CommunityRoomFragment extends FragmentBase implements View.OnClickListener {

    /**
     * Parallel to pageTitles and filled only by addPage, so index i in both lists is pager page i;
     * getCount reads this list's size.
     */
    private ArrayList<CommunityChildFragment> childFragments = new ArrayList<>();
    private ArrayList<String> pageTitles = new ArrayList<>();
    private ViewPager viewPager;
    private XTabLayout tabLayout;
    private CommunityRoomPagerAdapter pagerAdapter;
    /**
     * Page that receives live messages; the shown code never changes it, so messages go to the
     * second page added in setupViewPager.
     */
    private int currentPage = 1;    //0最热帖 1最新贴
    /**
     * Set to "shaicaipiao" or "shaijiang" just before openCamera and forwarded to the editor
     * intent; empty until a photo flow starts.
     */
    private String sendType = "";

    private String title;
    private String lotteryKey;
    private PublishTopDialog topDialog;

    private Disposable lotterySubscription;
    private Disposable liveSubscription;

    /**
     * First entry of LotteryConfigManager.sendAwardList whose subtitle equals title; it stays null
     * when nothing matches, and the publish step then sends lotteryKey as the type.
     */
    private SendAwardBean award;

    /**
     * Applies the same filter to every page in list order; before the pages exist the loop does
     * nothing.
     */
    public void updateChildFragments(String key, boolean attention) {
        for (int i = 0; i < childFragments.size(); i++) {
            CommunityChildFragment childFragment = childFragments.get(i);
            childFragment.filterByKey(key, attention);
        }
    }


    /**
     * True only when a user is logged in, has a non-null profile and a non-empty name; every share
     * flow checks this first and shows the nickname dialog instead when it is false.
     */
    private boolean isUserProfileFilled() {
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            UserProfile userProfile = user.getUserProfile();
            if (userProfile == null) {
                return false;
            }
            if (TextUtils.isEmpty(user.name)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate; a missing "title" leaves it null, which initViews shows as
        // an empty title and findMatchingAward matches against nothing.
        title = getArguments().getString("title");
        String fragmentTip = String.format("社区%s页面", title);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.community_room_layout, container, false);
        // The live filter reads the lotteryKey field when each message arrives, not at
        // subscription time, so it compares against the value normalised just below.
        subscribeStatusEvents();
        subscribeLiveMessages();

        lotteryKey = getArguments().getString("key");
        // A null or empty key becomes "", so later equals calls and intent extras get a non-null
        // string; trackPageClick sends nothing for "".
        lotteryKey = TextUtils.isEmpty(lotteryKey) ? "" : lotteryKey;
        initViews(view);
        findMatchingAward();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The status subscription is also cancelled in onStop and created again in onStart, so
        // progress events are ignored only while the fragment is stopped.
        cancelLotterySubscription();
        if (liveSubscription != null && !liveSubscription.isDisposed()) {
            liveSubscription.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first onStart finds the subscription made in onCreateView and skips this; later ones
        // follow an onStop that disposed it and set the field to null.
        if (getView() != null && lotterySubscription == null) {
            subscribeStatusEvents();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Progress events that arrive while the fragment is stopped no longer reach the dialog
        // methods.
        cancelLotterySubscription();
    }

    @Override
    public boolean isCustomTitleBar() {
        // Returns true when the shared image watcher consumes the back press, for example by
        // closing an open image view; otherwise it defers to the base class.
        ImageWatcher watcher = ImageWatcherHelper.INSTANCE.getWatcher();
        if (watcher != null && watcher.handleBackPressed()) {
            return true;
        }
        return super.isCustomTitleBar();
    }

    public void showNicknameDialog() {
        // On confirm it opens UserInfoFragment with the current user under "user" so the name can
        // be completed; the interrupted share flow is not resumed.
        CommonDialogs.showUserSaveDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putParcelable("user", UserManager.getInstance().getUser());
                MultiTabActivity.startFragment(getActivity(), UserInfoFragment.class, args);
            }
        });
    }

    /**
     * 打开相机
     */
    public void openCamera() {
        try {
            // Camera permission is checked first, then external storage; the catch shows the same
            // permission message, so any exception here, such as a failed insert, looks to the
            // user like a missing permission.
            if (CommonUtils.hasCameraPermission((Context) getActivity())) {
                if (StorageUtils.isExternalStorageAvailable()) {
                    Intent cameraIntent = new Intent();
                    cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues values = new ContentValues(1);
                    // Inserts an empty MediaStore image row and passes its Uri as EXTRA_OUTPUT so
                    // the camera writes the full image there; onActivityResult later edits or
                    // deletes that row.
                    imageUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(cameraIntent, 2001);
                } else {
                    Toast.makeText(getActivity(), "请确认已经插入SD卡", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "请您打开相机权限", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "请您打开相机权限", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Set by openCamera and cleared when a cancelled capture deletes its placeholder row.
     */
    private Uri imageUri;

    /**
     * True for the lottery-ticket flow and false for the winning flow; at the publish step, true
     * or a null award sends lotteryKey as "type", while false with an award sends type 3 and the
     * award.
     */
    private boolean awardShareMode;

    /**
     * Request codes for the two attention screens; handleActivityResult pairs each with the
     * matching result code before opening the camera.
     */
    private static int lotteryAttentionRequest = 22;

    private static int winAttentionRequest = 23;

    /**
     * 查找匹配的晒奖项
     */
    private void findMatchingAward() {
        // Linear search where the first match wins; a null or empty list leaves award unchanged.
        // If two entries share the subtitle equal to title, only the earlier one is kept.
        ArrayList<SendAwardBean> sendAwards = LotteryConfigManager.sendAwardList;
        if (sendAwards != null && sendAwards.size() > 0)
            for (SendAwardBean award : sendAwards) {
                if (award.subtitle.equals(title)) {
                    this.award = award;
                    break;
                }
            }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass the captured photo on to the image editor
        if (requestCode == 2001 && imageUri != null && resultCode != Activity.RESULT_OK) {
            getContext().getContentResolver().delete(imageUri, null, null);
            imageUri = null;
        } else if (requestCode == 2001 && imageUri != null && CommonUtils.checkStoragePermission((Context) getActivity())) {
            Intent editIntent = new Intent(getActivity(), IMGEditActivity.class);
            // Started from the activity rather than the fragment, so result 104 goes to the
            // activity, not back to this method; the 104 branch of handleActivityResult handles it
            // when called with it.
            getActivity().startActivityForResult(editIntent.putExtra("IMAGE_URI", imageUri).putExtra("sendType", sendType)
                    .putExtra("can_zoom_clip_view", true), 104);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Each attention-screen outcome sets the same mode and sendType as the cached path in
        // shareLottery or shareWinningLottery, then opens the camera. Any other result code does
        // nothing.
        if (requestCode == lotteryAttentionRequest && resultCode == ShowLotteryAttentionFragment.RESULT_SHAICAIPIAO) {
            awardShareMode = true;
            sendType = "shaicaipiao";
            openCamera();
        } else if (requestCode == winAttentionRequest && resultCode == ShowLotteryAttentionFragment.RESULT_SHAIJIANG) {
            awardShareMode = false;
            sendType = "shaijiang";
            openCamera();
        } else if (104 == requestCode && resultCode == Activity.RESULT_OK) {
            // data is dereferenced directly, so a RESULT_OK for 104 must carry an intent holding
            // the edited image under "uri".
            Uri uri = data.getParcelableExtra("uri");
            if (uri != null) {
                String path = StorageUtils.getFilePathFromUri(getActivity(), uri);
                if (path != null) {
                    Intent intent = new Intent(getActivity(), PublishActivity.class);
                    intent.putExtra("bitmapfile", path);
                    // Example: with a matched award and awardShareMode false, the extras are
                    // lottery_key = award.title, type = 3 (an int) and data = award. In ticket
                    // mode, type is the lotteryKey String instead.
                    if (award != null) {
                        intent.putExtra("lottery_key", award.title);
                    }
                    if (awardShareMode || award == null) {
                        intent.putExtra("type", lotteryKey);
                    } else {
                        intent.putExtra("type", 3);
                        intent.putExtra("data", award);
                    }
                    getActivity().startActivity(intent);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Each of the four popup items registered in initViews maps to one action; any other id is
        // ignored.
        int id = v.getId();
        if (id == R.id.live) {
            openPublishActivity();
        } else if (id == R.id.predict) {
            openPredictFragment();
        } else if (id == R.id.lottery) {
            shareLottery();
        } else if (id == R.id.win) {
            shareWinningLottery();
        }
    }

    private void shareLottery() {
        // Tracked before the profile check, so the click counts even when the nickname dialog
        // interrupts. shareWinningLottery tracks only when it opens the attention screen.
        trackPageClick(lotteryKey, "晒彩票");
        if (!isUserProfileFilled()) {
            showNicknameDialog();
            return;
        }
        if (topDialog != null && topDialog.isShowing()) {
            topDialog.dismiss();
        }
        // When the flag stored under the attention key plus the type is false, the attention
        // screen opens for result 22; when it is true, the camera opens directly.
        boolean cacheExist = CacheUtil.getCacheBoolean(getActivity(),
                ShowLotteryAttentionFragment.KEY_NEED_SHOW_ATTENTION + ShowLotteryAttentionFragment.TYPE_SHAICAIPIAO);
        if (!cacheExist) {
            Bundle args = new Bundle();
            args.putString("type", ShowLotteryAttentionFragment.TYPE_SHAICAIPIAO);
            MultiTabActivity.startSpecForResult(getActivity(), lotteryAttentionRequest,
                    new FragmentSpec(ShowLotteryAttentionFragment.class).putAllArgs(args));
        } else {
            awardShareMode = true;
            sendType = "shaicaipiao";
            openCamera();
        }
    }

    private void shareWinningLottery() {
        if (!isUserProfileFilled()) {
            showNicknameDialog();
            return;
        }
        // Cleared before branching, so even the lottery-selection branch leaves the mode false.
        awardShareMode = false;
        boolean cacheExist = CacheUtil.getCacheBoolean(getActivity(),
                ShowLotteryAttentionFragment.KEY_NEED_SHOW_ATTENTION + ShowLotteryAttentionFragment.TYPE_SHAIJIANG);
        if (topDialog != null && topDialog.isShowing()) {
            topDialog.dismiss();
        }
        if (!cacheExist) {
            Bundle args = new Bundle();
            args.putString("type", ShowLotteryAttentionFragment.TYPE_SHAIJIANG);
            args.putString(ShowLotteryAttentionFragment.KEY_LOTTERY_NAME, title);
            MultiTabActivity.startSpecForResult(getActivity(), winAttentionRequest,
                    new FragmentSpec(ShowLotteryAttentionFragment.class).putAllArgs(args));
            trackPageClick(lotteryKey, "嗮中奖");
        } else if (TrendUtil.containsLottery(title, TrendUtil.lotteryNames)) {
            sendType = "shaijiang";
            openCamera();
        } else {
            Bundle args = new Bundle();
            args.putInt("is_remove_special_lottery", 1);
            MultiTabActivity.startFragment(getActivity(), SelectedLotteryFragment.class, args);
        }
    }

    private void openPredictFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("lotteryKey", lotteryKey);
        MultiTabActivity.startFragment(getActivity(), CommunityTypeFragment.class, bundle);
        trackPageClick(lotteryKey, "发预测");

        // The popup stays open while the new screen starts and is dismissed afterwards, which also
        // resets the arrow through the dismiss listener.
        if (topDialog != null && topDialog.isShowing()) {
            topDialog.dismiss();
        }
    }

    private void openPublishActivity() {
        Intent intent = new Intent(getActivity(), PublishActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("lottery_key", lotteryKey);
        trackPageClick(lotteryKey, "发动态");
        getActivity().startActivity(intent);
        if (topDialog != null && topDialog.isShowing()) {
            topDialog.dismiss();
        }
    }

    /**
     * Called on each page selection; positions at or beyond the page count, or before the pager
     * exists, are ignored.
     */
    public void refreshChildPage(int position) {
        if (hasChildFragment(position)) {
            CommunityChildFragment childFragment = childFragments.get(position);
            childFragment.resetState();
        }
    }

    private void rotateArrow(ImageView iv_dian, boolean activateState) {
        // Activating rotates from 0 to -45 degrees and deactivating from -45 back to 0, about the
        // view's centre. setFillAfter keeps the end angle, so the icon stays tilted while the menu
        // is open.
        RotateAnimation mRotateAnimation = new RotateAnimation(activateState ? 0 : -45f, activateState ? -45f : 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(new AccelerateInterpolator());
        mRotateAnimation.setDuration(400);
        mRotateAnimation.setFillAfter(true);
        iv_dian.startAnimation(mRotateAnimation);
    }

    private void subscribeStatusEvents() {
        // Disposing any earlier subscription first means the calls from onCreateView and onStart
        // never leave two listeners showing the dialog twice.
        cancelLotterySubscription();
        lotterySubscription = EventBus.getInstance().observeType(String.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Only the exact strings "start" and "end" act; every other String posted
                        // on the bus is ignored.
                        if ("start".equals(s)) {
                            showProgressDialog2();
                        } else if ("end".equals(s)) {
                            hideProgressDialog2();
                        }
                    }
                });
    }

    private void subscribeLiveMessages() {
        if (liveSubscription != null && !liveSubscription.isDisposed()) {
            liveSubscription.dispose();
        }
        // The filter sits before observeOn, so it runs on the posting thread; only messages whose
        // key equals this room's key reach the main thread.
        liveSubscription = EventBus.getInstance().observeType(LiveMsg.class).
                filter(new Predicate<LiveMsg>() {
                    @Override
                    public boolean test(LiveMsg msg) throws Exception {
                        if (msg != null && msg.lotteryKey != null && msg.lotteryKey.equals(lotteryKey)) {
                            return true;
                        }
                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LiveMsg>() {
                    @Override
                    public void accept(LiveMsg liveMsg) throws Exception {
                        if (liveMsg == null) {
                            return;
                        }
                        // Switches to the target page without animation, then hands it the
                        // message; it is skipped while the pages do not exist.
                        if (currentPage < childFragments.size()) {
                            viewPager.setCurrentItem(currentPage, false);
                            CommunityChildFragment fragment = childFragments.get(currentPage);
                            fragment.addLiveMessage(liveMsg);
                        }
                    }
                });
    }

    /**
     * Setting the field to null after disposing is what lets onStart's null check subscribe again.
     */
    private void cancelLotterySubscription() {
        if (lotterySubscription != null && !lotterySubscription.isDisposed()) {
            lotterySubscription.dispose();
            lotterySubscription = null;
        }
    }

    /**
     * The host activity must be an ActivityBase; the title bar is configured through it before the
     * popup and pager are built.
     */
    private void initViews(View view) {
        ((ActivityBase) getActivity()).setTitleVisible();
        ((ActivityBase) getActivity()).setTitleRightImageVisable();
        ((ActivityBase) getActivity()).setTitleRightImageRes(R.drawable.image_community_close);
        ((ActivityBase) getActivity()).setTitleVisible();
        ((ActivityBase) getActivity()).setTitleText(TextUtils.isEmpty(title) ? "" : title);
        ((ActivityBase) getActivity()).setRightIconClickListener(new ActivityBase.RightIconClickListener() {
            @Override
            public void onClick() {
                trackPageClick(lotteryKey, "发布按钮");
                // When the spec has showTitle false, the icon opens CommunityFragment with
                // SHOW_BACK instead of the menu.
                if (!fragmentSpec.showTitle) {
                    MultiTabActivity.startFragmentSpec
                            (getActivity(), new FragmentSpec(CommunityFragment.class).putBooleanArg("SHOW_BACK", true));
                    return;
                }
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Toggles the popup and turns the arrow in step. The dismiss listener set below
                // also turns the arrow back when the dialog closes.
                if (topDialog != null) {
                    if (topDialog.isShowing()) {
                        rotateArrow(((ActivityBase) getActivity()).getTitleRightImageView(), false);
                        topDialog.dismiss();
                    } else {
                        rotateArrow(((ActivityBase) getActivity()).getTitleRightImageView(), true);
                        topDialog.show();
                    }
                } else {
                    topDialog = new PublishTopDialog(getActivity(), R.style.common_dialog);
                    topDialog.setContentView(R.layout.trm_item_popup_menu_list);
                    topDialog.setCancelable(true);
                    // x is half the screen width minus dimens_67_dp, y is dimens_30_dp. Example: a
                    // 1080 px screen and 201 px for the dimen give x = 540 - 201 = 339.
                    topDialog.positionWindow((int) (CommonUtils.getScreenWidth(getActivity()) / 2 - ResourceUtil.getDimenById(R.dimen.dimens_67_dp)), (int) ResourceUtil.getDimenById(R.dimen.dimens_30_dp));
                    topDialog.show();
                }
            }
        });
        // Built here before any icon click, so the toggle branch above normally finds a dialog.
        // Its four items report to this fragment's onClick.
        topDialog = new PublishTopDialog(getActivity(), R.style.common_dialog);
        final View customLayout = LayoutInflater.from(getActivity()).inflate(R.layout.trm_item_popup_menu_list, null, false);
        View live = customLayout.findViewById(R.id.live);
        View predict = customLayout.findViewById(R.id.predict);
        View lottery = customLayout.findViewById(R.id.lottery);
        View win = customLayout.findViewById(R.id.win);

        live.setOnClickListener(this);
        predict.setOnClickListener(this);
        lottery.setOnClickListener(this);
        win.setOnClickListener(this);

        topDialog.setContentView(customLayout);
        topDialog.setCancelable(true);
        topDialog.positionWindow((int) (CommonUtils.getScreenWidth(getActivity()) / 2 - ResourceUtil.getDimenById(R.dimen.dimens_67_dp)), (int) ResourceUtil.getDimenById(R.dimen.dimens_30_dp));

        // Any dismissal, whether by outside tap, back or a menu action, returns the arrow to 0
        // degrees.
        topDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                rotateArrow(((ActivityBase) getActivity()).getTitleRightImageView(), false);
            }
        });
        // The predict item is hidden for "other" and for any key CommonUtils.isOrdinaryLottery
        // rejects, including "".
        if ("other".equals(lotteryKey) || !CommonUtils.isOrdinaryLottery(lotteryKey)) {
            customLayout.findViewById(R.id.predict).setVisibility(View.GONE);
        } else {
            customLayout.findViewById(R.id.predict).setVisibility(View.VISIBLE);
        }
        trackPageClick(lotteryKey, "最新热帖");
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        tabLayout = (XTabLayout) view.findViewById(R.id.tabLayout);
        // tabLayout must be assigned before this, because setupViewPager links it to the pager.
        setupViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 and page 1 each send their own tracking label, then the selected page's
                // state is reset.
                if (position == 1) {
                    trackPageClick(lotteryKey, "最新发表");
                } else if (position == 0) {
                    trackPageClick(lotteryKey, "最新热帖");
                }
                refreshChildPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        if (!fragmentSpec.showTitle) {
            ((ActivityBase) getActivity()).setRightTitle("设置");
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // A limit of 3 exceeds the two pages, so neither page is destroyed when the user swipes.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new CommunityRoomPagerAdapter(getChildFragmentManager());
        // Types 108 and 109 reach each child as its "type" argument. The order here defines the
        // page indexes used by currentPage and onPageSelected. A view built again keeps the pages
        // made for the first one: the child manager still holds them, and the pager shows those.
        if (childFragments.isEmpty()) {
            pagerAdapter.addPage(new CommunityChildFragment(), "最新热帖", 108, lotteryKey);
            pagerAdapter.addPage(new CommunityChildFragment(), "最新发表", 109, lotteryKey);
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * True when the pager has been set up and position is below the page count.
     */
    public boolean hasChildFragment(int position) {
        if (viewPager != null && childFragments != null && childFragments.size() > position) {
            return true;
        }
        return false;
    }

    /**
     * Only four keys map to event names; any other key sends nothing.
     */
    private void trackPageClick(String key, String type) {
        if (!TextUtils.isEmpty(key)) {
            if ("shuangseqiu".equals(key)) {
                AnalyticsManager.getInstance().trackEvent("Community_ShuangSeQiuPage_Click", "value", type);
            } else if ("daletou".equals(key)) {
                AnalyticsManager.getInstance().trackEvent("Community_DaLetouPage_Click", "value", type);
            } else if ("fucai3d".equals(key)) {
                AnalyticsManager.getInstance().trackEvent("Community_FuCai3DPage_Click", "value", type);
            } else if ("other".equals(key)) {
                AnalyticsManager.getInstance().trackEvent("Community_OtherPage_Click", "value", type);
            }
        }
    }

    /**
     * Holds no data of its own; it reads and appends to the outer fragment's childFragments and
     * pageTitles.
     */
    class CommunityRoomPagerAdapter extends FragmentPagerAdapter {
        public CommunityRoomPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return childFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        /**
         * Appends to both lists together so each title index matches its page. It gives the child
         * its type and key arguments and a reference to this room.
         */
        public void addPage(CommunityChildFragment fragment, String title, int type, String lotteryKey) {
            childFragments.add(fragment);
            pageTitles.add(title);
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putString("key", lotteryKey);
            fragment.setArguments(bundle);
            fragment.setParentFragment(CommunityRoomFragment.this);
        }

        @Override
        public CommunityChildFragment getItem(int position) {
            return childFragments.get(position);
        }
    }
}
