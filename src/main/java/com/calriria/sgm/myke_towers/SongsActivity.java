/*
 * Runs a playback screen over a list of Song objects that FavoriteAdapter shows. A tap on a row
 * sends an address built from MainActivity.base, the song url and MainActivity.songsExtension to
 * the service bound in onStart. Static fields carry state across the screen: intentMode is read by
 * the adapter's holders, and NumMusicSelected and isPlaying drive the next, previous and
 * play/pause buttons, which do nothing until a row has been tapped. A single BroadcastReceiver
 * handles phone state, connectivity and player status intents, and it updates the button icon, the
 * animated image and a no-connection snackbar.
 */
package com.calriria.sgm.myke_towers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list of songs through the bound abco service. The "toMore" extra picks the source: 1
 * uses MainActivity.listSearch, 2 loads rows from FavoriteDatabaseHelper, and any other value leaves the list empty so the
 * screen closes.
 */
public class SongsActivity extends AppCompatActivity {
    /**
     * This field is set only in onServiceConnected and is null until the first binding completes.
     * Because it is static, it keeps the service from an earlier instance of this activity.
     */
    static abco musicService;
    /**
     * This is static so FavoriteAdapter.MyViewHolder can read it. It is set in onCreate before the
     * adapter exists, so every holder sees the current mode.
     */
    static int intentMode;
    /**
     * This stays false until a row is tapped, and the play, next and previous buttons ignore taps
     * until then, which guarantees NumMusicSelected points at a chosen song.
     */
    boolean listViewClicked = false;
    /**
     * Index into listFavorite of the current song. onClick sets it, and pre and next move it.
     */
    static int NumMusicSelected;
    /**
     * This is the flag that playAndStop toggles on. Each play call sets it to true, but the
     * receiver changes only the button icon and leaves this flag as it is.
     */
    static boolean isPlaying;
    /**
     * A new list replaces this one on every onCreate. The adapter holds the same object, so
     * removals made through the adapter show up here.
     */
    static List<Song> listFavorite;
    static Animation animFadeIn;
    FavoriteAdapter favoriteAdapter;
    RecyclerView songsRecyclerView;
    ImageView btn_next, btn_pre, more_apps, playStopBtn, gifImageView;
    TextView tv_Title;
    /**
     * Holds the last "state" extra the receiver saw. Intents without that extra give 0.
     */
    int playerState;
    private BroadcastReceiver broadcastReceiver;
    private AudioManager audio;
    FavoriteDatabaseHelper favoriteDb;
    /**
     * This is true only after onServiceConnected, and onDestroy unbinds only in that case.
     */
    private boolean mBound = false;
    private Snackbar snackbar;
    private DrawableImageViewTarget imageViewTarget;
    private static final String TAG = "MainActivity";

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            abco.MusicBinder binder = (abco.MusicBinder) iBinder;
            musicService = binder.getService();
            mBound = true;



        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Ends the whole process as soon as the service connection is lost.
            System.exit(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abca);

        // A fresh list per creation means mode 2 reloads rows from the database, and any mode
        // other than 1 or 2 starts empty.
        listFavorite = new ArrayList<>();

        // When the extra is missing it defaults to 0, which falls into the empty-list case and
        // closes the screen.
        intentMode = getIntent().getIntExtra("toMore", 0);

        tv_Title = findViewById(R.id.tv_Title);
        btn_pre = findViewById(R.id.btn_pre);
        btn_next = findViewById(R.id.btn_next);
        more_apps = findViewById(R.id.moreapps);

        playStopBtn = findViewById(R.id.playStopBtn);

        songsRecyclerView = findViewById(R.id.songsRecyclerView);
        songsRecyclerView.setHasFixedSize(true);
        songsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (intentMode == 1) {
            // listFavorite now refers to the same list object as MainActivity.listSearch, so clearing it
            // on back empties that list too.
            listFavorite = MainActivity.listSearch;
        } else if (intentMode == 2) {
            // The database helper is created only in mode 2, and ic_moreOnClick uses it. In mode 1
            // the adapter hides and disables the icon that triggers that handler.
            favoriteDb = new FavoriteDatabaseHelper(this);
            getFavorite();
        }

