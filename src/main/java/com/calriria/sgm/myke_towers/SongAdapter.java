/*
 * Binds songs to a RecyclerView, with an optional trailing loading row for paging. The song list
 * is static and each new adapter replaces it, and the detail screen reads that same list, so a
 * position here is a picture index there. addLoading appends a placeholder Song and sets a flag
 * that makes the last position a loading view; removeLoading clears the flag and drops that last
 * entry. Row, image and icon clicks go to the listener passed in.
 */
package com.calriria.sgm.myke_towers;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * WallpaperDetailActivity indexes this list with the clicked position; while the loader shows,
     * its placeholder is the last entry.
     */
    static List<Song> songList;
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;

    private boolean isLoaderVisible = false;

    RecyclerItemListeners.OnItemClickListener listener;

    public SongAdapter(List<Song> songList, RecyclerItemListeners.OnItemClickListener listener) {
        this.listener = listener;
        // Assigns the static field, so the latest adapter's list is the one every reader sees.
        this.songList = songList;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){
            case VIEW_TYPE_NORMAL:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_songs, parent, false), listener);
            case VIEW_TYPE_LOADING:
                return new ProgressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.abco, parent, false));
            default:
                // getItemViewType returns only the two types above, so this branch is not reached.
                return null;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.onBind(position);
    }


    @Override
    public int getItemViewType(int position) {
        // With the loader on and 11 entries, position 10 is the loading row and 0 to 9 are songs;
        // with it off every position is a song.
        return isLoaderVisible ? ((position == songList.size()-1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL) : VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return songList == null ? 0 : songList.size();
    }

    public void addItems(List<Song> postItems){ // il mets a jour le rv et les data de postitems
        songList.addAll(postItems);
        notifyDataSetChanged();
    }

    public void addLoading() {
        isLoaderVisible = true;
        songList.add(new Song());
        // The placeholder is an empty Song so that the list size counts the loading row.
        notifyItemInserted(songList.size() - 1);
    }

    public void removeLoading() {
        isLoaderVisible = false;

        // Assumes the list is not empty and that the loading row is its last entry.
        int position = songList.size() - 1;
        Song item = getItem(position);
        if (item != null) {
            songList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        songList.clear();
        notifyDataSetChanged();
    }

    Song getItem(int position) {
        return songList.get(position);
    }

    public class ViewHolder extends BaseViewHolder {
        LinearLayout ll;
        ImageView item_wallpaper;
        TextView title_textview;
        ImageView ic_more;

        public ViewHolder(View convertView, RecyclerItemListeners.OnItemClickListener listener) {
            super(convertView);
            this.ll = convertView.findViewById(R.id.ll);
            this.title_textview = convertView.findViewById(R.id.item_title);
            this.ic_more = convertView.findViewById(R.id.ic_more);
            this.item_wallpaper = convertView.findViewById(R.id.item_wallpaper_imageview);

            ll.setOnClickListener(v -> {
                // getAdapterPosition is read at click time, so the position stays correct after
                // rows above are inserted or removed.
                listener.onClick(v, getAdapterPosition());
            });
            item_wallpaper.setOnClickListener(v -> {
                listener.imgViewOnClick(v, getAdapterPosition());
            });
            ic_more.setOnClickListener(v -> listener.ic_moreOnClick(v, getAdapterPosition()));
        }

        @Override
        public void onBind(int position) {    //Picasso, nom + image
            super.onBind(position);
            Song song = songList.get(position);

            title_textview.setText(song.getName());

            // The first attempt reads only from cache; on a miss the error callback fetches from
            // the network.
            Picasso.get().load(WallpaperDetailActivity.basePicture + song.getPicture() + WallpaperDetailActivity.extension).networkPolicy(NetworkPolicy.OFFLINE).into(item_wallpaper, new Callback() {
                @Override
                public void onSuccess() {
                    Log.v("Picasso", "fetch image success in first time.");
                }
            
                @Override
                public void onError(Exception e) {
                    Log.v("Picasso", "Could not fetch image in first time...");
                    // The retry skips every cache, keeps nothing in memory, and shows the fallback
                    // drawable if it also fails.
                    Picasso.get().load(WallpaperDetailActivity.basePicture + song.getPicture() + WallpaperDetailActivity.extension).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(R.drawable.cadre)
                            .into(item_wallpaper, new Callback() {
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
        protected void clear() {

        }
    }

    public class ProgressHolder extends BaseViewHolder {
        ProgressHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void clear() {
        }
    }


}
