package com.mobile.mbank.launcher.rpc;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.mobile.mbank.launcher.rpc.request.GC01075DoPostReq;
import com.mobile.mbank.launcher.rpc.request.GC02006DoPostReq;
import com.mobile.mbank.launcher.rpc.request.GC02007DoPostReq;
import com.mobile.mbank.launcher.rpc.request.GC02011DoPostReq;
import com.mobile.mbank.launcher.rpc.request.GC02012DoPostReq;
import com.mobile.mbank.launcher.rpc.request.GC02013DoPostReq;
import com.mobile.mbank.launcher.rpc.request.GC021DoPostReq;
import com.mobile.mbank.launcher.rpc.request.GC08005DoPostReq;
import com.mobile.mbank.launcher.rpc.request.GC08013DoPostReq;
import com.mobile.mbank.launcher.rpc.request.GC12002DoPostReq;
import com.mobile.mbank.launcher.rpc.request.Uif10001DoPostReq;

/**
 * 用户信息类网关接口，由 RpcService.getRpcProxy 生成代理；每个方法返回网关应答的 JSON 原文
 */
public interface Userinfo_serviceClient {

    /** 第三方 token 登录 */
    @OperationType("GC02006")
    String postGC02006(GC02006DoPostReq req);

    /** 查询个性签名 */
    @OperationType("GC02007")
    String postGC02007(GC02007DoPostReq req);

    /** 生物识别开通情况查询 */
    @OperationType("GC02011")
    String postGC02011(GC02011DoPostReq req);

    /** 开通/关闭登录方式 */
    @OperationType("GC02012")
    String postGC02012(GC02012DoPostReq req);

    /** 登录结果上报 */
    @OperationType("GC02013")
    String postGC02013(GC02013DoPostReq req);

    /** 各类方式登录 */
    @OperationType("GC021")
    String loginAllType(GC021DoPostReq req);

    /** 参数信息(随机数、公钥) */
    @OperationType("Uif10001")
    String paramInfoPost(Uif10001DoPostReq req);

    /** 预约积分 */
    @OperationType("GC01075")
    String postGC01075(GC01075DoPostReq req);

    /** 查询风险提示(文件 id) */
    @OperationType("GC08005")
    String postGC08005(GC08005DoPostReq req);

    /** 风险提示单页图片 */
    @OperationType("GC08013")
    String postGC08013(GC08013DoPostReq req);

    /** 社保卡地址 */
    @OperationType("GC12002")
    String postGC12002(GC12002DoPostReq req);
}
