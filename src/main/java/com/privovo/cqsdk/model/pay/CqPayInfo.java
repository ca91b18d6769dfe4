/*
 * A bean the game fills for one purchase. YiQiYouSDK.pay reads it through SdkUtils.toMap, which
 * sends each non-null String or number field under its own name.
 */
package com.privovo.cqsdk.model.pay;

/** What the game pays for; SdkUtils.toMap sends its fields, the role's go beside them. */
public class CqPayInfo {
    private String cp_ext;
    /**
     * Sent as a number, and also handed back as text to onPaySuccess by SdkManager.
     */
    private float money;
    private String product_id;
    private String product_name;
    private String product_dest;
    private String product_num;
    private String cp_order_no;
    /**
     * Not sent by toMap, since it is neither text nor a number; pay sends its fields separately.
     */
    private RoleInfo roleInfo;

    public void setCp_ext(String cp_ext) {
        this.cp_ext = cp_ext;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_dest(String product_dest) {
        this.product_dest = product_dest;
    }

    public void setProduct_num(String product_num) {
        this.product_num = product_num;
    }

    public void setCp_order_no(String cp_order_no) {
        this.cp_order_no = cp_order_no;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }
}
