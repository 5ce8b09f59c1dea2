/*
 * WebView for payment pages. The context constructor stores the context, prefers cached content,
 * enables JavaScript and installs PayChromeClient and PayWebViewClient; these read context and
 * jumpListener straight from the package-private fields here. Set a JumpListener with
 * setmJumpListenenr to hear when the view hands off to another app.
 */
package cn.jalrevo.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class YFPayWebView extends WebView {

    Context           context;
    JumpListener jumpListener;

    public YFPayWebView(Context context) {
        super(context);
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        setWebChromeClient(new PayChromeClient(this));
        setWebViewClient(new PayWebViewClient(this));
        WebSettings webSettings = getSettings();//得到设置属性的类
        webSettings.setJavaScriptEnabled(true);//允许使用js
    }

    public void setmJumpListenenr(JumpListener l) {
        this.jumpListener = l;
    }

    //跳转到外部应用前后的回调
    public interface JumpListener {
        void onJumpStart();
        void onJumpEnd();
    }

    public YFPayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
