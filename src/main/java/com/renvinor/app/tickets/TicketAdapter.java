/*
 * Binds a list of Ticket objects to rows of ticket_item_inbox in a RecyclerView and tracks which
 * rows are selected. Each bind writes the number, the amount with status, the date and the hour.
 * toggleCheckedIcon then swaps the status area for a check mark on selected rows, and
 * analizeStatus recolors text and icons by status, with a separate scheme in demo mode. Selection
 * lives in selected_items keyed by adapter position: toggleSelection flips one entry and rebinds
 * that row. Clicks are forwarded to an optional OnClickListener.
 */
package com.renvinor.app.tickets;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.model.Empresa;

import java.util.List;

public class TicketAdapter extends RecyclerView.Adapter {

    public Context ctx;
    /**
     * Raw list whose elements must all be Ticket instances, since onBindViewHolder casts each one.
     */
    public List items;
    public OnClickListener onClickListener = null;
    /**
     * Keys are adapter positions, not ticket ids, so a selection stays on its position if items
     * change order. A key is present only while its row is selected.
     */
    public SparseBooleanArray selected_items;
    /**
     * Holds the position last toggled, or -1. toggleCheckedIcon sets it back to -1 once that row
     * has been rebound.
     */
    public int current_selected_idx = -1;

    /**
     * Callbacks receive the bound Ticket and the position it had when the row was bound.
     */
    public interface OnClickListener {
        void onItemClick(View view, Ticket obj, int pos);
        void onItemLongClick(View v, Ticket obj, int pos);
    }

