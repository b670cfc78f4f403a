package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialogs2.MainClickListener;
import app.tls.AppState;

import com.renvinor.app.MainActivity;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.util.UMap;

/**
 * Steps that screens repeat view after view. Each one acts on the given view and returns the view
 * with the next id, so the calls chain through a layout.
 */
public final class Views {

    private Views() {
    }

    /** Makes the drawer option run MainClickListener's action kind. */
    public static View bindClick(MainActivity activity, int kind, View option, int nextId) {
        option.setOnClickListener(new MainClickListener(activity, kind));
        return activity.findViewById(nextId);
    }

    /** Tints the menu icon with the theme color. */
    public static View tint(ImageView icon, Activity activity, int nextId) {
        icon.setColorFilter(AppState.getThemeColor());
        return activity.findViewById(nextId);
    }

    /** Shows the value of key in the view of a dialog. */
    public static View fill(UMap values, String key, TextView view, Dialog dialog, int nextId) {
        view.setText(values.get(key));
        return dialog.findViewById(nextId);
    }

    /** Shows the reply's value of key in the view of a dialog. */
    public static View fill(ApiResponse response, String key, TextView view, Dialog dialog, int nextId) {
        view.setText(response.getString(key));
        return dialog.findViewById(nextId);
    }
}
