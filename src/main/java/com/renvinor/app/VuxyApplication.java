package com.renvinor.app;

import android.app.Application;

import com.renvinor.app.helper.CrashHandler;
import com.renvinor.app.helper.AppHelper;

import androidx.appcompat.app.AppCompatActivity;

public class VuxyApplication extends Application {

    @Override
    public final void onCreate() {
        super.onCreate();

        AppCompatActivity activity = AppHelper.currentActivity;
        AppHelper.appContext = getApplicationContext();

        // The flag is checked under sessionLock, so the default handler is wrapped only once per
        // process. The previous handler is kept so CrashHandler can still forward to it.
        synchronized (AppHelper.sessionLock) {
            if ( !AppHelper.reportingEnabled ) {
                Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(previous));
                AppHelper.reportingEnabled = true;
            }
        }


        AppHelper.initCore(this);
    }
}
