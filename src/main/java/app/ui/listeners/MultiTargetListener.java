/*
 * Bundles many unrelated callbacks into one object: the constructor records a kind and a target,
 * and each callback casts target to the type its use needs, such as a VentaPreviewFragment for row
 * taps, a LoginActivity for fingerprint results, an EAN13Writer for UPC-A encoding or a RegexCache
 * for phone-number matching. Callers must pair each instance's target with the methods it will
 * receive, or the cast throws ClassCastException. Keyboard events reaching a kind-18 instance are
 * relayed to the MultiTargetListener stored as the KeyboardView's actionListener, whose default
 * branch edits the focused text field. Instances share no state except through the objects they
 * hold as targets.
 */
package app.ui.listeners;

import android.graphics.Color;
import android.view.Window;
import co.infinum.goldfinger.Goldfinger;
import com.renvinor.app.ventas.VentaKeyboard;
import com.renvinor.app.util.UMap;
import app.ui.Views;
import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import app.dialogs.DialogClickHandler;
import app.dialogs.DialogManager;
import app.dialogs.LotteryListener;
import app.dialogs.ViewTarget;
import app.main.BottomItemListener;
import app.network2.ServiceCallback;
import app.dialogs2.MainRefreshListener;
import app.printing.IntToString;
import app.recharge.InvoiceDialogFragment;
import app.ticket.Bet;
import app.tls.AppLogger;
import utils.AppUtils;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.renvinor.app.MainActivity;
import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.helper.KeyboardView;
import com.renvinor.app.helper.Marker;
import com.renvinor.app.login.LoginActivity;
import com.renvinor.app.ventas.OnItemActionListener;
import com.renvinor.app.ventas.SalesAdapter;
import com.renvinor.app.ventas.SalesDialogCallback;
import com.renvinor.app.ventas.VentaFragment;
import com.renvinor.app.ventas.VentaItemListener;
import com.renvinor.app.ventas.VentaPreviewFragment;

import androidx.appcompat.view.menu.MenuBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;
import com.google.zxing.oned.EAN13Writer;

import io.michaelrocks.libphonenumber.android.Phonemetadata;
import io.michaelrocks.libphonenumber.android.internal.RegexCache;

/**
 * Shared callback holder; {@link #kind} selects the behaviour of the methods that serve several uses
 * and {@link #target} holds the object the callback works on.
 */
