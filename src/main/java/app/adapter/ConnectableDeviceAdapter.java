/*
 * Shows connectable devices as a one-line list: each row inflates the dialog item layout, shows
 * the device's friendly name and gets a click listener of kind 2 bound to that device. The devices
 * list is public and is never signalled from here, so whoever assigns or changes it must notify
 * the adapter.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.device.ConnectableDevice;
import com.elvitec.android.rokutv.R;

import java.util.List;

public abstract class ConnectableDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List devices;

    @Override
    public final int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any devices are
        // assigned.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both casts rely on onCreateViewHolder below building only ConnectableDeviceViewHolder,
        // and on devices holding only ConnectableDevice.
        ConnectableDeviceViewHolder viewHolder = (ConnectableDeviceViewHolder) holder;
        ConnectableDevice device = (ConnectableDevice) devices.get(position);
        viewHolder.title.setText(device.getFriendlyName());
        viewHolder.layout.setOnClickListener(new com.google.android.material.snackbar.ItemClickListener(viewHolder, device, 2));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ConnectableDeviceViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.list_roku_item_dialog, parent, false));
    }
}
