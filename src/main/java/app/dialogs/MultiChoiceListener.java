package app.dialogs;

import android.content.DialogInterface;

/**
 * Keeps the ticks of a multi-choice dialog in the given array, which the positive button then
 * reads. Kind 0 is the combination choice of a play, kind 1 the lottery choice; both store alike.
 */
public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;
    public final int kind;

    public MultiChoiceListener(boolean[] checked, int kind) {
        this.checked = checked;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
    }
}
