package com.telvivo.salary.jump;

import android.app.Application;

import com.telvivo.base.lib.utils.FileUtils;
import com.telvivo.salary.jump.push.PushManager;

public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * Set in onCreate, so it is available to every component the app starts.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FileUtils.init(this);
        PushManager.getInstance().initPush(this);
    }
}
