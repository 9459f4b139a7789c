// Stand-in for the mPaaS long-link SyncMessage: one pushed message of a business channel.
package com.alipay.mobile.rome.longlinkservice.syncmodel;

public class SyncMessage {
    public String id;
    public String biz;
    public String userId;
    public String msgData;
}
