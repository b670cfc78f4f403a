/*
 * Lays out the tab views and draws the selection indicator drawable tabLayout.m beneath them.
 * updateIndicatorForPosition sets the indicator's horizontal bounds at once, and
 * updateIndicatorForOffset sets them frame by frame during an animation. draw then sets the
 * vertical bounds from the gravity in tabLayout.v. tabLayout.e holds the position the indicator
 * belongs to and is shared with the layout passes. The view also re-targets a running animation on
 * layout and can equalize tab widths on measure.
 */
package ui.tabs;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import app.tls.AppLogger;

import k0.d0_2;

import shared.BarcodeWriter;

public final class SlidingTabIndicator extends LinearLayout {

    public final static int DEFAULT_INDEX = 0;
    public final TabLayout tabLayout;
    /**
     * This is created by animateIndicatorToPosition when it is called with
     * updateIndicatorLeftRight true. The false branch reuses the existing animator.
     */
    public ValueAnimator animator;

    public SlidingTabIndicator(TabLayout tabs, Context context) {
        super(context);
        tabLayout = tabs;
        // LinearLayout skips drawing by default. Without this call the overridden draw, and with
        // it the indicator, would not run.
        setWillNotDraw(false);
    }

    @Override
    public final void draw(Canvas canvas) {
        // Place the selection indicator according to the indicator gravity
        int indicatorHeight = tabLayout.m.getBounds().height();

        if (indicatorHeight < 0) {
            indicatorHeight = tabLayout.m.getIntrinsicHeight();
        }
        int top = 0;
        int bottom = 0;
        // Example with a view height of 48 and an indicator height of 4: bottom gives 44–48,
        // center gives 22–26, top gives 0–4 and full height gives 0–48.
        switch (tabLayout.v) {
            case 0: // bottom
                top = getHeight() - indicatorHeight;
                bottom = getHeight();
                break;
            case 1: // center
                top = (getHeight() - indicatorHeight) / 2;
                bottom = (getHeight() + indicatorHeight) / 2;
                break;
            case 2: // top
                top = 0;
                bottom = indicatorHeight;
                break;
            case 3: // full height
                top = 0;
                bottom = getHeight();
                break;
        }
        // A zero width, such as the -1,-1 bounds set by updateIndicatorForOffset, skips drawing.
        // super.draw comes last so the tab views are painted over the indicator.
        if (tabLayout.m.getBounds().width() > 0) {
            Rect bounds = tabLayout.m.getBounds();
            tabLayout.m.setBounds(bounds.left, top, bounds.right, bottom);
            tabLayout.m.draw(canvas);
        }
        super.draw(canvas);
    }
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // A running animation is re-targeted with the false flag, which swaps the listener instead
        // of starting a new animator.
        if (animator != null && animator.isRunning()) {
            // Re-target the running animation to the current selection
            animateIndicatorToPosition(tabLayout.getSelectedTabPosition(), -1, false);
            return;
        }

        // Not animating: place the indicator under the selected tab
        int previouslySelectedPosition = tabLayout.e;
        // A value of -1 means no position has been recorded yet, so the selected tab becomes the
        // recorded one.
        if (previouslySelectedPosition == -1) {
            previouslySelectedPosition = tabLayout.getSelectedTabPosition();
            tabLayout.e = previouslySelectedPosition;
        }

