/*
 * Runs prepare twice on mounted external storage and checks that the default sounds were written
 * and registered only once. The resolver records exactly two inserts, one per file. Each insert
 * points at the file's absolute path in the public Notifications folder and carries its title and
 * the notification flag.
 */
package com.jaltavex.netwa.push.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    /** prepare() installs the default sounds; they land in the Notifications folder and MediaStore, once. */
    @Test
    public void installsDefaultSoundsOnce() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The installer registers files by _data, as MediaStore took them before Android Q; the
        // host's fake MediaStore keeps Q+ rules, so the resolver records what reaches MediaStore.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);

        PermissionRequesterImpl.getInstance(context).prepare().blockingAwait();
        // The second call must add nothing, since two inserts in total means files already present
        // were not registered again.
        PermissionRequesterImpl.getInstance(context).prepare().blockingAwait();

        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS);
        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(context.getContentResolver()).getInsertStatements();
        // The inserts come in a fixed order, chech.mp3 then silence.mp3, which the expected table
        // relies on.
        assertEquals(2, inserts.size());
        String[][] expected = {{"chech.mp3", "\u200bChech"}, {"silence.mp3", "\u200bVibration only"}};
        for (int i = 0; i < 2; i++) {
            File file = new File(folder, expected[i][0]);
            // A non-empty file shows that the sound was written out, not only registered.
            assertTrue(file.length() > 0);
            ContentValues values = inserts.get(i).getContentValues();
            assertEquals(file.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
            assertEquals(expected[i][1], values.getAsString(MediaStore.MediaColumns.TITLE));
            assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        }
    }
}
