/*
 * Animates a view's height to expand or collapse it. Each frame scales startSize by the
 * interpolated time, writes the height into the layout params and requests a new layout.
 */
package com.renvinor.app.helper;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public final class SizeAnimation extends Animation {

    public final int mode;
    /**
     * Full height in pixels: expanding runs from 0 up to it, and collapsing runs from it down to
     * 0.
     */
    public final int startSize;
    public final View target;

    public SizeAnimation(LinearLayout view, int startSize, int mode) {
        this.mode = mode;
        this.target = view;
        this.startSize = startSize;
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }

    // Mode 0 grows the height up to wrap_content; any other mode shrinks it and hides the view at the end.
    @Override
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        switch (mode) {
            case 0:{
                ViewGroup.LayoutParams lp = target.getLayoutParams();
                // With startSize 200, time 0.25 gives 50. At exactly 1 the height becomes
                // WRAP_CONTENT, so the view can follow later changes in its content size.
                int v = (int) (startSize * interpolatedTime);
                lp.height = interpolatedTime == 1
                        ? LinearLayout.LayoutParams.WRAP_CONTENT
                        : v;
                target.requestLayout();
            }
            break;
            default:{
                // With startSize 200, time 0.25 gives a height of 150. On the final frame the view
                // is set to GONE instead, and the height is left at its last value.
                if (interpolatedTime == 1) {
                    target.setVisibility(View.GONE);
                } else {
                    int v = startSize - (int) (startSize * interpolatedTime);
                    ViewGroup.LayoutParams lp = target.getLayoutParams();
                    lp.height = v;
                    target.requestLayout();
                }
            }
            break;
        }
    }
}
