/*
 * Reformats an EditText as the user types and switches a save button between the enabled and
 * disabled theme. The mode picks the format. Every mode compares against the static
 * DialogManager.lastValue and records the new value there before calling setText. This lets the
 * call that setText triggers find an equal value and stop, instead of reformatting forever.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import app.tls.AppLogger;
import app.tls.AppState;
import com.renvinor.app.model.Seller;
import utils.AppUtils;

/**
 * Modes 0-2 reformat the typed text and enable the save button once the input is complete.
 */
public final class TextFormatWatcher implements TextWatcher {
    /**
     * 0 = 12 letters or digits joined by colons; 1 = digits in fours, complete at
     * DialogManager.maxLength; 2 = digit pairs, complete at six or more.
     */
    public final int mode;
    public Object target;
    public final View view;

    public TextFormatWatcher(EditText v, FloatingActionButton mButton, int i) {
        mode = i;
        target = v;
        view = mButton;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable aEditable) {
        switch (mode) {
            // lastValue stores the raw uppercased text. The call triggered by setText sees the
            // formatted text, stores it, formats it again and stops one level later.
            case 0: {
                String str1 = aEditable.toString().toUpperCase();
                AppLogger.log("newValue1:" + str1);
                if (!str1.equals(DialogManager.lastValue)) {
                    DialogManager.lastValue = str1;
                    // For example "ab-12 cd" becomes "AB12CD" before grouping.
                    String tClean = str1.replaceAll("[^a-zA-Z0-9]", "");
                    if (tClean.length() > 12) {
                        tClean = tClean.substring(0, 12);
                    }
                    str1 = AppUtils.join(":", AppUtils.chunk(tClean, 2));
                    AppLogger.log("newValue2:" + str1);
                    ((EditText) target).setText(str1);
                    tClean = str1.replaceAll("[^a-zA-Z0-9]", "");
                    ((EditText) target).setSelection(((EditText) target).getText().length());
                    // The check runs on the text after formatting, so the separators are not
                    // counted.
                    if (tClean.length() == 12) {
                        AppState.applyTheme((FloatingActionButton) view);
                    } else {
                        AppState.applyDisabledTheme((FloatingActionButton) view);
                    }
                }
                return;
            }
            case 1: {
                String tClean1 = aEditable.toString().replaceAll("[^\\d]", "");
                // Only digits are stored, so the call triggered by setText strips the dashes
                // again, finds the same digits and returns.
                if (!tClean1.equals(DialogManager.lastValue)) {
                    DialogManager.lastValue = tClean1;
                    String s = AppUtils.join("-", AppUtils.chunk(tClean1, 4));
                    ((EditText) target).setText(s);
                    ((EditText) target).setSelection(((EditText) target).getText().length());
                    if (s.replaceAll("[^\\d]", "").length() == DialogManager.maxLength) {
                        AppState.applyTheme((FloatingActionButton) view);
                    } else {
                        AppState.applyDisabledTheme((FloatingActionButton) view);
                    }
                }
                return;
            }
            case 2: {
                String tClean = aEditable.toString().replaceAll("[^\\d]", "");
                if (!tClean.equals(DialogManager.lastValue)) {
                    DialogManager.lastValue = tClean;
                    ArrayList<String> tSet = AppUtils.chunk(tClean, 2);
                    // Only the last pair is dropped on each pass, which trims one pair over the
                    // Seller.getShuffleCount() limit.
                    if (tSet.size() > Seller.getShuffleCount()) {
                        tSet.remove(tSet.size() - 1);
                    }
                    String s1 = AppUtils.join("-", tSet);
                    ((EditText) target).setText(s1);
                    ((EditText) target).setSelection(((EditText) target).getText().length());
                    // Six or more digits enable the button; fewer disable it.
                    if (s1.replaceAll("[^\\d]", "").length() >= 6) {
                        AppState.applyTheme((FloatingActionButton) view);
                    } else {
                        AppState.applyDisabledTheme((FloatingActionButton) view);
                    }
                }
                return;
            }
            default:
        }
    }

    public void onTextChanged(CharSequence e, int start, int before, int count) {
        switch (mode) {
            case 0:
            case 1:
            case 2:
                return;
            default:
        }
    }
}
