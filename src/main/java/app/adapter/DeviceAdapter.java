/*
 * Shows the str_device entries as a one-line list: each row inflates the dialog item layout, shows
 * the device name and gets a click listener of kind 3 bound to that device. The devices list is
 * public and is never signalled from here, so whoever assigns or changes it must notify the
 * adapter.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.struct.str_device;

import java.util.List;

public abstract class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List devices;

    @Override
    public final int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any devices are
        // assigned.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both casts rely on onCreateViewHolder building only DeviceViewHolder, and on devices
        // holding only str_device.
        DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
        str_device device = (str_device) devices.get(position);
        viewHolder.title.setText(device.getName());
        viewHolder.layout.setOnClickListener(new com.google.android.material.snackbar.ItemClickListener(viewHolder, device, 3));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_roku_item_dialog, parent, false);
        return new DeviceViewHolder(this, layout);
    }
}
