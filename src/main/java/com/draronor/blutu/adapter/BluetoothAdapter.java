package com.draronor.blutu.adapter;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draronor.R;

import java.util.List;

/**
 * Rows show each device as "address : name" and report taps through OnClickListener.
 */
public class BluetoothAdapter extends RecyclerView.Adapter<BluetoothAdapter.ViewHolder> {

    public interface OnClickListener {
        void onItemClick(View view, BluetoothDevice obj, int position);
    }

    /**
     * Held by reference, so changes to this list appear only after notifyChanged() or another
     * notify call.
     */
    public List<BluetoothDevice> items;

    public OnClickListener onClickListener = null;

    public BluetoothAdapter(List<BluetoothDevice> items) {
        this.items = items;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public View lyt_parent;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.text);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }


    // Create new views (invoked by the layout manager)
    @Override
    public BluetoothAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_bluetooth_item, parent, false);

        return new BluetoothAdapter.ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final BluetoothAdapter.ViewHolder holder, final int position) {
        final BluetoothDevice obj = items.get(position);
        // String concatenation turns a null device name into the text "null".
        holder.name.setText(obj.getAddress() + " : " + obj.getName());


        // Position and device are captured at bind time, so a row must be rebound after the list
        // changes to report the right item.
        holder.lyt_parent.setOnClickListener((view) -> {
            onClickListener.onItemClick(view, obj, position);
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rebinds every row, because callers do not say which items changed.
     */
    public void notifyChanged() {
        notifyDataSetChanged();
    }

}
