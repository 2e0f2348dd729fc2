/*
 * Holds one type string, fixed at construction, for the real-name page; getType returns it.
 */
package com.telvivo.salary.jump.event;

/**
 * 实名认证页事件，type 为 "close" 时关闭页面
 */
public class EventSafetyAuthFragment {

    private String type;

    public EventSafetyAuthFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
