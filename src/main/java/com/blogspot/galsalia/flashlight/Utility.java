/*
 * Turns a light on or off and keeps the MainActivity on/off label, animation and off button in
 * step with it. torchToggle takes one of three routes. On API 23 and later it sets torch mode on
 * the first camera id through CameraManager. On older devices with a flash it opens the legacy
 * Camera, sets torch flash mode and starts preview, keeping the open camera in cam until an off
 * call stops and releases it. Without a flash it lights the screen by turning the layout
 * background white. isSwitchedOn records the last requested state and is also the return value.
 */
package com.blogspot.galsalia.flashlight;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.view.View;

public class Utility {

    Context context;
    public boolean isSwitchedOn = false;
    public Camera cam = null;
    private CameraManager camManager;

    public Utility(Context context) {
        this.context = context;
    }


    public boolean torchToggle(String state) {
        // The flash check runs on every call. Any state other than "on" counts as off, and a null
        // state throws.
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (state.equals("on")) {
                    MainActivity.onoff.setText("On");
                    MainActivity.onanim.setVisibility(View.VISIBLE);
                    MainActivity.offbtn.setVisibility(View.INVISIBLE);
                    try {
                        camManager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
                        if (camManager != null) {
                            // The first listed camera id is the one used for the torch.
                            String cameraId = camManager.getCameraIdList()[0];
                            camManager.setTorchMode(cameraId, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This is set after the try block, so the flag reads on even when setTorchMode
                    // threw and the exception was only printed.
                    isSwitchedOn = true;
                } else {
                    MainActivity.onoff.setText("Off");
                    MainActivity.onanim.setVisibility(View.INVISIBLE);
                    MainActivity.offbtn.setVisibility(View.VISIBLE);
                    try {
                        camManager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
                        if (camManager != null) {
                            String cameraId = camManager.getCameraIdList()[0];
                            camManager.setTorchMode(cameraId, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isSwitchedOn = false;
                }
            }
            else {

                if (state.equals("on")) {
                    MainActivity.onoff.setText("On");
                    MainActivity.onanim.setVisibility(View.VISIBLE);
                    MainActivity.offbtn.setVisibility(View.INVISIBLE);
                    try {
                        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                        }
                        // The opened Camera is kept in cam because the off branch must stop and
                        // release this same instance. Preview is started only after the torch
                        // parameters are applied.
                        cam = Camera.open();
                        Parameters p = cam.getParameters();
                        p.setFlashMode(Parameters.FLASH_MODE_TORCH);
                        cam.setParameters(p);
                        cam.startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isSwitchedOn = true;
                } else {
                    MainActivity.onoff.setText("Off");
                    MainActivity.onanim.setVisibility(View.INVISIBLE);
                    MainActivity.offbtn.setVisibility(View.VISIBLE);
                    try {
                        // This depends on cam from an earlier on call. When none is held, the call
                        // throws and the exception is only printed.
                        cam.stopPreview();
                        cam.release();
                        // Clearing cam shows that no camera is held, so the next on call opens a
                        // new one.
                        cam = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isSwitchedOn = false;
                }


            }
        } else {
            if (state.equals("on")) {
                // Without a flash the screen itself gives the light, with a white background and
                // black text that the off branch changes back.
                MainActivity.relativeLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                MainActivity.onoff.setText("On");
                MainActivity.onanim.setVisibility(View.VISIBLE);
                MainActivity.offbtn.setVisibility(View.INVISIBLE);
                MainActivity.onoff.setTextColor(Color.parseColor("#000000"));
                isSwitchedOn = true;
            } else {
                MainActivity.relativeLayout.setBackgroundColor(Color.parseColor("#2A363B"));
                MainActivity.onoff.setText("Off");
                MainActivity.onanim.setVisibility(View.INVISIBLE);
                MainActivity.offbtn.setVisibility(View.VISIBLE);
                MainActivity.onoff.setTextColor(Color.parseColor("#FFFFFF"));
                isSwitchedOn = false;
            }

        }
        return isSwitchedOn;

    }

}
