/*
 * Holds the pid a profile screen was opened for and writes it into the bound TextView; the
 * subclass fills both fields in onCreate before it calls showPid.
 */
package com.jaltavex.netwa.ui.statistics;

import android.annotation.SuppressLint;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.jaltavex.netwa.R;

/**
 * The screen of one profile, opened from its row or its push; it shows the pid it was opened
 * for. Started as ClockActivity_, which reads the extras and binds the view.
 */
@SuppressLint("Registered")
public class ClockActivity extends AppCompatActivity {

    int pid;

    TextView pidView;

    void showPid() {
        pidView.setText(getString(R.string.clock_pid, pid));
    }
}