    public TicketAdapter(Context mContext, List items) {
        this.ctx = mContext;
        this.items = items;
        selected_items = new SparseBooleanArray();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Looks up the row's views once per inflated layout, so later binds reuse them without further
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View lyt_parent;
        public TextView numero;
        public TextView monto;
        public TextView fecha;
        public TextView hora;

        public ImageView image_tipo;
        public ImageView image_checked;
        public ImageView image_checked2;
        public ImageView image_status;

        public RelativeLayout lyt_image_status;
        public RelativeLayout lyt_image_checked;

        public ViewHolder(View v) {

            super(v);
            numero = (TextView) v.findViewById(R.id.numero);
            monto = (TextView) v.findViewById(R.id.monto);
            fecha = (TextView) v.findViewById(R.id.fecha);
            hora = (TextView) v.findViewById(R.id.hora);

            image_status = (ImageView) v.findViewById(R.id.image_status);
            image_checked = (ImageView) v.findViewById(R.id.image_checked);
            image_checked2 = (ImageView) v.findViewById(R.id.image_checked2);
            image_tipo = (ImageView) v.findViewById(R.id.image_tipo);
            lyt_image_checked = (RelativeLayout) v.findViewById(R.id.lyt_image_checked);
            lyt_image_status = (RelativeLayout) v.findViewById(R.id.lyt_image_status);

            lyt_parent = (View) v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_item_inbox, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, int position) {
        // The adapter extends the raw RecyclerView.Adapter type, so this override receives the
        // base holder. It casts it to the inner ViewHolder, which is what onCreateViewHolder
        // returns.
        onBindViewHolder((ViewHolder) holder_, position);
    }

    public void onBindViewHolder(ViewHolder holder, int position) {

        final Ticket obj = (Ticket) items.get(position);

        // Demo mode shows the whole grouped number. Otherwise only the part after the first 8
        // characters is shown, prefixed with ".. ".
        if (Empresa.isDemo()) {
            holder.numero.setText(obj.getNumeroStr());
        } else {
            holder.numero.setText(".. " + obj.getNumeroStrShort());
        }

        // Sets base colors for every row: custom_success for winners and the default dark colors
        // for others. analizeStatus may override them right after for statuses 0 to 3.
        if (obj.getEstatus() == 2) {
            holder.numero.setTextColor(ContextCompat.getColor(ctx, R.color.custom_success));
            holder.monto.setTextColor(ContextCompat.getColor(ctx, R.color.custom_success));
        } else {
            holder.numero.setTextColor(ContextCompat.getColor(ctx, R.color.black));
            holder.monto.setTextColor(ContextCompat.getColor(ctx, R.color.custom_dark));
        }

        holder.monto.setText(obj.getMontoAndStatus());
        holder.fecha.setText(obj.getFechaStr());
        holder.hora.setText(obj.getHora());
        // tipo 1 shows ico_whatsapp, and any other value shows ico_printer.
        if (obj.getTipo() == 1) {
            holder.image_tipo.setImageResource(R.drawable.ico_whatsapp);
        } else {
            holder.image_tipo.setImageResource(R.drawable.ico_printer);
        }

        // Drives the row's activated state from selected_items, so a recycled view does not keep
        // the look of its previous position.
        holder.lyt_parent.setActivated(selected_items.get(position, false));
        // The listener is read when the click happens, so a listener set after binding still
        // receives clicks. With no listener, the click is ignored.
        holder.lyt_parent.setOnClickListener(view -> {
            if (onClickListener == null)
                return;
            onClickListener.onItemClick(view, obj, position);
        });
        // Returns true only when a listener handled the long press. Without a listener, returning
        // false leaves the long press unconsumed.
        holder.lyt_parent.setOnLongClickListener(v -> {

            if (onClickListener == null)
                return false;
            onClickListener.onItemLongClick(v, obj, position);
            return true;
        });

        // Tints the check icon before toggleCheckedIcon decides which of the two icon areas is
        // visible.
        Theme.tintSrc(holder.image_checked);
        toggleCheckedIcon(holder, position);
        analizeStatus(holder, obj);
    }

    /**
     * Runs after the base colors are set in onBindViewHolder. Estatus values outside 0 to 3 fall
     * through every branch and keep those base colors.
     */
    public final void analizeStatus(ViewHolder holder, Ticket obj) {

        // In demo mode both icons are hidden and only text colors change, including the hour,
        // which the base colors never touch.
        if (Empresa.isDemo()) {

            holder.image_status.setVisibility(View.GONE);
            holder.image_tipo.setVisibility(View.GONE);

            if (obj.getEstatus() == 2) {
                holder.numero.setTextColor(ContextCompat.getColor(ctx, R.color.custom_success));
                holder.monto.setTextColor(ContextCompat.getColor(ctx, R.color.custom_success));
                holder.hora.setTextColor(ContextCompat.getColor(ctx, R.color.custom_success));
            } else if (obj.getEstatus() == 1) {
                holder.numero.setTextColor(ContextCompat.getColor(ctx, R.color.themeBlueGrey));
                holder.monto.setTextColor(ContextCompat.getColor(ctx, R.color.themeBlueGrey));
                holder.hora.setTextColor(ContextCompat.getColor(ctx, R.color.themeBlueGrey));
            } else if (obj.getEstatus() == 3) {
                holder.numero.setTextColor(ContextCompat.getColor(ctx, R.color.custom_secondary));
                holder.monto.setTextColor(ContextCompat.getColor(ctx, R.color.custom_secondary));
                holder.hora.setTextColor(ContextCompat.getColor(ctx, R.color.custom_secondary));
            } else if (obj.getEstatus() == 0) {
                holder.numero.setTextColor(ContextCompat.getColor(ctx, R.color.custom_secondary));
                holder.monto.setTextColor(ContextCompat.getColor(ctx, R.color.custom_secondary));
                holder.hora.setTextColor(ContextCompat.getColor(ctx, R.color.custom_secondary));
            }

        } else {

            // Winning tickets are split by pagado. Paid ones get ico_done_all and info colors;
            // unpaid ones get ico_done and success colors.
            if (obj.getEstatus() == 2) {
                if (obj.isPagado()) {
                    holder.image_status.setImageResource(R.drawable.ico_done_all);
                    Theme.tintSrcInfo(holder.image_status);
                    Theme.tintSrcInfo(holder.image_tipo);
                    holder.numero.setTextColor(ContextCompat.getColor(ctx, R.color.custom_info));
                    holder.monto.setTextColor(ContextCompat.getColor(ctx, R.color.custom_info));
                    holder.hora.setTextColor(ContextCompat.getColor(ctx, R.color.custom_info));
                } else {
                    holder.image_status.setImageResource(R.drawable.ico_done);
                    Theme.tintSrcSuccess(holder.image_status);
                    Theme.tintSrcSuccess(holder.image_tipo);
                    holder.numero.setTextColor(ContextCompat.getColor(ctx, R.color.custom_success));
                    holder.monto.setTextColor(ContextCompat.getColor(ctx, R.color.custom_success));
                    holder.hora.setTextColor(ContextCompat.getColor(ctx, R.color.custom_success));
                }

            } else if (obj.getEstatus() == 1) {
                // Pending tickets use the clock icon and primary colors on the icons and all three
                // texts.
                holder.image_status.setImageResource(R.drawable.ico_clock);
                Theme.tintSrcPrimary(holder.image_status);
                Theme.tintSrcPrimary(holder.image_tipo);
                holder.numero.setTextColor(ContextCompat.getColor(ctx, R.color.custom_primary));
                holder.monto.setTextColor(ContextCompat.getColor(ctx, R.color.custom_primary));
                holder.hora.setTextColor(ContextCompat.getColor(ctx, R.color.custom_primary));
            } else if (obj.getEstatus() == 3) {
                holder.image_status.setImageResource(R.drawable.ico_close);
                if (Empresa.isDemo())
                    holder.image_status.setVisibility(View.GONE);
                Theme.tintSrcSecondary(holder.image_status);
                Theme.tintSrcSecondary(holder.image_tipo);
                holder.numero.setTextColor(ContextCompat.getColor(ctx, R.color.custom_secondary));
                holder.monto.setTextColor(ContextCompat.getColor(ctx, R.color.custom_secondary));
                holder.hora.setTextColor(ContextCompat.getColor(ctx, R.color.custom_secondary));
            } else if (obj.getEstatus() == 0) {
                // Cancelled tickets share the secondary colors of losing tickets but use the block
                // icon instead of close.
                holder.image_status.setImageResource(R.drawable.ico_block);
                Theme.tintSrcSecondary(holder.image_status);
                Theme.tintSrcSecondary(holder.image_tipo);
                holder.numero.setTextColor(ContextCompat.getColor(ctx, R.color.custom_secondary));
                holder.monto.setTextColor(ContextCompat.getColor(ctx, R.color.custom_secondary));
                holder.hora.setTextColor(ContextCompat.getColor(ctx, R.color.custom_secondary));
            }
        }
    }

    /**
     * Shows the check area for selected positions and the status area otherwise. Both branches
     * reset current_selected_idx when this row is the one just toggled.
     */
    public final void toggleCheckedIcon(ViewHolder holder, int position) {

        if (selected_items.get(position, false)) {
            holder.lyt_image_status.setVisibility(View.GONE);
            holder.lyt_image_checked.setVisibility(View.VISIBLE);
            if (current_selected_idx == position) resetCurrentIndex();
        } else {
            holder.lyt_image_checked.setVisibility(View.GONE);
            holder.lyt_image_status.setVisibility(View.VISIBLE);
            if (current_selected_idx == position) resetCurrentIndex();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Records pos as the current index, flips its entry and rebinds only that row. An unselected
     * entry is deleted rather than stored as false, so size() counts only selected rows. Toggling
     * position 3 twice leaves selected_items empty and getSelectedItemCount() at 0.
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

    /**
     * Equals the number of selected rows, because toggleSelection deletes keys instead of storing
     * false.
     */
    public int getSelectedItemCount() {
        return selected_items.size();
    }

    public final void resetCurrentIndex() {
        current_selected_idx = -1;
    }

    /**
     * Rebinds every row but leaves selected_items unchanged, so the same positions stay selected
     * after the list changes.
     */
    public void notifyChanged() {
        notifyDataSetChanged();
    }
}
