/*
 * Walks a fixed list of permission groups, asks Android for the permissions not yet granted, and
 * then sends a device-activation request whose outcome goes to SdkManager. requestPermissions
 * either starts a runtime request, whose answer onPermissionResult handles, or calls
 * activateDevice directly when nothing needs asking or the OS predates runtime permissions. The
 * cursor fields groupIndex and itemIndex are static, so they carry over between calls. After
 * activation succeeds, activateDevice also uploads a saved crash log if one exists.
 */
package app.device;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import app.api.sign.ApiCallback;
import app.api.sign.ApiConfig;
import app.api.sign.RequestManager;
import app.core.ReportCallback;
import app.core.ResultRunnable;
import app.core.SdkManager;
import app.crashlog.CrashLogger;
import app.crashlog.StorageManager;
import com.privovo.cqsdk.model.reqbase.CqBaseInfoMap;
import com.privovo.cqsdk.model.reqbase.DeviceInfoMap;

import java.util.ArrayList;
import java.util.TreeMap;

public class PermissionHelper {
    public static ArrayList<String[]> permissionGroups = new ArrayList<>();
    /**
     * Cursor into permissionGroups, advanced as each permission is visited so that a later call
     * starts after what was already checked.
     */
    public static int groupIndex = 0;
    public static int itemIndex = 0;
    /**
     * Tags the runtime request; onPermissionResult ignores results that carry any other code.
     */
    public static int requestCode = 1101;

    public static boolean initialized = false;
    public static String tag = "Cq_SDK";

    static {
        // Group order here is the order in which permissions are checked and requested.
        permissionGroups.add(PermissionGroups.basic);
        permissionGroups.add(PermissionGroups.extra);

        initialized = true;
    }

    public static void requestPermissions(Activity activity) {
        // Before Android 6.0, permissions are granted at install, so activation runs without
        // asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            activateDevice();
            return;
        }

        ArrayList<String> permissionList = new ArrayList<>();

        // Resume from the group and item reached by the previous call
        for (int i = groupIndex; i < permissionGroups.size(); i++) {
            String[] groups = permissionGroups.get(i);

            for (int j = itemIndex; j < groups.length; j++) {
                // Example: with groups of 2 and 3 items, a first call visits all five and ends at
                // groupIndex 2, itemIndex 0. Later calls then visit nothing and go straight to
                // activateDevice.
                itemIndex++;
                if (itemIndex >= groups.length) {
                    groupIndex++;
                    itemIndex = 0;
                }

                boolean allowed = ContextCompat.checkSelfPermission(activity, groups[j]) == PackageManager.PERMISSION_GRANTED;

                if (!allowed) {
                    permissionList.add(groups[j]);
                }
            }
        }

        String[] permissionsArray = new String[permissionList.size()];

        for (int i = 0; i < permissionList.size(); i++) {
            permissionsArray[i] = permissionList.get(i);
        }

        // When a request is made, activation waits for onPermissionResult; otherwise it runs now.
        if (permissionsArray.length > 0) {
            ActivityCompat.requestPermissions(activity, permissionsArray, requestCode);
        } else {
            activateDevice();
        }
    }

    public static void onPermissionResult(int requestCode, int[] grantResults) {
        if (requestCode == PermissionHelper.requestCode) {
            if (grantResults.length > 0) {
                int firstResult = grantResults[0];
            }
            // Activation runs whatever the user chose; the grant results do not change the flow.
            activateDevice();
        }
    }

    public static void activateDevice() {
        // Sends device info to the activation endpoint asynchronously. Success is posted to
        // SdkManager's handler with code 200, and failure goes to initFailure.
        RequestManager.Holder.INSTANCE.apiService.activateDevice(DeviceInfoMap.getInstance().getDeviceInfoMap()).enqueue(new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object o, String msg) {
                String log = "============设备激活ss========" + o.toString();

                CrashLogger crashLogger = StorageManager.Holder.INSTANCE.crashLogger;
                String crashString = null;
                try {
                    // A missing or unreadable crash file leaves crashString null, so nothing is
                    // reported.
                    crashString = crashLogger.readFile(crashLogger.logDir + "cqgamecenter.crash", "UTF-8");
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(crashString)) {
                    TreeMap map = new TreeMap<>();
                    map.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
                    map.put("error_msg", crashString);
                    // run_id is the current Unix time in seconds.
                    map.put("run_id", "" + System.currentTimeMillis() / 1000L);
                    map.put("sdk_ver", ApiConfig.sdkVersion);
                    map.put("action", "activity");
                    RequestManager.Holder.INSTANCE.apiService.reportError(map).enqueue(new ReportCallback());
                }
                SdkManager sdkManager = SdkManager.Holder.INSTANCE;
                ResultRunnable resultRunnable = new ResultRunnable(sdkManager, 200, "初始化成功");
                sdkManager.handler.post(resultRunnable);
            }

            @Override
            public void onFailure(int code, String msg) {
                SdkManager.Holder.INSTANCE.initFailure(code, "初始化失败");
            }
        });
    }
}
