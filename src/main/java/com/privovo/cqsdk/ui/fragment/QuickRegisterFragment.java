/*
 * Inflates the quick register layout and, on the register button, hands the trimmed name and
 * password to the listener. Nothing is validated here, so empty fields go on as empty strings; the
 * listener must be set before the first click, and the constructor's Context serves every resource
 * lookup.
 */
package com.privovo.cqsdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.common.SdkUtils;

/** The register tab: a new account's name and password. */
public class QuickRegisterFragment extends Fragment {
    public interface Listener {
        void register(String name, String pwd);
    }

    public final Context context;
    public Listener listener;

    public QuickRegisterFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SdkUtils.getLayoutId(context, "cq_fragment_quick_register"), container, false);
        final EditText nameInput = view.findViewById(SdkUtils.getViewId(context, "sdk_et_regName"));
        final EditText pwdInput = view.findViewById(SdkUtils.getViewId(context, "sdk_et_regPwd"));
        // Values are read when the button is clicked, so edits made after the view was created
        // count.
        view.findViewById(SdkUtils.getViewId(context, "sdk_btn_register")).setOnClickListener(v ->
                listener.register(nameInput.getText().toString().trim(), pwdInput.getText().toString().trim()));
        return view;
    }
}
