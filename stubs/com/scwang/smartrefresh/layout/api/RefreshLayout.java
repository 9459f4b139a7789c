// Stand-in for the SmartRefreshLayout 1.x library's RefreshLayout: the refresh layout as its
// OnRefreshListener sees it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Closes a running refresh after the given number of milliseconds. */
    RefreshLayout finishRefresh(int delayed);
}
