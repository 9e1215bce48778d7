package com.zhouyou.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the list library's XRecyclerView: a support RecyclerView where pulling down at
 * the top calls onRefresh and scrolling to the last row calls onLoadMore, until the screen
 * reports refreshComplete / loadMoreComplete.
 */
public class XRecyclerView extends RecyclerView {
    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled = true, loadingMoreEnabled = true, isRefreshing, isLoadingMore;
    private float downY = -1;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        isLoadingMore = false;
    }

    /** true starts a refresh as a pull would; false just ends one. */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            isRefreshing = false;
        } else if (pullRefreshEnabled && mLoadingListener != null && !isRefreshing) {
            isRefreshing = true;
            mLoadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        isRefreshing = false;
        isLoadingMore = false;
        setTranslationY(0);
    }

    public void loadMoreComplete() {
        isLoadingMore = false;
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    public boolean isLoadingMore() {
        return isLoadingMore;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        float pull = downY < 0 ? 0 : e.getRawY() - downY;
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = e.getRawY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (pullRefreshEnabled && !isRefreshing && !canScrollVertically(-1) && pull > 0) {
                // The library shows a refresh header row while pulling and a loading footer row
                // while more rows load. This stub adds no such rows: the pull only shifts the
                // whole list down, by half the finger's travel and at most a quarter of the list's
                // height.
                setTranslationY(Math.min(pull / 2, getHeight() / 4f));
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Released far enough (half of the pull shows as the list's shift) at the top: refresh.
            if (getTranslationY() > 60 * getResources().getDisplayMetrics().density) {
                setRefreshing(true);
            }
            setTranslationY(0);
            downY = -1;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager lm = getLayoutManager();
        if (state != SCROLL_STATE_IDLE || lm == null || mLoadingListener == null || !loadingMoreEnabled
                || isRefreshing || isLoadingMore || lm.getItemCount() == 0) {
            return;
        }
        View last = lm.getChildAt(lm.getChildCount() - 1);
        if (last != null && lm.getPosition(last) >= lm.getItemCount() - 1) {
            isLoadingMore = true;
            mLoadingListener.onLoadMore();
        }
    }
}
