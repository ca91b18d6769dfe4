package app.core;

/** Reports a finished init to the game's init callback. */
public class ResultRunnable implements Runnable {
    public final SdkManager manager;
    public final int code;
    public final String msg;

    public ResultRunnable(SdkManager manager, int code, String msg) {
        this.manager = manager;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        manager.initCallback.initSuccess(code, msg);
    }
}
