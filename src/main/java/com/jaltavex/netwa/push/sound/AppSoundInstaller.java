/*
 * Gives NotificationSoundInstaller its app field from App_.getInstance(), so installDefaultSounds
 * can run as soon as create returns.
 */
package com.jaltavex.netwa.push.sound;

import android.content.Context;

import com.jaltavex.netwa.app.App_;

public final class AppSoundInstaller extends NotificationSoundInstaller{

    private Context context;

    private AppSoundInstaller(Context context){
        this.context = context;
        initApp();
    }

    public static AppSoundInstaller create(Context context){
        return new AppSoundInstaller(context);
    }

    /**
     * installRawSound reads resources and the content resolver through this field.
     */
    private void initApp(){
        app = App_.getInstance();
    }
}
