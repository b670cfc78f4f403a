package com.renvinor.app.broadcast;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.activity.h_2;

import app.tls.AppLogger;

public class PushService extends Service {

    public final Handler handler = new Handler(Looper.getMainLooper());
    public static h_2 pendingTask = null;

    public PushService() {

    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {

        AppLogger.log("Service crated!");

        // The task is kept in a static field so it can be reached outside this instance. It runs
        // 15000 ms after onCreate.
        pendingTask = new h_2(13, this);
        handler.postDelayed(pendingTask, 15000L);

    }

    /**
     * The default onStartCommand calls this legacy hook for each start request.
     */
    @Override
    public final void onStart(Intent intent, int startId) {
        AppLogger.log("Service started by user!");
    }

    @Override
    public final void onDestroy() {
    }
}
