package com.privovo.cqsdk.pay;

import android.app.Activity;

import app.pay.PayCallback;
import com.privovo.cqsdk.model.pay.PayResultBean;

/** A native way to pay; NewPayActivity loads the one named by the pay type from this package. */
public abstract class IPay {
    public abstract void startPay(Activity activity, PayCallback payCallback, float price, PayResultBean reqBody);

    public abstract void onDestory();
}
