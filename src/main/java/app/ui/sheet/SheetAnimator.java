/*
 * Animation update listener that moves the side sheet's content margin: each frame it computes a
 * margin from the animated fraction, targetMargin and 0, writes it to the margin on the sheet's
 * edge side, and requests a layout so the change shows.
 */
package app.ui.sheet;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.sidesheet.SideSheetBehavior;

import d2.InterpolationUtils;

public final class SheetAnimator implements ValueAnimator.AnimatorUpdateListener {
   public final SideSheetBehavior sheet;
   public final ViewGroup.MarginLayoutParams params;
   public final int targetMargin;
   public final View contentView;

   public SheetAnimator(SideSheetBehavior sheet, ViewGroup.MarginLayoutParams params, int targetMargin, View contentView) {
      this.sheet = sheet;
      this.params = params;
      this.targetMargin = targetMargin;
      this.contentView = contentView;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      EdgeStrategy strategy = this.sheet.e;
      int margin = InterpolationUtils.lerp(animator.getAnimatedFraction(), this.targetMargin, 0);
      ViewGroup.MarginLayoutParams params = this.params;
      // The edge is read from the sheet's current strategy on every frame, not fixed at
      // construction.
      switch(strategy.edge) {
         case 0:
            params.leftMargin = margin;
            break;
         default:
            params.rightMargin = margin;
      }

      this.contentView.requestLayout();
   }
}
