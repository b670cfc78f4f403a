package app.dialogs2;

import androidx.activity.OnBackPressedCallback;

import com.renvinor.app.MainActivity;

/**
 * Back key of the app's screens; the kind names the screen. On the intro (1) and login (3) screens
 * back does nothing. On the main screen (2) it closes the drawer; the app is left through the
 * drawer's exit entry.
 */
public final class BackCallback extends OnBackPressedCallback {

    public final Object activity;
    public final int kind;

    public BackCallback(Object activity, boolean enabled, int kind) {
        super(enabled);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        if (kind == 2) {
            ((MainActivity) activity).closeDrawer();
        }
    }
}
