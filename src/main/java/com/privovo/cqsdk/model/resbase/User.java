package com.privovo.cqsdk.model.resbase;

/** The user info that a login's uinfo deciphers to. */
public class User {
    public String uid;
    public String uname;
}
