/*
 * Checks the notification path. Launching starts or stops BackgroundService according to the
 * notification preference, and the service posts an ongoing foreground notification on channel1.
 * Its ON_F and OFF_F buttons then reach ActionReceiver and switch the torch whether or not the
 * activity is still alive. startService builds the service directly and returns its last
 * foreground notification. tap inflates and clicks a button, and lastBroadcast reports the newest
 * broadcast action.
 */
package com.blogspot.galsalia.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Notification startService() {
        // startCommand passes flags 0 and start id 1, which is the call that makes the service
        // post its foreground notification.
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1).get();
        return shadowOf(service).getLastForegroundNotification();
    }

    /** Taps a button of the notification's expanded view, as the status bar would. */
    private void tap(Notification notification, int id) {
        // apply() inflates the RemoteViews into real views with their pending click intents
        // attached, so performClick sends the broadcast the button holds.
        View view = notification.bigContentView.apply(app, new FrameLayout(app));
        view.findViewById(id).performClick();
        // Without idling, the broadcast would still be queued and the assertions would see the old
        // torch state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchStartsTheServiceOnlyWithTheSettingOn() {
        MainActivityTest.addFlash(app);
        Start.launch();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
        // The first launch, with the preference at its default, must both start the service and
        // create channel1.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("channel1"));

        // With the preference switched off, a second launch must stop that same service.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notification", false).commit();
        Start.launch();
        assertEquals(BackgroundService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theButtonsLightAndPutOutTheTorchWithOrWithoutTheActivity() throws Exception {
        CameraManager cameraManager = MainActivityTest.addFlash(app);
        ActivityController<MainActivity> controller = Start.launch();
        Notification notification = startService();
        assertEquals("channel1", notification.getChannelId());
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        tap(notification, R.id.OFF_F);
        assertEquals("Off", MainActivity.onoff.getText().toString());
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        // OFF_F also sends ACTION_CLOSE_SYSTEM_DIALOGS, which collapses the notification shade;
        // ON_F is not checked for it.
        assertEquals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, lastBroadcast());
        tap(notification, R.id.ON_F);
        assertEquals("On", MainActivity.onoff.getText().toString());
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));

        // Once the activity is gone, the buttons must still switch the camera without
        // MainActivity's views.
        controller.pause().stop().destroy();
        tap(notification, R.id.ON_F);
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        tap(notification, R.id.OFF_F);
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        assertEquals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, lastBroadcast());

        // Without the extra each button puts in, a receiver leaves the torch alone.
        app.sendBroadcast(new Intent(app, ActionReceiver.class).putExtra("action", "other"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        // The test's own broadcast has no action, so a close-dialogs action being last shows that
        // the receiver still sent one after it, even for the unknown extra.
        assertEquals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, lastBroadcast());
    }

    private String lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // This throws IndexOutOfBoundsException if nothing has been broadcast yet.
        return sent.get(sent.size() - 1).getAction();
    }
}
