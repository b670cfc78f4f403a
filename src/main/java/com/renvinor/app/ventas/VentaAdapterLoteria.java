/*
 * Builds a sectioned list of plays for a RecyclerView, with a header row for each lottery followed
 * by that lottery's plays. reload() reads the shared Jugadas store and keeps the entries that are
 * not headers. It keeps only lotteries that still have such a play, sorts lotteries and plays, and
 * interleaves one header Jugada per lottery with its plays. The result replaces both the adapter's
 * jugadas list and the store, so positions agree, and the list is then refreshed and scrolled to
 * the top. onCreateViewHolder picks an item or section layout by view type, and onBindViewHolder
 * fills either kind from the same list.
 */
package com.renvinor.app.ventas;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R$color;
import com.renvinor.app.R$layout;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.jugadas.Jugada;
import com.renvinor.app.jugadas.Jugadas;
import com.renvinor.app.loterias.Loteria;
import com.renvinor.app.loterias.Loterias;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VentaAdapterLoteria extends VentaAdapterBase {

    public VentaAdapterLoteria(RecyclerView recyclerView){
        super(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R$layout.venta_item_jugada_loteria, parent, false);
            vh = new VentaAdapterBase.ItemViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R$layout.venta_item_loteria, parent, false);
            // The light theme colour is applied once, when the section view is created, rather
            // than on every bind.
            v.setBackgroundColor(Theme.getColorLight());
            vh = new VentaAdapterBase.SectionViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Headers and plays share one list, so position indexes both kinds of row, and selection
        // and click callbacks receive the same position.
        final Jugada jugada = (Jugada) jugadas.get(position);
        if (holder instanceof VentaAdapterBase.ItemViewHolder) {

            final VentaAdapterBase.ItemViewHolder view = (VentaAdapterBase.ItemViewHolder) holder;

            view.combinacion.setText(jugada.getCombinacionStr());
            view.numero.setText(jugada.getNumeroStr());
            view.monto.setText(jugada.getMontoStr());
            // The activated state comes from selected_items, which is keyed by adapter position
            // rather than by play.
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

            // The orange bonus background applies only to unselected rows, so the selected state
            // shows instead.
            if (!selected_items.get(position, false) && jugada.isBono()) {
                view.lyt_parent.setBackgroundResource(R$color.orange_50);
            }

            // This check runs after the bonus one, so a play whose _ok is 0 shows the warning
            // colour even when it is a bonus.
            if (jugada._ok == 0) {
                view.lyt_parent.setBackgroundResource(R$color.custom_warning);
            }

        } else {
            final VentaAdapterBase.SectionViewHolder view = (VentaAdapterBase.SectionViewHolder) holder;

            // Header rows show only the lottery name and get a click handler but no long-click
            // handler.
            view.loteria.setText(jugada.getLoteriaNombre());

            view.lyt_parent.setOnClickListener(v -> {
                if (onClickListener == null) return;
                onClickListener.onItemClick(v, jugada, position);
            });
        }

    }

    @Override
    public void reload(){
        ArrayList<Jugada> jugadas_temp = new ArrayList<>();
        List<Integer> loterias_id = new ArrayList<>();

        // The first pass records distinct lottery ids in first-seen order, taking them from header
        // entries too, and collects every non-header play into jugadas_temp.
        for (int i =0; i<Jugadas.size(); i++){
            Jugada j = Jugadas.get(i);

            int loteria_id  = j.getLoteriaId();
            if(!loterias_id.contains(loteria_id)){
                loterias_id.add(loteria_id);
            }

            if(!j.isLoteria()) jugadas_temp.add(j);

        }

        List<Loteria> loterias = new ArrayList<>();
        for (int loteria_id : loterias_id){
            // A lottery is kept only if some non-header play has a matching loteria. For example,
            // with the store [header 5, play of 5, header 7], the ids are [5, 7] but only 5
            // survives, so the stale header 7 is dropped.
            boolean has_jugadas = false;
            for (int i =0; i<Jugadas.size(); i++){
                Jugada j = Jugadas.get(i);

                if(!j.isLoteria() && j.loteria == loteria_id){
                    has_jugadas = true;
                    break;
                }
            }

            if(has_jugadas){
                loterias.add(Loterias.get(loteria_id));
            }
        }

        // Both sorts use the natural ordering of Loteria and Jugada, so section order and the
        // order within each section come from those types.
        Collections.sort(loterias);
        Collections.sort(jugadas_temp);

        List<Jugada> jugadas_new = new ArrayList<>();
        for (Loteria loteria : loterias){

            // A new Jugada built from the lottery id is inserted ahead of that lottery's plays to
            // serve as its section row.
            Jugada loteria_jugada = new Jugada(loteria.getId());
            jugadas_new.add(loteria_jugada);

            for (Jugada j : jugadas_temp){
                if(j.getLoteriaId() == loteria.getId()){
                    jugadas_new.add(j);
                }
            }
        }

        // The adapter list and the Jugadas store receive the same rebuilt order, so a position
        // means the same entry in both.
        jugadas.clear();
        jugadas.addAll(jugadas_new);
        Jugadas.load(jugadas_new);

        notifyChange();
        recyclerView.scrollToPosition(0);
    }
}
