/*
 * Inflates the account login layout and wires three clicks to the listener: login with the trimmed
 * name and password, the forgot link, and quick login with the saved current account's access
 * token. The Context from the constructor serves every resource id lookup, and listener must be
 * set before any click, as the handlers call it with no null check.
 */
package com.privovo.cqsdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.common.AccountStore;
import app.common.SdkUtils;

/** The account tab: name and password, the forgot-password link and the quick login of the current account. */
public class AccountLoginFragment extends Fragment {
    public interface Listener {
        void login(String username, String password);

        void goForgetPassword();

        void quickLogin(String access_token);
    }

    public final Context context;
    public Listener listener;

    public AccountLoginFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SdkUtils.getLayoutId(context, "cq_fragment_account_login"), container, false);
        final EditText accountInput = view.findViewById(SdkUtils.getViewId(context, "sdk_et_account"));
        final EditText passwordInput = view.findViewById(SdkUtils.getViewId(context, "sdk_et_password"));
        // Fields are read at click time and trimmed, so " a " is sent as "a" and an empty field as
        // "".
        view.findViewById(SdkUtils.getViewId(context, "sdk_btn_login")).setOnClickListener(v ->
                listener.login(accountInput.getText().toString().trim(), passwordInput.getText().toString().trim()));
        view.findViewById(SdkUtils.getViewId(context, "sdk_tv_forgetPwd")).setOnClickListener(v -> listener.goForgetPassword());
        view.findViewById(SdkUtils.getViewId(context, "sdk_btn_quickLoginAccount")).setOnClickListener(v -> {
            AccountStore.Account current = AccountStore.getInstance(context).getCurrentAccount();
            // With no current account saved, the quick login click does nothing.
            if (current != null) {
                listener.quickLogin(current.accessToken);
            }
        });
        return view;
    }
}
