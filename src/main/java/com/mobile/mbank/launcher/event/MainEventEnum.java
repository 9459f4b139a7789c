/*
 * Lists the MainEvent kinds; it declares one constant.
 */
package com.mobile.mbank.launcher.event;

/**
 * 主页事件类型
 */
public enum MainEventEnum {
    LOGIN_UPDATE //登录状态变化，刷新"我的"
}
