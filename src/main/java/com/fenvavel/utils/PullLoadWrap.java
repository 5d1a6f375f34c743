/*
 * Adds load-more paging to a ListView. A hidden footer view is appended, and when the user scrolls
 * to the last row the footer is shown and OnLoadMoreListener.loadMore fires once. isAddFooter
 * blocks further triggers until the caller reports loadComplete, and setAllowLoad can switch
 * triggering off altogether. Raw scroll positions are also passed on to an optional
 * OnListScrollListener.
 */
package com.fenvavel.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenvavel.R;

public class PullLoadWrap {

    private ListView listView;
    private Context context;
    private View loadMore;
    /**
     * True from the moment loadMore fires until loadComplete, so scroll events during a load don't
     * trigger it again.
     */
    private boolean isAddFooter = false;
    private boolean allowLoad = true;
    private OnLoadMoreListener onLoadMoreListener;
    private OnListScrollListener onListScrollListener;

    public PullLoadWrap(Context context, ListView listView, OnLoadMoreListener onLoadMoreListener) {
        this.context = context;
        this.listView = listView;
        this.onLoadMoreListener = onLoadMoreListener;
        buildPull();
    }

    private void buildPull() {

        if (loadMore == null) {
            loadMore = LayoutInflater.from(context).inflate(R.layout.pullloadingmore_foot, listView, false);
        }
        // Added as a non-selectable footer with no data object; it stays attached and is only
        // shown or hidden afterwards.
        listView.addFooterView(loadMore, null, false);
        hideFooter();
        // Installing this listener replaces any scroll listener set on the ListView before, so
        // other code should observe scrolling through setOnListScrollListener.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if(onListScrollListener!=null){
                    onListScrollListener.onListViewScroll(firstVisibleItem,visibleItemCount,totalItemCount);
                }

                // The three counts can only sum to zero when all are zero, which means an empty
                // list with nothing to load.
                if (firstVisibleItem + visibleItemCount + totalItemCount == 0) {
                    return;
                }

                if (!allowLoad) {
                    return;
                }

                // Fires when the last row is visible, e.g. rows 15 to 19 of 20 (15 + 5 == 20);
                // requiring firstVisibleItem != 0 means a list whose rows all fit on screen never
                // triggers.
                if (!isAddFooter && firstVisibleItem + visibleItemCount == totalItemCount && firstVisibleItem != 0) {
                    showFooter();
                    isAddFooter = true;
                    if (onLoadMoreListener != null)
                        onLoadMoreListener.loadMore();
                }
            }
        });
    }


    /**
     * Must be called after each load finishes, otherwise isAddFooter stays true and no further
     * load can fire.
     */
    public void loadComplete() {
        hideFooter();
        isAddFooter = false;
    }


    public void setAllowLoad(boolean allowLoad) {
        this.allowLoad = allowLoad;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private void hideFooter() {
        loadMore.setVisibility(View.GONE);
        // A negative top padding equal to its own height collapses any leftover space; before
        // layout getHeight is 0, so this adds nothing then.
        loadMore.setPadding(0, -loadMore.getHeight(), 0, 0);
    }

    private void showFooter() {
        loadMore.setVisibility(View.VISIBLE);
        loadMore.setPadding(0, 0, 0, 0);
    }

    public void setOnListScrollListener(OnListScrollListener onListScrollListener) {
        this.onListScrollListener = onListScrollListener;
    }

    //-------------回调-------------

    public static interface OnLoadMoreListener {
        public void loadMore();
    }

    public interface OnListScrollListener{
        public void onListViewScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

}
