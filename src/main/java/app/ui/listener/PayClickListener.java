/*
 * Submits the chosen pay method for an existing pre-order when the pay button is clicked. It
 * builds a sorted request map from the common base fields plus the current account's access token,
 * the order number and activity.payType. A successful reply goes to
 * NewPayActivity.handlePayResult, and any failure shows a generic payment-failed error.
 */
package app.ui.listener;

import android.view.View;

import app.api.sign.ApiCallback;
import app.api.sign.RequestManager;
import app.common.AccountStore;
import app.core.SdkManager;
import com.blankj.utilcode.util.Utils;
import com.privovo.cqsdk.model.pay.FinalPayPageResultBean;
import com.privovo.cqsdk.model.reqbase.CqBaseInfoMap;
import com.privovo.cqsdk.ui.activity.NewPayActivity;

import java.util.TreeMap;

public class PayClickListener implements View.OnClickListener {
    public final NewPayActivity activity;
    public PayClickListener(NewPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        RequestManager requestManager = RequestManager.Holder.INSTANCE;
        String orderNo = activity.preOrder.getOrder_no();
        // Read at click time, so it reflects the latest value set on the activity, such as by
        // PayTypeClickListener.
        String payType = activity.payType;
        // TreeMap keeps keys sorted; the entries put after putAll overwrite any base entries with
        // the same keys.
        TreeMap map = new TreeMap<>();
        map.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
        map.put("access_token", AccountStore.getInstance(Utils.getApp()).getCurrentAccount().accessToken);
        map.put("order_no", orderNo);
        map.put("payway", payType);
        requestManager.apiService.payPageResult(map).enqueue(new ApiCallback<FinalPayPageResultBean>() {
            @Override
            public void onSuccess(FinalPayPageResultBean result, String msg) {
                NewPayActivity.handlePayResult(activity, result);
            }

            @Override
            public void onFailure(int code, String msg) {
                SdkManager.Holder.INSTANCE.showError(-1, "支付失败");
            }
        });
    }
}
