/*
 * Holder of the paying role's id, name, level and VIP level and its server's id and name; every
 * field has only a setter, so nothing here reads them back, and the two levels are ints while the
 * rest are strings.
 */
package com.privovo.cqsdk.model.pay;

public class RoleInfo {
    private String role_id;
    private int role_level;
    private String role_name;
    private int role_vip;
    private String server_id;
    private String server_name;

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_level(int role_level) {
        this.role_level = role_level;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_vip(int role_vip) {
        this.role_vip = role_vip;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }
}
