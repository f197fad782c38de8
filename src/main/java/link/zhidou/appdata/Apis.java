/*
 * Declares the app's HTTP endpoints as a Retrofit service interface, where each method binds one
 * request (verb, path, query values, form fields or body, headers) to a typed reply, and Retrofit
 * supplies the implementation. The calls cover account login and registration, device sign-in and
 * speech or call tokens, orders and subscriptions, call and chat rooms, usage logs, and recording
 * transcription with summary templates. Device-scoped calls carry deviceId or appId together with
 * salt and sign, pre-login calls add a doNotNeedToken header, and a few Observable calls take
 * Authorization and appId headers as arguments. The return type decides how a call runs: Call for
 * execute() or enqueue(), Single or Observable through the RxJava 2 adapter, and ResponseBody for
 * an unparsed reply. Several names are overloaded over different paths, so the argument types pick
 * the endpoint.
 */
package link.zhidou.appdata;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Date;
import java.util.List;

import link.zhidou.appdata.bean.AccessTokenResp;
import link.zhidou.appdata.bean.Bill;
import link.zhidou.appdata.bean.BindDeviceResp;
import link.zhidou.appdata.bean.CallJoinBean;
import link.zhidou.appdata.bean.CallRoomInfo;
import link.zhidou.appdata.bean.ChatInfoResp;
import link.zhidou.appdata.bean.ChatShareResp;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.DogTokenResp;
import link.zhidou.appdata.bean.ForgetPasswordResp;
import link.zhidou.appdata.bean.GetPackageResp;
import link.zhidou.appdata.bean.GetPackageResp2;
import link.zhidou.appdata.bean.GetVerifyResp;
import link.zhidou.appdata.bean.LoginConfig;
import link.zhidou.appdata.bean.LoginDeviceResp;
import link.zhidou.appdata.bean.LogoutDeviceResp;
import link.zhidou.appdata.bean.LogoutResp;
import link.zhidou.appdata.bean.OfflinePacksResp;
import link.zhidou.appdata.bean.Overview;
import link.zhidou.appdata.bean.PaginationQueryLogsBean;
import link.zhidou.appdata.bean.PaginationQueryLogsBean2;
import link.zhidou.appdata.bean.PayWebViewResponseModel;
import link.zhidou.appdata.bean.PaypalNonceFeedback;
import link.zhidou.appdata.bean.PlaceAnOrderResp;
import link.zhidou.appdata.bean.PurchasablePacks;
import link.zhidou.appdata.bean.RechargeRecordsResp;
import link.zhidou.appdata.bean.ShareBean;
import link.zhidou.appdata.bean.SubscriptionsResp;
import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.appdata.bean.UnregisterResp;
import link.zhidou.appdata.bean.UploadTokenResp;
import link.zhidou.appdata.bean.UserPacks;
import link.zhidou.appdata.bean.convert.ConvertDetailsBean;
import link.zhidou.appdata.bean.convert.ConvertStatusBean;
import link.zhidou.appdata.bean.convert.FileOnlineInfoBean;
import link.zhidou.appdata.bean.convert.SttConvertResultBean;
import link.zhidou.appdata.bean.convert.SttConvertUseRecordBean;
import link.zhidou.appdata.bean.convert.TemplateBean;
import link.zhidou.appdata.bean.convert.TemplateDetailsBean;
import link.zhidou.appdata.bean.convert.UploadTokenBean;

import retrofit2.Call;
import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okhttp3.FormBody;

/**
 * Paths that start with a slash resolve against the host root of the base URL, so any path segment
 * in the base URL is dropped for those methods.
 */
public interface Apis {

    /**
     * Returns a plain Call rather than a Single, so the caller chooses between execute() on the
     * current thread and enqueue(); the long timestamp is sent as its decimal digits.
     */
    @GET("/cloud-user/system/auth/rt/tokens")
    Call<AccessTokenResp> rtTokenSync2(@Query("transactionId") String transactionId, @Query("timestamp") long timestamp, @Query("sign") String sign);

    /**
     * Takes the same three query values as deviceTokenSync2 below; only the trailing /free segment
     * of the path separates the two requests.
     */
    @GET("/cloud-user/system/auth/speech/tokens/free")
    Call<AccessTokenResp> deviceTokenFree(@Query("transactionId") String transactionId, @Query("timestamp") long timestamp, @Query("sign") String sign);

    /**
     * Signed GET variant of the speech token, with no device fields; compare deviceToken and
     * deviceTokenSync further down, which post deviceId, salt and sign as a form to a different
     * path.
     */
    @GET("/cloud-user/system/auth/speech/tokens")
    Call<AccessTokenResp> deviceTokenSync2(@Query("transactionId") String transactionId, @Query("timestamp") long timestamp, @Query("sign") String sign);

