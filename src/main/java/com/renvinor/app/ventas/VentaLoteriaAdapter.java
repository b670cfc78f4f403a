/*
 * Lottery picker that shows each lottery's name, its time left before closing with an urgency
 * colour, and its closing hour in 12-hour form. Each row shows the lottery's bitmap logo, or falls
 * back to an abbreviation letter. Selection is stored by position in selected_items.
 * setSelectedItems converts lottery ids into positions of the current items, and
 * getSelectedItemsId converts positions back into ids, skipping positions beyond the list.
 * Selecting a row swaps the logo block for a checked block.
 */
package com.renvinor.app.ventas;

import android.graphics.Bitmap;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R$color;
import com.renvinor.app.R$id;
import com.renvinor.app.R$layout;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.loterias.Loteria;

import java.util.ArrayList;
import java.util.List;

public class VentaLoteriaAdapter extends RecyclerView.Adapter<VentaLoteriaAdapter.ViewHolder> {

    /**
     * The list starts empty and is owned by the adapter, and setItems copies new contents into it
     * rather than replacing the reference.
     */
    public List items = new ArrayList();

    public OnClickListener onClickListener = null;
    public int current_selected_idx = -1;
    public SparseBooleanArray selected_items;

    public interface OnClickListener {
        void onItemClick(View view, Loteria huracan, int item);
    }

    public void setOnClickListener(OnClickListener mItemClickListener) {
        this.onClickListener = mItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView logo_letter, numero, monto, hora;
        public ImageView logo, logo_bg, image_checked, image_checked2;
        public RelativeLayout lyt_logo, lyt_checked;
        public View lyt_parent;

        public ViewHolder(View v) {
            super(v);
            logo_letter  = v.findViewById(R$id.logo_letter);
            numero  = v.findViewById(R$id.numero);
            monto   = v.findViewById(R$id.monto);
            hora    = v.findViewById(R$id.hora);

            logo    = v.findViewById(R$id.logo);
            logo_bg = v.findViewById(R$id.logo_bg);

            lyt_checked = v.findViewById(R$id.lyt_checked);
            lyt_logo = v.findViewById(R$id.lyt_logo);
            lyt_parent = v.findViewById(R$id.lyt_parent);

            image_checked = v.findViewById(R$id.image_checked);
            image_checked2 = v.findViewById(R$id.image_checked2);
        }
    }

    public VentaLoteriaAdapter() {
        selected_items = new SparseBooleanArray();
    }

    /**
     * Positions are computed against the current items, so this must run after setItems, and it
     * sends no notification by itself. For example, with items ids [4, 9, 12] and loterias_id [12,
     * 4], positions 0 and 2 are selected.
     */
    public void setSelectedItems(List loterias_id){
        selected_items.clear();
        int i = 0;
        for (Loteria loteria : (List<Loteria>) items){
            // contains() compares by equals, so loterias_id must hold values equal to the getId()
            // results, not other representations of the id.
            if(loterias_id.contains(loteria.getId()))
                selected_items.put(i, true);
            i++;
        }
    }

    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R$layout.venta_loteria_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Loteria loteria = (Loteria) items.get(position);

        holder.numero.setText(loteria.getNombre());

        // minutes left until the lottery closes
        long dif = App.time().remainingTimeLotteryClose(loteria.getHoraClose())/(60*1000);
        // The millisecond difference is divided down to whole minutes, so 659999 ms becomes 10 and
        // shows as danger. Up to 30 minutes shows warning, and anything longer shows dark. A
        // negative remaining time also falls into the danger band.
        if (dif <= 10) {
            holder.monto.setTextColor(ContextCompat.getColor(App.activity(), R$color.custom_danger));
        } else if (dif <= 30) {
            holder.monto.setTextColor(ContextCompat.getColor(App.activity(),R$color.custom_warning));
        } else {
            holder.monto.setTextColor(ContextCompat.getColor(App.activity(),R$color.custom_dark));
        }
        holder.monto.setText(loteria.remainingTimeToClose());

        holder.hora.setText(App.time().conver24To12hrs(loteria.getHoraClose()));

        holder.logo_letter.setText(loteria.getAbreviado());

        Bitmap bitmap = loteria.bitmap;
        // Both branches set the logo, background and letter visibility, because recycled holders
        // may still show the other state.
        if (bitmap != null) {
            holder.logo.setImageBitmap(bitmap);
            holder.logo_bg.setVisibility(View.GONE);
            holder.logo_letter.setVisibility(View.GONE);
        } else {
            holder.logo.setImageDrawable(null);
            holder.logo_bg.setVisibility(View.VISIBLE);
            holder.logo_letter.setVisibility(View.VISIBLE);
        }

        holder.lyt_parent.setActivated(selected_items.get(position, false));

        holder.lyt_parent.setOnClickListener(v -> {
            if (onClickListener == null) return;
            onClickListener.onItemClick(v, loteria, position);
        });

        // The check icon is tinted on every bind, whether or not the row is selected.
        Theme.tintSrc(holder.image_checked);
        toggleCheckedIcon(holder, position);
    }

    public final void toggleCheckedIcon(ViewHolder holder, int position) {
        // A selected row hides the logo block and shows the checked block in its place, and an
        // unselected row does the reverse.
        if (selected_items.get(position, false)) {
            holder.lyt_logo.setVisibility(View.GONE);
            holder.lyt_checked.setVisibility(View.VISIBLE);
        } else {
            holder.lyt_checked.setVisibility(View.GONE);
            holder.lyt_logo.setVisibility(View.VISIBLE);
        }

        if (current_selected_idx == position) resetCurrentIndex();
    }

    public Loteria getItem(int position) {

        return (Loteria) items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * This records the toggled position so toggleCheckedIcon can clear the index when that row is
     * rebound.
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

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    public List getSelectedItemsId() {
        List<Integer> items = new ArrayList<>();
        for (int i = 0; i < selected_items.size(); i++) {
            int pos = selected_items.keyAt(i);
            // setItems does not clear selections, so keys can exceed a shrunken list. They are
            // skipped here to avoid an out-of-range get.
            if (pos >= getItemCount()) continue;
            Loteria loteria = getItem(pos);
            items.add(loteria.getId());
        }
        return items;
    }

    public final void resetCurrentIndex() {
        current_selected_idx = -1;
    }

}
