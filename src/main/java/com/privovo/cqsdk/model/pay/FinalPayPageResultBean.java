package com.privovo.cqsdk.model.pay;

/** How to pay an order: natively (is_native 2) with the token, or on the web page at the token's URL. */
public class FinalPayPageResultBean {
    private int is_native;
    private String token;
    private String pay_type;
    private String order_id;
    private float real_amount;
    private int status;

    public int getIs_native() {
        return is_native;
    }

    public String getToken() {
        return token;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getOrder_id() {
        return order_id;
    }

    public float getReal_amount() {
        return real_amount;
    }

    public int getStatus() {
        return status;
    }
}
