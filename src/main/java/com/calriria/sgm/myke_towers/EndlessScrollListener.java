package com.calriria.sgm.myke_towers;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls loadMoreItems once the end of a vertical linear list scrolls into view. onScrolled fires
 * many times per gesture, so subclasses gate requests through isLoading and isLastPage.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public static final int PAGE_START = 1;
    static final int PAGE_SIZE = 15;
    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {

        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // number of visible items.
        int visibleItemCount = layoutManager.getChildCount();
        // number of total items loaded in list since started.
        int totalItemCount = layoutManager.getItemCount();
        // index of the first visible item.
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // conditions checking to load more items
        if (!isLoading() && !isLastPage()) {
            // if item visible plus first item index reaches the total item count.
            if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                    && firstVisibleItemPosition >= 0
                    && totalItemCount >= PAGE_SIZE) {
                // For example, 5 visible + first index 10 >= 15 total triggers. A first page
                // shorter than PAGE_SIZE never asks for more, and an index of -1 means nothing is
                // laid out yet.
                loadMoreItems();
            }
        }

    }
    public abstract boolean isLastPage();
    public abstract boolean isLoading();
    protected abstract void loadMoreItems();
}