public final class MultiTargetListener implements
        MenuBuilder.Callback, Marker, Goldfinger.Callback,
        LotteryListener, OnItemActionListener, KeyboardView.OnKeyboardActionListener, ServiceCallback {

    /**
     * Set once in the constructor. Only kinds 9 and 18 change behaviour in the switches below;
     * every other kind takes the default branch.
     */
    public final int kind;
    /**
     * Each method casts this to the type it expects. It stays null for kind 13 and for the
     * SwipeDismissBehavior constructor, so any method here that dereferences it would throw
     * NullPointerException on such an instance.
     */
    public Object target;

    /**
     * The target built here suits only encode (EAN13Writer) and matchesPattern (RegexCache, where
     * 100 is the number of compiled patterns it keeps).
     */
    public MultiTargetListener(int kind) {
        this.kind = kind;
        // Kind 13 gets no target, 25 a new Bundle, 29 a RegexCache(100), and any other kind an
        // EAN13Writer.
        if (kind != 13) {
            if (kind != 25) {
                if (kind != 29) {
                    target = new EAN13Writer();
                    return;
                }
                target = new RegexCache(100);
                return;
            }
            target = new Bundle();
            return;
        }
    }

    /**
     * Used when the caller already has the object to act on, such as kind 22 with the copied
     * ticket text that onItemsChanged reads.
     */
    public MultiTargetListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Configures the behaviour but keeps no reference to it, so target stays null. The fade begins
     * after 10% of the view's width has been swiped and is complete at 60%, and direction 0 is
     * SWIPE_DIRECTION_START_TO_END.
     */
    public MultiTargetListener(SwipeDismissBehavior behavior) {
        this.kind = 8;
        behavior.setStartAlphaSwipeDistance(0.1F);
        behavior.setEndAlphaSwipeDistance(0.6F);
        behavior.setSwipeDirection(0);
    }

    /**
     * A null field fails here with NullPointerException rather than later in toString.
     */
    public MultiTargetListener(Field field) {
        this.kind = 9;
        Objects.requireNonNull(field);
        this.target = field;
    }

    public final void a() {}

    /**
     * A tap on a row of the VentaPreviewFragment target has three outcomes. When bet.enabled is
     * true it opens a three-entry lottery option list. Otherwise, if some row is already selected,
     * the tap toggles this row's selection the same way onItemSelected does. Otherwise it opens a
     * four-entry per-play option list.
     */
    @Override
    public final void onItemClick(int position, Bet bet) {
        boolean isHeader = bet.enabled;
        VentaPreviewFragment fragment = (VentaPreviewFragment) target;
        if (isHeader) {
            ArrayList list = new ArrayList<>();
            list.add(new ViewTarget(AppUtils.getString(R.string.edit_montos), R.drawable.ico_money));
            list.add(new ViewTarget(AppUtils.getString(R.string.edit_loteria), R.drawable.ico_discover_tune));
            list.add(new ViewTarget(AppUtils.getString(R.string.delete_loteria), R.drawable.ico_close));
            // Mode 0 tells SalesDialogCallback that the three-entry list was shown, and mode 1
            // below marks the four-entry list.
            DialogManager.showOptionList(new SalesDialogCallback(fragment, position, 0), list);
        } else if (fragment.adapter.getSelectedCount() > 0) {
            SalesAdapter salesAdapter = fragment.adapter;
            // Records the last toggled row before the selection changes.
            salesAdapter.pendingIndex = position;
            SparseBooleanArray selectedPositions = salesAdapter.selectedPositions;
            // Toggling deletes the key instead of storing false, so unselected rows leave no entry
            // in the array.
            if (selectedPositions.get(position, false)) {
                selectedPositions.delete(position);
            } else {
                selectedPositions.put(position, true);
            }
            // Redraws only this row so its new selection state shows.
            salesAdapter.notifyItemChanged(position);
            if (fragment.adapter.getSelectedCount() > 0) {
                // The edit button shows only while at least one row is selected.
                fragment.fabEdit.setVisibility(View.VISIBLE);
            } else {
                fragment.fabEdit.setVisibility(View.GONE);
            }
        } else {
            ArrayList list = new ArrayList<>();
            list.add(new ViewTarget(AppUtils.getString(R.string.delete_jugada), R.drawable.ico_close));
            list.add(new ViewTarget(AppUtils.getString(R.string.edit_monto), R.drawable.ico_money));
            list.add(new ViewTarget(AppUtils.getString(R.string.edit_numero), R.drawable.ico_tag));
            list.add(new ViewTarget(AppUtils.getString(R.string.edit_loteria), R.drawable.ico_discover_tune));
            DialogManager.showOptionList(new SalesDialogCallback(fragment, position, 1), list);
        }
    }

    /** Kind 22: the lottery picker for a copied ticket was closed without a choice. */
    @Override
    public final void onClear() {}

    /**
     * Receives the lotteries chosen for copying the ticket whose text is the target. An empty
     * choice shows a warning and reopens the picker with a fresh kind-22 listener for the same
     * ticket, so the user is asked again until a lottery is picked or the picker is closed, which
     * reaches onClear. A non-empty choice sends an APP_COPIAR event with the ticket and the items
     * mapped through IntToString(2) and joined by commas.
     */
    @Override
    public final void onItemsChanged(ArrayList list) {
        int count = list.size();
        Object ticket = target;
        if (count == 0) {
            AppLogger.showWarning(AppUtils.getString(R.string.select_loteria));
            String ticketText = (String) ticket;
            DialogManager.showLotteryPicker(new MultiTargetListener(22, ticketText), null, null);
        } else {
            UMap eventBuilder = new UMap("APP_COPIAR");
            eventBuilder.set("ticket", (String) ticket);
            eventBuilder.set("loterias", (String) list.stream().map(new IntToString(2)).collect(Collectors.joining(",")));
            eventBuilder.sending();
        }
    }

    /**
     * The progress indicator stays up from an unbind until the next onServiceBound hides it.
     */
    @Override
    public final void onServiceUnbound() {
        AppUtils.showProgress();
    }

    @Override
    public final void onMenuModeChange(MenuBuilder menu) {}

    @Override
    public final void onServiceBound() {
        AppUtils.hideProgress();
    }

    /**
     * Toggles the selection of row pos in the fragment's adapter and redraws that row. The edit
     * button is then shown while any row is still selected (0 is View.VISIBLE) and hidden
     * otherwise (8 is View.GONE).
     */
    @Override
    public final void onItemSelected(int pos) {
        var salesAdapter = ((VentaPreviewFragment)target).adapter;
        var selectedIndex = pos;

        salesAdapter.pendingIndex = selectedIndex;
        var selectedPositions = salesAdapter.selectedPositions;
        if (selectedPositions.get(selectedIndex, false)) {
            selectedPositions.delete(selectedIndex);
        } else {
            selectedPositions.put(selectedIndex, true);
        }
        salesAdapter.notifyItemChanged(selectedIndex);

        int cartSize = ((VentaPreviewFragment)target).adapter.getSelectedCount();
        int visibility;
        if (cartSize > 0) {
            visibility = 0;
        } else {
            visibility = 8;
        }
        ((VentaPreviewFragment)target).fabEdit.setVisibility(visibility);
    }

    public final void h(List list) {}

    @Override
    public final void onError(Exception event) {}

    /**
     * A successful fingerprint check goes straight to attemptLogin. Errors are only logged as
     * "TYPE - reason", and any other result type, such as INFO, is ignored.
     */
    @Override
    public final void onResult(Goldfinger.Result result) {
        var status = result.type();
        if (status == Goldfinger.Type.SUCCESS) {
            ((LoginActivity)target).attemptLogin();
        } else if (status == Goldfinger.Type.ERROR) {
            var error = result.reason();
            AppLogger.log(String.format("%s - %s", status.toString(), error.toString()));
        }
    }

    /**
     * Any format other than UPC-A throws before the target is touched. The target must be the
     * EAN13Writer from the one-argument constructor. For example, "036000291452" is passed on as
     * "0036000291452" and drawn as EAN-13.
     */
    public final BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) {
        if (format != BarcodeFormat.UPC_A) {
            throw new IllegalArgumentException("Can only encode UPC-A, but got ".concat(String.valueOf(format)));
        }
        // UPC-A is encoded as EAN-13 with a leading zero.
        return ((EAN13Writer) target).encode("0".concat(String.valueOf(contents)), BarcodeFormat.EAN_13, width, height, hints);
    }

    /** Corrects {@code received} in place using {@code twoS} Reed-Solomon check symbols. */
    public final void decode(int[] received, int twoS) throws ReedSolomonException {
        // The target must be the GenericGF field that the code words were built over, and a new
        // decoder is made on each call. ReedSolomonException is thrown when there are more errors
        // than twoS / 2 symbols can correct.
        new ReedSolomonDecoder((GenericGF) target).decode(received, twoS);
    }

    /**
     * Handles the invoice payment reply for the InvoiceDialogFragment target. A JSON-null body
     * shows a processing-error warning, a successful reply closes the confirm dialog and shows a
     * receipt dialog, and a failed reply shows the server's message.
     */
    @Override
    public final void onMessage(ApiResponse response) {
        if (response.isJsonNull()) {
            String message = AppUtils.getString(R.string.error_processing_data);
            AppLogger.showWarning(message);
        } else if (response.success) {
            var fragment = (InvoiceDialogFragment)target;
            fragment.confirmDialog.dismiss();
            AppUtils.hideKeyboard();

            // The receipt dialog is built on AppHelper.currentActivity, not on the fragment.
            Dialog dialog = new Dialog(AppHelper.currentActivity);
            // The window feature must be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.recarga_factura_dialog_success);
            // Only the layout's own background shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Cancelable, so the back key closes the receipt. The chain below runs innermost
            // first: contrato fills txv_number, monto fills txv_monto, auth_code fills txv_auth
            // and fecha fills txv_date. The last call returns the print button, which gets a
            // kind-5 DialogClickHandler holding the fragment and the response.
            dialog.setCancelable(true);
            ((TextView) dialog.findViewById(R.id.txv_cliente)).setText(fragment.customerName);
            // Each call fills a TextView from a response key and returns the view with the next id.
            Views.fill(response, "fecha",
                    (TextView) Views.fill(response, "auth_code",
                    (TextView) Views.fill(response, "monto",
                    (TextView) Views.fill(response, "contrato",
                    (TextView) dialog.findViewById(R.id.txv_number), dialog, R.id.txv_monto), dialog, R.id.txv_auth),
                    dialog, R.id.txv_date), dialog, R.id.btn_print)
                    .setOnClickListener(new DialogClickHandler(fragment, 5, response));
            dialog.show();
        } else {
            AppLogger.showError(response.message);
        }
    }

    /**
     * Returns true only when the whole input fits the national-number pattern, so input that
     * merely starts with a valid number gives false. An empty pattern matches nothing. The cache
     * compiles each pattern string once.
     */
    public final boolean matchesPattern(CharSequence input, Phonemetadata.PhoneNumberDesc pattern)
    {
        var floatValue = pattern.getNationalNumberPattern();
        var cond = floatValue.length();
        if (cond == 0) {
            return false;
        }
        // target must be the RegexCache created for kind 29.
        Matcher m = ((RegexCache)target).getPatternForRegex(floatValue).matcher(input);
        var lookingAt = m.lookingAt();
        return lookingAt ? m.matches() : false;
    }

    /**
     * No kind handles menu items, so every selection returns false, which reports the item as not
     * consumed.
     */
    @Override
    public final boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
        switch (kind) {
            default:
                return false;
        }
    }

    /**
     * Saves the chosen colour, reports it as an APP_THEME action in #AARRGGBB form, then applies
     * it through the activity held by the MainRefreshListener target. For example, opaque red
     * 0xFFFF0000 is sent as "#FFFF0000", and %08X keeps leading zeros, so fully transparent black
     * is sent as "#00000000".
     */
    public final void onColorSelected(int color) {
        CompatUtils.putIntPref("themecolor", color);
        String hex = String.format("#%08X", Integer.valueOf(color));
        AppLogger.log("new Color:" + hex);
        HashMap map = new HashMap<>();
        map.put("action", "APP_THEME");
        map.put("theme", hex);
        AppUtils.sendAction(map);
        MainRefreshListener holder = (MainRefreshListener) target;
        holder.activity.applyThemeColor(color);
    }

    /**
     * The default branch acts only when the focused view's class is exactly AppCompatEditText.
     * Because it compares classes rather than using instanceof, subclasses and other views ignore
     * the key.
     */
    public final void onKeyPressed(int[] primaryCodes, int keyCode)
    {
        switch (kind) {
            case 18: {
                var mpos = (KeyboardView)target;

                // The KeyboardView's actionListener must itself be a MultiTargetListener, or this
                // cast fails. If that listener's kind is not 18, its default branch below applies
                // the key.
                var kpos = (MultiTargetListener)mpos.actionListener;
                kpos.onKeyPressed(primaryCodes, keyCode);
                //Dismiss any opened popups, in case this was a special key.
                mpos.dismissPopups();
                return;
            }
            default: {
                View focusedView = AppHelper.currentActivity.getWindow().getCurrentFocus();
                if (focusedView != null && focusedView.getClass() == androidx.appcompat.widget.AppCompatEditText.class) {
                    EditText editText = (EditText)focusedView;
                    Editable editable = editText.getText();
                    int pos = editText.getSelectionStart();
                    // -5 deletes, 13 is enter, any other code is inserted as a character.
                    if (keyCode == -5) {
                        // Backspace removes the character before the cursor. At position 0, or
                        // with no text, nothing happens.
                        if (editable != null && pos > 0) {
                            editable.delete(pos - 1, pos);
                        }
                    } else if (keyCode == 13) {
                        int currentId = editText.getId();
                        VentaKeyboard holder = (VentaKeyboard) target;
                        int numeroInputId = holder.fragment.numeroInput.getId();
                        VentaFragment fragment = holder.fragment;
                        // Enter goes on when the focus is the number field and it has text, the
                        // amount field and it has text, or any other field. In an empty number or
                        // amount field enter does nothing.
                        if (currentId == numeroInputId
                                ? !fragment.numeroInput.getText().toString().isEmpty()
                                : editText.getId() != fragment.valorInput.getId()
                                        || !fragment.valorInput.getText().toString().isEmpty()) {
                            // With lotteries already chosen, enter moves from the number field to
                            // the amount field, or adds the plays from the amount field. With none
                            // chosen, either field opens the lottery picker instead, and any other
                            // field does nothing.
                            if (editText.getId() == fragment.numeroInput.getId()) {
                                if (!fragment.loteriaIds.isEmpty()) {
                                    fragment.valorInput.requestFocus();
                                    return;
                                }
                            } else {
                                if (editText.getId() != fragment.valorInput.getId()) {
                                    return;
                                }
                                if (!fragment.loteriaIds.isEmpty()) {
                                    fragment.addJugadas();
                                    return;
                                }
                            }
                            // The picker receives the fragment's current loteriaIds along with a
                            // VentaItemListener for that fragment.
                            LotteryListener listener = new VentaItemListener(fragment);
                            DialogManager.showLotteryPicker(listener, null, fragment.loteriaIds);
                        }
                    } else {
                        // The key code is cast to char, so only its low 16 bits are inserted. It
                        // replaces the selected text (the amount field selects all on focus).
                        if (editText.getSelectionEnd() > pos) editable.delete(pos, editText.getSelectionEnd());
                        editable.insert(pos, Character.toString((char) keyCode));
                    }
                }
                return;
            }
        }
    }

    /**
     * Kind 18 relays key-up codes to the KeyboardView's listener. Every other kind ignores them,
     * which ends the relay there.
     */
    public final void forwardKeyUp(int primaryCode)
    {
        switch (kind) {
            case 18: {
                var mpos = (KeyboardView)target;

                var kpos = (MultiTargetListener)mpos.actionListener;
                kpos.forwardKeyUp(primaryCode);
                return;
            }
            default:
                return;
        }
    }

    /**
     * A kind-9 instance prints as its Field, showing the field's modifiers, type and name.
     */
    @Override
    public final String toString() {
        switch (kind) {
            case 9:
                return ((Field) target).toString();
            default:
                return super.toString();
        }
    }

    /**
     * Same relay as forwardKeyUp, for key-down codes.
     */
    public final void forwardKeyDown(int primaryCode)
    {
        switch (kind) {
            case 18: {
                var mpos = (KeyboardView)target;

                var kpos = (MultiTargetListener)mpos.actionListener;
                kpos.forwardKeyDown(primaryCode);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Shows the delay between time_start in the response and now, both in epoch milliseconds, as
     * seconds on the MainActivity target. Because it subtracts from this device's clock, the value
     * reads correctly only if time_start came from the same clock. For example, 1250 ms shows
     * "1.25" and 1000 ms shows "1.0".
     */
    public final void showPing(ApiResponse response)
    {
        var app = (MainActivity)target;
        var data = response;
        var start = data.getLong("time_start");
        var end = System.currentTimeMillis();
        var ping = (double)(end - start) / 1000;

        TextView thisView = (TextView)app.findViewById(R.id.txv_app_ping);
        String message = String.valueOf(ping);
        thisView.setText(message);
    }

    /**
     * Kind 18 relays whole strings and then closes any popups, like onKeyPressed. Other kinds
     * ignore text, so a string sent this way never reaches the field.
     */
    public final void forwardText(CharSequence text)
    {
        switch (kind) {
            case 18: {
                var mpos = (KeyboardView)target;

                var kpos = (MultiTargetListener)mpos.actionListener;
                kpos.forwardText(text);
                //Dismiss any opened popups, in case this was a special key.
                mpos.dismissPopups();
                return;
            }
            default:
                return;
        }
    }

    /**
     * A null icon leaves the FloatingActionButton's current image unchanged.
     */
    public final void setFabDrawable(Drawable fabIcon) {
        if (fabIcon != null) {
            var fab = (FloatingActionButton)target;
            fab.setImageDrawable(fabIcon);
        }
    }
}
