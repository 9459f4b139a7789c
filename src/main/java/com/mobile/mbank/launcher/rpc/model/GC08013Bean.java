package com.mobile.mbank.launcher.rpc.model;

/**
 * 风险提示单页图片应答，结构同 GC08005：内容以 JSON 字符串放在 body.data 中(引号转义为 &quot;)
 */
public class GC08013Bean extends GC08005Bean {
}
