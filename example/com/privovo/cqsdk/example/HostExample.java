/*
 * Drives one full start under Robolectric: it points the SDK at a local API server, builds
 * HostActivity, grants whatever permissions the activity asked for, waits for the server to record
 * a device, then calls login and prints either the login screen's tabs or what ChannelSdkManager
 * received. Network replies are posted to the main looper, which Robolectric only runs when idled,
 * so the test idles it by hand.
 */
package com.privovo.cqsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.jiuwan.sdk.manager.ChannelSdkManager;
import com.privovo.cqsdk.ui.activity.MasterActivity;

import app.api.sign.ApiConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import sdkserver.ApiServerStub;

import java.util.Arrays;

/**
 * Runs the host under Robolectric against the API server stand-in on 127.0.0.1, answers the SDK's
 * permission request as a player would, and prints what the host sees. Start: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        ApiServerStub server = new ApiServerStub(ApiConfig.sdkKey);
        // The base URL must be set before anything first touches RequestManager.Holder, whose
        // constructor reads it once.
        ApiConfig.baseUrl = server.start();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();

        // setup() has already run onCreate through onResume, so this is the last permission
        // request the activity made during that start.
        String[] asked = shadowOf(host).getLastRequestedPermission().requestedPermissions;
        System.out.println("[host] the SDK asks for " + Arrays.toString(asked) + "; the player grants them");
        // Granting at the application level makes later permission checks pass; the result is then
        // also delivered through the activity callback.
        shadowOf(host.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        host.onRequestPermissionsResult(1101, asked, granted);

        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms, for at most 10 s, until the server has recorded a device.
        while (server.devices.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // About half a second of idling lets callbacks posted to the main looper, such as the
        // Retrofit replies from RequestManager, run before login.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        host.login();

        Intent opened = shadowOf(host).getNextStartedActivity();
        // opened is null when login started no activity.
        if (opened != null && opened.getComponent().getClassName().equals(MasterActivity.class.getName())) {
            MasterActivity screen = Robolectric.buildActivity(MasterActivity.class, opened).setup().get();
            System.out.println("[host] the login screen opened with its tabs " + screen.tabTitles);
        } else {
            System.out.println("[host] ChannelSdkManager received " + ChannelSdkManager.getInstance().reports);
        }
        server.stop();
    }
}
