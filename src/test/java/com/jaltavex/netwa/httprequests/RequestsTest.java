/*
 * Drives the app's request classes end to end against the local StubServer. Each test hands an
 * ApiRequest and its arguments to the shared TaskRunner, and run polls the main looper until the
 * Result callback records a body or an error. ok then asserts there was no error. The tests cover
 * session and profile requests, push token sending, the alternate add-profile endpoints, refused
 * signatures with the retry dialog, and a dead server with the connectivity listener.
 */
package com.jaltavex.netwa.httprequests;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.jaltavex.netwa.StandInServer;
import com.jaltavex.netwa.async.TaskRunner;
import com.jaltavex.netwa.async.TaskRunnerImpl;
import com.jaltavex.netwa.async.task.RequestTask;
import com.jaltavex.netwa.core.UserInfo;
import com.jaltavex.netwa.core.UserInfoProvider;
import com.jaltavex.netwa.httprequests.api.ApiRequest;
import com.jaltavex.netwa.httprequests.args.*;
import com.jaltavex.netwa.httprequests.callback.*;
import com.jaltavex.netwa.httprequests.callbacks.NetworkStateListener;
import com.jaltavex.netwa.httprequests.loaders.*;
import com.jaltavex.netwa.httprequests.model.profile.Profile;
import com.jaltavex.netwa.httprequests.models.subscription.SubscriptionOptions;
import com.jaltavex.netwa.httprequests.profile.*;
import com.jaltavex.netwa.httprequests.purchase.*;
import com.jaltavex.netwa.httprequests.push.SendPushRequestFactory;
import com.jaltavex.netwa.httprequests.request.*;
import com.jaltavex.netwa.httprequests.response.BaseResponse;
import com.jaltavex.netwa.httprequests.responses.profiles.ProfileListResponse;
import com.jaltavex.netwa.httprequests.responses.registration.RegistrationResponse;
import com.jaltavex.netwa.httprequests.responses.token.TokenResponse;
import com.jaltavex.netwa.httprequests.responses.userinfo.UserInfoResponse;
import com.jaltavex.netwa.httprequests.retrofit.*;
import com.jaltavex.netwa.push.PushTokenStorage;
import com.jaltavex.netwa.push.TokenSaver;
import com.jaltavex.netwa.ui.common.callback.ConfirmationCallback;
import com.jaltavex.netwa.ui.common.loading.LoadingScreenHost;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The requests against the stand-in server, through the app's task runner and callback. */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final TaskRunner runner = TaskRunnerImpl.getInstance(ctx);

    /**
     * Records whichever outcome arrives; run stops waiting as soon as either field is set, so a
     * callback that leaves both null makes run wait its full five seconds.
     */
    static class Result<T extends BaseResponse> extends RequestCallback<T> {
        T body;
        RequestError error;

        Result(Context context) {
            super(context);
        }

        @Override
        protected void onSuccess(T response) {
            body = response;
        }

        @Override
        protected void onError(RequestError e) {
            error = e;
        }
    }

    /**
     * Every confirmation answer and the hidden notice are appended to answer, so a test can see
     * which of them fired and in what order.
     */
    public static class Host extends AppCompatActivity implements LoadingScreenHost {
        String answer = "";

        @Override
        public ConfirmationCallback getCallback() {
            return new ConfirmationCallback() {
                public void onConfirm() { answer += "confirm"; }
                public void onCancel() { answer += "cancel"; }
            };
        }

        @Override
        public void onLoadingScreenHidden() {
            answer += "hidden";
        }
    }

    @Before
    public void startServer() throws IOException {
        StandInServer.start(ctx);
    }

    private <T extends BaseResponse> Result<T> run(ApiRequest request, RequestArgs args, Result<T> result)
            throws Exception {
        request.setCallback(result);
        runner.execute(new RequestTask(request, args));
        // Sleeping before each idle gives the worker thread time to post its result; after 500
        // rounds, about five seconds, the Result is returned with both fields possibly still null.
        for (int i = 0; i < 500 && result.body == null && result.error == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return result;
    }

    private <T extends BaseResponse> T ok(ApiRequest request, RequestArgs args) throws Exception {
        Result<T> result = run(request, args, new Result<>(ctx));
        RequestError e = result.error;
        // The failure message is the server's error message when there is an error response,
        // otherwise the exception's text; the asserted value is the error itself, so any error
        // fails the test.
        assertNull(e == null ? null : e.getErrorResponse() != null ? e.getErrorResponse().getMessage()
                : String.valueOf(e.getException()), e);
        return result.body;
    }

    private UserInfo register() throws Exception {
        UserInfo session = UserInfoProvider.getInstance(ctx);
        // The registration response is saved into the UserInfo singleton; after this the user-info
        // request in the first test returns user data where before it returned none.
        session.saveRegistration(ok(ProfilesLoaderImpl.getInstance(ctx), null));
        return session;
    }

    private List<Profile> profiles() throws Exception {
        return this.<ProfileListResponse>ok(ProfileListLoaderImpl.getInstance(ctx), null).getProfiles();
    }

    /** A registration with its arguments changed after signing, or sent where nothing listens. */
    private ApiRequest registration(boolean tampered, String baseUrl) {
        return new ApiRequest() {
            {
                // The anonymous request sets its own args and service in an instance initializer:
                // with baseUrl null it uses the app's configured service, otherwise a plain
                // Retrofit client for that URL with a Gson converter.
                requestArgs = RequestArgsFactory.create(ctx);
                apiService = baseUrl == null ? ApiServiceProvider.create(ctx).getApiService()
                        : new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create())
                        .build().create(ApiService.class);
            }

            @Override
            protected Call buildCall() {
                requestArgs.addDeviceParams();
                Map<String, String> args = requestArgs.build();
                if (tampered) {
                    // Appending to lang after build alters an argument that was already built, and
                    // the test below expects the server to refuse this with code 1000.
                    args.put("lang", args.get("lang") + "x");
                }
                return apiService.register(args);
            }
        };
    }

    @Test
    public void screenRequestsKeepTheSessionAndTheProfiles() throws Exception {
        assertNull(this.<UserInfoResponse>ok(UserInfoLoaderImpl.getInstance(ctx), null).getUserData());
        UserInfo session = register();
        assertTrue(session.isRegistered() && session.hasCredentials());
        assertNotNull(this.<UserInfoResponse>ok(UserInfoLoaderImpl.getInstance(ctx), null).getUserData());

        // a task keeps its arguments: the shared ones may change before it runs
        RequestArgs args = RequestArgsFactory.create(ctx);
        AddProfileRequest add = AddProfileRequestFactory.create(ctx);
        args.put("account", "15550001");
        RequestTask first = new RequestTask(add, args);
        args.put("account", "15550002");
        // first was made while account was 15550001, so the later put must not reach it; the first
        // listed profile stays 15550001 even though add then runs again with 15550002.
        runner.execute(first);
        ok(add, args);
        assertEquals("15550001", profiles().get(0).getAccount());
    }

    @Test
    public void pushTokenIsStoredAndSentAndOtherRequestsAreAnswered() throws Exception {
        register();
        TokenSaver.create(ctx).onTokenRefresh("tok");
        assertEquals("tok", PushTokenStorage.getPushToken(ctx));
        Result<TokenResponse> push = null;
        // Resends the token up to 50 times, until one run returns a body; if every attempt fails,
        // push.body is null and the next assertion throws.
        for (int i = 0; i < 50 && (push == null || push.body == null); i++) {
            push = run(SendPushRequestFactory.create(ctx), null, new Result<>(ctx));
        }
        assertEquals("tok", push.body.getPushToken());

        RequestArgs args = RequestArgsFactory.create(ctx);
        args.put("account", "alt");
        ok(AddProfileAltRequestFactory.create(ctx), args);
        args.put("account", "fallback");
        // After the alt and fallback adds, the fallback response's list holds two profiles.
        assertEquals(2, this.<ProfileListResponse>ok(AddProfileFallbackRequestFactory.create(ctx), args)
                .getProfiles().size());
        args.put("account", " ");
        // A blank account is refused with code 1200 carried in the error response, not as an
        // exception.
        assertEquals(1200, run(AddProfileRequestFactory.create(ctx), args, new Result<>(ctx))
                .error.getErrorResponse().getCode());

        SubscriptionOptions options = ok(GetProductsRequestFactory.create(ctx), null);
        assertEquals("netwa.week", options.getProducts().get(0).getPurchaseOption().getTarget());
        assertTrue(options.getDialogs().get("helper").isEnabled());
        assertTrue(options.isRestoreAvailable());
    }

    @Test
    public void signedRequestIsAcceptedAndTamperedOneRefusedWithRetryDialog() throws Exception {
        assertNotNull(this.<RegistrationResponse>ok(registration(false, null), null).getToken());

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Result<BaseResponse> refused = new Result<>(host);
        // An error condition returning false keeps the retry dialog from showing, so no dialog
        // exists after this refusal.
        refused.withLoadingHost(host).withErrorCondition(() -> false);
        run(registration(true, null), null, refused);
        assertEquals(1000, refused.error.getErrorResponse().getCode());
        assertNull(ShadowDialog.getLatestDialog());

        // Without that condition the same refusal shows an AlertDialog; clicking its positive
        // button reaches the host's onConfirm, and answer must be exactly confirm, with nothing
        // appended by onLoadingScreenHidden.
        refused = new Result<>(host);
        refused.withLoadingHost(host);
        run(registration(true, null), null, refused);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("confirm", host.answer);
    }

    @Test
    public void noServerGivesTheExceptionAndWaitsForTheNetwork() throws Exception {
        int port;
        // Binding port 0 takes a free port from the OS; closing the socket at once leaves nothing
        // listening there when the request runs.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        boolean[] available = {false};
        Result<BaseResponse> result = new Result<>(ctx);
        result.withNetworkListener(new NetworkStateListener() {
            public void onNetworkChanged(boolean on) { available[0] = on; }
            public boolean hasProfiles() { return false; }
        });
        run(registration(false, "http://localhost:" + port + "/"), null, result);
        // A connection failure carries no error response, only the IOException.
        assertNull(result.error.getErrorResponse());
        assertTrue(result.error.getException() instanceof IOException);

        // The connectivity broadcast sent after the failure must reach the network listener set
        // above, which records that the network is on.
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertTrue(available[0]);
    }
}
