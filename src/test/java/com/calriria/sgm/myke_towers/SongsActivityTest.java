/*
 * Drives the favourite songs screen, SongsActivity, under Robolectric. Favourites are saved
 * through FavoriteDatabaseHelper, the screen is opened from MainActivity's drawer, and rows and
 * player buttons are clicked through the Host helpers. The tests check which file plays, its
 * title, the toasts, and the rows left in both the list and the database. They also check that the
 * screen stops playback on an empty list, a ringing call or back.
 */
package com.calriria.sgm.myke_towers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SongsActivityTest {
    /**
     * Both fields are set by openFavorites and then read by click and by the assertions.
     */
    SongsActivity activity;
    RecyclerView list;

    /** Saves these favourites, then opens Favorite songs from MainActivity's drawer. */
    void openFavorites(String... urls) {
        Host.setUp();
        FavoriteDatabaseHelper db = new FavoriteDatabaseHelper(RuntimeEnvironment.getApplication());
        // Each favourite gets the title "Song " plus its key, and all share the same picture. Rows
        // are therefore told apart by title and by the key that names the played file.
        for (String url : urls) db.addFavorite("Song " + url, "/wp/01", url);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.favorite_songs, 0);
        // The menu action only starts the activity, so the test takes the started Intent and
        // builds SongsActivity from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(SongsActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.songsRecyclerView);
        Host.idle();
    }

    void click(int view) {
        // Clicks a view of the open screen, then idles the host before the next assertion reads
        // any state.
        activity.findViewById(view).performClick();
        Host.idle();
    }

    @Test
    public void favoritesArePlayedAndRemovedUntilNoneIsLeft() {
        openFavorites("fa", "fb", "fc");
        assertEquals(3, list.getAdapter().getItemCount());
        Host.clickRow(list, 1, R.id.item_recycler);
        // The played address is MainActivity.base plus the favourite's key and ".mp3"; here that
        // is fb from row 1.
        assertTrue(Host.playing(MainActivity.base + "fb.mp3"));
        assertEquals("Song fb", ((TextView) activity.findViewById(R.id.tv_Title)).getText().toString());
        // Removing fa, which is not the song playing, shows a toast and drops one row from both
        // the list and the database.
        Host.clickRow(list, 0, R.id.ic_favorite);
        assertEquals(activity.getString(R.string.removedfromfavorite), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());
        FavoriteDatabaseHelper db = new FavoriteDatabaseHelper(activity);
        assertEquals(0, db.toCheckFavorite("fa").getCount());
        assertEquals(2, db.getFavorite().getCount());
        // Plays fc, which is now at row 1, then removes fb above it, leaving fc as the only row.
        Host.clickRow(list, 1, R.id.item_recycler);
        Host.clickRow(list, 0, R.id.ic_favorite);
        click(R.id.btn_next);
        assertTrue("from past the shorter list to its first song", Host.playing(MainActivity.base + "fc.mp3"));
        // Removing the last favourite shows the favoriteempty toast, finishes the screen and stops
        // playback.
        Host.clickRow(list, 0, R.id.ic_favorite);
        assertEquals(activity.getString(R.string.favoriteempty), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(Host.service.isPlaying());
    }

    @Test
    public void noFavoritesToastsAndCloses() {
        openFavorites();
        assertEquals(activity.getString(R.string.favoriteempty), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playerBarPausesAndWrapsAround() {
        openFavorites("fa", "fb", "fc");
        Host.clickRow(list, 0, R.id.item_recycler);
        // Previous from the first of three wraps to the last, fc. Next from the last wraps back to
        // fa.
        click(R.id.btn_pre);
        assertTrue(Host.playing(MainActivity.base + "fc.mp3"));
        click(R.id.btn_next);
        assertTrue(Host.playing(MainActivity.base + "fa.mp3"));
        assertEquals("Song fa", ((TextView) activity.findViewById(R.id.tv_Title)).getText().toString());
        // The first click pauses and shows ic_play; the second click resumes.
        click(R.id.playStopBtn);
        assertFalse(Host.service.isPlaying());
        assertEquals(R.drawable.ic_play, Host.drawableOf(activity.findViewById(R.id.playStopBtn)));
        click(R.id.playStopBtn);
        assertTrue(Host.service.isPlaying());
    }

    @Test
    public void anIncomingCallStopsPlayback() {
        openFavorites("fa");
        Host.clickRow(list, 0, R.id.item_recycler);
        assertTrue(Host.service.isPlaying());
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call state plus a PHONE_STATE broadcast is enough for the screen to pause and
        // show the play icon.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        activity.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        Host.idle();
        assertFalse(Host.service.isPlaying());
        assertEquals(R.drawable.ic_play, Host.drawableOf(activity.findViewById(R.id.playStopBtn)));
    }

    @Test
    public void offlineDisablesPlay() {
        openFavorites("fa");
        ImageView play = activity.findViewById(R.id.playStopBtn);
        // Play is disabled while the network is disconnected and enabled again once it reconnects.
        Host.network(NetworkInfo.DetailedState.DISCONNECTED);
        assertFalse(play.isEnabled());
        Host.network(NetworkInfo.DetailedState.CONNECTED);
        assertTrue(play.isEnabled());
    }

    @Test
    public void thePlayerStatusIsHandledOnceAfterARestartAndNotAfterDestroy() {
        Host.setUp();
        new FavoriteDatabaseHelper(RuntimeEnvironment.getApplication()).addFavorite("Song fa", "/wp/01", "fa");
        // Builds SongsActivity directly with toMore set to 2 rather than through the drawer, and
        // hands its controller to the shared lifecycle check.
        ActivityController<SongsActivity> controller = Robolectric.buildActivity(SongsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SongsActivity.class).putExtra("toMore", 2)).setup();
        Host.statusHandledOnceAfterARestartAndNotAfterDestroy(controller);
    }

    @Test
    public void backStopsPlayback() {
        openFavorites("fa");
        Host.clickRow(list, 0, R.id.item_recycler);
        // Back must stop the song that was started as well as finish the screen.
        activity.onBackPressed();
        assertFalse(Host.service.isPlaying());
        assertTrue(activity.isFinishing());
    }
}
