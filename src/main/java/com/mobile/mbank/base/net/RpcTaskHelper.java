/*
 * Singleton that runs one gateway call per performTask on a background executor, converts the
 * response text, and delivers the result or a failure through the main thread. The try block
 * covers the proxy lookup, the call and the parsing, so an exception from any of them becomes one
 * onFailure call.
 */
package com.mobile.mbank.base.net;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mobile.mbank.base.model.request.BaseRequest;
import com.mobile.mbank.base.net.interfaces.IResponseCallback;
import com.mobile.mbank.base.utils.Tools;
import com.mobile.mbank.base.utils.UIHandler;

/**
 * 通用请求：在 TaskScheduleService 的工作线程上经 BaseRpcClient 发出请求，把应答转成所需的类型，
 * 再回到主线程通知回调。
 */
public class RpcTaskHelper {
    private static final String TAG = "RpcTaskHelper";
    private static final RpcTaskHelper INSTANCE = new RpcTaskHelper();

    public static RpcTaskHelper getInstance() {
        return INSTANCE;
    }

    /**
     * String 原样返回，其他类型(含 JSONObject)由 fastjson 解析；请求或解析出错时回调 onFailure(-1, 错误信息)
     */
    public <T> void performTask(final BaseRequest request, final Class<T> clazz, final IResponseCallback<T> callback) {
        Tools.getTaskService().parallelExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseRpcClient client = Tools.getRpcService().getRpcProxy(BaseRpcClient.class);
                    String response = client.request(request);
                    // Example: with String.class the raw text is returned; with a bean class
                    // fastjson parses the text, and a parse error lands in the catch.
                    final T result = clazz == String.class ? clazz.cast(response) : JSON.parseObject(response, clazz);
                    // This runs later on the main thread, so an exception thrown by onResponse is
                    // not caught by this try.
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (final Exception e) {
                    LoggerFactory.getTraceLogger().error(TAG, e);
                    // Some exceptions carry no message; toString still gives at least the class
                    // name.
                    final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(-1, msg);
                        }
                    });
                }
            }
        });
    }
}
