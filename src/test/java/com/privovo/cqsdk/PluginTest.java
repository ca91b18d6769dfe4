/*
 * Exercises the plug-in entry points that the channel host calls apart from login: role upload,
 * forwarded activity callbacks, the ext maps, the web page activity, crash logging and the online
 * log service. Each test checks its effect on the shared test server's records or on Robolectric's
 * shadows of the host activity and application.
 */
package com.privovo.cqsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;

import app.crashlog.StorageManager;
import app.framework.core.js.JsBridge;
import app.framework.core.manager.pay.PayManager;
import com.jiuwan.sdk.config.Configurationer;
import com.jw.sdk.cqw.CQWPlugin;
import com.privovo.cqsdk.pay.alipay.AlipayImpl;
import com.privovo.cqsdk.service.CqOnlineLogService;
import com.privovo.cqsdk.ui.activity.CqMasWebActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PluginTest extends SdkTestBase {

    @Test
    public void uploadRoleSendsKnownTypesOnly() throws Exception {
        loginAs("roleplayer", "rolesecret");
        int before = server.roles.size();
        Map<String, Object> role = new HashMap<>();
        role.put("type", "levelup");
        role.put("level", "5");
        role.put("role_id", "r9");
        plugin.uploadRole(role);
        role.put("type", "create");
        plugin.uploadRole(role);
        // Only the create call is expected to reach the server, as type roleCreate with level sent
        // as role_level. The final count checks that the levelup call added nothing.
        await(() -> server.roles.size() > before);
        Map<String, String> sent = server.roles.get(before);
        assertEquals("roleCreate", sent.get("type"));
        assertEquals("5", sent.get("role_level"));
        assertEquals("r9", sent.get("role_id"));
        assertEquals(before + 1, server.roles.size());
    }

    @Test
    public void pluginActivityForwardsPermissionResultsAndDestroy() throws Exception {
        plugin.initActivity(host);
        String[] asked = shadowOf(host).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        int before = server.devices.size();
        pluginActivity.onResume();
        pluginActivity.onPause();
        // Nothing was granted, so init asked for two permissions. The answer, one granted and one
        // denied, is forwarded through the plug-in activity, and init must then complete and
        // activate the device exactly once.
        pluginActivity.onRequestPermissionsResult(1101, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        awaitInit();
        assertEquals(before + 1, server.devices.size());

        // A pending Alipay task is put in place so that onDestroy can be seen to clear it.
        PayManager.instance.payImpl = new AlipayImpl();
        AlipayImpl.asyncTask = new AlipayImpl.PayAsyncTask(host, 1f, null);
        pluginActivity.onDestroy();
        assertNull(AlipayImpl.asyncTask);
    }

    @Test
    public void extsCarryTheChannelSdkVersion() throws Exception {
        assertFalse(plugin.getLoginExt().containsKey("channel_sdk_version"));
        // The channel configuration is one static object for the whole run, so the value is
        // removed in finally to keep it out of other tests.
        Configurationer.getChannelConf().values.put("channel_sdk_version", "3.2");
        try {
            assertEquals("3.2", plugin.getLoginExt().get("channel_sdk_version"));
            assertEquals("3.2", plugin.getPayExt().get("channel_sdk_version"));
        } finally {
            Configurationer.getChannelConf().values.remove("channel_sdk_version");
        }
    }

    private CqMasWebActivity webPage() {
        Intent intent = new Intent(app, CqMasWebActivity.class).setAction("com.privovo.cqsdk.otpay")
                .putExtra("url", "http://127.0.0.1/pay/h5?order_no=1");
        return Robolectric.buildActivity(CqMasWebActivity.class, intent).setup().get();
    }

    @Test
    public void webPageLoadsTheUrlKeepsBarsHiddenAndClosesFromScript() {
        CqMasWebActivity page = webPage();
        assertEquals("http://127.0.0.1/pay/h5?order_no=1", shadowOf(page.webView).getLastLoadedUrl());
        View decor = page.getWindow().getDecorView();
        // Clearing every system UI flag and dispatching the change must make the page set
        // fullscreen again.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        // The script bridge is registered under an empty name. The main looper is idled after
        // close before finishing is checked.
        JsBridge bridge = (JsBridge) shadowOf(page.webView).getJavascriptInterface("");
        assertEquals(page, bridge.host);
        bridge.close("done");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());

        CqMasWebActivity other = webPage();
        // A fresh page must also finish on a touch-down at (5000, 5000).
        other.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5000, 5000, 0));
        assertTrue(other.isFinishing());
    }

    @Test
    public void crashIsLoggedReportedOnActivationAndCleared() throws Exception {
        initPlugin();
        // After init, the default uncaught-exception handler must write the message into the crash
        // file in the logger's directory.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom-crash"));
        String logFile = StorageManager.Holder.INSTANCE.crashLogger.logDir + "cqgamecenter.crash";
        assertTrue(StorageManager.Holder.INSTANCE.crashLogger.readFile(logFile, "UTF-8").contains("boom-crash"));

        // Activity init on a second plug-in must send the logged crash to the server and then
        // empty the file.
        new CQWPlugin().initActivity(host);
        await(() -> !server.crashReports.isEmpty() && server.crashReports.get(server.crashReports.size() - 1).contains("boom-crash"));
        await(() -> StorageManager.Holder.INSTANCE.crashLogger.readFile(logFile, "UTF-8").isEmpty());
    }

    @Test
    public void initStartsTheOnlineLogService() throws Exception {
        initPlugin();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CqOnlineLogService.class.getName(), started.getComponent().getClassName());
        // Two start commands still give a log count of one, and the log thread must have been
        // started.
        CqOnlineLogService service = Robolectric.buildService(CqOnlineLogService.class, started).create().startCommand(0, 1).startCommand(0, 2).get();
        assertEquals(1, service.logCount);
        assertFalse(service.logThread.getState() == Thread.State.NEW);
        // A later start with a null intent must not throw.
        service.onStartCommand(null, 0, 3);
    }
}
