/*
 * Holds one login-state type string set once at construction; getType returns it unchanged.
 */
package com.telvivo.salary.jump.event;

/**
 * 登录状态事件，type 为 "login" 或 "logout"
 */
public class EventLoginStatusMessage {

    private String type;

    public EventLoginStatusMessage(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
