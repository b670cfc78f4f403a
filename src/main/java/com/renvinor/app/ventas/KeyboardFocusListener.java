package com.renvinor.app.ventas;

import android.view.View;
import android.widget.EditText;

import androidx.activity.result.d_2;

import com.renvinor.app.helper.KeyBoardViewCustom;

/**
 * owner.f must be a KeyBoardViewCustom and owner.g a VentaFragment, or the casts throw.
 */
public final class KeyboardFocusListener implements View.OnFocusChangeListener {
    public final d_2 owner;
    public final EditText editText;

    public KeyboardFocusListener(d_2 owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        d_2 owner = this.owner;
        // Losing focus shows and re-enables the custom keyboard.
        if (hasFocus) {
            owner.z(view);
        } else {
            ((KeyBoardViewCustom) owner.f).setVisibility(View.VISIBLE);
            ((KeyBoardViewCustom) owner.f).setEnabled(true);
        }
        EditText editText = this.editText;
        // Select the whole amount when the value field is focused
        if (editText.getId() == ((VentaFragment) owner.g).valorInput.getId()) {
            // Runs on both focus gain and focus loss. For "250" it selects characters 0 to 3, so
            // typing replaces the whole value.
            editText.setSelection(0, editText.getText().toString().length());
        }
    }
}
