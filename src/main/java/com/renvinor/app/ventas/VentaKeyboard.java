package com.renvinor.app.ventas;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.printer.DialogClickListener;
import app.tls.AppState;
import app.ui.listeners.MultiTargetListener;

import com.renvinor.app.R;
import com.renvinor.app.helper.KeyBoardViewCustom;
import com.renvinor.app.helper.KeyboardLayout;
import com.renvinor.app.model.AppConfig;

/**
 * Drives the in-app keypad of the sale screen's number and amount fields while the system
 * keyboard stays hidden. The keys go to a MultiTargetListener, which types into the focused field.
 */
public final class VentaKeyboard {

    public final KeyBoardViewCustom keyboard;
    public final VentaFragment fragment;

    /**
     * Keypad layouts by style (classic, modern, dark, pastel, white) and by order and side:
     * ascending left, ascending right, descending left, descending right.
     */
    private static final int[][] LAYOUTS = {
            {R.xml.keyboard_classic_asc_left, R.xml.keyboard_classic_asc_right,
                    R.xml.keyboard_classic_desc_left, R.xml.keyboard_classic_desc_right},
            {R.xml.keyboard_modern_asc_left, R.xml.keyboard_modern_asc_right,
                    R.xml.keyboard_modern_desc_left, R.xml.keyboard_modern_desc_right},
            {R.xml.keyboard_dark_asc_left, R.xml.keyboard_dark_asc_right,
                    R.xml.keyboard_dark_desc_left, R.xml.keyboard_dark_desc_right},
            {R.xml.keyboard_pastel_asc_left, R.xml.keyboard_pastel_asc_right,
                    R.xml.keyboard_pastel_desc_left, R.xml.keyboard_pastel_desc_right},
            {R.xml.keyboard_white_asc_left, R.xml.keyboard_white_asc_right,
                    R.xml.keyboard_white_desc_left, R.xml.keyboard_white_desc_right},
    };

    public VentaKeyboard(KeyBoardViewCustom keyboard, VentaFragment fragment) {
        this.keyboard = keyboard;
        this.fragment = fragment;

        // Same style mapping as VentaFragment.inflateKeyboard: demo or 1 classic, 2 modern,
        // 5 dark, 3 or 6 pastel, 4 white, anything else simple.
        int style = AppState.getKeyboardStyle();
        int row;
        if (AppConfig.isDemo() || style == 1) row = 0;
        else if (style == 2) row = 1;
        else if (style == 5) row = 2;
        else if (style == 3 || style == 6) row = 3;
        else if (style == 4) row = 4;
        else row = -1;
        int layout = row < 0 ? R.xml.keyboard_simple
                : LAYOUTS[row][(AppState.getKeyboardSort() == 1 ? 2 : 0) + (AppState.getKeyboardAlign() == 1 ? 1 : 0)];
        keyboard.setKeyboard(new KeyboardLayout(fragment.requireContext(), layout));
        keyboard.setPreviewEnabled(false);
        keyboard.setOnKeyboardActionListener(new MultiTargetListener(0, this));

        register(fragment.numeroInput);
        register(fragment.valorInput);

        fragment.requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /** Focus or a tap shows the keypad; focus on the amount field selects its text. */
    public void register(EditText field) {
        field.setOnFocusChangeListener(new KeyboardFocusListener(this, field));
        field.setOnClickListener(new DialogClickListener(11, this));
    }

    /** Shows and enables the keypad and hides the system keyboard. */
    public void show(View view) {
        keyboard.setVisibility(View.VISIBLE);
        keyboard.setEnabled(true);
        if (view != null) {
            ((InputMethodManager) fragment.requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
