package com.telvivo.salary.jump.event;

/**
 * 首页主 tab 事件，type 为 "reload" 时重新加载
 */
public class EventNaviHomeTabMainFragment {

    private String type;

    public EventNaviHomeTabMainFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
