/*
 * Runs as a foreground service whose only work is to post an ongoing notification with on and off
 * buttons. onStartCommand builds a collapsed and an expanded custom view and wires R.id.ON_F to a
 * broadcast to ActionReceiver and R.id.OFF_F to ActionReceiver.ActionReceiver1. It then starts
 * foreground with that notification. MainActivity.createNotif starts or stops the service
 * according to the "notification" preference.
 */
package com.blogspot.galsalia.flashlight;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public class BackgroundService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.custom_notification);
        RemoteViews collapsedView = new RemoteViews(getPackageName(),R.layout.custom_notification_small);
        Intent clickIntent = new Intent(this, ActionReceiver.class);
        // Add action in intent and pass it to pending intent
        clickIntent.putExtra("action", "action");
        // Both PendingIntents use request code 0, but their intents target different receiver
        // classes, so the system keeps them as two separate entries rather than reusing one.
        PendingIntent clickPI = PendingIntent.getBroadcast(this, 0, clickIntent, 0);
        expandedView.setOnClickPendingIntent(R.id.ON_F, clickPI);
        collapsedView.setOnClickPendingIntent(R.id.ON_F, clickPI);

        Intent clickIntent1 = new Intent(this, ActionReceiver.ActionReceiver1.class);
        // Add action in intent and pass it to pending intent
        clickIntent1.putExtra("action1", "action1");
        PendingIntent clickPI1 = PendingIntent.getBroadcast(this, 0, clickIntent1, 0);
        expandedView.setOnClickPendingIntent(R.id.OFF_F, clickPI1);
        collapsedView.setOnClickPendingIntent(R.id.OFF_F, clickPI1);

        // The "channel1" id must match the channel that MainActivity.createNotif creates on API 26
        // and above.
        Notification notification = new NotificationCompat.Builder(this, "channel1")
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setColor(Color.BLACK)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(collapsedView)
                .setAutoCancel(false)
                .setCustomBigContentView(expandedView)
                .setOngoing(true)
                .build();

        // Id 1 identifies this notification; each start command replaces it with a freshly built
        // one.
        this.startForeground(1, notification);

        // Not sticky: if the system kills the service, it is not recreated until something starts
        // it again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