        updateIndicatorForPosition(previouslySelectedPosition);
    }
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Tab widths are equalized only when the width is exact, since the available width is
        // needed.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            return;
        }

        boolean remeasure = false;

        // This applies only when tabLayout.t is 1 or tabLayout.w is 2. Hidden tabs do not count
        // toward the largest width.
        if (tabLayout.t == 1
                || tabLayout.w == 2) {
            final int count = getChildCount();

            int largestTabWidth = 0;
            for (int i = 0, z = count; i < z; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    largestTabWidth = Math.max(largestTabWidth, child.getMeasuredWidth());
                }
            }

            if (largestTabWidth <= 0) {
                return;
            }

            final int gutter = (int) AppLogger.dpToPx(getContext(), 16);
            boolean remeasureWithLargestTabWidth = false;

            // Example: 4 tabs with a largest width of 100 px, a measured width of 500 and a gutter
            // of 32 px (16 dp at density 2). Then 400 ≤ 436, so each tab gets width 100 and weight
            // 0. Otherwise t is set to 0, g(false) is called and a second measure follows.
            if (largestTabWidth * count <= getMeasuredWidth() - gutter * 2) {
                for (int i = 0; i < count; i++) {
                    final LinearLayout.LayoutParams lp =
                            (LinearLayout.LayoutParams) getChildAt(i).getLayoutParams();
                    // The flag is set only when a value actually changes, which avoids needless
                    // second measure passes.
                    if (lp.width != largestTabWidth || lp.weight != 0) {
                        lp.width = largestTabWidth;
                        lp.weight = 0;
                        remeasureWithLargestTabWidth = true;
                    }
                }
            } else {
                tabLayout.t = 0;
                tabLayout.g(false);
                remeasureWithLargestTabWidth = true;
            }

            remeasure = remeasureWithLargestTabWidth;
        }

        if (remeasure) {
            // Re-measure if the tab widths or the mode changed.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    @Override
    public final void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
    }
    public final void updateIndicatorForPosition(int position) {
        // When M is nonzero, the indicator is left as it is unless its left and right are both -1.
        if (tabLayout.M != 0
                && (tabLayout.getTabSelectedIndicator().getBounds().left != -1
                || tabLayout.getTabSelectedIndicator().getBounds().right != -1)) {
            // An already placed indicator is left as is while an animation mode is set
            return;
        }

        View currentView = getChildAt(position);
        Drawable indicator;
        indicator = tabLayout.m;
        // Only left and right are set here; draw supplies top and bottom. Recording the position
        // in e lets animateIndicatorToPosition skip a move to the same tab.
        RectF tabBounds = BarcodeWriter.indicatorBounds(tabLayout, currentView);
        indicator.setBounds((int) tabBounds.left, indicator.getBounds().top, (int) tabBounds.right, indicator.getBounds().bottom);
        tabLayout.e = position;
    }
    /**
     * This sets top 0 and bottom height, then requests a layout. draw recomputes top and bottom
     * from the gravity using the new height.
     */
    public final void setIndicatorHeight(int height) {
        final Rect myRect = new Rect();
        tabLayout.m.copyBounds(myRect);
        tabLayout.m.setBounds(myRect.left, 0, myRect.right, height);

        requestLayout();
    }
    public final void updateIndicatorForOffset(View currentView, View targetView, float offset) {
        // A null or zero-width start view hides the indicator by setting left and right to -1,
        // which gives a width of 0 and so skips drawing.
        if (currentView != null && currentView.getWidth() > 0) {
            tabLayout.C.updateIndicator(tabLayout, currentView, targetView, offset, tabLayout.m);
        }
        else {
            final Drawable indicator = tabLayout.m;
            indicator.setBounds(
                    -1, indicator.getBounds().top, -1, indicator.getBounds().bottom);
        }
        d0_2.k(this);
    }
    public final void animateIndicatorToPosition(
            final int position, int duration, boolean updateIndicatorLeftRight) {
        // A call for the position already recorded does nothing, including when it comes as a
        // re-target from onLayout.
        if (tabLayout.e == position) {
            return;
        }

        final View currentView = getChildAt(tabLayout.getSelectedTabPosition());
        final View targetView = getChildAt(position);
        // Without a target view, the indicator snaps to the selected tab instead of animating.
        if (targetView == null) {
            // If we don't have a view, just update the position now and return
            updateIndicatorForPosition(tabLayout.getSelectedTabPosition());
            return;
        }

        // e is set to the target before any frame runs, so it holds where the indicator is
        // heading, not where it is drawn.
        tabLayout.e = position;

        final ValueAnimator.AnimatorUpdateListener updateListener =
                new IndicatorUpdateListener(this, currentView, targetView);

        // The true branch starts a fresh animator from 0 to 1 with the layout's interpolator. The
        // false branch keeps the current animator's timing and only points its frames at the new
        // pair of views.
        if (updateIndicatorLeftRight) {
            // Create & start a new indicator animator
            animator = new ValueAnimator();
            animator.setInterpolator(tabLayout.D);
            animator.setDuration(duration);
            animator.setFloatValues(0, 1);
            animator.addUpdateListener(updateListener);
            animator.start();
        } else {
            animator.removeAllUpdateListeners();
            animator.addUpdateListener(updateListener);
        }
    }
}
