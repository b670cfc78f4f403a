package app.printer;

import android.view.LayoutInflater;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.sheet.AppCallbacks;

import com.renvinor.app.R;

import java.util.List;

public final class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
/**
 * listener stays null until assigned. A row click reads listener.target, so it must be set before
 * any row is tapped.
 */
public final List devices; public AppCallbacks listener = null;
  public DeviceListAdapter(List devices) {
    this.devices = devices;
  }
  // Create new view (invoked by the layout manager)
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(
    ViewGroup parent, int viewType) {
    // Create a new view.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_bluetooth_item, parent, false);
    return new DeviceViewHolder(view);
  }
  // Replace the contents of a view (invoked by the layout manager)
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
    // Get element from your dataset at this position and replace the
    // contents of the view with that element
    BluetoothDevice device = (BluetoothDevice) this.devices.get(position);
    // This gives, for example, "AA:BB:CC:DD:EE:FF : Printer". A device with no name shows "null"
    // after the colon.
    String deviceInfo = device.getAddress() + " : " + device.getName();
    ((DeviceViewHolder) viewHolder).text.setText(deviceInfo);
    Object payload = device;
    // A new listener is built on every bind, so the position it carries is the one from this bind.
    View.OnClickListener l = new ClickDispatcher(this, payload, position, 0);
    ((DeviceViewHolder) viewHolder).parent.setOnClickListener(l);
  }
  // Return the size of your dataset (invoked by the layout manager)
  @Override
  public final int getItemCount() {
    return this.devices.size();
  }
}