    /**
     * A POST with no parameters, so Retrofit sends an empty body; nothing in this signature
     * identifies the user.
     */
    @POST("/cloud-user/system/auth/logout")
    Single<LogoutResp> logout();

    /**
     * The reply is parsed straight into the nested LoginConfig.AccountInfo type, not the full
     * LoginConfig that the login calls return.
     */
    @GET("/cloud-user/system/user/get")
    Single<LoginConfig.AccountInfo> loginInfo();

    /**
     * Sends its values as form fields and sets the doNotNeedToken header, as every login,
     * register, reset and code-sending call here does; the Java name userPwd goes out under the
     * field name password.
     */
    @FormUrlEncoded
    @Headers("doNotNeedToken:true")
    @POST("/cloud-user/system/auth/login")
    Single<LoginConfig> loginAccountAndPassword(@Field("loginName") String loginName,
                                                @Field("password") String userPwd,
                                                @Field("appId") String appId);

    /**
     * Logs in with an SMS code obtained through getPhoneVerify; the phone value goes out under the
     * field name mobile.
     */
    @FormUrlEncoded
    @Headers("doNotNeedToken:true")
    @POST("/cloud-user/system/auth/sms-login")
    Single<LoginConfig> loginPhoneVerifyCode(@Field("mobile") String phone,
                                             @Field("code") String verify,
                                             @Field("appId") String appId);

    /**
     * Email twin of the SMS login; same appId field and the same LoginConfig reply.
     */
    @FormUrlEncoded
    @Headers("doNotNeedToken:true")
    @POST("/cloud-user/system/auth/email-login")
    Single<LoginConfig> loginEmailVerifyCode(@Field("email") String email,
                                             @Field("code") String verify,
                                             @Field("appId") String appId);

    /**
     * Parameter names differ from the wire names: nickname is sent as username and userPwd as
     * password, so renaming a Java parameter never changes the request.
     */
    @FormUrlEncoded
    @Headers("doNotNeedToken:true")
    @POST("/cloud-user/system/auth/sms-register")
    Single<LoginConfig> registerPhone(@Field("mobile") String phone,
                                      @Field("code") String verify,
                                      @Field("appId") String appId,
                                      @Field("username") String nickname,
                                      @Field("password") String userPwd);

    /**
     * Unlike registerPhone, this also sends the int scene; an int field is always present in the
     * form, even when it is 0.
     */
    @FormUrlEncoded
    @Headers("doNotNeedToken:true")
    @POST("/cloud-user/system/auth/email-register")
    Single<LoginConfig> registerEmail(@Field("email") String email,
                                      @Field("code") String verify,
                                      @Field("appId") String appId,
                                      @Field("username") String nickname,
                                      @Field("password") String userPwd,
                                      @Field("scene") int scene);

    /**
     * Resets the password with an SMS code; the reply type is ForgetPasswordResp, not LoginConfig.
     */
    @FormUrlEncoded
    @Headers("doNotNeedToken:true")
    @POST("/cloud-user/system/auth/sms-reset-password")
    Single<ForgetPasswordResp> forgetPasswordByPhone(@Field("mobile") String phone,
                                                     @Field("code") String verify,
                                                     @Field("appId") String appId,
                                                     @Field("password") String newPwd);

    /**
     * Email reset takes the extra scene field that the SMS reset does not.
     */
    @FormUrlEncoded
    @Headers("doNotNeedToken:true")
    @POST("/cloud-user/system/auth/email-reset-password")
    Single<ForgetPasswordResp> forgetPasswordByEmail(@Field("email") String email,
                                                     @Field("code") String verify,
                                                     @Field("appId") String appId,
                                                     @Field("password") String newPwd,
                                                     @Field("scene") int scene);

    /**
     * A PUT with a form body and without the doNotNeedToken header, unlike the reset calls above;
     * the reply stays an unparsed ResponseBody, which the caller must read or close.
     */
    @FormUrlEncoded
    @PUT("/cloud-user/system/user/profile/update-password")
    Single<ResponseBody> modifyPassword(@Field("oldPassword") String oldPwd,
                                        @Field("newPassword") String newPwd);

    /**
     * Here timestamp is a String, while the token GETs take a long; both reach the wire as text,
     * so String.valueOf on the same number sends identical digits.
     */
    @FormUrlEncoded
    @Headers("doNotNeedToken:true")
    @POST("/cloud-user/system/auth/social-login-app")
    Single<LoginConfig> loginThirdParty(@Field("type") String type,
                                        @Field("appId") String appId,
                                        @Field("timestamp") String timestamp,
                                        @Field("sign") String sign,
                                        @Field("transactionId") String transactionId,
                                        @Field("token") String token);

