/*
 * Serves two recharge flows. Built from a JugadasFragment and a map, it stores an entered amount
 * under a phone key; built from a RechargeCallback and a package list, it shows a confirmation
 * dialog for the chosen package. The host and data fields are typed Object and cast back inside
 * each callback, so each callback works only on an instance made by its matching constructor, and
 * the other casts throw ClassCastException.
 */
package app.ticket;

import android.graphics.Color;
import android.view.Window;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.widget.TextView;

import app.dialogs.AmountListener;
import app.dialogs.DismissClickListener;
import app.dialogs.FormClickHandler;
import app.dialogs.IndexListener;
import app.recharge.PackageDialogFragment;
import app.recharge.RechargeCallback;

import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;

import java.util.List;
import java.util.Map;

public final class RechargeDialog implements AmountListener, IndexListener{
        public final Object host;
        public final String phone;
        public final Object data;

        public RechargeDialog(JugadasFragment activity, Map montosDataHelper, String str) {
            host = activity;
            data = montosDataHelper;
            phone = str;
        }

        public RechargeDialog(RechargeCallback rechargeCallback, String phone, List packages) {
            host = rechargeCallback;
            this.phone = phone;
            data = packages;
        }

        @Override
        public final void onAmountEntered(double amount) {
            JugadasFragment activity = (JugadasFragment) this.host;
            Map montosDataHelper = (Map) this.data;
            String str = this.phone;

            // An earlier amount under the same key is replaced, then the whole map is passed back
            // to the fragment.
            montosDataHelper.put(str, amount);
            activity.applyMontos(montosDataHelper);
        }

        @Override
        public final void onIndexSelected(int i) {
            RechargeCallback this_listener = (RechargeCallback) this.host;
            String phone = this.phone;
            List list = (List) this.data;

            // Index i must be a valid position in the package list; the chosen map supplies the
            // plan name and price shown and is handed to the OK handler together with the phone.
            final Map map = (Map) list.get(i);
            final PackageDialogFragment param = this_listener.fragment;
            Log.i("applogs", "showDialogConfirm()");
            final Dialog dialog = new Dialog(AppHelper.currentActivity);
            dialog.setCancelable(true);
            // The window feature must be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.recarga_data_dialog_confirm);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Cancel only closes the dialog, while OK hands the fragment, dialog, phone and chosen
            // package to FormClickHandler.
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DismissClickListener(dialog, 2));
            dialog.findViewById(R.id.btn_ok).setOnClickListener(new FormClickHandler(param, dialog, phone, map, 1));
            ((TextView) dialog.findViewById(R.id.provider)).setText(param.provider.title);
            ((TextView) dialog.findViewById(R.id.telefono)).setText(phone);
            ((TextView) dialog.findViewById(R.id.plan)).setText((CharSequence) map.get("nombre"));
            ((TextView) dialog.findViewById(R.id.precio)).setText("$" + ((String) map.get("precio")));
            dialog.show();
        }
}
