/*
 * Callbacks the investment page receives: floors delivered with the refresh flag, start of the
 * refresh indicator, and its end.
 */
package com.mobile.mbank.launcher.view;

import com.mobile.mbank.template.api.common.api.model.TemplateGroupInfo;

import java.util.List;

/**
 * 理财页:楼层数据(MC0011)与下拉刷新状态
 */
public interface IInvestmentView {

    void setDateList(List<TemplateGroupInfo> floorInfoList, boolean isRefreshing);

    void setRefreshing();

    void refreshFinish();
}
