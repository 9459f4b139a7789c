package com.mobile.mbank.launcher.rpc.launchermodel;

/**
 * 一张广告图片及其播放参数
 */
public class AdPicBean {
    public String picLink;        //广告图片的链接
    public String adPicLink;      //点击跳转的链接
    public String validStartTime; //开始时间 yyyy-MM-dd HH:mm:ss
    public String validEndTime;   //结束时间
    public String PicPlayTime;    //播放时长
    public String playCount;      //播放次数
    public String direction;      //播放方向
    public String picPositionType;//播放位置
    public String pageId;         //绑定的页面
    public String adType;         //广告类型
    public String playFlag;       //0-未显示
    public String period;         //插屏的播放周期
    public String frequency;      //插屏的最大播放次数
    public String intervalTime;   //插屏的间隔时间
}
