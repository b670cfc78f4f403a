/*
 * Holds the views of one combination row, found by id once in the constructor so that binding does
 * not look them up again. VentaAdapter tints checkImage and shows or hides checkImage2 to mark the
 * row as selected.
 */
package com.renvinor.app.ventas;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;

public final class CombinacionViewHolder extends RecyclerView.ViewHolder
{
    public final TextView combinacionView;

    public final ImageView checkImage;
    public final ImageView checkImage2;
    public final View parentLayout;

    public CombinacionViewHolder(View view)
    {
        super(view);
        this.combinacionView = (TextView) view.findViewById(R.id.combinacion);
        this.parentLayout = view.findViewById(R.id.lyt_parent);
        this.checkImage = (ImageView) view.findViewById(R.id.image_checked);
        this.checkImage2 = (ImageView) view.findViewById(R.id.image_checked2);
    }
}
