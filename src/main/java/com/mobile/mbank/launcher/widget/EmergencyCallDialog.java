package com.mobile.mbank.launcher.widget;

/**
 * MoreServiceActivity 只声明此类型的字段而从不创建;应急电话由它直接打开拨号盘(ACTION_DIAL)
 */
public class EmergencyCallDialog {
}
