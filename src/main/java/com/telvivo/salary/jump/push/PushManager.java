/*
 * Sets up Umeng push through a lazily created singleton. It registers the device with PushAgent,
 * saves the returned device token through AccountUtil so PushTokenService can upload it, and
 * installs handlers for custom messages and notification clicks. initPush must be called first,
 * since initUmengPush reads the mContext field that only initPush sets.
 */
package com.telvivo.salary.jump.push;

import android.content.Context;
import android.text.TextUtils;

import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.salary.jump.AppPageDispatch;
import com.telvivo.salary.jump.utils.AccountUtil;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;


/**
 * @Description 推送管理
 */

public class PushManager {
    /**
     * Marked volatile so the double-checked lock in getInstance never hands another thread a
     * partly built object.
     */
    private volatile static  PushManager instance;
    private Context mContext;

    private PushManager() {
        initPushType();
    }

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public void startUpdateServer(Context context) {
    }

    /**
     * 初始化推送
     */
    public void initPush(Context mContext) {
        // The context stays in the singleton until initPush is called again, and every SDK call
        // below uses it.
        this.mContext = mContext;
        initUmengPush();
    }

    public void initUmengPush() {
        final PushAgent mPushAgent = PushAgent.getInstance(mContext);
        mPushAgent.setResourcePackageName(mContext.getPackageName());
        mPushAgent.register(new IUmengRegisterCallback() {

            // Receives the device token on success; an empty token returns early, so a token
            // stored before is never overwritten with an empty one.
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                if (TextUtils.isEmpty(deviceToken)) {
                    return;
                }
                LogUtil.LogE("token",deviceToken);
                AccountUtil.getInstance().setPushToken(deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                // Only the error code is logged, and no retry happens here.
                LogUtil.LogE(code);
            }
        });

        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                LogUtil.LogE("UmengMessageHandler_dealWithCustomAction");
                super.dealWithCustomMessage(context, msg);
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
        mPushAgent.setMuteDurationSeconds(5);
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                LogUtil.LogE("dealWithCustomAction:" + msg.custom);
                // The app's own message screen opens first, and then the SDK's default
                // custom-action handling still runs through super.
                AppPageDispatch.beginUmengMessageActivity(context);
                super.dealWithCustomAction(context, msg);
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    private void initPushType() {

    }

}