    // 获取手机验证码
    @FormUrlEncoded
    @Headers("doNotNeedToken:true")
    @POST("/cloud-user/system/auth/send-sms-code")
    Single<GetVerifyResp> getPhoneVerify(@Field("mobile") String phone,
                                         @Field("scene") int scene);

    // 获取注册邮箱验证码
    @FormUrlEncoded
    @Headers("doNotNeedToken:true")
    @POST("/cloud-user/system/auth/send-email-code")
    Single<GetVerifyResp> getEmailVerify(@Field("email") String email,
                                         @Field("scene") int scene);

    /**
     * Posts only appId and token; no code or password is sent.
     */
    @FormUrlEncoded
    @Headers("doNotNeedToken:true")
    @POST("/cloud-user/system/auth/mobile-login")
    Single<LoginConfig> loginUMengPhoneToken(@Field("appId") String appId,
                                             @Field("token") String token);

    /**
     * This path alone has no leading slash, so Retrofit resolves it against the base URL's path
     * rather than the host root; the two agree only when the base URL ends at the host or at a
     * trailing slash.
     */
    @GET("cloud-user/system/auth/login/list")
    Single<List<LoginDeviceResp>> loginDevices();

    /**
     * The int id goes into the form body as text, e.g. id 42 becomes id=42.
     */
    @FormUrlEncoded
    @POST("/cloud-user/system/auth/login/out/device")
    Single<LogoutDeviceResp> logoutDevices(@Field("id") int id);

    /**
     * A POST whose values all travel in the query string; Retrofit still sends an empty request
     * body.
     */
    @POST("/cloud-device/device/login")
    Single<DeviceLoginResp> deviceLogin(@Query("appId") String appId,
                                        @Query("salt") String salt,
                                        @Query("sign") String sign,
                                        @Query("deviceName") String deviceName,
                                        @Query("type") String type,
                                        @Query("phoneId") String phoneId);

    /**
     * A DELETE with no parameters, so any identity must come from outside this signature.
     */
    @DELETE("/cloud-user/system/user/delete")
    Single<UnregisterResp> unregister();

    /**
     * Same path as subscriptionsAll below, plus a category value; subscriptionsAll omits category
     * from the query altogether.
     */
    @GET("/cloud-user/member/subscription/get")
    Single<SubscriptionsResp2> subscriptions(@Query("category") int category, @Query("type") String type, @Query("phoneId") String phoneId);

    /**
     * The v1 order call is signed with deviceId, salt and sign; the v2 calls below drop all three.
     */
    @FormUrlEncoded
    @POST("/cloud-order/v1/orders")
    Single<PlaceAnOrderResp> placeAnOrder(@Field("deviceId") String deviceId,
                                          @Field("salt") String salt,
                                          @Field("sign") String sign,
                                          @Field("subscriptionId") String subscriptionId,
                                          @Field("payType") int payType,
                                          @Field("description") String description);

    /**
     * Three methods post to /cloud-order/v2/orders and differ only in their fields; this one sends
     * subscriptionId, payType and description.
     */
    @FormUrlEncoded
    @POST("/cloud-order/v2/orders")
    Single<PlaceAnOrderResp> placeAnOrderSubscription(@Field("subscriptionId") String subscriptionId,
                                          @Field("payType") int payType,
                                          @Field("description") String description);

    /**
     * Same v2 path but sends benefitId in place of subscriptionId; a distinct name keeps it from
     * clashing with the subscription overload, which has the same parameter types.
     */
    @FormUrlEncoded
    @POST("/cloud-order/v2/orders")
    Single<PlaceAnOrderResp> placeAnOrderBenefit(@Field("benefitId") String benefitId,
                                          @Field("payType") int payType,
                                          @Field("description") String description);

    /**
     * Overload of placeAnOrderSubscription with an extra String, so calls with four arguments
     * resolve here and add the subscriptionType field.
     */
    @FormUrlEncoded
    @POST("/cloud-order/v2/orders")
    Single<PlaceAnOrderResp> placeAnOrderSubscription(@Field("subscriptionId") String subscriptionId,
                                                      @Field("subscriptionType") String subscriptionType,
                                                      @Field("payType") int payType,
                                                      @Field("description") String description);

    /**
     * Every value rides in the query of an otherwise empty POST; the elapsed-realtime pair travels
     * beside the wall-clock startTime and endTime.
     */
    @POST("/cloud-user/member/subscription/consume")
    Single<ResponseBody> uploadRttLog2(@Query("deviceld") String deviceId,
                                       @Query("transactionId") String transactionId,
                                       @Query("startTime") long startTime,
                                       @Query("endTime") long endTime,
                                       @Query("status") int status,
                                       @Query("startElapsedRealtime") long startElapsedRealtime,
                                       @Query("endElapsedRealtime") long endElapsedRealtime,
                                       @Query("category") int category);

