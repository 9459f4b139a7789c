/*
 * Presenter for the launcher's main screen that runs RPC calls on background tasks and writes
 * their results into caches, preferences, static flags and the attached IMainView. Every public
 * method first checks the network through the context field, then hands a Runnable to
 * TaskScheduleService.parallelExecute. That Runnable obtains an RPC proxy, wraps a header and a
 * body in a request param inside a DoPostReq, posts it and parses the JSON reply with Gson. The
 * two login calls, sendToken and postGC02013, end in onLoginSuccess, which fills AppCache, records
 * the account in the login history, broadcasts the login and posts a MainEvent. postGC02011 and
 * postGC02012 set the locally cached face, finger and gesture flags through LoginUtil. postGC02011
 * and postGC02013 read the user bean that a successful login stored, so before any login their
 * requests go without a userType.
 */
package com.mobile.mbank.launcher.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.google.gson.Gson;
import com.mobile.mbank.base.data.AppCache;
import com.mobile.mbank.base.data.AppPreference;
import com.mobile.mbank.base.model.UserBean;
import com.mobile.mbank.base.presenter.BasePresenter;
import com.mobile.mbank.base.utils.AppUtil;
import com.mobile.mbank.base.utils.BehavorUtil;
import com.mobile.mbank.base.utils.BehavorUtil_;
import com.mobile.mbank.base.utils.SharedPreferenceUtil;
import com.mobile.mbank.base.utils.UIHandler;
import com.mobile.mbank.launcher.ApplicationBase;
import com.mobile.mbank.launcher.activity.MainActivity;
import com.mobile.mbank.launcher.event.MainEvent;
import com.mobile.mbank.launcher.event.MainEventEnum;
import com.mobile.mbank.launcher.rpc.Userinfo_serviceClient;
import com.mobile.mbank.launcher.rpc.WeatherRpcRequestModel;
import com.mobile.mbank.launcher.rpc.model.GC02007ResultBean;
import com.mobile.mbank.launcher.rpc.model.GC02011Bean;
import com.mobile.mbank.launcher.rpc.model.GC02012Bean;
import com.mobile.mbank.launcher.rpc.model.GC12002ResultBean;
import com.mobile.mbank.launcher.rpc.model.GC18001ResultBean;
import com.mobile.mbank.launcher.rpc.model.LoginResponsePro;
import com.mobile.mbank.launcher.rpc.request.GC02006DoPostReq;
import com.mobile.mbank.launcher.rpc.request.GC02006RequestBody;
import com.mobile.mbank.launcher.rpc.request.GC02006RequestParam;
import com.mobile.mbank.launcher.rpc.request.GC02007DoPostReq;
import com.mobile.mbank.launcher.rpc.request.GC02007RequestBody;
import com.mobile.mbank.launcher.rpc.request.GC02007RequestParam;
import com.mobile.mbank.launcher.rpc.request.GC02011DoPostReq;
import com.mobile.mbank.launcher.rpc.request.GC02011RequestBody;
import com.mobile.mbank.launcher.rpc.request.GC02011RequestParam;
import com.mobile.mbank.launcher.rpc.request.GC02012DoPostReq;
import com.mobile.mbank.launcher.rpc.request.GC02012RequestBody;
import com.mobile.mbank.launcher.rpc.request.GC02012RequestParam;
import com.mobile.mbank.launcher.rpc.request.GC02013DoPostReq;
import com.mobile.mbank.launcher.rpc.request.GC02013RequestBody;
import com.mobile.mbank.launcher.rpc.request.GC02013RequestParam;
import com.mobile.mbank.launcher.rpc.request.GC12002DoPostReq;
import com.mobile.mbank.launcher.rpc.request.GC12002RequestBody;
import com.mobile.mbank.launcher.rpc.request.GC12002RequestParam;
import com.mobile.mbank.launcher.rpc.request.GC18001DoPostReq;
import com.mobile.mbank.launcher.rpc.request.GC18001RequestBody;
import com.mobile.mbank.launcher.rpc.request.GC18001RequestParam;
import com.mobile.mbank.launcher.utils.LoginUtil;
import com.mobile.mbank.launcher.utils.ToastUtil;
import com.mobile.mbank.launcher.utils.Tools;
import com.mobile.mbank.launcher.utils.UserUtil;
import com.mobile.mbank.launcher.view.IMainView;

