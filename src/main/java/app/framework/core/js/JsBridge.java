/*
 * Exposes event and close to the page's script. Such calls arrive on a WebView background thread,
 * so each posts its work to the activity's UI thread.
 */
package app.framework.core.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.framework.core.web.WebCallback;
import com.privovo.cqsdk.view.SdkWebView;

/** The object that the page's script calls; each call reaches the host on the main thread. */
public class JsBridge {
    public final Activity activity;
    public final SdkWebView webView;
    public JsListener listener;
    public WebCallback host;

    public JsBridge(Activity activity, SdkWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void event(final String event) {
        activity.runOnUiThread(() -> host.onEvent(event));
    }

    @JavascriptInterface
    public void close(final String response) {
        activity.runOnUiThread(() -> {
            // host hears the response before the listener closes the web activity.
            host.onClose(response);
            listener.close();
        });
    }
}
