package app.fragment;

import androidx.fragment.app.FragmentActivity;

import com.elvitec.android.rokutv.struct.str_tv;

import java.util.ArrayList;
import java.util.List;

import app.adapter.TvListAdapter;

public final class DeviceSelectAdapter extends TvListAdapter {
    public final List devices2;
    public final DeviceSettingsFragment owner;

    /**
     * list feeds the base adapter. arrayList, the stored TV list, is kept separately in devices2.
     */
    public DeviceSelectAdapter(DeviceSettingsFragment deviceSettingsFragment, FragmentActivity activity, List list, str_tv str_tvVar, ArrayList arrayList) {
        super(activity, list, str_tvVar);
        this.devices2 = arrayList;
        this.owner = deviceSettingsFragment;
    }
}
