// Stand-in for the mPaaS transport's TransportCallback: the stages of one download.
package com.alipay.mobile.common.transport;

public interface TransportCallback {

    void onCancelled(Request request);

    void onPreExecute(Request request);

    void onPostExecute(Request request, Response response);

    /** @param percent 已下载比例,0 到 1 */
    void onProgressUpdate(Request request, double percent);

    void onFailed(Request request, int code, String msg);
}
