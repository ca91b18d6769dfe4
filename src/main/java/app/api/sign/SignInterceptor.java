/*
 * An OkHttp interceptor that adds fixed SDK headers to every outgoing request and, for POST
 * requests with a form body, rebuilds the form with an extra sign field. intercept copies the
 * original headers and adds the SDK headers. For a FormBody it copies the fields into a TreeMap so
 * they are sorted by name, passes that map to signParams, and rebuilds the body from the returned
 * map. signParams reads the SDK key from ApiConfig, so that value must be set before requests are
 * sent.
 */
package app.api.sign;

import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import app.common.SdkUtils;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {
    // Joins the sorted params as key=value pairs, appends the SDK key and stores the resulting sign under "sign".
    public static Map signParams(String method, TreeMap paramsMap) {
        StringBuilder signBuff = new StringBuilder();
        StringBuilder getParam = new StringBuilder();
        // TreeMap iterates in ascending key order, so the sign input does not depend on form field
        // order: fields b=2 and a=1 give "a=1&b=2&" followed by the key.
        for (Iterator it = paramsMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            getParam.append((String) entry.getKey());
            getParam.append("=");
            // A null value is written as an empty string, giving "a=&".
            getParam.append(entry.getValue() == null ? "" : (String) entry.getValue());
            getParam.append("&");
        }
        String joinedParams = getParam.toString();
        // The trailing ampersand is dropped and then added back before the key, so an empty map
        // signs just "&" plus the key.
        if (joinedParams.endsWith("&"))
            joinedParams = joinedParams.substring(0, joinedParams.length() - 1);
        signBuff.append(joinedParams).append("&");

        signBuff.append(ApiConfig.sdkKey);
        LogUtils.e("sign before", signBuff.toString());
        String sign = SdkUtils.sign(signBuff.toString());
        // The caller's map is changed and returned; a field already named "sign" is part of the
        // signed text and is then replaced.
        paramsMap.put("sign", sign);
        return paramsMap;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder();

        //添加头信息
        Headers headers = original.headers();
        Headers.Builder headersBuilder = headers.newBuilder();

        Map headerMap = new HashMap();
        // Headers.Builder.add appends, so a header with the same name already on the request is
        // kept alongside the new one.
        headerMap.put("CQ-HCZ", "zh-cn");
        headerMap.put("CQ-SDK-Key", ApiConfig.sdkKey);
        headerMap.put("CQ-SDK-Type", "cqandsdk");
        headerMap.put("CQ-SDK-Version", ApiConfig.sdkVersion);
        if (!headerMap.isEmpty()) {
            Iterator iterator = headerMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                headersBuilder.add((String) entry.getKey(), entry.getValue() == null ? "" : (String) entry.getValue());
            }
            requestBuilder.headers(headersBuilder.build());
        }
        String method = original.method();
        if ("POST".equals(method)) {
            RequestBody requestBody = original.body();
            if (requestBody instanceof FormBody) {
                FormBody formBody = (FormBody) requestBody;
                // A repeated form field name keeps only its last value, because put replaces
                // earlier entries.
                TreeMap<String, String> paramsMap = new TreeMap();
                int count = formBody.size();
                for (int i = 0; i < count; i++) {
                    paramsMap.put(formBody.name(i), formBody.value(i));
                }
                Map newFormBodyMap = signParams("POST", paramsMap);
                if (newFormBodyMap != null) {
                    FormBody.Builder newBuilder = new FormBody.Builder();
                    Iterator iterator = newFormBodyMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        newBuilder.add((String) entry.getKey(), entry.getValue() == null ? "" : (String) entry.getValue());
                    }
                    // The new body lists the fields in sorted order, with sign placed at its
                    // sorted position among them.
                    requestBuilder.method(original.method(), newBuilder.build());
                }
            } else if (requestBody instanceof MultipartBody) {
                requestBody = (MultipartBody) requestBody;
            }
        }
        // Non-POST requests and POST requests without a form body are sent unchanged apart from
        // the added headers.
        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
