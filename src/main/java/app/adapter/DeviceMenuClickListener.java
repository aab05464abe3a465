/*
 * Click handler for a device row, built with the row's holder, device and an action code. Action 0
 * opens a popup menu with connect, edit and delete entries. Any other code selects the device and
 * returns the activity to its main fragment. Both paths reach the owning fragment by casting the
 * holder's adapter to TvSetupAdapter. Neither path does anything once that fragment has no
 * activity or its activity is finishing.
 */
package app.adapter;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.activity.ActivityMain;
import com.elvitec.android.rokutv.struct.str_tv;
import com.elvitec.android.rokutv.util.ActionUtils;

import app.fragment.TvSetupAdapter;

public final class DeviceMenuClickListener implements View.OnClickListener {
    public final RokuDeviceViewHolder holder;
    public final str_tv device;
    public final int action;

    public DeviceMenuClickListener(RokuDeviceViewHolder deviceViewHolder, str_tv device, int action) {
        this.action = action;
        this.holder = deviceViewHolder;
        this.device = device;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                str_tv ip = this.device;
                Fragment fragment = ((TvSetupAdapter) this.holder.adapter).owner;

                // Guards against showing a popup for a detached fragment or a closing activity.
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    PopupMenu popupMenu = new PopupMenu(fragment.getActivity(), view);
                    // The items share group 1 with ids 2, 3 and 4; the callback below receives the
                    // adapter and this device.
                    popupMenu.getMenu().add(1, 2, 1, R.string.devices_menu_connect);
                    popupMenu.getMenu().add(1, 3, 1, R.string.devices_menu_edit);
                    popupMenu.getMenu().add(1, 4, 1, R.string.devices_menu_delete);
                    popupMenu.setOnMenuItemClickListener(new androidx.privacysandbox.ads.adservices.java.internal.ReviewAndDeviceMenuCallback((TvSetupAdapter) this.holder.adapter, ip, 4));
                    popupMenu.show();
                }
                break;
            default:
                ip = this.device;
                Fragment main = ((TvSetupAdapter) this.holder.adapter).owner;

                if (main.getActivity() != null && !main.getActivity().isFinishing()) {
                    ActionUtils.selectDevice(main.getActivity(), ip.getDeviceListId());
                    ((ActivityMain) main.getActivity()).popToMainFragment();
                }
                break;
        }
    }
}
