/*
 * Side-sheet geometry for one edge: edge 0 treats the sheet as attached to the left, with a
 * negative hidden offset and left margins, while any other edge uses the right-hand counterparts.
 * Offsets come from the sheet's fields, and the slide, halfway and threshold checks build on
 * getHiddenOffset and getExpandedOffset, so those two define the sheet's travel range.
 */
package app.ui.sheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

import c.TypefaceTarget;

public final class EdgeStrategy extends TypefaceTarget {
   public final int edge;
   public final SideSheetBehavior sheet;

   public EdgeStrategy(SideSheetBehavior sheet, int edge) {
      super();
      this.edge = edge;
      this.sheet = sheet;
   }

   @Override
   public final int getStartMargin(ViewGroup.MarginLayoutParams layoutParams) {
      switch(this.edge) {
         case 0:
            return layoutParams.leftMargin;
         default:
            return layoutParams.rightMargin;
      }
   }

   @Override
   public final float getSlideOffset(int childLeft) {
      switch(this.edge) {
         case 0:
            float hidden = (float)this.getHiddenOffset();
            // Fraction of the way from hidden to expanded: with hidden -300 and expanded 0,
            // childLeft -150 gives (-150 + 300) / 300 = 0.5.
            return ((float)childLeft - hidden) / ((float)this.getExpandedOffset() - hidden);
         default:
            hidden = (float)this.getHiddenOffset();
            // Mirrored for the right side: hidden 1000, expanded 700 and childLeft 850 give (1000
            // - 850) / 300 = 0.5.
            return (hidden - (float)childLeft) / (hidden - (float)this.getExpandedOffset());
      }
   }

   @Override
   public final int getEndMargin(ViewGroup.MarginLayoutParams layoutParams) {
      switch(this.edge) {
         case 0:
            return layoutParams.rightMargin;
         default:
            return layoutParams.leftMargin;
      }
   }

   @Override
   public final int getExpandedOffset() {
      int edge = this.edge;
      SideSheetBehavior sheet = this.sheet;
      // Both results are clamped at 0; on the right side the expanded offset is the hidden offset
      // minus p_3 and s, e.g. 1000 - 300 - 0 = 700.
      switch(edge) {
         case 0:
            return Math.max(0, sheet.r + sheet.s);
         default:
            return Math.max(0, this.getHiddenOffset() - sheet.p_3 - sheet.s);
      }
   }

   @Override
   public final int getHiddenOffset() {
      int edge = this.edge;
      SideSheetBehavior sheet = this.sheet;
      // On the left the hidden offset is negative, e.g. p_3 300 and s 16 give -316; on the right
      // it is q.
      switch(edge) {
         case 0:
            return -sheet.p_3 - sheet.s;
         default:
            return sheet.q;
      }
   }

   @Override
   public final int getOuterEdgeOffset(View child) {
      int edge = this.edge;
      SideSheetBehavior sheet = this.sheet;
      // Goes s beyond the child's outer side: right plus s for edge 0, left minus s otherwise.
      switch(edge) {
         case 0:
            return child.getRight() + sheet.s;
         default:
            return child.getLeft() - sheet.s;
      }
   }

   @Override
   public final int getParentEdge(CoordinatorLayout parent) {
      switch(this.edge) {
         case 0:
            return parent.getLeft();
         default:
            return parent.getRight();
      }
   }

   @Override
   public final boolean isFlingTowardsExpanded(float xvel) {
      boolean result = true;
      // A positive velocity moves a left sheet toward its expanded offset; a right sheet needs a
      // negative one, and zero never counts.
      switch(this.edge) {
         case 0:
            if (xvel > 0.0F) {
               return true;
            }
            break;
         default:
            if (xvel < 0.0F) {
               return true;
            }
      }

      result = false;
      return result;
   }

   @Override
   public final boolean isPastHalfway(View child) {
      boolean result = true;
      // For edge 0 the result is true only while the child's right edge is below half the travel
      // range, e.g. (0 - (-300)) / 2 = 150; the right edge uses the midpoint of both offsets, e.g.
      // (1000 + 700) / 2 = 850, and true means left is past it.
      switch(this.edge) {
         case 0:
            if (child.getRight() >= (this.getExpandedOffset() - this.getHiddenOffset()) / 2) {
               result = false;
            }

            return result;
         default:
            if (child.getLeft() > (this.getHiddenOffset() + this.getExpandedOffset()) / 2) {
               return true;
            } else {
               result = false;
               return result;
            }
      }
   }

   @Override
   public final boolean isHorizontalFling(float xvel, float yvel) {
      SideSheetBehavior sheet = this.sheet;
      // A fling counts when it is mostly horizontal and faster than 500.
      switch(this.edge) {
         case 0:
            if (Math.abs(xvel) > Math.abs(yvel)) {
               float absXvel = Math.abs(xvel);
               sheet.getClass();
               if (absXvel > 500) {
                  return true;
               }
            }
            return false;
         default:
            if (Math.abs(xvel) > Math.abs(yvel)) {
               float absXvel = Math.abs(xvel);
               sheet.getClass();
               if (absXvel > 500) {
                  return true;
               }
            }
            return false;
      }
   }

   @Override
   public final boolean isReleasedPastThreshold(View child, float xvel) {
      SideSheetBehavior sheet = this.sheet;
      boolean result = true;
      // The child's left edge, or right edge for other edges, plus xvel times the sheet's o must
      // exceed 0.5 in magnitude.
      switch(this.edge) {
         case 0:
            float edgePosition = (float)child.getLeft();
            if (Math.abs(xvel * sheet.o + edgePosition) > 0.5F) {
               return true;
            } else {
               result = false;
               return result;
            }
         default:
            edgePosition = (float)child.getRight();
            if (!(Math.abs(xvel * sheet.o + edgePosition) > 0.5F)) {
               result = false;
            }

            return result;
      }
   }
}
