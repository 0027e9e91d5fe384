/*
 * onTokenRefresh first saves the token and its refresh time through PushTokenStorage and only then
 * sends the token to the server, so the local copy exists even when the upload fails. The upload
 * puts the token into the shared requestArgs under "pushToken" and hands them to tokenService.
 * TokenCallback ignores both success and error.
 */
package com.jaltavex.netwa.push;

import android.content.Context;

import com.jaltavex.netwa.httprequests.args.RequestArgs;
import com.jaltavex.netwa.httprequests.callback.RequestCallback;
import com.jaltavex.netwa.httprequests.callback.RequestError;
import com.jaltavex.netwa.httprequests.responses.token.TokenResponse;
import com.jaltavex.netwa.httprequests.services.TokenService;

import java.util.Date;

/**
 * Stores a refreshed push token locally and sends it to the server. Subclasses must set context,
 * tokenService and requestArgs before onTokenRefresh runs.
 */
public class PushTokenSaverBase {

    protected Context context;
    /**
     * Package-private so the same-package subclass TokenSaver can set it.
     */
    TokenService tokenService;
    protected RequestArgs requestArgs;

    private void storeToken(String token){
        PushTokenStorage.saveToken(context, token);
        PushTokenStorage.saveRefreshTime(context, new Date());
    }

    private void uploadToken(String token){
        // A new callback with a null context is set before every send.
        tokenService.setCallback(new TokenCallback(null));

        // This writes into the shared requestArgs, so any later send through the same object
        // carries the latest token.
        requestArgs.put("pushToken", token);
        tokenService.send(requestArgs);
    }

    public void onTokenRefresh(String token) {
        storeToken(token);
        uploadToken(token);
    }

    protected class TokenCallback extends RequestCallback<TokenResponse> {
        TokenCallback(Context context) {
            super(context);
        }

        @Override
        protected void onSuccess(TokenResponse result) {

        }

        @Override
        protected void onError(RequestError error) {

        }
    }
}
