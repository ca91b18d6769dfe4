/*
 * Declares the SDK's endpoints as Retrofit form posts relative to the base URL. Each takes a field
 * map and returns an unstarted Call whose reply type tells Gson how to read data. RequestManager
 * builds the implementation, and callers enqueue the calls.
 */
package app.api.sign;

import com.privovo.cqsdk.model.pay.FinalPayPageResultBean;
import com.privovo.cqsdk.model.pay.PayResultBean;
import com.privovo.cqsdk.model.pay.PreOrderResult;
import com.privovo.cqsdk.model.resbase.RegRespon;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The SDK's HTTP API. Every call posts a form, which SignInterceptor signs. */
public interface ApiService {
    @FormUrlEncoded
    @POST("api/v1/device/activate")
    Call<ApiCallback.Reply<Object>> activateDevice(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/v1/error/report")
    Call<ApiCallback.Reply<Object>> reportError(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/v1/user/login")
    Call<ApiCallback.Reply<RegRespon>> login(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/v1/user/token_login")
    Call<ApiCallback.Reply<RegRespon>> tokenLogin(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/v1/user/register")
    Call<ApiCallback.Reply<RegRespon>> register(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/v1/user/phone_login")
    Call<ApiCallback.Reply<RegRespon>> phoneLogin(@FieldMap Map<String, Object> map);

    /**
     * RequestManager.quickLogin and sendCode build the maps for this endpoint and the next one.
     */
    @FormUrlEncoded
    @POST("api/v1/user/quick_login")
    Call<ApiCallback.Reply<Object>> quickLogin(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/v1/sms/send")
    Call<ApiCallback.Reply<Object>> sendCode(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/v1/user/find_password")
    Call<ApiCallback.Reply<Object>> findPassword(@FieldMap Map<String, Object> map);

    /**
     * YiQiYouSDK.pay sends this and opens NewPayActivity with the result.
     */
    @FormUrlEncoded
    @POST("api/v1/pay/pre_order")
    Call<ApiCallback.Reply<PreOrderResult>> preOrder(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/v1/pay/page_result")
    Call<ApiCallback.Reply<FinalPayPageResultBean>> payPageResult(@FieldMap Map<String, Object> map);

    /**
     * PayManager.checkOrder treats status 1 in the result as paid.
     */
    @FormUrlEncoded
    @POST("api/v1/pay/check_order")
    Call<ApiCallback.Reply<PayResultBean>> checkOrder(@FieldMap Map<String, Object> map);

    /**
     * YiQiYouSDK.uploadRoleInfo ignores the reply.
     */
    @FormUrlEncoded
    @POST("api/v1/role/upload")
    Call<ApiCallback.Reply<Object>> uploadRole(@FieldMap Map<String, Object> map);
}
