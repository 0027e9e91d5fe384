/*
 * Holds the process-wide application object in a static field, so code without a Context can still
 * reach resources and the shared in-memory cache.
 */
package com.jaltavex.netwa.app;

import android.app.Application;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * The application. getInstance is available once onCreate has run.
 */
public class App extends Application {

    /**
     * Null until onCreate runs; resolveColor and every getInstance caller rely on it being set by
     * then.
     */
    private static App instance;

    /**
     * Data kept for the current user; cleared when a new user registers.
     */
    private final Map<String, Object> cache = new HashMap<>();

    public static App getInstance() {
        return instance;
    }

    public static int resolveColor(int colorRes) {
        return ContextCompat.getColor(instance, colorRes);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public Map<String, Object> getCache() {
        return cache;
    }
}
