/*
 * Main screen of a streaming music player whose song list, social links and ad switch come from a
 * JSON feed loaded page by page with Volley. Pages are parsed into SongAdapter's shared static
 * song list, and an EndlessScrollListener asks for the next page near the end of the list.
 * Playback is handed to the bound abco service, and one receiver mirrors its broadcast player
 * state into the play button and animated image. The same receiver also watches connectivity to
 * reload songs or hide the screen. Static fields such as musicService, listSearch and
 * NumMusicSelected are shared with other screens and survive between instances.
 */
package com.calriria.sgm.myke_towers;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * A song's stream address is base, then the song's stored url fragment, then songsExtension,
     * so each Song keeps only the part between the fixed host path and ".mp3".
     */
    static String
            httpsPrefix = "https://",
            songsExtension = ".mp3",
            base = httpsPrefix + "en.muzmo.org/get/",
            dotCom = ".com"
            ;
    /**
     * Static and null until onServiceConnected runs after bindService in onStart, so every play,
     * pause or stop call here depends on the binding having finished.
     */
    static abco musicService;
    BannerView topBanner;
    static UnityBannerListener bannerListener = new UnityBannerListener();
    static boolean testMode = false;
    /**
     * Index into SongAdapter.songList of the song last sent to the service; pre and next step it
     * and wrap it around the list.
     */
    static int NumMusicSelected;
    /**
     * Filled by getMore and read by the recyclerViewPager adapter, which is told to redraw after
     * each fill.
     */
    static List<MoreApp> listMoreApps;
   /**
    * Static so that SongsActivity can read the results after search starts it.
    */
   static List<Song> listSearch;
    static Animation animFadein;
    /**
     * Set by the connectivity branch of the receiver: true on a connected state, false on a
     * disconnected one.
     */
    boolean  CONNECTED;
    SwipeRefreshLayout swipeRefresh;
    ImageView btn_next,btn_pre,more_apps;
    /**
     * unity holds the feed's ad switch, isPlaying is this screen's copy of the play state that
     * playAndStop toggles, and listViewClicked keeps the three transport buttons inactive until a
     * song has been picked from the list once.
     */
    boolean unity,isPlaying,listViewClicked=false;
    NavigationView navigationView;
    ArrayList<Song> items;
    RelativeLayout main;
    RecyclerView recyclerView1,recyclerViewPager;
    private AudioManager audio;
    private BroadcastReceiver broadcastReceiver;
    LinearLayoutManager HorizontalLayoutPager,linearLayoutManager1;
    SongAdapter songAdapter;
    FavoriteDatabaseHelper favoriteDb;
    String fbid,ig;
    ImageView playStopBtn,gifImageView;
    /**
     * Last "state" extra taken from a broadcast; intents that carry no such extra give 0.
     */
    int playerState;
    TextView tv_Title;
    AlertDialog dialogConnection,dialogSuspended;
    private boolean mBound = false;
    RequestQueue requestQueue;

    void DisplayInterstitialAd() {
        if (UnityAds.isReady(getString(R.string.abcuinte))) {
            UnityAds.show(this, getString(R.string.abcuinte));
        }
    }

    DrawableImageViewTarget imageViewTarget;
  /**
   * On connect the binder yields the running abco instance, stored in the static musicService, and
   * mBound records that onDestroy must unbind.
   */
  private  ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            abco.MusicBinder binder = (abco.MusicBinder) iBinder;
            //get service
            musicService = binder.getService();
            mBound = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            System.exit(0);
        }
    };
    private Snackbar snackbar;
    /**
     * Paging flags read by the scroll listener: isLoading blocks a second page request while one
     * is in flight, and isLastPage stops paging once the feed has no more titles.
     */
    private boolean isLastPage = false;
    private boolean isLoading = false;
    DrawerLayout drawerLayout;
    ProgressBar progressbar;
    ActionBarDrawerToggle toggle;
    /**
     * Page counter that loadMoreItems raises, a failed request lowers again, and onRefresh resets.
     */
    private int currentPage = EndlessScrollListener.PAGE_START;
    /**
     * Absolute position in the feed's JSON arrays of the next song to parse; it keeps growing
     * across pages and only onRefresh puts it back to 0.
     */
    int itemCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abce);
        main = findViewById(R.id.main);

        listSearch = new ArrayList<>();
        listMoreApps = new ArrayList<>();
        recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerViewPager = findViewById(R.id.recyclerViewPager);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        HorizontalLayoutPager = new LinearLayoutManager(MainActivity.this, RecyclerView.HORIZONTAL, false);
        recyclerViewPager.setLayoutManager(HorizontalLayoutPager);
        linearLayoutManager1 = new LinearLayoutManager(this);
        recyclerView1.setLayoutManager(linearLayoutManager1);
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.navigation_view);
        progressbar = findViewById(R.id.progressbar);
        tv_Title = findViewById(R.id.tv_Title);
        btn_pre = findViewById(R.id.btn_pre);
        btn_next = findViewById(R.id.btn_next);
        more_apps=findViewById(R.id.moreapps);
        playStopBtn = findViewById(R.id.playStopBtn);
        // All three buttons do nothing until listViewClicked is set, so NumMusicSelected always
        // points at a song chosen by the user before pre or next move it.
        playStopBtn.setOnClickListener(view -> {
            if (listViewClicked)
                playAndStop();
        });
        btn_next.setOnClickListener(view -> {
            if (listViewClicked)
                next();
        });
        btn_pre.setOnClickListener(view -> {
            if (listViewClicked)
                pre();
        });
        gifImageView = findViewById(R.id.gifImageView);
        // One Glide target is reused, so each new load on gifImageView replaces the animation
        // loaded before it.
        imageViewTarget = new DrawableImageViewTarget(gifImageView);
        navigationView.setNavigationItemSelectedListener(this);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawerOpen, R.string.drawerClose);
        drawerLayout.addDrawerListener(toggle);
        toggle.setDrawerIndicatorEnabled(true);
        toggle.syncState();
         // One receiver serves two sources: system connectivity changes, registered below, and the
         // player status channel, registered in onStart. Every intent that reaches it also goes
         // through the state checks after the connectivity branch.
         broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                // A connected network reloads the feed and hides the offline snackbar. A
                // disconnected one hides the screen behind the snackbar and builds the suspended
                // dialog.
                if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    NetworkInfo nwInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (nwInfo != null && nwInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                        getSongs();
                        if (snackbar.isShown()) {
                            snackbar.dismiss();
                            main.setVisibility(View.VISIBLE);
                        }
                        CONNECTED = true;
                    } else if (nwInfo != null && nwInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
                        snackbar.show();
                        main.setVisibility(View.INVISIBLE);
                        CONNECTED = false;
                        suspendApp();

                    }
                }
                playerState = intent.getIntExtra("state", 0);
                // Buffering and playing both show the pause icon so that a tap on the button stops
                // the stream. Only buffering and paused show the idle animation.
                if (playerState == abco.STATE_BUFFERING) {
                    Glide.with(getApplicationContext()).load(R.drawable.not_playing).into(imageViewTarget);
                    playStopBtn.setImageResource(R.drawable.ic_pause);
                } else if (playerState == abco.STATE_PLAYING) {
                    playStopBtn.setImageResource(R.drawable.ic_pause);
                    Glide.with(getApplicationContext()).load(R.drawable.playing).into(imageViewTarget);
                    // A stream that plays at zero music volume would sound broken, so the user is
                    // told the volume is muted.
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
        // Registered once per onCreate and unregistered in onDestroy. The snackbar and audio
        // manager it uses are created on the next lines.
        registerReceiver(broadcastReceiver, intentFilter);
        audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        snackbar = Snackbar.make(main, R.string.you_are_not_connected, Snackbar.LENGTH_INDEFINITE);
        favoriteDb = new FavoriteDatabaseHelper(this);
        requestQueue = Volley.newRequestQueue(this);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView1.setHasFixedSize(true);
        // The adapters must exist before the scroll listener below can add pages to songAdapter.
        setupRecyclerView();
        recyclerView1.addOnScrollListener(new EndlessScrollListener(linearLayoutManager1) {
            @Override
            protected void loadMoreItems() {
                isLoading  = true;
                ++currentPage;
                getSongs();
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });



    }

    /**
     * Starts the ad SDK, adds a 320 by 50 banner to the main layout and schedules one
     * interstitial. Every ad callback is left empty.
     */
    void startAds() {
        UnityAds.initialize(this, getString(R.string.abcuid), testMode);

        topBanner = new BannerView(this, getString(R.string.banner1),new UnityBannerSize(320, 50));
        topBanner.setListener(bannerListener);
        topBanner.load();
        main.addView(topBanner);


        UnityAds.setListener(new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {

            }

            @Override
            public void onUnityAdsStart(String s) {

            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

            }
        });


        // If the SDK is already up, the interstitial is loaded at once and shown 10 seconds later.
        // Otherwise loading waits 10 seconds and showing waits 10 more, 20 seconds in all.
        // DisplayInterstitialAd shows nothing if the ad is not ready by then.
        if (UnityAds.isInitialized()) {
            UnityAds.load(getString(R.string.abcuinte));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DisplayInterstitialAd();
                }
            }, 10000);
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UnityAds.load(getString(R.string.abcuinte));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DisplayInterstitialAd();
                        }
                    }, 10000);
                }
            }, 10000);
        }


    }

    /**
     * Toggles on this screen's isPlaying flag rather than asking the service, so the icon and the
     * service stay in step only while every play and pause goes through this class.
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
        // The fade-in is reloaded on each tap and stored in the static field, then run on both the
        // button and the animated image.
        animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_in);
        playStopBtn.startAnimation(animFadein);
        gifImageView.startAnimation(animFadein);
    }


    private void pre() {
        NumMusicSelected--;
        // Stepping back from the first song, or from past the end of a list that a refresh made
        // shorter, goes to the last one in SongAdapter.songList.
        if (NumMusicSelected < 0 || NumMusicSelected >= SongAdapter.songList.size()) {
            NumMusicSelected = SongAdapter.songList.size() - 1;
        }
        // Set so that the next tap on the play button pauses the newly started song.
        isPlaying=true;
        musicService.play(base + SongAdapter.songList.get(NumMusicSelected).getUrl() + songsExtension);
        tv_Title.setText(SongAdapter.songList.get(NumMusicSelected).getName());
    }

    private void next() {
        NumMusicSelected++;
        // Stepping forward from the last song, or past the end of a shorter list, wraps around to
        // index 0.
        if (NumMusicSelected >= SongAdapter.songList.size()) {
            NumMusicSelected = 0;
        }
        // Same as in pre: the song starts at once, so the play button's next tap must pause.
        isPlaying=true;
        musicService.play(base + SongAdapter.songList.get(NumMusicSelected).getUrl() + songsExtension);
        tv_Title.setText(SongAdapter.songList.get(NumMusicSelected).getName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates abco if it is not running. The connection callback then fills
        // musicService.
        Intent intent = new Intent(getApplicationContext(), abco.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // The same receiver also listens on the local broadcast channel. Player status updates
        // arrive there with the "state" extra. It is registered once however often the activity
        // starts, and released in onDestroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.example.exoplayer.PLAYER_STATUS"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // musicService is static and may still hold a service from an earlier binding, so the icon
        // is brought back to playing when the service already plays.
        if (musicService!= null) {
            if (musicService.isPlaying()) {
                playStopBtn.setImageResource(R.drawable.ic_pause);
                Glide.with(getApplicationContext()).load(R.drawable.playing).into(imageViewTarget);
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.i("MainActivity", "activity destroy called");
        // Unbinding is done only after a successful connection, and mBound is cleared so that a
        // later call does not unbind twice.
        if (mBound) {
            unbindService(serviceConnection);
            mBound = false;
        }
        // The receiver was registered twice, once with the context and once with the local
        // manager, so it is removed from both.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
        // Stopping the queue keeps pending feed callbacks from touching this activity's views
        // after it is gone.
        requestQueue.stop();
        Log.i("MainActivity", "activity destroyed");
        super.onDestroy();
    }

    /**
     * Requests the song feed and, if the feed allows it, appends the next page of songs. If the
     * server's upgrade number is above this install's version code, an upgrade dialog is shown
     * instead. A false "show" flag suspends the app.
     */
    private void getSongs() {
        JsonObjectRequest request = new JsonObjectRequest(httpsPrefix + getString(R.string.abcb) + getPathPlusExt()+ getString(R.string.abcj), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Any missing key throws JSONException, which the catch below only logs, so a
                    // malformed feed leaves the list as it was.
                    if (response.getBoolean("show")) {
                        if (response.getInt("upgrade") > getVersionCode()) {
                            upgradeApp();
                        } else {
                            unity = response.getBoolean("unity");
                            ig = response.getString("ig");
                            fbid = response.getString("fbid");
                            JSONArray jsonArrayTitles = response.getJSONArray("titles");
                            JSONArray jsonArrayUrl = response.getJSONArray("links");
                            JSONArray jsonArrayWallpapers = response.getJSONArray("wallpapers");
                            items = new ArrayList<>();
                            // The page is built in a task posted to the main handler, so the
                            // screen is made visible and the progress bar hidden before the songs
                            // are added.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // loads the next page of 15 songs
                                    for (int i = 0; i < EndlessScrollListener.PAGE_SIZE; i++) {
                                        Song item = new Song();
                                        try {
                                            // Titles, links and wallpapers are read at the same
                                            // absolute index. An index past the end of the titles
                                            // or links throws, that song is logged and skipped,
                                            // and itemCount still advances, so a short last page
                                            // simply has fewer rows.
                                            item.setName(jsonArrayTitles.getString(itemCount));
                                            item.setUrl(jsonArrayUrl.getString(itemCount));
                                            // Wallpapers are reused in turn: with 4 wallpapers,
                                            // the song at itemCount 6 gets wallpaper 6 % 4 = 2.
                                            item.setPicture(jsonArrayWallpapers.getString(itemCount % jsonArrayWallpapers.length()));
                                            items.add(item);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        itemCount++;
                                    }
                                    // The first page has no loading row above it. Each later page
                                    // replaces the loading row added after the page before it.
                                    if (currentPage != EndlessScrollListener.PAGE_START)
                                        songAdapter.removeLoading();
                                    songAdapter.addItems(items);
                                    swipeRefresh.setRefreshing(false);
                                    // With integer division, 40 titles and a page size of 15 give
                                    // a bound of 40 / 15 + 1 = 3, so a loading row is added after
                                    // each page below 3. The page that reaches the bound marks the
                                    // list as complete.
                                    if (currentPage < (jsonArrayTitles.length() / EndlessScrollListener.PAGE_SIZE) + 1) {
                                        songAdapter.addLoading();
                                    } else {
                                        isLastPage = true;
                                    }
                                    isLoading = false;
                                }

                            }, 1);
                            main.setVisibility(View.VISIBLE);
                            progressbar.setVisibility(View.INVISIBLE);
                        }
                    }
                    else{
                        // suspendApp builds dialogSuspended, and it is shown here, while the list
                        // stays empty.
                        suspendApp();
                        dialogSuspended.show();
                    }
                } catch (JSONException | PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed page is asked for again at the next scroll to the end.
                swipeRefresh.setRefreshing(false);
                // The page number is stepped back only when a scroll load failed, not after a
                // refresh or a connectivity reload, so the same page is asked for again.
                if (isLoading)
                    --currentPage;
                isLoading = false;
            }
        });
        // Caching is turned off and the cache is cleared on every call, so each call reaches the
        // server for fresh data. One queue serves every call.
        request.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(request);
        // The ads start once, with the first request after a response allowed them.
        if(unity && topBanner == null)
            startAds();
        // The other-apps list is reloaded with every song request, including every page load.
        getMore();
    }


    /**
     * Loads the "names" and "pics" arrays of other apps into the static listMoreApps and redraws
     * the horizontal pager. A failed request changes nothing.
     */
    private void getMore() {
        // Same address pattern as getSongs, but its path from getPathPlusCom ends in the first
        // package segment instead of the last.
        JsonObjectRequest request = new JsonObjectRequest(httpsPrefix + getString(R.string.abcb) + getPathPlusCom()+ getString(R.string.abcj), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("show")) {
                        JSONArray jsonArrayPics = response.getJSONArray("pics");
                        JSONArray jsonArrayNames = response.getJSONArray("names");
                        listMoreApps.clear();
                        // Walks backward from the last entry and takes at most 15, newest first.
                        // With 20 names it reads indices 19 down to 5. Names and pictures are
                        // paired by index.
                        for (int i = jsonArrayNames.length() - 1; i > jsonArrayNames.length() - 16; i--) {
                            MoreApp item = new MoreApp();
                            item.setName(jsonArrayNames.getString(i));
                            item.setPic(jsonArrayPics.getString(i));
                            listMoreApps.add(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is redrawn even when "show" is false or parsing failed, so it shows
                // whatever listMoreApps holds at that point.
                recyclerViewPager.getAdapter().notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        request.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    private void setupRecyclerView() {
        MoreAppsPagerAdapter pagerAdapter = new MoreAppsPagerAdapter();
        recyclerViewPager.setAdapter(pagerAdapter);
        // The adapter starts empty. Its click callbacks read the static SongAdapter.songList by
        // position, which getSongs fills page by page.
        songAdapter = new SongAdapter(new ArrayList<>(), new RecyclerItemListeners.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {

                // Taps on positions 0, 4, 8 and so on also load an interstitial and try to show
                // it. Playback starts whether or not an ad is shown.
                if (position % 4 == 0) {
                    UnityAds.load(getString(R.string.abcuinte));
                    DisplayInterstitialAd();
                }
                isPlaying = true;
                // A tap starts the song at once, marks it as current for pre and next, and turns
                // on the transport buttons.
                musicService.play(base + SongAdapter.songList.get(position).getUrl() + songsExtension);
                NumMusicSelected = position;
                tv_Title.setText(SongAdapter.songList.get(position).getName());
                listViewClicked = true;
            }


            @Override
            public void imgViewOnClick(View view, int position) {
                Intent intent = new Intent(getApplicationContext(), WallpaperDetailActivity.class);
                intent.putExtra("from", "songs");
                // Only the list position is passed, and WallpaperDetailActivity is given "songs"
                // as its source so that it can look the picture up itself.
                intent.putExtra("pic",position);
                startActivity(intent);
            }

            @Override
            public void ic_moreOnClick(View view, int position) {
                ic_more_clicked(position);
            }
        });
        recyclerView1.setAdapter(songAdapter);
    }

    void toast(String toast) {
        Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // The drawer closes before any action, and every item, known or not, is reported as
        // handled by returning true.
        drawerLayout.closeDrawer(GravityCompat.START);
        Intent sendIntent;
        switch (menuItem.getItemId()) {

            case R.id.wallpapers:
                startActivity(new Intent(getApplicationContext(), WallpaperListActivity.class));
                break;
            case R.id.privacy:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getResources().getString(R.string.privacyUrl)));
                startActivity(intent);
                break;
            case R.id.contact_us:
                startActivity(Intent.createChooser(new Intent("android.intent.action.SENDTO", Uri.parse("mailto:" + getString(R.string.mymail))),
                        "Customized Android Application .."));
                break;
            case R.id.more_apps:
                startActivity(new Intent(getApplicationContext(), abcy.class));
                break;
            case R.id.rate_app:
                rate();
                break;
            case R.id.join_fb:
                final Intent intent5 = new Intent(Intent.ACTION_VIEW);
                // The group link opens in the installed app when isAppInstalled finds its package,
                // and otherwise in the browser.
                if (isAppInstalled())
                    intent5.setData(Uri.parse("fb://group/" + fbid));
                else
                    intent5.setData(Uri.parse("https://www.facebook.com/groups/" + fbid));
                startActivity(intent5);
                break;
            case R.id.search:
                search_dialog();
                break;
            case R.id.favorite_songs:
                Intent intent1 = new Intent(getApplicationContext(), SongsActivity.class);
                intent1.putExtra("toMore", 2);
                startActivity(intent1);
                break;
            case R.id.follow_ig:
                // The first intent is pinned to the app package. If no activity there can take it,
                // the same profile opens as a plain web link.
                Uri uri = Uri.parse("http://instagram.com/_u/" + ig);
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                likeIng.setPackage("com.instagram.android");
                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/" + ig)));
                }
                break;
            case R.id.share_app:
                sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Enjoy my app at: https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Compared with the feed's "upgrade" number. It throws if the package cannot be found, and
     * getSongs catches that.
     */
    public int getVersionCode() throws PackageManager.NameNotFoundException {
        return getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
    }

    /**
     * Builds a dialog that cannot be cancelled, listing other apps in a 3-column grid, and stores
     * it in dialogSuspended without showing it. getSongs shows it right after this call.
     */
    void suspendApp() {
        View view = getLayoutInflater().inflate(R.layout.abcx, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaDialog);
        builder.setView(view);
        builder.setCancelable(false);
        dialogSuspended = builder.create();
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new MoreAppsAdapter());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Any cell, whatever its position, opens abcy and finishes this activity, so once
        // suspended the user can only leave.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getApplicationContext(), abcy.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        dialogSuspended.dismiss();
    }

    /**
     * Stores a non-cancellable dialog in dialogConnection without showing it. Its close icon
     * finishes the activity.
     */
    void noConnection() {
        View view = getLayoutInflater().inflate(R.layout.abcs, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);
        dialogConnection = builder.create();
        ImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(view1 -> finish());
    }

    /**
     * Unlike suspendApp, this dialog is shown at once. Its upgrade link opens the store page
     * through rate() and closes the dialog, but any app cell still leaves this screen.
     */
    void upgradeApp() {
        View view = getLayoutInflater().inflate(R.layout.abcxw, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaDialog);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialogUpgrade = builder.create();
        TextView to_upgrade = view.findViewById(R.id.to_upgrade);
        to_upgrade.setOnClickListener(view2 -> {
            rate();
            dialogUpgrade.dismiss();
        });
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new MoreAppsAdapter());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getApplicationContext(), abcy.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        dialogUpgrade.show();
    }

    void rate() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The store address is built from this app's own package name, so it follows whatever
        // package the build uses.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
        startActivity(intent);
    }

    void search_dialog() {
        View view = getLayoutInflater().inflate(R.layout.abcd, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaDialog);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialogSearch = builder.create();
        final EditText searchText = view.findViewById(R.id.edit_text);
        Button btn_search = view.findViewById(R.id.btn_search);
        dialogSearch.show();
        // The query is read only when the button is tapped, and the dialog closes after the search
        // starts.
        btn_search.setOnClickListener(view12 -> {
            search(searchText.getText().toString());
            dialogSearch.dismiss();
        });
    }


    /**
     * Matches are case-insensitive substrings of song names, taken only from the songs loaded so
     * far, not from the whole feed. Each match is copied into a new Song.
     */
    void search(String toSearch) {
        Log.d("itemCount",""+SongAdapter.songList.size());
        listSearch.clear();
        for (int i = 0; i < SongAdapter.songList.size(); i++) {
            Song item = SongAdapter.songList.get(i);
            if (item.getName().toLowerCase().contains(toSearch.toLowerCase())) {
                // Matches are added to the static listSearch, and SongsActivity reads it when opened with
                // toMore 1.
                listSearch.add(new Song(item.getName(), item.getPicture(), item.getUrl()));
            }
        }
        // Nothing is opened for zero matches. Any match opens SongsActivity in its search mode.
        if (listSearch.isEmpty()) {
            toast(getString(R.string.nothingfound));
        }
        else {
            Intent intent1 = new Intent(getApplicationContext(), SongsActivity.class);
            intent1.putExtra("toMore", 1);
            startActivity(intent1);
        }
    }

    public boolean isAppInstalled() {
        try {
            getApplicationContext().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Options dialog for one song: full-screen picture, play, or add to favorites. Each action
     * closes the dialog.
     */
    void ic_more_clicked(int clickedPos) {


        View view = getLayoutInflater().inflate(R.layout.abcq, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaDialog);
        builder.setView(view);
        builder.setCancelable(true);
        TextView add_favorite = view.findViewById(R.id.add_favorite),
                show_fullscreen = view.findViewById(R.id.show),
                play_song=view.findViewById(R.id.play);

        final AlertDialog dialogOptions = builder.create();
        dialogOptions.show();
        // The song is fetched when the dialog opens and is the one stored as a favorite, while the
        // duplicate check looks at the list again when tapped.
        Song song = SongAdapter.songList.get(clickedPos);
        // The dialog is sized after show(), since the window has no layout before then. The width
        // of 600 is in pixels.
        dialogOptions.getWindow().setLayout(600, LinearLayout.LayoutParams.WRAP_CONTENT);
        show_fullscreen.setOnClickListener(view13 -> {
            Intent intent = new Intent(getApplicationContext(), WallpaperDetailActivity.class);
            intent.putExtra("from", "songs");
            intent.putExtra("pic",clickedPos);
            startActivity(intent);
            dialogOptions.dismiss();
        });
        play_song.setOnClickListener(view12 -> {
            isPlaying = true;
            musicService.play(base + SongAdapter.songList.get(clickedPos).getUrl() + songsExtension);
            NumMusicSelected = clickedPos;
            tv_Title.setText(SongAdapter.songList.get(clickedPos).getName());
            listViewClicked = true;
            dialogOptions.dismiss();
        });
        add_favorite.setOnClickListener(view1 -> {
            Cursor cursor = favoriteDb.toCheckFavorite(SongAdapter.songList.get(clickedPos).getUrl());
            boolean alreadyFavorite = false;
            // Any row returned for this url counts as already saved, so the song is not inserted
            // twice.
            while (cursor.moveToNext()) {
                alreadyFavorite = true;
            }
            cursor.close();
            if (alreadyFavorite) {
                toast(getString(R.string.alreadyinfavorite));
            } else {
                // addFavorite's result picks the toast: true means added, false means not added.
                if (favoriteDb.addFavorite(song.getName(), song.getPicture(), song.getUrl()))
                    toast(getString(R.string.addedfavorite));
                else
                    toast(getString(R.string.notaddtofavorite));
            }
            dialogOptions.dismiss();
        });
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is closed does it stop the player
        // and end the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            musicService.stop();
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging to the first page and empties the list before reloading, so the new page
        // starts at feed index 0 with no loading row left over.
        itemCount = 0;
        currentPage = EndlessScrollListener.PAGE_START;
        isLastPage = false;
        songAdapter.clear();
        getSongs();
    }
    /**
     * Builds the song feed path: ".com", the path string resource, then the last package segment.
     */
    String getPathPlusExt() {
        String []packages=getPackageName().split("\\.");
        // The path ends with the last segment of the package name. For com.calriria.sgm.myke_towers
        // that is "myke_towers".
        return dotCom+getString(R.string.path)+packages[packages.length-1];
    }
    String getPathPlusCom() {
        String []packages=getPackageName().split("\\.");
        // Unlike getPathPlusExt, this uses the first package segment, "com" for
        // com.calriria.sgm.myke_towers.
        return dotCom+getString(R.string.path)+packages[0];
    }

    /**
     * Ad banner callbacks. Only failures are logged, and the other events are left empty.
     */
    static class UnityBannerListener implements BannerView.IListener {
        @Override
        public void onBannerLoaded(BannerView bannerAdView) {
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
            Log.d("SupportTest", "Banner Error" + errorInfo);
        }


        @Override
        public void onBannerClick(BannerView view) {

        }

        @Override
        public void onBannerLeftApplication(BannerView view) {

        }
    }

}
