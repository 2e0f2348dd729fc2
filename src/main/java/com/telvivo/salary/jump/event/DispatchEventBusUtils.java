/*
 * Static helpers that post app-wide notifications on the default EventBus. Logout first clears the
 * stored ID card data and the cached user, then posts the logout event. Binding a card posts a
 * close message to three fragment event types, and the home-tab helper posts a reload.
 */
package com.telvivo.salary.jump.event;

import com.telvivo.salary.jump.MyApplication;
import com.telvivo.salary.jump.utils.AccountUtil;
import com.telvivo.salary.jump.utils.SavedInstanceUtils;

import org.greenrobot.eventbus.EventBus;

public class DispatchEventBusUtils {

    public static void sendMsgLogout() {
        // Local data is cleared before posting, so subscribers handling the logout event already
        // see the cleared cache.
        SavedInstanceUtils.clearIdCardBean(MyApplication.getInstance());
        AccountUtil.getInstance().clearUserCache();
        EventBus.getDefault().post(new EventLoginStatusMessage("logout"));
    }

    /**
     * A single successful bind closes the bank-add, bank-choice and safety-auth screens together
     * by posting one close event for each.
     */
    public static void sendMsgBindBankcardSuccess() {
        EventBus.getDefault().post(new EventBankAddFragment("close"));
        EventBus.getDefault().post(new EventBankChoiceFragment("close"));
        EventBus.getDefault().post(new EventSafetyAuthFragment("close"));
    }


    public static void sendNaviHomeTabMainReload() {
        EventBus.getDefault().post(new EventNaviHomeTabMainFragment("reload"));
    }
}
