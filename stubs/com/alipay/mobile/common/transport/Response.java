// Stand-in for the mPaaS transport's Response: the answer to a finished download (its callers only test it for null).
package com.alipay.mobile.common.transport;

public class Response {
}
