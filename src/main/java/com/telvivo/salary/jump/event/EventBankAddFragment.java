/*
 * Holds one type string, fixed at construction, for the card-binding page; getType returns it.
 */
package com.telvivo.salary.jump.event;

/**
 * 绑卡页事件，type 为 "close" 时关闭页面
 */
public class EventBankAddFragment {

    private String type;

    public EventBankAddFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
