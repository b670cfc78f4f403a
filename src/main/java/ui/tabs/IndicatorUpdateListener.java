/*
 * Forwards the animator's fraction on each frame to SlidingTabIndicator.updateIndicatorForOffset.
 * The start and end tab views are fixed when the listener is created.
 */
package ui.tabs;

import android.animation.ValueAnimator;
import android.view.View;

public final class IndicatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final SlidingTabIndicator indicator;
    public final View startView;
    public final View endView;
    public IndicatorUpdateListener(SlidingTabIndicator indicatorView, View startTitle, View endTitle) {
        indicator = indicatorView;
        startView = startTitle;
        endView = endTitle;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // This is the fraction after the animator's interpolator has been applied.
        float fraction = valueAnimator.getAnimatedFraction();
        indicator.updateIndicatorForOffset(startView, endView, fraction);
    }
}
