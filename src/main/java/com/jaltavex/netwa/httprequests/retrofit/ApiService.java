/*
 * Declares the server's endpoints for Retrofit. Every method posts a form-encoded body built from
 * the argument map. Each returns an unexecuted Call typed with the Gson model its JSON answer is
 * read into. Paths are relative and resolve against the base address set in ApiServiceProvider.
 */
package com.jaltavex.netwa.httprequests.retrofit;

import com.jaltavex.netwa.httprequests.model.deletion.DeleteProfileResponse;
import com.jaltavex.netwa.httprequests.model.notification.NotificationResponse;
import com.jaltavex.netwa.httprequests.models.purchase.PurchaseResponse;
import com.jaltavex.netwa.httprequests.models.subscription.SubscriptionOptions;
import com.jaltavex.netwa.httprequests.models.user.UserInfo;
import com.jaltavex.netwa.httprequests.response.BaseResponse;
import com.jaltavex.netwa.httprequests.responses.profiles.ProfileListResponse;
import com.jaltavex.netwa.httprequests.responses.registration.RegistrationResponse;
import com.jaltavex.netwa.httprequests.responses.token.TokenResponse;
import com.jaltavex.netwa.httprequests.responses.userinfo.UserInfoResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The app's server. Every request is a signed form (RequestArgs.build); after registration the
 * session token goes in the Authorization header (a null token sends no header).
 */
public interface ApiService {

    /**
     * One shared header name, so every authorised endpoint sends its token under the same key.
     */
    String AUTH = "Authorization";

    /**
     * The only endpoint without a token parameter; its answer is what supplies the token.
     */
    @FormUrlEncoded
    @POST("register")
    Call<RegistrationResponse> register(@FieldMap Map<String, String> args);

    /**
     * Retrofit rejects a field map that holds a null key or value, so every argument must be set
     * before build.
     */
    @FormUrlEncoded
    @POST("user/info")
    Call<UserInfoResponse> getUserInfo(@Header(AUTH) String token, @FieldMap Map<String, String> args);

    /**
     * Answers with the bare UserInfo model, not the userData wrapper that user/info uses.
     */
    @FormUrlEncoded
    @POST("user/subscription")
    Call<UserInfo> getSubscription(@Header(AUTH) String token, @FieldMap Map<String, String> args);

    /**
     * Listing and adding both read their answer as ProfileListResponse.
     */
    @FormUrlEncoded
    @POST("profiles")
    Call<ProfileListResponse> getProfiles(@Header(AUTH) String token, @FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("profiles/add")
    Call<ProfileListResponse> addProfile(@Header(AUTH) String token, @FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("profiles/delete")
    Call<DeleteProfileResponse> deleteProfile(@Header(AUTH) String token, @FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("profiles/notification")
    Call<NotificationResponse> setNeedPush(@Header(AUTH) String token, @FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("push/token")
    Call<TokenResponse> savePushToken(@Header(AUTH) String token, @FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("push/send")
    Call<TokenResponse> sendPush(@Header(AUTH) String token, @FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("purchase/products")
    Call<SubscriptionOptions> getProducts(@Header(AUTH) String token, @FieldMap Map<String, String> args);

    /**
     * Typed with the empty base model, so only the call's success or failure carries information.
     */
    @FormUrlEncoded
    @POST("purchase/access")
    Call<BaseResponse> checkPurchaseAccess(@Header(AUTH) String token, @FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("purchase/submit")
    Call<PurchaseResponse> submitPurchase(@Header(AUTH) String token, @FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("purchase/restore")
    Call<PurchaseResponse> restorePurchases(@Header(AUTH) String token, @FieldMap Map<String, String> args);
}
