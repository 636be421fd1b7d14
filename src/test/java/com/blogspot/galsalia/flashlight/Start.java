package com.blogspot.galsalia.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start under Robolectric, its host here: launches the manifest's launcher activity as
 * Android would and prints the main screen's state. Run it with
 * {@code mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false}; the tests launch
 * through {@link #launch()} too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Resolves the launcher entry of the manifest and runs that activity to the resumed state. */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            Class<? extends Activity> launcher = (Class<? extends Activity>)
                    Class.forName(intent.getComponent().getClassName());
            return (ActivityController<MainActivity>) Robolectric.buildActivity(launcher, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void show() {
        MainActivity activity = launch().get();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Launched: " + activity.getComponentName().flattenToShortString());
        System.out.println("Text: " + MainActivity.onoff.getText()
                + ", light on: " + MainActivity.isFlashLightOn
                + ", onanim " + (MainActivity.onanim.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", offbtn " + (MainActivity.offbtn.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", background #" + Integer.toHexString(
                ((ColorDrawable) MainActivity.relativeLayout.getBackground()).getColor()));
        System.out.println("Started service: " + shadowOf(app).getNextStartedService());
    }
}
