/*
 * Checks SDK rules without logging in: the uinfo cipher, URL encoding, phone validation, request
 * signing, crash log files, permission requests, pay input checks and the mapping of a pending
 * Alipay result.
 */
package com.privovo.cqsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import app.api.sign.ApiConfig;
import app.api.sign.SignInterceptor;
import app.common.SdkUtils;
import app.core.SdkManager;
import app.crashlog.CrashLogger;
import app.device.CipherType;
import app.device.PermissionHelper;
import app.ui.listener.PayResultListener;
import com.privovo.cqsdk.callback.OnPayCallback;
import com.privovo.cqsdk.pay.alipay.AlipayImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class RulesTest extends SdkTestBase {

    @Test
    public void cipherEncodingAndPhoneRules() {
        String sealed = SdkUtils.cipher("{\"uname\":\"玩家\"}", "k1", CipherType.Encode);
        assertEquals("{\"uname\":\"玩家\"}", SdkUtils.cipher(sealed, "k1", CipherType.Decode));
        // Deciphering with another key gives an empty string, not an exception.
        assertEquals("", SdkUtils.cipher(sealed, "k2", CipherType.Decode));
        // Encoding and then normalizing must give back Chinese text, a space and a plus sign
        // unchanged.
        assertEquals("玩家 a+b", SdkUtils.normalize(SdkUtils.encode("玩家 a+b")));
        // Eleven digits starting with 13 pass; a 12 prefix fails, and so do ten digits.
        assertTrue(SdkUtils.isValidPhone("13800001111"));
        assertFalse(SdkUtils.isValidPhone("12800001111"));
        assertFalse(SdkUtils.isValidPhone("1380000111"));
    }

    @Test
    public void signJoinsSortedParamsThenTheKey() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("c", null);
        // The TreeMap yields keys in sorted order, a null value is joined as empty, and the key
        // follows the last ampersand. For b=2, a=1 and c=null, that gives "a=1&b=2&c=&" plus the
        // key.
        assertEquals(SdkUtils.sign("a=1&b=2&c=&" + ApiConfig.sdkKey), SignInterceptor.signParams("POST", params).get("sign"));
    }

    @Test
    public void crashLoggerAppendsTruncatesAndRejoinsLines() throws Exception {
        CrashLogger logger = new CrashLogger(app);
        String file = logger.logDir + "cqgamecenter.crash";
        // Deleted first, so that crash text from other tests does not count.
        new File(file).delete();
        logger.logCrash("a\nb");
        logger.logCrash("\nc");
        // Entries are stored joined by CRLF, and the second entry's leading newline adds no empty
        // line.
        assertEquals("a\r\nb\r\nc", logger.readFile(file, ""));
        logger.logCrash("");
        assertEquals("", logger.readFile(file, "UTF-8"));
        // A blank path reads as null, and writing null content returns false.
        assertNull(logger.readFile(" ", ""));
        assertFalse(logger.writeFile(file, null, true));
    }

    @Test
    public void permissionRequestResumesWhereTheLastStopped() throws Exception {
        PermissionHelper.requestPermissions(host);
        assertEquals(2, shadowOf(host).getLastRequestedPermission().requestedPermissions.length);
        Object asked = shadowOf(host).getLastRequestedPermission();
        plugin.initActivity(host);
        // Init asks nothing new: the latest permission request is still the one made above.
        assertSame(asked, shadowOf(host).getLastRequestedPermission());
        awaitInit();
    }

    @Test
    public void payRejectsIncompleteOrders() throws Exception {
        try {
            plugin.pay(new JSONObject().put("extend", "e").put("amount", "6"));
            fail();
        } catch (JSONException expected) {
        }
        try {
            plugin.pay(new JSONObject().put("extend", "e").put("amount", "six"));
            fail();
        } catch (NumberFormatException expected) {
        }
        assertFalse(plugin.getLoginData().has("uid"));
    }

    @Test
    public void pendingNativeResultIsAPayError() {
        List<String> errors = new ArrayList<>();
        SdkManager.Holder.INSTANCE.payCallback = new OnPayCallback() {
            @Override
            public void onPaySuccess(String orderId, String amount) {
                errors.add("paid");
            }

            @Override
            public void onPayError(int code, String msg) {
                errors.add(code + msg);
            }
        };
        AlipayImpl.PayResult result = new AlipayImpl.PayResult("resultStatus={8000};memo={处理中};result={}");
        assertEquals("8000", result.resultStatus);
        assertEquals("处理中", result.memo);
        new AlipayImpl.PayAsyncTask(host, 6f, new PayResultListener(null)).onPostExecute("resultStatus={8000};memo={};result={}");
        // Status 8000 with an empty memo reaches onPayError as code -1 with an empty message,
        // because code and message are concatenated in the list.
        assertEquals("-1", errors.get(0));
    }
}
