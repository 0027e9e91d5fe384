/*
 * Call attach with the screen's toolbar, then setup; setup installs the toolbar as the support
 * action bar and turns off the bar's own title.
 */
package com.jaltavex.netwa.core;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Makes a screen's Toolbar its action bar. The screens draw their own title and buttons inside
 * the toolbar, so the action bar's title is hidden. context must be the screen's activity, as
 * ToolbarHelperImpl sets it.
 */
public class ToolbarHelper {

    Context context;

    private Toolbar toolbar;

    /**
     * Returns this, so attach(toolbar).setup() can be chained.
     */
    public ToolbarHelper attach(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public void setup() {
        // The cast throws ClassCastException unless context is an AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) context;
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }
}
