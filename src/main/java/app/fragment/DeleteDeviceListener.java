/*
 * Confirm handler of a delete-TV dialog. It removes the chosen TV from the saved list by matching
 * getDeviceListId, saves the list, and pushes it into the TvSetupAdapter. When no saved TV
 * remains, it starts ActivityConnect and finishes the current activity.
 */
package app.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.activity.ActivityConnect;
import com.elvitec.android.rokutv.struct.str_tv;

import java.util.ArrayList;

public final class DeleteDeviceListener implements DialogInterface.OnClickListener {
    public final TvSetupAdapter adapter;
    public final str_tv device;

    public DeleteDeviceListener(TvSetupAdapter adapter, str_tv device) {
        this.adapter = adapter;
        this.device = device;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        TvSetupAdapter tvSetupAdapter = this.adapter;
        Fragment fragment = tvSetupAdapter.owner;

        ArrayList<str_tv> arrayList = ((AppTv)fragment.getActivity().getApplication()).getPreferences().getSavedDevices();
        // Only the first entry with the same id is removed; with no match the list is saved
        // unchanged.
        for (int index = 0; index < arrayList.size(); index++) {
            if (arrayList.get(index).getDeviceListId() == this.device.getDeviceListId()) {
                arrayList.remove(index);
                break;
            }
        }
        ((AppTv)fragment.getActivity().getApplication()).getPreferences().saveDevices(arrayList);
        tvSetupAdapter.tvs = arrayList;
        tvSetupAdapter.notifyDataSetChanged();
        // Once the list is empty, the user is sent back through the connect flow instead of
        // staying on an empty list.
        if (arrayList.size() == 0) {
            Intent intent = new Intent(fragment.getActivity(), ActivityConnect.class);
            fragment.startActivity(intent);
            fragment.getActivity().finish();
        }
    }
}
