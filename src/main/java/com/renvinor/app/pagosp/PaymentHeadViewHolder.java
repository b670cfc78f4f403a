/*
 * Caches the name text view of a payment header row, which the adapter sets to the group or entry
 * title.
 */
package com.renvinor.app.pagosp;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;

public final class PaymentHeadViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameView;

    public PaymentHeadViewHolder(View v) {
        super(v);
        nameView = v.findViewById(R.id.nombre);
        v.findViewById(R.id.lyt_parent);
    }
}
