/*
 * The game's callbacks for a login, a failed login and a logout.
 */
package com.privovo.cqsdk.callback;

public interface OnLoginSDKCallback {
    void onLoginSuccess(String platformUser, String token);

    void onLoginFailed(int code, String msg);

    void onLogoutSuccess(int code, String msg);
}
