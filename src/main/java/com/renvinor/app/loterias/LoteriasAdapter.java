/*
 * Shows lotteries in a RecyclerView, one row per Loteria with its name, the time left until
 * today's close, the close time in 12-hour form and either its icon or a letter logo. The list is
 * sorted by closing time once in the constructor, and each row reads the current time when bound,
 * so the countdown and its color change only when a row is rebound, for example through
 * notifyChanged.
 */
package com.renvinor.app.loterias;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;

import java.util.Collections;
import java.util.List;

public class LoteriasAdapter extends RecyclerView.Adapter<LoteriasAdapter.ViewHolder> {

    public List items;

    public LoteriasAdapter(List items) {
        this.items = items;
        // Sorts the caller's list in place; a list assigned to items later is not re-sorted.
        Collections.sort(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loteria_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Loteria l = (Loteria) items.get(position);

        holder.numero.setText(l.getNombre());

        // Whole minutes left, treating the result as milliseconds: 25 minutes gives dif 25 and the
        // warning color, while a closed lottery gives a negative value and the danger color.
        long dif = App.time().remainingTimeLotteryClose(l.getHoraClose()) / (60 * 1000);

        if (dif <= 10) holder.monto.setTextColor(ContextCompat.getColor(App.activity(), R.color.custom_danger));
        else if (dif <= 30) holder.monto.setTextColor(ContextCompat.getColor(App.activity(), R.color.custom_warning));
        else holder.monto.setTextColor(ContextCompat.getColor(App.activity(), R.color.custom_dark));

        String remaining =  l.remainingTimeToClose();
        // A leading minus means today's close has passed, so the row shows the closed label
        // instead of a countdown.
        if(remaining.startsWith("-")) remaining = Co.get(R.string.lot_cerrada);

        holder.monto.setText(remaining);
        holder.hora.setText(App.time().conver24To12hrs(l.getHoraClose()));
        holder.logo_letter.setText(l.getAbreviado());

        // Both branches set every logo view because recycled holders keep the state of the row
        // they showed before.
        if (l.bitmap != null) {
            holder.logo.setImageBitmap(l.bitmap);
            holder.logo_bg.setVisibility(View.GONE);
            holder.logo_letter.setVisibility(View.GONE);
        } else {
            holder.logo.setImageDrawable(null);
            holder.logo_bg.setVisibility(View.VISIBLE);
            holder.logo_letter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView logo;
        public TextView numero;
        public TextView monto;
        public TextView hora;
        public View lyt_parent;
        public RelativeLayout lyt_logo;
        public TextView logo_letter;
        public ImageView logo_bg;

        public ViewHolder(View v) {
            super(v);
            logo_letter = v.findViewById(R.id.logo_letter);
            numero = v.findViewById(R.id.numero);
            monto = v.findViewById(R.id.monto);
            hora = v.findViewById(R.id.hora);
            logo = v.findViewById(R.id.logo);
            logo_bg = v.findViewById(R.id.logo_bg);
            lyt_logo = v.findViewById(R.id.lyt_logo);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }

    }

    /**
     * Rebinds every row, which also refreshes colors and countdowns; it does not re-sort items.
     */
    public void notifyChanged() {
        notifyDataSetChanged();
    }
}
