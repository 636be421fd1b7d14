/*
 * Opens SettingsActivity the way a user reaches it, through the main screen's settings button, and
 * checks the switch titles and the two seek bars. openSettings first delivers one accelerometer
 * reading so that MainActivity writes settings.txt and setting.txt, and the bars start at 10 and 3
 * from those defaults. letGo imitates releasing a bar, which is when SaveValue stores the value.
 * With shake off, the bar labels turn dark grey.
 */
package com.blogspot.galsalia.flashlight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Launches the app, lets the device send its first accelerometer reading (which writes the
     * shake files), then opens Settings from the main screen's button.
     */
    private SettingsActivity openSettings() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        sensors.addSensor(accelerometer);
        MainActivity main = Start.launch().get();
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.8f}).build());
        Intent intent = MainActivityTest.clickSettings(main);
        // The intent from the settings button is reused, so the activity starts exactly as the
        // click asked; setup runs it to the resumed state.
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static void letGo(SeekBar seekBar, int progress) {
        seekBar.setProgress(progress);
        // setProgress alone does not save anything; onStopTrackingTouch stores the value, as when
        // a finger lifts off the bar.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    @Test
    public void theScreenShowsTheSwitchesAndSavesTheSeekBars() {
        SettingsActivity settings = openSettings();
        for (String title : new String[] {"Light on at launch", "Notification controls", "Shake to toggle"}) {
            ArrayList<View> found = new ArrayList<>();
            settings.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            // Each title must appear exactly once, so both a missing switch and a duplicated one
            // fail.
            assertEquals(title, 1, found.size());
        }
        SeekBar sensitivity = settings.findViewById(R.id.seekbar);
        SeekBar count = settings.findViewById(R.id.seekbar_count);
        assertEquals(10, sensitivity.getProgress());
        assertEquals(3, count.getProgress());

        letGo(sensitivity, 7);
        // Progress 7 is saved and shown as 6, so the stored sensitivity is one less than the bar
        // position, while the count below is stored unchanged.
        assertEquals("6", SaveValue.loadFile(app, "settings.txt"));
        assertEquals("6", ((TextView) settings.findViewById(R.id.seekbar_value)).getText().toString());

        letGo(count, 5);
        assertEquals("5", SaveValue.loadFile(app, "setting.txt"));
    }

    @Test
    public void withShakeOffTheLabelsAreGrey() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("shake", false).commit();

        SettingsActivity settings = openSettings();

        // Both labels beside the seek bars are dimmed, not just one.
        assertEquals(Color.DKGRAY, ((TextView) settings.findViewById(R.id.text_view)).getCurrentTextColor());
        assertEquals(Color.DKGRAY, ((TextView) settings.findViewById(R.id.text_view1)).getCurrentTextColor());
    }
}
