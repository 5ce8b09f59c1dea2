/*
 * Provides the shared activity shell. onCreate inflates a base layout with a title bar and a
 * content frame, and the overridden setContentView methods put subclass layouts inside that frame
 * instead of replacing it. Title-bar helpers show, hide or swap the default left, centre and right
 * views, and taps on the left and right areas go to finish or to a listener. Lifecycle callbacks
 * start and stop a screenshot listener and report pages to Umeng analytics, while runtime
 * permission results are sorted by request code. Loading and error handling go through a lazily
 * created PageHelper, which FragmentBase also reaches through its host activity.
 */
package com.pelmebex.core.base;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.pelmebex.common.util.AppUpdateHelper;
import com.pelmebex.common.util.DebouncedClickListener;
import com.pelmebex.common.util.ScreenshotPopup;
import com.pelmebex.common.widget.ScreenShotListenManager;
import com.pelmebex.common.widget.imagewatcher.ImageWatcher;
import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.SysInfo;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;

import app.share.ShareManager;
import app.lottery.stats.ImageWatcherHelper;

import java.util.ArrayList;
import java.util.List;

public class ActivityBase extends TranslucentActivity {

    /**
     * Created on first use by baseUtil(); every loading, header and error helper in this class
     * goes through that accessor rather than reading the field.
     */
    private PageHelper mBaseActivityFragmentUtil;

    /**
     * Frame from the base layout that receives subclass content; it is assigned in initView, so
     * the setContentView overrides only work after this class's onCreate has run.
     */
    protected FrameLayout container;
    protected RelativeLayout mTitleView;
    protected LinearLayout layoutLeftTile;
    protected LinearLayout layoutRightTitle;
    protected TextView titleText;
    protected TextView titleRightText;

    protected ImageView titleLeftImage;
    protected TextView tv_activity_left_text;
    protected ImageView titleRightImage;
    protected ImageView iv_divider;
    protected ImageView iv_title_icon;
    /**
     * leftContainer is the same view as layoutLeftTile, since both come from ll_activity_left;
     * rightContainer and layoutRightTitle likewise share ll_activity_right.
     */
    protected ViewGroup leftContainer;
    protected ViewGroup titleContainer;
    protected ViewGroup rightContainer;
    protected View leftView;
    protected View rightView;

    private ScreenShotListenManager screenShotListenManager;
    private ScreenshotPopup screenShotPopupWindow;

    /**
     * Set only by openHideInput; while false, dispatchTouchEvent passes every event straight
     * through.
     */
    private boolean mInputTouchFlag = false;

    /**
     * Starts true and is flipped by onPause and onResume, so other code can check whether the
     * activity is in the foreground.
     */
    public boolean isResumed = true;
    public FragmentBase absFragment;
    /**
     * Dismissed and cleared in finish, after super.finish.
     */
    public Dialog dialog = null;
    private RightIconClickListener rightIconClickListener;

    private FinishListener mFinishListener;
    /**
     * Read once in onCreate after super.onCreate; a subclass that sets it false in a field
     * initializer skips the startup permission request.
     */
    public boolean needCheck = true;

    private PermissionListener mPermissionListener;

