/*
 * Holds the lottery name text of a header row in the jugadas list, looked up once per created row.
 */
package com.renvinor.app.ventas;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;

public final class LoteriaViewHolder extends RecyclerView.ViewHolder
{
    public final TextView loteriaText;

    public LoteriaViewHolder(View view)
    {
        super(view);
        this.loteriaText = (TextView) view.findViewById(R.id.loteria);
    }
}
