/*
 * Tests SDK start-up against the test server: init activates the device, a wrong SDK key makes
 * init fail with code 401, and login before init is refused while init is run again. Login success
 * is checked as the host starting MasterActivity.
 */
package com.privovo.cqsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import app.SdkConfig;
import app.api.sign.ApiConfig;
import app.common.SdkUtils;
import app.device.DeviceIdHelper;
import com.privovo.cqsdk.api.YiQiYouSDK;
import com.privovo.cqsdk.callback.OnInitSDKCallback;
import com.privovo.cqsdk.ui.activity.MasterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class InitTest extends SdkTestBase {

    @Test
    public void initActivatesTheDeviceThenLoginOpensTheLoginScreen() throws Exception {
        // Entries are read from the index the list had before init, so entries already there do
        // not matter.
        int before = server.devices.size();
        initPlugin();
        Map<String, String> device = server.devices.get(before);
        // The device id goes to the server encoded with SdkUtils.encode, not raw.
        assertEquals(SdkUtils.encode(DeviceIdHelper.getDeviceId(app)), device.get("device_id"));
        assertEquals("1001", device.get("gid"));
        assertEquals("android", device.get("client"));
        plugin.login(host);
        started(host, MasterActivity.class);
    }

    @Test
    public void refusedActivationReportsInitFailed() throws Exception {
        List<Integer> failures = new ArrayList<>();
        grantPermissions();
        // The key is a global static, so finally puts SdkConfig's value back for the tests that
        // follow.
        ApiConfig.sdkKey = "not-the-key";
        try {
            YiQiYouSDK.getInstance().initSDK(host, new OnInitSDKCallback() {
                @Override
                public void initSuccess(int code, String msg) {
                    // Both callbacks record the code, so await ends whichever is called, and the
                    // code then tells them apart.
                    failures.add(code);
                }

                @Override
                public void initFailed(int code, String msg) {
                    failures.add(code);
                }
            });
            await(() -> !failures.isEmpty());
        } finally {
            ApiConfig.sdkKey = SdkConfig.sdkKey;
        }
        assertEquals(401, (int) failures.get(0));
    }

    @Test
    public void loginBeforeInitReportsFailureAndInitsAgain() throws Exception {
        grantPermissions();
        plugin.login(host);
        assertEquals("login 2 login failed", reports.get(0));
        assertNull(shadowOf(host).getNextStartedActivity());
        awaitInit();
        plugin.login(host);
        started(host, MasterActivity.class);
    }
}
