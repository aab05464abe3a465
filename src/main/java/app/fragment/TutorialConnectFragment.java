/*
 * Tutorial step that waits for TVs and lets the user pick one from ActivityConnect's
 * deviceEntries. Each resume starts a spinner, posts one delayed task after 3 s on the fragment's
 * Handler and registers an action_connect receiver; onPause undoes the task and the receiver.
 * showDevices builds a picker dialog whose negative button skips to the next tutorial page. Later
 * calls made while that dialog is showing only resize the list and swap its data.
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.activity.ActivityConnect;

import java.util.ArrayList;

import app.dialog.CommandReceiver;
import app.listener.DismissListener;

public class TutorialConnectFragment extends Fragment {
    public AlertDialog devicesDialog;
    public final Handler handler = new Handler();
    /**
     * Set true on each resume; nothing in this class clears it.
     */
    public boolean isConnecting;
    public RecyclerView devicesRecycler;
    public CommandReceiver connectReceiver;
    public TutorialDevicesAdapter devicesAdapter;
    /**
     * Kept so that onPause and the next resume can cancel the pending 3-second task.
     */
    public androidx.lifecycle.MultiPurposeDelayedTask retryTask;
    public ImageView loadingView;

    public final void showDevices() {
        // Does nothing when there is no activity, the activity is finishing or deviceEntries is
        // empty, so an open dialog keeps its old rows in that case.
        if (!(getActivity() == null || getActivity().isFinishing())) {
            ArrayList arrayList = ((ActivityConnect)getActivity()).deviceEntries;
            if (!arrayList.isEmpty()) {
                if (this.devicesDialog != null) {
                    if (this.devicesDialog.isShowing()) {
                        // Height is dpToPx(48) per row up to five rows, then fixed at 5.2 rows.
                        // For example, 2 entries give 2 × dpToPx(48) and 7 give 5.2 × dpToPx(48).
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
                // Skip goes through DialogButtonListener kind 0, which moves ActivityConnect to
                // its next page. setCancelable(false) keeps back presses and outside taps from
                // closing the dialog.
                this.devicesDialog = new MaterialAlertDialogBuilder(getActivity()).setTitle(R.string.tutorial_page_3_text).setView(inflate).setCancelable(
                        false).setNegativeButton(R.string.tutorial_page_3_skip, new DialogButtonListener(this, 0)).create();
                this.devicesAdapter = new TutorialDevicesAdapter(this, arrayList);
                this.devicesRecycler.setAdapter(this.devicesAdapter);
                this.devicesRecycler.getLayoutParams().height =
                        (int)(((AppTv)getActivity().getApplication()).getUtils().dpToPx(48.0f) * (arrayList.size() <= 5 ? arrayList.size() : 5.2));
                this.devicesDialog.show();
                // The listener is attached after show(). A later dismissal leaves devicesDialog
                // non-null but not showing, so the next call builds a new dialog.
                this.devicesDialog.setOnDismissListener(new DismissListener(this, 2));
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_connect_3, viewGroup, false);
    }

    @Override
    public final void onPause() {
        // Unregister errors are swallowed so that the task below is still cancelled and
        // super.onPause always runs.
        try {
            if (this.connectReceiver != null) {
                getActivity().unregisterReceiver(this.connectReceiver);
            }
        } catch (Exception ignored) {
        }
        if (this.retryTask != null) {
            this.handler.removeCallbacks(this.retryTask);
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // isResumed() is checked on top of the activity state. When any check fails, only the
        // receiver registration below runs.
        if (!(getActivity() == null || getActivity().isFinishing() || !isResumed())) {
            this.isConnecting = true;
            Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.connect_loading);
            this.loadingView.startAnimation(loadAnimation);
            // Any pending task is removed first, so repeated resumes keep at most one pending.
            if (this.retryTask != null) {
                this.handler.removeCallbacks(this.retryTask);
            }
            this.handler.postDelayed(this.retryTask = new androidx.lifecycle.MultiPurposeDelayedTask(this, 13), 3000L);
        }
        // A fresh receiver is created on each resume, paired with the unregister in onPause.
        this.connectReceiver = new CommandReceiver(this, 3);
        ContextCompat.registerReceiver(getActivity(), this.connectReceiver, new IntentFilter("action_connect"), 4);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        MaterialButton materialButton;
        super.onViewCreated(view, bundle);
        this.loadingView = (ImageView)view.findViewById(R.id.CONNECT_LOADING);
        materialButton = (MaterialButton)view.findViewById(R.id.CONNECT_SKIP);
        materialButton.setOnClickListener(new com.google.android.material.datepicker.MultiPurposeClickListener(this, 3));
    }
}
