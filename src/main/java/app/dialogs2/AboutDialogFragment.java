/*
 * Full-screen about screen: onCreateView() inflates the layout into the inherited rootView field
 * and paints its background with the theme color. onViewCreated() then wires the close button and
 * fills in the app version.
 */
package app.dialogs2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;

import app.tls.AppState;
import app.printer.DialogClickListener;

public class AboutDialogFragment extends FullScreenDialogFragment {
    public static final int aboutTag = 0;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // rootView is set in onCreateView(), which the framework calls before this method, so
        // these lookups don't run against null.
        rootView.findViewById(R.id.btn_close)
                .setOnClickListener(new DialogClickListener(5, this));
        ((TextView) rootView.findViewById(R.id.app_version))
                .setText(AppHelper.getAppVersion());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in rootView so onViewCreated() can reach the views. The background takes the theme color.
        rootView = (LinearLayout) inflater.inflate(R.layout.activity_about, container, false);
        rootView.findViewById(R.id.lyt_parent).setBackgroundColor(AppState.getThemeColor());
        return rootView;
    }
}
