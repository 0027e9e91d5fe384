/*
 * Starts StubServer once on the port taken from the server_url string, and can register a user
 * through the app's own loader and task runner. registerUser waits by idling the main looper until
 * the callback fills the one-element array. It then stores that response in UserInfoProvider.
 */
package com.jaltavex.netwa;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.jaltavex.netwa.async.TaskRunnerImpl;
import com.jaltavex.netwa.async.task.RequestTask;
import com.jaltavex.netwa.core.UserInfoProvider;
import com.jaltavex.netwa.httprequests.callback.RequestCallback;
import com.jaltavex.netwa.httprequests.callback.RequestError;
import com.jaltavex.netwa.httprequests.loaders.ProfilesLoaderImpl;
import com.jaltavex.netwa.httprequests.responses.registration.RegistrationResponse;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;

import server.StubServer;

/** Starts the stand-in server once, on the port of server_url. */
public final class StandInServer {

    private static boolean started;

    public static synchronized void start(Context context) throws IOException {
        if (!started) {
            try {
                StubServer.start(URI.create(context.getString(R.string.server_url)).getPort());
            } catch (BindException alreadyRunning) {
                // started by another Robolectric sandbox of this JVM
            }
            // Set even after a BindException, so later calls in this sandbox never retry; requests
            // then reach the server already bound on that port.
            started = true;
        }
    }

    /** Registers a new user as the app's first start does, and keeps its credentials. */
    public static void registerUser(Context context) throws Exception {
        start(context);
        // A one-element array, because the anonymous callback can only write through an
        // effectively final local.
        RegistrationResponse[] registration = {null};
        ProfilesLoaderImpl loader = ProfilesLoaderImpl.getInstance(context);
        loader.setCallback(new RequestCallback<RegistrationResponse>(context) {
            protected void onSuccess(RegistrationResponse response) { registration[0] = response; }
            protected void onError(RequestError error) { throw new AssertionError(error.getException()); }
        }.withProgress(false));
        TaskRunnerImpl.getInstance(context).execute(new RequestTask(loader));
        // Up to 500 rounds of 10 ms, about five seconds; if no response arrives, registration[0]
        // stays null and null is what gets saved.
        for (int i = 0; i < 500 && registration[0] == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        UserInfoProvider.getInstance(context).saveRegistration(registration[0]);
    }
}
