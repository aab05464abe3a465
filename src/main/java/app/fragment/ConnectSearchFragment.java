/*
 * Waiting screen of the connect flow that picks a discovered TV for the model chosen in
 * ActivityConnect. On resume it starts a spinner and posts three DelayedAction tasks on one
 * Handler: after 3 s an auto-connect attempt, after 30 s a forced device list, and after 60 s a
 * jump to the flow's last page with connectSucceeded false. onPause cancels all three and
 * unregisters the action_connect receiver, so each resume starts the timers afresh. connectDevices
 * either connects straight away with DeviceConnector or shows a picker dialog, which showDevices
 * builds once and then refreshes in place.
 */
package app.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.device.ConnectableDevice;
import com.google.android.material.button.MaterialButton;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.activity.ActivityConnect;
import com.elvitec.android.rokutv.struct.connect.str_roku;

import java.util.ArrayList;

import app.dialog.CommandReceiver;
import app.listener.DeviceConnector;
import app.listener.DismissListener;

public class ConnectSearchFragment extends Fragment {
    public AlertDialog devicesDialog;
    public final Handler handler = new Handler();
    /**
     * Set true on resume and when a direct connection starts. The 3-second retry task clears it
     * before calling connectDevices(false).
     */
    public boolean isConnecting;
    public ImageView iconView;
    public ImageView loadingView;
    public RecyclerView devicesRecycler;
    public CommandReceiver connectReceiver;
    public TextView titleView;
    public ConnectDevicesAdapter devicesAdapter;
    public DelayedAction retryTask;
    public DelayedAction timeoutTask;
    public DelayedAction pollTask;


