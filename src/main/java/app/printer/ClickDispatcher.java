/*
 * Routes taps on RecyclerView rows to the action each list needs, with one listener class shared
 * by many adapters. An adapter creates one instance per bound row, passing itself, the row's item,
 * the position and a kind code; DeviceListAdapter uses kind 0. onClick switches on that kind,
 * casts owner and payload to the types that branch expects, and acts. Many actions read or change
 * shared static state in AppHelper, AppUtils and DialogManager, such as the current activity, open
 * dialogs and their listeners. A kind must be paired with its matching adapter and payload types,
 * or the casts throw ClassCastException.
 */
package app.printer;

import com.renvinor.app.util.UMap;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.balance.BalanceFragment;
import app.ui.sheet.AppCallbacks;
import com.renvinor.app.sorteos.SorteosFragment;
import app.dialogs.DialogClickHandler;
import app.dialogs.DialogManager;
import app.dialogs.SimpleListAdapter;
import app.dialogs.ViewTarget;
import app.dialogs2.MainRefreshListener;
import app.dialogs2.MultiCallback;
import app.dialogs2.UiTask;
import handlers.DialogHandler;
import com.renvinor.app.icons.Icon;
import com.renvinor.app.icons.IconsAdapter;
import app.ui.menu.MenuAdapter;
import app.ui.menu.MenuEntry;
import app.braridor.BraridorFragment;
import app.recharge.ActionClickListener;
import app.recharge.InvoiceDialogFragment;
import app.recharge.PackageDialogFragment;
import app.recharge.ProviderItem;
import app.recharge.RechargeAdapter;
import app.recharge.RechargeProviderDialog;
import app.recharge.RemittanceFragment;
import app.recharge.SubmitClickListener;
import app.report.ReportFragment;
import app.results.DrawFragment;
import app.settings.SettingsFragment;
import app.ticket.Bet;
import app.ticket.GameCodes;
import app.tickets.Ticket;
import app.tickets.TicketAdapter;
import app.tickets.TicketDialogs;
import app.tickets.TicketSelector;
import app.tls.AppLogger;
import app.tls.AppState;
import utils.AppUtils;

import com.draronor.alert.FMAlert;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.renvinor.app.MainActivity;
import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.ventas.SalesAdapter;
import com.renvinor.app.ventas.VentaAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

