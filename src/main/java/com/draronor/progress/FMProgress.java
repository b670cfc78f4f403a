package com.draronor.progress;

import android.content.Context;

/**
 * The draronor progress HUD: a small undecorated dialog with a spinner or a progress bar on a
 * rounded, coloured panel. Built with create(..) and the setters, shown with show().
 */
public class FMProgress {

    public enum Style {
        SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE
    }

    public final Context context;
    public final ProgressDialogProgressHelper dialog;
    public Style style = Style.SPIN_INDETERMINATE;
    public float dimAmount = 0f;
    public int windowColor = 0xB0000000;
    public int maxProgress = 100;
    /** Closes the HUD by itself once setProgress reaches maxProgress. */
    public boolean dismissOnComplete = true;

    public FMProgress(Context context) {
        this.context = context;
        this.dialog = new ProgressDialogProgressHelper(context, this);
    }

    public static FMProgress create(Context context) {
        return new FMProgress(context);
    }

    public FMProgress setStyle(Style style) {
        this.style = style;
        return this;
    }

    public FMProgress setBackgroundColor(int color) {
        this.windowColor = color;
        return this;
    }

    public FMProgress setDimAmount(float dimAmount) {
        if (dimAmount >= 0f && dimAmount <= 1f) {
            this.dimAmount = dimAmount;
        }
        return this;
    }

    public FMProgress setSize(int width, int height) {
        dialog.width = width;
        dialog.height = height;
        if (dialog.backgroundLayout != null) {
            dialog.updateBackgroundSize();
        }
        return this;
    }

    public FMProgress setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        return this;
    }

    public FMProgress setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        dialog.setOnCancelListener(null);
        return this;
    }

    public FMProgress setAutoDismiss(boolean autoDismiss) {
        this.dismissOnComplete = autoDismiss;
        return this;
    }

    public void setProgress(int progress) {
        ProgressIndicator indicator = dialog.indicator;
        if (indicator != null) {
            indicator.setProgress(progress);
            if (dismissOnComplete && progress >= maxProgress) {
                dismiss();
            }
        }
    }

    public FMProgress show() {
        if (!isShowing()) {
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
