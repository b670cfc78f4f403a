package com.renvinor.app.ventas;

import android.view.View;
import android.widget.EditText;



/**
 * owner holds the keypad and the sale screen it serves.
 */
public final class KeyboardFocusListener implements View.OnFocusChangeListener {
    public final VentaKeyboard owner;
    public final EditText editText;

    public KeyboardFocusListener(VentaKeyboard owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        VentaKeyboard owner = this.owner;
        // Losing focus shows and re-enables the custom keyboard.
        if (hasFocus) {
            owner.show(view);
        } else {
            owner.keyboard.setVisibility(View.VISIBLE);
            owner.keyboard.setEnabled(true);
        }
        EditText editText = this.editText;
        // Select the whole amount when the value field is focused
        if (editText.getId() == owner.fragment.valorInput.getId()) {
            // Runs on both focus gain and focus loss. For "250" it selects characters 0 to 3, so
            // typing replaces the whole value.
            editText.setSelection(0, editText.getText().toString().length());
        }
    }
}
