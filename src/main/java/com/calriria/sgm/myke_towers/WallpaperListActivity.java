/*
 * Shows a paged grid of wallpaper ids fetched as JSON, with a banner and timed interstitial ads.
 * Each fetch downloads the whole wallpapers array, and getMore's callback takes the next page from
 * itemCount onward, appending it both to the adapter and to the static listWallpapers, which the
 * detail screen indexes by the clicked position. The scroll listener starts the next fetch while
 * isLoading and isLastPage allow, and a swipe refresh resets the counters and lists before
 * fetching page one again.
 */
package com.calriria.sgm.myke_towers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private WallpaperAdapter adapter;
    /**
     * currentPage counts fetched pages; isLoading blocks a second scroll fetch until the current
     * one ends, and isLastPage stops paging.
     */
    private int currentPage = EndlessScrollListener.PAGE_START;
    private boolean isLastPage = false;
    private boolean isLoading = false;

    RecyclerView mRecyclerView;
    SwipeRefreshLayout swipeRefresh;
    BannerView topBanner;
    MainActivity.UnityBannerListener bannerListener = new MainActivity.UnityBannerListener();

    /**
     * Rebuilt in every onCreate and read by WallpaperDetailActivity, so its order must match the
     * grid's.
     */
    static List<String> listWallpapers;

    /**
     * Index in the wallpapers array of the next entry to take; it carries over between pages so
     * each fetch continues where the last stopped.
     */
    int itemCount = 0;
    RequestQueue requestQueue;

    /**
     * Shows the interstitial only when its placement reports ready; otherwise nothing happens.
     */
    void DisplayInterstitialAd() {
        // Display Interstitial
        if(UnityAds.isReady(getString(R.string.abcuinte)))
            UnityAds.show(this, getString(R.string.abcuinte));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abcy);

        RelativeLayout wall = findViewById(R.id.wall);
    
        // Instantiate a Topbanner
        topBanner = new BannerView(this, getString(R.string.banner2), new UnityBannerSize(320, 50));
        // Set the listener for Topbanner Events
        topBanner.setListener(bannerListener);
        // Load Topbanner
        topBanner.load();
        // Add it to our wall
        wall.addView(topBanner);   

        UnityAds.setListener(new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
            }

            @Override
            public void onUnityAdsStart(String placementId) {

            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

            }
        });

        // If ads are initialized the interstitial loads now and shows 10 seconds later; otherwise
        // the load waits 10 seconds and the show follows 10 seconds after that, 20 in all.
        if (UnityAds.isInitialized()) {
            UnityAds.load(getString(R.string.abcuinte));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DisplayInterstitialAd();
                }
            }, 10000);
        }
        else {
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

        swipeRefresh = findViewById(R.id.swipeRefresh);

        mRecyclerView = findViewById(R.id.recyclerView);

        // Must exist before getMore, whose callback appends to it.
        listWallpapers = new ArrayList<>();
        requestQueue = Volley.newRequestQueue(this);

        getMore();

        swipeRefresh.setOnRefreshListener(this);

        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        // The adapter gets its own empty list; getMore fills it and listWallpapers with the same
        // strings in the same order.
        adapter = new WallpaperAdapter(new ArrayList<String>());//mon adapter reçoit mes data
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mRecyclerView, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions 0, 4, 8 and so on also load and try to show an interstitial before
                // opening the detail screen.
                if(position%4 == 0) {
                     UnityAds.load(getString(R.string.abcuinte));  
                     DisplayInterstitialAd();
                } 
                Intent intent = new Intent(getApplicationContext(), WallpaperDetailActivity.class);
                intent.putExtra("from", "wallpapers");
                // The detail screen reads this position back from listWallpapers as its start
                // index.
                intent.putExtra("pic", position);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        mRecyclerView.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                // The page counter rises before the request; the error listener lowers it again if
                // the fetch fails.
                currentPage += 1; //pagination

                getMore(); //apres scrl en bas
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

    String getCom(){
        // For a package a.b.c this returns a.
        String[] packages = getPackageName().split("\\.");
        return packages[0];
    }

    @Override
    public void onRefresh() { // action au niveau du swiperefresh.
        itemCount = 0;
        currentPage = EndlessScrollListener.PAGE_START;
        isLastPage = false;
        adapter.clear(); //on vide les data de notre model et recyclerview
        listWallpapers.clear();
        getMore();
    }

    String getPathPlusExt(){
        String[] packages = getPackageName().split("\\.");
        // For a package a.b.c this gives ".a", then the path string, then "c".
        return "." + getCom() + getString(R.string.path) + packages[packages.length-1];
    }

    void getMore(){
        // The request URL joins the shared https prefix, two string resources and the
        // package-derived path.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(MainActivity.httpsPrefix + getString(R.string.abcb) + getPathPlusExt() +  getString(R.string.abcj), null, new Response.Listener<JSONObject>() {
            private JSONArray jsonArrayWallpapers;
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // When show is false nothing is added, and the refresh spinner and isLoading
                    // stay as they were.
                    if(response.getBoolean("show")) {
                        jsonArrayWallpapers = response.getJSONArray("wallpapers");//on affiche nos wallpapers en recupérent le array

                        ArrayList<String> items = new ArrayList<>();

                        // The page is added in a 1 ms delayed post on the main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < EndlessScrollListener.PAGE_SIZE; i++){
                                    try {
                                        // An index past the array's end throws JSONException,
                                        // which is caught; itemCount still rises, so a short last
                                        // page just adds fewer items.
                                        listWallpapers.add(jsonArrayWallpapers.getString(itemCount));
                                        items.add(jsonArrayWallpapers.getString(itemCount));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    itemCount ++;
                                }

                                // Only later pages have a loading row to remove; page one is
                                // fetched without one.
                                if (currentPage != EndlessScrollListener.PAGE_START) adapter.removeLoading();
                                adapter.addItems(items);

                                swipeRefresh.setRefreshing(false);

                                // With, say, 25 entries and a page size of 10, the limit is 25 /
                                // 10 + 1 = 3, so a page counter below 3 adds a loading row and 3
                                // marks the last page.
                                if (currentPage < ((jsonArrayWallpapers.length() / EndlessScrollListener.PAGE_SIZE) + 1)) {//on ajoute les items au fur et à mesure que l'utilisateur défile
                                    adapter.addLoading();
                                } else {
                                    isLastPage = true;
                                }
                                isLoading = false;
                            }
                        },1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed page is asked for again at the next scroll to the end.
                swipeRefresh.setRefreshing(false);
                if (isLoading) currentPage -= 1;
                isLoading = false;
            }
        });
        // Responses are never cached, so every fetch reads the current file.
        jsonObjectRequest.setShouldCache(false);
        // One queue, made in onCreate, serves every call.
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers along with the activity.
        requestQueue.stop();
        super.onDestroy();
    }

}