    //统计页面信息所需
    public String pageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 a translucent activity may not hold a fixed orientation, so it is cleared
        // before super.onCreate; setRequestedOrientation applies the same check later on.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isActivityTranslucent(this)) {
            CommonUtils.clearFixedOrientation(this);
        }
        super.onCreate(savedInstanceState);
        // super is called here because this class's own setContentView adds into container, which
        // is not found until initView.
        super.setContentView(R.layout.activity_base);
        // 状态栏设置
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarView(findViewById(R.id.view_status_bar));
        immersionBar.statusBarDarkFont(true);
        immersionBar.keyboardMode(16);
        immersionBar.init();

        // initView must run before any title helper or content call, since it assigns every view
        // field.
        initView();
        try {
            // Every branch uses request code 0, whose result restores the user from file once
            // storage write is granted. Two specific package names request only storage write;
            // every other package also asks for location, camera and phone state. A
            // RuntimeException from the permission library is printed and does not stop onCreate.
            if (needCheck) {
                if (SysInfo.packageName.equals("com.wangcai.prediction")) {
                    com.yanzhenjie.permission.Request request = AndPermission.with(this);
                    request.requestCode(0);
                    request.permission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                    request.start();
                } else if (SysInfo.packageName.equals("com.wangcai.lotterybusiness")) {
                    com.yanzhenjie.permission.Request request = AndPermission.with(this);
                    request.requestCode(0);
                    request.permission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                    request.start();
                } else {
                    com.yanzhenjie.permission.Request request = AndPermission.with(this);
                    request.requestCode(0);
                    request.permission("android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.CAMERA", "android.permission.READ_PHONE_STATE");
                    request.start();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // The long-press callback is empty, so long presses on watched pictures do nothing; the
        // watcher is released in onDestroy.
        ImageWatcherHelper.INSTANCE.getOrCreateWatcher(this, new ImageWatcher.OnPictureLongPressListener() {
            @Override
            public void onPictureLongPress(ImageView imageView, String url, int position) {

            }
        });

        // Registers this activity with the JobManager singleton as the last step of onCreate.
        JobManager.getInstance().onActivityShown(this);
    }

    //用户统计的页面名称
    protected String getPageName() {
        return null;
    }

    private void initView() {
        tv_activity_left_text = (TextView) findViewById(R.id.tv_activity_left_text);
        mTitleView = (RelativeLayout) findViewById(R.id.title_view_id);
        layoutLeftTile = (LinearLayout) findViewById(R.id.ll_activity_left);
        leftContainer = (ViewGroup) findViewById(R.id.ll_activity_left);
        titleContainer = (ViewGroup) findViewById(R.id.ll_title_container);
        layoutRightTitle = (LinearLayout) findViewById(R.id.ll_activity_right);
        titleText = (TextView) findViewById(R.id.tv_activity_title);
        titleRightText = (TextView) findViewById(R.id.tv_activity_right_text);
        titleLeftImage = (ImageView) findViewById(R.id.iv_activity_left);

        titleRightImage = (ImageView) findViewById(R.id.iv_activity_right);
        iv_title_icon = (ImageView) findViewById(R.id.iv_title_icon);
        iv_divider = (ImageView) findViewById(R.id.iv_divider);
        rightContainer = (ViewGroup) findViewById(R.id.ll_activity_right);

        container = (FrameLayout) findViewById(R.id.wrap_content);

        // Both title areas use DebouncedClickListener, so rapid repeated taps are collapsed into
        // one.
        layoutRightTitle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (rightIconClickListener != null) {
                    rightIconClickListener.onClick();
                }
            }
        });
        layoutLeftTile.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A FinishListener that returns true consumes the tap and the activity stays open;
                // with no listener, or one returning false, the activity finishes.
                if (mFinishListener != null && mFinishListener.interceptFinish()) {

                } else {
                    finish();
                }
            }
        });
    }

    public void setTitleText(CharSequence title) {
        titleText.setText(title);
    }

    public void setTitleText(int resId) {
        titleText.setText(resId);
    }

    /**
     * Unlike setTitleText, this goes through PageHelper rather than writing titleText directly.
     */
    protected void setTitle(String title) {
        baseUtil().setHeaderTitle(this, title);
    }

    public void setRightTitle(CharSequence title) {
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(title);
    }

    public void setRightTitle(int resId) {
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(resId);
    }

    public void setLeftText(CharSequence title) {
        titleLeftImage.setVisibility(View.GONE);
        tv_activity_left_text.setVisibility(View.VISIBLE);
        tv_activity_left_text.setText(title);
    }

    public void setLeftText(int resId) {
        titleLeftImage.setVisibility(View.GONE);
        tv_activity_left_text.setVisibility(View.VISIBLE);
        tv_activity_left_text.setText(resId);
    }

    protected void setTitleLeftImageRes(int resId) {
        titleLeftImage.setImageResource(resId);
    }

    public void setTitleRightImageRes(int resId) {
        titleRightImage.setBackgroundResource(resId);
    }

    public ViewGroup getTitleView() {
        return mTitleView;
    }

    public void setmFinishListener(FinishListener mFinishListener) {
        this.mFinishListener = mFinishListener;
    }

    public interface FinishListener {
        boolean interceptFinish();
    }

    protected void setDividerHideOrShow(boolean showable) {
        // A null divider is left untouched in both branches.
        if (iv_divider != null && showable) {
            iv_divider.setVisibility(View.VISIBLE);
        } else if (iv_divider != null) {
            iv_divider.setVisibility(View.GONE);
        }
    }

    /**
     * The view must carry LinearLayout params or none, or the cast fails; with none it gets
     * wrap_content both ways. The default left image and text are hidden, not removed, and stay in
     * the container beside the new view.
     */
    protected void insertLeftView(View view) {
        if (view == null) {
            return;
        }

        titleLeftImage.setVisibility(View.GONE);
        tv_activity_left_text.setVisibility(View.GONE);
        leftView = view;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        leftContainer.addView(leftView, layoutParams);
    }

    /**
     * Existing params must be RelativeLayout params; the default is full width and wrap_content
     * height. The title text and icon are hidden, not removed.
     */
    protected void insertTitleView(View view) {
        if (view == null) {
            return;
        }
        iv_title_icon.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        titleContainer.addView(view, layoutParams);
    }

    /**
     * When the view already has LinearLayout params, that same object gets the 10 dp right margin,
     * overriding any right margin the caller set.
     */
    protected void insertRightView(View view) {
        if (view == null) {
            return;
        }
        titleRightText.setVisibility(View.GONE);
        rightView = view;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rightView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.rightMargin = CommonUtils.dpToPx(this, 10.0F);
        rightContainer.addView(rightView, layoutParams);
    }

    protected void visibleLeftText() {
        titleLeftImage.setVisibility(View.GONE);
        tv_activity_left_text.setVisibility(View.VISIBLE);
    }

    /**
     * These show or hide the title bar together with the divider under it; setLineGone hides only
     * the divider.
     */
    public void setTitleVisible() {
        mTitleView.setVisibility(View.VISIBLE);
        iv_divider.setVisibility(View.VISIBLE);
    }

    public void setTitleGone() {
        mTitleView.setVisibility(View.GONE);
        iv_divider.setVisibility(View.GONE);
    }

    public void setLineGone() {
        iv_divider.setVisibility(View.GONE);
    }

    public void setLeftGone() {
        layoutLeftTile.setVisibility(View.GONE);
    }

    public void setRightGone() {
        layoutRightTitle.setVisibility(View.GONE);
    }

    public void setRightVisible() {
        layoutRightTitle.setVisibility(View.VISIBLE);
    }

    public void setTitleRightImageGone() {
        titleRightImage.setVisibility(View.GONE);
    }

    public void setTitleRightImageVisable() {
        titleRightImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflating with a null parent means the layout_ attributes on the XML root are not
        // applied; the view is sized to fill container in both directions instead.
        View view = getLayoutInflater().inflate(layoutResID, null);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setContentView(View view) {
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected void setupBackButton() {
        baseUtil().bindBackButton(this);
    }

    //隐藏返回键
    protected void setupBackButtonHidden() {
        baseUtil().hideBackButton(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Screenshot listening stops here and restarts in onResume, so screenshots are only caught
        // while the activity is in the foreground.
        isResumed = false;
        if (screenShotListenManager != null) {
            screenShotListenManager.stopListening();
        }

        // The page name sent to Umeng is the runtime class's simple name, not the pageName field.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // A new manager is created on each resume where storage read is granted, replacing the
        // previous one; without that grant, a manager from an earlier resume is still started
        // below.
        if (CommonUtils.checkPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
            screenShotListen();
        }

        if (screenShotListenManager != null) {
            screenShotListenManager.startListening();
        }

        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (screenShotListenManager != null) {
            screenShotListenManager.stopListening();
        }

        if (screenShotPopupWindow != null)
            screenShotPopupWindow.dismiss();

        // Calling baseUtil here creates a PageHelper even if no loading was ever shown.
        baseUtil().dismissLoading();
        ImageWatcherHelper.INSTANCE.release(this);
    }

    /**
     * The popup is only shown while the activity is not finishing, and it is kept in
     * screenShotPopupWindow so onDestroy can dismiss it.
     */
    private void screenShotListen() {
        screenShotListenManager = ScreenShotListenManager.create(getApplicationContext());
        screenShotListenManager.setListener(new ScreenShotListenManager.ScreenShotListener() {
            @Override
            public void onShot(String mPhotoPath) {
                // With Gravity.RIGHT the x offset moves the popup in from the right edge.
                int xOffset = (int) getResources().getDimension(R.dimen.dimens_7_dp);
                if (!ActivityBase.this.isFinishing()) {
                    screenShotPopupWindow = new ScreenshotPopup(ActivityBase.this, mPhotoPath);
                    screenShotPopupWindow.showAtLocation(getWindow().getDecorView(),
                            Gravity.CENTER_VERTICAL | Gravity.RIGHT, xOffset, 0);
                }
            }
        });
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Used by requestRunTimePermission: onGranted alone when every requested permission is
     * granted, otherwise onPermissionsDenied and then onPermissionsGranted with the split lists.
     */
    public interface PermissionListener {
        //权限通过
        void onGranted();

        //用户关闭权限
        void onPermissionsDenied(List<String> deniedPermission);

        //通过的权限
        void onPermissionsGranted(List<String> grantedPermission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 comes from requestRunTimePermission and code 0 from the startup request in
        // onCreate; any other code only reaches super.
        switch (requestCode) {
            case 1:
                // An empty result array, as when the request is interrupted, calls no listener.
                // Example: permissions [CAMERA, LOCATION] with results [GRANTED, DENIED] give
                // denied [LOCATION] and granted [CAMERA], so onPermissionsDenied runs first and
                // onPermissionsGranted second.
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    List<String> grantedPermissions = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            String permission = permissions[i];
                            deniedPermissions.add(permission);
                        } else {
                            String permission = permissions[i];
                            grantedPermissions.add(permission);
                        }
                    }
                    if (mPermissionListener != null) {
                        if (deniedPermissions.isEmpty()) {
                            mPermissionListener.onGranted();
                        } else {
                            mPermissionListener.onPermissionsDenied(deniedPermissions);
                            mPermissionListener.onPermissionsGranted(grantedPermissions);
                        }
                    }
                }
                break;
            // The storage result is found by its permission name, so its position in the results
            // does not matter. A failing restore is logged and swallowed.
            case 0:
                try {
                    for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                        if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permissions[i])
                                && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            AppUpdateHelper.restoreUserFromFile();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only permissions not yet held are requested, with code 1. When all are held, onGranted runs
     * at once on the given listener and no system dialog appears. The listener is stored for the
     * result callback, so a second request before the first returns replaces it.
     */
    protected void requestRunTimePermission(String[] permissions, PermissionListener listener) {
        mPermissionListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            listener.onGranted();
        }
    }

    public void showProgressDialog() {
        baseUtil().showLoading(this);
    }

    public TextView getRightTextVew() {
        return titleRightText;
    }

    public ImageView getTitleRightImageView() {
        return titleRightImage;
    }

    public void hideProgressDialog() {
        baseUtil().dismissLoading();
    }

    public boolean onError(int queryId, Object userData, Object errData) {
        // queryId and errData are not passed on; PageHelper receives -1 and null for them on every
        // call.
        return baseUtil().handleError(-1, userData, null, this);
    }

    protected boolean handleCommonAction(int actionCode, Object... params) {
        // Returns true only when PageHelper reports that it handled the action code.
        if (baseUtil().handleCode(this, actionCode, params)) {
            return true;
        }
        return false;
    }

    /**
     * After openHideInput, a tap (finger moved at most 20 px on each axis between down and up)
     * hides the soft keyboard when it lands outside the focused view or moves focus to a view that
     * is not an EditText. Example: down at (100, 200) and up at (110, 215) is a tap; up at (100,
     * 230) moves 30 px, counts as a scroll and passes through unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mInputTouchFlag) {
//            总控制，优先
//            隐藏键盘的控制
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    break;

                case MotionEvent.ACTION_UP:
//                    物体相对原来的位置的偏量小于
                    if (Math.abs((downX - ev.getX())) <= 20
                            && Math.abs(downY - ev.getY()) <= 20) {

                        View view = getCurrentFocus();
                        if (view != null) {
                            // The event is dispatched once here so the tapped view can take focus
                            // before old and new focus are compared; every path below returns this
                            // result instead of dispatching again.
                            boolean result = super.dispatchTouchEvent(ev);
                            View newView = getCurrentFocus();
                            // If nothing holds focus after dispatch, the previously focused view
                            // stands in so the comparison below still works.
                            if (newView == null) {
                                newView = view;
                            }
                            if (newView.equals(view)) {
                                Rect outRect = new Rect();
                                int[] location = new int[2];

                                // 获取控件当前的位置
                                view.getLocationOnScreen(location);
                                outRect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());

                                // 判断手指抬起的位置是否在控件内，如果不在，则更新点击的id并且隐藏键盘,否则不做操作
                                if (!(outRect.contains((int) ev.getX(), (int) ev.getY()))) {
                                    newView = view;
                                } else {
                                    return result;
                                }
                            } else if (newView instanceof EditText) {
                                return result;
                            }
                            // Reached when the tap left the focused view or moved focus to a
                            // non-text view; the keyboard is hidden using that view's window token
                            // and its focus is cleared.
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(newView.getWindowToken(), 0);
                            newView.clearFocus();
                            return result;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setPageName(String name) {
        pageName = name;
    }

    /**
     * No method in this class sets the flag back to false, so keyboard hiding stays on for the
     * rest of the activity's life.
     */
    public void openHideInput() {
        mInputTouchFlag = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ 与 QQ空间 分享的回调
        if (requestCode == 10103 || requestCode == 10104) {
            // super runs first for every result; only these two codes also reach the Tencent SDK,
            // with ShareManager's QQ listener.
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    ShareManager.getInstance().getQqListener());
        }
    }

    public interface RightIconClickListener {
        void onClick();
    }

    public void setRightIconClickListener(RightIconClickListener rightIconClickListener) {
        this.rightIconClickListener = rightIconClickListener;
    }


    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // android 8.0系统不允许在透明主题上设置屏幕方向为强制手机设置
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isActivityTranslucent(this)) {
            // The request is dropped without any error, so callers cannot tell it was ignored.
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * 消除屏幕上下滑动漂移, 为了隐藏输入法
     */
    float downX, downY;

    /**
     * Creates one PageHelper for this activity on first call and returns the same instance
     * afterwards.
     */
    private final PageHelper baseUtil() {
        if (mBaseActivityFragmentUtil == null) {
            mBaseActivityFragmentUtil = new PageHelper();
        }
        return mBaseActivityFragmentUtil;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void finish() {
        // The dialog is dismissed after super.finish and the field is nulled, so a second finish
        // call does not dismiss it again.
        super.finish();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
