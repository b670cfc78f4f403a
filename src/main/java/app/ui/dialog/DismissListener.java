package app.ui.dialog;

import java.util.Objects;
import android.content.DialogInterface;


public final class DismissListener implements DialogInterface.OnDismissListener {
   public final int kind;
   public final Object target;

   public DismissListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      int kind = this.kind;
      Object target = this.target;
      // Kind 0 needs a target. Kind 1 (the country picker's own dismiss event, handled inside
      // that library) and every other kind do nothing.
      switch (kind) {
         case 0:
            Objects.requireNonNull(target);
            return;
         case 1:
            return;
         default:
            return;
      }
   }
}
