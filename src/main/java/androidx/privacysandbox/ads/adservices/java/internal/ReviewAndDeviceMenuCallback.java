/*
 * Serves two listeners from one object. One is a review request task that, on success, starts the
 * in-app review flow. The other is a popup menu on a device entry that can make the device the
 * default, open its settings or ask to delete it. The target and device fields hold what each path
 * casts to: the activity and ReviewManager for the review path, and the adapter and device record
 * for the menu. Both paths return early when the hosting activity is finishing or, for the menu,
 * gone.
 */
package androidx.privacysandbox.ads.adservices.java.internal;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.impl.model.MultiPurposeCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.activity.ActivityMain;
import com.elvitec.android.rokutv.struct.str_tv;
import com.elvitec.android.rokutv.util.ActionUtils;

import app.fragment.DeviceSettingsFragment;
import app.fragment.DeleteDeviceListener;
import app.fragment.TvSetupAdapter;
import app.fragment.DevicesFragment;

public final class ReviewAndDeviceMenuCallback implements OnCompleteListener, PopupMenu.OnMenuItemClickListener {
    public final int kind;
    public final Object target;
    /**
     * Second payload: a ReviewManager for the review callback, a str_tv for the menu.
     */
    public final Object device;

    public ReviewAndDeviceMenuCallback(Object target, Object device, int kind) {
        this.kind = kind;
        this.target = target;
        this.device = device;
    }

    @Override
    public final void onComplete(Task task) {
        ReviewManager reviewManager = (ReviewManager) this.device;
        ActivityMain activityMain = (ActivityMain) this.target;
        if (activityMain.isFinishing()) {
            return;
        }
        // Any exception from launching the flow or from logging is printed and swallowed, so this
        // callback never throws back into the task.
        try {
            if (task.isSuccessful()) {
                // The launch result goes to a separate listener, and this method does not wait for
                // the review flow to finish.
                reviewManager.launchReviewFlow(activityMain, (ReviewInfo) task.getResult()).addOnCompleteListener(new MultiPurposeCallback(10));
            } else if (task.getException() != null) {
                Log.e("ActivityMain", "ReviewManager: " + task.getException().getMessage(), task.getException());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        TvSetupAdapter tvSetupAdapter = (TvSetupAdapter) this.target;
        DevicesFragment devicesFragment = tvSetupAdapter.owner;
        // Returning false marks the click as not handled when the fragment has no activity or its
        // activity is closing.
        if (devicesFragment.getActivity() == null || devicesFragment.getActivity().isFinishing()) {
            return false;
        }
        int itemId = menuItem.getItemId();
        str_tv tv = (str_tv) this.device;
        // Item 2 saves three values to preferences as the default TV: the IP of the device's
        // "Roku" service, its list id and its MAC. Only after that does it reset the connection,
        // announce the selected id and pop back to the main fragment.
        if (itemId == 2) {
            String ipAddress = tv.getDevice().getServiceByName("Roku").getServiceDescription().getIpAddress();
            ((AppTv) devicesFragment.getActivity().getApplication()).getPreferences().setDefaultTv(ipAddress, tv.getDeviceListId(), tv.getMac());
            ActionUtils.resetConnection(devicesFragment.getActivity());
            ActionUtils.notifyDeviceSelected(devicesFragment.getActivity(), tv.getDeviceListId());
            ((ActivityMain) devicesFragment.getActivity()).popToMainFragment();
            return true;
        }
        if (menuItem.getItemId() == 3) {
            // Item 3 opens device settings. Inside a dialog, the settings fragment replaces the
            // dialog frame and gets deviceId plus isDialog=true as arguments. Otherwise the parent
            // fragment's child manager replaces the settings frame with fades and passes the page
            // along.
            if (devicesFragment.isDialog) {
                FragmentTransaction beginTransaction = devicesFragment.getParentFragmentManager().beginTransaction();
                long deviceListId = tv.getDeviceListId();
                Bundle bundle = new Bundle();
                bundle.putLong("deviceId", deviceListId);
                bundle.putBoolean("isDialog", true);
                DeviceSettingsFragment deviceSettingsFragment = new DeviceSettingsFragment();
                deviceSettingsFragment.setArguments(bundle);
                // Both branches use "f_device" as tag and back-stack name, so Back returns to the
                // list. commitAllowingStateLoss still commits after state is saved.
                beginTransaction.replace(R.id.DIALOG_FRAME, deviceSettingsFragment, "f_device").addToBackStack("f_device").commitAllowingStateLoss();
                return true;
            }
            devicesFragment.getParentFragment().getChildFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out).replace(R.id.SETTINGS_FRAME, DeviceSettingsFragment.newInstance(tv.getDeviceListId(), devicesFragment.page), "f_device").addToBackStack("f_device").commitAllowingStateLoss();
            return true;
        }
        // Ids other than 2, 3 and 4 are reported as not handled.
        if (menuItem.getItemId() != 4) {
            return false;
        }
        // Item 4 only asks for confirmation, with the device's friendly name in the title. The
        // positive button hands the adapter and device to DeleteDeviceListener, while the negative
        // button has no listener and simply closes the dialog.
        new MaterialAlertDialogBuilder(devicesFragment.getActivity()).setTitle(devicesFragment.getString(R.string.devices_delete_text, tv.getDevice().getFriendlyName())).setPositiveButton(R.string.devices_delete_yes, new DeleteDeviceListener(tvSetupAdapter, tv)).setNegativeButton(R.string.devices_delete_no, null).show();
        return true;
    }
}
