/*
 * Holds the shared state of the sale list adapters: a raw jugadas list that mixes lottery header
 * entries with plays, a set of selected positions, and one click listener. Subclasses create and
 * bind the rows and define reload. The helpers here count, list and select only the entries whose
 * isLoteria is false. Selection is stored by adapter position, so after the list is reordered or
 * reloaded a kept key points at whatever entry now sits at that position.
 */
package com.renvinor.app.ventas;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R$id;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.jugadas.Jugada;

import java.util.ArrayList;
import java.util.List;

public abstract class VentaAdapterBase extends RecyclerView.Adapter {

    /**
     * These are instance fields, not constants; getItemViewType returns them and subclasses
     * compare viewType against them.
     */
    public int VIEW_ITEM = 1;
    public int VIEW_SECTION = 0;

    /**
     * One list object for the adapter's lifetime; setItems and the subclasses refill it with clear
     * and addAll instead of reassigning it.
     */
    public List jugadas = new ArrayList();

    public static class SectionViewHolder extends RecyclerView.ViewHolder {

        public TextView loteria;
        public View lyt_parent;

        public SectionViewHolder(View v) {
            super(v);
            loteria = (TextView) v.findViewById(R$id.loteria);
            lyt_parent = (View) v.findViewById(R$id.lyt_parent);
        }
      }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public View lyt_parent;
        public TextView combinacion;
        public TextView numero;
        public TextView monto;

        public ItemViewHolder(View v) {
            super(v);
            combinacion = (TextView) v.findViewById(R$id.tv_combinacion);
            numero = (TextView) v.findViewById(R$id.tv_numero);
            monto = (TextView) v.findViewById(R$id.tv_monto);
            lyt_parent = (View) v.findViewById(R$id.lyt_parent);
        }

        /** Empties a recycled row that now stands for a header: no text, no selection, no clicks. */
        public void clear() {
            combinacion.setText("");
            numero.setText("");
            monto.setText("");
            lyt_parent.setActivated(false);
            lyt_parent.setOnClickListener(null);
            lyt_parent.setOnLongClickListener(null);
        }
    }

    /**
     * Keys are adapter positions and values are always true; an unselected position is deleted
     * rather than set to false.
     */
    public SparseBooleanArray selected_items;
    /**
     * -1 means no current row. toggleSelection sets it, and toggleCheckedIcon clears it when that
     * same position is rebound.
     */
    public int current_selected_idx = -1;

    public OnClickListener onClickListener;
    public RecyclerView recyclerView;

    public VentaAdapterBase(RecyclerView view) {
      onClickListener = null;
      selected_items = new SparseBooleanArray();
      recyclerView = view;
    }

    public interface OnClickListener {
        void onItemClick(View view, Jugada obj, int pos);
        void onItemLongClick(View view, Jugada obj, int pos);
    }

    public void setOnClickListener(OnClickListener mItemClickListener) {
        this.onClickListener = mItemClickListener;
    }

    /**
     * Replaces the contents without notifying, so the caller must refresh the view, for example
     * through notifyChange.
     */
    public void setItems(List items) {
      jugadas.clear();
      jugadas.addAll(items);
    }

    /**
     * Only the first entry with a matching _id gets _ok set to 0. Nothing is notified, so the row
     * changes only when it is rebound.
     */
    public void markRed(int jugada_id) {

      for (int i = 0; i < jugadas.size(); i++) {
          Jugada j = (Jugada) jugadas.get(i);
          if (j._id == jugada_id) {
            j._ok = 0;
            break;
          }
      }

    }

    /**
     * A selected row gets the theme's light-low color and an unselected one a fully transparent
     * background, which replaces any earlier color.
     */
    public void toggleCheckedIcon(ItemViewHolder holder, int position) {
        if (selected_items.get(position, false)) {
            holder.lyt_parent.setBackgroundColor(Theme.getColorLightLow());
        } else {
            holder.lyt_parent.setBackgroundColor(0x00000000);
        }
        if (current_selected_idx == position) resetCurrentIndex();
    }

    public Jugada getItem(int position) {
      return (Jugada) jugadas.get(position);
    }

    /**
     * Returns a new list with the plays only, in list order; changing it does not touch the
     * adapter.
     */
    public List getItems() {

      List items = new ArrayList();
      Jugada jugada;
      for (Object item : jugadas) {

          jugada = (Jugada) item;
          if (jugada.isLoteria())
            continue;
          items.add(jugada);
      }

      return items;
    }

    @Override
    public int getItemCount() {
        return jugadas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every header entry becomes a section row and every other entry an item row.
        if (((Jugada) jugadas.get(position)).isLoteria()) {
            return VIEW_SECTION;
        }
        return VIEW_ITEM;
    }

    /**
     * Like getItems, but bono plays are excluded as well.
     */
    public List getJugadasNoBono() {

      List items = new ArrayList();
      Jugada jugada;

      for (Object item : jugadas) {
          jugada = (Jugada) item;
          if (jugada.isLoteria() || jugada.isBono())
            continue;
      items.add(jugada);
      }

      return items;
    }

    /**
     * Flips one position, records it as the current row and rebinds only that row.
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

    public int countJugadas() {
      int total = 0;
      Jugada jugada;
      for (int i = 0; i < getItemCount(); i++) {
          jugada = getItem(i);
          if (jugada.isLoteria())
            continue;
          total++;
      }
      return total;
    }

    /**
     * Works as a toggle. The count of selected positions taken before clearing is compared with
     * the number of plays. With 3 plays and 2 headers, 3 selected leaves everything cleared, while
     * 1 selected ends with all 3 play positions selected and no header selected.
     */
    public void selectAll() {

      int total_items_selected = countSelectedItems();
      clearSelections();

      int total_items = getItemCount();
      int total_jugadas = countJugadas();

      // Everything was already selected: leave the selection cleared
      if (total_items_selected == total_jugadas) {
        return;
      }

      Jugada jugada;

      for (int i = 0; i < total_items; i++) {
          jugada = getItem(i);
          if (jugada.isLoteria())
            continue;
          selected_items.put(i, true);
          notifyItemChanged(i);
      }

    }

    public void clearSelections() {
        selected_items.clear();
        // A full rebind is needed because selected rows can be anywhere in the list.
        notifyDataSetChanged();
    }

    public int countSelectedItems() {
        return selected_items.size();
    }

    /**
     * SparseBooleanArray keeps its keys in ascending order, so entries come back in list position
     * order.
     */
    public List getSelectedItems() {
      List items = new ArrayList();
      for (int i = 0; i < selected_items.size(); i++) {
          items.add(getItem(selected_items.keyAt(i)));
      }
      return items;
    }

    public List getSelectedItemsPosition() {
      List items = new ArrayList();
      for (int i = 0; i < selected_items.size(); i++) {
          items.add(selected_items.keyAt(i));
      }
      return items;
    }

    public final void resetCurrentIndex() {
        current_selected_idx = -1;
    }

    /**
     * Subclasses refresh through this single method instead of calling notifyDataSetChanged
     * directly.
     */
    public void notifyChange() {
      this.notifyDataSetChanged();
    }

    public abstract void reload();
}
