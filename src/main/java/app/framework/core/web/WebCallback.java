package app.framework.core.web;

/** What the web page reports through JsBridge. */
public interface WebCallback {
    void onEvent(String event, String param1, String param2, String param3);

    void onEvent(String event);

    void onOpen(String uid);

    void onClose(String response);

    void onError(String error);
}
