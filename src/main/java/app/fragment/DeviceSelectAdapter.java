package app.fragment;

import androidx.fragment.app.FragmentActivity;

import com.elvitec.android.rokutv.struct.str_tv;

import java.util.ArrayList;
import java.util.List;

import app.adapter.TvListAdapter;

public final class DeviceSelectAdapter extends TvListAdapter {
    public final List savedDevices;
    public final DeviceSettingsFragment owner;

    /**
     * list feeds the base adapter. The stored TV list is kept separately in savedDevices.
     */
    public DeviceSelectAdapter(DeviceSettingsFragment deviceSettingsFragment, FragmentActivity activity, List list, str_tv tv, ArrayList savedDevices) {
        super(activity, list, tv);
        this.savedDevices = savedDevices;
        this.owner = deviceSettingsFragment;
    }
}
