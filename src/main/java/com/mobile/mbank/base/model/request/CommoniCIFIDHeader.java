/*
 * Adds an iCIFID field to the fields inherited from CommonHeader.
 */
package com.mobile.mbank.base.model.request;

/**
 * 带客户号的通用请求头
 */
public class CommoniCIFIDHeader extends CommonHeader {
    public String iCIFID;
}
