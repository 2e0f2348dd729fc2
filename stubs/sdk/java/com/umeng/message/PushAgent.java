// Stand-in for the Umeng push SDK (com.umeng.message, not served): registers a device token (random,
// made once per install and kept in the SharedPreferences "umeng_stub") and keeps the handlers given;
// a tapped notification (the phone's push command) goes to the click handler.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.security.SecureRandom;

public class PushAgent {
    private static final String PREFS = "umeng_stub";
    private static final String KEY_TOKEN = "device_token";
    private static PushAgent instance;

    private Context context;
    private String resourcePackageName;
    private int muteDurationSeconds;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext(); // the latest application (tests make a new one each)
        return instance;
    }

    public void setResourcePackageName(String resourcePackageName) {
        this.resourcePackageName = resourcePackageName;
    }

    /** Calls onSuccess with this install's device token, on the main thread. */
    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[22];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            token = hex.toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler notificationClickHandler) {
        this.notificationClickHandler = notificationClickHandler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    /** The push service shows a notification with this custom content, and the user taps it. */
    public void tapNotification(String custom) {
        UMessage msg = new UMessage();
        msg.custom = custom;
        notificationClickHandler.dealWithCustomAction(context, msg);
    }

    public void setMuteDurationSeconds(int muteDurationSeconds) {
        this.muteDurationSeconds = muteDurationSeconds;
    }
}
