/*
 * Adapts the host's PluginProtocol calls to YiQiYouSDK, forwarding login, logout, pay and role
 * reports and turning SDK callbacks into status codes for ChannelSdkManager. Setup starts in
 * initActivity, whose asynchronous init callback sets isInit, and login goes ahead only once that
 * flag is true. The login callback stores uid and token, which getLoginData later returns, and
 * uploadRole caches level and vip, which pay reuses when it builds its RoleInfo. Most of the
 * remaining protocol methods are empty or return fixed values.
 */
package com.jw.sdk.cqw;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jiuwan.sdk.callback.ExitListener;
import com.jiuwan.sdk.callback.OnSplashFinishListener;
import com.jiuwan.sdk.callback.RealNameCallBack;
import com.jiuwan.sdk.config.Configurationer;
import com.jiuwan.sdk.manager.ChannelSdkManager;
import com.jiuwan.sdk.plugin.PluginProtocol;
import com.jiuwan.sdk.wrapper.ChannelListenerContainer;
import com.privovo.cqsdk.api.YiQiYouSDK;
import com.privovo.cqsdk.callback.OnInitSDKCallback;
import com.privovo.cqsdk.callback.OnLoginSDKCallback;
import com.privovo.cqsdk.callback.OnPayCallback;
import com.privovo.cqsdk.model.pay.CqPayInfo;
import com.privovo.cqsdk.model.pay.RoleInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CQWPlugin implements PluginProtocol {

    private String uid;
    private String token;
    /**
     * Set by the SDK init callback; login depends on it.
     */
    private boolean isInit;
    /**
     * Level and vip hold the strings from the last uploadRole and are parsed as integers in pay;
     * before any upload they stay 0.
     */
    private String level = "0";
    private String vip = "0";
    private long time;
    private Activity activity;


    @Override
    public void initApplication(Context context) {
    }

    @Override
    public void initActivity(Context context) {
        // Only this overload stores the activity; the Bundle overload leaves it as it was.
        activity = (Activity) context;
        initActivity(context, null);
    }

    @Override
    public void initActivity(Context context, Bundle bundle) {
        initSDK((Activity) context);
        time = System.currentTimeMillis();
        // Status 1 means success and 2 means failure when reported to ChannelSdkManager; a logout
        // is reported to the listener container as 7.
        YiQiYouSDK.getInstance().addLoginCallback(new OnLoginSDKCallback() {
            @Override
            public void onLoginSuccess(String platformUser, String token) {
                uid = platformUser;
                CQWPlugin.this.token = token;
                ChannelSdkManager.getInstance().onChannelLogined(1, "login success", null);
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                ChannelSdkManager.getInstance().onChannelLogined(2, "login failed", null);
            }

            @Override
            public void onLogoutSuccess(int code, String msg) {
                ChannelListenerContainer.getInstance().onResult(7, null, null);
            }
        });
    }

    private void initSDK(Activity activity) {
        YiQiYouSDK.getInstance().initSDK(activity, new OnInitSDKCallback() {
            @Override
            public void initSuccess(int code, String msg) {
                isInit = true;
            }

            @Override
            public void initFailed(int code, String msg) {
                isInit = false;
            }
        });
    }

    /**
     * Before init has succeeded, login restarts init and reports failure at once, so the caller
     * has to try again later.
     */
    @Override
    public void login(Context context) {
        if (isInit) {
            login(context, 0);
        } else {
            initSDK((Activity) context);
            ChannelSdkManager.getInstance().onChannelLogined(2, "login failed", null);
        }
    }

    @Override
    public void login(Context context, int i) {
        YiQiYouSDK.getInstance().login();
    }

    @Override
    public void loginDataCallback(JSONObject jsonObject) {

    }

    @Override
    public void verifyRealName(RealNameCallBack back) {

    }

    @Override
    public boolean isNeedJump() {
        return false;
    }


    @Override
    public void jumpLeisureSubject() {

    }

    @Override
    public boolean isSupportLogout() {
        return false;
    }

    @Override
    public void logout() {
        // Logout is still forwarded even though isSupportLogout reports false; the SDK's logout
        // callback then notifies the listener container.
        YiQiYouSDK.getInstance().logout();
    }

    @Override
    public boolean isSupportLogoutCallback() {
        return false;
    }

    @Override
    public void ownLogined(JSONObject jsonObject) {

    }

    @Override
    public void startCustomService() {

    }

    @Override
    public void accountSwitch(Context context) {

    }

    @Override
    public void pay(JSONObject jsonObject) throws JSONException {
        CqPayInfo payInfo = new CqPayInfo();
        // getString throws JSONException for a missing key, and that exception reaches the caller;
        // amount must parse as a float, so 6.00 becomes 6.0f.
        payInfo.setCp_ext(jsonObject.getString("extend"));
        payInfo.setMoney(Float.parseFloat(jsonObject.getString("amount")));
        payInfo.setProduct_id(jsonObject.getString("product_id"));
        payInfo.setProduct_name(jsonObject.getString("product_name"));
        // The product name doubles as the description, and the quantity is always one.
        payInfo.setProduct_dest(jsonObject.getString("product_name"));

        payInfo.setProduct_num("1");
        payInfo.setCp_order_no(jsonObject.getString("order"));

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRole_id(jsonObject.getString("role_id"));
        // Level and vip come from the last uploadRole, not from the pay JSON.
        roleInfo.setRole_level(Integer.parseInt(level));
        roleInfo.setRole_name(jsonObject.getString("role_name"));
        roleInfo.setRole_vip(Integer.parseInt(vip));
        roleInfo.setServer_id(jsonObject.getString("server_id"));
        roleInfo.setServer_name(jsonObject.getString("server_name"));
        payInfo.setRoleInfo(roleInfo);

        YiQiYouSDK.getInstance().pay(payInfo, new OnPayCallback() {
            @Override
            public void onPaySuccess(String orderId, String amount) {
                ChannelSdkManager.getInstance().onChannelPay(1, "pay success", null);
            }

            @Override
            public void onPayError(int code, String msg) {
                ChannelSdkManager.getInstance().onChannelPay(2, "pay failed", null);
            }
        });
    }

    @Override
    public JSONObject getPayData() {
        return null;
    }

    @Override
    public void passPayInfo(Map map) {

    }

    @Override
    public void uploadRole(Map map) {
        // Both must be integer strings. They are cached before parsing, so a value such as 12.5
        // makes this call and every later pay call throw NumberFormatException.
        level = safelyGet(map, "level", "0");
        vip = safelyGet(map, "vip", "0");
        String type = safelyGet(map, "type", "unknown");

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setServer_id(safelyGet(map, "server_id", "0"));
        roleInfo.setServer_name(safelyGet(map, "server_name", "0"));
        roleInfo.setRole_id(safelyGet(map, "role_id", "0"));
        roleInfo.setRole_name(safelyGet(map, "role_name", "0"));
        roleInfo.setRole_level(Integer.parseInt(level));
        roleInfo.setRole_vip(Integer.parseInt(vip));

        // Only create, upgrade and start are reported, mapped to roleCreate, roleUplevel and
        // enterGame. Any other type, including the unknown default, sends nothing but still
        // updates the cached level and vip.
        if (type.equals("create")) {
            YiQiYouSDK.getInstance().uploadRoleInfo("roleCreate", roleInfo);
        } else if (type.equals("upgrade")) {
            YiQiYouSDK.getInstance().uploadRoleInfo("roleUplevel", roleInfo);
        } else if (type.equals("start")) {
            YiQiYouSDK.getInstance().uploadRoleInfo("enterGame", roleInfo);
        }
    }

    @Override
    public Map<String, Object> getIdentityInfo() {
        return null;
    }

    /**
     * String.valueOf turns a missing key or a null value into the text null, so that case, an
     * empty string and a literal null string all yield the default; a null map is caught the same
     * way. For example, {level=12} gives 12 and {level=null} gives 0.
     */
    private String safelyGet(Map map, String key, String defaultValue) {
        try {
            String value = String.valueOf(map.get(key));
            if (!value.equals("") && !value.equals("null")) {
                return value;
            }
            return defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void onExit(final ExitListener exitListener) {

    }

    @Override
    public HashMap<String, Object> getLoginExt() {

        // If the channel config lookup throws JSONException, the map is returned empty.
        HashMap<String, Object> params = new HashMap<>();
        try {

            params.put("channel_sdk_version", Configurationer.getChannelConf().getValue("channel_sdk_version").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public HashMap<String, Object> getPayExt() {

        HashMap<String, Object> params = new HashMap<>();
        try {
            params.put("channel_sdk_version", Configurationer.getChannelConf().getValue("channel_sdk_version").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public void onDestory(Context context) {

    }

    @Override
    public boolean isLogined() {
        return false;
    }

    @Override
    public JSONObject getLoginData() {
        // org.json's put with a null value removes the key, so before login the object comes back
        // empty.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public HashMap<String, Object> getLoginResult() {
        return null;
    }

    @Override
    public HashMap<String, Object> geyPayResult() {
        return null;
    }

    @Override
    public void splashAction(Context context) {

    }

    @Override
    public void splashAction(Context context, OnSplashFinishListener listener) {

    }
}
