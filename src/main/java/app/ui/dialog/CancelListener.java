/*
 * Dialog cancel handler whose behaviour is chosen by kind: kind 0 only casts its target to an
 * image-source listener, while any other kind dispatches a closed dialog event and then reads the
 * country picker's dialog events listener.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import com.hbb20.CountryCodePicker;

import s4.DialogEvents;

import y1.ImageSourceListener;

public final class CancelListener implements DialogInterface.OnCancelListener {
   public final int kind;
   public final Object target;

   public CancelListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      int kind = this.kind;
      Object target = this.target;
      switch (kind) {
         case 0:
            ((ImageSourceListener)target).getClass();
            return;
         default:
            DialogEvents.dispatch(DialogEvents.CLOSED);
            ((CountryCodePicker)target).getDialogEventsListener();
            return;
      }
   }
}
