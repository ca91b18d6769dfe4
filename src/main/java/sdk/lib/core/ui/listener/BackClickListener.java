/*
 * Holds the pay activity given to it and finishes it on every click, whichever view the listener
 * is set on.
 */
package sdk.lib.core.ui.listener;

import android.view.View;

import com.privovo.cqsdk.ui.activity.NewPayActivity;

/** Closes the pay screen. */
public class BackClickListener implements View.OnClickListener {
    public final NewPayActivity activity;

    public BackClickListener(NewPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
