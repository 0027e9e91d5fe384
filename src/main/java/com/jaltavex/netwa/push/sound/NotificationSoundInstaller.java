/*
 * Copies bundled raw sounds into the public Notifications folder on external storage as .mp3 files
 * and registers each one in MediaStore as a notification sound. The app field must be set before
 * any call, as AppSoundInstaller does. A file that already exists is skipped entirely.
 */
package com.jaltavex.netwa.push.sound;

import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.jaltavex.netwa.R;
import com.jaltavex.netwa.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NotificationSoundInstaller {

    App app;

    public void installDefaultSounds(){
        // This title is the one RingtoneAdapter.withDefaults looks for, so the installed copy and
        // the bundled resource entry don't both appear in the list.
        installRawSound(R.raw.chech, "\u200bChech");

        // The vibration-only sound is installed on Android O and later only.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            installRawSound(R.raw.silence, "\u200b"+app.getString(R.string.notification_vibration));
        }
    }

    protected void installRawSound(int resourceId, String title){
        // Without mounted external storage, nothing is written.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS);

        path.mkdirs();

        // The file name comes from the resource entry name; for example, R.raw.chech becomes
        // "chech.mp3".
        String file = app.getResources().getResourceEntryName(resourceId) + ".mp3";

        File resultFile = new File(path, file);

        // An existing file ends the call here, before any MediaStore work.
        if (resultFile.isFile()) return;

        FileOutputStream outputStream = null;
        InputStream rawStream = null;
        try {
            rawStream = app.getResources().openRawResource(resourceId);
            outputStream = new FileOutputStream(resultFile);

            byte[] buffer = new byte[1024];

            int readed;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((readed = rawStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readed);
            }

            String absPath = resultFile.getAbsolutePath();

            ContentValues values = new ContentValues();

            values.put(MediaStore.MediaColumns.DATA, absPath);
            values.put(MediaStore.MediaColumns.TITLE, title);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            // Picks the MediaStore audio table for the storage volume that holds the path.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(absPath);

            // remove an older media entry for the same file before inserting the new one
            app.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ absPath });

            app.getContentResolver().insert(uri, values);

            // The scan lets the media system index the new file.
            MediaScannerConnection.scanFile(app, new String[]{ absPath }, new String[]{"audio/mpeg"}, null);

        } catch (Exception e) {
        }finally {
            try {
                if (rawStream != null) rawStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
            }
        }
    }
}
