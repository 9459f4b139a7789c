// Stand-in for the mPaaS transport's Response: HTTP status and the number of bytes written.
package com.alipay.mobile.common.transport;

public class Response {

    private final int code;
    private final long length;

    public Response(int code, long length) {
        this.code = code;
        this.length = length;
    }

    public int getCode() {
        return code;
    }

    public long getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "Response{" + code + ", " + length + " bytes}";
    }
}
