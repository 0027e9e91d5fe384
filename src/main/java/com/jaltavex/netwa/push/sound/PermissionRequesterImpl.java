/*
 * Builds a PermissionRequester whose soundInstaller comes from AppSoundInstaller.create with the
 * given context. The private constructor runs init, so the field is set before any prepare call.
 */
package com.jaltavex.netwa.push.sound;

import android.content.Context;

/**
 * Built only through getInstance(), which fills the sound installer.
 */
public final class PermissionRequesterImpl extends PermissionRequester {

    private Context context;

    private PermissionRequesterImpl(Context context){
        this.context = context;
        init();
    }

    public static PermissionRequesterImpl getInstance(Context context){
        // Each call makes a new object; nothing is cached.
        return new PermissionRequesterImpl(context);
    }

    private void init(){
        soundInstaller = AppSoundInstaller.create(context);
    }
}
