package com.privovo.cqsdk.model.resbase;

/** The server's answer to a login: the tokens, the real-name state and the ciphered user info. */
public class RegRespon {
    public String access_token;
    public String cp_access_token;
    public String id_card;
    public String uinfo;
}
