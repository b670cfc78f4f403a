package com.renvinor.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.renvinor.app.helper.AppHelper;

public class Power extends BroadcastReceiver {

    /**
     * These are static so the last seen values outlive each receiver instance.
     */
    public static int powerConnected = 0;
    public static int batteryLevel = 0;
    public static String plugType = null;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent gives a null action, which matches none of the branches below.
        String action = intent == null ? null : intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            // plugType changes only while charging or full. Otherwise it keeps its previous value.
            if (charging ) {
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                switch (plugged) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                        plugType = "AC";
                        break;
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        plugType = "USB";
                        break;
                    case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                        plugType = "WIRE";
                        break;
                    case BatteryManager.BATTERY_PLUGGED_DOCK:
                        plugType = "DOCK";
                        break;
                    default:
                        // Unknown plug codes are kept as their number, so a missing extra becomes
                        // "-1".
                        plugType = String.valueOf(plugged);
                }
                if ( plugType == null || plugType.isEmpty() ) plugType = "?";

            }

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // Status is sent only when the level changes. A missing EXTRA_LEVEL reads as 0, and
            // since batteryLevel starts at 0, a first reading of 0 sends nothing.
            if ( level == batteryLevel )
                return;
            batteryLevel = level;
            AppHelper.sendBatteryStatus();
        }
        else
        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            powerConnected = 1;
            AppHelper.sendBatteryStatus();
        }
        else
        if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            // Only the flag changes here. No status is sent on disconnection.
            powerConnected = 0;

        }


    }


}
