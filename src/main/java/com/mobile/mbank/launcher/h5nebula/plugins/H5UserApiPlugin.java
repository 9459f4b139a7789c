/*
 * Connects H5 page calls about login and user data to the native app. handleEvent stores the
 * event's bridge context and activity in fields, then dispatches on the action name; the helpers
 * it calls read those fields and reply through the stored context. User info comes from a stored
 * server response in AppCache. updateUserState instead fetches fresh data by RPC, merges it into
 * the cached UserBean and then sends a local broadcast. onInitialize registers the plugin with
 * H5ActivityResultManager so onGetResult runs after another activity returns, and onRelease undoes
 * that registration.
 */
package com.mobile.mbank.launcher.h5nebula.plugins;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.H5BaseActivity;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;
import com.alipay.mobile.nebula.config.H5PluginConfig;
import com.alipay.mobile.nebula.util.H5Utils;
import com.mobile.mbank.base.data.AppCache;
import com.mobile.mbank.base.model.UserBean;
import com.mobile.mbank.base.model.request.BaseRequest;
import com.mobile.mbank.base.net.RpcTaskHelper;
import com.mobile.mbank.base.net.interfaces.IResponseCallback;
import com.mobile.mbank.common.api.service.impl.LoginServiceImpl;
import com.mobile.mbank.launcher.ApplicationBase;
import com.mobile.mbank.launcher.activity.PdfTestActivity_;
import com.mobile.mbank.launcher.rpc.RpcRequestModel;
import com.mobile.mbank.launcher.utils.LoginUtil;
import com.mobile.mbank.launcher.utils.Tools;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录相关接口实现
 */

public class H5UserApiPlugin extends H5SimplePlugin implements OnH5ActivityResult {

    /**
     * Tag used for every trace and Android log line written by this plugin.
     */
    private static final String TAG = "H5UserApiPlugin";
    /**
     * Created once in onInitialize; onRelease unregisters it from LocalBroadcastManager only when
     * an activity has been recorded.
     */
    private LoginBroadcastReceiver loginBroadcastReceiver;
    /**
     * Set from each handled event by casting, so a page hosted in an activity that is not an
     * H5BaseActivity makes handleEvent throw ClassCastException.
     */
    private H5BaseActivity activity;
    /**
     * Action names handed to the event filter in onPrepare; they should match the names listed in
     * getConfig so the same actions are both declared and filtered.
     */
    private List<String> eventList = new ArrayList<>();

    public H5UserApiPlugin() {
        eventList.add("cleanUserInfo");
        eventList.add("pushLoginVC");
        eventList.add("login");
        eventList.add("userInfo");
        eventList.add("loginSilent");
        eventList.add("getUserInfo");
        eventList.add("getUserInfoNew");
        eventList.add("updateUserInfo");
        eventList.add("pushCustomWindow");
    }

    /**
     * Builds the static registration: the bundle and class names let the container locate and
     * create this plugin, scope is set to "page", and each setEvents call adds one action name.
     */
    public static H5PluginConfig getConfig() {
        H5PluginConfig config = new H5PluginConfig();
        config.bundleName = "com-mobile-mbank-launcher-mobilebank";
        config.className = H5UserApiPlugin.class.getName();
        config.scope = "page";
        config.setEvents("cleanUserInfo");
        config.setEvents("pushLoginVC");
        config.setEvents("login");
        config.setEvents("userInfo");
        config.setEvents("loginSilent");
        config.setEvents("getUserInfo");
        config.setEvents("getUserInfoNew");
        config.setEvents("updateUserInfo");
        config.setEvents("pushCustomWindow");
        return config;
    }

    /**
     * Replaced on every handleEvent call, so the RPC callback, onGetResult and the broadcast
     * receiver all reply to the context of the most recent event.
     */
    private H5BridgeContext bridgeContext;
    /**
     * Passed to AppCache.setUserBean when updateUserState stores the merged user.
     */
    private Context context;

