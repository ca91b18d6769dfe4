/*
 * Singleton entry point the game calls. initSDK must come first, since it stores the activity that
 * login, pay and role upload use, and it registers the application with Utils for ContextProvider.
 * Init continues in PermissionHelper, which receives the permission results the game's activity
 * forwards here. Results flow back through SdkManager, which keeps the callbacks set here. Pay and
 * role upload share one request shape: the base fields, the access token and the role's fields.
 */
package com.privovo.cqsdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import app.api.sign.ApiCallback;
import app.api.sign.RequestManager;
import app.common.AccountStore;
import app.common.SdkUtils;
import app.core.SdkManager;
import app.crashlog.StorageManager;
import app.device.PermissionHelper;
import app.framework.core.manager.pay.PayManager;
import com.blankj.utilcode.util.Utils;
import com.privovo.cqsdk.callback.OnInitSDKCallback;
import com.privovo.cqsdk.callback.OnLoginSDKCallback;
import com.privovo.cqsdk.callback.OnPayCallback;
import com.privovo.cqsdk.model.pay.CqPayInfo;
import com.privovo.cqsdk.model.pay.PreOrderResult;
import com.privovo.cqsdk.model.pay.RoleInfo;
import com.privovo.cqsdk.model.reqbase.CqBaseInfoMap;
import com.privovo.cqsdk.pay.IPay;
import com.privovo.cqsdk.service.CqOnlineLogService;
import com.privovo.cqsdk.ui.activity.MasterActivity;
import com.privovo.cqsdk.ui.activity.NewPayActivity;

import java.util.TreeMap;

/** The SDK's entry point for the game: init, login, logout, pay, role upload and the activity's hooks. */
public class YiQiYouSDK {
    private static final YiQiYouSDK instance = new YiQiYouSDK();
    /**
     * Static, so a repeated initSDK does not wrap the crash handler again.
     */
    private static boolean crashHandlerSet;
    public Activity activity;

    public static YiQiYouSDK getInstance() {
        return instance;
    }

    /** Writes uncaught crashes to the crash log, starts the online log and asks for the permissions; activation follows them. */
    public void initSDK(Activity activity, OnInitSDKCallback callback) {
        this.activity = activity;
        // Must come before anything that uses ContextProvider, such as StorageManager.Holder.
        Utils.init(activity.getApplication());
        SdkManager.Holder.INSTANCE.initCallback = callback;
        if (!crashHandlerSet) {
            crashHandlerSet = true;
            // The earlier handler is kept and called after logging, so the platform's own crash
            // handling still runs.
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                StorageManager.Holder.INSTANCE.crashLogger.logCrash(Log.getStackTraceString(e));
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            });
        }
        activity.startService(new Intent(activity, CqOnlineLogService.class).putExtra("runtimelog", 1));
        // Init goes on after the player answers, and the answer comes back through
        // onRequestPermissionsResult.
        PermissionHelper.requestPermissions(activity);
    }

    public void addLoginCallback(OnLoginSDKCallback callback) {
        SdkManager.Holder.INSTANCE.loginCallback = callback;
    }

    public void login() {
        // Needs initSDK to have stored the activity, and addLoginCallback to have set the callback
        // that SdkManager reports logins to.
        activity.startActivity(new Intent(activity, MasterActivity.class));
    }

    public void logout() {
        SdkManager.Holder.INSTANCE.logout();
    }

    /** Asks the server for an order and opens the pay screen with it; a refusal goes to onPayError. */
    public void pay(CqPayInfo payInfo, OnPayCallback callback) {
        SdkManager.Holder.INSTANCE.payCallback = callback;
        // Stored before the request so that paySuccess can read the amount later.
        SdkManager.Holder.INSTANCE.payInfo = payInfo;
        TreeMap<String, Object> map = accountRequest(payInfo.getRoleInfo());
        // payInfo's fields go in after the role's, so on a shared name the pay value wins; its
        // roleInfo is an object, and toMap skips it.
        map.putAll(SdkUtils.toMap(payInfo));
        RequestManager.Holder.INSTANCE.apiService.preOrder(map).enqueue(new ApiCallback<PreOrderResult>() {
            @Override
            public void onSuccess(PreOrderResult result, String msg) {
                // Runs on the main thread, since RequestManager posts callbacks there.
                activity.startActivity(new Intent(activity, NewPayActivity.class).putExtra("data", result));
            }

            @Override
            public void onFailure(int code, String msg) {
                SdkManager.Holder.INSTANCE.showError(code, msg);
            }
        });
    }

    public void uploadRoleInfo(String type, RoleInfo roleInfo) {
        TreeMap<String, Object> map = accountRequest(roleInfo);
        // Put in last, so it overrides any role field named type.
        map.put("type", type);
        RequestManager.Holder.INSTANCE.apiService.uploadRole(map).enqueue(new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /** The base fields, the current account's access token ("" with none) and the role's fields. */
    private TreeMap<String, Object> accountRequest(RoleInfo roleInfo) {
        TreeMap<String, Object> map = new TreeMap<>(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
        AccountStore.Account account = AccountStore.getInstance(activity).getCurrentAccount();
        // An empty string, not null, keeps Retrofit from rejecting the field map when no one is
        // logged in.
        map.put("access_token", account == null ? "" : account.accessToken);
        map.putAll(SdkUtils.toMap(roleInfo));
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        IPay payImpl = PayManager.instance.payImpl;
        if (payImpl != null) {
            // Passes the destroy on to the pay implementation, if one was set.
            payImpl.onDestory();
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code and the results are passed on; the activity and the permission
        // names are not used.
        PermissionHelper.onPermissionResult(requestCode, grantResults);
    }
}
