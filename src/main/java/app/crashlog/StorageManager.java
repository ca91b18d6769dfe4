/*
 * Bundles the SDK's private preferences file and crash logger into one lazily created instance.
 */
package app.crashlog;

import android.content.Context;
import android.content.SharedPreferences;

import app.framework.core.util.ContextProvider;

/** The SDK's stored state: its preferences and its crash log. */
public class StorageManager {
    public static class Holder {
        /**
         * Built on first access with the application context, which YiQiYouSDK.initSDK registers
         * with Utils before it installs the crash handler that uses this.
         */
        public static final StorageManager INSTANCE = new StorageManager(ContextProvider.get());
    }

    public static class PrefsStore {
        public final SharedPreferences preferences;

        public PrefsStore(Context context) {
            preferences = context.getSharedPreferences("cq_sdk", Context.MODE_PRIVATE);
        }
    }

    public final PrefsStore prefsStore;
    public final CrashLogger crashLogger;

    public StorageManager(Context context) {
        prefsStore = new PrefsStore(context);
        crashLogger = new CrashLogger(context);
    }

    public void saveOaid(String oaid) {
        // commit writes synchronously; its result is ignored.
        prefsStore.preferences.edit().putString("pref_device_oaid", oaid).commit();
    }
}
