package com.lorlemex.wallavod.lib.components;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private int previousTotal = 0;
    /**
     * Starts true, so nothing is requested until the first items appear.
     */
    private boolean loading = true;
    private int visibleThreshold = 5;
    int firstVisibleItem, visibleItemCount, totalItemCount;

    /**
     * The first onLoadMore call receives 2.
     */
    private int page = 1;

    private LinearLayoutManager mLinearLayoutManager;

    public RecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    /**
     * Called when the RecyclerView has been scrolled; requests the next page
     * once the end of the list comes within the visible threshold.
     *
     * @param recyclerView The RecyclerView which scrolled.
     * @param dx           The amount of horizontal scroll.
     * @param dy           The amount of vertical scroll.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // While loading, wait until the item count grows past the last seen total before allowing
        // another request.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Fires when at most visibleThreshold items lie beyond the first visible one. For example,
        // total 20, 8 visible and first 8 gives 12 <= 13, so it loads.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached
            page++;

            onLoadMore(page);

            // Blocks further requests until the adapter grows. If no items arrive, no later page
            // is requested.
            loading = true;
        }
    }

    /**
     * Starts over from page 1, for a list whose items were replaced.
     */
    public void reset() {
        page = 1;
        previousTotal = 0;
        loading = true;
    }

    public abstract void onLoadMore(int pageNum);
}
