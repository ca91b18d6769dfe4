package com.jiuwan.sdk.plugin;

import android.content.Context;
import android.os.Bundle;

import com.jiuwan.sdk.callback.ExitListener;
import com.jiuwan.sdk.callback.OnSplashFinishListener;
import com.jiuwan.sdk.callback.RealNameCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the channel host's plug-in interface: the calls that the host makes on a channel plug-in. */
public interface PluginProtocol {
    void initApplication(Context context);

    void initActivity(Context context);

    void initActivity(Context context, Bundle bundle);

    void login(Context context);

    void login(Context context, int type);

    void loginDataCallback(JSONObject jsonObject);

    void verifyRealName(RealNameCallBack back);

    boolean isNeedJump();

    void jumpLeisureSubject();

    boolean isSupportLogout();

    void logout();

    boolean isSupportLogoutCallback();

    void ownLogined(JSONObject jsonObject);

    void startCustomService();

    void accountSwitch(Context context);

    void pay(JSONObject jsonObject) throws JSONException;

    JSONObject getPayData();

    void passPayInfo(Map map);

    void uploadRole(Map map);

    Map<String, Object> getIdentityInfo();

    void onExit(ExitListener exitListener);

    HashMap<String, Object> getLoginExt();

    HashMap<String, Object> getPayExt();

    void onDestory(Context context);

    boolean isLogined();

    JSONObject getLoginData();

    HashMap<String, Object> getLoginResult();

    HashMap<String, Object> geyPayResult();

    void splashAction(Context context);

    void splashAction(Context context, OnSplashFinishListener listener);
}
