package com.jaltavex.netwa.push.sound;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationSoundPickerTest {

    /** A pid's saved sound is returned for it alone; other pids get "UNKNOWN". */
    @Test
    public void returnsSavedSoundOrUnknown() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationSoundPicker picker = new NotificationSoundPicker();
        picker.saveSoundUri(context, "7", "content://media/external/audio/media/3");

        assertEquals("content://media/external/audio/media/3", picker.getSoundUri(context, "7"));
        assertEquals("UNKNOWN", picker.getSoundUri(context, "8"));
    }
}
