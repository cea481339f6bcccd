/*
 * Stand-in for SmartRefreshLayout 1.1's RefreshLayout (com.scwang.smartrefresh:SmartRefreshLayout),
 * which no registry here serves: the members the list screens call. SmartRefreshLayout implements it.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /**
     * Shows the refresh spinner and calls the refresh listener; false when a refresh or a load is
     * already running.
     */
    boolean autoRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    /**
     * Ends the load and loads no more until the next refresh.
     */
    RefreshLayout finishLoadMoreWithNoMoreData();
}
