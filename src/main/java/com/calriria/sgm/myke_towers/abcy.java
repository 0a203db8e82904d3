/*
 * Builds its screen in code as a single RecyclerView, three columns wide, filled by
 * MoreAppsAdapter from MainActivity.listMoreApps. RecyclerTouchListener turns a tap on a cell into
 * an ACTION_VIEW of that app's store page, and long presses do nothing.
 */
package com.calriria.sgm.myke_towers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * More apps: the maker's other apps in a grid; a tap opens that app's store page.
 */
public class abcy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        setContentView(recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new MoreAppsAdapter());
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The adapter and this lookup read the same list, so a tapped position names the
                // app shown in that cell, and the app's name is used as its package id.
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + MainActivity.listMoreApps.get(position).getName()));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }
}
