/*
 * The game's callbacks for a finished payment or a pay error.
 */
package com.privovo.cqsdk.callback;

public interface OnPayCallback {
    void onPaySuccess(String orderId, String amount);

    void onPayError(int code, String msg);
}
