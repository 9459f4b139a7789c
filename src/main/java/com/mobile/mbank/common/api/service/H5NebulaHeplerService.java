package com.mobile.mbank.common.api.service;

/**
 * H5 容器的辅助服务，应用启动时向框架注册(registerService)。调用方只经 findServiceByInterface
 * 查找它，尚未用到任何成员
 */
public interface H5NebulaHeplerService {
}