import java.io.IOException;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

/**
 * Bound to IMainView through BasePresenter; getView() can return null once the view is gone, so
 * the worker code checks it before calling the view in most places.
 */
public class MainPresenter extends BasePresenter<IMainView> {
    private static final String TAG = "MainPresenter";
    /**
     * Held for the presenter's lifetime and used from worker threads too: it feeds the network
     * checks, the device id, shared preferences, toasts and the local broadcast.
     */
    Context context;

    /**
     * Login history, most recent first. It holds at most 5 entries and no duplicates.
     * saveHistoryAccount reloads it from the saved history before each change.
     */
    private LinkedList<String> accounts = new LinkedList<>();

    /**
     * Only stores the context; no request is made until a public method is called.
     */
    public MainPresenter(Context context){
        this.context = context;
    }

    /**
     * Fetches a URL for the given id card number with GC12002 and stores it in UserUtil when the
     * reply's errorCode is "0"; nothing reaches the view, and every failure is dropped silently,
     * so any previously stored URL stays.
     */
    public void getSocialCardUrl(final String userIdCard){
        // With no network the method returns before any task is scheduled, so no request and no
        // callback follow.
        if (!AppUtil.isNetAvailable(context, true))
            return;

        LauncherApplicationAgent appAgent = LauncherApplicationAgent.getInstance();
        MicroApplicationContext microAppContext = appAgent.getMicroApplicationContext();
        TaskScheduleService taskService = microAppContext.findServiceByInterface(TaskScheduleService.class.getName());
        // parallelExecute runs the Runnable off the calling thread, so the blocking RPC below does
        // not hold up the caller.
        taskService.parallelExecute(new Runnable() {

            @Override
            public void run() {
                // The service and proxy are looked up inside the task on each call; the proxy's
                // post method returns the raw reply as a String, so the worker waits for the
                // answer.
                RpcService rpcService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(
                        RpcService.class.getName());

                // 获取远程client
                Userinfo_serviceClient client = rpcService.getRpcProxy(Userinfo_serviceClient.class);

                GC12002DoPostReq gc12002DoPostReq = new GC12002DoPostReq();

                GC12002RequestParam gc12002RequestParam = new GC12002RequestParam();
                gc12002RequestParam.header = Tools.getCommonHeader();
                GC12002RequestBody gc12002RequestBody = new GC12002RequestBody();
                gc12002RequestBody.userIdCard = userIdCard;
                gc12002RequestParam.body = gc12002RequestBody;
                // The DoPostReq carries only the request param, which in turn holds the common
                // header and a body with the id card number.
                gc12002DoPostReq._requestBody = gc12002RequestParam;

                try {
                    String responseStr = client.postGC12002(gc12002DoPostReq);
                    GC12002ResultBean gc12002ResultBean = new Gson().fromJson(responseStr, GC12002ResultBean.class);
                    // A reply whose body or errorCode is null throws here and lands in the empty
                    // catch, so nothing is stored.
                    if(gc12002ResultBean != null && gc12002ResultBean.body.errorCode.equals("0")){
                        UserUtil.getInstance().setSocialCardUrl(gc12002ResultBean.body.url);
                    }
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * 获取天气
     */
    public void getWeather(Context mContext,final String cityName){
        // Sends the city name with GC18001 and hands the parsed result to onWeatherSuccess, or the
        // text of any exception to onWeatherFail.
        if (!AppUtil.isNetAvailable(context, true))
            return;

        LauncherApplicationAgent appAgent = LauncherApplicationAgent.getInstance();
        MicroApplicationContext microAppContext = appAgent.getMicroApplicationContext();
        TaskScheduleService taskService = microAppContext.findServiceByInterface(TaskScheduleService.class.getName());
        taskService.parallelExecute(new Runnable() {

            @Override
            public void run() {
                RpcService rpcService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(
                        RpcService.class.getName());
                // 获取远程client
                WeatherRpcRequestModel client = rpcService.getRpcProxy(WeatherRpcRequestModel.class);

                //1.创建POST请求对象
                GC18001DoPostReq gc18001DoPostReq = new GC18001DoPostReq();

                //2.构建请求对象Bean
                GC18001RequestParam gc18001RequestParam = new GC18001RequestParam();
                GC18001RequestBody gc18001RequestBody = new GC18001RequestBody();
                gc18001RequestBody.cityName = cityName;
                gc18001RequestParam.body = gc18001RequestBody;
                gc18001RequestParam.header = Tools.getCommonHeader();

                //3.doPost
                gc18001DoPostReq._requestBody=gc18001RequestParam;
                try {
                    String strResponse = client.weatherGC18001(gc18001DoPostReq);
                    Log.e(TAG, "strResponse=" + strResponse);
                    // The raw reply is cached under "responseIM01011" before it is parsed, so even
                    // a reply that fails to parse stays in AppCache.
                    AppCache.getInstance().putCache("responseIM01011", strResponse, true);
                    Gson gson = new Gson();
                    // Gson yields null for an empty reply, which takes the logging branch below
                    // with no view callback; malformed JSON throws instead and reaches
                    // onWeatherFail.
                    GC18001ResultBean gc18001ResultBean  = gson.fromJson(strResponse,GC18001ResultBean.class);
                    if(null != gc18001ResultBean){
                        // The view callbacks here run on the worker thread and are not posted to
                        // the UI thread; the view may be detached by the time the answer arrives.
                        if (getView() != null) {
                            getView().onWeatherSuccess(gc18001ResultBean);
                        }
                    }else{
                        Log.e("weather","数据为空");
                    }
                } catch (Exception e) {
                    // The catch also receives exceptions thrown by onWeatherSuccess itself, so a
                    // view that throws while showing a result gets onWeatherFail for the same
                    // call.
                    if (getView() != null) {
                        getView().onWeatherFail(e.toString());
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches a signature with GC02007, whose body has no fields set, stores it in shared
     * preferences under "signature" and passes it to the view through successSignature.
     */
    public void getSignature() {
        if (!AppUtil.isNetAvailable(context, true))
            return;

        LauncherApplicationAgent appAgent = LauncherApplicationAgent.getInstance();
        MicroApplicationContext microAppContext = appAgent.getMicroApplicationContext();
        TaskScheduleService taskService = microAppContext.findServiceByInterface(TaskScheduleService.class.getName());
        taskService.parallelExecute(new Runnable() {

            @Override
            public void run() {
                RpcService rpcService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(
                        RpcService.class.getName());

                // 获取远程client
                Userinfo_serviceClient client = rpcService.getRpcProxy(Userinfo_serviceClient.class);

                //构建请求对象Bean
                GC02007DoPostReq gc02007DoPostReq = new GC02007DoPostReq();
                GC02007RequestParam gc02007RequestParam = new GC02007RequestParam();
                GC02007RequestBody gc02007RequestBody = new GC02007RequestBody();
                gc02007RequestParam.body = gc02007RequestBody;
                gc02007RequestParam.header = Tools.getCommonHeader();

                //doPost
                gc02007DoPostReq._requestBody = gc02007RequestParam;
                try {
                    String strResponse = client.postGC02007(gc02007DoPostReq);
                    Log.e("signature", strResponse);
                    Gson gson = new Gson();
                    GC02007ResultBean gc02007ResultBean = gson.fromJson(strResponse,GC02007ResultBean.class);
                    if (null != gc02007ResultBean) {
                        // A null body throws here; the catch only prints the stack trace, so the
                        // view gets no failure callback and the stored signature keeps its old
                        // value.
                        String signature = gc02007ResultBean.body.getSignature();
                        // The value is persisted before the view check, so it is kept even when no
                        // view is attached.
                        SharedPreferenceUtil.getInstance(context).putValue("signature", signature);
                        if (getView() != null) {
                            getView().successSignature(signature);
                        }
                    } else {
                        Log.e("signature", "数据为空");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs in with a token through GC02006. After the call, errorCode "0" stores the user and runs
     * onLoginSuccess, any other non-empty errorCode shows its errorMsg as a toast, and an empty
     * errorCode or a reply missing its header or body ends with no message at all.
     */
    public void sendToken(final String token,final String tip){
        if (!AppUtil.isNetAvailable(context, true))
            return;

        // The progress dialog appears only for a non-empty tip. The dismiss below is posted in
        // every case, also when the call or the parse throws.
        if(!Tools.isEmpty(tip)){
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    getView().showProgressDialog(tip);
                }
            });
        }

        LauncherApplicationAgent appAgent = LauncherApplicationAgent.getInstance();
        MicroApplicationContext microAppContext = appAgent.getMicroApplicationContext();
        TaskScheduleService taskService = microAppContext.findServiceByInterface(TaskScheduleService.class.getName());
        taskService.parallelExecute(new Runnable() {

            @Override
            public void run() {
                RpcService rpcService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(
                        RpcService.class.getName());

                // 获取远程client
                Userinfo_serviceClient client = rpcService.getRpcProxy(Userinfo_serviceClient.class);

                //1.创建POST对象
                GC02006DoPostReq gc02006DoPostReq = new GC02006DoPostReq();

                //2.构建请求对象Bean
                GC02006RequestParam gc02006RequestParam = new GC02006RequestParam();
                GC02006RequestBody gc02006RequestBody = new GC02006RequestBody();

                gc02006RequestBody.gdToken = token;
                gc02006RequestParam.body = gc02006RequestBody;
                // This request, GC02011 and GC02013 use getNoiCIFIDCommonHeader, while GC12002,
                // GC18001, GC02007 and GC02012 use getCommonHeader.
                gc02006RequestParam.header = Tools.getNoiCIFIDCommonHeader();

                //3.doPost
                gc02006DoPostReq._requestBody = gc02006RequestParam;
                // Declared final outside the try so the code after it and the toast Runnable can
                // capture them; the catch always returns, so both are definitely assigned past the
                // try.
                final String response;
                final LoginResponsePro userParamBean;
                // A throw from the call or the parse dismisses the dialog and shows the error.
                try {
                    response = client.postGC02006(gc02006DoPostReq);
                    // The raw reply is cached under "response02006" before parsing and again after
                    // a successful login; postGC02013 writes the same key with its own reply.
                    AppCache.getInstance().putCache("response02006", response, true);
                    userParamBean = new Gson().fromJson(response,LoginResponsePro.class);
                } catch (final Exception e) {
                    Log.e(TAG, String.format("GC02006: %s", e.getMessage()));
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null) {
                                getView().dismissProgressDialog();
                            }
                            ToastUtil.getInstance(context).showToast(e.getMessage());
                        }
                    });
                    e.printStackTrace();
                    // Returning here skips the dismiss below, which the catch has already posted,
                    // and keeps the unassigned values from being read.
                    return;
                }
                // Posted before the reply is examined, so the dialog closes for a success and for
                // a server error alike; it is posted even when no tip was given and no dialog was
                // shown.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(getView() != null){
                            getView().dismissProgressDialog();
                        }
                    }
                });

                // A reply with no header or no body ends here without a toast or a view callback,
                // after the dismiss has been posted.
                if(userParamBean != null && userParamBean.header != null && userParamBean.body != null){

                    if(!Tools.isEmpty(userParamBean.body.errorCode)){
                        if("0".equals(userParamBean.body.errorCode)){

                            UserBean bean = userParamBean.body;
                            AppCache.getInstance().setUserBean(context,bean);

                            // onLoginSuccess runs on this worker thread; within it only the final
                            // event post goes through UIHandler.
                            onLoginSuccess(bean);

                            AppCache.getInstance().putCache("response02006",response,true);
                        }else{
                            UIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // userParamBean is final, so this Runnable can still read
                                    // errorMsg after the task has finished.
                                    ToastUtil.getInstance(context).showToast(userParamBean.body.errorMsg);
                                }
                            });
                        }

                    }
                }
            }
        });
    }

    /**
     * Sends the device number, loginType and oprFlag with GC02012. On errorCode "0", each of face,
     * touch and posture whose status in the reply is "1" gets its local flag set to true when
     * oprFlag is "1" and to false when oprFlag is "0"; any other status or oprFlag leaves that
     * flag as it was. Example: faceStatus "1", touchStatus "0" and oprFlag "0" clear the face flag
     * and leave the finger flag untouched.
     */
    public void postGC02012(final String loginType,final String oprFlag){

        if(!AppUtil.isNetAvailable(context,true)){
            return;
        }

        // Read on the calling thread before the task is scheduled; the Runnable captures the final
        // value.
        final String deviceNumber = Tools.getDeviceID(context);
        LauncherApplicationAgent appAgent = LauncherApplicationAgent.getInstance();
        MicroApplicationContext microAppContext = appAgent.getMicroApplicationContext();
        TaskScheduleService taskService = microAppContext.findServiceByInterface(TaskScheduleService.class.getName());
        taskService.parallelExecute(new Runnable() {

            @Override
            public void run() {
                RpcService rpcService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(
                        RpcService.class.getName());

                // 获取远程client
                Userinfo_serviceClient client = rpcService.getRpcProxy(Userinfo_serviceClient.class);

                //1.创建POST对象
                GC02012DoPostReq postReq = new GC02012DoPostReq();

                //2.构建请求对象Bean
                GC02012RequestParam requestParam = new GC02012RequestParam();
                GC02012RequestBody requestBody = new GC02012RequestBody();
                requestBody.deviceNumber = deviceNumber;
                // Appending "" turns a null argument into the four-letter string "null", so the
                // body never carries a null loginType or oprFlag.
                requestBody.loginType = loginType + "";
                requestBody.oprFlag = oprFlag + "";
                requestParam.body = requestBody;
                requestParam.header = Tools.getCommonHeader();

                //3.doPost
                postReq._requestBody = requestParam;
                try {
                    String response = client.postGC02012(postReq);
                    GC02012Bean gc02012Bean = new Gson().fromJson(response, GC02012Bean.class);
                    if (gc02012Bean != null) {
                        // If getBody() returns null, the chained call throws into the catch below,
                        // which shows the exception message as a toast.
                        if ("0".equals(gc02012Bean.getBody().getErrorCode())) {
                            if ("1".equals(gc02012Bean.getBody().getFaceStatus())) {
                                if ("1".equals(oprFlag)) {
                                    LoginUtil.setLocalCacheFaceStatus(true, context);
                                } else if ("0".equals(oprFlag)) {
                                    LoginUtil.setLocalCacheFaceStatus(false, context);
                                }
                            }
                            if ("1".equals(gc02012Bean.getBody().getTouchStatus())) {
                                if ("1".equals(oprFlag)) {
                                    LoginUtil.setLocalCacheFingerStatus(true, context);
                                } else if ("0".equals(oprFlag)) {
                                    LoginUtil.setLocalCacheFingerStatus(false, context);
                                }
                            }
                            if ("1".equals(gc02012Bean.getBody().getPostureStatus())) {
                                if ("1".equals(oprFlag)) {
                                    LoginUtil.setLocalCacheGestureStatus(true, context);
                                } else if ("0".equals(oprFlag)) {
                                    LoginUtil.setLocalCacheGestureStatus(false, context);
                                }
                            }
                        }
                    }
                } catch (final Exception e) {
                    Log.e(TAG, String.format("GC02012: %s", e.getMessage()));
                    // Only errors produce feedback, as a toast posted through UIHandler; a success
                    // updates the flags and reaches no view.
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.getInstance(context).showToast(e.getMessage());
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 生物识别开通情况查询
     */
    public void postGC02011(final String cstNo){
        // Queries GC02011 for the biometric login methods open for this customer and device,
        // writes all three local flags, then tells MainActivity which verification to start. The
        // flags are written only when errorCode is "0" and isOpenLoginType is "1"; any other
        // errorCode or isOpenLoginType calls notifyThridLogin without touching them, and a null
        // parse result calls nothing.
        if(!AppUtil.isNetAvailable(context,true)){
            return;
        }

        final String deviceNumber = Tools.getDeviceID(context);
        LauncherApplicationAgent appAgent = LauncherApplicationAgent.getInstance();
        MicroApplicationContext microAppContext = appAgent.getMicroApplicationContext();
        TaskScheduleService taskService = microAppContext.findServiceByInterface(TaskScheduleService.class.getName());
        taskService.parallelExecute(new Runnable() {

            @Override
            public void run() {
                try{
                    // They start false so a status that is missing or not "1" counts as off; all
                    // three are written together below, unlike postGC02012, which only touches
                    // those reported as "1".
                    boolean finger_type = false;
                    boolean gesture_type = false;
                    boolean face_type = false;
                    RpcService rpcService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(
                            RpcService.class.getName());

                    // 获取远程client
                    Userinfo_serviceClient client = rpcService.getRpcProxy(Userinfo_serviceClient.class);

                    //1.创建POST对象
                    GC02011DoPostReq postReq = new GC02011DoPostReq();

                    //2.构建请求对象Bean
                    GC02011RequestParam requestParam = new GC02011RequestParam();
                    GC02011RequestBody requestBody = new GC02011RequestBody();
                    requestBody.deviceNumber = deviceNumber;
                    requestBody.cstNo = cstNo;

                    // The user bean is set by a successful login; before one, userType keeps
                    // whatever default the body class gives it.
                    UserBean userBean02006 = AppCache.getInstance().getUserBean();
                    if(userBean02006 != null){
                        requestBody.userType = userBean02006.account_type;
                    }

                    requestParam.body = requestBody;
                    requestParam.header = Tools.getNoiCIFIDCommonHeader();

                    //3.doPost
                    postReq._requestBody = requestParam;
                    final String response = client.postGC02011(postReq);
                    GC02011Bean gc02011Bean = new Gson().fromJson(response, GC02011Bean.class);

                    if(gc02011Bean != null){
                        if("0".equals(gc02011Bean.getBody().getErrorCode())){
                            if("1".equals(gc02011Bean.getBody().getIsOpenLoginType())){
                                    if("1".equals(gc02011Bean.getBody().getTouchStatus())){

                                        finger_type = true;
                                    }
                                    if("1".equals(gc02011Bean.getBody().getPostureStatus())){
                                        gesture_type = true;
                                    }
                                    if("1".equals(gc02011Bean.getBody().getFaceStatus())){
                                        face_type = true;
                                    }
                                    LoginUtil.setLocalCacheFaceStatus(face_type,context);
                                    LoginUtil.setLocalCacheFingerStatus(finger_type,context);
                                    LoginUtil.setLocalCacheGestureStatus(gesture_type,context);

                                    // The first matching branch wins. Example: finger off, gesture
                                    // on and face on give notifyGestureVerifica; finger on and
                                    // gesture on with face off give notifyFingerPrintVerifica, the
                                    // same as finger alone; face alone or nothing on gives
                                    // notifyThridLogin.
                                    if(finger_type && gesture_type && face_type){
                                        MainActivity.notifyFingerGestureVerifica();
                                    }else if(finger_type && gesture_type){
                                        MainActivity.notifyFingerPrintVerifica();
                                    }else if(finger_type){
                                        MainActivity.notifyFingerPrintVerifica();
                                    }else if(gesture_type){
                                        MainActivity.notifyGestureVerifica();
                                    }else{
                                        MainActivity.notifyThridLogin();
                                    }

                            }else{
                                MainActivity.notifyThridLogin();
                            }
                        }else{
                            MainActivity.notifyThridLogin();
                        }
                    }
                    // Logged after every branch that does not throw, including a null parse
                    // result.
                    Log.e(TAG, String.format("GC02011: %s", response));
                }catch(final Exception e){
                    Log.e(TAG, String.format("GC02011: %s", e.getMessage()));
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.getInstance(context).showToast(e.getMessage());
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports a login attempt's loginType and result with GC02013 and treats the reply like a
     * GC02006 login: errorCode "0" runs onLoginSuccess. Unlike sendToken there is no progress
     * dialog and no toast for a nonzero errorCode; only a thrown exception produces a toast.
     */
    public void postGC02013(final String cstNo, final String loginType, final String result){
        if(!AppUtil.isNetAvailable(context,true)){
            return;
        }

        final String deviceNumber = Tools.getDeviceID(context);
        LauncherApplicationAgent appAgent = LauncherApplicationAgent.getInstance();
        MicroApplicationContext microAppContext = appAgent.getMicroApplicationContext();
        TaskScheduleService taskService = microAppContext.findServiceByInterface(TaskScheduleService.class.getName());
        taskService.parallelExecute(new Runnable() {

            @Override
            public void run() {
                try{
                    RpcService rpcService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(
                            RpcService.class.getName());

                    // 获取远程client
                    Userinfo_serviceClient client = rpcService.getRpcProxy(Userinfo_serviceClient.class);

                    //1.创建POST对象
                    GC02013DoPostReq postReq = new GC02013DoPostReq();

                    //2.构建请求对象Bean
                    GC02013RequestParam requestParam = new GC02013RequestParam();
                    GC02013RequestBody requestBody = new GC02013RequestBody();

                    UserBean userBean02006 = AppCache.getInstance().getUserBean();
                    requestBody.deviceNumber = deviceNumber;
                    requestBody.cstNo = cstNo;
                    requestBody.loginType = loginType;
                    requestBody.result = result;
                    if (userBean02006 != null){
                        requestBody.userType = userBean02006.account_type;
                    }

                    Log.e("mainPresenter", "requestBody.userType=" + requestBody.userType);

                    requestParam.body = requestBody;
                    requestParam.header = Tools.getNoiCIFIDCommonHeader();

                    //3.doPost
                    postReq._requestBody = requestParam;
                    String response = client.postGC02013(postReq);
                    // Overwrites the "response02006" entry that sendToken stores, so the cache
                    // holds the reply of whichever login call wrote last.
                    AppCache.getInstance().putCache("response02006", response, true);
                    LoginResponsePro userBean = new Gson().fromJson(response, LoginResponsePro.class);
                    if(userBean != null && userBean.body != null && userBean.header != null){
                        if("0".equals(userBean.body.errorCode)){
                            // Unlike sendToken, setUserBean is not called before onLoginSuccess
                            // here; onLoginSuccess stores the bean itself.
                            onLoginSuccess(userBean.body);
                        }
                    }
                }catch(final Exception e){
                    Log.e("MainPresenter", String.format("GC02013: %s", e.getMessage()));
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.getInstance(context).showToast(e.getMessage());
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the worker thread of sendToken or postGC02013. It sets the logging user id to the
     * phone number, records a login event, copies the user fields into AppCache under fixed keys,
     * stores the bean, sets the static ApplicationBase.checkLoginStatus, calls
     * MainActivity.notifyBootFingerGestureSetting, broadcasts the login, saves the phone number in
     * the history and finally posts LOGIN_UPDATE.
     */
    private void onLoginSuccess(UserBean bean) {
        LoggerFactory.getLogContext().setUserId(bean.cellphone);
        LoggerFactory.getLogContext().notifyClientEvent("userLogin", bean.cellphone);
        BehavorUtil_.getInstance_(context).addEvent(BehavorUtil.LOGIN_SUCCESS);//埋点


        LoggerFactory.getTraceLogger().info("login", " success ceshi");
        AppCache.getInstance().putCache("userInfoToken",bean.userInfoToken,true);
        AppCache.getInstance().putCache("buscode",bean.buscode,true);
        AppCache.getInstance().putCache("cellphone",bean.cellphone,true);
        AppCache.getInstance().putCache("userIdCard",bean.userIdCard,true);
        AppCache.getInstance().putCache("realname",bean.realname,true);
        // headImg is stored under "head_portrait_base64" and username under "userName", so these
        // two keys do not match the bean's field names.
        AppCache.getInstance().putCache("head_portrait_base64",bean.headImg,true);//头像
        AppCache.getInstance().putCache("userName",bean.username,true);//用户名
        AppCache.getInstance().putCache("cstNo",bean.cstNo,true);
        AppCache.getInstance().putCache("iCIFID",bean.iCIFID,true);
        UserUtil.getInstance().setUserIdCard(bean.userIdCard);
        AppCache.getInstance().setUserBean(context, bean);

        // Static flag shared across the application; this class only ever sets it to true.
        ApplicationBase.checkLoginStatus = true;

        MainActivity.notifyBootFingerGestureSetting();
        sendBroadcastToH5();
        // The history entry is the phone number, so an empty cellphone leaves the history
        // unchanged.
        saveHistoryAccount(bean.cellphone);
        // The EventBus post is queued to UIHandler after every cache write above, so LOGIN_UPDATE
        // subscribers find this login's values already stored.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new MainEvent(MainEventEnum.LOGIN_UPDATE));
            }
        });
    }

    /**
     * 发送数据-广播-
     */
    private void sendBroadcastToH5() {
        // Sends a local broadcast with action "NEBULANOTIFY_loginSuccess" and the same string as
        // the "name" extra; LocalBroadcastManager delivers it only to receivers registered with it
        // inside this app process.
        LoggerFactory.getTraceLogger().debug("", "sendBroadcastToH5");

        Intent intent = new Intent();
        intent.setAction("NEBULANOTIFY_loginSuccess");
        intent.putExtra("name", "NEBULANOTIFY_loginSuccess");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Moves the account to the front of the persisted login history. Example: a saved list of [B,
     * A, C] and a login as A removes A from index 1, giving [B, C], then adds it first to give [A,
     * B, C], which is saved back.
     */
    private void saveHistoryAccount(String name) {
        if (TextUtils.isEmpty(name))
            return;
        // 先取出已保存的历史帐号，再加入本次帐号
        try {
            // A non-null saved list replaces the in-memory one; on null or IOException the
            // in-memory list from earlier logins is used, so a failed read does not lose this
            // session's entries.
            LinkedList<String> saved = AppPreference.getInstance().getHistoryAccounts("HISTORY_ACCOUNT");
            if (saved != null)
                accounts = saved;
        } catch (IOException e) {
            // 读不出时沿用内存中的列表
        }
        for (int i = 0; i < accounts.size(); i++) {
            // At most one match is removed; the break relies on the list holding no duplicates,
            // which removing before adding keeps true.
            if (name.equals(accounts.get(i))) {
                accounts.remove(i);
                break;
            }
        }
        //将最新登陆的帐号放到列表第一个
        accounts.addFirst(name);
        // After the add, a list of six drops its oldest entry. Example: [a, b, c, d, e] and a
        // login as f give [f, a, b, c, d, e], then e is removed.
        if(accounts.size() > 5)
            accounts.removeLast();
        try {
            // A failed save is ignored; the in-memory list still holds the change and is used if
            // the next read fails.
            AppPreference.getInstance().saveHistoryAccounts("HISTORY_ACCOUNT", accounts);
        } catch (IOException e) {
        }
    }
}
