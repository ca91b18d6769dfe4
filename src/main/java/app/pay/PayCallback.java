package app.pay;

/** The result of a native payment. */
public interface PayCallback {
    void onPayFail(String orderID, float money, boolean isCallbackPayment, String msg);
}
