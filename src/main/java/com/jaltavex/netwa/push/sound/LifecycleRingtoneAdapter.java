package com.jaltavex.netwa.push.sound;

import android.content.Context;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Built only through getInstance(). The list reloads when the view-change notifier reports that
 * views are ready.
 */
public final class LifecycleRingtoneAdapter extends RingtoneAdapter implements OnViewChangedListener {

    private Context context3;

    private LifecycleRingtoneAdapter(Context context) {
        this.context3 = context;
        init();
    }

    public static LifecycleRingtoneAdapter getInstance(Context context) {
        return new LifecycleRingtoneAdapter(context);
    }

    /**
     * ringtoneLoader and context must be set before registering, because onViewChanged calls
     * refresh, which uses both.
     */
    private void init() {
        ringtoneLoader = RingtoneLoaderBean.getInstance(context3);
        context = context3;
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews source) {
        refresh();
    }
}
