package app.framework.core.util;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/** The application context, as YiQiYouSDK.initSDK hands it to Utils. */
public class ContextProvider {
    public static Context get() {
        return Utils.getApp();
    }
}
