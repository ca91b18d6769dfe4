/*
 * Keeps CqMasWebActivity full screen by reacting to changes in system UI visibility.
 */
package app.framework.core.ui.listener;

import android.view.View;

import com.privovo.cqsdk.ui.activity.CqMasWebActivity;

/** Hides the status and navigation bars again whenever they show. */
public class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    public final CqMasWebActivity activity;

    public SystemUiListener(CqMasWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // A cleared FULLSCREEN flag means the bars came back, so hideSystemUi applies the flags
        // again.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            CqMasWebActivity.hideSystemUi(activity);
        }
    }
}
