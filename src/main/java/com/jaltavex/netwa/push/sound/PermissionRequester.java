/*
 * Wraps installation of the default sounds in a Completable, so the work happens only on
 * subscribe. The soundInstaller field comes from the subclass.
 */
package com.jaltavex.netwa.push.sound;

import io.reactivex.Completable;

/**
 * Runs once the storage permission is granted. soundInstaller must be set before prepare().
 */
public class PermissionRequester {

    AppSoundInstaller soundInstaller;

    /**
     * Installs the default sounds when subscribed to, on the subscriber's scheduler.
     */
    public Completable prepare(){
        return Completable.fromAction(soundInstaller::installDefaultSounds);
    }
}
