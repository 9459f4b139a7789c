// Stand-in for the SmartRefreshLayout 1.x library's OnRefreshListener: called when a pull starts a
// refresh.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
