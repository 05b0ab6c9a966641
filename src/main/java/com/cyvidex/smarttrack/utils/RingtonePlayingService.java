/*
 * Plays the app's bundled alarm sound from a started, unbound service. Each start stops whatever
 * this service is playing and plays the sound afresh, and destroying the service stops it.
 */
package com.cyvidex.smarttrack.utils;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

import com.cyvidex.smarttrack.R;

public class RingtonePlayingService extends Service {
    private Ringtone ringtone;

    @Override
    public IBinder onBind(Intent intent) {

        // Null means clients cannot bind; the service can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The ringtone is addressed as an android.resource URI built from this package's name and
        // the alarm sound's resource id.
        Uri alarmUri = Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this.getApplicationContext().getPackageName() + "/" + R.raw.alarm);
        if (ringtone != null) {
            ringtone.stop();
        }
        ringtone = RingtoneManager.getRingtone(this, alarmUri);
        ringtone.play();

        // If the system kills the service, it is not restarted to resume the sound unless new
        // start intents arrive.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        ringtone.stop();
    }
}
