/*
 * Receives payment outcomes. In onPayFail, a failure flagged as isCallbackPayment is still
 * reported through SdkManager.paySuccess; any other failure shows msg as an error.
 */
package app.ui.listener;

import app.core.SdkManager;
import app.pay.PayCallback;
import com.privovo.cqsdk.ui.activity.NewPayActivity;

public class PayResultListener implements PayCallback {
    public final NewPayActivity activity;

    public PayResultListener(NewPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPayFail(String orderID, float money, boolean isCallbackPayment, String msg) {
        if (isCallbackPayment) {
            SdkManager.Holder.INSTANCE.paySuccess(activity, orderID);
        }else {
            SdkManager.Holder.INSTANCE.showError(-1, msg);
        }

    }

}
