/*
 * Shows and hides one shared spinning progress indicator over the current activity. Both start()
 * and stop() post their work to the UI thread, so a stop() issued after a start() runs after the
 * spinner exists.
 */
package com.renvinor.app.util;

import android.graphics.Color;

import com.draronor.progress.FMProgress;
import com.renvinor.app.helper.App;

public abstract class Loading {

    /**
     * Holds only the most recently created spinner. A second start() replaces this reference, and
     * stop() then dismisses only the newest one.
     */
    public static FMProgress lprogress;

    public static void start () {

        Log.w ("Loading.start()");

        // The default spinner cannot be dismissed by the user.
        start (false);
    }

    public static void start (boolean cancelable) {

            App.activity().runOnUiThread (() -> {

                // The background is dimmed by half and the spinner is 100 by 100.
                lprogress = FMProgress.create (App.activity()) .
                    setStyle (FMProgress.Style.SPIN_INDETERMINATE) .
                    setBackgroundColor (Color.TRANSPARENT) .
                    setDimAmount (0.5f) .
                    setSize(100, 100) .
                    setCancellable (cancelable) .
                    show();

            });
    }

    public static void stop () {

        Log.w ("Loading.stop()");

        // The check is posted to the UI thread too, so it runs after a spinner that start() posted.
        App.activity().runOnUiThread (() -> {
            if (lprogress != null && lprogress.isShowing()) {
                lprogress.dismiss();
            }
        });
    }
}
