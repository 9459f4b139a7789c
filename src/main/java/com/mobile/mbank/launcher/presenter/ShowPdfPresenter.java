/*
 * Loads document data for a PDF-showing view through two remote calls: GC08013 returns page data
 * and GC08005 returns a file id. Each public method checks the network first and returns silently
 * if it is down. Otherwise it posts a progress dialog to the UI thread and runs the request on a
 * TaskScheduleService worker thread. The worker builds a DoPostReq that wraps a RequestParam (the
 * common header plus a body filled from the arguments), calls the Userinfo_serviceClient proxy,
 * and parses the reply with Gson in two stages. Dialog calls are posted through UIHandler, while
 * success, fileIdSuccess and failed are invoked on the worker thread.
 */
package com.mobile.mbank.launcher.presenter;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.google.gson.Gson;
import com.mobile.mbank.base.presenter.BasePresenter;
import com.mobile.mbank.base.utils.AppUtil;
import com.mobile.mbank.base.utils.UIHandler;
import com.mobile.mbank.launcher.rpc.Userinfo_serviceClient;
import com.mobile.mbank.launcher.rpc.model.GC08005Bean;
import com.mobile.mbank.launcher.rpc.model.GC08005Data;
import com.mobile.mbank.launcher.rpc.model.GC08013Bean;
import com.mobile.mbank.launcher.rpc.model.GC08013Data;
import com.mobile.mbank.launcher.rpc.request.GC08005DoPostReq;
import com.mobile.mbank.launcher.rpc.request.GC08005RequestBody;
import com.mobile.mbank.launcher.rpc.request.GC08005RequestParam;
import com.mobile.mbank.launcher.rpc.request.GC08013DoPostReq;
import com.mobile.mbank.launcher.rpc.request.GC08013RequestBody;
import com.mobile.mbank.launcher.rpc.request.GC08013RequestParam;
import com.mobile.mbank.launcher.utils.Tools;
import com.mobile.mbank.launcher.view.IShowPdfView;

/**
 * Works with the IShowPdfView attached through BasePresenter; getView() is re-read at each step,
 * so a view detached mid-request is seen as null.
 */
public class ShowPdfPresenter extends BasePresenter<IShowPdfView> {
    /**
     * Used only for the network check at the start of each request.
     */
    Context context;

    public ShowPdfPresenter(Context mContext) {
        this.context = mContext;
    }

