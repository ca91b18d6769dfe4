/*
 * Inflates the phone login layout with two actions: get code asks the shared RequestManager to
 * send a code for the trimmed number with the purpose "login", and phone login hands the trimmed
 * number and code to the listener. Neither value is checked here, and the code step shows only
 * failures, as a short toast of the callback's message.
 */
package com.privovo.cqsdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import app.api.sign.ApiCallback;
import app.api.sign.RequestManager;
import app.common.SdkUtils;

/** The phone tab: a code sent to the number, then the login with it. */
public class PhoneLoginFragment extends Fragment {
    public interface Listener {
        void loginByPhone(String mobile, String verCode);
    }

    public final Context context;
    public Listener listener;

    public PhoneLoginFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SdkUtils.getLayoutId(context, "cq_fragment_phone_login"), container, false);
        final EditText phoneInput = view.findViewById(SdkUtils.getViewId(context, "sdk_et_phone"));
        final EditText codeInput = view.findViewById(SdkUtils.getViewId(context, "sdk_et_code"));
        // Each click queues a new request; its outcome arrives later through the ApiCallback, not
        // as a return value.
        view.findViewById(SdkUtils.getViewId(context, "sdk_btn_getCode")).setOnClickListener(v ->
                RequestManager.Holder.INSTANCE.sendCode(phoneInput.getText().toString().trim(), "login")
                        .enqueue(new ApiCallback<Object>() {
                            // Success changes nothing on screen; the user types the received code
                            // into the code field.
                            @Override
                            public void onSuccess(Object data, String msg) {
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        }));
        // The typed code is passed as is; whether it matches the number is not checked here, and
        // listener must already be set.
        view.findViewById(SdkUtils.getViewId(context, "sdk_btn_phoneLogin")).setOnClickListener(v ->
                listener.loginByPhone(phoneInput.getText().toString().trim(), codeInput.getText().toString().trim()));
        return view;
    }
}
