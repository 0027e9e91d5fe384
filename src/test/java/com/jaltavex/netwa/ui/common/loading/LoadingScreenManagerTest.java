/*
 * Checks ActivityLoadingScreenManager on a bare activity. The overlay fragment is placed in a
 * given container and stays for at least 500 ms even when hidden at once. After that it is removed
 * and onLoadingScreenHidden is reported to the host, and its spinner becomes visible once the
 * blurred image arrives. Host builds a root FrameLayout holding a full-size container, so
 * show(CONTAINER, ROOT) finds both views, and hidden counts the host callbacks.
 */
package com.jaltavex.netwa.ui.common.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.FrameLayout;

import com.jaltavex.netwa.R;
import com.jaltavex.netwa.ui.common.callback.ConfirmationCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingScreenManagerTest {

    /**
     * View ids set on the two layouts in Host.onCreate; show takes the container id first, then
     * the root id.
     */
    static final int ROOT = 0x7f7f0001;
    static final int CONTAINER = 0x7f7f0002;

    public static class Host extends AppCompatActivity implements LoadingScreenHost {
        /**
         * Counts onLoadingScreenHidden calls; the first test expects 0 before the minimum time has
         * passed and exactly 1 after.
         */
        int hidden;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(ROOT);
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(root);
        }

        @Override
        public ConfirmationCallback getCallback() {
            return null;
        }

        @Override
        public void onLoadingScreenHidden() {
            hidden++;
        }
    }

    @Test
    public void overlayStaysAtLeast500msThenGoesAndTellsTheHost() throws InterruptedException {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        LoadingScreenManager manager = ActivityLoadingScreenManager.create(host);

        // The 500 ms minimum is measured in wall-clock time.
        manager.show(CONTAINER, ROOT);
        manager.hide();
        // Runs the queued fragment transaction so the overlay is attached; hide() has been called
        // but must not remove it before 500 ms have passed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().findFragmentById(CONTAINER)
                instanceof LoadingScreenFragmentImpl);
        assertNotNull(host.findViewById(CONTAINER).findViewById(R.id.loadingImage));
        assertEquals(0, host.hidden);

        // The sleep lets real time pass for the wall-clock minimum, and idleFor then also advances
        // the looper clock so work posted with a delay runs.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(host.getSupportFragmentManager().findFragmentById(CONTAINER));
        assertEquals(1, host.hidden);
    }

    @Test
    public void overlayShowsTheSpinnerOverABlurredSnapshot() throws InterruptedException {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ActivityLoadingScreenManager.create(host).show(CONTAINER, ROOT);
        shadowOf(Looper.getMainLooper()).idle();
        View spinner = host.findViewById(R.id.loadingImage);
        // The blur runs on background threads and answers on the main one.
        for (int i = 0; i < 50 && spinner.getVisibility() != View.VISIBLE; i++) {
            // At most 50 rounds of 100 ms, about five seconds, ending as soon as the spinner is
            // visible.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // A drawable on blurContainer shows that the blurred image was delivered, not just that
        // the spinner appeared.
        assertNotNull(((ImageView) host.findViewById(R.id.blurContainer)).getDrawable());
    }
}
