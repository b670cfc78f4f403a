/*
 * Shows an about screen as a dialog on the current activity. open creates a new instance and shows
 * it. onCreateView inflates the layout and tints its root with the theme color, and onViewCreated
 * wires the close button and fills in the app version.
 */
package com.renvinor.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvinor.app.helper.AppHelper;
import app.tls.AppState;

public class InfoFragment extends BaseDialogFragment {

    public static void open() {
        InfoFragment dialog = new InfoFragment();
        // The fragment has not been added yet, so getTag is still null here and the dialog is
        // shown without a tag.
        dialog.show(AppHelper.currentActivity.getSupportFragmentManager(), dialog.getTag());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is stored in the inherited layout field, which onViewCreated reads in place of
        // its view argument. The cast requires the layout's root to be a LinearLayout.
        layout = (LinearLayout) inflater.inflate(R.layout.activity_about, container, false);

        layout.findViewById(R.id.lyt_parent).setBackgroundColor(AppState.getThemeColor());

        return layout;
    }

    public TextView app_version;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        layout.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());

        app_version = layout.findViewById(R.id.app_version);
        app_version.setText(AppHelper.getAppVersion());
    }

}
