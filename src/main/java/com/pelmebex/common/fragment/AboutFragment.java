/*
 * Shows the about screen, with two hidden five-tap switches. onCreateView wires the back button,
 * logo and test button to onClick, fills the version label but hides it, and hides the description
 * when need_show_des is false. Quick logo taps flip a cached developer-mode flag that changes
 * crash handling and writes a preference. Quick test-button taps flip a cached test flag. Each
 * switch keeps its own tap count and last-tap time in fields across clicks.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.datahandler.config.CrashHandler;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.SysInfo;
import com.umeng.analytics.MobclickAgent;

public class AboutFragment extends FragmentBase implements View.OnClickListener {


    private ImageView logoView;


    private TextView versionText;

    private View openTestBtn;

    private ImageView backBtn;

    /**
     * Quick taps counted toward the test-button switch, and the time of the last tap in
     * milliseconds.
     */
    private int testClickCount = 0;

    private long lastTestClickTime = 0;

    /**
     * Stays true unless the arguments carry need_show_des as false, in which case onCreateView
     * hides the description view.
     */
    private boolean needShowDes = true;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            getActivity().finish();
        } else if (id == R.id.logo){
            // A tap counts only if it comes less than 2000 ms after the previous tap, so the gap
            // is measured between taps, not over the whole run. For example, taps at 0, 1.5, 3,
            // 4.5 and 6 s give counts 1 to 5 and toggle the flag, while a 2 s pause restarts the
            // count at 1.
            long now = System.currentTimeMillis();
            if (now - lastLogoClickTime < 2000){
                lastLogoClickTime = now;
                logoClickCount ++;
                if (logoClickCount == 5){
                    logoClickCount = 0;
                    boolean openDebug = CacheUtil.getCacheBoolean(DoubleBallApplication.getInstance().getApplicationContext(), "develop_mode_cache");
                    CacheUtil.putCacheBoolean(DoubleBallApplication.getInstance().getApplicationContext(), "develop_mode_cache", !openDebug);
                    // Branches on the value read back after the write, so the toast and side
                    // effects follow the stored state.
                    if (CacheUtil.getCacheBoolean(DoubleBallApplication.getInstance().getApplicationContext(), "develop_mode_cache")){
                        // Entering developer mode stops the analytics agent from catching uncaught
                        // exceptions, initialises CrashHandler with the application and saves
                        // is_need_open_debug as true.
                        MobclickAgent.setCatchUncaughtExceptions(false);
                        Toast.makeText(getActivity(), "进入开发者模式", Toast.LENGTH_SHORT).show();
                        CrashHandler.getInstance().init(DoubleBallApplication.getInstance());
                        PrefsHelper.getInstance().putBoolean("is_need_open_debug", true);
                    }else {
                        Toast.makeText(getActivity(), "退出开发者模式", Toast.LENGTH_SHORT).show();
                        CrashHandler.getInstance().restoreDefaultHandler();
                        PrefsHelper.getInstance().putBoolean("is_need_open_debug", false);
                    }
                }
            }else {
                lastLogoClickTime = now;
                logoClickCount = 1;
            }
        } else if (id == R.id.opentestbtn){
            // Uses the same five-tap rule as the logo, with its own counter and timestamp; it only
            // flips OPEN_TEST_KEY and shows a toast.
            long now = System.currentTimeMillis();
            if (now - lastTestClickTime < 2000){
                lastTestClickTime = now;
                testClickCount ++;
                if (testClickCount == 5){
                    testClickCount = 0;
                    boolean openTest = CacheUtil.getCacheBoolean(DoubleBallApplication.getInstance().getApplicationContext(), "OPEN_TEST_KEY");
                    CacheUtil.putCacheBoolean(DoubleBallApplication.getInstance().getApplicationContext(), "OPEN_TEST_KEY", !openTest);
                    if (CacheUtil.getCacheBoolean(DoubleBallApplication.getInstance().getApplicationContext(), "OPEN_TEST_KEY")){
                        Toast.makeText(getActivity(), "测试按钮打开", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getActivity(), "测试按钮关闭", Toast.LENGTH_SHORT).show();
                    }
                }
            }else {
                lastTestClickTime = now;
                testClickCount = 1;
            }

        }
    }

    /**
     * Time of the last logo tap and the running count of quick logo taps, shared by successive
     * onClick calls.
     */
    private long lastLogoClickTime = 0;

    private int logoClickCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_about, container, false);
        logoView = (ImageView) root.findViewById(R.id.logo);
        openTestBtn = root.findViewById(R.id.opentestbtn);
        logoView.setOnClickListener(this);
        openTestBtn.setOnClickListener(this);
        versionText = (TextView) root.findViewById(R.id.version);
        String versionDes = "版本：" + SysInfo.clientVersionName;
        versionText.setText(versionDes);
        versionText.setVisibility(View.GONE);
        backBtn = (ImageView) root.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key keeps the default true, and with no arguments at all the description
            // stays visible.
            needShowDes = args.getBoolean("need_show_des", true);
        }
        if (!needShowDes) {
            root.findViewById(R.id.des).setVisibility(View.GONE);
        }

        return root;
    }

}
