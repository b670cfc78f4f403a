/*
 * Base for dialog fragments. Back presses run an optional hook and then close the dialog only when
 * canClose is true. closeDialog fires the result callback before it dismisses. Once the dialog is
 * shown, a close of the side drawer is scheduled, which requires the current activity to be a
 * MainActivity.
 */
package com.renvinor.app;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.renvinor.app.callbacks.SimpleCallback;
import com.renvinor.app.helper.AppHelper;

public class BaseDialogFragment extends DialogFragment {

    public View layout;

    /**
     * getTheme reads this field, so a subclass must set it before onCreateDialog builds the
     * dialog.
     */
    public int style = R.style.FullScreenDialogRightRight;

    public boolean canClose = true;

    public SimpleCallback callback;

    public void setCallbackResult(SimpleCallback simpleCallback)
    {
        this.callback = simpleCallback;
    }

    public SimpleCallback onBackPressedCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // This anonymous Dialog subclass catches back presses, so the hook runs even when canClose
        // is false and the dialog stays open.
        Dialog dialog = new Dialog(requireContext(), getTheme()) {

            @Override
            public void onBackPressed() {
                if (onBackPressedCallback != null)
                    onBackPressedCallback.onResult();

                if (canClose) {
                    closeDialog();
                }
            }
        };

        // Close the side menu shortly after the dialog is shown
        dialog.setOnShowListener(dialogInterface -> new Handler(Looper.getMainLooper()).postDelayed(
                () -> ((MainActivity) AppHelper.currentActivity).closeDrawer(), 300));

        return dialog;
    }

    @Override
    public int getTheme() {
        return this.style;
    }

    /**
     * Back presses close through here. Code that calls dismiss directly, as InfoFragment's close
     * button does, skips the callback.
     */
    public void closeDialog() {
        if (callback != null)
            callback.onResult();

        dismiss();
    }

}
