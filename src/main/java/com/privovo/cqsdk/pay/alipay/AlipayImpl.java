/*
 * Starts an Alipay PayTask on a background thread and routes its outcome either to PayManager's
 * order check or to the callback's failure path. startPay keeps the task in a static field, so
 * onDestory can cancel only the most recent payment. It passes the order id and token as the
 * task's two parameters. PayResult parses the raw string that doInBackground returns into the
 * status that onPostExecute branches on.
 */
package com.privovo.cqsdk.pay.alipay;

import app.pay.PayCallback;
import app.framework.core.manager.pay.PayManager;
import app.ui.listener.PayResultListener;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.privovo.cqsdk.model.pay.PayResultBean;
import com.privovo.cqsdk.pay.IPay;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;

public class AlipayImpl extends IPay {

    public static PayAsyncTask asyncTask;

    @Override
    public void startPay(Activity activity, PayCallback payCallback, float price, PayResultBean reqBody) {
        asyncTask = new PayAsyncTask(activity, price, payCallback);
        // Each call creates a new cached thread pool to run the task. params[0] must be the order
        // id and params[1] the token, matching the order doInBackground reads them in.
        asyncTask.executeOnExecutor(Executors.newCachedThreadPool(),
                reqBody.getOrder_id(), reqBody.getToken());
    }

    @Override
    public void onDestory() {
        cancelAsyncTask();
    }

    private void cancelAsyncTask() {
        if (asyncTask != null) {
            try {
                // cancel(false) does not interrupt a pay call that is already running. A cancelled
                // AsyncTask skips onPostExecute, so no callback fires afterwards.
                asyncTask.cancel(false);
                asyncTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }




    public static class PayAsyncTask extends AsyncTask<String, Void, String> {

        public WeakReference<Activity> activityRef;
        public float money;
        public PayCallback payCallback;
        public String orderId;
        public boolean     pending = false;

        public PayAsyncTask(Activity activity, float price, PayCallback payCallback) {
            activityRef = new WeakReference<>(activity);
            this.money = price;
            this.payCallback = payCallback;
        }

        @Override
        public String doInBackground(String... params) {
            orderId = params[0];
            // The activity is held weakly, so get() returns null if it has already been collected.
            PayTask payWork = new PayTask(activityRef.get());
            String payResult = payWork.pay(params[1], true);
            return payResult;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            PayResult payResult = new PayResult(s);

            String resultStatus = payResult.resultStatus;
            // Status "9000" hands over to PayManager.checkOrder, and payCallback must be a
            // PayResultListener because it is cast to reach the activity. "8000" reports a failure
            // with an empty message. Anything else, including a null or empty raw result where
            // resultStatus stays null, reports the cancellation message.
            if (TextUtils.equals(resultStatus, "9000")) {
                if (payCallback != null) {
                    PayResultListener listener = (PayResultListener) payCallback;
                    PayManager.instance.checkOrder(listener.activity, orderId);
                }
            } else if (TextUtils.equals(resultStatus, "8000")) {
                if (payCallback != null) {
                    payCallback.onPayFail(orderId, money, pending, "");
                }
            } else {
                if (payCallback != null) {
                    payCallback.onPayFail(orderId, money, pending, "用户取消支付");
                }
            }
        }
    }

    public static class PayResult {
        public String resultStatus;
        public String result;
        public String memo;

        public PayResult(String rawResult) {

            if (TextUtils.isEmpty(rawResult)) {
                return;
            }

            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = extractValue(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    result = extractValue(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    memo = extractValue(resultParam, "memo");
                }
            }
        }

        /**
         * Returns the text between "key={" and the last closing brace. For example,
         * "resultStatus={9000}" gives start 14 and end 18, so the result is "9000". An entry with
         * no closing brace makes substring throw.
         */
        public final String extractValue(String content, String key) {
            key = key + "={";
            return content.substring(content.indexOf(key) + key.length(), content.lastIndexOf("}"));
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }
    }
}
