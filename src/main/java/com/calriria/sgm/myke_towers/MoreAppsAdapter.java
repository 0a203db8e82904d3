/*
 * Shows the maker's other apps from the shared static MainActivity.listMoreApps. Each bind and
 * each row count read that list directly, so the adapter keeps no copy and shows whatever the list
 * holds when asked. Each row loads its picture through Picasso.
 */
package com.calriria.sgm.myke_towers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

/**
 * The maker's other apps, MainActivity.listMoreApps, each as its picture and its name.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView pic;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            pic = itemView.findViewById(R.id.item_wallpaper_imageview);
            name = itemView.findViewById(R.id.item_title);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_apps, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MoreApp app = MainActivity.listMoreApps.get(position);
        holder.name.setText(app.getName());
        // The picture path is appended to WallpaperAdapter.baseDrop, and a failed load shows the
        // cadre drawable instead.
        Picasso.get().load(WallpaperAdapter.baseDrop + app.getPic()).error(R.drawable.cadre).into(holder.pic);
    }

    @Override
    public int getItemCount() {
        return MainActivity.listMoreApps.size();
    }
}
