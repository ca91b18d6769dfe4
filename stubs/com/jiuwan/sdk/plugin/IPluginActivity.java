package com.jiuwan.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/** Stand-in for the channel host's activity plug-in: the host calls these from its own activity; they do nothing here. */
public abstract class IPluginActivity {
    public IPluginActivity(Activity activity) {
    }

    public void onCreate() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void startActivity(Intent intent) {
    }

    public void startActivity(Intent intent, Bundle options) {
    }

    public void startActivityForResult(Intent intent, int requestCode) {
    }

    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
    }

    public void finish() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
