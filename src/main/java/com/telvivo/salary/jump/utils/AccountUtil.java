/*
 * Holds account state, persisted through PreferencesUtils and reached through a lazily created
 * singleton. The login token and the master device MAC are cached in fields and read from
 * preferences only while the cached copy is empty. The push token, its type, the upload flag and
 * the first-run flag have no field and are read from preferences on every call. clearUserCache is
 * the logout reset for user info, login token and upload flag.
 */
package com.telvivo.salary.jump.utils;

import android.text.TextUtils;

import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.PreferencesUtils;
import com.telvivo.salary.jump.MyApplication;
import com.telvivo.salary.jump.model.UserInfoBean;

/**
 * @Description 用户记录工具，记录用户登录信息
 */

public class AccountUtil {
    private String mToken;
    private String mMasterDeviceMac;
    /**
     * volatile keeps the double-checked lock in getInstance from publishing a partly built object.
     */
    private volatile static AccountUtil instance;
    private UserInfoBean mUserInfo;

    private AccountUtil() {
    }

    public static AccountUtil getInstance() {
        if(instance == null) {
            synchronized (AccountUtil.class) {
                if(instance == null) {
                    instance = new AccountUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 判断用户是否已经登陆
     */
    public boolean hasLogin() {
        // A null or empty token counts as logged out, so after clearUserCache stores an empty
        // token this returns false.
        return !TextUtils.isEmpty(getToken());
    }

    public String getToken() {
        // An empty cache falls back to preferences, so a token saved in an earlier process is
        // found on first use.
        if (TextUtils.isEmpty(mToken)) {
            mToken = PreferencesUtils.getString(MyApplication.getInstance(), "token");
        }
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
        // Memory and preferences are updated together, which keeps the cache and the stored value
        // equal.
        PreferencesUtils.putString(MyApplication.getInstance(), "token", mToken);
    }

    public String getMasterDeviceMac() {
        if (TextUtils.isEmpty(mMasterDeviceMac)) {
            mMasterDeviceMac = PreferencesUtils.getString(MyApplication.getInstance(), "KEY_PREF_MASTER_DEVICE_MAC");
        }
        return mMasterDeviceMac;
    }

    public void setMasterDeviceMac(String masterDeviceMac) {
        this.mMasterDeviceMac = masterDeviceMac;
        PreferencesUtils.putString(MyApplication.getInstance(), "KEY_PREF_MASTER_DEVICE_MAC", masterDeviceMac);
    }

    public void setUserInfo(UserInfoBean userInfo) {
        mUserInfo = userInfo;
        PreferencesUtils.putString(MyApplication.getInstance(),"KEY_USER_INFO", Gsons.get().toJson(userInfo));
    }

    public String getPushToken() {
        return PreferencesUtils.getString(MyApplication.getInstance(), "key_push_token");
    }

    public void setPushToken(String pushToken) {
        PreferencesUtils.putString(MyApplication.getInstance(), "key_push_token", pushToken);
    }

    public int getPushTokenType() {
        // Defaults to 1 when no type was ever stored.
        return PreferencesUtils.getInt(MyApplication.getInstance(), "key_push_token_type", 1);
    }

    public void setPushTokenType(int pushTokenType) {
        PreferencesUtils.putInt(MyApplication.getInstance(), "key_push_token_type", pushTokenType);
    }

    public boolean isPushTokenUpdate() {
        // Defaults to false, so on a fresh install PushTokenService keeps trying until an upload
        // succeeds.
        return PreferencesUtils.getBoolean(MyApplication.getInstance(), "key_push_token_has_update", false);
    }

    public void setPushTokenHasUpdate(boolean pushTokenHasUpdate) {
        PreferencesUtils.putBoolean(MyApplication.getInstance(), "key_push_token_has_update", pushTokenHasUpdate);
    }

    public boolean isFirstRun() {
        return PreferencesUtils.getBoolean(MyApplication.getInstance(), "KEY_FIRST_RUN", true);
    }

    public void setFirstRun(boolean isFirstRun) {
        PreferencesUtils.putBoolean(MyApplication.getInstance(), "KEY_FIRST_RUN", isFirstRun);
    }

    public UserInfoBean getUserInfo() {
        String saveData = PreferencesUtils.getString(MyApplication.getInstance(),"KEY_USER_INFO");
        // Stored JSON, when non-empty, replaces the field on every call; the field is returned as
        // it is only when nothing is stored.
        if (!TextUtils.isEmpty(saveData)) {
            mUserInfo = Gsons.get().fromJson(saveData, UserInfoBean.class);
        }
        return mUserInfo;
    }

    public void clearUserCache() {
        // Logout reset: clearing the upload flag lets PushTokenService upload the device's push
        // token, which is kept, again after the next login.
        setUserInfo(null);
        setToken("");
        setPushTokenHasUpdate(false);
    }
}