    @POST("/cloud-order/v1/orders")
    Single<PlaceAnOrderResp> placeAnOrderForm(@Body RequestBody body);

    /**
     * Signed v1 query for recharge records; status is a String, so passing null drops it from the
     * query, while the int paging values are always sent.
     */
    @GET("/cloud-order/v1/orders")
    Single<RechargeRecordsResp> rechargeRecords(@Query("deviceId") String deviceId,
                                                @Query("salt") String salt,
                                                @Query("sign") String sign,
                                                @Query("pageIndex") int pageIndex,
                                                @Query("pageSize") int pageSize,
                                                @Query("category") int category,
                                                @Query("status") String status);

    /**
     * Unsigned v2 overload on a different path; called with (int, int, String), it resolves here
     * rather than to the seven-argument v1 form.
     */
    @GET("/cloud-order/v2/orders")
    Single<RechargeRecordsResp> rechargeRecords(@Query("pageIndex") int pageIndex,
                                                @Query("pageSize") int pageSize,
                                                @Query("status") String status);

    /**
     * Signed v1 lookup returning a bare list; it overloads subscriptions with (String, String,
     * String, int, int).
     */
    @GET("/cloud-resource-template/v1/subscriptions")
    Single<List<GetPackageResp>> subscriptions(@Query("deviceId") String deviceId,
                                               @Query("salt") String salt,
                                               @Query("sign") String sign,
                                               @Query("category") int category,
                                               @Query("playType") int playType);

    /**
     * Unsigned v2 counterpart of the list above; a distinct name, since its (int, int) signature
     * would otherwise sit beside three other subscriptions overloads.
     */
    @GET("/cloud-resource-template/v2/subscriptions")
    Single<List<GetPackageResp>> subscriptionsD(@Query("category") int category,
                                               @Query("playType") int playType);

    /**
     * Same GET as subscriptions(int, String, String) but without category.
     */
    @GET("/cloud-user/member/subscription/get")
    Single<SubscriptionsResp2> subscriptionsAll(@Query("type") String type, @Query("phoneId") String phoneId);


    /**
     * The boolean free is sent as the text true or false.
     */
    @GET("/cloud-user/member/benefit/list/all")
    Single<List<GetPackageResp2>> subscriptionPkgs(@Query("free") boolean free, @Query("playType") int playType);

    /**
     * POSTs to the device v2 path with query values only; this third subscriptions overload is
     * chosen by its five Strings followed by one int.
     */
    @POST("/cloud-device/v2/subscriptions")
    Single<SubscriptionsResp> subscriptions(@Query("deviceId") String deviceId,
                                               @Query("salt") String salt,
                                               @Query("sign") String sign,
                                               @Query("type") String type,
                                            @Query("phoneId") String phoneId,
                                               @Query("category") int category);

    /**
     * startTime and endTime are boxed Longs, so a null is left out of the form entirely, while the
     * primitive elapsed values and status are always sent.
     */
    @FormUrlEncoded
    @POST("/cloud-device/app/call/logs")
    Single<ResponseBody> uploadCallLog(@Field("appId") String appId,
                                       @Field("salt") String salt,
                                       @Field("sign") String sign,
                                       @Field("deviceId") String deviceId,
                                       @Field("deviceCallId") String deviceCallId,
                                       @Field("startTime") Long startTime,
                                       @Field("endTime") Long endTime,
                                       @Field("status") int status,
                                       @Field("startElapsedRealtime") long startElapsedRealtime,
                                       @Field("endElapsedRealtime") long endElapsedRealtime);

    /**
     * Same log fields as uploadCallLog but posted to the user path, without appId, salt, sign or
     * deviceId.
     */
    @FormUrlEncoded
    @POST("/cloud-user/call/logs")
    Single<ResponseBody> callUploadLogs(@Field("deviceCallId") String deviceCallId,
                                        @Field("startTime") Long startTime,
                                        @Field("endTime") Long endTime,
                                        @Field("status") int status,
                                        @Field("startElapsedRealtime") long startElapsedRealtime,
                                        @Field("endElapsedRealtime") long endElapsedRealtime);

    /**
     * Unlike the Single methods, the Observable group takes the Authorization and appId headers as
     * arguments, so each call needs them supplied; a null header value is not sent.
     */
    @POST("/cloud-order/order/addOrder")
    Observable<PayWebViewResponseModel> getPreOrder(
            @Header("Authorization") String token,
            @Header("appId") String appId,
            @Query("commodityTemplateId") String commodityTemplateId,
            @Query("commodityType") String commodityType,
            @Query("payType") String payType);

