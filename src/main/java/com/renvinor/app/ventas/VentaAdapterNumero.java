/*
 * Shows every play in one flat, sorted list with a single row layout, where the combinacion field
 * displays the lottery name. reload() copies the shared Jugadas list into the adapter, sorts it,
 * and writes the sorted order back to the store before refreshing and scrolling to the top.
 * Entries that are lottery headers bind as empty rows.
 */
package com.renvinor.app.ventas;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R$color;
import com.renvinor.app.R$layout;
import com.renvinor.app.jugadas.Jugada;
import com.renvinor.app.jugadas.Jugadas;

import java.util.Collections;

public class VentaAdapterNumero extends VentaAdapterBase {

    public VentaAdapterNumero(RecyclerView recyclerView){
        super(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R$layout.venta_item_jugada_numero, parent, false);
        return new VentaAdapterBase.ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Jugada jugada = (Jugada) jugadas.get(position);

        // Entries flagged isLoteria() get a cleared row with no click handling.
        if(jugada.isLoteria()) {
            if (holder instanceof VentaAdapterBase.ItemViewHolder) {
                ((VentaAdapterBase.ItemViewHolder) holder).clear();
            }
            return;
        }

        if (holder instanceof VentaAdapterBase.ItemViewHolder) {

            final VentaAdapterBase.ItemViewHolder view = (VentaAdapterBase.ItemViewHolder) holder;

            // Unlike the grouped adapter, this slot holds the lottery name, because no section
            // rows identify the lottery here.
            view.combinacion.setText(jugada.getLoteriaNombre());
            view.numero.setText(jugada.getNumeroStr());
            view.monto.setText(jugada.getMontoStr());
            // Activation is read from selected_items by position, so it depends on the list order
            // that reload() fixes.
            view.lyt_parent.setActivated(selected_items.get(position, false));

            view.lyt_parent.setOnClickListener(v -> {
                if (onClickListener == null) return;
                onClickListener.onItemClick(v, jugada, position);
            });

            view.lyt_parent.setOnLongClickListener(v -> {
                if (onClickListener == null) return false;
                onClickListener.onItemLongClick(v, jugada, position);
                return true;
            });

            toggleCheckedIcon(view, position);

            // An unselected bonus play turns orange, and a play with _ok of 0 turns the warning
            // colour afterwards, so the warning wins.
            if (!selected_items.get(position, false) && jugada.isBono()) {
                view.lyt_parent.setBackgroundResource(R$color.orange_50);
            }

            if (jugada._ok == 0) {
                view.lyt_parent.setBackgroundResource(R$color.custom_warning);
            }

        }

    }

    @Override
    public void reload(){

        jugadas.clear();
        jugadas.addAll(Jugadas.getList());
        // The sorted list is loaded back into Jugadas so the store's order matches the adapter
        // positions used by clicks and selections.
        Collections.sort(jugadas);
        Jugadas.load(jugadas);

        notifyChange();
        recyclerView.scrollToPosition(0);
    }

}
