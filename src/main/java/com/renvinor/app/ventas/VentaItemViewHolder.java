/*
 * Keeps the combination, number and amount text views and the parent layout of one bet row, found
 * by id once per inflated view. SelectableVentaAdapter.bindSelection colors parentLayout to show
 * whether the row is selected.
 */
package com.renvinor.app.ventas;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;

// Represents a box displaying a number, having amount


public final class VentaItemViewHolder extends RecyclerView.ViewHolder
{
    public final TextView combinacionView;

    public final View parentLayout;

    public final TextView montoView;

    public final TextView numeroView;

    public VentaItemViewHolder(View view)
    {
        super(view);
        this.combinacionView = (TextView) view.findViewById(R.id.tv_combinacion);
        this.numeroView = (TextView) view.findViewById(R.id.tv_numero);
        this.montoView = (TextView) view.findViewById(R.id.tv_monto);
        this.parentLayout = view.findViewById(R.id.lyt_parent);
    }

}