    /**
     * Sends the nonce and the orderNumber as query values on a POST with no body.
     */
    @POST("/cloud-order/order/PayPal/confirmPayment")
    Observable<PaypalNonceFeedback> payPalConfirmPayment(
            @Header("Authorization") String token,
            @Header("appId") String appId,
            @Query("nonce") String nonce,
            @Query("orderNumber") String orderNumber);

    /**
     * Passes the app language as the Accept-Language header, next to the two auth headers.
     */
    @GET("/cloud-resource-template/voice-package/package-templates/device")
    Observable<PurchasablePacks> getPurchasablePacks(
            @Header("Authorization") String token,
            @Header("appId") String appId,
            @Header("Accept-Language") String appLang);

    /**
     * POST with a userId query and an empty body, returning the Bill model.
     */
    @POST("/cloud-order/order/getBill")
    Observable<Bill> getBill(
            @Header("Authorization") String token,
            @Header("appId") String appId,
            @Query("userId") String userId);

    /**
     * Header-only GET; no query values are sent.
     */
    @GET("/cloud-resource-template/voice-package/packages")
    Observable<UserPacks> getUserPacks(
            @Header("Authorization") String token,
            @Header("appId") String appId);

    /**
     * Same header pair as getUserPacks, but on the device path.
     */
    @GET("/cloud-device/device/overview")
    Observable<Overview> getOverview(
            @Header("Authorization") String token,
            @Header("appId") String appId);

    /**
     * Form post of pid, key, androidId and type that returns a DogTokenResp; it has no salt or
     * sign.
     */
    @FormUrlEncoded
    @POST("/cloud-device/device/getDeviceToken")
    Observable<DogTokenResp> getDeviceToken(@Field("pid") String pid,
                                            @Field("key") String key,
                                            @Field("androidId") String androidId,
                                            @Field("type") String type);

    /**
     * Success log with one form field each for the language pair and the names of the three
     * interfaces used.
     */
    @FormUrlEncoded
    @POST("/cloud-device/v1/api/call/success/logs")
    Single<ResponseBody> reportApiCallSuccessLog(@Field("deviceId") String deviceId,
                                                 @Field("salt") String salt,
                                                 @Field("sign") String sign,
                                                 @Field("langFrom") String langFrom,
                                                 @Field("langDst") String langDst,
                                                 @Field("distinguishInterface") String distinguishInterface,
                                                 @Field("translateInterface") String translateInterface,
                                                 @Field("broadcastInterface") String broadcastInterface);

    /**
     * errorTime is a Date, so its form text comes from whichever string converter Retrofit has,
     * which by default is Date.toString().
     */
    @FormUrlEncoded
    @POST("/cloud-device/v1/api/call/fail/logs")
    Single<ResponseBody> reportApiCallFailLog(@Field("deviceId") String deviceId,
                                              @Field("salt") String salt,
                                              @Field("sign") String sign,
                                              @Field("errorInterface") String errorInterface,
                                              @Field("errorCode") String errorCode,
                                              @Field("errorTime") Date errorTime);
    /**
     * rttToken and rttTokenSync post the same form to the same path; only the return type differs,
     * a Single here and a Call below.
     */
    @FormUrlEncoded
    @POST("/cloud-device/device/rtt_tokens")
    Single<AccessTokenResp> rttToken(@Field("deviceId") String deviceId,
                           @Field("salt") String salt,
                           @Field("sign") String sign);

    /**
     * Call form of rttToken, for a caller that needs execute() on the current thread.
     */
    @FormUrlEncoded
    @POST("/cloud-device/device/rtt_tokens")
    Call<AccessTokenResp> rttTokenSync(@Field("deviceId") String deviceId,
                                   @Field("salt") String salt,
                                   @Field("sign") String sign);

    /**
     * GET variant on the user auth path, signed with transactionId, timestamp and sign instead of
     * device fields.
     */
    @GET("/cloud-user/system/auth/rtt/tokens")
    Call<AccessTokenResp> rttTokenSync2(@Query("transactionId") String transactionId,
                                        @Query("timestamp") long timestamp,
                                        @Query("sign") String sign);

    /**
     * Joins by roomNo, with every value in the query of an empty POST.
     */
    @POST("/cloud-device/call/join")
    Single<CallJoinBean> join(@Query("deviceId") String deviceId,
                              @Query("salt") String salt,
                              @Query("sign") String sign,
                              @Query("roomNo") String roomNo);

