/*
 * Sets up each Robolectric test with a fresh host Activity, CQWPlugin and CQWPluginActivity, while
 * one test server lives for the whole run and receives SDK requests through ApiConfig.baseUrl.
 * Static SDK state and the channel host's shared result lists are reset before every test, since
 * they would otherwise carry over. Tests poll with await, which idles the main looper between
 * checks so that callbacks posted there run. Helpers open the login screen, find views by resource
 * name, type into them and log in through the account tab.
 */
package com.privovo.cqsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import app.SdkConfig;
import app.api.sign.ApiConfig;
import app.common.AccountStore;
import app.common.SdkUtils;
import app.device.PermissionHelper;
import com.blankj.utilcode.util.Utils;
import com.jiuwan.sdk.manager.ChannelSdkManager;
import com.jiuwan.sdk.wrapper.ChannelListenerContainer;
import com.jw.sdk.cqw.CQWPlugin;
import com.jw.sdk.cqw.CQWPluginActivity;
import com.privovo.cqsdk.ui.activity.MasterActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sdkserver.ApiServerStub;

/** A host Activity with the plug-in, against one API server stand-in for the whole run. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Static, so the first test creates the server and every later test reuses it, along with its
     * accounts, codes and records. It checks requests against the key it was built with.
     */
    protected static ApiServerStub server;
    protected Application app;
    protected Activity host;
    protected CQWPlugin plugin;
    protected CQWPluginActivity pluginActivity;
    /**
     * Both lists belong to singletons, so they outlive a test and are cleared in setUpHost.
     */
    protected final List<String> reports = ChannelSdkManager.getInstance().reports;
    protected final List<Integer> results = ChannelListenerContainer.getInstance().results;

    @Before
    public void setUpHost() throws Exception {
        if (server == null) {
            server = new ApiServerStub(ApiConfig.sdkKey);
            ApiConfig.baseUrl = server.start();
        }
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        // Clears static state left by an earlier test: the account store, the login flag and the
        // permission group position.
        AccountStore.instance = null;
        SdkConfig.loggedIn = false;
        PermissionHelper.groupIndex = 0;
        reports.clear();
        results.clear();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new CQWPlugin();
        pluginActivity = new CQWPluginActivity(host);
    }

    /** Idles the main looper until the condition holds, as replies arrive from the server. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before any sleep, so one that already holds returns at once
        // without idling. After ten seconds, the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Once the server has served the request, lets its reply land while the SDK holds another key, so that its uinfo cannot be read. */
    protected static void replyUnderAnotherKey(BooleanSupplier served, BooleanSupplier landed) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // This wait neither idles the looper nor fails on timeout; it only holds back the key
        // switch until the request has been served.
        while (!served.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        String key = ApiConfig.sdkKey;
        ApiConfig.sdkKey = "another key";
        try {
            await(landed);
        } finally {
            // Restored in finally, so that later tests run with the key the server was built with.
            ApiConfig.sdkKey = key;
        }
    }

    protected boolean isInit() throws Exception {
        // isInit is a private field of CQWPlugin, so it is read from this test's plugin by
        // reflection.
        java.lang.reflect.Field field = CQWPlugin.class.getDeclaredField("isInit");
        field.setAccessible(true);
        return field.getBoolean(plugin);
    }

    protected void awaitInit() throws Exception {
        await(() -> {
            try {
                return isInit();
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so reflection failures are
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        });
    }

    protected void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Init with the permissions granted, as after a player's earlier grant. */
    protected void initPlugin() throws Exception {
        grantPermissions();
        plugin.initActivity(host);
        awaitInit();
    }

    protected <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Takes the next activity started from the given one, fails unless it has the expected
        // class, and runs it through setup.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected MasterActivity openLogin() throws Exception {
        // Init runs at most once per test, so openLogin can be called again after a login.
        if (!isInit()) {
            initPlugin();
        }
        plugin.login(host);
        return started(host, MasterActivity.class);
    }

    protected static View view(Activity activity, String name) {
        return activity.findViewById(SdkUtils.getViewId(activity, name));
    }

    protected static View view(Fragment fragment, String name) {
        return fragment.getView().findViewById(SdkUtils.getViewId(fragment.getContext(), name));
    }

    protected static void type(View field, String text) {
        ((TextView) field).setText(text);
    }

    /** Logs in on the account tab with the given name and password. */
    protected MasterActivity accountLogin(String name, String password) throws Exception {
        MasterActivity screen = openLogin();
        Fragment tab = screen.fragments.get(0);
        type(view(tab, "sdk_et_account"), name);
        type(view(tab, "sdk_et_password"), password);
        view(tab, "sdk_btn_login").performClick();
        return screen;
    }

    protected void loginAs(String name, String password) throws Exception {
        // The account is added only when the server lacks that name, so a call with another
        // password leaves the stored one unchanged.
        if (!server.accounts.containsKey(name)) {
            server.addAccount(name, password);
        }
        int before = reports.size();
        accountLogin(name, password);
        await(() -> reports.size() > before);
        // The newest report is checked rather than the first, since earlier logins in the same
        // test may already have reported.
        assertEquals("login 1 login success", reports.get(reports.size() - 1));
    }
}
