/*
 * Holds the settings screen's logic, while OptionsActivity_ does the view setup. The subclass must
 * fill subscriptionButton before it calls setupSubscriptionButton.
 */
package com.jaltavex.netwa.ui.options;

import android.annotation.SuppressLint;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The settings screen: one button leads to the subscription screen. Started as OptionsActivity_,
 * which binds the view.
 */
@SuppressLint("Registered")
public class OptionsActivity extends AppCompatActivity {

    View subscriptionButton;

    void setupSubscriptionButton() {
        // Each tap starts a new subscription screen.
        subscriptionButton.setOnClickListener(v ->
                startActivity(SubscriptionActivity.createIntent(this)));
    }
}
