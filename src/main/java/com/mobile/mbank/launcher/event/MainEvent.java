/*
 * Immutable event holding one MainEventEnum, fixed by the constructor and read through
 * getEventEnum.
 */
package com.mobile.mbank.launcher.event;

/**
 * 经 EventBus 发给主页的事件
 */
public class MainEvent {
    private MainEventEnum eventEnum;

    public MainEvent(MainEventEnum eventEnum) {
        this.eventEnum = eventEnum;
    }

    public MainEventEnum getEventEnum() {
        return eventEnum;
    }
}
