/*
 * Handles the server reply to a login started by a MasterActivity.LoginTask. On success it
 * decrypts the user info, marks the SDK as logged in, stores the credentials and tokens through
 * SdkManager and closes the login activity. On failure it only asks SdkManager to show the
 * failure.
 */
package app.ui.listener;

import app.SdkConfig;
import app.api.sign.ApiCallback;
import app.api.sign.ApiConfig;
import app.common.SdkUtils;
import app.core.SdkManager;
import app.device.CipherType;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.privovo.cqsdk.model.resbase.RegRespon;
import com.privovo.cqsdk.model.resbase.User;
import com.privovo.cqsdk.ui.activity.MasterActivity;

public class LoginCallback extends ApiCallback<RegRespon> {
    public final MasterActivity.LoginTask owner;

    public LoginCallback(MasterActivity.LoginTask owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(RegRespon regRespon, String msg) {
        String uinfo = regRespon.uinfo;
        // 解密
        uinfo = SdkUtils.cipher(uinfo, ApiConfig.sdkKey, CipherType.Decode);
        // Set before parsing, so the SDK counts as logged in even when the user JSON is bad.
        SdkConfig.loggedIn = true;
        Gson gson = new Gson();
        User user = null;
        try {
            // Malformed JSON is logged and leaves user null, which is still passed to saveLogin.
            user = gson.fromJson(uinfo, User.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        SdkManager.Holder.INSTANCE.saveLogin(owner.account, owner.password, regRespon.access_token, regRespon.cp_access_token, user, regRespon.id_card);
        owner.activity.finish();
    }

    @Override
    public void onFailure(int code, String msg) {
        SdkManager.Holder.INSTANCE.showLoginFailure();
    }
}
