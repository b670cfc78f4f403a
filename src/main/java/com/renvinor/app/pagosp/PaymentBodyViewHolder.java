/*
 * Caches the name and amount text views of one payment body row, so the adapter can fill them on
 * bind without looking them up again.
 */
package com.renvinor.app.pagosp;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;

public final class PaymentBodyViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameView, amountView;

    public PaymentBodyViewHolder(View v) {
        super(v);
        nameView = v.findViewById(R.id.nombre);
        amountView = v.findViewById(R.id.monto);
        v.findViewById(R.id.lyt_parent);
    }
}
