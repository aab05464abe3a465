package views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.connectsdk.core.AppInfo;
import com.elvitec.android.rokutv.R;
import com.elvitec.android.rokutv.util.TvPreferences;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The items of the home-screen
 * widget's app grid (GridWidgetService). It lists the current box's cached apps, each a
 * widget_grid_item with the app's icon from the box and its name. A tap fills in "p_id" on the
 * grid's template intent ("cmd" = "cmd_app" to WidgetReceiver), which launches the app.
 */
public final class WidgetGridFactory implements RemoteViewsService.RemoteViewsFactory {
    public final Context context;
    public final Intent intent;
    public ArrayList<AppInfo> apps = new ArrayList<>();
    public String ip;

    public WidgetGridFactory(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void onCreate() {
    }

    // Runs on a binder thread, so reading the preferences here is fine
    @Override
    public void onDataSetChanged() {
        TvPreferences preferences = new TvPreferences(this.context);
        this.apps = preferences.getCachedApps(preferences.getCurrentTvId());
        this.ip = preferences.getCurrentTvIp();
    }

    @Override
    public void onDestroy() {
        this.apps.clear();
    }

    @Override
    public int getCount() {
        return this.apps.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        AppInfo app = this.apps.get(position);
        RemoteViews views = new RemoteViews(this.context.getPackageName(), R.layout.widget_grid_item);
        views.setTextViewText(R.id.WIDGET_GRID_ITEM_TITLE, app.getName());
        Bitmap icon = loadIcon(app.getId());
        if (icon != null) {
            views.setImageViewBitmap(R.id.WIDGET_GRID_ITEM_ICON, icon);
        }
        Intent fillIn = new Intent().putExtra("p_id", app.getId());
        views.setOnClickFillInIntent(R.id.WIDGET_GRID_ITEM_ICON, fillIn);
        views.setOnClickFillInIntent(R.id.WIDGET_GRID_ITEM_TITLE, fillIn);
        return views;
    }

    // GET /query/icon/<id> from the box; null when it does not answer
    public Bitmap loadIcon(String appId) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + this.ip + ":8060/query/icon/" + appId).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
