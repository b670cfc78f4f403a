/*
 * Caches the views of one lottery row so LotteryAdapter.onBindViewHolder can set text, colour,
 * images and visibility without looking them up again. The view ids come from the loteria_item
 * layout inflated by the adapter.
 */
package com.renvinor.app.loterias;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;

public final class LotteryViewHolder extends RecyclerView.ViewHolder {
    public final TextView logoLetter;
    public final TextView numberText;
    public final TextView amountText;
    public final TextView timeText;
    public final ImageView logoImage;
    public final ImageView logoBackground;

    public LotteryViewHolder(View view) {
        super(view);
        // Each lookup runs once per holder; recycled holders reuse these references.
        this.logoLetter = (TextView) view.findViewById(R.id.logo_letter);
        this.numberText = (TextView) view.findViewById(R.id.numero);
        this.amountText = (TextView) view.findViewById(R.id.monto);
        this.timeText = (TextView) view.findViewById(R.id.hora);
        this.logoImage = (ImageView) view.findViewById(R.id.logo);
        this.logoBackground = (ImageView) view.findViewById(R.id.logo_bg);

        RelativeLayout logoLayout = (RelativeLayout) view.findViewById(R.id.lyt_logo);
        view.findViewById(R.id.lyt_parent);
    }
}
