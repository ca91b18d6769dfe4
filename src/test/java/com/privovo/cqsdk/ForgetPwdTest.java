/*
 * Robolectric tests of the forgot-password screen, each opening a fresh activity and driving its
 * public views: the clear and close buttons, the send-code number check, and submitting against
 * the test server, whose codes are keyed as findpwd: plus the number. Server replies come later,
 * so checks on them go through await with a condition.
 */
package com.privovo.cqsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.privovo.cqsdk.ui.activity.ForgetPwdActivity;
import com.privovo.cqsdk.ui.activity.MasterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgetPwdTest extends SdkTestBase {

    private ForgetPwdActivity open() {
        // setup takes the activity through create, start and resume, so its views and listeners
        // exist before the test types.
        return Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
    }

    @Test
    public void opensWithItsViewsAndCloseReturnsToLogin() {
        ForgetPwdActivity screen = open();
        for (String id : new String[]{"sdk_tv_titleText", "sdk_et_forgetPwdVerificationCode", "sdk_et_forgetPwdNewPwd", "sdk_et_confirmNewPwd"}) {
            assertTrue(id, view(screen, id) != null);
        }
        // The clear button stays invisible while the phone field is empty and shows once text is
        // typed.
        assertEquals(View.INVISIBLE, screen.clearPhoneButton.getVisibility());
        type(screen.phoneInput, "138");
        assertEquals(View.VISIBLE, screen.clearPhoneButton.getVisibility());
        screen.clearPhoneButton.performClick();
        assertEquals("", screen.phoneInput.getText().toString());
        screen.closeButton.performClick();
        started(screen, MasterActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sendCodeCountsDownAndTheServerSendsTheCode() throws Exception {
        ForgetPwdActivity screen = open();
        type(screen.phoneInput, "12345");
        // Five digits are refused before any countdown starts, which is why the button is still
        // enabled.
        screen.sendCodeView.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.sendCodeView.isEnabled());

        type(screen.phoneInput, "13900004444");
        screen.sendCodeView.performClick();
        assertFalse(screen.sendCodeView.isEnabled());
        await(() -> server.codes.containsKey("findpwd:13900004444"));
    }

    @Test
    public void submitSetsTheNewPasswordWithTheCode() throws Exception {
        server.addAccount("13900005555", "old");
        ForgetPwdActivity screen = open();
        type(screen.phoneInput, "13900005555");
        screen.sendCodeView.performClick();
        await(() -> server.codes.containsKey("findpwd:13900005555"));
        type(screen.codeInput, server.codes.get("findpwd:13900005555"));
        // The new password field is never typed, so its empty text differs from "other" and the
        // mismatch toast shows.
        type(screen.confirmPwdInput, "other");
        screen.confirmButton.performClick();
        assertEquals("两次密码不一样", ShadowToast.getTextOfLatestToast());

        // Emptying the confirmation makes both passwords empty, so the submit goes on and the
        // wrong code brings the awaited toast.
        type(screen.confirmPwdInput, "");
        type(screen.codeInput, "bad");
        screen.confirmButton.performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        type(screen.codeInput, server.codes.get("findpwd:13900005555"));
        screen.confirmButton.performClick();
        await(screen::isFinishing);
        // Both password fields were left empty, so the stored password becomes "".
        assertEquals("", server.accounts.get("13900005555").get("password"));
        started(screen, MasterActivity.class);
    }
}
