/*
 * Maps an integer action id to an action on the main screen. Most ids first close the drawer on
 * MainActivity, then open a fragment or dialog, or call a static helper in AppUtils, AppState,
 * AppLogger or DialogManager. Several pairs run identical code: 6 and 7, 9 and 10, 15 and 16, 22
 * and 23, 24 and 25. Ids 1 and 17 match too, except that 1 leaves the drawer open. Fragments and
 * dialogs are attached to AppHelper.currentActivity rather than the stored activity, so that field
 * must point at a live activity. Ids outside 0–28 start ticket selection.
 */
package app.dialogs2;

import android.view.Window;
import com.renvinor.app.util.UMap;
import android.app.Dialog;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.EditText;


import app.dialogs.DialogClickHandler;
import app.dialogs.DialogManager;
import app.dialogs.DismissClickListener;
import app.dialogs.FormClickHandler;

import com.renvinor.app.icons.Icons;

import com.google.android.material.appbar.AppBarLayout;
import com.renvinor.app.ExitActivity;
import com.renvinor.app.MainActivity;
import com.renvinor.app.R;
import com.renvinor.app.RestartActivity;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.loterias.LoteriasFragment;
import com.renvinor.app.pagosp.PaymentsFragment;

import app.tls.AppLogger;
import app.tls.AppState;

import f3.ConfirmAction;

import app.settings.SettingsFragment;

import utils.AppUtils;

import app.tickets.TicketSelector;

/**
 * Handles the clicks of the main screen's drawer and toolbar; the action id picks the item.
 */
