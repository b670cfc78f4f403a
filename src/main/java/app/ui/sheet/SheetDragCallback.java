/*
 * Drag callback that lets ViewDragHelper move a side sheet horizontally: it decides which view may
 * be captured, clamps movement to the sheet's range, keeps a coplanar view's margin in step while
 * the sheet moves, notifies slide listeners, and on release picks the expanded or hidden state to
 * settle to. All geometry goes through the behavior's EdgeStrategy.
 */
package app.ui.sheet;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.sidesheet.SideSheetCallback;

import app.tls.AppState;

import java.lang.ref.Reference;
import java.util.Iterator;
import java.util.Set;

import androidx.customview.widget.ViewDragHelper;

public final class SheetDragCallback extends ViewDragHelper.Callback {
   public final SideSheetBehavior behavior;

   public SheetDragCallback(SideSheetBehavior behavior) {
      super();
      this.behavior = behavior;
   }

   @Override
   public final void onStateChanged(int newState) {
      // When dragging starts (helper state 1) and the behavior's k flag is set, B(1) is called on
      // the behavior.
      if (newState == 1) {
         SideSheetBehavior behavior = this.behavior;
         if (behavior.k) {
            behavior.B(1);
         }
      }

   }

   @Override
   public final void onViewPositionChanged(View changedView, int left, int top) {
      SideSheetBehavior behavior = this.behavior;
      Reference reference = behavior.u;
      View coplanarView;
      // The coplanar view is held by reference and may be absent or cleared; then only the slide
      // listeners are notified.
      if (reference != null) {
         coplanarView = (View)reference.get();
      } else {
         coplanarView = null;
      }

      if (coplanarView != null) {
         ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) coplanarView.getLayoutParams();
         if (layoutParams != null) {
            EdgeStrategy strategy = behavior.e;
            int childLeft = changedView.getLeft();
            int childRight = changedView.getRight();
            int edge = strategy.edge;
            SideSheetBehavior sheet = strategy.sheet;
            switch(edge) {
               case 0:
                  // Left sheets set the coplanar view's left margin to the sheet's right edge;
                  // right sheets set its right margin to q minus the sheet's left, e.g. 1000 - 700
                  // = 300.
                  if (childLeft <= sheet.q) {
                     layoutParams.leftMargin = childRight;
                  }
                  break;
               default:
                  int parentWidth = sheet.q;
                  if (childLeft <= parentWidth) {
                     layoutParams.rightMargin = parentWidth - childLeft;
                  }
            }

            coplanarView.setLayoutParams(layoutParams);
         }
      }

      Set callbacks = behavior.z;
      // The slide offset is computed only when listeners exist.
      if (!callbacks.isEmpty()) {
         float slideOffset = behavior.e.getSlideOffset(left);
         Iterator iterator = callbacks.iterator();
         while (iterator.hasNext()) {
            ((SideSheetCallback) iterator.next()).onSlide(changedView, slideOffset);
         }
      }

   }

   @Override
   public final void onViewReleased(View releasedChild, float xvel, float yvel) {
      SideSheetBehavior behavior = this.behavior;
      // 3 settles the sheet at the expanded offset, 5 at the hidden offset.
      int targetState;
      // Order matters: a fling toward expanded wins; past the threshold, a horizontal fling or
      // being past halfway hides, else expands; with no or mostly vertical velocity the nearer
      // offset wins, e.g. left -100 with expanded 0 and hidden -300 expands; anything else hides.
      if (!behavior.e.isFlingTowardsExpanded(xvel)) {
         if (behavior.e.isReleasedPastThreshold(releasedChild, xvel)) {
            if (!behavior.e.isHorizontalFling(xvel, yvel) && !behavior.e.isPastHalfway(releasedChild)) {
               targetState = 3;
            } else {
               targetState = 5;
            }
         } else if (xvel == 0.0F || !(Math.abs(xvel) > Math.abs(yvel))) {
            int childLeft = releasedChild.getLeft();
            if (Math.abs(childLeft - behavior.e.getExpandedOffset()) < Math.abs(childLeft - behavior.e.getHiddenOffset())) {
               targetState = 3;
            } else {
               targetState = 5;
            }
         } else {
            targetState = 5;
         }
      } else {
         targetState = 3;
      }

      behavior.C(releasedChild, targetState, true);
   }

   @Override
   public final boolean tryCaptureView(View child, int pointerId) {
      SideSheetBehavior behavior = this.behavior;
      int state = behavior.l;
      boolean result = false;
      // No capture while the state is 1; otherwise only the view held by t can be dragged.
      if (state == 1) {
         return false;
      } else {
         Reference viewRef = behavior.t;
         return viewRef != null && viewRef.get() == child ? true : result;
      }
   }

   @Override
   public final int getViewHorizontalDragRange(View child) {
      SideSheetBehavior behavior = this.behavior;
      // The drag range is p_3 plus s, the same distance as the left-side hidden offset below zero.
      return behavior.p_3 + behavior.s;
   }

   @Override
   public final int clampViewPositionHorizontal(View child, int left) {
      SideSheetBehavior behavior = this.behavior;
      EdgeStrategy strategy = behavior.e;
      int min;
      // Left sheets are kept between -p_3 and s, right sheets between the expanded offset and q.
      switch(strategy.edge) {
         case 0:
            min = -strategy.sheet.p_3;
            break;
         default:
            min = strategy.getExpandedOffset();
      }

      strategy = behavior.e;
      int edge = strategy.edge;
      SideSheetBehavior sheet = strategy.sheet;
      int max;
      switch(edge) {
         case 0:
            max = sheet.s;
            break;
         default:
            max = sheet.q;
      }

      return androidx.core.math.MathUtils.clamp(left, min, max);
   }

   @Override
   public final int clampViewPositionVertical(View child, int top) {
      // Returning the current top keeps the sheet from moving vertically.
      return child.getTop();
   }
}
