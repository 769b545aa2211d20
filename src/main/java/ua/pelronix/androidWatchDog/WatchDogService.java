/*
 * Runs as a foreground service that watches the accelerometer and plays a looping ringtone once
 * the phone moves harder than the saved sensitivity. onCreate gets the sensor manager and posts
 * the ongoing notification. Each onStartCommand reloads threshold, volume and ringtone from
 * preferences and registers the listener afresh. onSensorChanged compares each reading with the
 * previous one and calls startAlarm, and onDestroy unregisters the listener and releases the
 * player. While alarm is non-null no further checks run, so one alarm plays until the service is
 * destroyed.
 */
package ua.pelronix.androidWatchDog;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;

// watches the accelerometer and sets off the alarm when the phone is moved
@SuppressWarnings("deprecation")
public class WatchDogService extends Service implements SensorEventListener {
    final String logTag = "myLogs";
    /**
     * Both values are overwritten from myPreferences by every onStartCommand, which falls back to
     * these same defaults, 30 and 10.
     */
    int accelThreshold = 30, volumeLevel = 10;
    String ringtone;
    MediaPlayer alarm;
    /**
     * Previous reading, null until the first event after each registration, so that first event
     * only records a baseline and never triggers.
     */
    private float[] lastValues;
    private SensorManager sensorManager;

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // keep watching while the screen is closed; the notification opens the settings
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, "mainChannel") : new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.ic_visibility_off)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.watching))
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0,
                        new Intent(this, AndroidWatchDog.class), PendingIntent.FLAG_IMMUTABLE));
        startForeground(1, builder.build());
    }

    // (re)started after each settings change: read the settings and watch again
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = getSharedPreferences("myPreferences", MODE_PRIVATE);
        accelThreshold = prefs.getInt("accelThreshold", 30);
        volumeLevel = prefs.getInt("volume", 10);
        ringtone = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("ringtonePref", "DEFAULT_RINGTONE_URI");
        // Unregistering first keeps a repeated start from registering the listener twice. Clearing
        // lastValues stops a reading taken before the restart from being compared with the first
        // new one.
        sensorManager.unregisterListener(this);
        lastValues = null;
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        // START_STICKY asks the system to recreate the service after it is killed, so watching
        // resumes without the screen.
        return START_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The values are cloned because the framework may reuse the event's array, and keeping
        // that reference would let lastValues change under it.
        float[] values = event.values.clone();
        if (lastValues != null && alarm == null) {
            float dx = values[0] - lastValues[0], dy = values[1] - lastValues[1],
                    dz = values[2] - lastValues[2];
            // accelThreshold is in tenths of m/s^2
            if (Math.sqrt(dx * dx + dy * dy + dz * dz) * 10 > accelThreshold) {
                startAlarm();
            }
        }
        lastValues = values;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // the chosen ringtone, looping, at the saved volume
    private void startAlarm() {
        alarm = new MediaPlayer();
        try {
            // If setDataSource or prepare throws IOException, it is only logged, and alarm stays
            // set to the unprepared player, so onSensorChanged makes no further attempt until
            // onDestroy releases it.
            alarm.setDataSource(this, Uri.parse(ringtone));
            alarm.setAudioStreamType(AudioManager.STREAM_MUSIC);
            alarm.setLooping(true);
            alarm.prepare();
            ((AudioManager) getSystemService(AUDIO_SERVICE))
                    .setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
            alarm.start();
        } catch (IOException e) {
            Log.e(logTag, "alarm", e);
        }
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        // release stops the alarm, even one that failed to prepare
        if (alarm != null) {
            alarm.release();
            alarm = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