        favoriteAdapter = new FavoriteAdapter(listFavorite, new RecyclerItemListeners.OnItemClickListener() {
            @Override
            public void imgViewOnClick(View view, int position) {
                Intent intent = new Intent(getApplicationContext(), WallpaperDetailActivity.class);
                intent.putExtra("from", "favorite");
                intent.putExtra("pic", position);
                startActivity(intent);
            }

            @Override
            public void onClick(View view, int position) {
                // Ignores a tap that arrives while the holder has no bound position, for example
                // during a removal animation.
                if (position != RecyclerView.NO_POSITION) {
                    isPlaying = true;
                    musicService.play(MainActivity.base + listFavorite.get(position).getUrl() + MainActivity.songsExtension);
                    NumMusicSelected = position;
                    tv_Title.setText(listFavorite.get(position).getName());
                    listViewClicked = true;
                }
            }

            @Override
            public void ic_moreOnClick(View view, int position) {
                toast(getString(R.string.removedfromfavorite));
                // The database row is deleted by url before the list removal, because after
                // removeItem the same position points at the next song.
                favoriteDb.unfavorite(listFavorite.get(position).getUrl());
                favoriteAdapter.removeItem(position);

                // When the last favorite is removed, playback stops and the screen closes.
                if (listFavorite.isEmpty()) {
                    musicService.stop();
                    toast(getResources().getString(R.string.favoriteempty));
                    finish();
                }
            }
        });

        songsRecyclerView.setAdapter(favoriteAdapter);

        // finish only requests closing, so the rest of onCreate still runs, including receiver
        // registration, and onDestroy later releases it.
        if (listFavorite.isEmpty()) {
            toast(getResources().getString(R.string.favoriteempty));
            finish();
        }

        playStopBtn.setOnClickListener(view -> {
            if (listViewClicked) {
                playAndStop();
            }
        });
        btn_next.setOnClickListener(view -> {
            if (listViewClicked) {
                next();
            }
        });
        btn_pre.setOnClickListener(view -> {
            if (listViewClicked) {
                pre();
            }
        });

        gifImageView = findViewById(R.id.gifImageView);
        // A single target is reused, so each Glide load replaces the drawable in gifImageView.
        imageViewTarget = new DrawableImageViewTarget(gifImageView);

        // The indefinite snackbar stays visible until the connection returns or the user taps
        // DISMISS.
        snackbar = Snackbar
                .make(findViewById(R.id.activity_songs), "No internet connection", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("DISMISS", view -> snackbar.dismiss());


        // The three checks below run one after another on every intent this receiver gets,
        // whatever its action. So the call state is read on connectivity and player status intents
        // too, and the state extra is read on the system broadcasts.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // detect phone's state
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    int callState = telephonyManager.getCallState();
                    // A stop is triggered only by ringing while the service reports playing.
                    // isPlaying is not reset here, so the next tap on playStopBtn pauses instead
                    // of resuming.
                    if (callState == TelephonyManager.CALL_STATE_RINGING && musicService.isPlaying()) { // ringing
                        musicService.stop();
                        playStopBtn.setImageResource(R.drawable.ic_play);
                    }
                }