    /**
     * Query-only POST; deviceRttId names the session, and startTime and endTime are primitive
     * longs, so both are always sent.
     */
    @POST("/cloud-device/v1/rtt/logs")
    Single<ResponseBody> uploadRttLog(@Query("deviceId") String deviceId,
                              @Query("salt") String salt,
                              @Query("sign") String sign,
                              @Query("deviceRttId") String deviceRttId,
                              @Query("startTime") long startTime,
                              @Query("endTime") long endTime,
                              @Query("status") int status);


    /**
     * deviceToken and deviceTokenSync share this path and form; they differ only as Single versus
     * Call.
     */
    @FormUrlEncoded
    @POST("/cloud-device/device/tokens")
    Single<AccessTokenResp> deviceToken(@Field("deviceId") String deviceId,
                                        @Field("salt") String salt,
                                        @Field("sign") String sign);

    /**
     * Synchronous twin of deviceToken.
     */
    @FormUrlEncoded
    @POST("/cloud-device/device/tokens")
    Call<AccessTokenResp> deviceTokenSync(@Field("deviceId") String deviceId,
                                          @Field("salt") String salt,
                                          @Field("sign") String sign);

    /**
     * No parameters; the reply is parsed into CallRoomInfo.
     */
    @POST("/cloud-user/call/info")
    Single<CallRoomInfo> callInfo();

    /**
     * Signed with appId rather than deviceId.
     */
    @FormUrlEncoded
    @POST("/cloud-disk/qiniu/app/upload/tokens")
    Single<UploadTokenResp> fetchUploadToken(@Field("appId") String appId,
                                             @Field("salt") String salt,
                                             @Field("sign") String sign);

    /**
     * Page values are Strings here, so the caller formats them, e.g. "1" and "20"; a null page
     * value drops that query value.
     */
    @GET("/cloud-device/v1/rtt/logs")
    Single<PaginationQueryLogsBean> getRttLog(@Query("deviceId") String deviceId,
                                          @Query("salt") String salt,
                                          @Query("sign") String sign,
                                          @Query("pageIndex") String pageIndex,
                                          @Query("pageSize") String pageSize);

    /**
     * Unsigned page query; its (String, String) signature separates it from the three-argument
     * overload further down.
     */
    @GET("/cloud-device/call/logs")
    Single<PaginationQueryLogsBean> paginationQueryLogs(@Query("pageIndex") String pageIndex,
                                                           @Query("pageSize") String pageSize);

    /**
     * isVideo goes out as true or false beside the two language codes.
     */
    @FormUrlEncoded
    @POST("/cloud-user/call/share")
    Single<ShareBean> share(@Field("isVideo") boolean isVideo,
                                      @Field("languageCode") String languageCode,
                                      @Field("targetLanguageCode") String targetLanguageCode);

    /**
     * User form of chatInfo with no parameters; the overload below adds device signing and uses
     * the /cloud-device path.
     */
    @POST("/cloud-user/chat/info")
    Single<ChatInfoResp> chatInfo();

    /**
     * Device form of chatInfo, chosen when three Strings are passed.
     */
    @POST("/cloud-device/chat/info")
    Single<ChatInfoResp> chatInfo(@Query("deviceId") String deviceId,
            @Query("salt") String salt,
            @Query("sign") String sign);

    /**
     * Binds the device ID and its Bluetooth name as form fields.
     */
    @FormUrlEncoded
    @POST("/cloud-user/system/user/bind/device")
    Single<BindDeviceResp> bindDevice(@Field("deviceId") String deviceId,
                                      @Field("deviceBluetoothName") String deviceBluetoothName);

    /**
     * Empty POST, with nothing naming which device to unbind.
     */
    @POST("/cloud-user/system/user/unbind/device")
    Single<BindDeviceResp> unbindDevice();
    /**
     * Alias and the signing values all travel in the query of an empty POST.
     */
    @POST("/cloud-device/chat/alias")
    Single<ResponseBody> chatAlias(@Query("deviceId") String deviceId,
                                   @Query("salt") String salt,
                                   @Query("sign") String sign,
                                   @Query("alias") String alias);

    // 聊天销毁
    @POST("/cloud-user/chat/destroy")
    Single<ResponseBody> chatDestroy();

    /**
     * Device overload of chatDestroy with signed query values; the no-argument form above posts to
     * the user path.
     */
    @POST("/cloud-device/chat/destroy")
    Single<ResponseBody> chatDestroy(@Query("deviceId") String deviceId,
            @Query("salt") String salt,
            @Query("sign") String sign);

    /**
     * The user chatShare takes a languageCode; the device overload below takes signing values
     * instead.
     */
    @POST("/cloud-user/chat/share")
    Single<ChatShareResp> chatShare(@Query("languageCode") String languageCode);

