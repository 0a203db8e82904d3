/*
 * Shows one picture from a list chosen by the launching intent and lets the user step through it,
 * set it as the system wallpaper or save it to the device's images. The from extra picks the
 * source list and the pic extra the start index; picassoLoad and setAsBackground both map an index
 * to a picture id through whichList and build the URL from basePicture, that id and extension. A
 * banner ad is set up in onCreate before any picture loads.
 */
package com.calriria.sgm.myke_towers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.io.IOException;

public class WallpaperDetailActivity extends AppCompatActivity {

    /**
     * id_pic is the current index, size the length of the chosen list, and whichList 0, 1 or 2 for
     * songs, wallpapers or favourites.
     */
    int id_pic, size, whichList;
    BannerView topBanner;
    MainActivity.UnityBannerListener bannerListener = new MainActivity.UnityBannerListener();
    
    static String extension = ".jpg";
    /**
     * A picture URL is this prefix, then the picture id, then extension.
     */
    static String basePicture = MainActivity.httpsPrefix + "wallpapercave" + MainActivity.dotCom;

    ImageView previous, setWallpaper, save, next, showPic;
    Intent intent;

    String idPicture;
    Target wallpaperTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abcr);

        LinearLayout layout = findViewById(R.id.paper);
    
        UnityAds.initialize(this, getString(R.string.abcuid), MainActivity.testMode);
        // Instantiate a Topbanner
        topBanner = new BannerView(this, getString(R.string.banner3), new UnityBannerSize(320, 50));
        // Set the listener for Topbanner Events
        topBanner.setListener(bannerListener);
        // Load Topbanner
        topBanner.load();
        // Add it to our layout
        layout.addView(topBanner);

        intent = getIntent();

        // The from extra must be present, since equals is called on it; a value matching none of
        // the three leaves size and whichList at 0.
        if(intent.getStringExtra("from").equals("songs")) {
            // size is read once here, so entries added to the list later fall outside the paging
            // range.
            size = SongAdapter.songList.size();
            whichList = 0;
        }
        else if(intent.getStringExtra("from").equals("wallpapers")){
            size = WallpaperListActivity.listWallpapers.size();
            whichList = 1;
        }
        else if(intent.getStringExtra("from").equals("favorite")){
            size = SongsActivity.listFavorite.size();
            whichList = 2;
        }

        // pic defaults to 0 when absent.
        id_pic = intent.getIntExtra("pic", 0);

        showPic = findViewById(R.id.showpic);

        setWallpaper = findViewById(R.id.setwallpaper);
        save = findViewById(R.id.save);
        previous = findViewById(R.id.previous);
        next = findViewById(R.id.next);

        // The first picture loads only after whichList is set, since picassoLoad depends on it.
        picassoLoad(id_pic);

        setWallpaper.setOnClickListener(v -> setAsBackground(id_pic));

        save.setOnClickListener(v -> checkPermission());

        next.setOnClickListener(v -> {
            // Paging wraps: with size 5, next from index 4 goes to 0.
            if(id_pic < size-1){
                id_pic++;
            }
            else {
                id_pic = 0;
            }
            picassoLoad(id_pic);
        });

        previous.setOnClickListener(v -> {
            if(id_pic > 0){
                id_pic--;
            }
            else {
                // With size 5, previous from index 0 goes to 4.
                id_pic = size-1;
            }
            picassoLoad(id_pic);
        });
    }

    public void setAsBackground(int id_wallpaper) {


        switch (whichList) {
            case 0:
                // Song and favourite entries hold the picture id in getPicture, while wallpaper
                // entries are the ids themselves.
                idPicture = SongAdapter.songList.get(id_wallpaper).getPicture();
                break;
            case 1:
                idPicture = WallpaperListActivity.listWallpapers.get(id_wallpaper);
                break;
            case 2:
                idPicture = SongsActivity.listFavorite.get(id_wallpaper).getPicture();
                break;
        }

        // Picasso holds a Target only weakly, so the field keeps it until the bitmap arrives.
        Picasso.get().load(basePicture + idPicture + extension)
                .into(wallpaperTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                        try {
                            // setBitmap replaces the system wallpaper with the downloaded image;
                            // an IOException is only printed.
                            wallpaperManager.setBitmap(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Log.d("TAG", "onBitmapLoaded: ");
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        Log.d("TAG", "FAILED");
                        Toast.makeText(getApplicationContext(), "PERMISSION DENIED", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        Log.d("TAG", "Prepare Load");

                    }
                });
        // This toast runs as soon as the request is queued, before onBitmapLoaded.
        Toast.makeText(getApplicationContext(), "Done", Toast.LENGTH_LONG).show();
    }

    public void checkPermission() {
        // Below API 23 storage access is granted at install, so the save goes ahead without
        // asking.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            saveFile();
        } else {
            // Request code 100 is the one onRequestPermissionsResult matches.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    100);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, counts as a denial.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//yeswrite permission
            saveFile();
        }
        else {
            Toast.makeText(getApplicationContext(), "PERMISSION DENIED", Toast.LENGTH_SHORT).show();
        }
    }

    public void saveFile() {
        // Saves whatever picture is on screen; before the image loads there is none, and nothing
        // is saved.
        if (showPic.getDrawable() instanceof BitmapDrawable) {
            // The bitmap goes to the shared image store under a fixed title and description.
            MediaStore.Images.Media.insertImage(getContentResolver(), ((BitmapDrawable) showPic.getDrawable()).getBitmap(), "title", "info");
            Toast.makeText(getApplicationContext(), "SAVED", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Loads into showPic with the same two steps the song rows use: cache only first, then a
     * network load that skips all caches and falls back to the error drawable.
     */
    void picassoLoad(int id_pic){
        switch (whichList) {
            case 0:
                idPicture = SongAdapter.songList.get(id_pic).getPicture();
                break;
            case 1:
                idPicture = WallpaperListActivity.listWallpapers.get(id_pic);
                break;
            case 2:
                idPicture = SongsActivity.listFavorite.get(id_pic).getPicture();
                break;
        }
        Picasso.get().load(basePicture + idPicture + extension).networkPolicy(NetworkPolicy.OFFLINE).into(showPic, new Callback() {
            @Override
            public void onSuccess() {
                Log.v("Picasso", "fetch image success in first time.");
            }

            @Override
            public void onError(Exception e) {
                Log.v("Picasso", "Could not fetch image in first time...");
                Picasso.get().load(basePicture + idPicture + extension).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(R.drawable.cadre)
                        .into(showPic, new Callback() {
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
}
