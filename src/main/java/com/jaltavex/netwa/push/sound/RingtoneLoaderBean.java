/*
 * Builds a RingtoneLoader bound to a context. The constructor stores the context and init copies
 * it into the inherited field that getRingtones reads.
 */
package com.jaltavex.netwa.push.sound;

import android.content.Context;

/**
 * Built only through getInstance(), which fills the loader's context.
 */
public final class RingtoneLoaderBean extends RingtoneLoader {

    private Context context_;

    private RingtoneLoaderBean(Context context){
        this.context_ = context;
        init();
    }

    public static RingtoneLoaderBean getInstance(Context context){
        return new RingtoneLoaderBean(context);
    }

    private void init(){
        context = context_;
    }
}
