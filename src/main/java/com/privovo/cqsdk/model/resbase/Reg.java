package com.privovo.cqsdk.model.resbase;

import com.google.gson.Gson;

/** An account's name and password; toString gives the JSON that is ciphered into uinfo. */
public class Reg {
    public final String uname;
    public final String password;

    public Reg(String uname, String password) {
        this.uname = uname;
        this.password = password;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
