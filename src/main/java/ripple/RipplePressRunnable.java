/*
 * Runs a deferred action on a ripple layout, chosen by mode. Mode 0 only touches the pressed
 * state; the default constructor's mode 1 performs a click unless the long-press flag F is set.
 */
package ripple;

import android.widget.AdapterView;

import com.balysv.materialripple.MaterialRippleLayout;

// Mode 0 clears the pressed state of the child; any other mode performs the delayed click.
public final class RipplePressRunnable implements Runnable {
   public int mode;
   public final MaterialRippleLayout layout;

   public RipplePressRunnable(MaterialRippleLayout layout) {
      this(layout, 1);
   }

   public RipplePressRunnable(MaterialRippleLayout layout, int mode) {
      this.mode = mode;
      this.layout = layout;
   }

   @Override
   public final void run() {
      int mode = this.mode;
      MaterialRippleLayout layout = this.layout;
      switch (mode) {
         case 0:
            layout.u.setPressed(false);
            return;
         default:
            // A consumed long press sets F, suppressing the click.
            if (!layout.F) {
               AdapterView parent;
               // Inside an AdapterView the tap becomes an item click; otherwise the q flag decides
               // between the view from d() and a plain performClick on u.
               if (layout.getParent() instanceof AdapterView) {
                  parent = (AdapterView) layout.getParent();
               } else {
                  if (!layout.q) {
                     layout.u.performClick();
                     return;
                  }
                  parent = layout.d();
               }
               int position = parent.getPositionForView(layout);
               // With no adapter the item id falls back to 0.
               long itemId = parent.getAdapter() != null ? parent.getAdapter().getItemId(position) : 0L;
               // -1 means the layout is not an item of that view, so no click is sent.
               if (position != -1) {
                  parent.performItemClick(layout, position, itemId);
               }
            }
            return;
      }
   }
}
