/*
 * Click handler for the two choices of an image-source dialog: it reports the chosen source to the
 * callback and then dismisses the dialog.
 */
package app.ui.dialog;

import android.view.View;

import app.adapter.BaseDialog;
import app.adapter.ChoiceDialog;

import y1.ImageSourceListener;

import z1.ImageSource;

public final class OptionClickListener implements View.OnClickListener {
   public final int option;
   public final ImageSourceListener callback;
   public final ChoiceDialog dialog;

   public OptionClickListener(ImageSourceListener callback, ChoiceDialog dialog, int option) {
      this.option = option;
      this.callback = callback;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View v) {
      int option = this.option;
      BaseDialog dialog = this.dialog;
      ImageSourceListener callback = this.callback;
      // Option 0 selects the camera; every other value falls through to the gallery, and in both
      // branches the callback runs before the dismiss.
      switch(option) {
         case 0:
            callback.onSourceSelected(ImageSource.CAMERA);
            dialog.dismiss();
            break;
         default:
            callback.onSourceSelected(ImageSource.GALLERY);
            dialog.dismiss();
            break;
      }

   }
}
