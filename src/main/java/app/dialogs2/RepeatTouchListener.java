package app.dialogs2;

import app.adapter.BackgroundTask;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import app.dialogs.ViewTarget;

import com.renvinor.app.MainActivity;

/**
 * Tracks whether the view is held down and schedules the repeat check 200 ms after a press.
 */
public final class RepeatTouchListener
implements View.OnTouchListener {

    public final MainActivity activity;
    public final ViewTarget callback;
    public boolean pressed;

    public RepeatTouchListener(MainActivity mainActivity, ViewTarget viewTarget) {
        this.activity = mainActivity;
        this.callback = viewTarget;
        this.pressed = false;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Only ACTION_UP and ACTION_CANCEL clear pressed, and every event is reported as consumed.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) return true;
            this.pressed = false;
            return true;
        }
        this.pressed = true;
        // Each press posts its own check on the main looper, 200 ms after ACTION_DOWN, with
        // pressed already set to true.
        new Handler(Looper.getMainLooper()).postDelayed(new BackgroundTask(this, 7, this.callback), 200L);
        return true;
    }
}
