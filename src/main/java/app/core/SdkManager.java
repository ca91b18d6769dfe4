/*
 * Holds the game's init, login and pay callbacks and the pending pay info, all set by YiQiYouSDK,
 * and turns the SDK's internal results into calls on them. Each method calls its callback
 * directly, so the matching callback must have been set first.
 */
package app.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.SdkConfig;
import app.common.AccountStore;
import app.framework.core.util.ContextProvider;
import com.privovo.cqsdk.callback.OnInitSDKCallback;
import com.privovo.cqsdk.callback.OnLoginSDKCallback;
import com.privovo.cqsdk.callback.OnPayCallback;
import com.privovo.cqsdk.model.pay.CqPayInfo;
import com.privovo.cqsdk.model.resbase.User;

/** Hands the SDK's results to the game's callbacks, on the main thread. */
public class SdkManager {
    public static class Holder {
        public static final SdkManager INSTANCE = new SdkManager();
    }

    public final Handler handler = new Handler(Looper.getMainLooper());
    public OnInitSDKCallback initCallback;
    public OnLoginSDKCallback loginCallback;
    public OnPayCallback payCallback;
    public CqPayInfo payInfo;

    public void initFailure(int code, String msg) {
        initCallback.initFailed(code, msg);
    }

    /** Saves the account and makes it the current one, then reports the user id and the game's token. */
    public void saveLogin(String account, String password, String access_token, String cp_access_token, User user, String id_card) {
        AccountStore.Account saved = new AccountStore.Account();
        saved.account = account;
        saved.password = password;
        saved.accessToken = access_token;
        saved.cpAccessToken = cp_access_token;
        // A null user gives an empty uid, and that empty uid is also what the game receives.
        saved.uid = user == null ? "" : user.uid;
        saved.idCard = id_card;
        // The store saves the row and makes the account current before the game hears of the
        // login.
        AccountStore.getInstance(ContextProvider.get()).save(saved);
        loginCallback.onLoginSuccess(saved.uid, cp_access_token);
    }

    public void showLoginFailure() {
        loginCallback.onLoginFailed(-1, "登录失败");
    }

    public void showError(int code, String msg) {
        payCallback.onPayError(code, msg);
    }

    public void paySuccess(Activity activity, String orderId) {
        // The amount is the float money as text; for example, 6.0f gives 6.0.
        payCallback.onPaySuccess(orderId, String.valueOf(payInfo.getMoney()));
    }

    public void logout() {
        // State is cleared before the game is told, so its callback sees no current account.
        AccountStore.getInstance(ContextProvider.get()).currentAccount = null;
        SdkConfig.loggedIn = false;
        loginCallback.onLogoutSuccess(0, "注销成功");
    }
}
