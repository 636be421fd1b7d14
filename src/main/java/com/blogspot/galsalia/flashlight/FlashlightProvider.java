/*
 * Switches the torch through the camera2 CameraManager, which needs API 23 and up; ActionReceiver
 * uses it when MainActivity is not active. Each call fetches the manager again, so an instance
 * holds no open camera between calls.
 */
package com.blogspot.galsalia.flashlight;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Build;

public class FlashlightProvider {
    private CameraManager camManager;
    private Context context;

    public FlashlightProvider(Context context){
        this.context = context;
    }
public void turnFlashlightOn(){
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    try {
        camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (camManager != null){
            // Uses the first listed camera id; with an empty list the index fails and, like a
            // refused torch request, the exception is only printed.
            String cameraId = camManager.getCameraIdList()[0];
            camManager.setTorchMode(cameraId, true);
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
}
    }
    public void  turnFlashlightOff(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        try {
            camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (camManager != null){
                String cameraId = camManager.getCameraIdList()[0];
                camManager.setTorchMode(cameraId, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    }
}
