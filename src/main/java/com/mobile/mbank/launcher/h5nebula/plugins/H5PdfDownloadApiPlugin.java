/*
 * Serves three H5 bridge actions, with handleEvent as the entry point. downloadPdf and savePDF
 * both decode a base64 PDF string sent by the page into a file in the "gjzw_pdf" cache folder, on
 * a background RPC executor, and answer with that file's path. showPDF copies the page's query
 * parameters into a Bundle and opens ShowPdfImageActivity. handleEvent stores the calling activity
 * in mActivity, which showPDFData, postGC08013 and mHandler later read, so those paths depend on
 * an event having arrived first. Every failure path answers through downloadFail with errorCode
 * "-1", while the other download helpers reuse the same cache folder and result keys.
 */
package com.mobile.mbank.launcher.h5nebula.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.MD5Util;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.DownloadService;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.config.H5PluginConfig;
import com.alipay.mobile.nebula.util.H5Utils;
import com.google.gson.Gson;
import com.mobile.mbank.base.utils.AppUtil;
import com.mobile.mbank.base.utils.FileUtil;
import com.mobile.mbank.base.utils.Utils;
import com.mobile.mbank.launcher.activity.ShowPdfImageActivity;
import com.mobile.mbank.launcher.rpc.Userinfo_serviceClient;
import com.mobile.mbank.launcher.rpc.model.GC08013Bean;
import com.mobile.mbank.launcher.rpc.model.GC08013Data;
import com.mobile.mbank.launcher.rpc.request.GC08013DoPostReq;
import com.mobile.mbank.launcher.rpc.request.GC08013RequestBody;
import com.mobile.mbank.launcher.rpc.request.GC08013RequestParam;
import com.mobile.mbank.launcher.utils.DateUtil;
import com.mobile.mbank.launcher.utils.PdfDownloadUtil;
import com.mobile.mbank.launcher.utils.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 生成PDF图片的 插件
 */

public class H5PdfDownloadApiPlugin extends H5SimplePlugin {

    /**
     * Tag used for every trace-logger call in this plugin.
     */
    private static final String TAG = "H5PdfDownloadApiPlugin";

    /**
     * Replaced on each handleEvent call with the event's activity; it stays null until the first
     * event, and the showPDF paths start activities from it.
     */
    private Activity mActivity;

    /**
     * Action names handed to the event filter in onPrepare; they must match both the names in
     * getConfig and the cases in handleEvent, or the action never reaches the switch.
     */
    private List<String> eventList = new ArrayList<String>();

    /**
     * Fills eventList with the three actions this plugin answers.
     */
    public H5PdfDownloadApiPlugin() {
        eventList.add("downloadPdf");
        eventList.add("savePDF");
        eventList.add("showPDF");
    }

    /**
     * Builds the registration config for the "page" scope with the same three action names as
     * eventList.
     */
    public static H5PluginConfig getConfig () {
        H5PluginConfig config = new H5PluginConfig();
        config.bundleName = "com-mobile-mbank-launcher-mobilebank";
        config.className = H5PdfDownloadApiPlugin.class.getName();
        config.scope = "page";
        config.setEvents("downloadPdf");
        config.setEvents("savePDF");
        config.setEvents("showPDF");
        return config;
    }

