/*
 * Bridges a date-selection callback to a view click: when onDateSelected fires, it calls
 * callOnClick on the stored ImageView, which runs that view's click listener if one is set. Every
 * mode value does the same.
 */
package app.recharge;

import android.widget.ImageView;

import app.callback.Callback;

public final class CallbackClickRunner implements Callback {

    public final int mode;
    public final ImageView view;

    public CallbackClickRunner(ImageView imageView, int form) {
        this.mode = form;
        view = imageView;
    }

    @Override
    public void onDateSelected() {
        switch (this.mode) {
            case 0 -> {
                int i = SalesReportDialog.DEFAULT_MODE;
                view.callOnClick();
            }
            default -> {
                int i = SalesReportDialog.DEFAULT_MODE;
                view.callOnClick();
            }
        }
    }
}
