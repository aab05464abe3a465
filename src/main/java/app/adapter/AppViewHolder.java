/*
 * Common base for the app list holders; it only passes the item view up to
 * RecyclerView.ViewHolder.
 */
package app.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AppViewHolder extends RecyclerView.ViewHolder {

    public AppViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
