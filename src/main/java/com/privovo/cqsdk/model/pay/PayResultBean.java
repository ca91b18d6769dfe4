/*
 * Mutable holder for one order: pay type, order id, amount, token, product name and status, each
 * set by its setter; the amount and product name have no getter here, so this class only takes
 * them in.
 */
package com.privovo.cqsdk.model.pay;

/** An order as the native payment and the order check see it; status 1 is paid. */
public class PayResultBean {
    private String paytype;
    private String order_id;
    private float real_amount;
    private String token;
    private String product_name;
    /**
     * An int that starts at 0, so a bean whose status was never set does not read as paid.
     */
    private int status;

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setReal_amount(float real_amount) {
        this.real_amount = real_amount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
