// Stand-in for the DSBridge web view: pages call native methods of an added object through
// window._dsbridge.call(name, '{"data":...}'), and native code calls page handlers with callHandler.
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> objects = new HashMap<>();

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String name, String args) {
                return invoke(name, args);
            }
        }, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    private String invoke(String name, String args) {
        int dot = name.lastIndexOf('.');
        Object target = objects.get(dot < 0 ? "" : name.substring(0, dot));
        try {
            Object data = new JSONObject(args).opt("data");
            Method method = target.getClass().getMethod(name.substring(dot + 1), Object.class, CompletionHandler.class);
            // This reply handle drops every value, and the call answers only code 0 or -1, whereas
            // DSBridge passes the method's result back to the page's callback.
            method.invoke(target, data, new CompletionHandler<Object>() {
                public void complete(Object retValue) { }
                public void complete() { }
                public void setProgressData(Object value) { }
            });
            return "{\"code\":0}";
        } catch (Exception e) {
            return "{\"code\":-1}";
        }
    }

    public void callHandler(String method, Object[] args) {
        String call = "window._handleMessageFromNative({\"method\":" + JSONObject.quote(method)
                + ",\"data\":" + JSONObject.quote(new JSONArray(java.util.Arrays.asList(args)).toString()) + "})";
        post(() -> evaluateJavascript(call, null));
    }
}