    /**
     * Three-String device overload of chatShare.
     */
    @POST("/cloud-device/chat/share")
    Single<ChatShareResp> chatShare(@Query("deviceId") String deviceId,
            @Query("salt") String salt,
            @Query("sign") String sign);

    /**
     * Single form of the signed call-token GET.
     */
    @GET("/cloud-user/system/auth/call/tokens")
    Single<AccessTokenResp> callToken(@Query("transactionId") String transactionId,
                                      @Query("timestamp") long timestamp,
                                      @Query("sign") String sign);

    /**
     * A parameterless POST returned as a Call; the path sits on the user service, although its
     * segment reads device.
     */
    @POST("/cloud-user/device/call_tokens")
    Call<AccessTokenResp> callTokenSync();

    /**
     * Signed GET whose int type and version are always sent; null String values such as source
     * drop out of the query.
     */
    @GET("/cloud-resource-template/v2/offline/packs")
    Single<OfflinePacksResp> offlinePacks(@Query("deviceId") String deviceId,
                                          @Query("salt") String salt,
                                          @Query("sign") String sign,
                                          @Query("source") String source,
                                          @Query("type") int type,
                                          @Query("languageCode") String languageCode,
                                          @Query("version") int version);

    /**
     * Posts a transcription task with nineteen form fields; the booleans and ints become text,
     * e.g. roleSeparateEnabled=false, rowNum=0, and a null String field such as url is left out.
     */
    @FormUrlEncoded
    @POST("/cloud-disk/v1/transcriptions")
    Single<SttConvertResultBean> recording2trans(@Field("deviceId") String deviceId,
                                                 @Field("salt") String salt,
                                                 @Field("sign") String sign,
                                                 @Field("deviceTaskId") String deviceTaskId,
                                                 @Field("provider") int provider,
                                                 @Field("duration") long duration,
                                                 @Field("languageCode") String languageCode,
                                                 @Field("languageIdentify") String languageIdentify,
                                                 @Field("fileName") String fileName,
                                                 @Field("type") String type,
                                                 @Field("fileSize") long fileSize,
                                                 @Field("fileMd5") String fileMd5,
                                                 @Field("bucket") String bucket,
                                                 @Field("storageLocation") int storageLocation,
                                                 @Field("url") String url,
                                                 @Field("key") String key,
                                                 @Field("roleSeparateEnabled") boolean roleSeparateEnabled,
                                                 @Field("rowNum") int rowNum,
                                                 @Field("summaryTemplateDescId") int summaryTemplateDescId);

    /**
     * Each list becomes a repeated query value: deviceTaskIds ["a","b"] yields
     * deviceTaskIds=a&deviceTaskIds=b, and an empty list adds nothing.
     */
    @GET("/cloud-disk/v1/transcriptions")
    Single<ConvertStatusBean> checkTransStatus(@Query("deviceId") String deviceId,
                                               @Query("salt") String salt,
                                               @Query("sign") String sign,
                                               @Query("deviceTaskIds") List<String> deviceTaskIds,
                                               @Query("taskIds") List<String> ids);

    /**
     * Signed page query over past transcriptions; pageIndex and pageSize are ints here, unlike the
     * String paging of getRttLog.
     */
    @GET("/cloud-disk/v1/transcriptions/page")
    Single<SttConvertUseRecordBean> getSttConvertRecord(@Query("deviceId") String deviceId,
                                                       @Query("salt") String salt,
                                                       @Query("sign") String sign,
                                                       @Query("pageIndex") int pageIndex,
                                                       @Query("pageSize") int pageSize);

    /**
     * fileId is URL-encoded into a single path segment; the two booleans and the expires long
     * always join the query.
     */
    @GET("/cloud-disk/v1/device/files/{fileId}")
    Single<FileOnlineInfoBean> getFileInfo(@Path("fileId") String fileId,
                                         @Query("deviceId") String deviceId,
                                         @Query("salt") String salt,
                                         @Query("sign") String sign,
                                         @Query("enablePrivateAccess") boolean enablePrivateAccess,
                                         @Query("expires") long expires,
                                         @Query("enableHttps") boolean enableHttps);

    /**
     * Signed form post for an upload token; every int and long field is sent, zero included.
     */
    @FormUrlEncoded
    @POST("/cloud-disk/v1/transcriptions/upload/tokens")
    Single<UploadTokenBean> getUploadTokens(@Field("deviceId") String deviceId,
                                          @Field("salt") String salt,
                                          @Field("sign") String sign,
                                          @Field("provider") int provider,
                                          @Field("storageLocation") int storageLocation,
                                          @Field("languageCode") String languageCode,
                                          @Field("expires") long expires,
                                          @Field("type") int type,
                                          @Field("duration") long duration);

