/*
 * Drives a fingerprint login from a login fragment and supplies the parameter data it needs.
 * getCommonData returns the parameter bean cached through CacheManager when that bean has both
 * randomNum and publicKey. Otherwise it fetches the bean with paramInfoPost and caches a
 * successful body. login sends a GC021 request built from the device id, the stored phone and
 * id-card number, and the caller's result string. When errorCode is "0" and the result is "1",
 * onLoginSuccessCallBack stores user fields in AppCache, broadcasts NEBULANOTIFY_loginSuccess,
 * updates a five-entry account history and posts LOGIN_UPDATE on EventBus. Network work runs on
 * the task scheduler, and most view updates are posted through UIHandler.
 */
package com.mobile.mbank.launcher.presenter.login;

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
import com.mobile.mbank.base.presenter.BasePresenter;
import com.mobile.mbank.base.utils.AppUtil;
import com.mobile.mbank.base.utils.BehavorUtil;
import com.mobile.mbank.base.utils.BehavorUtil_;
import com.mobile.mbank.base.utils.UIHandler;
import com.mobile.mbank.launcher.bean.H5ResponseBean;
import com.mobile.mbank.launcher.event.MainEvent;
import com.mobile.mbank.launcher.event.MainEventEnum;
import com.mobile.mbank.launcher.fragment.NewBasePresenterFragment;
import com.mobile.mbank.launcher.fragment.login.FingerValidationFragment;
import com.mobile.mbank.launcher.rpc.Userinfo_serviceClient;
import com.mobile.mbank.launcher.rpc.model.GC021Request;
import com.mobile.mbank.launcher.rpc.model.GC021RequestBody;
import com.mobile.mbank.launcher.rpc.model.LoginResponsePro;
import com.mobile.mbank.launcher.rpc.model.ParamInfoBean;
import com.mobile.mbank.launcher.rpc.model.ParamInfoBeanPro;
import com.mobile.mbank.launcher.rpc.model.ParamInfoRequest;
import com.mobile.mbank.launcher.rpc.model.ParamInfoRequestPro;
import com.mobile.mbank.launcher.rpc.request.GC021DoPostReq;
import com.mobile.mbank.launcher.rpc.request.Uif10001DoPostReq;
import com.mobile.mbank.launcher.utils.CacheManager;
import com.mobile.mbank.launcher.utils.Tools;
import com.mobile.mbank.launcher.utils.UserUtil;
import com.mobile.mbank.launcher.view.login.IFingerValidationFragmentView;

import java.io.IOException;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

/**
 * The attached view is cast to NewBasePresenterFragment and FingerValidationFragment to reach its
 * Activity, so the presenter must be attached to such a fragment.
 */
public class FingerValidationFragmentPresenter extends BasePresenter<IFingerValidationFragmentView> {
    /**
     * Re-read from UserUtil at the start of every login call and read again later on the worker
     * thread, both for the request body and for logging and account history after success.
     */
    String cellphone = "";
    /**
     * Set only after a reply with errorCode "0" for a login whose result is "1";
     * onLoginSuccessCallBack reads every user field from it through getLoginResponse.
     */
    private LoginResponsePro loginResponse;
    /**
     * Most recent account first, with no duplicates and at most 5 entries; saveHistoryAccount
     * reloads it from the saved history before each change.
     */
    private LinkedList<String> accounts = new LinkedList<>();