    /**
     * Returns true for every action, even unknown ones. downloadPdf and savePDF share one handler,
     * and results reach the page later from a worker thread through bridgeContext rather than
     * through this return value.
     */
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        this.mActivity = event.getActivity();
        switch (event.getAction()) {
            case "downloadPdf":
            case "savePDF":
                savePdfFromBase64(event, bridgeContext);
                break;
            case "showPDF":

                showPDFData(event,bridgeContext);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Subscribes the filter to eventList so the container routes these actions here.
     */
    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.setEventsList(eventList);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    /**
     * 功能：根据路径获取图片
     *
     * @param filePath：assets 中的路径
     */
    public static Bitmap getImageFromAssetsFile(Context context ,String filePath) {
        // Returns null when the asset cannot be opened, because the IOException is caught and
        // image keeps its initial value.
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(filePath);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * 单独下载pdf
     * **/
    public void downloadPdfFile(H5Event event, final H5BridgeContext h5BridgeContext) {
        // The file name is fixed, so each call writes to the same path in "gjzw_pdf" and
        // overwrites the previous copy.
        final File pdfFile = FileUtil.getCacheFile(event.getActivity(), "gjzw_pdf", "budongchandengjibiao.pdf");

        try {
            // The gateway and port meta-data are only logged here. A missing entry prints the
            // stack trace and the download still goes ahead.
            String gw = Utils.getMetaData(event.getActivity(), "rome.mmtc.gw");
            String port = Utils.getMetaData(event.getActivity(), "rome.mmtc.port");
            LoggerFactory.getTraceLogger().debug(TAG, "mmtc gw " + gw + " mmtc port " + port);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TaskScheduleService taskScheduleService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        // The work runs on the RPC executor, so the bridge result is sent from that worker thread,
        // not from the caller.
        taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.RPC).execute(new Runnable() //will run in io thread.
        {

            @Override
            public void run() {
                try {
                    byte[] result = null;
                    // Reads the PDF bundled in the app's assets into memory through
                    // PdfDownloadUtil.
                    result = PdfDownloadUtil.download("file:///android_asset/budongchandengjibiao.pdf", false);
                    LoggerFactory.getTraceLogger().info(TAG, "download encodeToString start " + System.currentTimeMillis());
                    // The bytes are encoded once: the base64 string goes back to the page in
                    // "data" and is also decoded again to write the cache file named in
                    // "downloadPath".
                    String pdfBase64 = Base64.encodeToString(result, Base64.DEFAULT);
                    LoggerFactory.getTraceLogger().info(TAG, "download encodeToString end " + System.currentTimeMillis());
                    // 保存到缓存目录，同 savePdfFromBase64
                    PdfDownloadUtil.decoderBase64File(pdfBase64, pdfFile.getAbsolutePath());
                    if (h5BridgeContext != null) {
                        JSONObject json = new JSONObject();
                        json.put("data", pdfBase64);
                        json.put("downloadPath", pdfFile.getAbsolutePath());
                        json.put("errorCode", "0");
                        json.put("errorMsg", "");
                        h5BridgeContext.sendBridgeResult(json);
                    }
                } catch (Exception e) {
                    // Any exception thrown in the block above, such as a failed read or write,
                    // ends in a "-1" answer instead of a result.
                    LoggerFactory.getTraceLogger().print(TAG, e.fillInStackTrace());
                    downloadFail(h5BridgeContext);
                }

            }
        });
    }

    /**
     * Saves the page's base64 PDF to a new cache file and answers with its path only; unlike
     * downloadPdfFile it sends no "data" field.
     */
    public void savePdfFromBase64(H5Event event, final H5BridgeContext h5BridgeContext) {

        // The parameter is read on the calling thread and then captured by the Runnable below.
        final String pdfBase64 = H5Utils.getString(event.getParam(), "pdfBase64");
        TaskScheduleService taskScheduleService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.RPC).execute(new Runnable() //will run in io thread.
        {
            @Override
            public void run() {
                try {
                    //获取MD5
                    String pdfname= MD5Util.encrypt(DateUtil.getTransTime());
                    //获取路径下的名称
                    pdfname=pdfname+".pdf";
                    // The file name is the MD5 of DateUtil.getTransTime() plus ".pdf", so two
                    // calls that get the same time value resolve to the same path.
                    final File pdfFile = FileUtil.getCacheFile(LauncherApplicationAgent.getInstance().getApplicationContext(), "gjzw_pdf", pdfname);

                    // Writing the decoded bytes is the only step that can fail before the reply;
                    // any exception it throws goes to downloadFail.
                    PdfDownloadUtil.decoderBase64File(pdfBase64, pdfFile.getAbsolutePath());

                    LoggerFactory.getTraceLogger().info(TAG, "download encodeToString start " + System.currentTimeMillis());
                    LoggerFactory.getTraceLogger().info(TAG, "download encodeToString end " + System.currentTimeMillis());
                    // Success carries errorCode "0", an empty errorMsg and the absolute path of
                    // the written file.
                    if (h5BridgeContext != null) {
                        JSONObject json = new JSONObject();
                        json.put("errorCode", "0");
                        json.put("errorMsg", "");
                        json.put("downloadPath", pdfFile.getAbsolutePath());
                        h5BridgeContext.sendBridgeResult(json);
                    }
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().print(TAG, e.fillInStackTrace());
                    downloadFail(h5BridgeContext);
                }

            }
        });
    }

    /**
     * 使用框架的下载功能
     *
     */
    public void downloadPdfForService(H5Event event, final H5BridgeContext h5BridgeContext) {
        // Downloads a PDF through the framework DownloadService after pointing the URL at the
        // gateway from meta-data, then returns the bytes as base64 in "data".
        JSONObject param = event.getParam();
        final String url = param.getString("url");
        final DownloadService downloadService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(DownloadService.class.getName());
        // These start empty, so when the meta-data lookup fails the rewritten authority becomes
        // the single character ':'.
        String gw = "";
        String port = "";
        try {
            gw = Utils.getMetaData(event.getActivity(), "rome.mmtc.gw");
            port = Utils.getMetaData(event.getActivity(), "rome.mmtc.port");
            LoggerFactory.getTraceLogger().debug(TAG, "mmtc gw " + gw + " mmtc port " + port);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The download starts only when the service exists and the page supplied a non-empty url.
        if (downloadService != null && !TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String mmtcUrl = url.replace(uri.getEncodedAuthority(), gw + ":" + port);
            LoggerFactory.getTraceLogger().debug(TAG, "mmtc url " + mmtcUrl);


            // md5(url) - > filename
            String filename = MD5Util.encrypt(mmtcUrl);
            // The cache file is named by the MD5 of the rewritten URL with no extension, so
            // repeated downloads of one URL share one path.
            final File localFile = FileUtil.getCacheFile(LauncherApplicationAgent.getInstance().getApplicationContext(), "gjzw_pdf", filename);
            if (localFile != null) {
                // The callback turns cancel and failure into a "-1" answer. Progress and
                // pre-execute events are only logged.
                downloadService.addDownload(mmtcUrl, localFile.getPath(), null, new TransportCallback() {
                    @Override
                    public void onCancelled(Request request) {
                        LoggerFactory.getTraceLogger().info(TAG, "pdf download cancel");
                        downloadFail(h5BridgeContext);
                    }

                    @Override
                    public void onPreExecute(Request request) {
                        LoggerFactory.getTraceLogger().info(TAG, "pdf download onPreExecute " + request);
                    }

                    @Override
                    public void onPostExecute(Request request, Response response) {
                        // A null response counts as failure. Otherwise the downloaded file is read
                        // back only when the bridge context exists and the file is present.
                        if (response != null) {
                            if (h5BridgeContext != null && localFile != null && localFile.exists()) {
                                byte[] buffer = new byte[1024];
                                byte[] data = null;
                                try {
                                    // The buffer is sized from the file length cast to int. Each
                                    // read of up to 1024 bytes is copied in at index, so the array
                                    // ends up holding the whole file in order.
                                    data = new byte[(int) localFile.length()];
                                    try (FileInputStream fileInputStream = new FileInputStream(localFile)) {
                                        int index = 0;
                                        int bytesRead = 0;
                                        while ((bytesRead = fileInputStream.read(buffer)) > 0) {
                                            System.arraycopy(buffer, 0, data, index, bytesRead);
                                            index += bytesRead;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // 读取失败时不把未读完的内容当作结果
                                    data = null;
                                } finally {
                                    // The file is deleted whether or not the read worked, so the
                                    // cached copy lasts only until this callback.
                                    localFile.delete();
                                }

                                // A failed read or an empty file answers failure.
                                if (data != null && data.length > 0) {
                                    // On success only "data" is sent, with no errorCode key, which
                                    // differs from the other success replies.
                                    String pdfBase64 = Base64.encodeToString(data, Base64.DEFAULT);
                                    JSONObject json = new JSONObject();
                                    json.put("data", pdfBase64);
                                    h5BridgeContext.sendBridgeResult(json);
                                } else {
                                    downloadFail(h5BridgeContext);
                                }
                            }
                        } else {
                            LoggerFactory.getTraceLogger().info(TAG, "pdf download onPostExecute response error");
                            downloadFail(h5BridgeContext);
                        }
                    }

                    @Override
                    public void onProgressUpdate(Request request, double v) {
                        LoggerFactory.getTraceLogger().debug(TAG, "pdf download onProgressUpdate " + request + " " + v);
                    }

                    @Override
                    public void onFailed(Request request, int i, String s) {
                        LoggerFactory.getTraceLogger().info(TAG, "pdf download fail " + i + " " + s);
                        downloadFail(h5BridgeContext);
                    }
                });
            } else {
                downloadFail(h5BridgeContext);
            }
        }
    }

    /**
     * Sends errorCode "-1" with an empty message. A null bridge context means nothing is sent.
     */
    private void downloadFail(H5BridgeContext h5BridgeContext) {
        if (h5BridgeContext != null) {
            JSONObject json = new JSONObject();
            json.put("errorCode", "-1");
            json.put("errorMsg", "");
            h5BridgeContext.sendBridgeResult(json);
        }
    }
    //调取Pdf图片接口    begin
    private  void showPDFData(H5Event event, H5BridgeContext context){
        // Reads the six showPDF parameters, names spelled as the page sends them, such as "pages"
        // and "ArchiveTypeName", and forwards them unchanged to ShowPdfImageActivity.
        String queryID = H5Utils.getString(event.getParam(), "queryID");
        String infoID=H5Utils.getString(event.getParam(),"infoID");
        String pageNo=H5Utils.getString(event.getParam(),"pages");

        String archiveTypeName= H5Utils.getString(event.getParam(),"ArchiveTypeName");
        String approveDate=H5Utils.getString(event.getParam(),"ApproveDate");
        String showCode=H5Utils.getString(event.getParam(),"showCode");

        Log.e("showPDF","queryId:"+queryID+"--infoID:"+infoID+"---pageNo:"+pageNo);
        Log.e("showPDF","archiveTypeName:"+archiveTypeName+"--approveDate:"+approveDate);
        Log.e("showPDF","showCode:"+showCode);
       // The split is only used to log a page count; for example, "1,2,3" logs 3.
       String[] pageNos= pageNo.split(",");
        Log.e("showPDF",""+pageNos.length);
        // The intent is built from the activity's application context but started from mActivity
        // itself, which is the activity of the most recent event.
        Intent intent = new Intent(mActivity.getApplicationContext(), ShowPdfImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("queryID", queryID);
        bundle.putString("infoID", infoID);
        bundle.putString("pageNo", pageNo);
        bundle.putString("archiveTypeName", archiveTypeName);
        bundle.putString("approveDate", approveDate);
        bundle.putString("showCode", showCode);
        // The bundle goes under the key "imgagebundle", the same key mHandler uses, so the
        // activity reads one key on both paths.
        intent.putExtra("imgagebundle", bundle);

        mActivity.startActivity(intent);
    }
    /**
     * 向服务器发送请求，获取到图像信息，转到下一个activity进行展示
     *
     * @param queryID
     * @param infoID
     * @param pageNo
     */
    private void postGC08013(final String queryID, final String infoID,
                             final String pageNo) {
        // Runs only when AppUtil reports a network connection. Otherwise nothing is requested and
        // no activity opens.
        if (AppUtil.isNetAvailable(mActivity, true)) {
            LauncherApplicationAgent appAgent = LauncherApplicationAgent.getInstance();
            MicroApplicationContext microAppContext = appAgent.getMicroApplicationContext();
            TaskScheduleService scheduleService = microAppContext.findServiceByInterface(
                    TaskScheduleService.class.getName());
            // The RPC call below blocks, so it runs through the scheduler's parallel executor
            // instead of on the calling thread.
            scheduleService.parallelExecute(new Runnable() {
                @Override
                public void run() {
                    RpcService rpcService = LauncherApplicationAgent.getInstance()
                            .getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
                    // Builds the request in layers: the three ids in the body, the shared header
                    // from Tools.getCommonHeader, then both wrapped as _requestBody.
                    Userinfo_serviceClient client = rpcService.getRpcProxy(Userinfo_serviceClient.class);
                    GC08013DoPostReq postReq = new GC08013DoPostReq();
                    GC08013RequestParam requestParam = new GC08013RequestParam();
                    GC08013RequestBody requestBody = new GC08013RequestBody();
                    requestBody.queryID = queryID;
                    requestBody.infoID = infoID;
                    requestBody.pageNo = pageNo;
                    requestParam.header = Tools.getCommonHeader();
                    requestParam.body = requestBody;
                    postReq._requestBody = requestParam;
                    String response = client.postGC08013(postReq);
                    Gson gson = new Gson();
                    // The RPC returns a JSON string, which Gson maps onto GC08013Bean before its
                    // body's data field is read.
                    GC08013Bean gc08013Bean = gson.fromJson(response, GC08013Bean.class);
                    try {
                        // 明文
                        String info = gc08013Bean.getBody().getData();
                        // The server returns HTML-escaped quotes, which are turned back into '"'
                        // before JSON parsing. For example, {&quot;code&quot;:0} becomes
                        // {"code":0}.
                        String unescapedInfo = info.replaceAll("&quot;", "\"");
                        // The inner data is a second JSON document, parsed once its escaped quotes
                        // have been restored.
                        GC08013Data gc08013Data = gson.fromJson(unescapedInfo, GC08013Data.class);
                        // The parsed code and message are only logged. The activity receives the
                        // original three arguments, not the server's data.
                        Log.e("showPdf", gc08013Data.code + "==" + gc08013Data.msg);
                        // 通过 Handler 回到主线程打开展示页
                        Message msg = mHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("queryID", queryID);
                        bundle.putString("infoID", infoID);
                        bundle.putString("pageNo", pageNo);
                        msg.obj = bundle;
                        // Any exception from reading or parsing the response is caught below and
                        // only printed, so no activity opens in that case.
                        mHandler.sendMessage(msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }
    /**
     * A Handler built with no arguments is bound to the Looper of the thread that constructs the
     * plugin. Each message must carry a Bundle in obj, which is put on the intent under
     * "imgagebundle" before ShowPdfImageActivity starts from mActivity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent(mActivity.getApplicationContext(), ShowPdfImageActivity.class);
            Bundle bundle = (Bundle) msg.obj;
            intent.putExtra("imgagebundle", bundle);

            mActivity.startActivity(intent);

        }
    };
    //调取PDF接口  end
}
