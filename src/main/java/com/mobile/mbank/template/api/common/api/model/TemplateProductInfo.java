package com.mobile.mbank.template.api.common.api.model;

/**
 * 组件中的产品，由 TemplateChildInfo.strJson 解析而来
 */
public class TemplateProductInfo {
    public String productName;//产品名称
    public String rate;//收益率
    public String term;//期限
}
