/*
 * Fetches splash and float-window ad pictures for a page key, saves them locally and caches a
 * description of them, with clients driving the work through the IDownloadAd binder. Each fetch
 * compares a version in the cached MC0001 result with the one stamped on the cached ad bean. A
 * match ends the work; otherwise an MC0006 RPC supplies the pictures, old images are deleted and
 * new ones are downloaded. Every outcome goes out as a local "addownload" broadcast, and each
 * sendBroadcast call here also stops the service. Both paths write the shared imgUrl field, and
 * the version fields persist between calls on one instance.
 */
package com.mobile.mbank.launcher.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mobile.mbank.base.data.AppCache;
import com.mobile.mbank.base.data.AppPreference;
import com.mobile.mbank.base.net.RpcTaskHelper;
import com.mobile.mbank.base.net.interfaces.IResponseCallback;
import com.mobile.mbank.base.permission.AndPermission;
import com.mobile.mbank.base.utils.GlideSaveADImgUtil;
import com.mobile.mbank.launcher.IDownloadAd;
import com.mobile.mbank.launcher.IDownloadAdCallBack;
import com.mobile.mbank.launcher.rpc.RpcRequestModel;
import com.mobile.mbank.launcher.rpc.launchermodel.AdFloatWinBean;
import com.mobile.mbank.launcher.rpc.launchermodel.AdPicBean;
import com.mobile.mbank.launcher.rpc.launchermodel.AdSplashBean;
import com.mobile.mbank.launcher.rpc.model.MC0001ResultBean;
import com.mobile.mbank.launcher.rpc.model.MC0006ResultBean;
import com.mobile.mbank.launcher.rpc.request.MC0006DoPostReq;
import com.mobile.mbank.template.api.common.api.model.TemplateChildInfo;
import com.mobile.mbank.template.api.common.api.model.TemplateGroupInfo;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DownloadAdService extends Service{


    /**
     * Download URLs rebuilt from each accepted response, one per kept picture in list order. The
     * splash path and the float-window path both overwrite it.
     */
    private String[] imgUrl;
    /**
     * Read from the cached MC0001 body during the splash cache check, then stamped on the saved
     * splash bean. It stays null until a check finds both cache entries, and after that it keeps
     * the last value read.
     */
    private String splashVersion;
    /**
     * Built fresh from each usable splash response and read again by the download success
     * callback, which saves it.
     */
    private AdSplashBean adSplashBean;
    /**
     * Float-window counterpart of adSplashBean, holding only the pictures that fall inside their
     * valid time window.
     */
    private AdFloatWinBean adFloatWinBean;
    /**
     * Float-window version read from the cached MC0001 body's adVersion, kept apart from
     * splashVersion. It is stamped on the saved float-window bean after a download.
     */
    private String mFloatWinVersion;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Started intents get only the default handling; all work begins through the binder methods.
     */
    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        return super.onStartCommand(i, flags, startId);
    }

    /**
     * Refreshes the splash pictures for pageKey. This path takes no client callback, so it reports
     * only by broadcast.
     */
    public void getSplashAD(String pageKey){
        // 先判断是否有保存的版本号，有版本号，则直接和服务器请求参数的版本号比较，否则全部服务器获取
        try {
            // Both cache entries are keyed by class name. The RPC is skipped only if both entries
            // exist, both parse and their versions are equal and non-empty. Example: cached MC0001
            // splashVersion "3" and cached bean "3" broadcast success and return. "3" against "2"
            // falls through to the RPC, and its successful download saves the bean stamped "3", so
            // the next call stops here.
            String splashJson = AppCache.getInstance().getStorageData(AdSplashBean.class.getName());
            String launcherADJson = AppCache.getInstance()
                    .getStorageData(MC0001ResultBean.class.getName());
            if(!TextUtils.isEmpty(splashJson) && !TextUtils.isEmpty(launcherADJson)){

                final MC0001ResultBean cacheLauncherADData = JSON.parseObject(launcherADJson, MC0001ResultBean.class);
                final AdSplashBean cacheSplash = JSON.parseObject(splashJson, AdSplashBean.class);
                if(cacheLauncherADData != null && cacheSplash != null){
                    // A cached entry without a body throws here, and only SQLException is caught.
                    splashVersion = cacheLauncherADData.body.splashVersion;
                    String splashCacheVersion = cacheSplash.splashVersion;
                    if (!TextUtils.isEmpty(splashVersion) && !TextUtils.isEmpty(splashCacheVersion) && splashCacheVersion.equals(splashVersion) ){
                        sendBroadcast(true,true);
                        //ignore download json
                        return;
                    }
                }
            }
        } catch (SQLException e) {
            // A storage failure ends the call with a failure broadcast and no RPC.
            sendBroadcast(false,false);
            e.printStackTrace();
            return;
        }
        // Reached when either cache entry is missing or empty, fails to parse, or the two versions
        // differ.
        MC0006DoPostReq mc006 = (MC0006DoPostReq) RpcRequestModel.getMC0006Request(getBaseContext(), pageKey);

        // 获取启动页图片
        LoggerFactory.getTraceLogger().info("adFloatWin-rpcAdData","-------------------------mc006");
        RpcTaskHelper.getInstance().performTask(mc006, MC0006ResultBean.class, new IResponseCallback<MC0006ResultBean>() {
            @Override
            public void onResponse(MC0006ResultBean response) {
                try{
                    // Only the first floor is checked and used for the splash; later floors are
                    // ignored. A first floor with no style entries takes the else branch, which
                    // deletes the saved splash images.
                    if (null != response && null != response.body.floorInfoList && response.body.floorInfoList.size() != 0 && null != response.body.floorInfoList.get(0).styleInfoList && response.body.floorInfoList.get(0).styleInfoList.size() != 0) {
                        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        boolean hasPermission = AndPermission.hasPermissions(LauncherApplicationAgent.getInstance().getBaseContext(), permission);
                        // Without write permission the call fails before deleting anything, so
                        // previously saved splash images and the showSplash flag stay as they
                        // were.
                        if(!hasPermission){
                            sendBroadcast(false,false);
                            return;
                        }
                        // Old images are removed and showSplash is set to true before the download
                        // finishes, so onFail below has to reset the flag to false.
                        GlideSaveADImgUtil.deleteSubADImg("splash");
                        AppPreference.getInstance().setSharedPreferences("showSplash",true);
                        TemplateGroupInfo mc006Data = response.body.floorInfoList.get(0);
                        adSplashBean = new AdSplashBean();
                        adSplashBean.adSplashPics = new ArrayList<>();

                        for (TemplateChildInfo childInfo : mc006Data.styleInfoList ){
                            AdPicBean adPicBean = new AdPicBean();
                            adPicBean.picLink = childInfo.picUrl;
                            adPicBean.validStartTime = mc006Data.startDate;
                            adPicBean.validEndTime = mc006Data.endData;
                            adPicBean.PicPlayTime = childInfo.picPlayTime;
                            adPicBean.adPicLink = childInfo.picLink;
                            // Each picture starts with a play count of zero after a fresh
                            // download.
                            adPicBean.playCount =String.valueOf(0);
                            adSplashBean.adSplashPics.add(adPicBean);
                        }

                        // One URL per picture, in list order; two style entries give an array of
                        // length 2.
                        imgUrl = new String[adSplashBean.adSplashPics.size()];
                        for (int i=0; i< adSplashBean.adSplashPics.size(); i++){
                            AdPicBean adPicBean = adSplashBean.adSplashPics.get(i);
                            imgUrl[i] = adPicBean.picLink;
                        }

                        GlideSaveADImgUtil glideSaveADImgUtil = new GlideSaveADImgUtil();
                        glideSaveADImgUtil.savePicture(imgUrl, new GlideSaveADImgUtil.IDownload() {
                            @Override
                            public void onSuccess() {
                                // The success broadcast, which stops the service, goes out before
                                // the bean is saved. The bean is stamped with splashVersion from
                                // the latest cache check. With no earlier cache that value is
                                // null, so the next check cannot match and fetches again.
                                sendBroadcast(true,true);
                                if (adSplashBean != null){
                                    adSplashBean.splashVersion = splashVersion;
                                    try {
                                        LoggerFactory.getTraceLogger().info("adSplash","----------------download-image_success");
                                        AppCache.getInstance().putStorageData(AdSplashBean.class.getName(),JSON.toJSONString(adSplashBean));
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            @Override
                            public void onFail() {
                                // Undoes the showSplash=true set before the download; the cached
                                // bean is left unchanged.
                                AppPreference.getInstance().setSharedPreferences("showSplash",false);
                                sendBroadcast(false,false);

                            }
                        },"splash");
                    }else {
                        // 没有可用的启动页数据，清除已保存的图片
                        sendBroadcast(false,false);
                        GlideSaveADImgUtil.deleteSubADImg("splash");
                        AppPreference.getInstance().setSharedPreferences("showSplash",false);
                    }
                }catch (Exception e){
                    // A runtime error, such as a null body, disables the splash and reports
                    // failure, which also stops the service.
                    e.printStackTrace();
                    AppPreference.getInstance().setSharedPreferences("showSplash",false);
                    sendBroadcast(false,false);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // An RPC failure leaves the saved splash images, the cached bean and showSplash
                // untouched.
                sendBroadcast(false,false);
            }
        });
    }

    /**
     * Float-window counterpart of getSplashAD, with the same cache-then-RPC flow. It keeps
     * pictures from every floor that fall inside their valid window, and it also reports to
     * callBack, which may be null. RemoteExceptions from callBack are caught and printed at every
     * call site.
     */
    public void getFloWinADData(String pageKey, final IDownloadAdCallBack callBack){
        // 先判断是否有保存的版本号，有版本号，则直接和服务器请求参数的版本号比较，否则全部服务器获取
        try {
            LoggerFactory.getTraceLogger().info("adFloatWin-getAdData","-------------------------getAdData");
            String floatWinJson = AppCache.getInstance()
                    .getStorageData(AdFloatWinBean.class.getName());
            String launcherADJson = AppCache.getInstance()
                    .getStorageData(MC0001ResultBean.class.getName());
            if(!TextUtils.isEmpty(floatWinJson) && !TextUtils.isEmpty(launcherADJson)){
                final MC0001ResultBean cacheLauncherADData = JSON.parseObject(launcherADJson, MC0001ResultBean.class);
                final AdFloatWinBean cacheFloatWin = JSON.parseObject(floatWinJson,AdFloatWinBean.class);
                if(cacheLauncherADData != null && cacheFloatWin != null){
                    // Compared against adVersion, not splashVersion, so the two ad kinds are
                    // refreshed independently.
                    mFloatWinVersion = cacheLauncherADData.body.adVersion;
                    String floatWinCacheVersion = cacheFloatWin.floatWinVersion;
                    if (!TextUtils.isEmpty(mFloatWinVersion) && !TextUtils.isEmpty(floatWinCacheVersion) && floatWinCacheVersion.equals(mFloatWinVersion) ){
                        // On this early return callBack gets no call; the client learns of the
                        // match only through the broadcast.
                        sendBroadcast(true,true);
                        //ignore download json
                        Log.i("testAd", "chaping Ad is already new!");
                        return;
                    }
                }
            }
        } catch (SQLException e){
            // A storage failure reports to both the broadcast and callBack, then skips the RPC.
            sendBroadcast(false,false);
            e.printStackTrace();
            try{
                if(null != callBack){
                    callBack.onFail();
                }
            }catch(RemoteException e1){
                e1.printStackTrace();
            }
            return;
        }
        MC0006DoPostReq mc006 = (MC0006DoPostReq) RpcRequestModel.getMC0006Request(getBaseContext(), pageKey);

        // 获取插屏广告数据
        LoggerFactory.getTraceLogger().info("adFloatWin-rpcAdData","-------------------------mc006");
        RpcTaskHelper.getInstance().performTask(mc006, MC0006ResultBean.class, new IResponseCallback<MC0006ResultBean>() {
            @Override
            public void onResponse(MC0006ResultBean response) {
                try{
                    // Only the first floor's style list is checked, yet the loop below walks every
                    // floor. A later floor with a null styleInfoList throws in its for-each and
                    // ends in the catch below.
                    if (null != response && null != response.body.floorInfoList && response.body.floorInfoList.size() != 0 && null != response.body.floorInfoList.get(0).styleInfoList && response.body.floorInfoList.get(0).styleInfoList.size() != 0) {
                        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        boolean hasPermission = AndPermission.hasPermissions(LauncherApplicationAgent.getInstance().getBaseContext(), permissions);
                        if(!hasPermission){
                            sendBroadcast(false,false);
                            if(null != callBack){
                                try {
                                    callBack.onFail();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                            return;
                        }
                        // As with the splash, old float-window images are deleted and the flag
                        // turns on before the download, so onFail resets it.
                        GlideSaveADImgUtil.deleteSubADImg("floatwin");
                        AppPreference.getInstance().setSharedPreferences("showFloatWinAd",true);
                        // Formatting and reparsing drops the milliseconds, so now is compared with
                        // the validity times at whole-second precision, with both sides coming
                        // from the same pattern.
                        Date nowDate = new Date();
                        // Validity strings must match this exact pattern. A ParseException on any
                        // one picture aborts the whole batch through the catch below.
                        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        String nowDateStr = parser.format(nowDate);
                        nowDate = parser.parse(nowDateStr);
                        adFloatWinBean = new AdFloatWinBean();
                        adFloatWinBean.adFloatWinPics = new ArrayList<>();
                        // Unlike the splash path, every floor contributes. Each picture copies its
                        // floor's pageKey, floorType and strategy settings.
                        for (int j =0; j<response.body.floorInfoList.size(); j++){
                            TemplateGroupInfo mc006Data = response.body.floorInfoList.get(j);
                            String pageId = mc006Data.pageKey;
                            String floorType = mc006Data.floorType;
                            String period = mc006Data.strategyPeriod;   //插屏的策略参数
                            String frequency = mc006Data.strategyFrequency;
                            String intervalTime = mc006Data.strategyIntervalTime;
                            for (TemplateChildInfo childInfo : mc006Data.styleInfoList ){
                                AdPicBean adPicBean = new AdPicBean();
                                adPicBean.picLink = childInfo.picUrl;                   //广告图片的链接
                                adPicBean.validStartTime = mc006Data.startDate;         //广告图片开始时间
                                adPicBean.validEndTime = mc006Data.endData;             //广告图片结束时间
                                adPicBean.PicPlayTime = childInfo.picPlayTime;          //广告图片的播放时长
                                adPicBean.adPicLink = childInfo.picLink;                //广告图片点击跳转时需要的链接
                                adPicBean.playCount =String.valueOf(0);                 //播放次数
                                adPicBean.direction = childInfo.ordernNum;              //广告图片播放方向
                                adPicBean.picPositionType = childInfo.picPositionType;  //广告图片播放位置
                                adPicBean.pageId = pageId;                              //广告图片绑定到pageId页面
                                adPicBean.adType = floorType;                           //广告图片的类型
                                adPicBean.playFlag = "0";                               //初始为不显示，显示后更改状态
                                adPicBean.period = period;       //广告插屏的播放周期
                                adPicBean.frequency = frequency;       //广告插屏的最大播放次数
                                adPicBean.intervalTime = intervalTime;
                                Date validStartTime = null;
                                if (!TextUtils.isEmpty(adPicBean.validStartTime)) {
                                    validStartTime = parser.parse(adPicBean.validStartTime);
                                }
                                Date validEndTime = null;
                                if (!TextUtils.isEmpty(adPicBean.validEndTime)) {
                                    validEndTime = parser.parse(adPicBean.validEndTime);
                                }
                                // Keeps a picture only when now lies strictly inside its window,
                                // with an empty bound counting as open. Start before now and end
                                // after now is kept. Only a start is kept once the start has
                                // passed. Only an end is kept until the end arrives. Neither bound
                                // is always kept. A start equal to now, to the second, drops the
                                // picture.
                                if (null != validStartTime) {
                                    if (null != validEndTime) {
                                        if (validStartTime.getTime() < nowDate.getTime() && validEndTime.getTime() > nowDate.getTime()) {
                                            adFloatWinBean.adFloatWinPics.add(adPicBean);
                                        }
                                    } else {
                                        if (validStartTime.getTime()<nowDate.getTime()){
                                            adFloatWinBean.adFloatWinPics.add(adPicBean);
                                        }
                                    }
                                } else {
                                    if(null != validEndTime){
                                        if(validEndTime.getTime()>nowDate.getTime()){
                                            adFloatWinBean.adFloatWinPics.add(adPicBean);
                                        }
                                    }else {
                                        adFloatWinBean.adFloatWinPics.add(adPicBean);
                                    }
                                }
                            }
                        }

                        // URLs are built only for pictures that passed the window check. When none
                        // pass, the array has length 0 and is still handed to savePicture.
                        imgUrl = new String[adFloatWinBean.adFloatWinPics.size()];
                        for (int i=0; i< adFloatWinBean.adFloatWinPics.size(); i++){
                            AdPicBean adPicBean = adFloatWinBean.adFloatWinPics.get(i);
                            imgUrl[i] = adPicBean.picLink;
                        }

                        GlideSaveADImgUtil glideSaveADImgUtil = new GlideSaveADImgUtil();
                        glideSaveADImgUtil.savePicture(imgUrl, new GlideSaveADImgUtil.IDownload() {
                            @Override
                            public void onSuccess() {
                                // The broadcast, which stops the service, goes out first. Then the
                                // bean is saved with mFloatWinVersion, and then callBack hears of
                                // the success.
                                sendBroadcast(true,true);
                                if (adFloatWinBean != null){
                                    adFloatWinBean.floatWinVersion = mFloatWinVersion;
                                    try {
                                        LoggerFactory.getTraceLogger().info("adFloatWin","----------------download-image_success");
                                        AppCache.getInstance().putStorageData(AdFloatWinBean.class.getName(),JSON.toJSONString(adFloatWinBean));
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if(null != callBack){
                                    try {
                                        callBack.onSuccess();
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            @Override
                            public void onFail() {
                                // Turns off the flag set before the download; the cached bean is
                                // not rewritten.
                                AppPreference.getInstance().setSharedPreferences("showFloatWinAd",false);
                                sendBroadcast(false,false);
                                if(null != callBack){
                                    try {
                                        callBack.onFail();
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        },"floatwin");
                    }else {
                        // 没有可用的插屏数据，清除已保存的图片
                        sendBroadcast(false,false);
                        GlideSaveADImgUtil.deleteSubADImg("floatwin");
                        AppPreference.getInstance().setSharedPreferences("showFloatWinAd",false);
                        // callBack is told of the empty result as well as the broadcast.
                        if(null != callBack){
                            try {
                                callBack.onFail();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }catch (Exception e){
                    // Any exception, including date parse errors, disables the float window and
                    // reports failure to callBack and by broadcast, which also stops the service.
                    e.printStackTrace();
                    AppPreference.getInstance().setSharedPreferences("showFloatWinAd",false);
                    if(null != callBack){
                        try {
                            callBack.onFail();
                        } catch (RemoteException e1) {
                            e1.printStackTrace();
                        }
                    }
                    sendBroadcast(false,false);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // An RPC failure leaves the saved images, the cached bean and showFloatWinAd
                // untouched, and reports to both the broadcast and callBack.
                sendBroadcast(false,false);
                try{
                    if(null != callBack){
                        callBack.onFail();
                    }
                }catch(RemoteException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binder handed to clients; each method only forwards to the matching public method. The
     * splash method takes no callback, so splash results reach clients only as broadcasts.
     */
    private IBinder mIBinder = new IDownloadAd.Stub(){
        @Override
        public void getSplashWinAdData(String pageKey) throws RemoteException {
            Log.i("testAd", "DownloadAdService getADData=");
            getSplashAD(pageKey);
        }

        @Override
        public void getFloatWinADData(String pageKey, IDownloadAdCallBack downloadAdCallBack) throws RemoteException {
            Log.i("testAd", "DownloadAdService getFloatWinADData=" + pageKey);
            getFloWinADData(pageKey ,downloadAdCallBack);
        }
    } ;

    /**
     * Every bind returns the same binder instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mIBinder;
    }

    /**
     * Sends the outcome with extras success and download through LocalBroadcastManager, so only
     * receivers in this process see it. The service stops when both flags are true or both are
     * false. Mixed flags would keep it running, though no call here passes them.
     */
    private void sendBroadcast(boolean result,boolean downloadPic){
        Intent intent = new Intent("addownload");
        intent.putExtra("success",result);
        intent.putExtra("download",downloadPic);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        if (result && downloadPic){
            stopSelf();
        }
        if (!downloadPic && !result){
            stopSelf();
        }
    }
}
