/*
 * Fetches the user's points through the GC01075 RPC when the network is available. The work runs
 * in a Runnable handed to the framework's TaskScheduleService. That Runnable builds a request with
 * an empty body and the common header, posts it through the RPC proxy, and parses the reply with
 * Gson twice: once for the envelope and once for the JSON string held in body.data. The points are
 * passed to the view and also written to point.txt in the app's files directory. Any exception in
 * that chain is printed and ends the task without notifying the view.
 */
package com.mobile.mbank.launcher.presenter;

import android.content.Context;
import android.util.Log;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.google.gson.Gson;
import com.mobile.mbank.base.presenter.BasePresenter;
import com.mobile.mbank.base.utils.AppUtil;
import com.mobile.mbank.launcher.rpc.Userinfo_serviceClient;
import com.mobile.mbank.launcher.rpc.model.GC01075ResultBean;
import com.mobile.mbank.launcher.rpc.model.GC01075ResultDataBean;
import com.mobile.mbank.launcher.rpc.request.GC01075DoPostReq;
import com.mobile.mbank.launcher.rpc.request.GC01075RequestBody;
import com.mobile.mbank.launcher.rpc.request.GC01075RequestParam;
import com.mobile.mbank.launcher.utils.StringUtil;
import com.mobile.mbank.launcher.utils.Tools;
import com.mobile.mbank.launcher.view.IMineViewZW;

import java.io.File;
import java.io.PrintWriter;

public class MinePresenterZW extends BasePresenter<IMineViewZW> {
    private Context context;
    private static final String TAG = "MinePresenter";
    private static final String WHITELIST = "MINE_WHITELIST";

    public MinePresenterZW(Context context) {
        this.context = context;
    }

    public void getBookingPoints() {
        // With no network nothing is scheduled, and the view receives no callback.
        if (AppUtil.isNetAvailable(context, true)) {
            LauncherApplicationAgent appAgent = LauncherApplicationAgent.getInstance();
            MicroApplicationContext microAppContext = appAgent.getMicroApplicationContext();
            TaskScheduleService scheduleService = microAppContext.findServiceByInterface(TaskScheduleService.class.getName());
            scheduleService.parallelExecute(new Runnable() {
                @Override
                public void run() {
                    // 开始向服务器请求积分数
                    RpcService rpcService;
                    LauncherApplicationAgent appAgent = LauncherApplicationAgent.getInstance();
                    MicroApplicationContext microAppContext = appAgent.getMicroApplicationContext();
                    // The services are looked up again inside the Runnable rather than reusing the
                    // outer lookups.
                    rpcService = microAppContext.findServiceByInterface(RpcService.class.getName());
                    Userinfo_serviceClient client = rpcService.getRpcProxy(Userinfo_serviceClient.class);
                    GC01075DoPostReq gc01075DoPostReq = new GC01075DoPostReq();
                    GC01075RequestParam gc01075RequestParam = new GC01075RequestParam();
                    GC01075RequestBody gc01075RequestBody = new GC01075RequestBody();
                    gc01075RequestParam.body = gc01075RequestBody;
                    gc01075RequestParam.header = Tools.getCommonHeader();
                    gc01075DoPostReq._requestBody = gc01075RequestParam;
                    try {
                        // The call returns the raw JSON text of the reply, which is then parsed by
                        // Gson below.
                        String strResponse = client.postGC01075(gc01075DoPostReq);
                        Log.e(TAG, strResponse);
                        // 对返回的积分数json进行解析
                        Gson gson = new Gson();
                        GC01075ResultBean gc01075ResultBean = gson.fromJson(strResponse, GC01075ResultBean.class);
                        if (gc01075ResultBean != null) {
                            // The points arrive as a JSON string nested in body.data, with quotes
                            // escaped as &quot;. They are unescaped here before the second parse.
                            String strResponseData = gc01075ResultBean.body.getData();
                            if (StringUtil.isNotEmpty(strResponseData)) {
                                strResponseData = strResponseData.replace("&quot;", "\"");
                                // Only the &quot; sequence is replaced; any other escaped entity
                                // stays as it is in the text that Gson parses.
                                GC01075ResultDataBean gc01075ResultDataBean = gson.fromJson(strResponseData,GC01075ResultDataBean.class);
                                String strPoints = gc01075ResultDataBean.getData().getNum();
                                // 将数值更新到控件
                                if (getView() != null) {
                                    getView().successBookingPoints(strPoints);
                                }
                                // PrintWriter(File) truncates the file, so each successful fetch
                                // replaces the earlier content.
                                File pointFile = new File(context.getFilesDir(), "point.txt");
                                PrintWriter printWriter = new PrintWriter(pointFile);
                                printWriter.write(strResponseData);
                                // No separator is written, so the file holds the data JSON
                                // followed directly by the suffix, for example a num of 120 ends
                                // the file with "}points=120".
                                printWriter.write("points="+strPoints);
                                printWriter.flush();
                                printWriter.close();
                            }
                        } else {
                            Log.e(TAG, "数据为空");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
