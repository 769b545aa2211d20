/*
 * Robolectric tests that run WatchDogService with a fake accelerometer and check when it sets off
 * the alarm. setUp adds an accelerometer to the shadow SensorManager and gives every media source
 * a length, so the alarm's player can prepare. move sends a reading of (0, 0, z) to every
 * listener, and run creates the service and delivers one start command. Because only z changes,
 * the size of each movement is simply the difference between successive z values.
 */
package ua.pelronix.androidWatchDog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class WatchDogServiceTest {
    private Application app;
    private SensorManager sensors;
    private Sensor accelerometer;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        sensors = app.getSystemService(SensorManager.class);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
    }

    private void move(float z) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0, 0, z}).setTimestamp(1).build());
    }

    private ServiceController<WatchDogService> run(Intent intent) {
        return Robolectric.buildService(WatchDogService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void moveOverThresholdSetsOffLoopingAlarmAndStopEndsIt() {
        // onStartCommand reads this volume of 4, and it is applied to the music stream when the
        // alarm starts.
        app.getSharedPreferences("myPreferences", 0).edit().putInt("volume", 4).commit();
        ServiceController<WatchDogService> controller = run(null);
        WatchDogService service = controller.get();
        assertEquals("mainChannel", shadowOf(service).getLastForegroundNotification().getChannelId());
        // 9.8 only sets the baseline. 11.8 is a change of 2.0, or 20 tenths, below the default 30.
        // 15.8 is a change of 4.0, or 40, which starts the alarm.
        move(9.8f);
        move(11.8f);
        assertNull(service.alarm);
        move(15.8f);
        MediaPlayer alarm = service.alarm;
        assertTrue(alarm.isPlaying());
        assertTrue(alarm.isLooping());
        assertEquals(4, app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));

        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(alarm).getState());
        assertFalse(shadowOf(sensors).hasListener(service));
    }

    @Test
    public void sensitivityFromDialogAppliesAfterRestart() {
        AndroidWatchDog activity = Robolectric.buildActivity(AndroidWatchDog.class).setup().get();
        // Progress 63 saves a threshold of 63 - 63 = 0, so any movement at all is enough.
        activity.findPreference("sensPref").performClick(activity.getPreferenceScreen());
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.sbSens)).setProgress(63);
        Intent restart = null;
        // Only the last started-service intent is kept, because the screen starts the service when
        // it opens and again after the change.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            restart = next;
        }
        // The service reads the threshold in its start command, so the new value applies from here
        // on.
        WatchDogService service = run(restart).get();
        move(9.8f);
        // A change of 0.5 gives 5 tenths, above the threshold of 0, so the alarm plays where the
        // default 30 would not.
        move(10.3f);
        assertTrue(service.alarm.isPlaying());
    }
}
