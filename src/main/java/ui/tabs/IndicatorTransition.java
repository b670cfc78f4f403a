/*
 * Moves and fades the tab selection indicator while the selection passes from one tab to another,
 * for a fraction running from 0 to 1. Mode 0 stretches the indicator, moving its left and right
 * edges along different easing curves. Any other mode keeps the indicator on the start tab for the
 * first half and on the end tab for the second half, fading out and then back in. Only the
 * horizontal bounds and the alpha are changed; top and bottom are kept as they are.
 */
package ui.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import anim.InterpolationUtils;

import shared.BarcodeWriter;

public final class IndicatorTransition extends BarcodeWriter {

    public final int mode;

    public IndicatorTransition(int mode) {
        // The constant 10 is passed to the superclass unchanged.
        super(10);
        this.mode = mode;
    }

    @Override
    public final void updateIndicator(
          TabLayout tabLayout, View startTitle, View endTitle, float fraction, Drawable tabIndicator) {

        switch (mode) {

            default:
                // The tab chosen switches at fraction 0.5, together with the alpha curve.
                RectF rectF = BarcodeWriter.indicatorBounds(tabLayout, fraction < 0.5f ? startTitle : endTitle);
                float alpha =
                        fraction < 0.5f
                                ? InterpolationUtils.lerpRange(1, 0, 0, 0.5f, fraction)
                                : InterpolationUtils.lerpRange(0, 1, 0.5f, 1, fraction);
                tabIndicator.setBounds(
                        (int) rectF.left,
                        tabIndicator.getBounds().top,
                        (int) rectF.right,
                        tabIndicator.getBounds().bottom);
                // Alpha runs from 0 to 1 and is scaled to the drawable's 0–255 range. For example,
                // 1.0 becomes 255 and 0 becomes 0.
                tabIndicator.setAlpha((int) (alpha * 255));
                break;

            case 0:
                RectF startLeft = BarcodeWriter.indicatorBounds(tabLayout, startTitle);
                RectF endRight = BarcodeWriter.indicatorBounds(tabLayout, endTitle);
                // This is true when the start tab lies left of the end tab, that is, when moving
                // right. Equal left edges take the else branch.
                boolean adjacent = startLeft.left < endRight.left;
                float startWidth;
                float endWidth;
                if (adjacent) {
                    // Moving right: the right edge leads.
                    startWidth = (float) (1 - Math.cos(fraction * Math.PI / 2));
                    endWidth = (float) Math.sin(fraction * Math.PI / 2);
                } else {
                    // Moving left: the left edge leads.
                    startWidth = (float) Math.sin(fraction * Math.PI / 2);
                    endWidth = (float) (1 - Math.cos(fraction * Math.PI / 2));
                }
                // The left edge is weighted by startWidth between the two tabs' left edges, and
                // the right edge by endWidth between their right edges.
                tabIndicator.setBounds(
                        InterpolationUtils.lerp(startWidth, (int) startLeft.left, (int) endRight.left),
                        tabIndicator.getBounds().top,
                        InterpolationUtils.lerp(endWidth, (int) startLeft.right, (int) endRight.right),
                        tabIndicator.getBounds().bottom);
                break;
        }
    }
}
