package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the billing SDK's pay task. It takes no payment: every pay answers "cancelled" (unpaid),
 * unless a test's own call to setNextResult has given the answer for the next pay.
 */
public class PayTask {
    private static String nextResult;

    public PayTask(Activity activity) {
    }

    /** For tests only: the raw answer of the next pay, for example "resultStatus={9000};memo={};result={}". */
    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }

    public String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            String result = nextResult != null ? nextResult : "resultStatus={6001};memo={用户取消};result={}";
            nextResult = null;
            System.out.println("[billing] pay " + orderInfo + " -> " + result);
            return result;
        }
    }
}
