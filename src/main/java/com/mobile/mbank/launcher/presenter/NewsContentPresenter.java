/*
 * Downloads news JSON from a URL on an AsyncTask and hands the parsed NewsBean to the view.
 * requestNewsJson cancels any earlier task before starting a new one, so only the latest request
 * can deliver a result. getData runs on the background thread; it returns the body on HTTP 200 and
 * an empty string otherwise, and posts failures to the view through UIHandler. onPostExecute then
 * parses a non-empty body on the main thread.
 */
package com.mobile.mbank.launcher.presenter;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.mobile.mbank.base.presenter.BasePresenter;
import com.mobile.mbank.base.utils.UIHandler;
import com.mobile.mbank.launcher.bean.NewsBean;
import com.mobile.mbank.launcher.view.INewsContentView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NewsContentPresenter extends BasePresenter<INewsContentView> {
    private HttpGetTask httpGetTask;

    public final void requestNewsJson(String url) {
        // A cancelled AsyncTask does not run onPostExecute, so a slower earlier request cannot
        // overwrite a newer one.
        if (httpGetTask != null && !httpGetTask.isCancelled()) {
            httpGetTask.cancel(true);
            httpGetTask = null;
        }
        httpGetTask = new HttpGetTask();
        httpGetTask.execute(url);
    }

    /**
     * 获取新闻内容；在后台线程运行，失败交给主线程通知界面
     */
    private String getData(String http_url) {
        URL url;
        // The empty default is what callers get on any failure; onPostExecute treats it as nothing
        // to show, since the failure was already reported here.
        String json = "";
        HttpURLConnection con = null;//定义HTTP连接
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            // 创建连接
            url = new URL(http_url);
            con = (HttpURLConnection) url.openConnection();
            // 设置连接参数
            con.setConnectTimeout(15000);
            con.setReadTimeout(20000);
            con.setRequestMethod("GET");
            // 判断请求是否成功
            int stateCode = con.getResponseCode();
            if (stateCode == HttpURLConnection.HTTP_OK) {
                // 获取返回的数据
                is = con.getInputStream();
                bos = new ByteArrayOutputStream();
                // The body is copied in 1024-byte chunks, and the bytes are decoded as UTF-8
                // whatever charset the server declares.
                byte[] tmp = new byte[1024];
                int length;
                while ((length = is.read(tmp)) != -1) {
                    bos.write(tmp, 0, length);
                }
                json = bos.toString("utf-8");
            } else {
                // This code runs on the background thread, so the view is notified through a
                // main-thread post.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            getView().fail("网络访问失败");
                        }
                    }
                });
                Log.e("error", "网络访问失败===========" + stateCode);
            }
        } catch (final IOException e) {
            e.printStackTrace();
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().fail(e.getMessage());
                    }
                }
            });
        } finally {
            try {
                if (bos != null) {
                    //关闭流
                    bos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            //关闭连接
            if (con != null) {
                // Disconnect runs even when the streams failed to close, because it sits outside
                // that inner try.
                con.disconnect();
            }
        }
        return json;
    }


    @SuppressLint("StaticFieldLeak")
    private class HttpGetTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Only the first URL passed to execute is fetched.
            return getData(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    NewsBean newsBean = gson.fromJson(result, NewsBean.class);
                    if (getView() != null)
                        getView().success(newsBean);
                }
            } catch (Exception e) {//数据格式不对导致的异常
                if (getView() != null) {
                    getView().fail("请求失败,请重试");
                }
            }
        }
    }
}
