/*
 * Holds one lottery row's name text and its parent layout, both found by id once when the holder
 * is created.
 */
package com.renvinor.app.ventas;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;

// Represents a box displaying a lottery (game) name

public final class LoteriaViewHolder2 extends RecyclerView.ViewHolder
{
    public final TextView loteriaView;
    public final View parentLayout;

    public LoteriaViewHolder2(View v)
    {
        super(v);
        this.loteriaView = (TextView) v.findViewById(R.id.loteria);
        this.parentLayout = v.findViewById(R.id.lyt_parent);
    }
}
