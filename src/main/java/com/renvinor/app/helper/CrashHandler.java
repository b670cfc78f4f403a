package com.renvinor.app.helper;

import android.os.Process;
import android.util.Log;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.defaultHandler = previous;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // compareAndSet lets only the first uncaught exception in the process be reported,
            // even when several threads fail at once.
            if (AppHelper.started.compareAndSet(false, true)) {
                AppHelper.reportCrash(throwable);
            }
        } catch (Throwable inner) {
            Log.e("VuxyCrash", "Fallo mientras se reportaba una excepcion no controlada", inner);
        } finally {
            if (this.defaultHandler != null) {
                try {
                    this.defaultHandler.uncaughtException(thread, throwable);
                } catch (Throwable previousFailure) {
                    Log.e("VuxyCrash", "Fallo el manejador de excepciones previo", previousFailure);
                }
            }
            // The process is killed even if the previous handler returns. exit(10) covers the case
            // where the kill does not end it at once.
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }
}
