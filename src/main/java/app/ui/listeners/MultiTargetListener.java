package app.ui.listeners;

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

import app.adapter.q0_2;

import i.o_2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import k0.c2_2;
import k0.d0_2;
import k0.e2_2;
import k0.t_2;
import k0.v0_2;

import o3.q;

import t2.w_2;

/**
 * Shared callback holder; {@link #kind} selects the behaviour of the methods that serve several uses
 * and {@link #target} holds the object the callback works on.
 */
public final class MultiTargetListener implements
        t2.g_2, t_2, i.m_2, q, t4.a_2, Marker, Goldfinger.Callback, l5.d_2,
        LotteryListener, OnItemActionListener, KeyboardView.OnKeyboardActionListener, ServiceCallback {

    /**
     * Set once in the constructor. Only kinds 5, 9 and 18 change behaviour in the switches below;
     * every other kind takes the default branch.
     */
    public final int kind;
    public Object target;

    public MultiTargetListener(int kind) {
        this.kind = kind;
        // Kind 13 gets l4.a_2.e, 25 a new Bundle, 29 a d6.b_2(100), and any other kind an
        // f4.h_2(0).
        if (kind != 13) {
            if (kind != 25) {
                if (kind != 29) {
                    target = new f4.h_2(0);
                    return;
                }
                target = new d6.b_2(100);
                return;
            }
            target = new Bundle();
            return;
        }
        target = l4.a_2.e;
    }

    public MultiTargetListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public MultiTargetListener(SwipeDismissBehavior behavior) {
        this.kind = 8;
        // Both thresholds are clamped into 0 to 1. This constructor leaves target null.
        behavior.setStartAlphaSwipeDistance(0.1F);
        behavior.setEndAlphaSwipeDistance(0.6F);
        behavior.setSwipeDirection(0);
    }

    public MultiTargetListener(Field field) {
        this.kind = 9;
        // Rejects null here, so toString for kind 9 always has a field to print.
        Objects.requireNonNull(field);
        this.target = field;
    }

    @Override
    public final void a() {}

    @Override
    public final void onItemClick(int position, Bet bet) {
        boolean isHeader = bet.enabled;
        VentaPreviewFragment fragment = (VentaPreviewFragment) target;
        if (isHeader) {
            ArrayList list = new ArrayList<>();
            list.add(new ViewTarget(AppUtils.getString(R.string.edit_montos), R.drawable.ico_money));
            list.add(new ViewTarget(AppUtils.getString(R.string.edit_loteria), R.drawable.ico_discover_tune));
            list.add(new ViewTarget(AppUtils.getString(R.string.delete_loteria), R.drawable.ico_close));
            DialogManager.showOptionList(new SalesDialogCallback(fragment, position, 0), list);
        } else if (fragment.adapter.getSelectedCount() > 0) {
            SalesAdapter salesAdapter = fragment.adapter;
            salesAdapter.pendingIndex = position;
            SparseBooleanArray selectedPositions = salesAdapter.selectedPositions;
            if (selectedPositions.get(position, false)) {
                selectedPositions.delete(position);
            } else {
                selectedPositions.put(position, true);
            }
            salesAdapter.notifyItemChanged(position);
            if (fragment.adapter.getSelectedCount() > 0) {
                // 0 is View.VISIBLE and 8 is View.GONE. The edit button shows only while at least
                // one row is selected.
                fragment.fabEdit.setVisibility(0);
            } else {
                fragment.fabEdit.setVisibility(8);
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

    @Override
    public final void onItemsChanged(ArrayList list) {
        int count = list.size();
        Object ticket = target;
        // With no lottery chosen, the user is warned and the picker opens again with kind 22,
        // carrying the same ticket text.
        if (count == 0) {
            AppLogger.showWarning(AppUtils.getString(R.string.select_loteria));
            String ticketText = (String) ticket;
            DialogManager.showLotteryPicker(new MultiTargetListener(22, ticketText), null, null);
        } else {
            UMap eventBuilder = new UMap("APP_COPIAR");
            eventBuilder.set("ticket", (String) ticket);
            // Lottery values are joined with commas into a single event field.
            eventBuilder.set("loterias", (String) list.stream().map(new IntToString(2)).collect(Collectors.joining(",")));
            eventBuilder.sending();
        }
    }

    @Override
    public final void onServiceUnbound() {
        AppUtils.showProgress();
    }

    @Override
    public final void e(o_2 menu) {}

    @Override
    public final void onServiceBound() {
        AppUtils.hideProgress();
    }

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

    @Override
    public final void h(List list) {}

    @Override
    public final void i(o1.c_2 event) {}

    @Override
    public final e2_2 j(View v, e2_2 insets) {
        w_2 drawerLayout = (w_2) target;
        // The rect is created once on first use and then reused.
        if (drawerLayout.f == null) {
            drawerLayout.f = new Rect();
        }
        drawerLayout.f.set(insets.c(), insets.e(), insets.d(), insets.b());
        t2.t_2 menuHelper = ((NavigationView)drawerLayout).m;
        var topOffset = insets.e();
        // The menu is updated only when the top inset actually changes.
        if (menuHelper.D != topOffset) {
            menuHelper.D = topOffset;
            menuHelper.a();
        }
        View menuView = menuHelper.e;
        // The bottom inset becomes the menu's bottom padding, and its side padding is reset to 0.
        menuView.setPadding(0, menuView.getPaddingTop(), 0, insets.b());
        v0_2.b(menuHelper.f, insets);
        c2_2 windowInsetsCompat = insets.a;
        var isWillNotDraw = windowInsetsCompat.j().equals(c0.f_2.e);
        // Drawing is skipped when the insets equal c0.f_2.e or when field e is null.
        var cond = isWillNotDraw || drawerLayout.e == null;
        drawerLayout.setWillNotDraw(cond);
        d0_2.k(drawerLayout);
        var consumedWindowInsets = windowInsetsCompat.c();
        return consumedWindowInsets;
    }

    @Override
    public final void onResult(Goldfinger.Result result) {
        var status = result.type();
        // Statuses other than SUCCESS and ERROR are ignored.
        if (status == Goldfinger.Type.SUCCESS) {
            ((LoginActivity)target).attemptLogin();
        } else if (status == Goldfinger.Type.ERROR) {
            var error = result.reason();
            AppLogger.log(String.format("%s - %s", status.toString(), error.toString()));
        }
    }

    @Override
    public final void onError(Exception error) {
        AppLogger.logError(error);
    }

    @Override
    public final w3.b_2 l(String contents, o3.a_2 format, int width, int height, Map hints) {
        if (format != o3.a_2.UPC_A) {
            throw new IllegalArgumentException("Can only encode UPC-A, but got ".concat(String.valueOf(format)));
        }
        // UPC-A is encoded as EAN-13 with a leading zero.
        return ((f4.h_2) target).l("0".concat(String.valueOf(contents)), o3.a_2.EAN_13, width, height, hints);
    }

    /** Corrects {@code received} in place using {@code twoS} Reed-Solomon check symbols. */
    public final void decode(int[] received, int twoS) throws y3.c_2 {
        y3.a_2 field;
        y3.b_2 poly = new y3.b_2(field = (y3.a_2) target, received);
        int[] syndromeCoefficients = new int[twoS];
        int index = 0;
        boolean noError = true;
        // Evaluates the received polynomial at field.a[field.g + i] for each of the twoS check
        // symbols. Results are stored in reverse, so the last evaluation becomes coefficient 0.
        for (int i = 0; i < twoS; i++) {
            int eval = poly.b(field.a[field.g + i]);
            syndromeCoefficients[twoS - 1 - i] = eval;
            if (eval != 0) {
                noError = false;
            }
        }
        // All-zero syndromes mean no error can be detected, so received is returned untouched.
        if (noError) {
            return;
        }
        y3.b_2 r = new y3.b_2(field, syndromeCoefficients);
        y3.b_2 rLast = field.a(twoS, 1);
        // Puts the higher-degree polynomial in rLast before the division loop starts.
        if (rLast.b.length - 1 < r.b.length - 1) {
            y3.b_2 temp = rLast;
            rLast = r;
            r = temp;
        }
        y3.b_2 tLast = field.c;
        y3.b_2 t = field.d;
        // Euclidean algorithm until the remainder's degree drops below twoS / 2.
        while (r.b.length - 1 >= twoS / 2) {
            if (r.d()) {
                throw new y3.c_2("r_{i-1} was zero");
            }
            int[] rCoefficients = r.b;
            int dltInverse = field.b(r.c(rCoefficients.length - 1));
            y3.b_2 quotient = field.c;
            int[] remainderCoefficients;
            while (true) {
                remainderCoefficients = rLast.b;
                // Long division. Leading terms are cancelled until rLast's degree falls below r's
                // or rLast becomes zero.
                if (remainderCoefficients.length - 1 < rCoefficients.length - 1 || rLast.d()) {
                    break;
                }
                int degreeDiff = remainderCoefficients.length - 1 - (rCoefficients.length - 1);
                int scale = field.c(rLast.c(remainderCoefficients.length - 1), dltInverse);
                quotient = quotient.a(field.a(degreeDiff, scale));
                rLast = rLast.a(r.g(degreeDiff, scale));
            }
            y3.b_2 next = quotient.f(t).a(tLast);
            // The remainder must have a lower degree than the divisor, or the loop could not
            // finish.
            if (remainderCoefficients.length - 1 >= rCoefficients.length - 1) {
                throw new IllegalStateException("Division algorithm failed to reduce polynomial?");
            }
            y3.b_2 remainder = rLast;
            rLast = r;
            r = remainder;
            tLast = t;
            t = next;
        }
        // Scales sigma so its constant term becomes 1. A zero constant term cannot be inverted and
        // means the errors cannot be corrected.
        int sigmaTildeAtZero = t.c(0);
        if (sigmaTildeAtZero == 0) {
            throw new y3.c_2("sigmaTilde(0) was zero");
        }
        y3.b_2[] sigmaOmega = new y3.b_2[2];
        int inverse = field.b(sigmaTildeAtZero);
        sigmaOmega[0] = t.e(inverse);
        sigmaOmega[1] = r.e(inverse);
        y3.b_2 sigma = sigmaOmega[0];
        y3.b_2 omega = sigmaOmega[1];
        int numErrors = sigma.b.length - 1;
        int[] errorLocations;
        // With one error, the location is read directly from coefficient 1 and the root search is
        // skipped.
        if (numErrors == 1) {
            errorLocations = new int[]{sigma.c(1)};
        } else {
            errorLocations = new int[numErrors];
            int found = 0;
            // Tries every non-zero field element as a root of sigma. Each root found is inverted
            // to give an error location.
            for (int i = 1; i < field.e && found < numErrors; i++) {
                if (sigma.b(i) == 0) {
                    errorLocations[found] = field.b(i);
                    found++;
                }
            }
            // Fewer roots than sigma's degree means more errors than the check symbols can
            // correct.
            if (found != numErrors) {
                throw new y3.c_2("Error locator degree does not match number of roots");
            }
        }
        int length = errorLocations.length;
        int[] errorMagnitudes = new int[length];
        for (int i = 0; i < length; i++) {
            int xiInverse = field.b(errorLocations[i]);
            int denominator = 1;
            for (int j = 0; j < length; j++) {
                if (i != j) {
                    int term = field.c(errorLocations[j], xiInverse);
                    // Adds 1 to term in this binary field, where addition is XOR: 6 becomes 7 and
                    // 7 becomes 6, the same as term ^ 1.
                    denominator = field.c(denominator, (term & 1) == 0 ? term | 1 : term & ~1);
                }
            }
            int magnitude = errorMagnitudes[i] = field.c(omega.b(xiInverse), field.b(denominator));
            // When the field's base g is not zero, each magnitude gets an extra factor of the
            // inverted location.
            if (field.g != 0) {
                errorMagnitudes[i] = field.c(magnitude, xiInverse);
            }
        }
        while (index < errorLocations.length) {
            int last = received.length - 1;
            int location = errorLocations[index];
            // Location 0 has no logarithm, so it cannot map to a position.
            if (location == 0) {
                throw new IllegalArgumentException();
            }
            // Positions count back from the end of received. A log of 3 in a 10-symbol array gives
            // index 6.
            int position = last - field.b[location];
            if (position < 0) {
                throw new y3.c_2("Bad error location");
            }
            // A bad location found later throws after earlier positions have already been
            // corrected.
            received[position] ^= errorMagnitudes[index];
            index++;
        }
    }

    @Override
    public final void n(t4.b_2 result) {
        ((t4.j_2) target).b.e.c();
        var captureManager = ((t4.j_2) target).i;
        // The capture state is read and changed only while holding its monitor.
        synchronized (captureManager) {
            if (captureManager.b) {
                captureManager.a();
            }
        }
        ((t4.j_2) target).j.post(new q0_2(this, 4, result));
    }

    @Override
    public final void onMessage(ApiResponse response) {
        // A JSON null response is warned about before success is checked.
        if (response.isJsonNull()) {
            String message = AppUtils.getString(R.string.error_processing_data);
            AppLogger.showWarning(message);
        } else if (response.success) {
            var fragment = (InvoiceDialogFragment)target;
            fragment.confirmDialog.dismiss();
            AppUtils.hideKeyboard();

            Dialog dialog = new Dialog(AppHelper.currentActivity);
            // 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView.
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.recarga_factura_dialog_success);
            // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCancelable(true);
            ((TextView) dialog.findViewById(R.id.txv_cliente)).setText(fragment.title);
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

    public final boolean matchesPattern(CharSequence input, c6.i_2 pattern)
    {
        var floatValue = pattern.b;
        var cond = floatValue.length();
        // An empty pattern never matches.
        if (cond == 0) {
            return false;
        }
        // target must be the d6.b_2 created for kind 29.
        Matcher m = ((d6.b_2)target).a(floatValue).matcher(input);
        var lookingAt = m.lookingAt();
        // lookingAt rejects inputs whose prefix fails. matches then requires the whole input to
        // match.
        return lookingAt ? m.matches() : false;
    }

    @Override
    public final boolean q(o_2 menu, MenuItem menuItem) {
        switch (kind) {
            case 5: {
                v2.l_2 navigationBar = (v2.l_2) target;
                v2.j_2 idholder = navigationBar.i;
                if (idholder != null) {
                    BottomItemListener mainListener = (BottomItemListener)idholder;
                    var mainActivity = (MainActivity)mainListener.activity;
                    var pair = (ViewTarget)mainListener.lastItem;
                    // Choosing the item that is already current does nothing. The method always
                    // returns false.
                    if (menuItem.getItemId() != pair.icon) {
                        mainActivity.onMenuIconClicked(menuItem.getItemId());
                    }
                }
                return false;
            }
            default:
                return false;
        }
    }

    public final void onColorSelected(int color) {
        CompatUtils.putIntPref("themecolor", color);
        // Formatted as unsigned 8-digit ARGB. 0xFF2196F3 becomes "#FF2196F3", even though the int
        // is negative.
        String hex = String.format("#%08X", Integer.valueOf(color));
        AppLogger.log("new Color:" + hex);
        HashMap map = new HashMap<>();
        map.put("action", "APP_THEME");
        map.put("theme", hex);
        AppUtils.sendAction(map);
        MainRefreshListener holder = (MainRefreshListener) target;
        holder.activity.applyThemeColor(color);
    }

    public final void onKeyPressed(int[] primaryCodes, int keyCode)
    {
        switch (kind) {
            case 18: {
                var mpos = (KeyboardView)target;

                // Kind 18 forwards the key to the keypad's own listener, which must be a
                // MultiTargetListener.
                var kpos = (MultiTargetListener)mpos.actionListener;
                kpos.onKeyPressed(primaryCodes, keyCode);
                //Dismiss any opened popups, in case this was a special key.
                mpos.dismissPopups();
                return;
            }
            default: {
                View focusedView = AppHelper.currentActivity.getWindow().getCurrentFocus();
                // Only a focused view of exactly this class is handled, not a subclass.
                if (focusedView != null && focusedView.getClass() == androidx.appcompat.widget.AppCompatEditText.class) {
                    EditText editText = (EditText)focusedView;
                    Editable editable = editText.getText();
                    int pos = editText.getSelectionStart();
                    // -5 deletes, 13 is enter, any other code is inserted as a character.
                    if (keyCode == -5) {
                        // Backspace at the start of the text does nothing.
                        if (editable != null && pos > 0) {
                            editable.delete(pos - 1, pos);
                        }
                    } else if (keyCode == 13) {
                        int currentId = editText.getId();
                        VentaKeyboard holder = (VentaKeyboard) target;
                        int numeroInputId = holder.fragment.numeroInput.getId();
                        VentaFragment fragment = holder.fragment;
                        // Enter on an empty numero or valor field does nothing. Enter on any other
                        // field returns without action.
                        if (currentId == numeroInputId
                                ? !fragment.numeroInput.getText().toString().isEmpty()
                                : editText.getId() != fragment.valorInput.getId()
                                        || !fragment.valorInput.getText().toString().isEmpty()) {
                            if (editText.getId() == fragment.numeroInput.getId()) {
                                // The focus moves to valor only when lotteries are already chosen.
                                // Otherwise the lottery picker opens.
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
                            LotteryListener listener = new VentaItemListener(fragment);
                            DialogManager.showLotteryPicker(listener, null, fragment.loteriaIds);
                        }
                    } else {
                        // The key code is cast to char, so only its low 16 bits are inserted.
                        editable.insert(pos, Character.toString((char) keyCode));
                    }
                }
                return;
            }
        }
    }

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

    @Override
    public final String toString() {
        switch (kind) {
            case 9:
                return ((Field) target).toString();
            default:
                return super.toString();
        }
    }

    public final void notifyPreviewFailed()
    {
        synchronized (((t4.n_2)target).h) {
            var cond = ((t4.n_2)target).g;
            // The failure message is sent only while flag g is set, and g is read under lock h.
            if (cond != false) {
                ((t4.n_2)target).c.obtainMessage(R.id.zxing_preview_failed).sendToTarget();
            }
        }
    }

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

    public final void showPing(ApiResponse response)
    {
        var app = (MainActivity)target;
        var data = response;
        var start = data.getLong("time_start");
        var end = System.currentTimeMillis();
        // Elapsed seconds. A start of 1000 and an end of 1250 shows "0.25". time_start must be in
        // the same millisecond clock as System.currentTimeMillis.
        var ping = (double)(end - start) / 1000;

        TextView thisView = (TextView)app.findViewById(R.id.txv_app_ping);
        String message = String.valueOf(ping);
        thisView.setText(message);
    }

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

    public final void setFabDrawable(Drawable fabIcon) {
        // A null icon is ignored and the button keeps its current drawable.
        if (fabIcon != null) {
            var fab = (FloatingActionButton)target;
            fab.setImageDrawable(fabIcon);
        }
    }
}
