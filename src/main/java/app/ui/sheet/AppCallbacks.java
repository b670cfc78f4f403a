/*
 * One class serves many unrelated callback interfaces: each instance stores a kind and a target,
 * and whichever interface method the caller invokes casts target to the type that method expects,
 * so an instance only works where its target fits, and a ClassCastException follows otherwise. The
 * kind picks a branch in construct and onClick, is the sheet state in perform and is the adapter
 * position of the play in onOptionSelected; the other methods ignore it.
 */
package app.ui.sheet;

import com.renvinor.app.util.UMap;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.RelativeCornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.internal.reflect.ReflectionHelper;

import android.content.ClipData;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;


import app.dialogs.DialogManager;
import app.dialogs.IndexListener;
import app.dialogs.LoginCallback;
import app.dialogs.OptionListener;
import app.dialogs.ReceiptPrintTask;
import app.dialogs.ViewTarget;

import com.renvinor.app.icons.Icon;

import com.draronor.alert.FMAlert;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.loterias.Lottery;
import com.renvinor.app.loterias.LotteryRegistry;
import com.renvinor.app.ventas.JugadaEditListener;
import com.renvinor.app.ventas.VentaFragment;

import app.ticket.Bet;
import app.ticket.CopyListener;
import app.ticket.JugadaStore;
import app.ticket.JugadasFragment;

import app.tls.AppLogger;


import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;


import app.network2.FileDownloadListener;


import utils.AppUtils;

import app.printer.PrintJob;
import app.printer.PrinterCallback;

import app.dialogs2.MultiCallback;

public final class AppCallbacks implements AccessibilityViewCommand, OptionListener, InputConnectionCompat.OnCommitContentListener, ShapeAppearanceModel.CornerSizeUnaryOperator, ObjectConstructor, PrintJob, FMAlert.OnSweetClickListener, PrinterCallback, IndexListener, FileDownloadListener {
   public final Object target;
   public final int kind;

   public AppCallbacks(int kind, Object target) {
      this.target = target;
      this.kind = kind;
   }

   @Override
   public void onPrinterCheck(boolean ok) {
      // The wrapped callback always receives the result; a failed check is logged and shown as a
      // toast first.
      PrinterCallback callback = (PrinterCallback)this.target;
      AppCompatActivity activity = AppHelper.currentActivity;
      if (!ok) {
         AppLogger.log("printerCheck() -> la impresora no acepta escritura");
         AppLogger.toast(AppHelper.getString(R.string.printer_check_failed));
      }

      callback.onPrinterCheck(ok);
   }

   @Override
   public CornerSize apply(CornerSize cornerSize) {
      // Absolute corner sizes are turned into a fraction of the shorter side of bounds, e.g. 20 px
      // on a 200 x 100 rect gives 20 / 100 = 0.2; relative sizes are returned unchanged.
      RectF bounds = (RectF)this.target;
      return cornerSize instanceof RelativeCornerSize
            ? (RelativeCornerSize)cornerSize
            : new RelativeCornerSize(cornerSize.getCornerSize(bounds) / Math.min(bounds.width(), bounds.height()));
   }

   @Override
   public boolean perform(View v, AccessibilityViewCommand.CommandArguments arguments) {
      ((SideSheetBehavior)this.target).setState(this.kind);
      return true;
   }

   @Override
   public void onPrintResult(String pagoId, String error, boolean ok) {
      ApiResponse response = (ApiResponse)this.target;
      // Only failures react: the error is logged and a dialog with the payment id in its message
      // offers a ReceiptPrintTask over the same response; success does nothing.
      if (!ok) {
         AppLogger.log("Comprobante del pago " + pagoId + " no impreso: " + error);
         String title = AppUtils.getString(R.string.printer_pago_failed_title);
         Object[] args = {pagoId};
         AppHelper.showPrintFailedDialog(title, AppHelper.currentActivity.getString(R.string.printer_pago_failed, args),
               new ReceiptPrintTask(response, 1));
      }

   }

   @Override
   public void onFileDownloaded(File file) {
      Lottery lot = (Lottery)this.target;
      HashMap cache = LotteryRegistry.lotteries;
      String absolutePath = file.getAbsolutePath();
      // Size is bytes divided by 1024.0, so a 2048-byte file logs as 2.0 kb.
      String size = file.length() / 1024.0 + " kb";
      AppLogger.log("Icon Loteria: " + absolutePath + " " + size + " SUCCESS");
      lot.loadIcon();
   }

   @Override
   public Object construct() {
      int kind = this.kind;
      Object target = this.target;
      // Kind 5 holds a Class and creates it through UnsafeAllocator; every other kind holds a no-args
      // Constructor.
      switch (kind) {
         case 5: {
            Class type = (Class) target;
            try {
               // UnsafeAllocator creates the object without running any constructor, so fields
               // keep their default values; any failure is rethrown with guidance on registering a
               // creator.
               return UnsafeAllocator.INSTANCE.newInstance(type);
            } catch (Exception e) {
               throw new RuntimeException("Unable to create instance of " + type
                     + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                     e);
            }
         }
         default: {
            Constructor constructor = (Constructor) target;
            try {
               // A no-args constructor is invoked; each reflective failure is wrapped in a
               // RuntimeException naming the constructor.
               return constructor.newInstance();
            } catch (InstantiationException e) {
               throw new RuntimeException(
                   "Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args",
                   e
               );
            } catch (InvocationTargetException e) {
               // The cause is passed instead of the wrapper so the exception thrown inside the
               // constructor is what surfaces.
               throw new RuntimeException(
                   "Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args",
                   e.getCause());
            } catch (IllegalAccessException e) {
               throw new RuntimeException(
                   "Unexpected IllegalAccessException occurred (Gson 2.12.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                   e
               );
            }
         }
      }
   }

