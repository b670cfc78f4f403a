/*
 * Lists combinations by name and tracks a multi-selection by adapter position. toggleSelection
 * flips one position in selected_items, records it as current_selected_idx and rebinds that row.
 * The rebind calls toggleCheckedIcon, which tints the check icon and resets the index once that
 * row is redrawn. getSelectedItems maps the selected positions back to Combinacion objects, which
 * is valid only while the items keep the same order.
 */
package com.renvinor.app.ventas;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R$id;
import com.renvinor.app.R$layout;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.jugadas.Combinacion;

import java.util.ArrayList;
import java.util.List;

public class VentaCombinacionAdapter extends RecyclerView.Adapter<VentaCombinacionAdapter.ViewHolder> {

    /**
     * This is the same list object passed to the constructor, so setItems empties and refills the
     * caller's list as well.
     */
    public List items;

    public OnClickListener onClickListener = null;
    public int current_selected_idx = -1;
    /**
     * Keys are adapter positions, not combination ids, and setItems does not clear them, so they
     * can point to different items after the list changes.
     */
    public SparseBooleanArray selected_items;

    public interface OnClickListener {
        void onItemClick(View view, Combinacion combinacion, int item);
    }

    public void setOnClickListener(OnClickListener mItemClickListener) {
        this.onClickListener = mItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView combinacion;
        public View lyt_parent;
        public ImageView image_checked;
        public ImageView image_checked2;

        public ViewHolder(View v) {
            super(v);
            combinacion = v.findViewById(R$id.combinacion);

            lyt_parent = v.findViewById(R$id.lyt_parent);

            image_checked = v.findViewById(R$id.image_checked);
            image_checked2 = v.findViewById(R$id.image_checked2);
        }
    }

    public VentaCombinacionAdapter(List items) {
        this.items = items;
        selected_items = new SparseBooleanArray();
    }

    /**
     * No change notification is sent here, so the caller must refresh the view.
     */
    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R$layout.venta_combinacion_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Combinacion co = (Combinacion) items.get(position);

        holder.combinacion.setText(co.getNombre());
        holder.lyt_parent.setActivated(selected_items.get(position, false));

        holder.lyt_parent.setOnClickListener(v -> {
            if (onClickListener == null) return;
            onClickListener.onItemClick(v, co, position);
        });

        toggleCheckedIcon(holder, position);
    }

    /**
     * Called on every bind, so both branches set the tint and the visibility explicitly, because
     * recycled holders may carry the other state.
     */
    public final void toggleCheckedIcon(ViewHolder holder, int position) {
        if (selected_items.get(position, false)) {
            Theme.tintSrc(holder.image_checked);
            holder.image_checked2.setVisibility(View.VISIBLE);
        } else {
            Theme.tintSrcLight(holder.image_checked);
            holder.image_checked2.setVisibility(View.GONE);
        }
        // current_selected_idx stays set only until the toggled row is rebound, then it returns to
        // -1.
        if (current_selected_idx == position) resetCurrentIndex();
    }

    public Combinacion getItem(int position) {

        return (Combinacion) items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Toggling position 3 twice first stores 3 as true and then deletes the key, leaving no entry
     * at all rather than a false one.
     */
    public void toggleSelection(int pos) {
        current_selected_idx = pos;
        if (selected_items.get(pos, false)) {
            selected_items.delete(pos);
        } else {
            selected_items.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selected_items.clear();
        notifyDataSetChanged();
    }

    public List getSelectedItems() {
        List<Combinacion> items = new ArrayList<>();
        // SparseBooleanArray keeps its keys in ascending order, so the returned combinations
        // follow list order, not click order.
        for (int i = 0; i < selected_items.size(); i++) {
            items.add(getItem(selected_items.keyAt(i)));
        }
        return items;
    }

    public final void resetCurrentIndex() {
        current_selected_idx = -1;
    }

}
