/*
 * Lists the plays in stored order with one row layout for every position; a header entry gets a
 * blanked row. Binding fills in the lottery name, number and amount and sends clicks and long
 * clicks to the base listener. The background is layered: selection or transparent first, then
 * bono orange if the row is unselected, then the warning color for _ok == 0. reload copies the
 * Jugadas list and scrolls to its end.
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

public class VentaAdapterDigitado extends VentaAdapterBase {

  public VentaAdapterDigitado(RecyclerView view) {
    super(view);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v;
    // viewType is ignored, so header entries also get an ItemViewHolder and are blanked with
    // clear() at bind time.
    v = LayoutInflater.from(parent.getContext()).inflate(R$layout.venta_item_jugada_digitado, parent, false);
    return new ItemViewHolder(v);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    Jugada jugada = (Jugada) jugadas.get(position);

    // Header entries get no item binding; a recycled row is cleared below.
    if (!jugada.isLoteria() && holder instanceof VentaAdapterBase.ItemViewHolder) {
        ItemViewHolder view = (ItemViewHolder) holder;

        // In this layout the combinacion view shows the lottery name, not the combination.
        view.combinacion.setText(jugada.getLoteriaNombre());
        view.numero.setText(jugada.getNumeroStr());
        view.monto.setText(jugada.getMontoStr());

        view.lyt_parent.setActivated(selected_items.get(position, false));

        // Both handlers capture this bind's jugada and position, and a missing listener makes the
        // click a no-op.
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

        // Bono orange is applied after toggleCheckedIcon and only to unselected rows, so the
        // selection highlight wins.
        if (!selected_items.get(position, false) && jugada.isBono()) {
            view.lyt_parent.setBackgroundResource(R$color.orange_50);
        }

        // Applied last, so a play marked by markRed shows the warning color even when it is
        // selected or bono.
        if (jugada._ok == 0) {
            view.lyt_parent.setBackgroundResource(R$color.custom_warning);
        }
    } else if (holder instanceof VentaAdapterBase.ItemViewHolder) {
        ((ItemViewHolder) holder).clear();
    }

  }

  public void reload() {
      jugadas.clear();
      jugadas.addAll(Jugadas.getList());
      notifyChange();
      // Scrolls to the last entry, where the most recently stored play appears.
      recyclerView.scrollToPosition(jugadas.size()-1);
  }

}
