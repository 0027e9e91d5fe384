/*
 * A RingtoneAdapter whose loader and context are set at construction. It registers itself with
 * OnViewChangedNotifier, so each onViewChanged call shows the progress bar and reloads the sound
 * list.
 */
package com.jaltavex.netwa.push.sound;

import android.content.Context;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LifecycleRingtoneAdapter extends RingtoneAdapter implements OnViewChangedListener {

    private Context context_;

    private LifecycleRingtoneAdapter(Context context) {
        this.context_ = context;
        init();
    }

    public static LifecycleRingtoneAdapter getInstance(Context context) {
        return new LifecycleRingtoneAdapter(context);
    }

    private void init() {
        ringtoneLoader = RingtoneLoaderBean.getInstance(context_);
        context = context_;
        // Registration happens in init, so only adapters built through getInstance receive
        // view-change callbacks.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews source) {
        refresh();
    }
}
