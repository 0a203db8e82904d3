/*
 * Exercises the wallpaper screens under Robolectric. These are the paged grid in
 * WallpaperListActivity, reached from MainActivity's drawer, and WallpaperDetailActivity, reached
 * from that grid, from MainActivity's song list and from the favourites in SongsActivity. Each
 * test starts from a new MainActivity and waits through Host for pages and pictures to arrive. It
 * then checks item counts, banners, the Intent extras passed to the detail screen, which picture
 * is shown, and the wallpaper, save and permission paths.
 */
package com.calriria.sgm.myke_towers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;
import com.unity3d.services.banners.BannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    MainActivity main;

    @Before
    public void launch() {
        // Runs before each test, so every test starts from a new MainActivity.
        Host.setUp();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    WallpaperListActivity openWallpapers() {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.wallpapers, 0);
        WallpaperListActivity list = Robolectric.buildActivity(WallpaperListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        Host.waitFor("the first page", () -> grid.getAdapter().getItemCount() == 16);
        return list;
    }

    static boolean hasBanner(ViewGroup layout) {
        // The banner is expected as the layout's last child. ViewGroup.getChildAt returns null for
        // an empty layout, so in that case this returns false.
        return layout.getChildAt(layout.getChildCount() - 1) instanceof BannerView;
    }

    @Test
    public void wallpapersShowInAGridByPagesAndOpenTheirDetail() {
        WallpaperListActivity list = openWallpapers();
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        // The grid has three columns, with a banner in the layout that holds it.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(hasBanner(list.findViewById(R.id.wall)));
        ImageView first = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_wallpaper_imageview);
        Host.waitFor("the first picture", () -> Host.shown(first, 180));
        // The first scroll to the end takes the count from 16 to 31, and the next one takes it to
        // 32.
        Host.scrollToEnd(grid);
        assertEquals(31, grid.getAdapter().getItemCount());
        Host.scrollToEnd(grid);
        assertEquals(32, grid.getAdapter().getItemCount());
        // A refresh starts over at the first page. Afterwards the static listWallpapers must hold
        // 15 entries rather than keep those of the earlier pages.
        list.onRefresh();
        Host.waitFor("the reload", () -> grid.getAdapter().getItemCount() == 16);
        assertEquals("each wallpaper once", 15, WallpaperListActivity.listWallpapers.size());
        // Tapping position 2 opens the detail screen with "from" set to wallpapers and "pic" set
        // to that position.
        Host.tap(grid, 2);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(WallpaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("wallpapers", detail.getStringExtra("from"));
        assertEquals(2, detail.getIntExtra("pic", -1));
    }

    @Test
    public void aFailedPageStopsTheSpinnerAndScrollingTriesAgain() throws Exception {
        WallpaperListActivity list = openWallpapers();
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        // Hands the grid and its swipe-refresh layout to Host.aPageFailsThenLoads. Once that
        // returns, the grid holds 31 items and one more scroll still brings it to 32.
        Host.aPageFailsThenLoads(grid, list.findViewById(R.id.swipeRefresh));
        assertEquals(31, grid.getAdapter().getItemCount());
        Host.scrollToEnd(grid);
        assertEquals(32, grid.getAdapter().getItemCount());
    }

    @Test
    public void detailWrapsSetsTheWallpaperAndSavesWithPermission() {
        WallpaperListActivity list = openWallpapers();
        Host.tap(list.findViewById(R.id.recyclerView), 0);
        // Picasso.invalidate drops the cached copy of the first picture, so the detail screen has
        // to load it again. This lets the permission result below arrive before any picture is
        // shown.
        Picasso.get().invalidate(WallpaperDetailActivity.basePicture + "/wp/01" + WallpaperDetailActivity.extension);
        WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(hasBanner(detail.findViewById(R.id.paper)));
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A grant that arrives before the picture is shown saves nothing, so no toast appears.
        detail.onRequestPermissionsResult(100, write, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull("nothing saved before the picture loads", ShadowToast.getTextOfLatestToast());
        assertEquals("/wp/01", detail.idPicture);
        // Previous from /wp/01 wraps to /wp/15, the last of the 15 wallpapers, and next wraps back
        // again.
        detail.findViewById(R.id.previous).performClick();
        assertEquals("/wp/15", detail.idPicture);
        detail.findViewById(R.id.next).performClick();
        assertEquals("/wp/01", detail.idPicture);
        Host.waitFor("the picture", () -> Host.shown(detail.findViewById(R.id.showpic), 90));
        // The system wallpaper's height of 90 matches the picture waited for above, so the shown
        // picture is what gets set.
        detail.findViewById(R.id.setwallpaper).performClick();
        WallpaperManager wallpaper = WallpaperManager.getInstance(detail);
        Host.waitFor("the wallpaper", () -> shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertEquals(90, shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).getHeight());
        // Without the write permission, save requests it with code 100. A denial shows a toast,
        // and once the permission is granted the same click saves.
        detail.findViewById(R.id.save).performClick();
        assertEquals(100, shadowOf(detail).getLastRequestedPermission().requestCode);
        detail.onRequestPermissionsResult(100, write, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("PERMISSION DENIED", ShadowToast.getTextOfLatestToast());
        shadowOf(detail.getApplication()).grantPermissions(write);
        detail.findViewById(R.id.save).performClick();
        assertEquals("SAVED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailShowsThePictureOfTheSongOrFavoriteTapped() {
        // Connects the network first so that MainActivity's song list loads.
        Host.network(NetworkInfo.DetailedState.CONNECTED);
        RecyclerView songs = main.findViewById(R.id.recyclerView1);
        Host.waitFor("the songs", () -> songs.getAdapter().getItemCount() > 0);
        // The detail screen opened from song row 1 shows /wp/02.
        songs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_wallpaper_imageview).performClick();
        WallpaperDetailActivity fromSongs = Robolectric.buildActivity(WallpaperDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("/wp/02", fromSongs.idPicture);
        // A favourite saved with /wp/07 sits at row 0 yet opens /wp/07. The favourites list
        // therefore passes the tapped row's own picture rather than one looked up by position.
        new FavoriteDatabaseHelper(main).addFavorite("Song", "/wp/07", "fa");
        SongsActivity favorites = Robolectric.buildActivity(SongsActivity.class,
                new Intent(main, SongsActivity.class).putExtra("toMore", 2)).setup().get();
        RecyclerView list = favorites.findViewById(R.id.songsRecyclerView);
        Host.idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_wallpaper_imageview).performClick();
        WallpaperDetailActivity fromFavorites = Robolectric.buildActivity(WallpaperDetailActivity.class,
                shadowOf(favorites).getNextStartedActivity()).setup().get();
        assertEquals("/wp/07", fromFavorites.idPicture);
    }
}
