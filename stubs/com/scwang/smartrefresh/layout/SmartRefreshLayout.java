/*
 * Stand-in for SmartRefreshLayout 1.1's SmartRefreshLayout (com.scwang.smartrefresh:SmartRefreshLayout),
 * which no registry here serves. The pull to refresh is androidx's SwipeRefreshLayout, with its
 * spinner in place of a header; the refresh starts when a pull is let go far enough. Loading more
 * starts, with no footer, when the content (a RecyclerView in the layouts) is scrolled down to
 * its end, or dragged up while it is there.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    // Named in full: SwipeRefreshLayout's own OnRefreshListener hides the import in this class.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private View mContent;
    private boolean mLoading;
    private boolean mNoMoreData;
    private float mDownY = Float.NaN;
    private final int mTouchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (isRefreshing() || mLoading) {
            return false;
        }
        setRefreshing(true);
        onPulled();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mLoading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mLoading = false;
        mNoMoreData = true;
        return this;
    }

    /**
     * A refresh starts over, so the end of the data is no longer known; none starts during a load.
     */
    private void onPulled() {
        if (mLoading || mRefreshListener == null) {
            setRefreshing(false);
            return;
        }
        mNoMoreData = false;
        mRefreshListener.onRefresh(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout's child comes after the spinner here; later the spinner is brought to front.
        mContent = getChildAt(getChildCount() - 1);
        if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) {
                        loadMoreAtEnd();
                    }
                }
            });
        }
    }

    /**
     * An upward drag reaches the load too when the content is too short to scroll; once a gesture.
     * A pull that SwipeRefreshLayout takes for a refresh is told when it is let go, not when the
     * spinner's view animation ends (which it never does where nothing draws).
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDownY - ev.getY() > mTouchSlop) {
            mDownY = Float.NaN;
            loadMoreAtEnd();
        }
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.dispatchTouchEvent(ev);
        if (!wasRefreshing && isRefreshing()) {
            onPulled();
        }
        return handled;
    }

    private void loadMoreAtEnd() {
        if (mContent != null && mLoadMoreListener != null && !mLoading && !mNoMoreData && !isRefreshing()
                && !mContent.canScrollVertically(1)) {
            mLoading = true;
            mLoadMoreListener.onLoadMore(this);
        }
    }
}
