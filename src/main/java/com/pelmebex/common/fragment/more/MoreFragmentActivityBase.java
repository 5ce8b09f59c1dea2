/*
 * Builds a page of option rows. onCreate wires the header, back and logout buttons, reads the
 * feedback flag from the intent and fills the list from buildItems. Each row keeps its own display
 * value, and rows that change it call refresh so the adapter redraws. Logout goes through a
 * confirmation dialog that sends the request, clears local user state and cached strings, deletes
 * the update download directory, then restarts the process or closes the page. The activity is its
 * own listener for that request, id 1001.
 */
package com.pelmebex.common.fragment.more;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.fragment.SysInfoFragment;
import com.pelmebex.common.util.AppUpdateHelper;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.AppConfig;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.FileUtil;
import com.pelmebex.core.util.Logger;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.view.Dialog1;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.login.UserManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import main.com.advertisement.UniAdSplashActivity;
import main.com.advertisement.uniad.core.AdConfigParser;

import mango.common.navigation.FragmentSpec;

public class MoreFragmentActivityBase extends ActivityBase implements ResponseListener {
    /**
     * Read from the intent in onCreate before buildItems runs, so the feedback row appears only
     * when the caller asked for it.
     */
    private boolean isFeedBack = false;
    protected ListView listView;
    protected MoreEntryAdapter adapter;

    /**
     * Overwrites three cached entries with empty strings. Only the logout path calls it.
     */
    private void clearCaches() {
        CacheUtil.putCacheString(getApplicationContext(), "comment", "");
        CacheUtil.putCacheString(getApplicationContext().getApplicationContext(), "thumb_up", "");
        CacheUtil.putCacheString(getApplicationContext().getApplicationContext(), "notice", "");
    }

    public ArrayList<MoreItem> buildItems() {
        AppConfig appConfig = AppConfig.getInstance();
        ArrayList<MoreItem> items = new ArrayList<>();
        // Measuring the cache directory may throw. In that case the clear-cache row is left out
        // and the other rows still appear.
        try {
            String cacheSize = "" + FileUtil.getDirSizeMb(FileUtil.getGlideCacheDir(this));
            items.add(new ClearCacheItem("清除缓存", null, -1, this, cacheSize + "MB"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "flow_flag" set: full-size images on mobile data
        String flowValue = CacheUtil.getCacheBoolean(this, "flow_flag") ? "最佳效果(下载原图)" : "较省流量(智能下图)";
        items.add(new TrafficItem("非Wi-Fi网络流量", null, -1, this, flowValue));
        // The test page row is added only when the test switch is stored as true.
        if (CacheUtil.getCacheBoolean(DoubleBallApplication.getInstance().getApplicationContext(), "OPEN_TEST_KEY")) {
            items.add(new FragmentItem("测试管理页面", null, -1, new FragmentSpec(SysInfoFragment.class.getName())));
        }

        if (isFeedBack) {
            items.add(new FeedbackItem(getApplicationContext(), "意见反馈，问题投诉", -1));
        }

        items.add(new MessagePageItem(getApplicationContext(), "联系我们", -1));
        // The group row appears only when remote config enables it. Its summary joins the invite
        // prefix with the group number.
        if (appConfig.enabled) {
            items.add(new GroupItem(
                    appConfig.groupName,
                    appConfig.groupInviteText + appConfig.qqGroup,
                    appConfig.qqGroup,
                    appConfig.qqGroupKey,
                    -1));
        }
        return items;
    }

    /**
     * Only asks the adapter to redraw, because rows have already changed their values in place.
     * Before onCreate creates the adapter it does nothing.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts the splash activity in a new task and then kills this process, so the app comes back
     * up with no in-memory state.
     */
    public void restartApp() {
        final Intent i = new Intent(this, UniAdSplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_page_1);
        // Visibility reflects login state at creation only. The click handler checks again because
        // the state can change while the page is open.
        if (!User.isCurrentUserLogin()) {
            findViewById(R.id.logout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.logout).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!User.isCurrentUserLogin()) {
                    Toast.makeText(MoreFragmentActivityBase.this, "您尚未登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                showLogoutDialog(MoreFragmentActivityBase.this);
            }
        });
        isFeedBack = getIntent().getBooleanExtra("isFeedBack", false);
        listView = findViewById(R.id.list);
        TextView pageTitleTextView = findViewById(R.id.page_header_title);
        pageTitleTextView.setText("更多");
        findViewById(R.id.page_header_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This must run after isFeedBack is read. The same adapter serves as both list adapter and
        // item click listener.
        adapter = new MoreEntryAdapter(buildItems());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    @Override
    public boolean onError(int requestId, Object userData, Object reply) {
        // Errors for the logout request are reported as handled; other ids go to the base class.
        if (requestId == 1001) {
            return true;
        }
        return super.onError(requestId, userData, reply);
    }

    @Override
    public void onSuccess(int requestId, Object userData, Object reply) throws Exception {
        if (requestId == 1001) {
            Logger.logDebug("request_log_out:", "server success!");
        }
    }


    private void showLogoutDialog(final Context context) {
        new Dialog1(context).hideTitle().setContentText("确定要退出登录？").setButtonTexts("是的", "取消").setOnButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int option) {

                // The local logout steps run right after the request is sent, without waiting for
                // its reply, so the user is logged out locally even if the request fails.
                if (option == DialogInterface.BUTTON_POSITIVE) {
                    showProgressDialog();
                    UserManager.getInstance().asyncRequestUserLogout(1001,
                            MoreFragmentActivityBase.this, context);
                    UserManager.getInstance().onUserLogout(context);
                    EventBus.getInstance().post("login_out");
                    hideProgressDialog();
                    clearCaches();
                    try {
                        // A failure while deleting the update directory is logged and does not
                        // stop the rest of logout.
                        FileUtil.deleteFile(AppUpdateHelper.getStorageDirectory() + AppUpdateHelper.getCacheDirName() + File.separator, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The parser flag decides between restarting the whole app and only closing
                    // this page.
                    if (AdConfigParser.canRemove) {
                        restartApp();
                    } else {
                        finish();
                    }
                }
                dialog.dismiss();
            }
        }).show();
    }
}
