package com.jaltavex.netwa;

import android.content.Context;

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
            started = true;
        }
    }
}
