package com.calriria.sgm.myke_towers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void launch() {
        Host.setUp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    MainActivity connected() {
        Host.network(NetworkInfo.DetailedState.CONNECTED);
        RecyclerView list = activity.findViewById(R.id.recyclerView1);
        Host.waitFor("the first page", () -> list.getAdapter().getItemCount() > 0);
        return activity;
    }

    @Test
    public void opensWithDrawerAndPlayerBar() {
        NavigationView drawer = activity.findViewById(R.id.navigation_view);
        assertEquals(10, drawer.getMenu().size());
        assertNotNull(activity.findViewById(R.id.playStopBtn));
    }

    @Test
    public void connectedLoadsTheFirstPage() {
        connected();
        RecyclerView list = activity.findViewById(R.id.recyclerView1);
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressbar).getVisibility());
        assertEquals("Luna Roja", SongAdapter.songList.get(0).getName());
    }
}
