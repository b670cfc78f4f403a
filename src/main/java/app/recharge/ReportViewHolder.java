/*
 * Caches the views of one recharge report row, so that RechargeAdapter in mode 0 can set the type
 * label, amount and number, date, provider icon and row click without repeated lookups. Each view
 * is found once, when the row is inflated.
 */
package app.recharge;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;

public final class ReportViewHolder extends RecyclerView.ViewHolder {

    public final ImageView providerImage;
    public final TextView typeText;
    public final TextView amountText;
    public final TextView dateText;
    public final View parentLayout;

    public ReportViewHolder(View view) {
        super(view);

        parentLayout = view.findViewById(R.id.lyt_parent);
        typeText = view.findViewById(R.id.txv_tipo);
        amountText = view.findViewById(R.id.txv_monto);
        dateText = view.findViewById(R.id.txv_fecha);
        providerImage = view.findViewById(R.id.image_provider);
    }

}
