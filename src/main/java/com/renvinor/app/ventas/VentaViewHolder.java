/*
 * Holds the views of one sales-list row, looked up once by id when the holder is created, so they
 * can be filled without searching the layout again. Every stored field is final and set in the
 * constructor.
 */
package com.renvinor.app.ventas;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;

public final class VentaViewHolder extends RecyclerView.ViewHolder {
     public final TextView hora, numero, monto, logoLetter;
     public final ImageView logo, logoBg, imageChecked;
     public final RelativeLayout lytLogo, lytChecked;
     public final View lytParent;

    public VentaViewHolder(View view) {
        super(view);
        logoLetter = view.findViewById(R.id.logo_letter);
        numero = view.findViewById(R.id.numero);
        monto = view.findViewById(R.id.monto);
        hora = view.findViewById(R.id.hora);
        logo = view.findViewById(R.id.logo);
        logoBg = view.findViewById(R.id.logo_bg);
        imageChecked = view.findViewById(R.id.image_checked);
        ImageView imageChecked2 = view.findViewById(R.id.image_checked2);
        lytChecked = view.findViewById(R.id.lyt_checked);
        lytLogo = view.findViewById(R.id.lyt_logo);
        lytParent = view.findViewById(R.id.lyt_parent);
    }
}
