/*
 * Drives a password-reset form whose views are looked up by resource name. The send-code control
 * asks the server for a verification code and starts a 60-second cooldown. The confirm button
 * validates the inputs before posting the encrypted phone and new password. Success and the close
 * button both start MasterActivity and finish this screen, while the back key is swallowed. The
 * timer field is shared between onClick, the request's failure callback and onDestroy.
 */
package com.privovo.cqsdk.ui.activity;

import app.api.sign.ApiCallback;
import app.api.sign.ApiConfig;
import app.api.sign.RequestManager;
import app.common.SdkUtils;
import app.framework.core.ui.listener.PhoneTextWatcher;
import app.device.CipherType;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privovo.cqsdk.model.reqbase.CqBaseInfoMap;
import com.privovo.cqsdk.model.resbase.ForgetReg;
import com.privovo.cqsdk.view.bam.BamButton;
import com.privovo.cqsdk.view.bam.BamImageButton;
import com.privovo.cqsdk.view.bam.BamTextView;

import java.util.TreeMap;

public class ForgetPwdActivity extends Activity implements View.OnClickListener {
    public EditText phoneInput;
    public EditText codeInput;
    public EditText newPwdInput;
    public EditText confirmPwdInput;

    public BamImageButton clearPhoneButton;
    public BamTextView sendCodeView;
    public ImageView closeButton;
    public BamButton confirmButton;
    public CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If a name is not found, getIdentifier returns 0 and the matching view lookup finds
        // nothing, so the setup below fails with a NullPointerException.
        setContentView(SdkUtils.getLayoutId(this,"cq_forget_the_password_activity"));

        TextView  titleText = findViewById(getResources().getIdentifier("sdk_tv_titleText","id",getPackageName()));
        closeButton = findViewById(getResources().getIdentifier("sdk_iv_titleClose","id",getPackageName()));

        phoneInput = findViewById(getResources().getIdentifier("sdk_et_forgetPwdPhoneNumber","id",getPackageName()));
        codeInput = findViewById(getResources().getIdentifier("sdk_et_forgetPwdVerificationCode","id",getPackageName()));
        newPwdInput = findViewById(getResources().getIdentifier("sdk_et_forgetPwdNewPwd","id",getPackageName()));
        confirmPwdInput = findViewById(getResources().getIdentifier("sdk_et_confirmNewPwd","id",getPackageName()));

        clearPhoneButton = findViewById(getResources().getIdentifier("sdk_ib_clearForgetPwdPhone","id",getPackageName()));
        sendCodeView = findViewById(getResources().getIdentifier("tv_getForgerPwdVerificationCode","id",getPackageName()));
        confirmButton = findViewById(getResources().getIdentifier("sdk_btn_confirmUpdate","id",getPackageName()));

        titleText.setText("");

        phoneInput.addTextChangedListener(new PhoneTextWatcher(this));

        closeButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onTick and onFinish from touching the views after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close opens MasterActivity rather than just finishing, which is this screen's way out
        // since onBackPressed does nothing.
        if(id ==closeButton.getId()){
            startActivity(new Intent(ForgetPwdActivity.this, MasterActivity.class));
            finish();
        }else if(id ==sendCodeView.getId()){


            // The send control stays disabled until the timer finishes, so a second request cannot
            // start during the countdown.
            if(SdkUtils.isValidPhone(phoneInput.getText().toString().trim())) {
                //添加倒计时
                sendCodeView.setEnabled(false);
                // Counts 60000 ms in 1000 ms steps. onTick shows whole seconds left, e.g. 59987 ms
                // displays "59".
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        sendCodeView.setText(millisUntilFinished / 1000 + "");
                        sendCodeView.setGravity(Gravity.CENTER);
                    }

                    @Override
                    public void onFinish() {
                        sendCodeView.setGravity(Gravity.CENTER);
                        sendCodeView.setText("");
                        sendCodeView.setEnabled(true);
                    }
                };
                timer.start();
                // The code is requested right after the countdown starts, with "findpwd" as the
                // second argument.
                RequestManager.Holder.INSTANCE.sendCode(phoneInput.getText().toString().trim(),"findpwd")
                        .enqueue(new ApiCallback<Object>() {
                            @Override
                            public void onSuccess(Object data, String msg) {// 成功信息返回,以及描述
                            }

                            @Override
                            public void onFailure(int statusCode, String error) {
                                // cancel stops further ticks but does not call onFinish. onFinish
                                // is therefore invoked directly to clear the text and re-enable
                                // the control.
                                timer.cancel();
                                timer.onFinish();
                                Toast.makeText(ForgetPwdActivity.this, error, Toast.LENGTH_SHORT).show();
                            }
                        });
            }else{
                Toast.makeText(ForgetPwdActivity.this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
            }
        }else if(id ==clearPhoneButton.getId()){
            phoneInput.setText("");
        }else if(id ==confirmButton.getId()){
            //完成提交
            String phone = phoneInput.getText().toString().trim();
            // Checks run in order: phone format, then empty code, then the new-password check,
            // then that both password fields match after trimming. Each failure shows a toast and
            // sends nothing.
            if(SdkUtils.isValidPhone(phone)) {
                if(TextUtils.isEmpty(codeInput.getText().toString().trim())||TextUtils.isEmpty(phone)){
                    Toast.makeText(ForgetPwdActivity.this,"手机号或验证码为空",Toast.LENGTH_SHORT).show();
                }else{
                    if(!newPwdInput.getText().toString().trim().matches("")){

                        Toast.makeText(ForgetPwdActivity.this,"",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Both fields are trimmed first, so "abc " and "abc" count as equal, and "abc"
                    // is what gets encrypted.
                    if(confirmPwdInput.getText().toString().trim().equals(newPwdInput.getText().toString().trim())) {
                        ForgetReg forgetReg = new ForgetReg(phone, newPwdInput.getText().toString().trim());
                        // Only the phone and new password travel encrypted, as SdkUtils.cipher
                        // output of ForgetReg.toString() under ApiConfig.sdkKey. The code and
                        // client go as plain entries.
                        String encryptStr = SdkUtils.cipher(forgetReg.toString(), ApiConfig.sdkKey, CipherType.Encode);

                        RequestManager apiManager = RequestManager.Holder.INSTANCE;
                        String code = codeInput.getText().toString().trim();
                        TreeMap<String, Object> params = new TreeMap<>();
                        // Base info is copied in first, so the uinfo, code and client entries put
                        // afterwards replace any same-named keys from it.
                        params.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
                        params.put("uinfo", encryptStr);
                        params.put("code", code);
                        params.put("client", "android");
                        apiManager.apiService.findPassword(params)
                            .enqueue(new ApiCallback<Object>() {
                            @Override
                            public void onSuccess(Object data, String msg) {// 成功信息返回,以及描述

                                String str = "" + data.toString() + "=====" + msg;
                                // On success this screen hands back to MasterActivity and
                                // finishes.
                                startActivity(new Intent(ForgetPwdActivity.this, MasterActivity.class));
                                finish();
                            }
                            @Override
                            public void onFailure(int statusCode, String error) {
                                // On failure the form stays filled in, and only the server's error
                                // text is shown.
                                Toast.makeText(ForgetPwdActivity.this, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else{
                        Toast.makeText(ForgetPwdActivity.this,"两次密码不一样",Toast.LENGTH_SHORT).show();
                    }
                }
            }else{
                Toast.makeText(ForgetPwdActivity.this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
