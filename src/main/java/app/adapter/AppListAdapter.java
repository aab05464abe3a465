/*
 * Shows a device's apps as cards in a RecyclerView and loads each icon with Glide from the TV
 * address in preferences on port 8060. apps holds the full list and filteredApps holds the rows on
 * screen. After changing apps or filter, callers run applyFilter and then notify the adapter,
 * because applyFilter does not notify it. In edit mode, apps saved in one of four shortcut slots
 * for deviceId are dimmed. The other apps animate and pass long presses to onAppClick for
 * dragging.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.connectsdk.core.AppInfo;
import com.google.android.material.card.MaterialCardView;
import com.elvitec.android.rokutv.AppTv;
import com.elvitec.android.rokutv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter wyświetlający listę aplikacji
 */
public abstract class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppCardViewHolder> {

    /**
     * Called on a long press of a card in edit mode. The view is passed so the caller can drag the
     * card.
     */
    public abstract void onAppClick(View view, AppInfo appInfo);

    // Called when a card is tapped
    public abstract void onAppLongPress(AppInfo appInfo);

    public final Activity activity;
    public final boolean tablet;
    public boolean editMode;
    public final int iconRadius;
    /**
     * Full unfiltered list, kept by reference from the constructor; it may be null, and then
     * applyFilter leaves nothing to show.
     */
    public List apps;
    /**
     * Rows actually displayed. Positions in onBindViewHolder and getItemCount index this list and
     * never apps, and it stays empty until applyFilter first runs.
     */
    public final ArrayList filteredApps;
    public long deviceId;
    public String filter;
    public final Animation dragAnimation;

    public AppListAdapter(@NonNull FragmentActivity _activity, ArrayList _apps, long deviceId, boolean tablet) {
        activity = _activity;
        this.tablet = tablet;
        apps = _apps;
        this.deviceId = deviceId;
        filteredApps = new ArrayList();
        filter = "";
        dragAnimation = AnimationUtils.loadAnimation(_activity, R.anim.drag_icon);
        // Card corner radius: 12dp converted to pixels once, assuming the Application is AppTv.
        iconRadius = (int) ((AppTv) activity.getApplication()).getUtils().dpToPx(12f);
        editMode = false;
    }

    @Override
    public final AppCardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(tablet ? R.layout.list_app_item_tablet : R.layout.list_app_item, viewGroup, false);
        return new AppCardViewHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(@NonNull AppCardViewHolder holder, int pos) {
        // Bound from filteredApps, so pos refers to the filtered order. The icon URL below puts
        // ':8060' after the stored IP and uses the app id as the last path segment.
        final AppInfo appInfo = (AppInfo) filteredApps.get(pos);

        // The box's stored IP at bind time: the worker stores it once it has connected the box
        String imageUrl = String.format("http://%1$s/query/icon/%2$s", ((AppTv) activity.getApplication()).getPreferences().getCurrentTvIp() + ":8060", appInfo.getId());

        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(iconRadius));

        // Loading into holder.icon replaces any earlier request on that view, so a recycled card
        // doesn't show the previous app's icon.
        Glide.with(holder.itemView.getContext())
                .load(imageUrl)
                .apply(options)
                .into(holder.icon);

        // A tap goes to onAppLongPress in both modes; only the long-press handler changes with
        // editMode.
        holder.card.setOnClickListener(v -> {
            onAppLongPress(appInfo);
        });

        // Each branch sets alpha, the long-press listener and the animation, because a recycled
        // card would otherwise keep the state of the app it showed before. Shortcut slots 1 to 4
        // are read from preferences on every bind.
        if (editMode) {
            String top_1 = ((AppTv) activity.getApplication()).getPreferences().getShortcutBottom(deviceId, 1);
            String top_2 = ((AppTv) activity.getApplication()).getPreferences().getShortcutBottom(deviceId, 2);
            String top_3 = ((AppTv) activity.getApplication()).getPreferences().getShortcutBottom(deviceId, 3);
            String top_4 = ((AppTv) activity.getApplication()).getPreferences().getShortcutBottom(deviceId, 4);

            // Apps already in one of the four favorite slots are dimmed and cannot be dragged
            if (appInfo.getId().equals(top_1) || appInfo.getId().equals(top_2) || appInfo.getId().equals(top_3) || appInfo.getId().equals(top_4)) {
                holder.card.setAlpha(0.4f);
                holder.card.setOnLongClickListener(null);
                holder.card.clearAnimation();
            } else {
                holder.card.setAlpha(1f);
                holder.card.setOnLongClickListener(v -> {
                    onAppClick(v, appInfo);
                    return true;
                });
                holder.card.setAnimation(dragAnimation);
                dragAnimation.start();
            }
        } else {
            // Outside edit mode a long press launches the app (the tablet remote's app row and grid)
            holder.card.setAlpha(1f);
            // Returning true consumes the long press so it does not also register as a tap.
            holder.card.setOnLongClickListener(v -> {
                onAppLongPress(appInfo);
                return true;
            });
            holder.card.clearAnimation();
        }
    }

    @Override
    public final int getItemCount() {
        if (filteredApps == null) {
            return 0;
        } else {
            return filteredApps.size();
        }
    }

    /**
     * The filter is expected in lower case: names are lowercased but the filter is not, so 'net'
     * matches 'Netflix' while 'Net' matches nothing.
     */
    public final void applyFilter() {
        filteredApps.clear();

        if (apps == null) {
            return;
        }

        if (filter.length() == 0) {
            filteredApps.addAll(apps);
        } else {
            for (int i = 0; i < apps.size(); i++) {
                AppInfo appInfo = (AppInfo) apps.get(i);
                if (appInfo.getName().toLowerCase().contains(filter)) {
                    filteredApps.add(appInfo);
                }
            }
        }
    }

    public static class AppCardViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final MaterialCardView card;
        private final AppListAdapter adapter;

        public AppCardViewHolder(AppListAdapter appAdapter, View itemView) {
            super(itemView);
            this.adapter = appAdapter;
            icon = itemView.findViewById(R.id.APP_ICON);
            card = itemView.findViewById(R.id.APP_CARD);
        }
    }
}
