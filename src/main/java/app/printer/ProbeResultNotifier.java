/*
 * Runnable that applies one boolean to a target chosen by kind. Kind 0 passes it to a
 * PrinterCallback, kind 1 asks for the soft keyboard for a View, and any other kind sets a
 * CameraInstance torch. The target is cast when run, so its type must match the kind or a
 * ClassCastException is thrown.
 */
package app.printer;

import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.journeyapps.barcodescanner.camera.CameraInstance;

import java.util.WeakHashMap;


public final class ProbeResultNotifier implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public ProbeResultNotifier(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run(){
        WindowInsetsControllerCompat controller = null;
        int i = kind;
        boolean show2 = flag;
        Object view = target;
        switch (i){
            case 0: {
                ((PrinterCallback) view).onPrinterCheck(show2);
                break;
            }
            case 1: {
                // Shows the keyboard through the window's insets controller, else through the input method manager
                View v = (View) view;
                // With the flag false the controller path is skipped, and showSoftInput below
                // still runs.
                if (show2) {
                    // Below API 30 the controller is built from the hosting activity's window.
                    // From API 30 on it comes from the view, and it is null while the view isn't
                    // attached.
                    if (Build.VERSION.SDK_INT < 30) {
                        // look for the window of the activity hosting the view
                        for (Context context = v.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
                            if (context instanceof Activity) {
                                Window window = ((Activity) context).getWindow();
                                if (window != null) {
                                    controller = new WindowInsetsControllerCompat(window, v);
                                }
                                // Stops at the first Activity even when its window is null,
                                // leaving the controller null so the input method manager path
                                // runs.
                                break;
                            }
                        }
                    } else {
                        controller = ViewCompat.getWindowInsetsController(v);
                    }

                    if (controller != null) {
                        controller.show(WindowInsetsCompat.Type.ime());
                        return;
                    }
                }
                Context context = v.getContext();
                // Fallback when no controller was found or the flag is false; it asks to show the
                // keyboard in both cases.
                ContextCompat.getSystemService(context, InputMethodManager.class).showSoftInput(v, 1);
                break;
            }
            default: {
                // Post it on the main thread: CameraInstance.setTorch checks that, then switches
                // the torch on the camera thread.
                ((CameraInstance) view).setTorch(show2);
                break;
            }
        }
    }
}
