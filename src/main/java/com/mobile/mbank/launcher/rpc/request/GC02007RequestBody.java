package com.mobile.mbank.launcher.rpc.request;

/**
 * 查询个性签名请求body，无查询字段，发送为 {}
 */

public class GC02007RequestBody {
}
