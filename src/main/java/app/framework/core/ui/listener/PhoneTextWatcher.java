/*
 * Keeps ForgetPwdActivity's clear button in step with the phone field; only afterTextChanged acts.
 */
package app.framework.core.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.privovo.cqsdk.ui.activity.ForgetPwdActivity;

/** Shows the clear button only while the phone field holds text. */
public class PhoneTextWatcher implements TextWatcher {
    public final ForgetPwdActivity activity;

    public PhoneTextWatcher(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift as
        // text comes and goes.
        activity.clearPhoneButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
