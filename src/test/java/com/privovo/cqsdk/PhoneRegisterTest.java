/*
 * Drives the login screen's phone tab, register tab and quick-login tab against the shared test
 * server. Each test then checks what the channel host received: success reports in reports,
 * failure codes in results. Each SMS code is read back from the server's codes map, where it is
 * stored under "login:" plus the number.
 */
package com.privovo.cqsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import app.common.AccountStore;
import com.privovo.cqsdk.ui.activity.MasterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PhoneRegisterTest extends SdkTestBase {

    private Fragment phoneTab(String phone) throws Exception {
        // Index 1 of the screen's fragments is used as the phone tab; the number is entered, but
        // nothing is sent yet.
        Fragment tab = openLogin().fragments.get(1);
        type(view(tab, "sdk_et_phone"), phone);
        return tab;
    }

    private Fragment phoneLogin(String phone) throws Exception {
        Fragment tab = phoneTab(phone);
        view(tab, "sdk_btn_getCode").performClick();
        // The server stores each code under its type and number, so the code can only be read back
        // once the send request has been served.
        await(() -> server.codes.containsKey("login:" + phone));
        type(view(tab, "sdk_et_code"), server.codes.get("login:" + phone));
        view(tab, "sdk_btn_phoneLogin").performClick();
        return tab;
    }

    @Test
    public void phoneLoginWithTheSentCode() throws Exception {
        Fragment tab = phoneLogin("13600002222");
        await(() -> !reports.isEmpty());
        assertEquals("login 1 login success", reports.get(0));
        assertEquals("13600002222", AccountStore.getInstance(app).getCurrentAccount().account);
        assertTrue(tab.getActivity().isFinishing());
    }

    @Test
    public void phoneLoginWhoseUserInfoCannotBeReadStillLogsIn() throws Exception {
        Fragment tab = phoneLogin("13600004444");
        // The server removes a code when it checks it, so the key disappearing shows that the
        // login request has been served. The reply is then handled under a different SDK key, and
        // the login must still be reported as a success.
        replyUnderAnotherKey(() -> !server.codes.containsKey("login:13600004444"), () -> !reports.isEmpty());
        assertEquals("login 1 login success", reports.get(0));
        assertTrue(tab.getActivity().isFinishing());
    }

    @Test
    public void phoneLoginWithAWrongCodeLogsOut() throws Exception {
        Fragment tab = phoneTab("13600003333");
        type(view(tab, "sdk_et_code"), "000000");
        view(tab, "sdk_btn_phoneLogin").performClick();
        await(() -> !results.isEmpty());
        assertEquals(7, (int) results.get(0));
        assertTrue(reports.isEmpty());
    }

    private Fragment registerTab() throws Exception {
        MasterActivity screen = openLogin();
        screen.quickLoginText.performClick();
        Fragment tab = screen.fragments.get(2);
        type(view(tab, "sdk_et_regName"), "newplayer");
        type(view(tab, "sdk_et_regPwd"), "newsecret");
        view(tab, "sdk_btn_register").performClick();
        assertTrue(screen.isFinishing());
        return tab;
    }

    @Test
    public void quickRegisterCreatesTheAccountAndLogsIn() throws Exception {
        registerTab();
        await(() -> !reports.isEmpty());
        assertEquals("login 1 login success", reports.get(0));
        assertEquals("newsecret", server.accounts.get("newplayer").get("password"));
        assertEquals("newplayer", AccountStore.getInstance(app).getCurrentAccount().account);

        // Registering the same name a second time is refused by the server, which already holds
        // it. The host gets result 7, and the report count stays at one.
        registerTab();
        await(() -> !results.isEmpty());
        assertEquals(7, (int) results.get(0));
        assertEquals(1, reports.size());
    }

    @Test
    public void quickLoginWithARefusedTokenShowsTheServersMessage() throws Exception {
        loginAs("player5", "secret5");
        // The server never issued this token, so it refuses the quick login with code 1003. The
        // toast must show that refusal's own message.
        AccountStore.getInstance(app).getCurrentAccount().accessToken = "expired";
        Fragment tab = openLogin().fragments.get(0);
        view(tab, "sdk_btn_quickLoginAccount").performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已失效", ShadowToast.getTextOfLatestToast());
    }
}
