package app.recharge;

import app.ui.sheet.AppCallbacks;

public class RemittanceFragment extends ListDialogFragment {

    public static final int RESULT_CODE = 0;

    @Override
    public void H() {
        super.H();

        // Runs after super.H(), so this listener replaces any set there.
        adapter.itemClickListener = new AppCallbacks(17, this);
    }

}
