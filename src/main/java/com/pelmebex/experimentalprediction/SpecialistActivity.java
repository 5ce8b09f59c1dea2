/*
 * Shows one user's expert page: avatar, description, fan and praise counts, plus a four-tab pager
 * of that user's content. The arguments are read from the "config" bundle extra, and the profile
 * is loaded by UserManager under request tag 0. A follow toggle goes through MasterRankApi under
 * tag 1, and both answers return through onSuccess or onError. isSelf decides whether the header
 * button opens the profile editor or follows and unfollows. An EventBus subscription reloads the
 * profile whenever the string "sign" is posted.
 */
package com.pelmebex.experimentalprediction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.fragment.FansFollowFragment;
import com.pelmebex.common.fragment.UserInfoFragment;
import com.pelmebex.common.fragment.WangCaiInformationChildFragment;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.domain.UserInfo;
import com.pelmebex.core.domain.UserProfile;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.login.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import mango.common.navigation.MultiTabActivity;

import org.json.JSONObject;

public class SpecialistActivity extends ActivityBase implements ResponseListener, View.OnClickListener {

    private String userId;
    private HeadPortraitView headIcon;
    private String userIcon;
    private String userName;
    private TextView descText;
    private TextView fansCountText;
    private TextView praiseCountText;
    private LinearLayout praiseLayout;
    private LinearLayout fansLayout;
    private TextView praiseButton;
    private boolean followed;
    /**
     * Holds the EventBus subscription so it can be disposed on destroy or before resubscribing.
     */
    private Disposable disposable;
    /**
     * Local copy of the fan count, adjusted by one on each successful follow toggle.
     */
    private int fansCount;
    /**
     * Stays false when nobody is logged in.
     */
    private boolean isSelf;
    /**
     * Index of the pager page shown first.
     */
    private int tabIndex;

    private void initView() {
        bindViews();
        // bindViews must run first, since it sets headIcon and the fields that bindClickListeners
        // uses.
        headIcon.loadImage(userIcon, false);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 3 with four tabs keeps all pages alive once created.
        viewPager.setOffscreenPageLimit(3);
        setupViewPager(viewPager);
        bindClickListeners();
    }

    /**
     * Nulling the field after disposing lets subscribeEvents call this safely before creating a
     * new subscription.
     */
    private void disposeSubscription() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    private void bindViews() {
        headIcon = (HeadPortraitView) findViewById(R.id.icon);
        descText = (TextView) findViewById(R.id.tv_desc);
        fansCountText = (TextView) findViewById(R.id.tv_fans_count);
        praiseCountText = (TextView) findViewById(R.id.tv_praise_count);
        praiseButton = (TextView) findViewById(R.id.page_header_praise);
        praiseLayout = (LinearLayout) findViewById(R.id.ll_praise_count);
        fansLayout = (LinearLayout) findViewById(R.id.ll_fans_count);
    }

    private void readArguments() {
        // Expects the bundle built by createArguments under the "config" extra; a missing extra
        // leaves arguments null.
        Bundle arguments = getIntent().getBundleExtra("config");
        userId = arguments.getString("ik_userid");
        userName = arguments.getString("ik_user_name");
        userIcon = arguments.getString("ik_user_icon");
        tabIndex = arguments.getInt("ik_tab_index");
        // The chosen tab is also stored in PrefsHelper under the same key.
        PrefsHelper.getInstance().putInt("ik_tab_index", tabIndex);
        // With no user id given, a logged-in viewer sees their own page.
        if (TextUtils.isEmpty(userId) && User.isCurrentUserLogin()) {
            userId = User.getCurrentUser().id;
        }
        if (User.getCurrentUser() != null) {
            isSelf = User.getCurrentUser().id.equals(userId);
        }
    }

    private void loadUserInfo() {
        UserManager.getInstance().loadUserInfoById(0, this, userId);
    }

