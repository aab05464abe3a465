/*
 * Shows the outcome of a pairing attempt for the device chosen in ActivityConnect. onViewCreated
 * binds every view and gives the close, start and retry buttons ConnectClickListener handlers with
 * action ids 0 to 2. onResume then reads the activity's rokuDevice and connectSucceeded fields to
 * set the device name and icon and to pick the success or error layout. The fragment keeps no
 * result of its own, so each resume redraws from the activity's current values. Every cast assumes
 * the host activity is ActivityConnect.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.activity.ActivityConnect;

/**
 * Pairing Screen: Loading.
 */
public class ConnectResultFragment extends Fragment {

    /**
     * Bound in onViewCreated and read in onResume, which always runs after it.
     */
    public TextView titleView;
    public ImageView iconView;
    public ImageView loadingView;
    public TextView messageView;
    public TextView resultView;
    /**
     * Start and retry are never visible together: onResume shows start on success and retry, with
     * close, on error.
     */
    public MaterialButton startButton;
    public MaterialButton retryButton;
    public ImageView closeButton;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_connect_4, container, false);
    }

    @Override
    public final void onResume() {
        // The super call must run before the early return below, or the Fragment lifecycle check
        // fails.
        super.onResume();

        // Until a device is chosen, nothing is updated and the views keep their layout defaults.
        if (((ActivityConnect) getActivity()).rokuDevice == null) {
            return;
        }

        // The animation restarts on every resume.
        Animation loading = AnimationUtils.loadAnimation(getActivity(), R.anim.connect_loading);
        loadingView.startAnimation(loading);
        titleView.setText(((ActivityConnect) getActivity()).rokuDevice.getName());
        iconView.setImageResource(((ActivityConnect) getActivity()).rokuDevice.getIcon());

        // connectSucceeded picks the result. True shows success and the start button; false shows the
        // error with the close and retry buttons.
        if (((ActivityConnect) getActivity()).connectSucceeded) {
            resultView.setText(R.string.tutorial_page_4_done_title);
            messageView.setText(R.string.tutorial_page_4_done_text);
            // Only the top drawable is set; the zeros leave left, right and bottom without a
            // drawable.
            resultView.setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.ic_connect_done_small, 0, 0
            );
            // The loading view's image is swapped for the large result icon matching the small one
            // above.
            loadingView.setImageResource(R.drawable.ic_connect_done);
            closeButton.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
        } else {
            resultView.setText(R.string.tutorial_page_4_error_title);
            messageView.setText(R.string.tutorial_page_4_error_text);
            resultView.setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.ic_connect_error_small, 0, 0
            );
            loadingView.setImageResource(R.drawable.ic_connect_error);
            closeButton.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These lookups must happen before onResume, which uses each field without a null check.
        titleView = view.findViewById(R.id.CONNECT_TITLE);
        closeButton = view.findViewById(R.id.CONNECT_CLOSE);
        iconView = view.findViewById(R.id.CONNECT_ICON);
        loadingView = view.findViewById(R.id.CONNECT_LOADING);

        resultView = view.findViewById(R.id.CONNECT_RESULT);
        messageView = view.findViewById(R.id.CONNECT_TEXT);

        startButton = view.findViewById(R.id.CONNECT_START);
        retryButton = view.findViewById(R.id.CONNECT_RETRY);

        // These ids match ConnectClickListener: 0 exit, 1 start, 2 retry.
        closeButton.setOnClickListener(new ConnectClickListener(ConnectResultFragment.this, 0));
        startButton.setOnClickListener(new ConnectClickListener(ConnectResultFragment.this, 1));
        retryButton.setOnClickListener(new ConnectClickListener(ConnectResultFragment.this, 2));
    }

}
