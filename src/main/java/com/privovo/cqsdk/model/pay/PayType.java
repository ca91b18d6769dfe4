package com.privovo.cqsdk.model.pay;

/** A way to pay that the server offers: its key (payway) and the name shown. */
public class PayType {
    private String payway;
    private String name;

    public String getPayway() {
        return payway;
    }

    public String getName() {
        return name;
    }
}
