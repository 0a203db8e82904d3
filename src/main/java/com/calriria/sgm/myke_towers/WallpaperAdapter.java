/*
 * Feeds a paged list of picture names to a RecyclerView, loading each name as an image through
 * Picasso, with a trailing loading row available while the next page is fetched. The caller adds a
 * page with addItems and marks a pending page with addLoading, which appends a placeholder string
 * and sets isLoaderVisible. removeLoading must come before the next addItems, because it drops
 * whatever string is last. getItemViewType combines the flag with the last position to choose
 * ProgressHolder or ViewHolder. The list passed in is kept rather than copied, so every mutation
 * goes to the caller's list.
 */
package com.calriria.sgm.myke_towers;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;
    static String baseDrop = "https://dl.dropboxusercontent.com/s/";


    private List<String> listWallpapers;
    /**
     * This is true only between addLoading and removeLoading, and while it is true the last
     * position holds the placeholder.
     */
    private boolean isLoaderVisible = false;

    public WallpaperAdapter(List<String> listWallpapers) {
        this.listWallpapers = listWallpapers;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.abcv, parent, false));
            case VIEW_TYPE_LOADING:
                return new ProgressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.abco, parent, false));
            default:
                return null;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemViewType(int position) {
        // With 15 names plus the placeholder, the size is 16, so position 15 is the loading row
        // and positions 0 to 14 are normal.
        return isLoaderVisible && position == listWallpapers.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return listWallpapers == null ? 0 : listWallpapers.size();
    }

    public void addItems(List<String> wallpapers) {
        listWallpapers.addAll(wallpapers);
        // Rebinds every row rather than only the appended range.
        notifyDataSetChanged();
    }

    public void addLoading() {
        isLoaderVisible = true;
        // A new empty string marks the loading row. Its content is never loaded as an image
        // because that row uses ProgressHolder.
        listWallpapers.add(new String());
        notifyItemInserted(listWallpapers.size() - 1);
    }

    public void removeLoading() {
        isLoaderVisible = false;
        // Takes the last element, which is the placeholder only when nothing was added after
        // addLoading. On an empty list, List.get throws.
        int position = listWallpapers.size() - 1;
        String wallpaper = getItem(position);
        if (wallpaper != null) {
            listWallpapers.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Also empties the caller's list, since the same object is shared.
     */
    public void clear() {
        listWallpapers.clear();
        notifyDataSetChanged();
    }

    String getItem(int position) {
        return listWallpapers.get(position);
    }


    public class ViewHolder extends BaseViewHolder {

        ImageView item_wallpaper_imageview;

        ViewHolder(View itemView) {
            super(itemView);
            item_wallpaper_imageview = itemView.findViewById(R.id.item_wallpaper_imageview);

        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            final String item = listWallpapers.get(position);

            // Tries the disk cache only first, resized to 180 by 180, so a picture never
            // downloaded fails into the retry.
            Picasso.get().load(WallpaperDetailActivity.basePicture + item + WallpaperDetailActivity.extension)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .resize(180,180)
                    .into(item_wallpaper_imageview, new Callback() {
                        @Override
                        public void onSuccess() {
                            Log.v("Picasso", "fetch image success in first time.");
                        }

                        @Override
                        public void onError(Exception e) {
                            Log.v("Picasso", "Could not fetch image in first time...");
                            // The retry fetches from the network, skipping the disk cache read and
                            // the memory cache in both directions. The cadre drawable is shown if
                            // it fails too.
                            Picasso.get().load(WallpaperDetailActivity.basePicture + item + WallpaperDetailActivity.extension)
                                    .networkPolicy(NetworkPolicy.NO_CACHE)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                    .error(R.drawable.cadre)
                                    .resize(180,180)
                                    .into(item_wallpaper_imageview, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            Log.v("Picasso", "fetch image success in try again.");

                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            Log.v("Picasso", "Could not fetch image again...");
                                        }
                                    });
                        }
                    });

        }

        protected void clear(){

        }

    }

    /**
     * Shows only its inflated layout for the loading row and binds no data of its own.
     */
    public class ProgressHolder extends BaseViewHolder {

        ProgressHolder(View itemView) {
            super(itemView);
        }
        protected void clear() {
        }
    }

}
