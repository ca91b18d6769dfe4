/*
 * Builds the ApiService once, lazily, through the Holder class. It also offers helpers that copy
 * the shared base fields into a sorted map and add the call's own fields.
 */
package app.api.sign;

import android.os.Handler;
import android.os.Looper;

import com.privovo.cqsdk.model.reqbase.CqBaseInfoMap;

import java.util.TreeMap;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The API service at ApiConfig.baseUrl; its replies arrive on the main thread. */
public class RequestManager {
    public static class Holder {
        /**
         * Created on first access to Holder, so ApiConfig.baseUrl is read at that moment and later
         * changes to it have no effect.
         */
        public static final RequestManager INSTANCE = new RequestManager();
    }

    public final ApiService apiService;

    public RequestManager() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit requires the base URL to end with a slash, and the relative paths in ApiService
        // resolve against it.
        apiService = new Retrofit.Builder()
                .baseUrl(ApiConfig.baseUrl)
                .client(new OkHttpClient.Builder().addInterceptor(new SignInterceptor()).build())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(ApiService.class);
    }

    public Call<ApiCallback.Reply<Object>> quickLogin(String token, String type) {
        // Copying keeps the added fields out of the shared base map.
        TreeMap<String, Object> map = new TreeMap<>(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
        map.put("access_token", token);
        map.put("type", type);
        // Returns the Call unstarted; the caller must enqueue or execute it.
        return apiService.quickLogin(map);
    }

    public Call<ApiCallback.Reply<Object>> sendCode(String phone, String type) {
        TreeMap<String, Object> map = new TreeMap<>(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
        map.put("mobile", phone);
        map.put("type", type);
        return apiService.sendCode(map);
    }
}
