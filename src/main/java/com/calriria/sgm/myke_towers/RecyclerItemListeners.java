/*
 * Declares the click callbacks a song row reports with its position, one each for the row, its
 * image and its more icon, inside a touch listener that consumes no events.
 */
package com.calriria.sgm.myke_towers;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemListeners implements RecyclerView.OnItemTouchListener{

    public interface OnItemClickListener {
        void onClick(View view, int position);
        void imgViewOnClick(View view, int position);
        void ic_moreOnClick(View view, int position);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

        // Returning false lets every touch pass through to the row's child views.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

}