    /**
     * Notifies in-app listeners through LocalBroadcastManager, so the intent never leaves the
     * process. It is reached from onLoginSuccessCallBack on the worker thread and needs an
     * attached view for its parent context.
     */
    private void sendBroadcastToH5() {
        LoggerFactory.getTraceLogger().debug("", "sendBroadcastToH5");
        Intent intent = new Intent();// 创建Intent对象

        intent.setAction("NEBULANOTIFY_loginSuccess");

        intent.putExtra("name", "NEBULANOTIFY_loginSuccess");// 添加数据，姓名
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getView().getParentContext());
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * what is not used in any request; it is handed back unchanged to showCommonDataSuccess so the
     * caller can tell which request the data answers. userId is only forwarded to the recursive
     * call.
     */
    public void getCommonData( final String userId, final int what) {
        // The cached JSON is the body stored after an earlier successful fetch, read back here as
        // a ParamInfoBean.
        if (!Tools.isEmpty(CacheManager.getParamInfoSP(((NewBasePresenterFragment) getView()).getActivity()))) {
            final ParamInfoBean response = new Gson().fromJson(CacheManager.getParamInfoSP(((NewBasePresenterFragment) getView()).getActivity()), ParamInfoBean.class);
            // A cached bean missing either randomNum or publicKey is discarded. The entry is
            // overwritten with an empty string and the method calls itself to fetch again.
            if (Tools.isEmpty(response.randomNum) || Tools.isEmpty(response.publicKey)) {
                CacheManager.setParamInfoSP("", ((NewBasePresenterFragment) getView()).getActivity());
                getCommonData(userId, what);
            } else {
                // A cache hit posts success without a progress indicator or any network call.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getView().showCommonDataSuccess(response, what);
                    }
                });
            }
        } else {
            if (!AppUtil.isNetAvailable(((FingerValidationFragment) getView()).getActivity(), true)) {
                return;
            }
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getView () != null) {
                        getView().showProgress("加载中");
                    }
                }
            });
            // Unlike login, the scheduler and RPC service come from Tools helpers rather than the
            // application agent.
            Tools.getTaskService().parallelExecute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Userinfo_serviceClient client = Tools.getRpcService().getRpcProxy(Userinfo_serviceClient.class);

                        Uif10001DoPostReq postReq = new Uif10001DoPostReq();
                        ParamInfoRequestPro requestParam = new ParamInfoRequestPro();

                        requestParam.header = Tools.getCommonHeader();
                        // The body is sent as a new ParamInfoRequest with no fields set here; only
                        // the common header carries data.
                        ParamInfoRequest requestBody = new ParamInfoRequest();
                        requestParam.body = requestBody;
                        postReq._requestBody = requestParam;

                        String responseStr = client.paramInfoPost(postReq);
                        final ParamInfoBeanPro response = new Gson().fromJson(responseStr, ParamInfoBeanPro.class);

                        // Dismissed as soon as a reply is parsed, before it is checked, so the
                        // progress indicator closes on every non-throwing path.
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView () != null) {
                                    getView().dismissProgress();
                                }
                            }
                        });
                        // The header is required even though only the body is used. A missing part
                        // reports failure with a null argument, just like a non-zero errorCode.
                        if (response == null || response.body == null || response.header == null) {
                            LoggerFactory.getTraceLogger().info("paramInfo请求", " fail");
                            UIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getView () != null) {
                                        getView().showCommonDataFailed(null);
                                    }
                                }
                            });
                            return;
                        }
                        LoggerFactory.getTraceLogger().debug("paramInfo请求", "cstNo == " + response.toString());
                        // Only the body is cached as JSON, in the same shape the cache-hit branch
                        // parses back.
                        if ("0".equals(response.body.errorCode)) {
                            //  处理成功，收到回包
                            CacheManager.setParamInfoSP(new Gson().toJson(response.body), ((NewBasePresenterFragment) getView()).getActivity());
                            LoggerFactory.getTraceLogger().info("paramInfo请求", " success");
                            UIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getView () != null) {
                                        getView().showCommonDataSuccess(response.body, what);
                                    }
                                }
                            });
                        } else {
                            //处理失败
                            LoggerFactory.getTraceLogger().info("paramInfo请求", " fail");
                            UIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getView () != null) {
                                        getView().showCommonDataFailed(null);
                                    }
                                }
                            });
                        }
                    } catch (Throwable e) {
                        // Throwable also catches Gson and runtime errors. The progress indicator
                        // is dismissed here too, because a throw before the earlier dismissal
                        // would otherwise leave it showing.
                        LoggerFactory.getTraceLogger().error("paramInfo请求", e);
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView () != null) {
                                    getView().showCommonDataFailed(null);
                                    getView().dismissProgress();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Sends the login request; loginResult goes out as the body's result. When loginResult is "1",
     * failures go to onFingerLoginFailed and success to onLoginSuccessCallBack. For any other
     * value, failures go to onMarkErrorTimeFailed and an errorCode "0" reply triggers no view
     * callback.
     */
    public void login(final String buscode, final String tip, final String loginResult) {
        // Read on the caller's thread before the network check, so the field changes even when the
        // method returns early.
        cellphone = UserUtil.getInstance().getCellPhone();
        if (!AppUtil.isNetAvailable(((NewBasePresenterFragment) getView()).getActivity(), true)) {
            return;
        }
        // An empty tip skips the progress dialog; the later dismiss calls are still posted.
        if (!Tools.isEmpty(tip)) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    getView().showProgressDialog(tip);
                }
            });
        }
        LauncherApplicationAgent applicationAgent = LauncherApplicationAgent.getInstance();
        MicroApplicationContext microApplicationContext = applicationAgent.getMicroApplicationContext();
        TaskScheduleService scheduleService = microApplicationContext.findServiceByInterface(TaskScheduleService.class.getName());
        scheduleService.parallelExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    LauncherApplicationAgent applicationAgent = LauncherApplicationAgent.getInstance();
                    MicroApplicationContext microApplicationContext = applicationAgent.getMicroApplicationContext();
                    RpcService rpcService = microApplicationContext.findServiceByInterface(RpcService.class.getName());
                    Userinfo_serviceClient client = rpcService.getRpcProxy(Userinfo_serviceClient.class);
                    GC021DoPostReq postReq = new GC021DoPostReq();
                    GC021Request mGC021Request = new GC021Request();

                    mGC021Request.header = Tools.getCommonHeader();

                    LoggerFactory.getTraceLogger().debug("transId == ", mGC021Request.header.transId);
                    GC021RequestBody mGC021RequestBody = new GC021RequestBody();
                    // The device id is taken from the fragment's Activity on the worker thread.
                    mGC021RequestBody.deviceNumber = Tools.getDeviceID(((NewBasePresenterFragment) getView()).getActivity());
                    mGC021RequestBody.loginType = "4";
                    mGC021RequestBody.cellphone = cellphone;
                    mGC021RequestBody.shortMsg = "";
                    // Read from AppCache under userIdCard, the same key onLoginSuccessCallBack
                    // overwrites with the server's value after a successful login.
                    String userIdCard = AppCache.getInstance().getCache("userIdCard", true);
                    mGC021RequestBody.userIdCard = userIdCard;
                    mGC021RequestBody.result = loginResult;

                    mGC021Request.body = mGC021RequestBody;
                    postReq._requestBody = mGC021Request;
                    LoggerFactory.getTraceLogger().debug("密码登录---GC01021----", "loginType == " + mGC021RequestBody.loginType + ", result == " + loginResult);
                    String responseStr = client.loginAllType(postReq);
                    // The raw reply is stored under response02006 before parsing, so even an
                    // unparseable reply is cached.
                    AppCache.getInstance().putCache("response02006", responseStr, true);
                    final LoginResponsePro response = new Gson().fromJson(responseStr, LoginResponsePro.class);

                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getView () != null) {
                                getView().dismissProgressDialog();
                            }
                        }
                    });

                    // These early returns, for a missing header, body or errorCode, leave the view
                    // with only the dialog dismissed and no success or failure callback.
                    if (response == null || response.header == null) {
                        return;
                    }

                    if (response.body == null || Tools.isEmpty(response.body.errorCode)) {
                        return;
                    }
                    // Checked before onLoginSuccessCallBack, which needs the view for its parent
                    // context.
                    if (getView () == null) {
                        return;
                    }

                    LoggerFactory.getTraceLogger().debug("GC01021", "cstNo == " + response.toString());
                    if ("0".equals(response.body.errorCode)) {
                        //  处理成功，收到回包
                        if ("1".equals(loginResult)) {
                            //登录成功后，：保存详细信息
                            response.body.setiCIFID(response.header.iCIFID);
                            // The header's iCIFID is copied into the body first, so later readers
                            // of the stored response find it on the body.
                            loginResponse = response;
                            // Runs on the worker thread; only its final view and EventBus calls
                            // are posted to the UI thread.
                            onLoginSuccessCallBack();
                        }

                    } else {
                        //处理失败
                        LoggerFactory.getTraceLogger().info("GC01021", " fail");
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView () == null) {
                                    return;
                                }
                                if ("1".equals(loginResult)) {
                                    // Only this error code has the response body attached to the
                                    // H5ResponseBean; every other code passes just the code and
                                    // message.
                                    if ("CIF01003001".equals(response.body.errorCode)) {
                                        getView().onFingerLoginFailed(new H5ResponseBean(response.body.errorCode,response.body.errorMsg,response.body));
                                    }else {
                                        getView().onFingerLoginFailed(new H5ResponseBean(response.body.errorCode,response.body.errorMsg));
                                    }
                                } else {
                                    getView().onMarkErrorTimeFailed(new H5ResponseBean(response.body.errorCode,response.body.errorMsg));
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error("login", e);
                    // The view is checked here and again inside the runnable, because it can
                    // detach before the posted code runs.
                    if (getView () != null) {
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView () == null) {
                                    return;
                                }
                                if ("1".equals(loginResult)) {
                                    getView().onFingerLoginFailed(new H5ResponseBean("-1", "网络繁忙，请稍后再试！"));
                                } else {
                                    getView().onMarkErrorTimeFailed(new H5ResponseBean("-1", "网络繁忙，请稍后再试！"));
                                }
                                // Dismissed again because an exception thrown before the earlier
                                // dismissal would otherwise leave the dialog open.
                                getView().dismissProgressDialog();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Order matters: logging context and behaviour event, then AppCache writes, the local
     * broadcast and the account history, all on the worker thread. Only after these does the
     * posted runnable announce LOGIN_UPDATE and call onFingerLoginSuccess.
     */
    private void onLoginSuccessCallBack() {
        LoggerFactory.getLogContext().setUserId(cellphone);
        LoggerFactory.getLogContext().notifyClientEvent("userLogin", cellphone);
        BehavorUtil_.getInstance_(getView().getParentContext()).addEvent(BehavorUtil.LOGIN_SUCCESS);
        LoggerFactory.getTraceLogger().info("login", " success fingerfragment");
        // The token is stored before the broadcast and the EventBus event, so listeners reacting
        // to either can already read it from AppCache.
        AppCache.getInstance().putCache("userInfoToken", getLoginResponse().body.userInfoToken,true);
        Log.e("userInfoToken", "user: token cached");
        //保存用户常用信息
        AppCache.getInstance().putCache("buscode", getLoginResponse().body.buscode,true);
        AppCache.getInstance().putCache("cellphone", getLoginResponse().body.cellphone,true);
        AppCache.getInstance().putCache("userIdCard", getLoginResponse().body.userIdCard,true);
        AppCache.getInstance().putCache("realname", getLoginResponse().body.realname,true);
        AppCache.getInstance().putCache("head_portrait_base64", getLoginResponse().body.headImg,true);
        AppCache.getInstance().putCache("userName", getLoginResponse().body.username,true);
        // The real name is stored under both realname and realName.
        AppCache.getInstance().putCache("realName", getLoginResponse().body.realname,true);
        UserUtil.getInstance().setUserIdCard(getLoginResponse().body.userIdCard);
        sendBroadcastToH5();
        // The history records the phone number read at the start of login, not the cellphone
        // returned by the server.
        saveHistoryAccount(cellphone);
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted even when the view has detached; only the view callback below is guarded.
                EventBus.getDefault().post(new MainEvent(MainEventEnum.LOGIN_UPDATE));
                if (getView () != null) {
                    getView().onFingerLoginSuccess(new H5ResponseBean("0",""));
                }
            }
        });
    }

    /**
     * For example, a saved history of [B, A, C, D, E] and account A gives [A, B, C, D, E]. A
     * history of [A, B, C, D, E] and new account F becomes [F, A, B, C, D, E] and is trimmed to
     * [F, A, B, C, D]. An empty account changes nothing.
     */
    private void saveHistoryAccount(String account) {
        if (!TextUtils.isEmpty(account)) {
            // 先取出已保存的历史账号，再加入本次账号
            try {
                LinkedList<String> saved = AppPreference.getInstance().getHistoryAccounts("HISTORY_ACCOUNT");
                // When nothing is stored, the in-memory list is kept and extended.
                if (saved != null) {
                    accounts = saved;
                }
            } catch (IOException e) {
                // an unreadable history keeps the in-memory list
            }
            // Only the first match is removed, which is enough because the list never holds
            // duplicates.
            for (int i = 0; i < accounts.size(); i++) {
                if (account.equals(accounts.get(i))) {
                    accounts.remove(i);
                    break;
                }
            }
            accounts.addFirst(account);
            // Drops the oldest entry, the one at the tail.
            if (accounts.size() > 5) {
                accounts.removeLast();
            }
            try {
                AppPreference.getInstance().saveHistoryAccounts("HISTORY_ACCOUNT", accounts);
            } catch (IOException e) {
                // saving the account history is best-effort
            }
        }
    }

    public LoginResponsePro getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(LoginResponsePro loginResponse) {
        this.loginResponse = loginResponse;
    }
}