    /**
     * Reuses the dialog while it is showing, only retitling it, resizing the list and swapping the
     * adapter's data. Otherwise, including after the dialog was dismissed, it inflates and shows a
     * new one.
     */
    public final void showDevices(ArrayList arrayList) {
        if (!(getActivity() == null || getActivity().isFinishing())) {
            if (this.devicesDialog != null) {
                if (this.devicesDialog.isShowing()) {
                    this.devicesDialog.setTitle(getString(R.string.tutorial_page_2_devices, String.valueOf(arrayList.size())));
                    // Height is dpToPx(48) times the row count, capped at 5.2 rows. For example, 3
                    // devices give 3 × dpToPx(48) and 8 devices give 5.2 × dpToPx(48), leaving
                    // part of a sixth row visible; the int cast truncates the result.
                    this.devicesRecycler.getLayoutParams().height =
                            (int)(((AppTv)getActivity().getApplication()).getUtils().dpToPx(48.0f) * (arrayList.size() <= 5 ? arrayList.size() : 5.2));
                    this.devicesAdapter.devices = arrayList;
                    this.devicesAdapter.notifyDataSetChanged();
                    return;
                }
            }
            View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_tvs, null);
            ((ProgressBar)inflate.findViewById(R.id.DIALOG_WAIT)).setVisibility(View.GONE);
            this.devicesRecycler = (RecyclerView)inflate.findViewById(R.id.DIALOG_RECYCLER);
            this.devicesRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            this.devicesDialog =
                    new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.tutorial_page_2_devices, String.valueOf(arrayList.size()))).setView(
                            inflate).setCancelable(false).create();
            this.devicesAdapter = new ConnectDevicesAdapter(this, arrayList);
            this.devicesRecycler.setAdapter(this.devicesAdapter);
            this.devicesRecycler.getLayoutParams().height =
                    (int)(((AppTv)getActivity().getApplication()).getUtils().dpToPx(48.0f) * (arrayList.size() <= 5 ? arrayList.size() : 5.2));
            this.devicesDialog.show();
            this.devicesDialog.setOnDismissListener(new DismissListener(this, 1));
        }
    }

    /**
     * showList forces the list dialog. Otherwise, with an unknown model, a single device connects
     * directly and several show the list. With a known model, only devices whose friendly name
     * contains its search string count. An empty result does nothing.
     */
    public final void connectDevices(boolean showList) {
        // Reads the discovered list and the chosen model from ActivityConnect, so the host must be
        // that activity.
        if (!(getActivity() == null || getActivity().isFinishing())) {
            ArrayList arrayList = ((ActivityConnect)getActivity()).discoveredDevices;
            if (arrayList.isEmpty()) {
                return;
            }
            str_roku rokuDevice = ((ActivityConnect)getActivity()).rokuDevice;
            // The 30-second poll passes true, so it lists every discovered device even when a
            // model is known, and the name filter below is skipped.
            if (rokuDevice == str_roku.UNKNOWN_DEVICE || showList) {
                if (showList) {
                    showDevices(arrayList);
                } else if (arrayList.size() == 1) {
                    ActivityConnect activity = (ActivityConnect)getActivity();
                    ConnectableDevice device = (ConnectableDevice)arrayList.get(0);
                    // Later "found" broadcasts are ignored while this connection runs.
                    this.isConnecting = true;
                    new DeviceConnector(activity, device.getIpAddress(), device);
                } else {
                    showDevices(arrayList);
                }
            } else {
                ArrayList<ConnectableDevice> matches = new ArrayList<>();
                for (int i = 0; i < arrayList.size(); i++) {
                    // Only the friendly name is lower-cased, so getSearch() must already be lower
                    // case to match. For example, search "abc" matches "My ABC TV", but search
                    // "ABC" would match nothing.
                    if (((ConnectableDevice)arrayList.get(i)).getFriendlyName().toLowerCase().contains(rokuDevice.getSearch())) {
                        matches.add((ConnectableDevice)arrayList.get(i));
                    }
                }
                // With no match nothing changes here. The timers keep running, so unless the
                // fragment pauses first, the 30-second poll later shows the whole list.
                if (!matches.isEmpty()) {
                    if (matches.size() == 1) {
                        ActivityConnect activity = (ActivityConnect)getActivity();
                        ConnectableDevice device = matches.get(0);
                        this.isConnecting = true;
                        new DeviceConnector(activity, device.getIpAddress(), device);
                    } else {
                        showDevices(matches);
                    }
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_connect_2, viewGroup, false);
    }

    @Override
    public final void onPause() {
        // Cancels every pending timer so none fires on a paused fragment; onResume posts fresh
        // ones.
        if (this.retryTask != null) {
            this.handler.removeCallbacks(this.retryTask);
        }
        if (this.timeoutTask != null) {
            this.handler.removeCallbacks(this.timeoutTask);
        }
        if (this.pollTask != null) {
            this.handler.removeCallbacks(this.pollTask);
        }
        // Pairs with the registration made on every resume. Any exception from unregistering is
        // ignored so super.onPause still runs.
        try {
            if (this.connectReceiver != null) {
                getActivity().unregisterReceiver(this.connectReceiver);
            }
        } catch (Exception ignored) {
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The spinner and timers start only when a model has been chosen; the receiver below is
        // registered either way.
        if (!(getActivity() == null || getActivity().isFinishing() || ((ActivityConnect)getActivity()).rokuDevice == null)) {
            this.isConnecting = true;
            Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.connect_loading);
            this.loadingView.startAnimation(loadAnimation);
            this.titleView.setText(((ActivityConnect)getActivity()).rokuDevice.getName());
            this.iconView.setImageResource(((ActivityConnect)getActivity()).rokuDevice.getIcon());
            // Each timer is removed before being reposted, so repeated resumes never leave two
            // copies pending.
            if (this.retryTask != null) {
                this.handler.removeCallbacks(this.retryTask);
            }
            this.handler.postDelayed(this.retryTask = new DelayedAction(this, 0), 3000L);
            if (this.timeoutTask != null) {
                this.handler.removeCallbacks(this.timeoutTask);
            }
            this.handler.postDelayed(this.timeoutTask = new DelayedAction(this, 1), 60000L);
            if (this.pollTask != null) {
                this.handler.removeCallbacks(this.pollTask);
            }
            this.handler.postDelayed(this.pollTask = new DelayedAction(this, 2), 30000L);
        }
        // A new receiver is created on each resume, replacing the one onPause unregistered.
        this.connectReceiver = new CommandReceiver(this, 2);
        ContextCompat.registerReceiver(getActivity(), this.connectReceiver, new IntentFilter("action_connect"), 4);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        MaterialButton materialButton;
        ImageView imageView;
        super.onViewCreated(view, bundle);
        this.titleView = (TextView)view.findViewById(R.id.CONNECT_TITLE);
        imageView = (ImageView)view.findViewById(R.id.CONNECT_CLOSE);
        this.loadingView = (ImageView)view.findViewById(R.id.CONNECT_LOADING);
        this.iconView = (ImageView)view.findViewById(R.id.CONNECT_ICON);
        materialButton = (MaterialButton)view.findViewById(R.id.CONNECT_CANCEL);
        // The close icon and the cancel button get different kinds, but ConnectButtonListener
        // handles both the same way.
        imageView.setOnClickListener(new ConnectButtonListener(this, 0));
        materialButton.setOnClickListener(new ConnectButtonListener(this, 1));
    }
}
