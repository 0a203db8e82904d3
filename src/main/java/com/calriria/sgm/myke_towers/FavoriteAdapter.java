/*
 * Shows songs as rows with a picture, a name and an unfavorite icon, and passes taps on each of
 * those three views to a single RecyclerItemListeners.OnItemClickListener along with the row's
 * adapter position. The adapter keeps the caller's list object itself rather than a copy, so
 * removeItem also changes the caller's list, and SongsActivity depends on that sharing. Each row
 * image is tried first from Picasso's disk cache only, and if that fails, from the network with
 * the memory cache bypassed.
 */
package com.calriria.sgm.myke_towers;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.MyViewHolder> {

    /**
     * Every holder shares this listener, and each click lambda calls it with the holder's position
     * at the moment of the tap.
     */
    RecyclerItemListeners.OnItemClickListener listener;
    List<Song> favorites;

    public static class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView ic_favorite;
        ImageView imgView;
        TextView txtView;

        public MyViewHolder(@NonNull View itemView, RecyclerItemListeners.OnItemClickListener listener) {
            super(itemView);
            ic_favorite = itemView.findViewById(R.id.ic_favorite);
            imgView = itemView.findViewById(R.id.item_wallpaper_imageview);
            txtView = itemView.findViewById(R.id.item_recycler);

            // intentMode is read once, when the holder is created. In mode 1 the rows come from
            // MainActivity.listSearch rather than FavoriteDatabaseHelper, so the unfavorite icon is hidden and disabled.
            if (SongsActivity.intentMode == 1){
                ic_favorite.setVisibility(View.INVISIBLE);
                ic_favorite.setEnabled(false);
            }
            // getAdapterPosition is read when the tap happens, not when the holder is created, so
            // a recycled holder reports its current row. While the holder has no bound position it
            // returns NO_POSITION.
            imgView.setOnClickListener(view -> listener.imgViewOnClick(view, getAdapterPosition()));
            ic_favorite.setOnClickListener(view -> listener.ic_moreOnClick(view, getAdapterPosition()));
            txtView.setOnClickListener(view -> listener.onClick(view,getAdapterPosition()));
        }
    }

    /**
     * The position must lie inside the list, or List.remove throws. notifyItemRemoved shifts only
     * the rows after it instead of rebinding every row.
     */
    public void removeItem(int position){
        favorites.remove(position);
        notifyItemRemoved(position);
    }

    public FavoriteAdapter(List<Song> favorites, RecyclerItemListeners.OnItemClickListener listener){
        this.listener = listener;
        this.favorites = favorites;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.abcu, parent, false);
        return new MyViewHolder(v,listener);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.txtView.setText(favorites.get(position).getName());
        String picture = favorites.get(position).getPicture();
        // On the first attempt, NetworkPolicy.OFFLINE reads only from the disk cache, so it fails
        // for any picture that was never downloaded.
        Picasso.get().load(WallpaperDetailActivity.basePicture + picture + WallpaperDetailActivity.extension)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(holder.imgView, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.v("Picasso", "fetch image success in first time.");
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.v("Picasso", "Could not fetch image in first time...");
                        // The retry goes through the network, skips the disk cache read, and
                        // neither reads nor stores the memory cache. If this attempt fails as
                        // well, the cadre drawable is shown.
                        Picasso.get().load(WallpaperDetailActivity.basePicture + picture + WallpaperDetailActivity.extension)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                .error(R.drawable.cadre)
                                .into(holder.imgView, new Callback() {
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

    @Override
    public int getItemCount() {
        // Reads the live shared list, so clearing or removing from it elsewhere changes this
        // count.
        return favorites.size();
    }
}
