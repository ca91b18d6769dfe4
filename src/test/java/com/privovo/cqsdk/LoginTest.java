/*
 * Robolectric tests of the login screen: its tabs and agreement views, account login, login with a
 * phone-number name, logout and the forgot-password link. Accounts are seeded on the test server
 * with addAccount, and outcomes are read from the reports and results lists, the current account
 * in AccountStore and SdkConfig.loggedIn, with await wherever a server reply is pending.
 */
package com.privovo.cqsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import app.SdkConfig;
import app.common.AccountStore;
import app.common.SdkUtils;
import com.privovo.cqsdk.ui.activity.ForgetPwdActivity;
import com.privovo.cqsdk.ui.activity.MasterActivity;

import org.json.JSONObject;
import org.junit.Test;

public class LoginTest extends SdkTestBase {

    @Test
    public void loginScreenShowsTabsAgreementAndQuickLoginText() throws Exception {
        // protocolHtml is a global static, reset in finally; the shown text lacks the bold tags,
        // so it is rendered as HTML rather than shown raw.
        SdkConfig.protocolHtml = "<b>协议正文</b>";
        try {
            MasterActivity screen = openLogin();
            assertEquals("协议正文", screen.protocolText.getText().toString());
            TabLayout tabs = screen.tabLayout;
            assertEquals(3, tabs.getTabCount());
            TextView selected = (TextView) tabs.getTabAt(0).getCustomView();
            assertEquals("账号登录", selected.getText().toString());
            // The selected tab's custom view has checkedDrawable as its background, the same
            // object the screen holds.
            assertEquals(screen.checkedDrawable, selected.getBackground());

            screen.agreementText.performClick();
            assertEquals(View.VISIBLE, screen.protocolLayout.getVisibility());
            screen.protocolBackButton.performClick();
            assertEquals(View.GONE, screen.protocolLayout.getVisibility());

            // Tapping the quick login text selects the third tab and moves the first tab to
            // uncheckedDrawable, so backgrounds follow selection after the first render.
            screen.quickLoginText.performClick();
            assertEquals(2, tabs.getSelectedTabPosition());
            assertEquals("一键注册", ((TextView) tabs.getTabAt(2).getCustomView()).getText().toString());
            assertEquals(screen.uncheckedDrawable, tabs.getTabAt(0).getCustomView().getBackground());
        } finally {
            SdkConfig.protocolHtml = null;
        }
    }

    @Test
    public void accountLoginSavesTheAccountAndReportsToTheHost() throws Exception {
        server.addAccount("player1", "secret1");
        MasterActivity screen = accountLogin("player1", "secret1");
        await(() -> !reports.isEmpty());
        assertEquals("login 1 login success", reports.get(0));
        assertTrue(screen.isFinishing());
        assertTrue(SdkConfig.loggedIn);
        AccountStore.Account current = AccountStore.getInstance(app).getCurrentAccount();
        JSONObject loginData = plugin.getLoginData();
        assertEquals(server.accounts.get("player1").get("uid"), loginData.getString("uid"));
        assertEquals(current.cpAccessToken, loginData.getString("token"));
        // Reads the saved row directly: the username key is stored encoded, and the accesstoken
        // column has one leading character before a value that normalize turns back into the
        // current access token.
        Cursor row = AccountStore.getInstance(app).dbHelper.helper.getReadableDatabase()
                .rawQuery("select * from userlogin where username = ?", new String[]{SdkUtils.encode("player1")});
        assertTrue(row.moveToNext());
        assertEquals(current.accessToken, SdkUtils.normalize(row.getString(row.getColumnIndex("accesstoken")).substring(1)));
        row.close();
    }

    @Test
    public void wrongPasswordLogsOut() throws Exception {
        server.addAccount("player2", "secret2");
        MasterActivity screen = accountLogin("player2", "wrong");
        await(() -> !results.isEmpty());
        // Code 7 is the same code that logout gives in logoutClearsTheAccountAndTellsTheHost.
        assertEquals(7, (int) results.get(0));
        assertTrue(reports.isEmpty());
        assertFalse(SdkConfig.loggedIn);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void phoneNumberNameLogsInWithItsStoredToken() throws Exception {
        MasterActivity screen = openLogin();
        // Registering with a phone-number name logs in and saves the account, which yields the
        // first token.
        screen.register("13700001111", "secret3");
        await(() -> !reports.isEmpty());
        String firstToken = AccountStore.getInstance(app).getCurrentAccount().accessToken;

        // An empty password still logs in, by the stored token, and the new login brings a
        // different token.
        accountLogin("13700001111", "");
        await(() -> reports.size() == 2);
        assertEquals("login 1 login success", reports.get(1));
        assertFalse(firstToken.equals(AccountStore.getInstance(app).getCurrentAccount().accessToken));

        MasterActivity second = accountLogin("13700001111", "");
        // replyUnderAnotherKey gets two conditions, the main looper having pending work and a
        // third report arriving; the login still succeeds and the screen finishes.
        replyUnderAnotherKey(() -> !shadowOf(Looper.getMainLooper()).isIdle(), () -> reports.size() == 3);
        assertEquals("login 1 login success", reports.get(2));
        assertTrue(second.isFinishing());
    }

    @Test
    public void logoutClearsTheAccountAndTellsTheHost() throws Exception {
        loginAs("player4", "secret4");
        plugin.logout();
        assertEquals(7, (int) results.get(0));
        assertNull(AccountStore.getInstance(app).getCurrentAccount());
        assertFalse(SdkConfig.loggedIn);
    }

    @Test
    public void forgotPasswordLinkReplacesTheLoginScreen() throws Exception {
        MasterActivity screen = openLogin();
        // The first fragment is the one whose view holds sdk_tv_forgetPwd, the link
        // AccountLoginFragment wires.
        Fragment tab = screen.fragments.get(0);
        view(tab, "sdk_tv_forgetPwd").performClick();
        started(screen, ForgetPwdActivity.class);
        assertTrue(screen.isFinishing());
    }
}
