/*
 * Robolectric tests of the main screen against canned server answers. Each test builds
 * MainActivity after Host.setUp, sends a connected broadcast when it needs data, and checks rows,
 * playback through the shared abco instance, dialogs, started intents and ads. Row positions count
 * from 0 while track files count from 1, so row 2 plays track03.mp3. A page holds 15 songs plus a
 * trailing loading row, and the canned list has 33 songs over three pages.
 */
package com.calriria.sgm.myke_towers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String BASE = "https://en.muzmo.org/get/";
    ActivityController<MainActivity> controller;
    MainActivity activity;
    RecyclerView list;

    @Before
    public void launch() {
        Host.setUp();
        // Host.setUp comes first, so the screen's bind to abco and Picasso's provider exist when
        // setup() runs create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.recyclerView1);
    }

    void connect() {
        Host.network(NetworkInfo.DetailedState.CONNECTED);
        // No page is requested until the screen hears of a connected network.
        Host.waitFor("the first page", () -> list.getAdapter().getItemCount() > 0);
    }

    void drawer(int item) {
        NavigationView drawer = activity.findViewById(R.id.navigation_view);
        // performIdentifierAction runs the drawer's selection handler as a tap on that item would.
        drawer.getMenu().performIdentifierAction(item, 0);
        Host.idle();
    }

    Intent started() {
        // getNextStartedActivity removes the intent it returns and gives null when none is left,
        // so each call sees only the next start.
        return shadowOf(activity).getNextStartedActivity();
    }

    View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void opensWithDrawerAndPlayerBar() {
        NavigationView drawer = activity.findViewById(R.id.navigation_view);
        assertEquals(10, drawer.getMenu().size());
        assertNotNull(activity.findViewById(R.id.playStopBtn));
    }

    @Test
    public void connectedLoadsTheFirstPageWithPictures() {
        connect();
        // 16 rows are 15 songs and the loading row, and the canned pictures are 90 pixels high.
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressbar).getVisibility());
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_title);
        assertEquals("Luna Roja", title.getText().toString());
        ImageView picture = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_wallpaper_imageview);
        Host.waitFor("the picture", () -> Host.shown(picture, 90));
    }

    @Test
    public void scrollingLoadsTheNextPagesUntilTheLast() {
        long threads = Host.networkThreads();
        connect();
        // View type 0 is the loading row and 1 is a song.
        assertEquals("a loading row", 0, list.getAdapter().getItemViewType(15));
        Host.scrollToEnd(list);
        // 31 rows are 30 songs and a new loading row; page two starts at index 15, and index 30
        // holds the empty song behind the loading row.
        assertEquals(31, list.getAdapter().getItemCount());
        assertEquals("Sol Azul", SongAdapter.songList.get(15).getName());
        assertEquals("", SongAdapter.songList.get(30).getName());
        Host.scrollToEnd(list);
        // Page three brings 3 songs and no loading row, so the list ends at 33 rows.
        assertEquals(33, list.getAdapter().getItemCount());
        assertEquals("Estrella Lenta", SongAdapter.songList.get(32).getName());
        assertEquals("no loading row", 1, list.getAdapter().getItemViewType(32));
        // scrollToEnd would time out here because the count cannot grow; two idles give any stray
        // request time to land before the row count and the Volley thread count are checked.
        list.scrollToPosition(32);
        Host.idle();
        Host.idle();
        assertEquals(33, list.getAdapter().getItemCount());
        assertTrue("no new request queue", Host.networkThreads() <= threads);
    }

    @Test
    public void aFailedPageStopsTheSpinnerAndScrollingTriesAgain() throws Exception {
        connect();
        Host.aPageFailsThenLoads(list, activity.findViewById(R.id.swipeRefresh));
        // After the failed request and the retry, page two appears once, still starting at index
        // 15.
        assertEquals("Sol Azul", SongAdapter.songList.get(15).getName());
        Host.scrollToEnd(list);
        assertEquals(33, list.getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshReloadsFromTheFirstTitle() {
        connect();
        Host.scrollToEnd(list);
        // onRefresh is called directly, in place of a pull on the refresh layout.
        activity.onRefresh();
        Host.waitFor("the reload", () -> list.getAdapter().getItemCount() == 16);
        assertEquals("Luna Roja", SongAdapter.songList.get(0).getName());
    }

    @Test
    public void tappingARowPlaysItAndTheIconsFollowTheService() {
        connect();
        // Clicking the row's ll view plays row 2, and the button, the title and the animated
        // picture follow the service's broadcasts.
        Host.clickRow(list, 2, R.id.ll);
        ImageView button = activity.findViewById(R.id.playStopBtn), gif = activity.findViewById(R.id.gifImageView);
        assertTrue(Host.playing(BASE + "track03.mp3"));
        assertEquals("Fuego Roja", ((TextView) activity.findViewById(R.id.tv_Title)).getText().toString());
        assertEquals(R.drawable.ic_pause, Host.drawableOf(button));
        Host.waitFor("the playing picture", () -> Host.shows(gif, Host.PLAYING));
        // The button pauses a playing service and resumes a paused one, and each icon changes with
        // it.
        button.performClick();
        Host.idle();
        assertFalse(Host.service.isPlaying());
        assertEquals(R.drawable.ic_play, Host.drawableOf(button));
        Host.waitFor("the paused picture", () -> Host.shows(gif, Host.NOT_PLAYING));
        button.performClick();
        Host.idle();
        assertTrue(Host.service.isPlaying());
        assertEquals(R.drawable.ic_pause, Host.drawableOf(button));
        Host.waitFor("the playing picture", () -> Host.shows(gif, Host.PLAYING));
    }

    @Test
    public void nextAndPreviousWrapAround() {
        connect();
        Host.scrollToEnd(list);
        Host.scrollToEnd(list);
        list.scrollToPosition(0);
        Host.idle();
        Host.clickRow(list, 0, R.id.ll);
        // Previous from the first of the 33 songs wraps to the last, and next from there wraps
        // back to the first.
        activity.findViewById(R.id.btn_pre).performClick();
        Host.idle();
        assertTrue(Host.playing(BASE + "track33.mp3"));
        activity.findViewById(R.id.btn_next).performClick();
        Host.idle();
        assertTrue(Host.playing(BASE + "track01.mp3"));
        assertEquals("Luna Roja", ((TextView) activity.findViewById(R.id.tv_Title)).getText().toString());
        list.scrollToPosition(20);
        Host.idle();
        Host.clickRow(list, 20, R.id.ll);
        // Row 20 plays track21; after the reload to 15 songs, next from index 20 lies past the
        // list's end and falls back to the first song.
        activity.onRefresh();
        Host.waitFor("the reload", () -> list.getAdapter().getItemCount() == 16);
        activity.findViewById(R.id.btn_next).performClick();
        Host.idle();
        assertTrue("from past the shorter list to its first song", Host.playing(BASE + "track01.mp3"));
    }

    @Test
    public void songOptionsPlayShowAndAddToFavoritesOnce() {
        connect();
        // ic_more opens row 1's options dialog, and each option is clicked in a fresh dialog.
        Host.clickRow(list, 1, R.id.ic_more);
        dialogView(R.id.add_favorite).performClick();
        assertEquals(activity.getString(R.string.addedfavorite), ShadowToast.getTextOfLatestToast());
        Host.clickRow(list, 1, R.id.ic_more);
        dialogView(R.id.add_favorite).performClick();
        assertEquals(activity.getString(R.string.alreadyinfavorite), ShadowToast.getTextOfLatestToast());
        // Two adds of the same song leave exactly one favourite row.
        assertEquals(1, new FavoriteDatabaseHelper(activity).getFavorite().getCount());
        Host.clickRow(list, 1, R.id.ic_more);
        dialogView(R.id.show).performClick();
        Intent show = started();
        assertEquals(WallpaperDetailActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("songs", show.getStringExtra("from"));
        // The details screen gets the list it came from and the row's position as pic.
        assertEquals(1, show.getIntExtra("pic", -1));
        Host.clickRow(list, 1, R.id.ic_more);
        dialogView(R.id.play).performClick();
        Host.idle();
        assertTrue(Host.playing(BASE + "track02.mp3"));
    }

    @Test
    public void searchOpensTheMatchesOrToastsNothingFound() {
        connect();
        drawer(R.id.search);
        ((EditText) dialogView(R.id.edit_text)).setText("AZUL");
        dialogView(R.id.btn_search).performClick();
        // The search screen is built from the intent the dialog started, because Robolectric does
        // not launch it by itself.
        SongsActivity found = Robolectric.buildActivity(SongsActivity.class, started()).setup().get();
        RecyclerView matches = found.findViewById(R.id.songsRecyclerView);
        Host.idle();
        assertEquals(4, matches.getAdapter().getItemCount());
        assertEquals("Luna Azul", MainActivity.listSearch.get(0).getName());
        assertEquals(View.INVISIBLE, matches.getChildAt(0).findViewById(R.id.ic_favorite).getVisibility());
        found.onBackPressed();
        drawer(R.id.search);
        ((EditText) dialogView(R.id.edit_text)).setText("zzz");
        dialogView(R.id.btn_search).performClick();
        // With no match nothing starts, and a toast says so.
        assertNull(started());
        assertEquals(activity.getString(R.string.nothingfound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerLinksStartTheirIntents() {
        connect();
        drawer(R.id.privacy);
        assertEquals(activity.getString(R.string.privacyUrl), started().getDataString());
        drawer(R.id.contact_us);
        // Contact starts a chooser around a mailto intent, which is read back from EXTRA_INTENT.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + activity.getString(R.string.mymail), mail.getDataString());
        drawer(R.id.rate_app);
        assertEquals("https://play.google.com/store/apps/details?id=com.calriria.sgm.myke_towers", started().getDataString());
        drawer(R.id.share_app);
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.calriria.sgm.myke_towers"));
        drawer(R.id.join_fb);
        assertEquals("https://www.facebook.com/groups/1234567890", started().getDataString());
        // Once the group's app package is installed, the same item opens the group through that
        // app's own scheme.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        drawer(R.id.join_fb);
        assertEquals("fb://group/1234567890", started().getDataString());
        drawer(R.id.follow_ig);
        Intent instagram = started();
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("http://instagram.com/_u/songs.example", instagram.getDataString());
        // With activity checks on and the app not installed, the app-targeted intent cannot
        // resolve, so the screen falls back to the web profile link registered here as resolvable.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://instagram.com/songs.example"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        drawer(R.id.follow_ig);
        assertEquals("http://instagram.com/songs.example", started().getDataString());
    }

    @Test
    public void moreAppsFillTheStripAndTheirScreen() {
        connect();
        RecyclerView strip = activity.findViewById(R.id.recyclerViewPager);
        Host.waitFor("the more apps", () -> strip.getChildCount() > 0);
        TextView name = strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_title);
        // The strip's first entry is app6, while the grid below puts app5 at position 1.
        assertEquals("com.example.app6", name.getText().toString());
        int[] answers = {0};
        // onChanged counts data-set notifications, showing that the second page's answer refreshed
        // the strip.
        strip.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answers[0]++;
            }
        });
        Host.scrollToEnd(list);
        Host.waitFor("the second page's more apps", () -> answers[0] > 0);
        // Even after that second answer the strip holds six apps, none of them twice.
        assertEquals("each app once", 6, strip.getAdapter().getItemCount());
        drawer(R.id.more_apps);
        abcy moreApps = Robolectric.buildActivity(abcy.class, started()).setup().get();
        // abcy sets its RecyclerView as the content view, so it is the content frame's first
        // child.
        RecyclerView grid = (RecyclerView) ((ViewGroup) moreApps.findViewById(android.R.id.content)).getChildAt(0);
        Host.idle();
        assertEquals(6, grid.getChildCount());
        // A real tap goes through RecyclerTouchListener and opens the store page of the app in
        // cell 1.
        Host.tap(grid, 1);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app5",
                shadowOf(moreApps).getNextStartedActivity().getDataString());
    }

    /**
     * Shared by the two dialog tests: it waits for all six apps, then a tap on the dialog's grid
     * opens the more-apps screen and finishes the main one.
     */
    void tapTheDialogGridOpensMoreApps() {
        Host.waitFor("the more apps", () -> MainActivity.listMoreApps.size() == 6);
        RecyclerView grid = (RecyclerView) dialogView(R.id.recyclerView);
        Host.idle();
        Host.tap(grid, 0);
        assertEquals(abcy.class.getName(), started().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewerVersionShowsTheUpgradeDialog() throws Exception {
        // Raising the answer's upgrade value from 1 to 2 shows the upgrade dialog and leaves the
        // list empty.
        Host.withServerAnswer("\"upgrade\": 1", "\"upgrade\": 2", () -> {
            Host.network(NetworkInfo.DetailedState.CONNECTED);
            Host.waitFor("the upgrade dialog", () -> ShadowDialog.getLatestDialog() != null);
        });
        assertEquals(0, list.getAdapter().getItemCount());
        // to_upgrade opens this app's own store page.
        dialogView(R.id.to_upgrade).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.calriria.sgm.myke_towers", started().getDataString());
        tapTheDialogGridOpensMoreApps();
    }

    @Test
    public void aSuspendedAppShowsTheSuspendedDialog() throws Exception {
        // With show set to false, the suspended dialog appears and stays showing.
        Host.withServerAnswer("\"show\": true", "\"show\": false", () -> {
            Host.network(NetworkInfo.DetailedState.CONNECTED);
            Host.waitFor("the suspended dialog", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing());
        });
        tapTheDialogGridOpensMoreApps();
    }

    @Test
    public void disconnectedHidesTheContentUntilConnectedAgain() {
        connect();
        // Disconnecting hides the content and shows a snackbar; reconnecting shows the content
        // again, loads more rows, and the snackbar then goes away.
        Host.network(NetworkInfo.DetailedState.DISCONNECTED);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.main).getVisibility());
        assertNotNull(Host.findText(activity.getWindow().getDecorView(), activity.getString(R.string.you_are_not_connected)));
        Host.network(NetworkInfo.DetailedState.CONNECTED);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main).getVisibility());
        Host.waitFor("the reload", () -> list.getAdapter().getItemCount() > 16);
        Host.waitFor("the snackbar to go", () -> Host.findText(activity.getWindow().getDecorView(),
                activity.getString(R.string.you_are_not_connected)) == null);
    }

    @Test
    public void adsShowABannerAndAnInterstitialEveryFourthTap() {
        connect();
        Host.scrollToEnd(list);
        Host.scrollToEnd(list);
        ViewGroup main = activity.findViewById(R.id.main);
        // The banner sits last in the main layout, and loading two more pages still leaves only
        // one.
        assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof BannerView);
        assertEquals("one banner", 1, IntStream.range(0, main.getChildCount()).filter(i -> main.getChildAt(i) instanceof BannerView).count());
        int[] shown = {0};
        UnityAds.setListener(new IUnityAdsListener() {
            public void onUnityAdsReady(String placementId) { }
            public void onUnityAdsStart(String placementId) { shown[0]++; }
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) { }
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) { }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("the interstitial 10 s after start", 1, shown[0]);
        list.scrollToPosition(0);
        Host.idle();
        // Four row taps raise the count of interstitial starts from one to three.
        Host.clickRow(list, 0, R.id.ll);
        Host.clickRow(list, 1, R.id.ll);
        Host.clickRow(list, 3, R.id.ll);
        Host.clickRow(list, 4, R.id.ll);
        assertEquals(3, shown[0]);
    }

    @Test
    public void thePlayerStatusIsHandledOnceAfterARestartAndNotAfterDestroy() {
        Host.statusHandledOnceAfterARestartAndNotAfterDestroy(controller);
    }

    @Test
    public void backStopsPlaybackAndLeaves() {
        connect();
        Host.clickRow(list, 0, R.id.ll);
        assertTrue(Host.service.isPlaying());
        // Back stops the player before the screen finishes.
        activity.onBackPressed();
        assertFalse(Host.service.isPlaying());
        assertTrue(activity.isFinishing());
    }
}
