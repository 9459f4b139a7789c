/*
 * A single callback that delivers the booking points as a string.
 */
package com.mobile.mbank.launcher.view;

/**
 * 我的页:预约积分(GC01075),回调来自工作线程
 */
public interface IMineViewZW {

    void successBookingPoints(String points);
}
