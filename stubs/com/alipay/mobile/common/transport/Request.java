// Stand-in for the mPaaS transport's Request: one download, its URL and target path.
package com.alipay.mobile.common.transport;

public class Request {

    private final String url;
    private final String path;

    public Request(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "Request{" + url + " -> " + path + "}";
    }
}
