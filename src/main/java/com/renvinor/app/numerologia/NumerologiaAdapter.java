/*
 * Feeds a RecyclerView with NumerologiaItem rows taken from DB.getNumerologiaItems(), reloading
 * the whole list on construction, on loadItems and on every filter call. Each bound row shows the
 * item's name and one badge per number, up to nine, tinted with Theme.getColor(). Row taps are
 * passed, with the item and its position, to the OnClickListener registered through
 * setOnClickListener, if one is set.
 */
package com.renvinor.app.numerologia;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;
import com.renvinor.app.db.DB;
import com.renvinor.app.helper.Theme;

import java.util.List;

/**
 * Row list for the braridor entries loaded from DB; each row shows a name and up to nine
 * numbers.
 */
public class NumerologiaAdapter extends RecyclerView.Adapter{

    /**
     * Current rows; filter rebuilds this list in place from a fresh DB.getNumerologiaItems()
     * result, while loadItems replaces the reference.
     */
    public List<NumerologiaItem> items;
    /**
     * Stays null until setOnClickListener is called; taps are ignored while it is null.
     */
    public OnClickListener mOnItemClickListener;
    public interface OnClickListener {
        void onItemClick(View view, NumerologiaItem obj, int pos);
    }
    public void setOnClickListener(OnClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Caches the name view and the nine number views of a numerologia_item row so binding does not
     * search the layout again.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public View parent;
        public TextView nombre;
        public TextView numero1;
        public TextView numero2;
        public TextView numero3;
        public TextView numero4;
        public TextView numero5;
        public TextView numero6;
        public TextView numero7;
        public TextView numero8;
        public TextView numero9;
        public Holder(@NonNull View v) {
            super(v);
            parent = v.findViewById(R.id.lyt_parent);
            nombre = (TextView) v.findViewById(R.id.nombre);
            numero1 = (TextView) v.findViewById(R.id.numero1);
            numero2 = (TextView) v.findViewById(R.id.numero2);
            numero3 = (TextView) v.findViewById(R.id.numero3);
            numero4 = (TextView) v.findViewById(R.id.numero4);
            numero5 = (TextView) v.findViewById(R.id.numero5);
            numero6 = (TextView) v.findViewById(R.id.numero6);
            numero7 = (TextView) v.findViewById(R.id.numero7);
            numero8 = (TextView) v.findViewById(R.id.numero8);
            numero9 = (TextView) v.findViewById(R.id.numero9);
        }
    }

    /**
     * Rows are loaded during construction, so getItemCount works right after the adapter is
     * created.
     */
    public NumerologiaAdapter() {
        loadItems();
    }

    public void loadItems() {
        items = DB.getNumerologiaItems();
        notifyChanged();
    }

    /**
     * Keeps items whose lower-cased name starts with value; value itself is not lower-cased here,
     * so callers must pass it in lower case. An empty value restores every row. For value "ma",
     * "Maria" matches and "Ana María" does not.
     */
    public void filter(String value) {
        items.clear();
        for (NumerologiaItem item : DB.getNumerologiaItems()) {
            if (value.isEmpty() || item.getNombre().toLowerCase().startsWith(value)) {
                items.add(item);
            }
        }
        notifyChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.numerologia_item, parent,false);
        RecyclerView.ViewHolder vh = new Holder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Holders are recycled, so all nine badges are hidden first; otherwise a row with fewer
        // numbers would keep badges left visible by an earlier row.
        Holder v = (Holder) holder;
        NumerologiaItem item = items.get(pos);
        v.nombre.setText(item.getNombre());
        v.numero1.setVisibility(View.GONE);
        v.numero2.setVisibility(View.GONE);
        v.numero3.setVisibility(View.GONE);
        v.numero4.setVisibility(View.GONE);
        v.numero5.setVisibility(View.GONE);
        v.numero6.setVisibility(View.GONE);
        v.numero7.setVisibility(View.GONE);
        v.numero8.setVisibility(View.GONE);
        v.numero9.setVisibility(View.GONE);
        GradientDrawable shape = (GradientDrawable) v.numero1.getBackground();
        shape.setColor(Theme.getColor());

        // Each check uses >=, so a count of n shows badges 1 through n in list order: numbers
        // "4.7.9" give totaln 3, filling numero1 with 4, numero2 with 7 and numero3 with 9.
        // Numbers past the ninth are not shown.
        int totaln = item.getNumeros().size();
        if (totaln >= 9) {
            v.numero9.setText(item.getNumeros().get(8));
            v.numero9.setVisibility(View.VISIBLE);
            setColor(v.numero9);
        }
        if (totaln >= 8) {
            v.numero8.setText(item.getNumeros().get(7));
            v.numero8.setVisibility(View.VISIBLE);
            setColor(v.numero8);
        }
        if (totaln >= 7) {
            v.numero7.setText(item.getNumeros().get(6));
            v.numero7.setVisibility(View.VISIBLE);
            setColor(v.numero7);
        }
        if (totaln >= 6) {
            v.numero6.setText(item.getNumeros().get(5));
            v.numero6.setVisibility(View.VISIBLE);
            setColor(v.numero6);
        }
        if (totaln >= 5) {
            v.numero5.setText(item.getNumeros().get(4));
            v.numero5.setVisibility(View.VISIBLE);
            setColor(v.numero5);
        }
        if (totaln >= 4) {
            v.numero4.setText(item.getNumeros().get(3));
            v.numero4.setVisibility(View.VISIBLE);
            setColor(v.numero4);
        }
        if (totaln >= 3) {
            v.numero3.setText(item.getNumeros().get(2));
            v.numero3.setVisibility(View.VISIBLE);
            setColor(v.numero3);
        }
        if (totaln >= 2) {
            v.numero2.setText(item.getNumeros().get(1));
            v.numero2.setVisibility(View.VISIBLE);
            setColor(v.numero2);
        }
        if (totaln >= 1) {
            v.numero1.setText(item.getNumeros().get(0));
            v.numero1.setVisibility(View.VISIBLE);
            setColor(v.numero1);
        }
        // The listener reads items.get(pos) when tapped, using the position captured at bind time.
        v.parent.setOnClickListener(view -> {
            if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(view, items.get(pos), pos);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sets the fill of the view's background to the theme color; the background must be a
     * GradientDrawable or the cast throws ClassCastException.
     */
    public void setColor(TextView edt) {
        GradientDrawable shape = (GradientDrawable) edt.getBackground();
        shape.setColor(Theme.getColor());
    }

    /**
     * Wraps notifyDataSetChanged, so each reload or filter redraws every row rather than only the
     * changed ones.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void notifyChanged() {notifyDataSetChanged();}
}