// Implementación de listener para evento click.
public final class ClickDispatcher implements View.OnClickListener {
  /**
   * Fixed at construction. kind selects the branch in onClick, owner is the adapter that bound the
   * row, payload is that row's item, and position is the adapter position captured at bind time
   * rather than read at tap time.
   */
  public final int kind; public final RecyclerView.Adapter owner; public final Object payload; public final int position;
  public ClickDispatcher(RecyclerView.Adapter owner, Object payload, int position, int kind) {
    this.kind = kind; this.owner = owner;
    this.payload = payload; this.position = position;
  }
  @Override
  public final void onClick(View view) {
    int kind = this.kind; int position = this.position; final Object payload = this.payload;
    RecyclerView.Adapter owner = this.owner;
    // Kinds 0 to 9 each have a branch. Every other value, including negatives, falls to the
    // default, which expects a VentaAdapter.
    switch (kind) {
      case 0:
        // Kind 0 is a Bluetooth device row. The printer is reached through the adapter's
        // AppCallbacks target, so that target must be a BluetoothPrinter. A tap toggles the
        // connection. When a printer is connected it disconnects, whichever device was tapped.
        // Otherwise it connects to the tapped device's MAC address.
        final DeviceListAdapter deviceAdapter = (DeviceListAdapter) owner;
        BluetoothDevice btDevice = (BluetoothDevice) payload;
        BluetoothPrinter btPrinter = (BluetoothPrinter) deviceAdapter.listener.target;
        AppLogger.logDebug("adapterPaired.setOnClickListener()");
        if (btPrinter.isConnected()) {
          btPrinter.disconnect();
        } else {
          btPrinter.connect(btDevice.getAddress());
        }
        return;
      case 1:
        // Kind 1 is a bottom-sheet menu entry. The entry is identified by its icon drawable, not
        // by its position or text, so two entries sharing an icon run the same action.
        MenuAdapter menuAdapter = (MenuAdapter) owner; MenuEntry menuItem = (MenuEntry) payload;
        MainRefreshListener refreshListener = menuAdapter.listener;
        // The sheet is dismissed first, for every entry. An icon that matches none of the branches
        // below only closes the sheet.
        MainActivity activity = refreshListener.activity; activity.bottomSheetDialog.dismiss();
        if (menuItem.iconResId == R.drawable.ico_combine)
          TicketSelector.startSelection();
        else if (menuItem.iconResId == R.drawable.ico_delete)
          AppUtils.handleDelete();
        else if (menuItem.iconResId == R.drawable.ico_flash_auto)
          TicketDialogs.showPlayModes();
        else if (menuItem.iconResId == R.drawable.ico_machine)
          AppUtils.handleMachine();
        else if (menuItem.iconResId == R.drawable.ico_clock)
          SorteosFragment.open();
        else if (menuItem.iconResId == R.drawable.ico_edit_calendar)
          ReportFragment.open();
        else if (menuItem.iconResId == R.drawable.ico_format_list_numbered)
          DrawFragment.open();
        else if (menuItem.iconResId == R.drawable.ico_equalizer)
          BalanceFragment.openBalance();
        else if (menuItem.iconResId == R.drawable.ico_settings)
          SettingsFragment.show(activity.ventasFragment);
        else if (menuItem.iconResId == R.drawable.ico_printer)
          AppHelper.bluetoothManager.refresh();
        else if (menuItem.iconResId == R.drawable.ico_palette)
          activity.showColorPicker();
        else if (menuItem.iconResId == R.drawable.ico_download)
          AppLogger.exportLogs();
        else if (menuItem.iconResId == R.drawable.ico_rocket_launch)
          AppState.reset();
        else if (menuItem.iconResId == R.drawable.ico_task_alt)
          AppUtils.handleTask();
        else if (menuItem.iconResId == R.drawable.ico_notifications_active)
          DialogManager.showNotifyOptions();
        else if (menuItem.iconResId == R.drawable.ico_hearing)
        {
          // The fragment gets a MainRefreshListener for this MainActivity as its backHandler
          // before it is shown. It is shown through the fragment manager of
          // AppHelper.currentActivity.
          BraridorFragment braridorFragment = new BraridorFragment();
          braridorFragment.backHandler = new MainRefreshListener(activity);
          braridorFragment.show(AppHelper.currentActivity.getSupportFragmentManager(),
                  braridorFragment.getTag());
        }
        return;
      case 2:
        // Kind 2 is an options-list row. When the adapter has a listener, the options dialog is
        // dismissed and then DialogManager.optionListener receives the tapped ViewTarget and the
        // row position.
        SimpleListAdapter option = (SimpleListAdapter) owner; ViewTarget viewTarget = (ViewTarget) payload;
        if (option.listener != null) {
          DialogManager.optionsDialog.dismiss();
          DialogManager.optionListener.onOptionSelected(viewTarget, position);
        }
        return;
      case 3:
        // Kind 3 is an index-list row. Only the position matters and the payload is ignored.
        SimpleListAdapter listOption = (SimpleListAdapter) owner;
        if (listOption.listener != null) {
          DialogManager.listDialog.dismiss();
          AppLogger.logInfo("dialogList.dismiss()");
          // onClick runs on the UI thread, so runOnUiThread executes this UiTask at once, before
          // onIndexSelected is called below.
          AppHelper.currentActivity.runOnUiThread(new UiTask(8));
          DialogManager.indexListener.onIndexSelected(position);
        }
        return;
      case 4:
        // Kind 4 is an app-icon choice. The tap itself changes nothing. It shows a confirmation
        // alert whose confirm action is AppCallbacks kind 11 holding the chosen Icon.
        IconsAdapter iconHandler = (IconsAdapter) owner; Icon resultData = (Icon) payload;
        if (iconHandler.listener != null) {
          AppLogger.log(resultData.name);
          FMAlert sweetAlertDialog = new FMAlert(AppHelper.currentActivity, 3);
          sweetAlertDialog.setTitleText(AppUtils.getString(R.string.update_app_icon_title))
                  .setContentText(AppUtils.getString(R.string.update_app_icon_desc))
                  .setConfirmText(AppUtils.getString(R.string.acceptar))
                  .setConfirmClickListener(new AppCallbacks(11, resultData))
                  .show();
          // The confirm button is looked up and tinted with custom_primary only after show(), so
          // the tint is applied to the alert as displayed.
          View confirmButton = sweetAlertDialog.findViewById(R.id.confirm_button);
          int colorInt = ContextCompat.getColor(AppHelper.currentActivity, R.color.custom_primary);
          ColorStateList colorStateList = ColorStateList.valueOf(colorInt);
          ViewCompat.setBackgroundTintList(confirmButton, colorStateList);
        }
        return;
      case 5:
        // Kind 5 is a recharge provider row. The adapter's itemClickListener must be an
        // AppCallbacks. Its kind chooses which screen takes the provider, and its target must be
        // that screen's type. Each branch stores the provider on the target, then builds and shows
        // a fresh input Dialog.
        RechargeAdapter rechargeAdapter = (RechargeAdapter) owner; ProviderItem provider = (ProviderItem) payload;
        Object loginCallback = rechargeAdapter.itemClickListener;
        AppCallbacks callbacks = (AppCallbacks) loginCallback;
        int callbackKind = callbacks.kind; Object callbackTarget = callbacks.target;
        switch (callbackKind) {
          case 14: {
            PackageDialogFragment packageDialog = (PackageDialogFragment) callbackTarget;
            packageDialog.provider = provider;
            View okButton;
            // A new Dialog is built on every tap and replaces the one held in
            // packageDialog.dialog. requestWindowFeature must run before setContentView, or
            // Android throws.
            packageDialog.dialog = new Dialog(packageDialog.requireContext());
            packageDialog.dialog.setCancelable(true);
            packageDialog.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            TextInputEditText phone2;
            TextInputEditText edt_extra;
            packageDialog.dialog.setContentView(R.layout.recarga_data_dialog_new);
            // The transparent window background lets the layout draw its own shape.
            // SOFT_INPUT_STATE_VISIBLE opens the keyboard when the dialog appears.
            packageDialog.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            packageDialog.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            phone2 = (TextInputEditText) packageDialog.dialog.findViewById(R.id.edt_phone);
            edt_extra = (TextInputEditText) packageDialog.dialog.findViewById(R.id.edt_extra);
            okButton = packageDialog.dialog.findViewById(R.id.btn_ok);
            // The OK button gets ActionClickListener kind 0 holding both text fields, so their
            // values are read when OK is pressed, not now.
            okButton.setOnClickListener(new ActionClickListener(packageDialog, phone2, edt_extra, 0));
            ((CircleImageView) packageDialog.dialog.findViewById(R.id.img_provider)).setImageResource(packageDialog.provider.iconResId);
            // The extra field is shown only when the provider title is exactly wind_paquetes. Any
            // other title keeps it GONE, and comparing from the literal keeps a null title from
            // throwing.
            int extraVisibility = View.GONE;
            if ("wind_paquetes".equals(packageDialog.provider.title)) {
              extraVisibility = View.VISIBLE;
            }
            packageDialog.dialog.findViewById(R.id.lyt_extra).setVisibility(extraVisibility);
            packageDialog.dialog.findViewById(R.id.edt_phone).requestFocus();
            packageDialog.dialog.show();
            break;
          }
          case 15: {
            // Callback kind 15 uses the same dialog setup with a single number field. Its OK
            // button goes to DialogClickHandler kind 4, and the field is emptied before focus is
            // given to it.
            InvoiceDialogFragment invoiceDialog = (InvoiceDialogFragment) callbackTarget;
            invoiceDialog.provider = provider;
            invoiceDialog.dialog = new Dialog(invoiceDialog.requireContext());
            invoiceDialog.dialog.setCancelable(true);
            invoiceDialog.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            invoiceDialog.dialog.setContentView(R.layout.recarga_factura_dialog_new);
            invoiceDialog.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            invoiceDialog.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            TextInputEditText edt_numero = (TextInputEditText) invoiceDialog.dialog.findViewById(R.id.edt_numero);
            invoiceDialog.dialog.findViewById(R.id.btn_ok).setOnClickListener(new DialogClickHandler(invoiceDialog, 4, edt_numero));
            ((TextView) invoiceDialog.dialog.findViewById(R.id.edt_numero)).setText("");
            ((CircleImageView) invoiceDialog.dialog
                .findViewById(R.id.img_provider)).setImageResource(invoiceDialog.provider.iconResId);
            invoiceDialog.dialog
                .findViewById(R.id.edt_numero).requestFocus();
            invoiceDialog.dialog
                .show();
            break;
          }
          case 16: {
            RechargeProviderDialog providerDialog = (RechargeProviderDialog) callbackTarget;
            providerDialog.provider = provider;
            // Callback kind 16 splits by title. Edenorte_pre and Edesur_pre get the recarga_luz
            // layout with number and amount fields. Every other provider gets recarga_dialog_new
            // with name and phone fields and leaves through the break inside this if.
            if (!"Edenorte_pre".equals(provider.title) && !"Edesur_pre".equals(providerDialog.provider.title)) {
              providerDialog.dialog = new Dialog(providerDialog.requireContext());
              providerDialog.dialog.setCancelable(true);
              providerDialog.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
              providerDialog.dialog.setContentView(R.layout.recarga_dialog_new);
              providerDialog.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
              providerDialog.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
              TextInputEditText edt_name = (TextInputEditText) providerDialog.dialog.findViewById(R.id.edt_name);
              TextInputEditText edt_phone = (TextInputEditText) providerDialog.dialog.findViewById(R.id.edt_phone);
              View okButton = (FloatingActionButton) providerDialog.dialog.findViewById(R.id.btn_ok);
              // Here SubmitClickListener kind 1 receives (name, phone). The branch below uses kind
              // 0 with (amount, number), so the meaning of the two field arguments depends on the
              // kind.
              okButton.setOnClickListener(new SubmitClickListener(providerDialog, edt_name, edt_phone, 1));
              AppState.okButtonStyle(okButton);
              ((CircleImageView) providerDialog.dialog.findViewById(R.id.img_provider)).setImageResource(providerDialog.provider.iconResId);
              providerDialog.dialog
                    .findViewById(R.id.edt_phone).requestFocus();
              providerDialog.dialog
                    .show();
              break;
            }
            providerDialog.dialog = new Dialog(providerDialog.requireContext());
            providerDialog.dialog.setCancelable(true);
            providerDialog.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            providerDialog.dialog.setContentView(R.layout.recarga_luz_dialog_new);
            providerDialog.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            providerDialog.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            TextInputEditText edt_numero = (TextInputEditText) providerDialog.dialog.findViewById(R.id.edt_numero);
            TextInputEditText edt_monto = (TextInputEditText) providerDialog.dialog.findViewById(R.id.edt_monto);
            View okButton = (FloatingActionButton) providerDialog.dialog.findViewById(R.id.btn_ok);
            okButton.setOnClickListener(new SubmitClickListener(providerDialog,
                edt_monto, edt_numero, 0));
            AppState.okButtonStyle(okButton);
            ((CircleImageView) providerDialog.dialog
                .findViewById(R.id.img_provider)).setImageResource(providerDialog.provider.iconResId);
            providerDialog.dialog
                .findViewById(R.id.edt_numero).requestFocus();
            providerDialog.dialog
                .show();
            break;
          }
          default: {
            // Any other callback kind opens an amount dialog for RemittanceFragment. Unlike the
            // other branches, the Dialog is kept only in a local and handed to ActionClickListener
            // kind 2; it is not stored on the fragment.
            RemittanceFragment remittanceFragment = (RemittanceFragment) callbackTarget;
            remittanceFragment.provider = provider;
            Dialog dialog = new Dialog(remittanceFragment.requireContext());
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.recarga_money_dialog_new);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            TextInputEditText edt_monto = (TextInputEditText) dialog.findViewById(R.id.edt_monto);
            dialog.findViewById(R.id.btn_ok).setOnClickListener(new ActionClickListener(remittanceFragment, edt_monto, dialog, 2));
            ((CircleImageView) dialog.findViewById(R.id.img_provider)).setImageResource(remittanceFragment.provider.iconResId);
            dialog.findViewById(R.id.edt_monto).requestFocus();
            dialog.show();
            break;
          }
        }
        return;
      case 6:
        // Kind 6 is a ticket row. When at least one ticket is already selected, a tap toggles this
        // row in the fragment adapter's selectedItems. When none is selected, it sets
        // AppUtils.pendingCallback and sends an event instead, so a plain tap never adds the first
        // selection.
        TicketAdapter ticketsAdapter = (TicketAdapter) owner; Ticket ticket = (Ticket) payload;
        if (ticketsAdapter.listener != null) {
          if (ticketsAdapter.listener.fragment.ticketAdapter.selectedItems.size() > 0) {
            // selectedPosition records the last tapped row, whether that tap added or removed it.
            ticketsAdapter.listener.fragment.ticketAdapter.selectedPosition = position;
            SparseBooleanArray selectedItems;
            selectedItems = ticketsAdapter.listener.fragment.ticketAdapter.selectedItems;
            // For example, with {2} selected, tapping row 5 gives {2, 5}, and then tapping row 2
            // gives {5}. Removal uses delete rather than storing false, so size() counts only
            // selected rows, and reaching zero makes the next tap take the other path.
            if (selectedItems.get(position, false)) {
              selectedItems.delete(position);
            } else {
              selectedItems.put(position, true);
            }
            // Only this row is rebound, so it redraws its selected state.
            ticketsAdapter.listener.fragment.ticketAdapter.notifyItemChanged(position);
            AppLogger.log("seleccionados:" + ticketsAdapter.listener.fragment.ticketAdapter.selectedItems.size());
          } else {
            // Stores a MultiCallback of kind 6 for this fragment and ticket in the shared
            // AppUtils.pendingCallback, overwriting any earlier one.
            AppUtils.pendingCallback = new MultiCallback(ticketsAdapter.listener.fragment, 6, ticket);
            // Records the tap as an APP_TICKETJUGADAS event carrying the ticket number.
            UMap aaiFirebaseEvent = new UMap("APP_TICKETJUGADAS");
            aaiFirebaseEvent.set("ticket", ticket.number);
            aaiFirebaseEvent.sending();
          }
        }
        return;
      case 7:
        // Kinds 7 and 8 behave the same way: they pass the row position and the Bet to the
        // adapter's listener, if one is set.
        SalesAdapter jugadasAdapter = (SalesAdapter) owner; Bet jugada = (Bet) payload;
        if (jugadasAdapter.listener != null) {
          jugadasAdapter.listener.onItemClick(position, jugada);
        }
        return;
      case 8:
        SalesAdapter betsAdapter = (SalesAdapter) owner; Bet bet = (Bet) payload;
        if (betsAdapter.listener != null) {
          betsAdapter.listener.onItemClick(position, bet);
        }
        return;
      case 9:
        VentaAdapter loterDomAdapter = (VentaAdapter) owner;
        // The listener is cast to DialogHandler to read its kind, so this branch needs that
        // listener type.
        if (loterDomAdapter.listener != null) {
          // A DialogHandler of kind 12 routes the toggle to the combinations adapter. Every other
          // kind goes to the sales screen.
          switch (((DialogHandler) loterDomAdapter.listener).kind) {
            case 12:
              DialogManager.combinacionesAdapter.toggleSelection(position);
              break;
            default:
              GameCodes.salesScreen.toggleSelection(position);
          }
        }
        return;
      default:
        // The default kind needs a listener to be present. It then toggles the row position in
        // DialogManager.loteriasAdapter, and the payload is unused.
        VentaAdapter loteriasOwner = (VentaAdapter) owner;
        if ((DialogHandler) loteriasOwner.listener != null) {
          DialogManager.loteriasAdapter.toggleSelection(position);
        }
    }
  }
}
