/*
 * Gives PushTokenSaverBase the request arguments, token service and context it needs, so
 * onTokenRefresh can be called on the result of create right away.
 */
package com.jaltavex.netwa.push;

import android.content.Context;

import com.jaltavex.netwa.httprequests.args.RequestArgsFactory;
import com.jaltavex.netwa.httprequests.services.TokenServiceBean;

public final class TokenSaver extends PushTokenSaverBase{

    private Context context_;

    private TokenSaver(Context context){
        this.context_ = context;
        init();
    }

    public static TokenSaver create(Context context){
        return new TokenSaver(context);
    }

    /**
     * Fills the fields the base class reads; a TokenSaver without them could not save or upload.
     */
    private void init(){
        requestArgs = RequestArgsFactory.create(context_);
        tokenService = TokenServiceBean.getInstance(context_);
        context = context_;
    }
}