   @Override
   public void onIndexSelected(int index) {
      JugadasFragment host = ((CopyListener)this.target).host;
      // Index 0 copies the plays as they are (finishCopy) and 1 asks new amounts first
      // (copySetMonto); any other index does nothing.
      if (index != 0) {
         if (index == 1) {
            int flags = JugadasFragment.DEFAULT_MODE;
            host.copySetMonto();
         }
      } else {
         int flags = JugadasFragment.DEFAULT_MODE;
         host.finishCopy();
      }

   }

   @Override
   public void onOptionSelected(ViewTarget view, int option) {
      VentaFragment fragment = (VentaFragment)this.target;
      // kind holds the adapter position of the play the option menu was opened for.
      Bet bet = fragment.jugadasAdapter.getItem(this.kind);
      if (option == 0) {
         // Option 0 only asks for delete confirmation; the play is not removed here.
         fragment.confirmDeleteJugada(bet);
      } else if (option == 1) {
         ArrayList list = new ArrayList<>();
         // For an enabled play the amount change covers every active play of the same lottery,
         // while a disabled play is changed alone; the amount dialog opens only when that list has
         // entries.
         if (bet.enabled) {
            list = JugadaStore.getActiveByLottery(bet.gameId);
         } else {
            list.add(bet);
         }

         if (!list.isEmpty()) {
            DialogManager.showAmountInput(new MultiCallback(fragment, 8, list), null);
         }
      } else if (option == 2) {
         // Option 2 edits the play through a text dialog, option 3 through a lottery picker
         // limited to open lotteries sharing the play's lottery format, with the play's own
         // lottery id passed as the id list; other options do nothing.
         DialogManager.showTextInput(new JugadaEditListener(fragment, bet), null);
      } else if (option == 3) {
         ArrayList ids = new ArrayList<>();
         ids.add(Integer.valueOf(bet.gameId));
         ArrayList lotteries = LotteryRegistry.getOpenByFormat(LotteryRegistry.getById(bet.gameId).format);
         DialogManager.showLotteryPicker(new JugadaEditListener(fragment, bet), lotteries, ids);
      }

   }

   @Override
   public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
      View view = (View)this.target;
      boolean result = true;
      // Flag bit 1 asks for read permission on the content URI; on API 25 and up that permission
      // is requested first, and a failure rejects the commit with false.
      if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
         try {
            inputContentInfo.requestPermission();
         } catch (Exception e) {
            Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
            return false;
         }

         InputContentInfo info = (InputContentInfo)inputContentInfo.unwrap();
         // A missing bundle is replaced by a new one and an existing one is copied, so the
         // caller's bundle is not modified when the content info is added.
         if (opts == null) {
            opts = new Bundle();
         } else {
            opts = new Bundle(opts);
         }

         opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
      }

      InputContentInfoCompat contentInfo = inputContentInfo;
      // The committed content becomes a one-item ClipData from its description and content URI,
      // wrapped with the link URI and extras for the view's receive-content handling.
      ClipData clip = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
      ContentInfoCompat.Builder payload = new ContentInfoCompat.Builder(clip, 2);
      Uri linkUri = contentInfo.getLinkUri();
      ContentInfoCompat.Builder builder = payload;
      builder.setLinkUri(linkUri);
      builder.setExtras(opts);
      // performReceiveContent returns whatever part the view did not consume; null means all of it
      // was taken, which reports success, while any leftover reports false.
      if (ViewCompat.performReceiveContent(view, builder.build()) == null) {
         return result;
      }

      return false;
   }

   @Override
   public void onClick(FMAlert sDialog) {
      // The alert is always dismissed with animation before the action: kind 8 confirms the login
      // callback, kind 10 runs a Runnable, and any other kind posts an APP_UPDATE event with the
      // icon name and the values of getVid and getEid.
      switch (this.kind) {
         case 8: {
            LoginCallback callback = (LoginCallback)this.target;
            sDialog.dismissWithAnimation();
            callback.onConfirm();
            return;
         }
         case 10: {
            Runnable callback = (Runnable) this.target;
            AppCompatActivity activity = AppHelper.currentActivity;
            sDialog.dismissWithAnimation();
            callback.run();
            return;
         }
         default: {
            Icon release = (Icon)this.target;
            sDialog.dismissWithAnimation();
            UMap event = new UMap("APP_UPDATE");
            event.set("icon", release.name);
            event.set("_vid", AppUtils.getVid());
            event.set("_eid", AppUtils.getEid());
            AppLogger.post(event.toJson());
            return;
         }
      }
   }
}
