/*
 * Opens the page named by the "url" intent extra in an AgentWeb view inside fm_content. The title
 * bar shows the "title" extra, or the URL when that extra is missing. When the title extra is null
 * or empty, titles reported by the loaded page replace the bar text. Key events go to AgentWeb
 * first, and only keys it does not consume reach the activity's default handling.
 */
package com.dorvabex.api.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.R;
import com.just.agentweb.WebChromeClient;

/**
 * 通用WebView界面
 */
public class WebViewActivity extends AppCompatActivity {
    /**
     * Created at the end of onCreate. It is null before then, which onKeyDown checks.
     */
    private AgentWeb agentWeb;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agentweb_activity_web);
        ImmersionBar.with(this).statusBarView(this.findViewById(R.id.view_status_bar)).statusBarDarkFont(true).statusBarDarkFont(true).keyboardMode(16).init();
        TextView tv_title = (TextView) findViewById(R.id.tv_activity_title);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        // Only a null title falls back to the URL. An empty title is shown as empty until
        // onReceivedTitle replaces it.
        tv_title.setText(title == null ? url : title);

        agentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent((FrameLayout) findViewById(com.dorvabex.api.R.id.fm_content), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                //传入AgentWeb 的父控件 如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams
                .useDefaultIndicator()
                //使用默认进度条
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String tit) {
                        super.onReceivedTitle(view, tit);
                        // Tests the extra captured in onCreate, not the current bar text. With a
                        // null or "" extra, each received page title overwrites the bar; a
                        // non-empty extra is never replaced.
                        if (TextUtils.isEmpty(title)) {
                            tv_title.setText(tit);
                        }
                    }
                })//WebChromeClient
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true when AgentWeb consumed the key, which skips the default handling, such as
        // back finishing the activity. Otherwise the key falls through to super.
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event))
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }
}
