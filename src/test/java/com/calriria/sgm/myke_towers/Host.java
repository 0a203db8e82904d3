/*
 * Test helpers that cover what Robolectric does not. setUp installs Picasso's provider, answers
 * every bind to abco with one shared service instance, and fakes media so that each played source
 * is recorded. The other helpers send connectivity broadcasts, swap the served JSON for one step,
 * count the screens that handle a player status, and click or tap rows. Waiting advances the main
 * looper's fake clock in 100 ms steps while real network and image threads run on. setUp must run
 * before an activity is built, so that its bind finds the service.
 */
package com.calriria.sgm.myke_towers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkDispatcher;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What a device does and Robolectric does not: provider, service binding, media, network, waits. */
class Host {
    static abco service;
    static DataSource played;

    static void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.calriria.sgm.myke_towers.com.squareup.picasso");
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(abco.class).create().get();
        // Any bindService for abco receives this service's binder, so the screen and the tests
        // drive the same player.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, abco.class), service.onBind(null));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as a device does
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            played = dataSource;
            // Each source becomes a 180 000 ms track with no preparation delay, so playback starts
            // without waiting.
            return new ShadowMediaPlayer.MediaInfo(180_000, 0);
        });
    }

    static void network(NetworkInfo.DetailedState state) {
        // The network is always reported as Wi-Fi, and any state other than CONNECTED maps to
        // NetworkInfo.State.DISCONNECTED.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        idle();
    }

    static boolean playing(String url) {
        // Both checks are needed: played names the last source given to any player, while
        // isPlaying tells whether the service's current player runs.
        return DataSource.toDataSource(url).equals(played) && service.isPlaying();
    }

    static void scrollToEnd(RecyclerView list) {
        int count = list.getAdapter().getItemCount();
        list.scrollToPosition(count - 1);
        // On the last page the count cannot grow, so this times out there; tests scroll to the end
        // of a full list with scrollToPosition instead.
        waitFor("the next page", () -> list.getAdapter().getItemCount() > count);
    }

    /** Serves another app JSON for the length of one step. */
    static void withServerAnswer(String from, String to, Runnable step) throws Exception {
        Path json = Paths.get("stubs/data/songs.example.com/apps/myke_towers.json");
        String original = Files.readString(json);
        // String.replace changes every occurrence of from, and the finally block restores the file
        // even when the step fails.
        Files.writeString(json, original.replace(from, to));
        try {
            step.run();
        } finally {
            Files.writeString(json, original);
        }
    }

    /** The page that scrolling to the end asks for gets an answer that does not parse; then it is scrolled to again. */
    static void aPageFailsThenLoads(RecyclerView list, SwipeRefreshLayout refresh) throws Exception {
        withServerAnswer("\"show\": true", "\"show\": ", () -> {
            refresh.setRefreshing(true); // stopped when the failure is handled
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitFor("the failure handled", () -> !refresh.isRefreshing());
        });
        // Scrolling to the top and back to the end binds the last row again, which asks for the
        // same page once more, now with the restored answer.
        list.scrollToPosition(0);
        idle();
        scrollToEnd(list);
    }

    /** How many screens handle one player status: each says "Volume is muted" while muted. */
    static int statusHandlings() {
        Application app = RuntimeEnvironment.getApplication();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        int before = ShadowToast.shownToastCount();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.example.exoplayer.PLAYER_STATUS").putExtra("state", 3));
        idle();
        return ShadowToast.shownToastCount() - before;
    }

    /** The screen's receiver handles each player status once after a restart, and none after destroy. */
    static void statusHandledOnceAfterARestartAndNotAfterDestroy(ActivityController<?> controller) {
        int handlings = statusHandlings();
        controller.pause().stop().restart().resume();
        assertEquals("once each", handlings, statusHandlings());
        controller.pause().stop().destroy();
        // The destroyed screen's receiver is gone, so the count drops by one; the restart before
        // this must not have added a second registration.
        assertEquals("not after destroy", handlings - 1, statusHandlings());
    }

    /** Live Volley network threads: four for each request queue started. */
    static long networkThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    static void clickRow(RecyclerView list, int position, int view) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // scroll first; performClick skips touch dispatch, so RecyclerTouchListener never sees it.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
        idle();
    }

    /** A tap as a finger makes it, on the row at that position. */
    static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts 50 ms after it lands, well within the long-press timeout, so a
        // GestureDetector reads it as a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Whether the view shows a loaded picture of that height (the served pictures are 90 high). */
    static boolean shown(ImageView view, int height) {
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() == height;
    }

    /** The colours of the placeholders playing.png and not_playing.png, as Glide draws them. */
    static final int PLAYING = 0xFF1565C0, NOT_PLAYING = 0xFF9E9E9E;

    static boolean shows(ImageView view, int colour) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        int pixel = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
        // Alpha is ignored and the summed channel differences must stay below 16; for example, a
        // pixel 0xFF1A65C0 differs from PLAYING by 5 in red only and matches.
        return Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
                + Math.abs(Color.blue(pixel) - Color.blue(colour)) < 16;
    }

    static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        // Depth-first, children in order, and the instanceof test in the loop condition ends the
        // loop at once for a leaf view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Up to 200 rounds of a 50 ms real sleep and one idle give about 10 s of real time and 20
        // s of fake time before failing.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        fail("timed out waiting for " + what);
    }
}
