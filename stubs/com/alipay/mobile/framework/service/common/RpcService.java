// Stand-in for the mPaaS framework's RpcService: proxies RPC interfaces and posts each call as JSON to the gateway.
package com.alipay.mobile.framework.service.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.annotation.OperationType;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class RpcService {

    @SuppressWarnings("unchecked")
    public <T> T getRpcProxy(final Class<T> clazz) {
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Any network or HTTP failure reaches the caller as a plain RuntimeException from
                // post in this stub, unlike mPaaS, which raises RpcException carrying a result
                // code.
                String body = post(method.getAnnotation(OperationType.class).value(), JSON.toJSONString(args));
                if (method.getReturnType() == String.class) {
                    return body;
                }
                return JSON.parseObject(body, method.getGenericReturnType());
            }
        });
    }

    /** 网关地址:系统属性 mobilegw.url,否则清单中 application 的 meta-data mobilegw.url。 */
    public static String getGatewayUrl() {
        String url = System.getProperty("mobilegw.url");
        if (url != null && url.length() > 0) {
            return url;
        }
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            url = info.metaData == null ? null : info.metaData.getString("mobilegw.url");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (url == null) {
            throw new IllegalStateException("mobilegw.url is not set");
        }
        return url;
    }

    private static String post(String operationType, String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(getGatewayUrl()).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Operation-Type", operationType);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new RuntimeException("rpc " + operationType + " failed: HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            try {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException("rpc " + operationType + " failed: " + e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
