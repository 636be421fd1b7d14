/*
 * Drives MainActivity through Start.launch under Robolectric and checks the torch, the screen
 * colours, the settings button and the lifecycle. Each test prepares shadows (an accelerometer, or
 * a flash camera through addFlash) or default preferences before launching, because the activity
 * reads them during setup. The checks read MainActivity's static fields such as onoff, onanim,
 * offbtn and relativeLayout, so they see whichever activity was launched last. addFlash and
 * clickSettings are package-level so that NotificationTest and SettingsActivityTest can reuse
 * them.
 */
package com.blogspot.galsalia.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.view.View;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A device with a flash on camera "0", as Utility and FlashlightProvider take it. */
    static CameraManager addFlash(Context context) {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager cameraManager = context.getSystemService(CameraManager.class);
        // Both the feature flag and a registered camera are set, and the returned manager's shadow
        // is where the tests read the torch mode of camera "0".
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        return cameraManager;
    }

    private static int background() {
        // The cast is unchecked, so if the background is not a plain ColorDrawable this throws
        // ClassCastException instead of failing an assertion.
        return ((ColorDrawable) MainActivity.relativeLayout.getBackground()).getColor();
    }

    @Test
    public void launchLightsTheTorchByDefaultAndListensToTheAccelerometer() {
        SensorManager sensorManager = app.getSystemService(SensorManager.class);
        // The sensor must exist before launch, since the last assertion expects the activity
        // itself to be registered as its listener.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        MainActivity activity = Start.launch().get();

        // With default preferences the light starts on: the label reads On, onanim shows and
        // offbtn is hidden.
        assertEquals("On", MainActivity.onoff.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.onanim.getVisibility());
        assertEquals(View.INVISIBLE, MainActivity.offbtn.getVisibility());
        assertTrue(shadowOf(sensorManager).hasListener(activity));
    }

    @Test
    public void launchWithAutoOffLeavesTheLightOff() {
        // commit() writes synchronously, so the value is stored before launch reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto", false).commit();

        Start.launch();

        assertEquals("Off", MainActivity.onoff.getText().toString());
        assertFalse(MainActivity.isFlashLightOn);
    }

    @Test
    public void theMainButtonTogglesTheTorch() throws Exception {
        // The flash is added before launch, and the default auto setting then turns on torch mode
        // during setup.
        CameraManager cameraManager = addFlash(app);
        Start.launch();
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));

        // onanim and offbtn act as the two halves of one switch: clicking the visible one flips
        // both the torch and the label.
        MainActivity.onanim.performClick();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        assertEquals("Off", MainActivity.onoff.getText().toString());

        MainActivity.offbtn.performClick();
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        assertEquals("On", MainActivity.onoff.getText().toString());
    }

    @Test
    public void withoutAFlashTheScreenIsTheLight() {
        // No addFlash here, so the screen becomes the light: white with black text when on,
        // #2A363B with white text when off.
        Start.launch();
        assertEquals(Color.WHITE, background());
        assertEquals(Color.BLACK, MainActivity.onoff.getCurrentTextColor());

        MainActivity.onanim.performClick();
        assertEquals(Color.parseColor("#2A363B"), background());
        assertEquals(Color.WHITE, MainActivity.onoff.getCurrentTextColor());

        MainActivity.offbtn.performClick();
        assertEquals(Color.WHITE, background());
    }

    /** Clicks the main screen's settings button and returns the activity intent it started. */
    static Intent clickSettings(MainActivity activity) {
        ArrayList<View> buttons = new ArrayList<>();
        // The button is found by its visible text, so renaming "Settings" breaks every test that
        // uses this helper; get(0) throws if nothing matches.
        MainActivity.relativeLayout.findViewsWithText(buttons, "Settings", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        // This is null if no activity was started, and the caller's getComponent would then throw.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theSettingsButtonOpensSettings() {
        Intent started = clickSettings(Start.launch().get());

        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void leavingTurnsTheLightOffAndStopsListening() throws Exception {
        CameraManager cameraManager = addFlash(app);
        ActivityController<MainActivity> controller = Start.launch();
        MainActivity activity = controller.get();

        // After destroy, the light flag, the torch and the sensor registration must all be
        // released.
        controller.pause().stop().destroy();

        assertFalse(MainActivity.light);
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        assertFalse(shadowOf(app.getSystemService(SensorManager.class)).hasListener(activity));
    }
}
