/*
 * Shows long toasts that use a custom layout with an icon and text. Errors get a red card and a
 * close icon, and successes get a green card and a done icon. Both methods follow the same steps:
 * they inflate a fresh view with the activity's inflater, fill it in, and hand it to a Toast built
 * on the application context.
 */
package com.draronor.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draronor.R;

public abstract class FMToast {

    public static void iconError(Activity act, String message) {
        Toast toast = new Toast(act.getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        // The view is inflated with no parent. The layout must contain the message, icon and
        // parent_view ids, or the casts below throw on a null view.
        View custom_view = act.getLayoutInflater().inflate(R.layout.toast_icon_text, null);

        ((TextView)custom_view.findViewById(R.id.message)).setText(message);
        ((ImageView) custom_view.findViewById(R.id.icon)).setImageResource(R.drawable.ic_close);
        ((androidx.cardview.widget.CardView)custom_view.findViewById(R.id.parent_view)).setCardBackgroundColor(act.getResources().getColor(R.color.red_600));

        // The custom view takes the place of the default toast text, and show queues the toast
        // with the long duration set above.
        toast.setView(custom_view);
        toast.show();
    }

    public static void iconSuccess(Activity act, String message) {
        Toast toast = new Toast(act.getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        View custom_view = act.getLayoutInflater().inflate(R.layout.toast_icon_text, null);

        ((TextView)custom_view.findViewById(R.id.message)).setText(message);
        ((ImageView) custom_view.findViewById(R.id.icon)).setImageResource(R.drawable.ic_done);
        ((androidx.cardview.widget.CardView)custom_view.findViewById(R.id.parent_view)).setCardBackgroundColor(act.getResources().getColor(R.color.green_500));

        toast.setView(custom_view);
        toast.show();
    }

}
