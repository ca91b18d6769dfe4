/*
 * Holds shared API settings; the static block copies the SDK key from SdkConfig and fixes the
 * version string.
 */
package app.api.sign;

import app.SdkConfig;

public class ApiConfig {
    public static String baseUrl = "https://api.sdk.example/";

    public static String sdkKey;
    public static String sdkVersion;

    static {
        sdkKey = SdkConfig.sdkKey;
        sdkVersion = "1.0.1";
    }
}
