/*
 * In onCreate it sets the layout, looks up the subscription button and wires its click, in that
 * order, because the button exists only after setContentView.
 */
package com.jaltavex.netwa.ui.options;

import android.os.Bundle;

import com.jaltavex.netwa.R;

/**
 * Sets OptionsActivity's layout and binds its view.
 */
public final class OptionsActivity_ extends OptionsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);
        subscriptionButton = findViewById(R.id.openSubscriptionBtn);
        setupSubscriptionButton();
    }
}
