// Stand-in for the mPaaS framework's DownloadService: downloads a URL to a file on a worker and reports through TransportCallback.
package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DownloadService {

    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "download");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** 在工作线程上下载 url 到 path;调用方不另加请求头(headers 为 null)。 */
    public void addDownload(String url, String path, Map<String, String> headers, final TransportCallback callback) {
        final Request request = new Request(url, path);
        executor.execute(new Runnable() {
            public void run() {
                download(request, callback);
            }
        });
    }

    private static void download(Request request, TransportCallback callback) {
        File file = new File(request.getPath());
        HttpURLConnection conn = null;
        callback.onPreExecute(request);
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onFailed(request, code, "HTTP " + code);
                return;
            }
            long total = conn.getContentLengthLong();
            long done = 0;
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        callback.onProgressUpdate(request, (double) done / total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            callback.onPostExecute(request, new Response());
        } catch (IOException e) {
            file.delete();
            callback.onFailed(request, -1, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
