package com.eltenex.pkuie;

import com.eltenex.lib.UMApplication;

/**
 * 应用Application，会话由欢迎页在启动时设置
 */
public class ServiceApplication extends UMApplication {
}
