package com.privovo.cqsdk.model.resbase;

import com.google.gson.Gson;

/** A phone number and its account's new password; toString gives the JSON that is ciphered into uinfo. */
public class ForgetReg {
    public final String mobile;
    public final String password;

    public ForgetReg(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
