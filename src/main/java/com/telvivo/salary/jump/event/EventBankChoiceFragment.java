/*
 * Holds one type string, fixed at construction, for the bank-choice page; getType returns it.
 */
package com.telvivo.salary.jump.event;

/**
 * 选择银行页事件，type 为 "close" 时关闭页面
 */
public class EventBankChoiceFragment {

    private String type;

    public EventBankChoiceFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
