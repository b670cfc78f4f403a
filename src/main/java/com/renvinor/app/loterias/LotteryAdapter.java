/*
 * Shows lotteries in a RecyclerView. The constructor sorts the given list in place using
 * Lottery.compareTo. Each bind fills the name, colours the countdown by minutes left, shows
 * today's time in 12-hour form, and shows either the icon or two-letter initials.
 */
package com.renvinor.app.loterias;

import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.ServerClock;

import androidx.core.content.ContextCompat;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LotteryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final List lotteries;

    public LotteryAdapter(ArrayList lista) {
        this.lotteries = lista;
        // Sorts the caller's own list, not a copy, so its order changes too.
        Collections.sort(this.lotteries);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loteria_item, parent, false);
        return new LotteryViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder hold, int position) {
        LotteryViewHolder holder = (LotteryViewHolder) hold;
        Lottery item = (Lottery) this.lotteries.get(position);

        // recupera valores dinamicos
        String loterianame = item.name;
        int color;
        holder.numberText.setText(loterianame);

        // Example: 1,500,000 ms gives 25 minutes, which selects warning. Values of 10 or less,
        // including negatives, select danger.
        long minutesLeft = AppHelper.timeState.getMinutesUntil(item.currentNumber()) / 60000;

        if (minutesLeft <= 10) {
            color = ContextCompat.getColor(AppHelper.currentActivity, R.color.custom_danger);
        } else if (minutesLeft <= 30) {
            color = ContextCompat.getColor(AppHelper.currentActivity, R.color.custom_warning);
        } else {
            color = ContextCompat.getColor(AppHelper.currentActivity, R.color.custom_dark);
        }
        holder.amountText.setTextColor(color);

        String timeRemaining = item.formatTimeRemaining();
        if (timeRemaining.startsWith("-")) {
            // A countdown starting with "-" is replaced by the closed text.
            timeRemaining = AppUtils.getString(R.string.lot_cerrada);
        }

        holder.amountText.setText(timeRemaining);

        String hora = ServerClock.formatTime12h(item.currentNumber());
        holder.timeText.setText(hora);

        // iniciais do nome quando não há ícone
        String logo = (loterianame.length() >= 2 ? loterianame.substring(0, 2) : loterianame).toUpperCase();
        holder.logoLetter.setText(logo);

        int visibility = View.VISIBLE;

        Bitmap icon = item.icon;
        if (icon != null) {
            holder.logoImage.setImageBitmap(icon);
            visibility = View.GONE;
        } else {
            // Clearing the image matters because holders are recycled and may still show a
            // previous row's icon.
            holder.logoImage.setImageDrawable(null);
        }
        // The initials and their background are hidden when an icon exists and shown otherwise.
        holder.logoBackground.setVisibility(visibility);
        holder.logoLetter.setVisibility(visibility);
    }

    @Override
    public final int getItemCount() {
        return lotteries.size();
    }
}