    /**
     * taskId fills the path segment, and the signing values follow as query values.
     */
    @GET("/cloud-disk/v1/transcriptions/{taskId}")
    Single<ConvertDetailsBean> convertDetails(@Path("taskId") String taskId,
                                              @Query("deviceId") String deviceId,
                                              @Query("salt") String salt,
                                              @Query("sign") String sign);

    /**
     * The list is sent as a repeated form field, one deviceTaskIds entry per item.
     */
    @FormUrlEncoded
    @POST("/cloud-disk/v1/transcriptions/batch/delete")
    Single<ResponseBody> deleteConvert(@Field("deviceId") String deviceId,
                                       @Field("salt") String salt,
                                       @Field("sign") String sign,
                                       @Field("deviceTaskIds") List<String> deviceTaskIds);

    /**
     * Three-argument overload on the user subscription log path; the int category comes first,
     * which sets it apart from the (String, String) form.
     */
    @GET("/cloud-user/member/subscription/get/log")
    Single<PaginationQueryLogsBean2> paginationQueryLogs(
            @Query("category") int category,
            @Query("pageIndex") String pageIndex,
            @Query("pageSize") String pageSize);

    /**
     * Wrapping the reply in Response makes the RxJava adapter emit non-2xx replies as values
     * rather than errors, so the caller must check the status code itself.
     */
    @FormUrlEncoded
    @POST("/cloud-disk/v1/transcriptions/summary/{taskId}")
    Single<Response<ResponseBody>> reSummary(@Path("taskId") String taskId,
                                             @Field("deviceId") String deviceId,
                                             @Field("salt") String salt,
                                             @Field("sign") String sign,
                                             @Field("summaryTemplateDescId") int summaryTemplateDescId);

    /**
     * The int id is written into the path as its decimal text, e.g. 7 gives /descriptions/7.
     */
    @GET("/cloud-resource-template/summary/template/descriptions/{id}")
    Single<TemplateDetailsBean> templateDetails(@Path("id") int id,
                                                @Query("deviceId") String deviceId,
                                                @Query("salt") String salt,
                                                @Query("sign") String sign,
                                                @Query("language") String language);

    /**
     * Template list fetched by a signed POST form, with language as the only filter.
     */
    @FormUrlEncoded
    @POST("/cloud-resource-template/summary/template/descriptions")
    Single<TemplateBean> templateDescriptions(@Field("deviceId") String deviceId,
                                                    @Field("salt") String salt,
                                                    @Field("sign") String sign,
                                                    @Field("language") String language);

    /**
     * Same taskId path as the GET details call, but POSTed; intent and content carry the change.
     */
    @FormUrlEncoded
    @POST("/cloud-disk/v1/transcriptions/{taskId}")
    Single<ResponseBody> updateConvertOrSummary(@Path("taskId") String taskId,
                                                @Field("deviceId") String deviceId,
                                                @Field("salt") String salt,
                                                @Field("sign") String sign,
                                                @Field("intent") String intent,
                                                @Field("content") String content);

    @POST("/cloud-resource-template/feedback")
    Single<ResponseBody> uploadFeedback(@Body FormBody body);

    /**
     * v1 purchase check with seven String fields; a call with exactly those seven arguments
     * resolves here.
     */
    @FormUrlEncoded
    @POST("/cloud-order/v1/orders/google")
    Single<ResponseBody> verifyGoogleInAppPurchase(
            @Field("deviceId")String deviceId,
            @Field("salt")String salt,
            @Field("sign")String sign,
            @Field("orderNumber")String orderNumber,
            @Field("purchaseToken")String purchaseToken,
            @Field("pkgName")String pkgName,
            @Field("productId")String productId
    );

    /**
     * v2 overload adds price data; priceAmountMicros is the price times one million, e.g. 1.99 is
     * sent as 1990000.
     */
    @FormUrlEncoded
    @POST("/cloud-order/v2/orders/google")
    Single<ResponseBody> verifyGoogleInAppPurchase(
            @Field("deviceId")String deviceId,
            @Field("salt")String salt,
            @Field("sign")String sign,
            @Field("orderNumber")String orderNumber,
            @Field("purchaseToken")String purchaseToken,
            @Field("pkgName")String pkgName,
            @Field("productId")String productId,
            @Field("priceAmountMicros")long priceAmountMicros,
            @Field("priceCurrencyCode")String priceCurrencyCode,
            @Field("formattedPrice")String formattedPrice,
            @Field("paymentOrderId")String paymentOrderId
    );
}
