package app.core;

import app.api.sign.ApiCallback;
import app.crashlog.StorageManager;

/** Clears the crash log once the server has taken the report. */
public class ReportCallback extends ApiCallback<Object> {
    @Override
    public void onSuccess(Object o, String msg) {
        StorageManager.Holder.INSTANCE.crashLogger.logCrash("");
    }

    @Override
    public void onFailure(int code, String msg) {
    }
}
