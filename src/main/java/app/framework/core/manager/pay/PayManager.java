package app.framework.core.manager.pay;

import android.app.Activity;

import app.api.sign.ApiCallback;
import app.api.sign.RequestManager;
import app.common.AccountStore;
import app.core.SdkManager;
import com.privovo.cqsdk.model.pay.PayResultBean;
import com.privovo.cqsdk.model.reqbase.CqBaseInfoMap;
import com.privovo.cqsdk.pay.IPay;

import java.util.TreeMap;

/** The pay implementation in use, and the check of an order's state on the server. */
public class PayManager {
    public static final PayManager instance = new PayManager();

    public IPay payImpl;

    /** A paid order (status 1) is reported as paid; any other state or a refusal as a pay error. */
    public void checkOrder(final Activity activity, final String orderId) {
        TreeMap<String, Object> map = new TreeMap<>(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
        map.put("access_token", AccountStore.getInstance(activity).getCurrentAccount().accessToken);
        map.put("order_no", orderId);
        RequestManager.Holder.INSTANCE.apiService.checkOrder(map).enqueue(new ApiCallback<PayResultBean>() {
            @Override
            public void onSuccess(PayResultBean order, String msg) {
                if (order.getStatus() == 1) {
                    SdkManager.Holder.INSTANCE.paySuccess(activity, orderId);
                } else {
                    SdkManager.Holder.INSTANCE.showError(-1, msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                SdkManager.Holder.INSTANCE.showError(code, msg);
            }
        });
    }
}
