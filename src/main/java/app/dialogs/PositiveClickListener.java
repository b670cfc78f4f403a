package app.dialogs;

import android.content.DialogInterface;

import com.renvinor.app.ventas.ComboChoice;

import java.util.ArrayList;

/**
 * Accept button of a multi-choice dialog; reads the ticks that MultiChoiceListener kept. Kind 0
 * hands them to the combination choice of a play, kind 1 hands the ticked lottery ids, in list
 * order, to DialogManager.lotteryListener.
 */
public final class PositiveClickListener implements DialogInterface.OnClickListener {
    public final boolean[] checked;
    public final int kind;
    public final Object payload;

    public PositiveClickListener(boolean[] checked, int kind, Object payload) {
        this.checked = checked;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                ((ComboChoice) payload).onChosen(checked);
                return;
            default:
                ArrayList ids = new ArrayList<>();
                for (int i = 0; i < checked.length; i++) {
                    if (checked[i]) {
                        ids.add(((ArrayList) payload).get(i));
                    }
                }
                if (DialogManager.lotteryListener != null) {
                    DialogManager.lotteryListener.onItemsChanged(ids);
                }
        }
    }
}
