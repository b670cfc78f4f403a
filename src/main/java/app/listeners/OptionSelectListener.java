package app.listeners;

import app.dialogs.IndexListener;

import com.renvinor.app.helper.CompatUtils;

/**
 * Stores the choice of a sales-screen setting list. Kind 26 is the play evaluation mode
 * ("jevalmode": 0 local, 1 online); 27 and 28 the define-play mode ("jdefinemode": 0 manual,
 * 1 auto).
 */
public final class OptionSelectListener implements IndexListener {
    public final int kind;

    public OptionSelectListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onIndexSelected(int position) {
        switch (kind) {
            case 26:
                CompatUtils.putIntPref("jevalmode", position);
                break;
            default:
                CompatUtils.putIntPref("jdefinemode", position);
                break;
        }
    }
}