    /**
     * Fetches one page for queryID and infoID, with pageNo passed as a string unchanged. On
     * success the view receives the data field of the inner GC08013Data; any exception from the
     * call through the second parse ends in failed().
     */
    public void postGC08013(final String queryID, final String infoID, final String pageNo) {
        // Returning here happens before any dialog is shown, so an offline caller gets neither a
        // progress dialog nor a success or failed callback.
        if (!AppUtil.isNetAvailable(context, true)) {
            return;
        }
        // Posted so that showProgressDialog runs on the UI thread even when this method is called
        // from another thread.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                getView().showProgressDialog();
            }
        });
        LauncherApplicationAgent applicationAgent = LauncherApplicationAgent.getInstance();
        MicroApplicationContext microApplicationContext = applicationAgent.getMicroApplicationContext();
        // The scheduler is looked up from the launcher's micro-application context on every call
        // rather than kept in a field.
        TaskScheduleService scheduleService = microApplicationContext.findServiceByInterface(TaskScheduleService.class.getName());
        scheduleService.parallelExecute(new Runnable() {
            @Override
            public void run() {
                LauncherApplicationAgent applicationAgent = LauncherApplicationAgent.getInstance();
                MicroApplicationContext microApplicationContext = applicationAgent.getMicroApplicationContext();
                // The RPC proxy is obtained inside the worker so the blocking network call never
                // runs on the caller's thread.
                RpcService rpcService = microApplicationContext.findServiceByInterface(RpcService.class.getName());
                Userinfo_serviceClient client = rpcService.getRpcProxy(Userinfo_serviceClient.class);
                GC08013DoPostReq gc08013DoPostReq = new GC08013DoPostReq();
                GC08013RequestParam gc08013RequestParam = new GC08013RequestParam();

                GC08013RequestBody gc08013RequestBody = new GC08013RequestBody();
                gc08013RequestBody.queryID = queryID;
                gc08013RequestBody.infoID = infoID;
                gc08013RequestBody.pageNo = pageNo;
                // A fresh common header is built for each request.
                gc08013RequestParam.header = Tools.getCommonHeader();
                gc08013RequestParam.body = gc08013RequestBody;
                // The request nests three levels: DoPostReq holds the RequestParam, which holds
                // the header and the body.
                gc08013DoPostReq._requestBody = gc08013RequestParam;
                GC08013Bean gc08013Bean = null;
                try {
                    String response = client.postGC08013(gc08013DoPostReq);
                    gc08013Bean = new Gson().fromJson(response, GC08013Bean.class);
                } catch (Exception e) {
                    // A failed call or an unparseable reply goes on below as a missing bean.
                    e.printStackTrace();
                }

                // The dismissal is posted once the call returns or fails and before the reply is
                // inspected, so the dialog closes on every outcome after the network check.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            getView().dismissProgressDialog();
                        }
                    }
                });
                try {
                    // The body's data field is itself JSON with its quotes escaped as &quot;, and
                    // they are restored before the second parse. For example, {&quot;a&quot;:1}
                    // becomes {"a":1}. Gson returns null for a null or empty response, so a
                    // missing bean also lands in the catch below.
                    String res = gc08013Bean.getBody().getData().replaceAll("&quot;", "\"");
                    GC08013Data gc08013Data = new Gson().fromJson(res, GC08013Data.class);
                    // Called on the worker thread, not through UIHandler.
                    getView().success(gc08013Data.data);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (getView() != null) {
                        getView().failed();
                    }
                }
            }
        });
    }

    /**
     * Asks for a file id. pages, archiveTypeName and approveDate are copied as given into the
     * body's pages, ArchiveTypeName and ApproveDate fields. A parsed GC08005Data yields
     * fileIdSuccess(getFileId()); anything else yields failed().
     */
    public void postGC08005(final String queryID, final String infoID, final String pages, final String archiveTypeName, final String approveDate) {
        if (!AppUtil.isNetAvailable(context, true)) {
            return;
        }
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                getView().showProgressDialog();
            }
        });
        LauncherApplicationAgent applicationAgent = LauncherApplicationAgent.getInstance();
        MicroApplicationContext microApplicationContext = applicationAgent.getMicroApplicationContext();
        TaskScheduleService scheduleService = microApplicationContext.findServiceByInterface(TaskScheduleService.class.getName());
        scheduleService.parallelExecute(new Runnable() {
            @Override
            public void run() {
                LauncherApplicationAgent applicationAgent = LauncherApplicationAgent.getInstance();
                MicroApplicationContext microApplicationContext = applicationAgent.getMicroApplicationContext();
                RpcService rpcService = microApplicationContext.findServiceByInterface(RpcService.class.getName());
                Userinfo_serviceClient client = rpcService.getRpcProxy(Userinfo_serviceClient.class);
                GC08005DoPostReq gc08005DoPostReq = new GC08005DoPostReq();
                GC08005RequestParam gc08005RequestParam = new GC08005RequestParam();

                GC08005RequestBody gc08005RequestBody = new GC08005RequestBody();
                gc08005RequestBody.queryID = queryID;
                gc08005RequestBody.infoID = infoID;
                gc08005RequestBody.pages = pages;
                gc08005RequestBody.ArchiveTypeName = archiveTypeName;
                gc08005RequestBody.ApproveDate = approveDate;
                gc08005RequestParam.header = Tools.getCommonHeader();
                gc08005RequestParam.body = gc08005RequestBody;
                gc08005DoPostReq._requestBody = gc08005RequestParam;
                GC08005Bean gc08005Bean = null;
                try {
                    // Same proxy interface as postGC08013 but a different method, and the reply is
                    // parsed as GC08005Bean.
                    String response = client.postGC08005(gc08005DoPostReq);
                    gc08005Bean = new Gson().fromJson(response, GC08005Bean.class);
                } catch (Exception e) {
                    // A failed call or an unparseable reply goes on below as a missing bean.
                    e.printStackTrace();
                }

                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            getView().dismissProgressDialog();
                        }
                    }
                });
                // As in postGC08013, a null bean and a parse failure both report failed(). The
                // view is checked because it may detach while the request runs.
                if (gc08005Bean != null) {
                    try {
                        // The same &quot; unescaping as in postGC08013 is applied before the inner
                        // data string is parsed.
                        String res = gc08005Bean.getBody().getData().replaceAll("&quot;", "\"");
                        GC08005Data gc08005Data = new Gson().fromJson(res, GC08005Data.class);
                        if (getView() != null) {
                            // Delivered on the worker thread; a null getFileId() is passed through
                            // as is.
                            getView().fileIdSuccess(gc08005Data.getFileId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (getView() != null) {
                            getView().failed();
                        }
                    }
                } else {
                    if (getView() != null) {
                        getView().failed();
                    }
                }
            }
        });
    }
}
