package com.mobile.mbank.common.api.service.impl;

import com.mobile.mbank.common.api.service.H5NebulaHeplerService;

/**
 * 注册给框架的 H5NebulaHeplerService 实例
 */
public class H5NebulaHeplerServiceImpl implements H5NebulaHeplerService {
}
