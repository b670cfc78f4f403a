/*
 * Reformats a phone field as the user types: each edit strips the text to digits and, once three
 * or more are present, rewrites the field with the mask chosen by mode. Since setText fires
 * afterTextChanged again, the digits last handled are kept in the shared AppState.lastDigits, and
 * an edit whose digits match them is ignored, which stops the rewrite from looping.
 */
package app.recharge;

import android.text.Editable;
import android.text.TextWatcher;

import app.tls.AppState;

import com.google.android.material.textfield.TextInputEditText;

public final class PhoneMaskWatcher implements TextWatcher {
    /**
     * 0 selects the parenthesised mask; any other value falls to the default branch.
     */
    public final int mode;
    public final TextInputEditText input;

    public PhoneMaskWatcher(TextInputEditText input, int mode) {
        this.mode = mode;
        this.input = input;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence text, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        switch (mode) {
            case 0:
                // formats as (xxx) xxx-xxxx
                String digits = editable.toString().replaceAll("[^\\d]", "");
                // Digits past the tenth are dropped only when six or more are present, e.g.
                // 5551234567 becomes (555) 123-4567; with three to five digits, all of them follow
                // the area code.
                int len = Math.min(digits.length(), 10);

                if(digits.equals(AppState.lastDigits)) {
                    return;
                }

                // Stored before the length check, so a one- or two-digit edit still updates the
                // guard while the text stays as typed.
                AppState.lastDigits = digits;

                String text;

                if (len >= 6) {
                    text = "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6, len);
                } else if (len >= 3) {
                    text =  "(" + digits.substring(0, 3) + ") " + digits.substring(3);
                } else {
                    return;
                }

                input.setText(text);
                // Keeps the cursor at the end after the whole text is replaced.
                input.setSelection(input.getText().length());
                return;
            default:
                // formats as xxx-xxxxxxx-x
                String s = editable.toString().replaceAll("[^\\d]", "");
                // Caps at eleven digits: 12345678901 becomes 123-4567890-1.
                int clen = 11, max = s.length();

                if(max < clen) {
                    clen = max;
                }

                if(s.equals(AppState.lastDigits)) {
                    return;
                }

                AppState.lastDigits = s;

                String chars;
                if (clen >= 10) {
                    chars = s.substring(0, 3) + "-" + s.substring(3, 10) + "-" + s.substring(10, clen);
                } else if (clen >= 3) {
                    chars =  s.substring(0, 3) + "-" + s.substring(3);
                } else {
                    return;
                }
                input.setText(chars);
                input.setSelection(input.getText().length());
        }
    }
}
