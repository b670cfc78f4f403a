package app.ui.sheet;

import a3.CornerSize;
import a3.CornerSizeOperator;
import a3.RelativeCornerSize;

import android.content.ClipData;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.lifecycle.y_2;

import app.dialogs.DialogManager;
import app.dialogs.IndexListener;
import app.dialogs.LoginCallback;
import app.dialogs.OptionListener;
import app.dialogs.ReceiptPrintTask;
import app.dialogs.ViewTarget;

import c.TypefaceTarget;

import c5.AppRelease;

import com.draronor.alert.FMAlert;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.gson.internal.o_2;
import com.google.gson.internal.x_2;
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

import app.adapter.BaseActivity;
import app.adapter.CompatWrapper;

import j3.ShapeUtils;

import app.recharge.CanvasDrawer;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

import k0.ContentBuilder;
import k0.ViewCompatCache;

import l0.ContentCommitListener;
import l0.ViewCommand;

import app.network2.FileDownloadListener;

import app.records.ReflectionUtils;

import n0.InputContentInfoImpl;

import o6.AppUtils;

import app.printer.PrintJob;
import app.printer.PrinterCallback;

import app.dialogs2.MultiCallback;

/**
 * Implements many callbacks in one class. Each method casts target to the type it needs, and kind
 * matters only where a method switches on it or uses it as a value. A target of the wrong type
 * throws ClassCastException.
 */
public final class AppCallbacks implements ViewCommand, OptionListener, ContentCommitListener, CornerSizeOperator, o_2, PrintJob, FMAlert.OnSweetClickListener, PrinterCallback, IndexListener, FileDownloadListener, CanvasDrawer {
   public final Object target;
   public final int kind;

   public AppCallbacks(int kind, Object target) {
      this.target = target;
      this.kind = kind;
   }

   @Override
   public void onPrinterCheck(boolean ok) {
      PrinterCallback callback = (PrinterCallback)this.target;
      BaseActivity activity = AppHelper.currentActivity;
      // A failed check is logged and shown as a toast, but the wrapped callback still receives the
      // result either way.
      if (!ok) {
         AppLogger.log("printerCheck() -> la impresora no acepta escritura");
         AppLogger.toast(AppHelper.getString(R.string.printer_check_failed));
      }

      callback.onPrinterCheck(ok);
   }

   @Override
   public CornerSize toFractionalSize(CornerSize cornerSize) {
      RectF bounds = (RectF)this.target;
      RectF tempRect = ShapeUtils.tempRect;
      // Relative sizes pass through unchanged. An absolute size becomes a fraction of the shorter
      // side: 12 on a 100x40 rect gives 0.3. A zero side makes the float division give Infinity,
      // or NaN for a zero size.
      return cornerSize instanceof RelativeCornerSize
            ? (RelativeCornerSize)cornerSize
            : new RelativeCornerSize(cornerSize.getCornerSize(bounds) / Math.min(bounds.width(), bounds.height()));
   }

   @Override
   public boolean onSheetClick(View v) {
      ((SideSheetBehavior)this.target).A(this.kind);
      return true;
   }

   @Override
   public void onReceiptPrinted(String pagoId, String error, boolean ok) {
      ApiResponse response = (ApiResponse)this.target;
      // Only failures are reported; the dialog gets a ReceiptPrintTask for the same response,
      // built with kind 1.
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
      HashMap cache = LotteryRegistry.cache;
      String absolutePath = file.getAbsolutePath();
      // Size is in kilobytes as a double; 1536 bytes logs as 1.5 kb.
      String size = file.length() / 1024.0 + " kb";
      AppLogger.log("Icon Loteria: " + absolutePath + " " + size + " SUCCESS");
      lot.loadIcon();
   }

