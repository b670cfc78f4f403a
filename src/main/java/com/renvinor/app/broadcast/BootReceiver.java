package com.renvinor.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.renvinor.app.IntroActivity;
import com.renvinor.app.server.NetService;

import androidx.core.content.ContextCompat;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The service is started for every broadcast this receiver gets. Only
        // ACTION_BOOT_COMPLETED also opens the intro screen.
        Intent serviceIntent = new Intent(context, NetService.class);
        serviceIntent.setAction("ACTION_STARTFOREGROUND");
        // From Android O on, a service started from the background must go through the
        // foreground-service start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, serviceIntent);
        } else {
            context.startService(serviceIntent);
        }

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Intent
                    intent2 = new Intent(context, IntroActivity.class);
            // A receiver's context has no task, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent2);
        }

    }
}
