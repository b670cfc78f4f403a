package com.renvinor.app.broadcast;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.activity.d_2;

import com.renvinor.app.R;
import com.renvinor.app.helper.NotificationHelper;

import app.tls.AppLogger;

import adapter.ActionReceiver;

import core.NotificationBuilder;

public class NotifyService extends Service {

    /**
     * The same id must be used both to create the channel and for the builder, or the notification
     * is posted to a channel that does not exist.
     */
    public final String channelId = "vuxy_app_channel";
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ActionReceiver stopReceiver;

    public NotifyService() {

    }

    @Override
    public final IBinder onBind(Intent intent) {
        AppLogger.log("SERVICE.onBind()");

        return null;
    }

    @Override
    public final void onCreate() {
        AppLogger.log("SERVICE.onCreate()");

        this.stopReceiver = new ActionReceiver(3, this);

        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        AppLogger.log("SERVICE.onDestroy()");

        unregisterReceiver(this.stopReceiver);
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.log("SERVICE.onStartCommand()");

        showNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    public final void showNotification() {
        // Every showNotification call posts one more d_2 task 60 s out, so repeated start commands
        // stack them.
        handler.postDelayed(new d_2(16, this), 60000L);

        Uri soundUri = Uri.parse( "android.resource://" + getPackageName() + "/2131820591");
        AudioAttributes aa = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Once a channel is created, the system ignores later
        // changes to its sound, lights and vibration, so these settings take effect only on first
        // creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.prepareChannel();
            NotificationChannel channel = NotificationHelper
                    .createNamedChannel(channelId);

            NotificationHelper.setAppDescription(channel);
            NotificationHelper.enableChannelLights(channel);
            NotificationHelper.setRedLight(channel);

            // The pattern is 0 ms wait, 1000 ms vibrate, 500 ms pause, 1000 ms vibrate.
            channel.setVibrationPattern(
                    new long[] {0L, 1000L, 500L, 1000L });

            NotificationHelper
                    .enableChannelVibration(channel);

            channel.setSound(soundUri, aa);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationBuilder builder = new NotificationBuilder(this, channelId);

        builder.setAutoCancel(true);
        builder.applyDefaults();

        builder.notification.when = System.currentTimeMillis();
        builder.notification.icon = R.drawable.app_icon;
        builder.contentTitle = NotificationBuilder.toText("Ticket Anulado");
        builder.contentText = NotificationBuilder.toText("Ticket ID: 1456-7896-3254");

        // The fixed id 1 makes each call replace the previous notification instead of adding
        // another.
        notificationManager.notify(1, builder.build());
    }
}
