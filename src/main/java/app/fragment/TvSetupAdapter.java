/*
 * Saved-TV list adapter for DevicesFragment. The list goes to the base class, and owner lets
 * DeleteDeviceListener reach the fragment, its activity and the adapter's tvs field.
 */
package app.fragment;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.adapter.RokuDeviceAdapter;

public final class TvSetupAdapter extends RokuDeviceAdapter {
    public final DevicesFragment owner;

    public TvSetupAdapter(DevicesFragment devicesFragment, FragmentActivity activity, ArrayList arrayList) {
        super(activity, arrayList);
        this.owner = devicesFragment;
    }
}
