/*
 * Strings come from the application Context, so building works without an activity but needs
 * App.onCreate to have run.
 */
package com.jaltavex.netwa.errorbuilder.builder;

import android.content.Context;

import com.jaltavex.netwa.R;
import com.jaltavex.netwa.app.App;
import com.jaltavex.netwa.errorbuilder.model.ErrorInfo;

import java.io.IOException;

/**
 * Turns a failure without an error body into a title and message for the user: a failed
 * connection (IOException) gets the connection strings, anything else the general ones.
 */
public class ErrorBuilder {

    public ErrorInfo build(Throwable error) {
        Context context = App.getInstance();
        // Example: a SocketTimeoutException is an IOException and gets the connection texts; an
        // HttpException or a null error gets the general ones.
        if (error instanceof IOException) {
            return new ErrorInfo(context.getString(R.string.error_connection_title),
                    context.getString(R.string.error_connection_message));
        }
        return new ErrorInfo(context.getString(R.string.error_general_title),
                context.getString(R.string.error_general_message));
    }
}
