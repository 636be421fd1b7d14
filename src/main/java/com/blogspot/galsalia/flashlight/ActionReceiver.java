/*
 * Handles taps on the notification's on and off buttons. The outer receiver turns the torch on,
 * the nested ActionReceiver1 turns it off, and each then broadcasts ACTION_CLOSE_SYSTEM_DIALOGS.
 * Both choose a path from the static MainActivity.light flag. While it is true,
 * MainActivity.utility does the toggling and its boolean result goes into
 * MainActivity.isFlashLightOn. Otherwise FlashlightProvider drives the camera2 torch on API 23 and
 * up, and below that MainActivity2 drives the legacy Camera, keeping it in a static field so the
 * off path can release it.
 */
package com.blogspot.galsalia.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("action");// here are getting values which has been set in previous class

        if (action != null) {

            // The extra must equal "action", the value BackgroundService puts on the on-button
            // intent; any other broadcast only reaches the dialog-closing step below.
            if (action.equals("action")) {
                performAction1(context);

            }
        }
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(it);// this will close the status bar automatically as soon as user will click on the action button
    }



    public void performAction1(Context context) {
        // When light is true the activity's utility handles the torch, so no camera is opened
        // here.
        if (MainActivity.light) {
            MainActivity.isFlashLightOn = MainActivity.utility.torchToggle("on");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FlashlightProvider flashlight = new FlashlightProvider(context);
                flashlight.turnFlashlightOn();
            } else {
                MainActivity2 flashlight1 = new MainActivity2();
                flashlight1.flashLightOn();
            }

        }

    }

    public static class MainActivity2 extends AppCompatActivity {
        /**
         * Static so that the Camera opened by one instance can be stopped by the fresh instance
         * the off path creates, and released again in MainActivity.onCreate.
         */
        public static Camera cam;
        public Context context;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            context.getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        }

        /**
         * Opens the default camera, switches it to torch flash mode and starts preview; if the
         * camera cannot be opened, for example because it is in use, the exception is printed and
         * the torch stays off.
         */
        public void flashLightOn() {
            try {
                cam = Camera.open();
                Camera.Parameters p = cam.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                cam.setParameters(p);
                cam.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Stops and releases whatever camera the static cam holds; when nothing was opened, cam is
         * null and the exception is only printed.
         */
        public void flashLightOff() {
            try {
                cam.stopPreview();
                cam.release();
                cam = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class ActionReceiver1 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("action1");// here are getting values which has been set in previous class

            if (action != null) {

                // Mirror of the outer receiver for the off button, matching the "action1" extra
                // that BackgroundService sets.
                if (action.equals("action1")) {
                    performAction2(context);

                }
            }
            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(it);// this will close the status bar automatically as soon as user will click on the action button
        }

        public void performAction2(Context context) {
            if (MainActivity.light) {
                MainActivity.isFlashLightOn = MainActivity.utility.torchToggle("off");
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FlashlightProvider flashlight = new FlashlightProvider(context);
                    flashlight.turnFlashlightOff();
                } else {
                    MainActivity2 flashlight1 = new MainActivity2();
                    flashlight1.flashLightOff();
                }
            }
        }
    }
}
