package app.ui.dialog;

import java.util.Objects;
import android.content.DialogInterface;

import com.hbb20.CountryCodePicker;

import s4.DialogEvents;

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
      // Kind 1 needs a CountryCodePicker target and dispatches CLOSED, as CancelListener does for
      // cancel. Kinds other than 0 and 1 do nothing.
      switch (kind) {
         case 0:
            Objects.requireNonNull(target);
            return;
         case 1:
            DialogEvents.dispatch(DialogEvents.CLOSED);
            ((CountryCodePicker)target).getDialogEventsListener();
            return;
         default:
            return;
      }
   }
}