                // detect Internet
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    // Detailed states other than CONNECTED and DISCONNECTED, such as CONNECTING,
                    // leave the button and the snackbar unchanged.
                    if (info != null && info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                        if (snackbar.isShown()) {
                            snackbar.dismiss();
                        }
                        playStopBtn.setEnabled(true);
                    } else if (info != null && info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
                        playStopBtn.setEnabled(false);
                        snackbar.show();
                    }
                }


                // PLAYING 3  - 6 BUFFERING
                playerState = intent.getIntExtra("state", 0);
                if (playerState == abco.STATE_BUFFERING) {

                    // While buffering, the pause icon already shows, but the animated image uses
                    // the not_playing drawable until playing starts.
                    Glide.with(getApplicationContext()).load(R.drawable.not_playing).into(imageViewTarget);
                    playStopBtn.setImageResource(R.drawable.ic_pause);
                } else if (playerState == abco.STATE_PLAYING) {

                    playStopBtn.setImageResource(R.drawable.ic_pause);
                    Glide.with(getApplicationContext()).load(R.drawable.playing).into(imageViewTarget);

                    // mute
                    // A muted music stream only produces a warning; playback continues.
                    if (audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                        Toast.makeText(getApplicationContext(), "Volume is muted", Toast.LENGTH_LONG).show();
                    }

                } else if (playerState == abco.STATE_PAUSED) {

                    playStopBtn.setImageResource(R.drawable.ic_play);
                    Glide.with(getApplicationContext()).load(R.drawable.not_playing).into(imageViewTarget);
                }


            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(broadcastReceiver, intentFilter);

        // This is assigned at the end of onCreate. onReceive runs on the main thread after
        // onCreate returns, so the playing branch always finds it set.
        audio = (AudioManager) getSystemService(AUDIO_SERVICE);


    }

    /**
     * Chooses resume or pause from the isPlaying flag, not from the service's own state. Either
     * way, the fade-in animation is reloaded and played on both the button and the animated image.
     */
    void playAndStop() {
        if (!isPlaying) {
            musicService.resume();
            playStopBtn.setImageResource(R.drawable.ic_pause);
            isPlaying = true;
        } else {
            musicService.pause();
            playStopBtn.setImageResource(R.drawable.ic_play);
            isPlaying = false;
        }

        animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        playStopBtn.startAnimation(animFadeIn);
        gifImageView.startAnimation(animFadeIn);

    }

    private void pre() {

        // Steps back with wraparound: from 0 with 4 songs it goes to 3, as it does from past the end
        // of a list that removals made shorter.
        NumMusicSelected--;
        if (NumMusicSelected < 0 || NumMusicSelected >= listFavorite.size()) {
            NumMusicSelected = listFavorite.size() - 1;
        }
        isPlaying = true;

        musicService.play(MainActivity.base + listFavorite.get(NumMusicSelected).getUrl() + MainActivity.songsExtension);
        tv_Title.setText(listFavorite.get(NumMusicSelected).getName());

    }

    private void next() {
        // Steps forward with wraparound: with 4 songs, 3 becomes 4 and then resets to 0, as does an
        // index past the end of a list that removals made shorter.
        NumMusicSelected++;

        if (NumMusicSelected >= listFavorite.size()) {
            NumMusicSelected = 0;
        }
        isPlaying = true;
        musicService.play(MainActivity.base + listFavorite.get(NumMusicSelected).getUrl() + MainActivity.songsExtension);
        tv_Title.setText(listFavorite.get(NumMusicSelected).getName());

    }

    @Override
    protected void onStart() {
        super.onStart();

        Intent intent = new Intent(getApplicationContext(), abco.class);
        // BIND_AUTO_CREATE starts the service if it is not running. musicService is set
        // asynchronously, when onServiceConnected is called.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // The same receiver also gets player status through LocalBroadcastManager, registered once
        // however often the activity starts, and released in onDestroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("com.example.exoplayer.PLAYER_STATUS"));

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skips the refresh before any service has connected. Only a playing service changes the
        // icon here, and a paused one leaves the layout's default.
        if (musicService != null) {
            if (musicService.isPlaying()) {
                playStopBtn.setImageResource(R.drawable.ic_pause);
                Glide.with(getApplicationContext()).load(R.drawable.playing).into(imageViewTarget);

            }
        }
    }

    @Override
    protected void onDestroy() {

        Log.i(TAG, "activity destroy called");

        if (mBound) {
            unbindService(serviceConnection);
            mBound = false;
        }

        // The receiver was registered with both the activity and LocalBroadcastManager, so both
        // registrations are released here.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }

        Log.i(TAG, "activity destroyed");

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has already begun finishing the activity.
        musicService.stop();
        // Because the list is shared, this also clears the list the adapter shows and, in mode 1,
        // MainActivity.listSearch.
        listFavorite.clear();
    }

    /**
     * Column 0 is skipped. Columns 1, 2 and 3 are read as name, picture and url, so this depends
     * on the column order of the cursor returned by FavoriteDatabaseHelper.getFavorite.
     */
    void getFavorite() {
        Cursor cursor = favoriteDb.getFavorite();
        // On an empty cursor, moveToNext returns false at once, which leaves the list empty so
        // onCreate closes the screen.
        while (cursor.moveToNext()) {
            Song favorite = new Song();
            favorite.setName(cursor.getString(1));
            favorite.setPicture(cursor.getString(2));
            favorite.setUrl(cursor.getString(3));
            listFavorite.add(favorite);
        }
        // The cursor is closed once all rows have been copied into Song objects.
        cursor.close();
    }

    /**
     * Uses the application context, so the toast still shows while the activity is finishing.
     */
    void toast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
