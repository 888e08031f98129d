package com.evnovio.kutil.widget

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

class EndlessRecyclerViewScrollListener(recyclerView: RecyclerView, private val onLoadMore: (page: Int, view: RecyclerView) -> Unit) : RecyclerView.OnScrollListener() {

    // The current offset index of data you have loaded
    private var currentPage = 1
    // The total number of items in the data set after the last load
    private var previousTotalItemCount = 0
    // True if we are still waiting for the last set of data to load.
    private var loading = true
    // Sets the starting page index
    private val startingPageIndex = 1

    // Items left before the end that trigger loading; scaled by span count for grids
    private var visibleThreshold = 6

    /**
     * Resolved on first scroll, so the layout manager must be attached by then; grids scale the
     * threshold by span count, e.g. 6 items with 3 spans gives 18.
     */
    private val mLayoutManager by lazy {
        val layoutManager = recyclerView.layoutManager
        when (layoutManager) {
            is GridLayoutManager -> visibleThreshold = visibleThreshold * layoutManager.spanCount
            is StaggeredGridLayoutManager -> visibleThreshold = visibleThreshold * layoutManager.spanCount
        }
        layoutManager
    }

    /**
     * Staggered grids report one last position per span; the largest is the true last item.
     */
    private fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        var max = 0
        for (i in lastVisibleItemPositions.indices) {
            if (i == 0) {
                max = lastVisibleItemPositions[i]
            } else if (lastVisibleItemPositions[i] > max) {
                max = lastVisibleItemPositions[i]
            }
        }
        return max
    }

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        var lastVisibleItemPosition = 0
        // Throws if no layout manager is attached when scrolling starts.
        val totalItemCount = mLayoutManager!!.itemCount

        when (val layoutManager = mLayoutManager) {
            is StaggeredGridLayoutManager -> {
                val lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null)
                lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions)
            }
            is GridLayoutManager ->
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            is LinearLayoutManager ->
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            else -> return
        }
        // A shrunk item count means the list was reset; an empty list waits for the first load
        // before triggering.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex
            this.previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) {
                this.loading = true
            }
        }
        // If it’s still loading, we check to see if the data set count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++
            onLoadMore(currentPage, view)
            // Stays true until itemCount grows, so a load that adds nothing blocks further paging.
            loading = true
        }
    }

    /**
     * Call after clearing the data so paging restarts from the first page; the first page's load
     * is waited for before the next page is asked for.
     */
    fun resetState() {
        this.currentPage = this.startingPageIndex
        this.previousTotalItemCount = 0
        this.loading = true
    }
}
