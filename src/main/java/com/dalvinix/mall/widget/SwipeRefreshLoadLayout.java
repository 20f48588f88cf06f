/*
 * Once inflation finishes, a scroll listener is hooked onto each direct RecyclerView child. A
 * downward scroll that reaches the end sets the loading flag and calls loadMore. Until the caller
 * clears the flag with setLoadMore(false), no further load is asked.
 */
package com.dalvinix.mall.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Pull-to-refresh layout around a RecyclerView that also asks its LoadMoreListener for more when
 * the list is scrolled down to its end; no new ask until setLoadMore(false) ends the load.
 */
public class SwipeRefreshLoadLayout extends SwipeRefreshLayout {
    private LoadMoreListener loadMoreListener;
    private boolean isLoadingMore = false;

    public SwipeRefreshLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are searched, and only once, so a deeper RecyclerView or one added
        // later gets no listener.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                ((RecyclerView) getChildAt(i)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // dy > 0 limits this to downward scrolls, and canScrollVertically(1) being
                        // false means the list can move no further down.
                        if (dy > 0 && !recyclerView.canScrollVertically(1) && !isLoadingMore
                                && loadMoreListener != null) {
                            // The flag is set before loadMore is called, so scroll events during
                            // that call cannot ask again.
                            setLoadMore(true);
                            loadMoreListener.loadMore();
                        }
                    }
                });
            }
        }
    }

    public void setLoadMore(boolean loadMore) {
        isLoadingMore = loadMore;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface LoadMoreListener {
        void loadMore();
    }
}