    private void subscribeEvents() {
        disposeSubscription();
        // Events are delivered on the main thread, so loadUserInfo can update views directly
        // afterwards.
        disposable = EventBus.getInstance().observeType(String.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if ("sign".equals(s)) {
                            loadUserInfo();
                        }
                    }
                });
    }

    private void bindClickListeners() {
        fansCountText.setOnClickListener(this);
        praiseCountText.setOnClickListener(this);
        praiseButton.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3001 matches the request code used when onClick opens the profile editor.
        if (requestCode == 3001) {
            // For the viewer's own page, the name is refreshed from UserManager whatever the
            // result code was.
            if (isSelf)
                userName = UserManager.getInstance().getUser().name;
            if (resultCode == RESULT_OK) {
                // 用户信息（头像）更新
                headIcon.loadImage(UserManager.getInstance().getUser().icon, false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.page_header_praise) {
            if (isSelf) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("user", UserManager.getInstance().getUser());
                MultiTabActivity.startFragmentForResult(this, 3001, UserInfoFragment.class, bundle);
            } else {
                // The button stays disabled until onSuccess case 1 or onError re-enables it, so
                // repeated taps cannot send overlapping toggles.
                praiseButton.setEnabled(false);
                // Asks for the opposite of the current followed state.
                MasterRankApi.getInstance().toggleFollow(1, this, userId, !followed);
            }
        } else if (id == R.id.ll_fans_count) {
            // The fans layout passes true and the praise layout passes false to the same launcher.
            FansFollowFragment.launch(SpecialistActivity.this, true, userId, isSelf);
        } else if (id == R.id.ll_praise_count) {
            FansFollowFragment.launch(SpecialistActivity.this, false, userId, isSelf);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialist);
        // Arguments must be read before initView, because the tab fragments copy userId, userName
        // and userIcon when they are added.
        readArguments();
        initView();
        loadUserInfo();
        subscribeEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposeSubscription();
        hideProgressDialog();
    }

    @Override
    public boolean onError(int type, Object response, Object extra) {
        // Always returns true after the base handling and re-enables the header button.
        super.onError(type, response, extra);
        hideProgressDialog();
        praiseButton.setEnabled(true);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(int type, Object response, Object extra) throws Exception {
        switch (type) {
            case 0:
                JSONObject object = (JSONObject) response;
                final UserProfile userProfile = UserProfile.parse(object.optJSONObject("data").optJSONObject("profile"));
                UserInfo userInfo = UserInfo.parse(object.optJSONObject("data").optJSONObject("user"));
                // Only sets followed to true; a profile reporting not followed leaves the current
                // value unchanged.
                if (userInfo.isFollowed()) {
                    followed = true;
                }
                praiseButton.setVisibility(View.VISIBLE);
                if (!isSelf) {
                    praiseButton.setText(followed ? "已关注" : " + 关注 ");
                    praiseButton.setSelected(followed);
                    int white = getResources().getColor(R.color.white);
                    int alpha_white = getResources().getColor(R.color.color_8cffffff);
                    int color = followed ? alpha_white : white;
                    praiseButton.setTextColor(color);
                } else {
                    praiseButton.setText("编辑");
                    praiseButton.setTextColor(getResources().getColor(R.color.white));
                }
                // The avatar and name from the arguments win; the profile values only fill in when
                // the arguments were empty.
                if (TextUtils.isEmpty(userIcon) && !TextUtils.isEmpty(userInfo.getIcon())) {
                    userIcon = userInfo.getIcon();
                    headIcon.loadImage(userIcon, userInfo.getVTag() == 1);
                }
                if (TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userInfo.getName())) {
                    userName = userInfo.getName();
                }
                if (!TextUtils.isEmpty(userProfile.desc)) {
                    CommonUtils.setVisibilityAll(View.VISIBLE, descText);
                    descText.setText(userProfile.desc);
                } else {
                    CommonUtils.setVisibilityAll(View.GONE, descText);
                }
                fansCountText.setText(String.valueOf(userProfile.fansCount));
                // Remembered so that a later follow toggle can adjust the count without reloading.
                fansCount = userProfile.fansCount;
                praiseCountText.setText(String.valueOf(userProfile.praiseCount));
                descText.setVisibility(View.VISIBLE);
                praiseButton.setEnabled(true);
                break;
            case 1:
                praiseButton.setEnabled(true);
                boolean wasFollowed = followed;
                JSONObject response1 = (JSONObject) response;
                // Status 0 counts as success. Example: 10 fans and not followed becomes followed
                // with 11 fans. The user id is posted on the EventBus in that case.
                if (response1 != null && response1.optInt("status", -1) == 0) {
                    CommonUtils.showToast(wasFollowed ? "已取消关注" : "关注成功", this);
                    followed = !followed;
                    EventBus.getInstance().post(userId);
                    fansCount = followed ? fansCount + 1 : fansCount - 1;
                    fansCountText.setText(fansCount + "");
                } else {
                    CommonUtils.showToast(wasFollowed ? "未取消关注" : "关注失败", this);
                }
                // Label, selected state and color are refreshed on both outcomes, and "attention"
                // is posted either way.
                praiseButton.setText(followed ? " 已关注 " : " + 关注 ");
                praiseButton.setSelected(followed);
                int white = getResources().getColor(R.color.white);
                int alpha_white = getResources().getColor(R.color.color_8cffffff);
                int color = followed ? alpha_white : white;
                praiseButton.setTextColor(color);
                EventBus.getInstance().post("attention");
                break;
        }
    }

    /**
     * Builds a bundle with the keys readArguments reads.
     */
    public static Bundle createArguments(String userId, String iconUrl, String name, int tab) {
        Bundle bundle = new Bundle();
        bundle.putString("ik_userid", userId);
        bundle.putString("ik_user_name", name);
        bundle.putString("ik_user_icon", iconUrl);
        bundle.putInt("ik_tab_index", tab);
        return bundle;
    }

    private void setupViewPager(ViewPager viewPager) {
        SpecialistActivity.TabPagerAdapter adapter = new SpecialistActivity.TabPagerAdapter(getSupportFragmentManager());
        // Tabs in page order: indexes 0 to 3 carry tags 101, 102, 106 and 105, and tabIndex
        // selects among these indexes.
        adapter.addTab(new SpecialistFragment(), "预测", 101);
        adapter.addTab(new SpecialistFragment(), "动态", 102);
        adapter.addTab(new WangCaiInformationChildFragment(), "文章", 106);
        adapter.addTab(new SpecialistFragment(), "打赏", 105);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(tabIndex);
    }

    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Tag 106 gets its own argument set with type, user_id and title keys. Every other tag
         * gets type_key plus id, name and icon. The values are taken from the activity fields at
         * the time of the call, so later profile updates do not reach the fragments.
         */
        public void addTab(Fragment fragment, String title, int tabTag) {
            fragments.add(fragment);
            titles.add(title);
            Bundle bundle = new Bundle();
            if (tabTag == 106) {
                bundle.putInt("type", 106);
                bundle.putString("user_id", userId);
                bundle.putString("title", "旺彩百家");
            } else {
                bundle.putInt("type_key", tabTag);
                bundle.putString("id", userId);
                bundle.putString("name", userName);
                bundle.putString("icon", userIcon);
            }
            fragment.setArguments(bundle);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
