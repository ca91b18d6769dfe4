/*
 * The game's callback for the end of SDK init, whether it succeeded or failed.
 */
package com.privovo.cqsdk.callback;

public interface OnInitSDKCallback {
    void initSuccess(int code, String msg);

    void initFailed(int code, String msg);
}