public final class MainClickListener
implements View.OnClickListener {

    /**
     * Chosen per view when the listener is created; it selects the switch case.
     */
    public final int actionId;
    /**
     * Supplies the drawer, the printer switch, the menu layouts and ventasFragment used by the
     * cases.
     */
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int actionTypeId) {
        this.actionId = actionTypeId;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (this.actionId) {
            case 0: {
                MainActivity mainActivity = this.activity;
                // A switch that reads checked is set back to unchecked, and a printer connection
                // is started. Otherwise the printer is disconnected.
                if (mainActivity.printerSwitch.isChecked()) {
                    mainActivity.printerSwitch.setChecked(false);
                    AppHelper.connectPrinter("switch");
                    return;
                }
                // Without a Bluetooth manager it only logs, and the printer flags keep their
                // values.
                if (AppHelper.bluetoothManager == null) {
                    AppLogger.logError("printerDisconnect(switch) -> bluetooth == null");
                    return;
                }
                // Both flags change under printerLock, so code that reads them under the same lock
                // sees the pair updated together before the disconnect.
                synchronized (AppHelper.printerLock) {
                    AppHelper.printerFailed = true;
                    AppHelper.printerConnecting = false;
                }
                AppLogger.log("printerDisconnect(switch)");
                AppHelper.bluetoothManager.disconnect();
                return;
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                // Same action as id 17 but leaves the drawer open.
                AppUtils.showProfile(mainActivity);
                return;
            }
            case 2: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                AppState.launchApp();
                return;
            }
            case 3: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                DialogManager.showNotifyOptions();
                return;
            }
            case 4: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                LoteriasFragment loteriasFragment = new LoteriasFragment();
                loteriasFragment.show(AppHelper.currentActivity.getSupportFragmentManager(), loteriasFragment.getTag());
                return;
            }
            case 5: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                PaymentsFragment paymentsFragment = new PaymentsFragment();
                paymentsFragment.show(AppHelper.currentActivity.getSupportFragmentManager(), paymentsFragment.getTag());
                return;
            }
            case 6: {
                MainActivity mainActivity = this.activity;
                // Ids 6 and 7 both start the Bluetooth permission check.
                mainActivity.checkBluetoothPermissions();
                return;
            }
            case 7: {
                MainActivity mainActivity = this.activity;
                mainActivity.checkBluetoothPermissions();
                return;
            }
            case 8: {
                MainActivity mainActivity = this.activity;
                // The rotation is read at click time. Example: at 0 the view animates to 180 over
                // 200 ms and layout B shows. At 180, or at a value in between from a tap during
                // the animation, it animates back to 0 and layout A returns.
                float f = v.getRotation();
                ViewPropertyAnimator viewPropertyAnimator = v.animate().setDuration(200L);
                boolean bl = true;
                if (f == 0.0f) {
                    viewPropertyAnimator.rotation(180.0f);
                } else {
                    viewPropertyAnimator.rotation(0.0f);
                    bl = false;
                }
                // The menu is cleared in both directions before the layouts swap.
                mainActivity.menu.clear();
                if (bl) {
                    mainActivity.menuLayoutA.setVisibility(View.GONE);
                    mainActivity.menuLayoutB.setVisibility(View.VISIBLE);
                } else {
                    // Menu visibility is reconfigured before layout A becomes visible again.
                    mainActivity.configureMenuVisibility();
                    mainActivity.menuLayoutA.setVisibility(View.VISIBLE);
                    mainActivity.menuLayoutB.setVisibility(View.GONE);
                }
                return;
            }
            case 9: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                AppLogger.showLogs();
                return;
            }
            case 10: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                AppLogger.showLogs();
                return;
            }
            case 11: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                mainActivity.showColorPicker();
                return;
            }
            case 12: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                AboutDialogFragment aboutDialogFragment = new AboutDialogFragment();
                aboutDialogFragment.show(AppHelper.currentActivity.getSupportFragmentManager(), aboutDialogFragment.getTag());
                return;
            }
            case 13: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                // The window feature is requested before setContentView, and the copied attributes
                // are applied only after show(). Both sizes are -2 (WRAP_CONTENT).
                Dialog dialog = new Dialog(AppHelper.currentActivity);
                // Android requires the window feature to be requested before setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_sugerencias);
                dialog.setCancelable(true);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = -2;
                layoutParams.height = -2;
                EditText editText = (EditText)dialog.findViewById(R.id.et_post);
                dialog.findViewById(R.id.bt_cancel).setOnClickListener(new DismissClickListener(dialog, 0));
                // The submit handler (mode 2) gets the text field and the dialog. Cancel only
                // dismisses it.
                dialog.findViewById(R.id.bt_submit).setOnClickListener(new DialogClickHandler(editText, 2, dialog));
                dialog.show();
                dialog.getWindow().setAttributes(layoutParams);
                return;
            }
            case 14: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                Dialog dialog = new Dialog(AppHelper.currentActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_password);
                dialog.setCancelable(true);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                // Width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT).
                layoutParams.width = -1;
                layoutParams.height = -2;
                AppBarLayout appBarLayout = (AppBarLayout)dialog.findViewById(R.id.br_header);
                // The header takes the theme color passed through AppUtils.shadeColor with factor
                // 0.03.
                appBarLayout.setBackgroundColor(AppUtils.shadeColor(AppState.getThemeColor(), .03f));
                EditText editText = (EditText)dialog.findViewById(R.id.et_clave_actual);
                EditText editText2 = (EditText)dialog.findViewById(R.id.et_clave_nueva);
                EditText editText3 = (EditText)dialog.findViewById(R.id.et_clave_confirm);
                AppState.styleInput(editText);
                AppState.styleInput(editText2);
                AppState.styleInput(editText3);
                dialog.findViewById(R.id.bt_close).setOnClickListener(new DismissClickListener(dialog, 1));
                // The save handler (kind 0) receives the current, new and confirmation fields plus
                // the dialog to close.
                dialog.findViewById(R.id.bt_save).setOnClickListener(new FormClickHandler(editText, editText2, editText3, dialog, 0));
                dialog.show();
                dialog.getWindow().setAttributes(layoutParams);
                return;
            }
            case 15: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                SettingsFragment.show(mainActivity.ventasFragment);
                return;
            }
            case 16: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                SettingsFragment.show(mainActivity.ventasFragment);
                return;
            }
            case 17: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                AppUtils.showProfile(mainActivity);
                return;
            }
            case 18: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                // Icons.dialog (the app-icon chooser) must already exist. It is shown only if not
                // already showing, so repeated taps do not show it twice.
                if (!Icons.dialog.isShowing()) {
                    // Shown only when not already showing, so repeated taps do not stack it.
                    Icons.dialog.show();
                }
                return;
            }
            case 19: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                AppUtils.copyTicket();
                return;
            }
            case 20: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                // Sends a ping request whose time_start field holds the send time in milliseconds,
                // as a string.
                UMap request = new UMap("APP_REQUEST_PING");
                request.data.put("time_start", String.valueOf(System.currentTimeMillis()));
                request.sendW();
                return;
            }
            case 21: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                // Shows a confirmation alert with the server_connection_reset text, passing
                // ConfirmAction(10) as its action.
                DialogManager.showAlert(mainActivity, new ConfirmAction(10), AppUtils.getString(R.string.server_connection_reset), null, AppUtils.getString(R.string.proceder_yes));
                return;
            }
            case 22: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                Dialog dialog = ExitActivity.dialog;
                // Posts UiTask(2) to the UI thread only when no exit dialog exists or it is
                // hidden, so a second tap does not open another one.
                if (dialog == null || !dialog.isShowing()) {
                    AppHelper.currentActivity.runOnUiThread(new UiTask(2));
                }
                return;
            }
            case 23: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                Dialog dialog = ExitActivity.dialog;
                if (dialog == null || !dialog.isShowing()) {
                    AppHelper.currentActivity.runOnUiThread(new UiTask(2));
                }
                return;
            }
            case 24: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                Dialog dialog = RestartActivity.dialog;
                if (dialog == null || !dialog.isShowing()) {
                    // Same guard as the exit items, using RestartActivity.dialog and UiTask(6).
                    AppHelper.currentActivity.runOnUiThread(new UiTask(6));
                }
                return;
            }
            case 25: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                Dialog dialog = RestartActivity.dialog;
                if (dialog == null || !dialog.isShowing()) {
                    AppHelper.currentActivity.runOnUiThread(new UiTask(6));
                }
                return;
            }
            case 26: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                AppUtils.cancelTicket();
                return;
            }
            case 27: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                AppUtils.validateTicket();
                return;
            }
            case 28: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                AppUtils.payTicket();
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                // Reached by any id not listed above.
                TicketSelector.startSelection();
            }
        }
    }
}
