package app.framework.core.js;

import com.privovo.cqsdk.ui.activity.CqMasWebActivity;

/** Acts on the web page's activity for the script. */
public class JsListener {
    public final CqMasWebActivity activity;

    public JsListener(CqMasWebActivity activity) {
        this.activity = activity;
    }

    public void close() {
        activity.closeWeb();
    }
}