    /**
     * Fields are assigned before the switch because the helper methods read bridgeContext and
     * activity rather than taking them as arguments; true is returned for every action, matched or
     * not.
     */
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        LoggerFactory.getTraceLogger().debug(TAG, "handleEvent");
        this.bridgeContext = bridgeContext;
        activity = (H5BaseActivity) event.getActivity();
        switch (event.getAction()) {
            case "cleanUserInfo":
                cleanUserInfo(event.getActivity());
                break;
            // Both action names fall through to the same login launch.
            case "pushLoginVC": //拉登录页面，使用push
            case "login":
                PushLoginVc(event);
                break;
            case "loginSilent"://静默登录
                break;
            case "getUserInfo"://获取用户信息
                getUserInfo();
                break;
            case "getUserInfoNew":
                getUserInfoNew();
                break;
            case "pushCustomWindow": //启动pdf
                openPDF(event, bridgeContext);
                break;
            case "updateUserInfo": //手机银行刷新用户信息
                updateUserInfo(event, bridgeContext);
                break;
        }
        return true;
    }

    /**
     * Missing or empty cellPhone (as judged by Tools.isEmpty) is answered with a false result;
     * otherwise the number is cached under "cellphone" with the flag true and a true result is
     * sent.
     */
    private void updateUserInfo(H5Event event, H5BridgeContext bridgeContext) {
        String phone = H5Utils.getString(event.getParam(), "cellPhone");
        if (!Tools.isEmpty(phone)) {
            AppCache.getInstance().putCache("cellphone", phone, true);
            bridgeContext.sendBridgeResult(Tools.sendResultTrue());
        } else {
            bridgeContext.sendBridgeResult(Tools.sendResult(false));
        }
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        // Without this filter registration the container would not forward the listed actions to
        // handleEvent.
        super.onPrepare(filter);
        filter.setEventsList(eventList);
    }

    @Override
    public void onInitialize(H5CoreNode node) {
        super.onInitialize(node);
        // Registration lets onGetResult receive activity results; onRelease removes it again so a
        // released plugin is not called.
        H5ActivityResultManager.getInstance().put(this);
        if (loginBroadcastReceiver == null) {
            loginBroadcastReceiver = new LoginBroadcastReceiver();
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        H5ActivityResultManager.getInstance().remove(this);
        // activity is only known after the first handled event, so a plugin that never handled one
        // skips unregistering.
        if (loginBroadcastReceiver != null && activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginBroadcastReceiver);
        }
    }
    /**
     * isFxjc picks the reply shape: true sends the raw response, sendError or a null result, false
     * sends a JSON object whose errorCode is 0 for success and 1 for any failure.
     */
    private void updateUserState(final boolean isFxjc) {
        // Only a logged-in user triggers the Mp5907 request; otherwise the else branch at the
        // bottom answers at once.
        if (AppCache.getInstance().isLogin()) {
            BaseRequest baseRequest = RpcRequestModel.getMp5907Request();
            RpcTaskHelper.getInstance().performTask(baseRequest, JSONObject.class, new IResponseCallback<JSONObject>() {
                @Override
                public void onResponse(JSONObject resultObj) {
                    // A null response counts as failure: null result for isFxjc, otherwise
                    // errorCode 1.
                    if (resultObj == null) {

                        JSONObject obj = new JSONObject();
                        if (isFxjc) {
                            //返回错误结果
                            bridgeContext.sendBridgeResult(null);
                        } else {
                            obj.put("errorCode", 1);
                            bridgeContext.sendBridgeResult(obj);
                        }
                        return;
                    }
                    // Success requires a header whose errorCode string is exactly "0"; a missing
                    // header, an empty code or any other value goes to the else branch.
                    if (resultObj.getJSONObject("header") != null && !TextUtils.isEmpty(resultObj.getJSONObject("header").getString("errorCode"))
                            && resultObj.getJSONObject("header").getString("errorCode").equals("0")) {
                        UserBean userBean = AppCache.getInstance().getUserBean();
                        try {
                            // The cached UserBean is turned into a JSON tree so response fields
                            // can overwrite it key by key; if no UserBean is cached the method
                            // returns without replying.
                            JSONObject cacheObj = (JSONObject) JSONObject.toJSON(userBean);
                            if (cacheObj == null || resultObj == null) {
                                return;
                            }
                            JSONObject cacheUserInfo = cacheObj.getJSONObject("body");
                            JSONObject cacheHeader = cacheObj.getJSONObject("header");
                            JSONObject body = resultObj.getJSONObject("body");
                            JSONObject header = resultObj.getJSONObject("header");
                            if (body != null && cacheUserInfo != null) {
                                // Only keys already present in the cached body are updated; new
                                // keys are dropped. Example: cached {name:"A",age:1} and response
                                // {name:"B",extra:2} give {name:"B",age:1}.
                                for (String key : body.keySet()) {
                                    if (!TextUtils.isEmpty(key)) {
                                        if (cacheUserInfo.containsKey(key)) {
                                            cacheUserInfo.put(key, body.get(key));
                                        }
                                    }
                                }
                            }
                            if (header != null && cacheHeader != null) {
                                // The header is merged by the same rule as the body.
                                for (String key : header.keySet()) {
                                    if (!TextUtils.isEmpty(key)) {
                                        if (cacheHeader.containsKey(key)) {
                                            cacheHeader.put(key, header.get(key));
                                        }
                                    }
                                }
                            }
                            // Serialising and reparsing rebuilds a typed UserBean from the merged
                            // tree before it is stored.
                            String userString = cacheObj.toJSONString();
                            UserBean newUserBean = JSONObject.parseObject(userString, UserBean.class);

                            // The merged user is stored before the broadcast so listeners that
                            // react to it can read the new data.
                            AppCache.getInstance().setUserBean(context, newUserBean);
                            //发送广播给h5，用户信息有改变
                            sendBroadcastToH5(activity);
                            JSONObject obj = new JSONObject();
                            if (isFxjc) {
                                // For isFxjc the full server response is passed back instead of a
                                // bare errorCode.
                                obj = (JSONObject) JSON.toJSON(resultObj);
                                bridgeContext.sendBridgeResult(obj);
                            } else {
                                obj.put("errorCode", 0);
                                bridgeContext.sendBridgeResult(obj);
                            }
                        } catch (Exception e) {
                            LoggerFactory.getTraceLogger().print(TAG, e.fillInStackTrace());
                            if (bridgeContext != null) {
                                JSONObject obj = new JSONObject();
                                if (isFxjc) {
                                    bridgeContext.sendError(-1, e.getMessage());
                                } else {
                                    obj.put("errorCode", 1);
                                    bridgeContext.sendBridgeResult(obj);
                                }
                            }
                        }
                    } else {
                        JSONObject obj = new JSONObject();
                        if (isFxjc) {
                            // The server's errorCode string becomes the error message; a missing
                            // header gives a null message.
                            if (resultObj.getJSONObject("header") != null) {
                                String err = resultObj.getJSONObject("header").getString("errorCode");
                                bridgeContext.sendError(-1, err);
                            } else {
                                bridgeContext.sendError(-1, null);
                            }
                        } else {
                            obj.put("errorCode", 1);
                            bridgeContext.sendBridgeResult(obj);
                        }
                    }

                }

                @Override
                public void onFailure(int errorCode, String msgDesc) {
                    if (bridgeContext != null) {
                        JSONObject obj = new JSONObject();
                        if (isFxjc) {
                            bridgeContext.sendError(-1, msgDesc);
                        } else {
                            obj.put("errorCode", 1);
                            bridgeContext.sendBridgeResult(obj);
                        }
                    }
                }
            });
        } else {
            if (bridgeContext != null) {
                JSONObject obj = new JSONObject();
                if (isFxjc) {
                    bridgeContext.sendBridgeResult(null);
                } else {
                    obj.put("errorCode", 1);
                    bridgeContext.sendBridgeResult(obj);
                }
            }
        }
    }


    private void getUserInfo() {
        // While checkLoginStatus is false an empty object is always returned; while it is true,
        // logged-in users get the stored response parsed into JSON and other users get an empty
        // object.
        if (ApplicationBase.checkLoginStatus) { // 兼容不登录获取用户信息为空的处理方式
            if (AppCache.getInstance().isLogin()) {
                try {
                    // Reading storage can throw SQLException, which becomes sendError with code
                    // -1.
                    String str = AppCache.getInstance().getStorageData("response02006");
                    if (bridgeContext != null)
                        bridgeContext.sendBridgeResult(JSONObject.parseObject(str));


                } catch (SQLException e) {
                    Log.e(TAG, e.toString());
                    if (bridgeContext != null)
                        bridgeContext.sendError(-1, e.getMessage());
                }
            } else {
                if (bridgeContext != null)
                    bridgeContext.sendBridgeResult(new JSONObject());
            }
        } else {
            if (bridgeContext != null)
                bridgeContext.sendBridgeResult(new JSONObject());
        }
    }

    /**
     * Runs exactly the same steps as getUserInfo, keeping both action names answered identically.
     */
    private void getUserInfoNew() {
        if (ApplicationBase.checkLoginStatus) { // 兼容不登录获取用户信息为空的处理方式
            if (AppCache.getInstance().isLogin()) {
                try {
                    String str = AppCache.getInstance().getStorageData("response02006");
                    if (bridgeContext != null)
                        bridgeContext.sendBridgeResult(JSONObject.parseObject(str));


                } catch (SQLException e) {
                    Log.e(TAG, e.toString());
                    if (bridgeContext != null)
                        bridgeContext.sendError(-1, e.getMessage());
                }
            } else {
                if (bridgeContext != null)
                    bridgeContext.sendBridgeResult(new JSONObject());
            }
        } else {
            if (bridgeContext != null)
                bridgeContext.sendBridgeResult(new JSONObject());
        }
    }

    /**
     * 拉登录页面
     *
     * @param event
     */
    private void PushLoginVc(@NonNull H5Event event) {
        // No bridge reply is sent here; onGetResult answers through getUserInfo when a result with
        // LoginServiceImpl.REQUEST_CODE_LOGIN arrives.
        LoggerFactory.getTraceLogger().debug(TAG, "PushLoginVc");
        LoginUtil.getInstance(activity.getApplicationContext()).loginEvent(false, 0);

    }

    /**
     * 清除用户信息的方法
     *
     * @param activity
     */
    private void cleanUserInfo(Activity activity) {
        // Cached login data is cleared first, then an empty JSON object is sent as the reply.
        AppCache.getInstance().logoout(activity);
        if (bridgeContext != null) {
            JSONObject jsonObject = new JSONObject();
            bridgeContext.sendBridgeResult(jsonObject);
        }

    }

    private void openPDF(H5Event event, H5BridgeContext bridgeContext) {
        // Title and url are read from the event parameters and passed unchanged as extras to
        // PdfTestActivity_.
        String title = H5Utils.getString(event.getParam(), "title");
        String url = H5Utils.getString(event.getParam(), "url");
        Intent intent = new Intent(event.getActivity(), PdfTestActivity_.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        event.getActivity().startActivity(intent);
    }

    @Override
    public void onGetResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LoginServiceImpl.REQUEST_CODE_LOGIN) {
            getUserInfo();
        }
    }

    /**
     * Maps the two broadcast action names to the matching getters and ignores any other action.
     */
    private class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("getUserInfo".equals(action)) {
                getUserInfo();
            } else if ("getUserInfoNew".equals(action)) {
                getUserInfoNew();
            }
        }
    }

    /**
     * Sends an in-process local broadcast whose action and "name" extra are both
     * NEBULANOTIFY_loginSuccess, so only receivers in this app process get it.
     */
    private void sendBroadcastToH5(@NonNull Activity activity) {
        Intent intent = new Intent();
        intent.setAction("NEBULANOTIFY_loginSuccess");
        intent.putExtra("name", "NEBULANOTIFY_loginSuccess");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        localBroadcastManager.sendBroadcast(intent);
    }

}
