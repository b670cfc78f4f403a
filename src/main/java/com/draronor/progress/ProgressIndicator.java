package com.draronor.progress;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.ProgressBar;

/**
 * The determinate part of the HUD: a horizontal bar that shows the download or task progress.
 */
public class ProgressIndicator extends ProgressBar {

    public ProgressIndicator(Context context, int max) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setMax(max);
        setProgressTintList(ColorStateList.valueOf(Color.WHITE));
    }
}