   @Override
   public Object f() {
      int kind = this.kind;
      Object target = this.target;
      // Kind 5 holds a Class and creates it through x_2.a; every other kind holds a no-args
      // Constructor.
      switch (kind) {
         case 5: {
            Class type = (Class) target;
            try {
               return x_2.a.b(type);
            } catch (Exception e) {
               throw new RuntimeException("Unable to create instance of " + type
                     + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                     e);
            }
         }
         default: {
            Constructor constructor = (Constructor) target;
            try {
               return constructor.newInstance();
            } catch (InstantiationException e) {
               throw new RuntimeException(
                   "Failed to invoke constructor '" + ReflectionUtils.describe(constructor) + "' with no args",
                   e
               );
            } catch (InvocationTargetException e) {
               // Unwraps the exception so the reported cause is what the constructor itself threw.
               throw new RuntimeException(
                   "Failed to invoke constructor '" + ReflectionUtils.describe(constructor) + "' with no args",
                   e.getCause());
            } catch (IllegalAccessException e) {
               TypefaceTarget helper = ReflectionUtils.helper;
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
      // Index 0 refreshes the list and 1 calls copySetMonto2; any other index does nothing.
      if (index != 0) {
         if (index == 1) {
            int flags = JugadasFragment.FLAGS;
            host.copySetMonto2();
         }
      } else {
         int flags = JugadasFragment.FLAGS;
         host.refreshList();
      }

   }

   @Override
   public void onOptionSelected(ViewTarget view, int option) {
      VentaFragment fragment = (VentaFragment)this.target;
      // Here kind is the adapter position of the bet.
      Bet bet = fragment.jugadasAdapter.getItem(this.kind);
      // Option 0 confirms deletion, 1 opens the jugadas dialog, 2 the edit dialog and 3 the
      // lotteries dialog. Other values are ignored.
      if (option == 0) {
         fragment.confirmDeleteJugada(bet);
      } else if (option == 1) {
         ArrayList list = new ArrayList<>();
         // An enabled bet brings in every active bet of its game id; a disabled one is listed
         // alone. An empty list shows no dialog.
         if (bet.enabled) {
            list = JugadaStore.getActiveByLottery(bet.gameId);
         } else {
            list.add(bet);
         }

         if (!list.isEmpty()) {
            DialogManager.showJugadasDialog(new MultiCallback(fragment, 8, list), null);
         }
      } else if (option == 2) {
         DialogManager.showEditDialog(new JugadaEditListener(fragment, bet), null);
      } else if (option == 3) {
         ArrayList ids = new ArrayList<>();
         ids.add(Integer.valueOf(bet.gameId));
         // Offers the open lotteries that share this bet's lottery format, passing the bet's game
         // id as the id list.
         ArrayList lotteries = LotteryRegistry.getOpenByFormat(LotteryRegistry.getById(bet.gameId).format);
         DialogManager.showLotteriesDialog(new JugadaEditListener(fragment, bet), lotteries, ids);
      }

   }

   public boolean commitContent(CompatWrapper inputContentInfo, int flags, Bundle opts) {
      View view = (View)this.target;
      boolean result = true;
      // Flag 1 requests read permission on the content URI, which needs API 25. If the permission
      // request fails, the content is rejected.
      if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
         try {
            ((InputContentInfoImpl)inputContentInfo.impl).requestPermission();
         } catch (Exception e) {
            Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
            return false;
         }

         InputContentInfo info = (InputContentInfo)((InputContentInfoImpl)inputContentInfo.impl).unwrap();
         // The caller's Bundle is copied rather than changed, and null becomes an empty Bundle,
         // before the content info is added.
         if (opts == null) {
            opts = new Bundle();
         } else {
            opts = new Bundle(opts);
         }

         opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
      }

      InputContentInfoImpl contentInfo = (InputContentInfoImpl)inputContentInfo.impl;
      ClipData clip = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
      CompatWrapper payload = new CompatWrapper(clip, 2);
      Uri linkUri = contentInfo.getLinkUri();
      ContentBuilder builder = (ContentBuilder)payload.impl;
      builder.setLinkUri(linkUri);
      builder.setExtras(opts);
      // Only a null result from receiveContent counts as committed.
      if (ViewCompatCache.receiveContent(view, builder.build()) == null) {
         return result;
      }

      return false;
   }

   public void drawNavigationView(Canvas canvas) {
      NavigationView.e((NavigationView)this.target, canvas);
   }

   @Override
   public void onClick(FMAlert sDialog) {
      // Kind 8 holds a LoginCallback, 10 a Runnable and anything else an AppRelease. Every branch
      // dismisses the alert before acting.
      switch (this.kind) {
         case 8: {
            LoginCallback callback = (LoginCallback)this.target;
            sDialog.dismissWithAnimation();
            callback.onConfirm();
            return;
         }
         case 10: {
            Runnable callback = (Runnable) this.target;
            BaseActivity activity = AppHelper.currentActivity;
            sDialog.dismissWithAnimation();
            callback.run();
            return;
         }
         default: {
            AppRelease release = (AppRelease)this.target;
            sDialog.dismissWithAnimation();
            // Posts an APP_UPDATE event carrying the release icon and the vid and eid values.
            y_2 event = new y_2("APP_UPDATE");
            event.i("icon", release.icon);
            event.h("_vid", AppUtils.getVid());
            event.h("_eid", AppUtils.getEid());
            AppLogger.post(event.j());
            return;
         }
      }
   }
}
