package com.mobile.mbank.template.api.common.api.model;

import java.util.List;

/**
 * 楼层中的一个组件(图片或产品组)
 */
public class TemplateChildInfo {
    public String picUrl;//图片地址
    public String picLink;//点击跳转的链接
    public String picPlayTime;//播放时长
    public String ordernNum;//播放方向
    public String picPositionType;//播放位置
    public String strJson;//产品列表的 JSON(HTML 转义)
    public List<TemplateProductInfo> productList;//由 strJson 解析
}
