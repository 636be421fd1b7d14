/*
 * Main screen of the flashlight. It toggles the torch from a button, from an accelerometer shake
 * detector and from the "auto" setting at launch. It also shows ads and asks for a rating on Back.
 * Its static fields light, isFlashLightOn and utility are shared with ActionReceiver. light is
 * cleared in onDestroy and onBackPressed, so the notification buttons then stop using utility and
 * open the camera themselves. When the device has a flash, onCreate also starts
 * BackgroundService's notification. Shake settings live in the files settings.txt and setting.txt:
 * MySeekBarPreference writes them, and every sensor event reads them again.
 */
package com.blogspot.galsalia.flashlight;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MainActivity extends AppCompatActivity implements SensorEventListener {
    /**
     * light tells ActionReceiver whether to toggle through utility; isFlashLightOn is the last
     * torchToggle result and decides the direction of the next toggle.
     */
    public static boolean light = true, isFlashLightOn;
    public static ImageView onanim, offbtn;
    public static TextView onoff;
    public static RelativeLayout relativeLayout;
    public static NotificationManagerCompat notificationManager;
    public static Utility utility;
    private AdView mAdView1;
    private Dialog rateDialog;
    /**
     * Milliseconds after a shake-triggered toggle during which accelerometer readings are skipped
     * entirely.
     */
    public static final int MIN_TIME_BETWEEN_SHAKES = 500;
    private long lastShakeTime = 0;
    private InterstitialAd mInterstitialAd, mInterstitialAd2;
    /**
     * Overwritten on every sensor event from settings.txt, and set to 10.0 whenever that file
     * cannot be parsed.
     */
    private Float shakeThreshold = 10.2f;
    /**
     * Number of strong readings that make one shake; reloaded from setting.txt on every sensor
     * event, defaulting to 3.
     */
    private int SHAKE_COUNT = 3;
    /**
     * Time of the last reading above the threshold; a gap longer than SHAKE_TIMEOUT resets
     * mShakeCount.
     */
    private long mLastForce;
    private int mShakeCount = 0;
    /**
     * Time of the last shake-triggered toggle; a new toggle needs more than SHAKE_DURATION since
     * then.
     */
    private long mLastShake;
    private static final int SHAKE_TIMEOUT = 500;
    private static final int SHAKE_DURATION = 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        light = true;
        try {

            // Frees a legacy Camera that ActionReceiver.MainActivity2 may still hold from a
            // notification tap, so the camera is available to utility; when none is held, the null
            // access throws and is only printed.
            ActionReceiver.MainActivity2.cam.stopPreview();
            ActionReceiver.MainActivity2.cam.release();
            ActionReceiver.MainActivity2.cam = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        onanim = findViewById(R.id.onanim);
        offbtn = findViewById(R.id.offbtn);
        onoff = findViewById(R.id.text);
        relativeLayout = findViewById(R.id.rl);
        notificationManager = NotificationManagerCompat.from(MainActivity.this);
        utility = new Utility(MainActivity.this);
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Readings then arrive in onSensorChanged until onDestroy or onBackPressed unregisters
            // this listener.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        boolean isFlashAvailable = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        if (isFlashAvailable) {
            createNotif();
        }
        Load_setting2();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        prepaperAD();
        prepaperAD2();
        mAdView1 = findViewById(R.id.adViewmin);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest1);
    }
    /**
     * Applies the "auto" preference (default true) at launch: the torch is set on or explicitly
     * off, and isFlashLightOn takes the result either way.
     */
    private void Load_setting2() {
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("auto", true)) {
            isFlashLightOn = utility.torchToggle("on");
        } else {
            isFlashLightOn = utility.torchToggle("off");
        }
    }
    /**
     * Loads the interstitial that clickOn shows; prepaperAD2 loads the one used by setting.
     */
    public void prepaperAD() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.home_interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void prepaperAD2() {
        mInterstitialAd2 = new InterstitialAd(this);
        mInterstitialAd2.setAdUnitId(getString(R.string.setting_interstitial_id));
        mInterstitialAd2.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing light first makes ActionReceiver stop using this activity's utility before the
        // torch is switched off.
        light = false;
        utility.torchToggle("off");
        sensorManager.unregisterListener(this);
        finish();
    }


    /**
     * Toggles from the stored flag, not from the hardware: isFlashLightOn picks the direction and
     * then takes the new result. The interstitial is shown only if it has finished loading; the
     * toggle happens either way.
     */
    public void clickOn(View v) {
        if (!isFlashLightOn) {
            isFlashLightOn = utility.torchToggle("on");
        } else {
            isFlashLightOn = utility.torchToggle("off");
        }
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
        }
    }


    /**
     * With a loaded interstitial, SettingsActivity opens only when the ad is closed; without one
     * it opens at once.
     */
    public void setting(View v) {

        if (mInterstitialAd2.isLoaded()) {
            mInterstitialAd2.show();
            mInterstitialAd2.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Once "NOT_RATE_APP" is "TRUE" (set by Never or by a rating above 3), Back exits normally
        // and stops shake listening. Until then it shows the rating dialog with close=true, so
        // leaving the dialog also finishes the activity.
        if (new PrefManager(getApplicationContext()).getString("NOT_RATE_APP").equals("TRUE")) {
            super.onBackPressed();
            sensorManager.unregisterListener(this);
            light = false;
            finish();
        } else
            rateDialog(true);

    }

    public void createNotif() {
        // The "notification" preference defaults to true; turning it off stops BackgroundService
        // instead of starting it.
        boolean checkNotification = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notification", true);
        boolean isFlashAvailable = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        if (isFlashAvailable) {

            Intent notificationIntent = new Intent(this, BackgroundService.class);
            if (checkNotification) {
                // From API 26 the service's foreground notification needs its channel to exist.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.createNotificationChannel(new NotificationChannel("channel1",
                            getString(R.string.notification), NotificationManager.IMPORTANCE_LOW));
                }
                ContextCompat.startForegroundService(this, notificationIntent);
            } else {
                stopService(notificationIntent);
            }
        }

    }

    /**
     * Builds a full-screen, transparent dialog without dimming, aligned to the bottom. The later
     * setCancelable(false) overrides the earlier true, so a touch outside does not dismiss it, and
     * Back goes to the key listener below. close says whether leaving the dialog also finishes the
     * activity.
     */
    public void rateDialog(final boolean close) {
        rateDialog = new Dialog(this, R.style.Theme_Dialog);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setCancelable(true);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = rateDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        final PrefManager prf = new PrefManager(getApplicationContext());
        rateDialog.setCancelable(false);
        rateDialog.setContentView(R.layout.dialog_rating_app);
        AppCompatRatingBar RatingBarDialog = rateDialog.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);
        final LinearLayout linear_layout_rate = rateDialog.findViewById(R.id.linear_layout_rate);
        Button ButtonLater = rateDialog.findViewById(R.id.button_later);
        Button ButtonNever = rateDialog.findViewById(R.id.button_never);
        ButtonNever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing the flag makes every later Back press exit without asking.
                prf.setString("NOT_RATE_APP", "TRUE");
                if (close) {
                    finish();
                }

            }
        });
        ButtonLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateDialog.dismiss();
                if (close) {
                    finish();
                }
            }
        });

        RatingBarDialog.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only user changes count. A rating above 3, such as 3.5 or 4, opens the store
                // page through the market scheme, falling back to the web page when no app handles
                // it, then marks the app as rated and dismisses the dialog. A rating of 3 or less
                // only hides linear_layout_rate and keeps the dialog open.
                if (fromUser) {
                    // check if the rating is less than the minimum rating we accept or not
                    if (rating > 3f) {
                        String app_package_name = getApplication().getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package_name)));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app_package_name)));
                        }
                        prf.setString("NOT_RATE_APP", "TRUE");
                        rateDialog.dismiss();
                    } else
                        linear_layout_rate.setVisibility(View.GONE);

                }
            }
        });

        rateDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true consumes every key, so only Back has an effect: it dismisses the
                // dialog and, when close is set, finishes the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    rateDialog.dismiss();
                    if (close) {
                        finish();
                    }
                }
                return true;
            }
        });
        rateDialog.show();
    }

    /**
     * Replaced again on every sensor event; onDestroy and onBackPressed unregister through it.
     */
    SensorManager sensorManager = null;


    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // Rereading on each event lets changes made in MySeekBarPreference apply without a
            // restart; an unparsable value is replaced by the default and written back to the
            // file.
            shakeThreshold = Float.parseFloat(SaveValue.loadFile(getApplicationContext(), "settings.txt"));
        } catch (Exception e) {
            SaveValue.saveFile(getApplicationContext(), "settings.txt", String.valueOf(10.0f));
            shakeThreshold = 10.0f;
            e.getMessage();
        }
        try {
            SHAKE_COUNT = Integer.parseInt(SaveValue.loadFile(getApplicationContext(), "setting.txt"));
        } catch (Exception e) {
            SaveValue.saveFile(getApplicationContext(), "setting.txt", String.valueOf(3));
            SHAKE_COUNT = 3;
            e.getMessage();
        }
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long now = System.currentTimeMillis();

            // A gap of more than 500 ms since the last strong reading starts the count over, so
            // the readings that form one shake must follow each other closely.
            if ((now - mLastForce) > SHAKE_TIMEOUT) {
                mShakeCount = 0;
            }

            if ((now - lastShakeTime) > MIN_TIME_BETWEEN_SHAKES) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                double gX = Math.pow(x, 2);
                double gY = Math.pow(y, 2);
                double gZ = Math.pow(z, 2);
                // Length of the acceleration vector minus standard gravity, about 0 at rest; e.g.
                // x=12, y=0, z=16 gives sqrt(400)=20, minus 9.81 ≈ 10.19, which passes the default
                // threshold of 10.0.
                double gForce = Math.sqrt(gX + gY + gZ) - SensorManager.GRAVITY_EARTH;

                if (gForce > shakeThreshold) {
                    mShakeCount++;


                    // With SHAKE_COUNT 3, three strong readings, each within 500 ms of the
                    // previous one, trigger a toggle, but only if more than 1000 ms have passed
                    // since the last toggle; otherwise the count is kept and the next strong
                    // reading tries again.
                    if (mShakeCount >= SHAKE_COUNT) {
                        if (now - mLastShake > SHAKE_DURATION) {
                            mLastShake = now;
                            mShakeCount = 0;
                            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                            if (!powerManager.isScreenOn()) {
                                //Acquire the Wake-lock (stay on for 10 seconds)
                                PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
                                wakeLock.acquire(10000);

                                //Acquire a partial Wake-lock as well to actually turn on the CPU (So that app work properly)
                                PowerManager.WakeLock wakeLock2 = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
                                wakeLock2.acquire(10000);
                            }
                            // Set even when the "shake" preference is off, so readings in the next
                            // 500 ms are skipped whether or not anything toggles.
                            this.lastShakeTime = now;
                            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("shake", true)) {
                                setFormat(isFlashLightOn ? 0 : 1);
                                incrementFormat();
                                doOperation();

                            }
                        }
                    }

                    // Only strong readings refresh mLastForce, so weak readings in between let the
                    // reset timeout run.
                    mLastForce = now;
                }

            }
        }
    }

    private void setFormat(int format) {
        this.format = format;
    }

    private int format = 0;

    /**
     * Alternates between 0 and 1. The shake handler first sets format from isFlashLightOn, so the
     * shake applies the opposite of the current state.
     */
    private void incrementFormat() {
        format++;
        if (format > 1)
            format = 0;
    }

    /**
     * Case 0 switches on and case 1 switches off; e.g. with the torch off, setFormat(1) then
     * incrementFormat wraps format to 0, so the torch turns on.
     */
    private void doOperation() {
        switch (format) {
            case 0:
                isFlashLightOn = utility.torchToggle("on");
                break;
            case 1:
                isFlashLightOn = utility.torchToggle("off");
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
