package app;

/** The SDK's settings: the key shared with the API server, the fallback device id, the login state and the agreement text. */
public class SdkConfig {
    public static String sdkKey = "cq7d41e09b5a2f68";
    public static String defaultId = "";
    public static boolean loggedIn = false;
    public static String protocolHtml;
}
