package com.privovo.cqsdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.jw.sdk.cqw.CQWPlugin;
import com.jw.sdk.cqw.CQWPluginActivity;

/** The channel host's part, and no more: it creates the plug-in, forwards its own lifecycle and permission results, and inits. */
public class HostActivity extends Activity {
    public final CQWPlugin plugin = new CQWPlugin();
    public CQWPluginActivity pluginActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pluginActivity = new CQWPluginActivity(this);
        plugin.initActivity(this);
    }

    /** Called by the host once the SDK's activation has been answered. */
    public void login() {
        plugin.login(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pluginActivity.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginActivity.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginActivity.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        pluginActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
