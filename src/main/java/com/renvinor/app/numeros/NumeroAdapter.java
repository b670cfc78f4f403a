/*
 * Feeds the shared Numeros list to a RecyclerView, drawing header rows with the combination layout
 * and played numbers with the item layout. getItemViewType picks the row type from isCombinacion,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the same
 * position in Numeros. The adapter keeps no list of its own, so callers change Numeros and then
 * call notifyChange to redraw.
 */
package com.renvinor.app.numeros;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;
import com.renvinor.app.helper.Theme;

public class NumeroAdapter extends RecyclerView.Adapter {

    /**
     * These constants must match what getItemViewType returns; any view type other than VIEW_ITEM
     * is built as a section row.
     */
    public final int VIEW_ITEM = 1;
    public final int VIEW_SECTION = 0;
    public OnClickListener onClickListener = null;
    public int current_selected_idx = -1;

    public interface OnClickListener {
    }

    public void setOnClickListener(OnClickListener oc) {
        this.onClickListener = oc;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView numero, monto, premio;
        public View lyt_parent;

        public OriginalViewHolder(View v) {
            super(v);

            numero = v.findViewById(R.id.numero);
            monto = v.findViewById(R.id.monto);
            premio = v.findViewById(R.id.premio);
            lyt_parent = (View) v.findViewById(R.id.lyt_parent);
        }
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView combinacion;

        public SectionViewHolder(View v) {
            super(v);
            combinacion = v.findViewById(R.id.combinacion);
        }
    }

    public NumeroAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.numero_item_jugada, parent, false);
            vh = new OriginalViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.numero_item_combinacion, parent, false);
            // Header rows get the theme's light color so they stand apart from number rows.
            v.setBackgroundColor(Theme.getColorLight());
            vh = new SectionViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Numeros.get returns null past the end of the list; positions come from getItemCount,
        // which reads the same list's size.
        Numero n = Numeros.get(position);

        if (holder instanceof OriginalViewHolder) {
            OriginalViewHolder view = (OriginalViewHolder) holder;

            view.monto.setText(n.getMontoStr());
            view.numero.setText(n.getNumeroStr());
            view.premio.setText(n.getPremioStr());

        } else {
            SectionViewHolder view = (SectionViewHolder) holder;
            // For a header row, combinacion holds the display name set in Numeros.reorder rather
            // than a play code.
            view.combinacion.setText(n.getCombinacion());
        }
    }

    @Override
    public int getItemCount() {
        return Numeros.size();
    }

    @Override
    public int getItemViewType(int position) {
        return !Numeros.get(position).isCombinacion() ? VIEW_ITEM : VIEW_SECTION;
    }

    public void notifyChange() {
        notifyDataSetChanged();
    }
}
