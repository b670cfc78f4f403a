package com.draronor.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The dialog behind FMProgress. Its options are the HUD that owns it (style, colour, dim, max).
 */
public class ProgressDialogProgressHelper extends Dialog {

    public final FMProgress options;
    public ProgressIndicator indicator;
    public FrameLayout backgroundLayout;
    public int width = 0;
    public int height = 0;

    public ProgressDialogProgressHelper(Context context, FMProgress options) {
        super(context);
        this.options = options;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();

        backgroundLayout = new FrameLayout(context);
        int pad = dp(16);
        backgroundLayout.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(options.windowColor);
        background.setCornerRadius(dp(10));
        backgroundLayout.setBackground(background);

        View content;
        if (options.style == FMProgress.Style.SPIN_INDETERMINATE) {
            ProgressBar spinner = new ProgressBar(context);
            spinner.setIndeterminate(true);
            content = spinner;
            indicator = null;
        } else {
            indicator = new ProgressIndicator(context, options.maxProgress);
            content = indicator;
        }
        backgroundLayout.addView(content, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(backgroundLayout);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = options.dimAmount;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
        if (width != 0) {
            updateBackgroundSize();
        } else if (indicator != null) {
            width = 240;
            updateBackgroundSize();
        }
    }

    /** Applies width and height (in dp) to the panel. */
    public void updateBackgroundSize() {
        android.view.ViewGroup.LayoutParams params = backgroundLayout.getLayoutParams();
        if (params == null) {
            params = new android.view.ViewGroup.LayoutParams(dp(width), height == 0 ? -2 : dp(height));
        } else {
            params.width = dp(width);
            params.height = height == 0 ? -2 : dp(height);
        }
        backgroundLayout.setLayoutParams(params);
    }

    public int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
