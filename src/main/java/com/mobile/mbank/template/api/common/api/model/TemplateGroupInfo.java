package com.mobile.mbank.template.api.common.api.model;

import java.util.List;

/**
 * 页面楼层(MC0006/MC0011 的 floorInfoList 中的一项)
 */
public class TemplateGroupInfo {
    public String pageKey;//所属页面
    public String floorType;//楼层类型
    public String startDate;//生效时间 yyyy-MM-dd HH:mm:ss
    public String endData;//失效时间 yyyy-MM-dd HH:mm:ss
    public String strategyPeriod;//插屏的播放周期
    public String strategyFrequency;//插屏的最大播放次数
    public String strategyIntervalTime;//插屏的播放间隔
    public List<TemplateChildInfo> styleInfoList;//楼层中的组件
}
