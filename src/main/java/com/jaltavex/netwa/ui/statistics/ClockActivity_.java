/*
 * Fills ClockActivity's fields in a fixed order. The pid extra is read before super.onCreate. Then
 * the layout is set and the view looked up. Only then does showPid run, since it needs both
 * fields. The nested builder goes the other way and writes the extras pid, pidString and fromPush,
 * of which onCreate reads only pid.
 */
package com.jaltavex.netwa.ui.statistics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.jaltavex.netwa.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * Reads the "pid" extra, sets the layout and binds the view of ClockActivity; its IntentBuilder
 * writes the extras.
 */
public final class ClockActivity_ extends ClockActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras pid keeps its field default of 0, and a Bundle without a pid key also
            // gives 0 from getInt.
            pid = extras.getInt("pid");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);
        pidView = (TextView) findViewById(R.id.clockPid);
        // Must follow the findViewById above; called earlier, pidView would still be null.
        showPid();
    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, ClockActivity_.class);
        }

        public IntentBuilder pidString(String pidString) {
            return extra("pidString", pidString);
        }

        public IntentBuilder pid(int pid) {
            return extra("pid", pid);
        }

        public IntentBuilder fromPush(boolean fromPush) {
            return extra("fromPush", fromPush);
        }

        /**
         * From an activity the screen is started for a result; from any other context it is
         * started plainly.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
