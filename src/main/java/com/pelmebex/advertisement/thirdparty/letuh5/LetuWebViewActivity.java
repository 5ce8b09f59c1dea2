/*
 * Full-screen dsbridge WebView screen, started through openPage with url and title extras.
 * onCreate inflates the layout, sets up the immersive status bar and registers a LetuJsBridge. It
 * then shows the given title or a fallback and loads the URL, after which the title follows the
 * page's own title. Back presses and pause/resume are passed to the page as dsbridge handler
 * calls.
 */
package com.pelmebex.advertisement.thirdparty.letuh5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;

import main.com.advertisement.R;

import wendu.dsbridge.DWebView;

public class LetuWebViewActivity extends AppCompatActivity {
    /**
     * Time of the previous back press; starting at 0 makes the first press always count as slow.
     */
    private long mLastBackPressedTime = 0;
    DWebView mLetuWebView;
    TextView mTitle;

    /**
     * With a non-Activity context, startActivity needs FLAG_ACTIVITY_NEW_TASK, which is not added
     * here.
     */
    public static void openPage(String url, String title, Context context) {
        Intent intent = new Intent(context, LetuWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);

        context.startActivity(intent);
    }

    public LetuWebViewActivity() {
        super();
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - mLastBackPressedTime;
        mLastBackPressedTime = System.currentTimeMillis();
        // With history and no press in the last 300 ms, the page gets onBack and navigates itself;
        // a quick second press or no history closes the screen. E.g. presses at 1000 and 1200 ms
        // give a diff of 200, so the second one finishes.
        if (mLetuWebView.canGoBack() && diff > 300) {
            mLetuWebView.callHandler("onBack", (Object[]) null);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letu_webview);

        // 沉浸状态栏
        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.view_status_bar))
                .statusBarDarkFont(true)
                .statusBarDarkFont(true)
                .keyboardMode(16)
                .init();

        mLetuWebView = (DWebView) this.findViewById(R.id.letu_WebView);
        // Registered with a null namespace, so the page calls displayAD and openNewWebView by
        // their bare names.
        mLetuWebView.addJavascriptObject(new LetuJsBridge(mLetuWebView), null);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitle = this.findViewById(R.id.tv_activity_title);
        // An empty or missing title falls back to a fixed default until the page reports its own.
        mTitle.setText(TextUtils.isEmpty(title) ? "双色球" : title);
        Log.d("letu", "Going to load url in WebView: " + url + ", title: " + title);

        mLetuWebView.loadUrl(url);

        // From here on every title the page reports replaces the header text.
        mLetuWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, final String title) {
                super.onReceivedTitle(view, title);
                mTitle.setText(title);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the page the screen is going to the background; onResume sends the matching
        // DidBecomeActive.
        mLetuWebView.callHandler("notification", new Object[]{"WillResignActive"});
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLetuWebView.callHandler("notification", new Object[]{"DidBecomeActive"});
    }
}
