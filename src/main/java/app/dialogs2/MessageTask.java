/*
 * Shows one user message in the form chosen by type. Type 0 hands it to AppUtils.processMessage.
 * Type 1 is an alert with no confirm button that posts a follow-up task 3 s later. Types 2, 3 and
 * 5 are long toasts on a colored icon card. Type 4 and any other value are alerts with a styled
 * confirm button. run() builds views and dialogs, so it belongs on the main thread.
 */
package app.dialogs2;

import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.draronor.alert.FMAlert;
import com.renvinor.app.MainActivity;
import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;

import app.tls.AppState;
import utils.AppUtils;

public final class MessageTask implements Runnable {
    public final int type;
    public final String message;

    public MessageTask(String message, int type) {
        this.type = type;
        this.message = message;
    }

    @Override
    public final void run() {
        // Every type except 0 calls replaceAll on this text, so message must not be null for those
        // types.
        String text = message;
        switch (type) {
            case 0:
                AppUtils.processMessage(text);
                break;
            case 1:
                // The pattern matches a literal backslash followed by n, not a newline character.
                // Input typed as a\nb with a real backslash becomes a<br>b, the line-break form
                // used for alert content.
                Dialog alert = new FMAlert(AppHelper.currentActivity, 2)
                        .setContentText(text.replaceAll("\\\\n", "<br>"))
                        .hideConfirmButton();
                alert.show();
                // PostedTask(17) receives the alert itself and runs 3000 ms later on the main
                // looper. With no confirm button, this delayed task is the only follow-up this
                // branch sets.
                new Handler(Looper.getMainLooper()).postDelayed(
                        new PostedTask(17, alert), 3000L);
                break;
            case 2:
                Toast toast = new Toast(AppHelper.appContext);
                // Duration 1 is Toast.LENGTH_LONG. Toast text swaps the literal backslash-n for a
                // real newline rather than <br>, since the TextView shows plain text.
                toast.setDuration(1);
                View view = AppHelper.currentActivity.getLayoutInflater()
                        .inflate(R.layout.toast_icon_text, null);
                ((TextView) view.findViewById(R.id.message)).setText(text.replaceAll("\\\\n", "\n"));
                ((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.ico_close);
                CardView cardView = (CardView) view.findViewById(R.id.parent_view);
                Activity curActivity = AppHelper.currentActivity;
                // This type uses a red card with the close icon. Types 3 and 5 repeat the same
                // layout with the error icon on blue and the done icon on green.
                cardView.setCardBackgroundColor(ContextCompat.getColor(curActivity, R.color.red_600));
                toast.setView(view);
                toast.show();
                break;
            case 3:
                Toast toast2 = new Toast(AppHelper.appContext);
                toast2.setDuration(1);
                View view2 = AppHelper.currentActivity.getLayoutInflater()
                        .inflate(R.layout.toast_icon_text, null);
                ((TextView) view2.findViewById(R.id.message)).setText(text.replaceAll("\\\\n", "\n"));
                ((ImageView) view2.findViewById(R.id.icon)).setImageResource(R.drawable.ico_error);
                CardView cardView2 = (CardView) view2.findViewById(R.id.parent_view);
                Activity curActivity2 = AppHelper.currentActivity;
                cardView2.setCardBackgroundColor(ContextCompat.getColor(curActivity2, R.color.blue_500));
                toast2.setView(view2);
                toast2.show();
                break;
            case 4:
                // Unlike type 1, this alert keeps its confirm button, which gets the app's button
                // style through AppState.styleButton.
                Dialog alert2 = new FMAlert(AppHelper.currentActivity, 1)
                        .setContentText(text.replaceAll("\\\\n", "<br>"));
                alert2.show();
                AppState.styleButton((Button) alert2.findViewById(R.id.confirm_button));
                break;
            case 5:
                Toast toast3 = new Toast(AppHelper.appContext);
                toast3.setDuration(1);
                View view3 = AppHelper.currentActivity.getLayoutInflater()
                        .inflate(R.layout.toast_icon_text, null);
                ((TextView) view3.findViewById(R.id.message)).setText(text.replaceAll("\\\\n", "\n"));
                ((ImageView) view3.findViewById(R.id.icon)).setImageResource(R.drawable.ico_done);
                CardView cardView3 = (CardView) view3.findViewById(R.id.parent_view);
                Activity curActivity3 = AppHelper.currentActivity;
                cardView3.setCardBackgroundColor(ContextCompat.getColor(curActivity3, R.color.green_500));
                toast3.setView(view3);
                toast3.show();
                break;
            default:
                // Any type outside 0 to 5, e.g. 6 or -1, lands here.
                Dialog alert3 = new FMAlert(AppHelper.currentActivity, 0)
                        .setContentText(text.replaceAll("\\\\n", "<br>"));
                alert3.show();
                AppState.styleButton((Button) alert3.findViewById(R.id.confirm_button));
                break;
        }
    }
}
