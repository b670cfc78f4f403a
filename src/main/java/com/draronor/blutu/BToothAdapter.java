/*
 * Shows a list of Bluetooth devices in a RecyclerView, one row per device with its address and
 * name, and passes row clicks to a listener the owner sets. The list is held by reference, so the
 * owner edits it in place and then calls notifyChanged to redraw.
 */
package com.draronor.blutu;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draronor.R;

import java.util.List;

public class BToothAdapter extends RecyclerView.Adapter {

    /**
     * Raw list whose elements are cast to BluetoothDevice when bound; it is the same object the
     * owner passed in, not a copy.
     */
    public List items;
    public BToothAdapter.OnClickListener onClickListener = null;

    public interface OnClickListener {
        void onItemClick(View view, BluetoothDevice device, int pos);
    }

    public BToothAdapter(List items) {
        this.items = items;
    }

    public void setOnClickListener(BToothAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public View lyt_parent;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.text);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_bluetooth_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * The adapter is declared without a type parameter, so the framework calls this base
     * signature; the cast is sound because onCreateViewHolder always builds a ViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        onBindViewHolder((ViewHolder) holder1, position);
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        BluetoothDevice device = (BluetoothDevice) items.get(position);
        // String concatenation shows a null name as the text "null", e.g. "00:11:22:33:44:55 :
        // null".
        holder.name.setText(device.getAddress()+" : "+device.getName());
        // The click lambda captures the device and position at bind time and hands both to
        // onClickListener.
        holder.lyt_parent.setOnClickListener(v -> {
            onClickListener.onItemClick(v, device, position);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }
}
