/*
 * Looks up the views of one bet row in the jugadas layout once per created row. Binding can then
 * set text, background and status icon without repeated findViewById calls.
 */
package com.renvinor.app.ventas;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;

public final class JugadaViewHolder extends RecyclerView.ViewHolder
{
    public final View parentLayout;
    public final TextView combinacionView;
    public final TextView numeroView;
    public final TextView montoView;
    public final ImageView statusIcon;

    public JugadaViewHolder(View view)
    {
        super(view);
        // Kept as a plain View, since the adapter only sets its background.
        this.parentLayout = view.findViewById(R.id.lyt_parent);
        this.combinacionView = (TextView) view.findViewById(R.id.combinacion);
        this.numeroView = (TextView) view.findViewById(R.id.numero);
        this.montoView = (TextView) view.findViewById(R.id.monto);
        this.statusIcon = (ImageView) view.findViewById(R.id.estatus);
    }
}
