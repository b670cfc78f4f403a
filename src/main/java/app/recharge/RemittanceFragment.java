package app.recharge;

import app.ui.sheet.AppCallbacks;

public class RemittanceFragment extends ListDialogFragment {

    public static final int RESULT_CODE = 0;

    @Override
    public void onStart() {
        super.onStart();

        // Runs after super.onStart(), so this listener replaces any set there.
        adapter.itemClickListener = new AppCallbacks(17, this);
    }

}
