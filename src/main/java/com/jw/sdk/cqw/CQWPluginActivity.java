/*
 * Forwards the host activity's resume, pause, destroy and permission-result events to YiQiYouSDK;
 * every other lifecycle and navigation hook is empty.
 */
package com.jw.sdk.cqw;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.jiuwan.sdk.plugin.IPluginActivity;
import com.privovo.cqsdk.api.YiQiYouSDK;

public class CQWPluginActivity extends IPluginActivity {
    /**
     * Kept because the SDK's permission handler needs the activity itself.
     */
    private Activity activity;

    public CQWPluginActivity(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

        // YiQiYouSDK is reached through its singleton, so the resume, pause and destroy calls
        // carry no activity.
        YiQiYouSDK.getInstance().onResume();

    }

    @Override
    public void onPause() {

        YiQiYouSDK.getInstance().onPause();


    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

        YiQiYouSDK.getInstance().onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void startActivity(Intent intent) {

    }

    @Override
    public void startActivity(Intent intent, Bundle options) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {

    }

    @Override
    public void finish() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The base handler runs first, then the SDK receives the same result together with the
        // stored activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YiQiYouSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
