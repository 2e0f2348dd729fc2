/*
 * Stores one IdCardBean as JSON in preferences under KEY_ID_CARD and reads or clears it from
 * there.
 */
package com.telvivo.salary.jump.utils;

import android.content.Context;
import android.text.TextUtils;

import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.PreferencesUtils;
import com.telvivo.salary.jump.model.IdCardBean;

/**
 * @Description 保存一些实体在SharedPreferences
 */

public class SavedInstanceUtils {

    public static void saveIdCardBean(Context context, IdCardBean idCardBean){
        PreferencesUtils.putString(context,"KEY_ID_CARD", Gsons.get().toJson(idCardBean));
    }

    public static IdCardBean getIdCardBean(Context context){
        String json = PreferencesUtils.getString(context,"KEY_ID_CARD");
        // An empty or missing string yields null instead of a parse.
        if(!TextUtils.isEmpty(json))
            return Gsons.get().fromJson(json,IdCardBean.class);
        return null;
    }

    public static void clearIdCardBean(Context context){
        // Clearing writes an empty string, so getIdCardBean returns null afterwards.
        PreferencesUtils.putString(context,"KEY_ID_CARD","");
    }
}
