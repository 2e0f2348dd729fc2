package com.telvivo.base.lib.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {
    /**
     * The device's ANDROID_ID; a device without one gets an id made once and kept.
     */
    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = PreferencesUtils.getString(context, "KEY_DEVICE_ID");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                PreferencesUtils.putString(context, "KEY_DEVICE_ID", id);
            }
        }
        return id;
    }
}
