/*
 * The first getInstance call makes the store, and every later call returns that same object,
 * whatever Context is passed.
 */
package com.jaltavex.netwa.core.store;

import android.content.Context;

/**
 * Built only through getInstance(), which hands out one shared store, so the screen and the intro
 * see the same listener.
 */
public final class ProfileStoreImpl extends ProfileStore {

    private static ProfileStoreImpl instance;

    private ProfileStoreImpl() {
    }

    public static ProfileStoreImpl getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileStoreImpl();
        }
        return instance;
    }
}
