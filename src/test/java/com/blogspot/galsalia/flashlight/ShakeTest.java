/*
 * Checks shake-to-toggle by feeding accelerometer readings to MainActivity. Every reading in shake
 * gives gForce 10.19. The tests change the stored threshold (settings.txt) and count (setting.txt)
 * through SaveValue to show that a toggle needs that many readings above the threshold. They also
 * show that a gap of more than 500 ms restarts the count, that toggles are at least 1000 ms apart,
 * and that unreadable or missing files are rewritten with 10.0 and 3. The sensor is added before
 * each test so the activity can register on it.
 */
package com.blogspot.galsalia.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Sensor accelerometer;
    private ShadowSensorManager sensors;

    @Before
    public void addAccelerometer() {
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors = shadowOf(app.getSystemService(SensorManager.class));
        sensors.addSensor(accelerometer);
    }

    /** Sends readings of x=12, y=16 (gForce 20 - 9.81 = 10.19) at once. */
    private void shake(int readings) {
        for (int i = 0; i < readings; i++) {
            // Events are delivered synchronously, so the state can be asserted right after this
            // returns.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                    new float[] {12, 16, 0}).build());
        }
    }

    @Test
    public void threeStrongReadingsToggleTheLightFirstOffThenOn() throws InterruptedException {
        Start.launch();
        assertTrue(MainActivity.isFlashLightOn);

        // With the defaults of 10 and 3, three readings of 10.19 turn the light off.
        shake(3);
        assertFalse(MainActivity.isFlashLightOn);
        assertEquals("Off", MainActivity.onoff.getText().toString());

        // The code reads the wall clock: wait out the 1000 ms between toggles, then let 500 ms
        // pass between strong readings, which restarts the count.
        Thread.sleep(1100);
        shake(2);
        Thread.sleep(600);
        shake(1);
        // The gap restarted the count, so this reading is the first of a new run rather than the
        // third.
        assertFalse(MainActivity.isFlashLightOn);
        shake(2);
        // Two more readings complete the run of three.
        assertTrue(MainActivity.isFlashLightOn);
    }

    @Test
    public void withTheLightOffAShakeTurnsItOn() {
        // Starting with the light off, the same three readings turn it on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto", false).commit();
        Start.launch();

        shake(3);

        assertTrue(MainActivity.isFlashLightOn);
    }

    @Test
    public void withShakeOffReadingsChangeNothing() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("shake", false).commit();
        Start.launch();

        shake(3);

        assertTrue(MainActivity.isFlashLightOn);
    }

    @Test
    public void theStoredThresholdAndCountRuleAndBadFilesGetDefaults() {
        Start.launch();
        // The files are written after launch yet still take effect, so the listener reads them on
        // each reading rather than once at launch.
        SaveValue.saveFile(app, "settings.txt", "11");
        SaveValue.saveFile(app, "setting.txt", "5");
        shake(5);
        assertTrue("10.19 is under the stored threshold 11", MainActivity.isFlashLightOn);

        SaveValue.saveFile(app, "settings.txt", "10");
        shake(4);
        assertTrue("four readings are under the stored count 5", MainActivity.isFlashLightOn);
        shake(1);
        assertFalse(MainActivity.isFlashLightOn);

        SaveValue.saveFile(app, "settings.txt", "bad");
        app.deleteFile("setting.txt");
        shake(1);
        // A threshold that does not parse is replaced with the default, written in decimal form,
        // and the missing count file is recreated with 3, both on the next reading.
        assertEquals("10.0", SaveValue.loadFile(app, "settings.txt"));
        assertEquals("3", SaveValue.loadFile(app, "setting.txt"));
    }
}
