package com.jiuwan.sdk.callback;

/** Stand-in for the channel host's OnSplashFinishListener: the plug-in only passes it on. */
public interface OnSplashFinishListener {
}
