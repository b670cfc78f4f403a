/*
 * Runnable carrying a kind, a target, a message and a flag. Kind 0 passes the job's title, the
 * text as the error and the flag as success. Other kinds hand the text and flag to
 * setPrinterStatus. A target of the wrong type for its kind throws ClassCastException.
 */
package app.printer;

import com.renvinor.app.MainActivity;
import com.renvinor.app.helper.AppHelper;

import android.app.Activity;

// Kind 0 reports a connection result to a job's listener, any other kind reports the printer status to the main activity.
public final class UiTask implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;
    public final String text;

    public UiTask(int kind, Object target, String text, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.text = text;
    }

    @Override
    public final void run(){
        int i = kind;
        boolean flag = this.flag;
        String text = this.text;
        Object target = this.target;
        switch (i){
            case 0: {
                var job = (PrintJob2) target;
                job.listener.onPrintResult(job.title, text, flag);
                break;
            }
            default: {
                Activity activity = AppHelper.currentActivity;
                ((MainActivity) target).setPrinterStatus(text, flag);
                break;
            }
        }
    }
}
