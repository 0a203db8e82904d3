/*
 * Checks two rules under Robolectric: when EndlessScrollListener asks for another page, and that
 * an upgrade of FavoriteDatabaseHelper empties the favourites but leaves them writable.
 */
package com.calriria.sgm.myke_towers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Counts the calls to loadMoreItems. JUnit makes a new instance for each test, so the count
     * starts at zero in each one.
     */
    int loads;

    /** The end of a list with these many rows, of which these are visible from the first. */
    void scrolled(int total, int visible, int first, boolean loading, boolean lastPage) {
        LinearLayoutManager layout = new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
            public int getChildCount() { return visible; }
            public int getItemCount() { return total; }
            public int findFirstVisibleItemPosition() { return first; }
        };
        // Reports the loading and last-page flags as given, then sends one downward scroll of 10
        // pixels against the faked counts.
        new EndlessScrollListener(layout) {
            public boolean isLastPage() { return lastPage; }
            public boolean isLoading() { return loading; }
            protected void loadMoreItems() { loads++; }
        }.onScrolled(new RecyclerView(RuntimeEnvironment.getApplication()), 0, 10);
    }

    @Test
    public void theNextPageLoadsOnlyAtTheEndOfAFullPageWhileIdle() {
        // 5 visible rows starting at row 10 reach row 15 of 15, so this case loads.
        scrolled(15, 5, 10, false, false);
        assertEquals(1, loads);
        // None of the calls below loads. 9 + 5 falls short of 15. The 10-row list counts as short
        // of a full page even though 5 + 5 reaches its end. A first position of -1 means no row is
        // visible. A load in progress or the last page also blocks the request.
        scrolled(15, 5, 9, false, false);
        scrolled(10, 5, 5, false, false);
        scrolled(15, 5, -1, false, false);
        scrolled(15, 5, 10, true, false);
        scrolled(15, 5, 10, false, true);
        assertEquals(1, loads);
    }

    @Test
    public void anUpgradeRecreatesTheFavoritesTable() {
        FavoriteDatabaseHelper db = new FavoriteDatabaseHelper(RuntimeEnvironment.getApplication());
        db.addFavorite("Song", "/wp/01", "fa");
        // After the upgrade from 1 to 2 the saved row is gone, and addFavorite accepts the same
        // favourite again and returns true.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(0, db.getFavorite().getCount());
        assertTrue(db.addFavorite("Song", "/wp/01", "fa"));
    }
}
