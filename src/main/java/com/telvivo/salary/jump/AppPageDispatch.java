/*
 * Opens each screen of the app through static helpers that build an explicit Intent for the target
 * activity, add the extras it reads and pass it to the private start method. Helpers given a
 * Fragment call the fragment's startActivityForResult instead, so the answer comes back through
 * that fragment. One helper starts a service, and one sends an implicit view Intent to whatever
 * app handles the url. The class keeps no state, so the helpers can be called in any order.
 */
package com.telvivo.salary.jump;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.telvivo.salary.jump.activity.AccountBorrowActivity;
import com.telvivo.salary.jump.activity.BankAddActivity;
import com.telvivo.salary.jump.activity.BankAddCebActivity;
import com.telvivo.salary.jump.activity.BankChoiceActivity;
import com.telvivo.salary.jump.activity.BankPhoneActivity;
import com.telvivo.salary.jump.activity.ChoiceSingleListActivity;
import com.telvivo.salary.jump.activity.ConsumeRecordActivity;
import com.telvivo.salary.jump.activity.LoginModuleActivity;
import com.telvivo.salary.jump.activity.ModifyPasswordActivity;
import com.telvivo.salary.jump.activity.MoneyAccountDetailActivity;
import com.telvivo.salary.jump.activity.MsgListActivity;
import com.telvivo.salary.jump.activity.OrderOneDetailActivity;
import com.telvivo.salary.jump.activity.OrderTwoDetailActivity;
import com.telvivo.salary.jump.activity.PersonalEditActivity;
import com.telvivo.salary.jump.activity.PreborrowAccountRecordActivity;
import com.telvivo.salary.jump.activity.QrCodeScanActivity;
import com.telvivo.salary.jump.activity.SafetyAuthActivity;
import com.telvivo.salary.jump.activity.SafetyAuthSuccessActivity;
import com.telvivo.salary.jump.activity.SalaryAccountRecordActivity;
import com.telvivo.salary.jump.activity.SettingActivity;
import com.telvivo.salary.jump.activity.WebviewShowActivity;
import com.telvivo.salary.jump.model.BankBean;
import com.telvivo.salary.jump.model.BankChoiceBean;
import com.telvivo.salary.jump.model.IdCardBean;
import com.telvivo.salary.jump.service.PushTokenService;

/**
 * @Description 页面跳转
 * Every screen the app opens by name goes through here. The extra keys are the ones the target
 * activity or its fragment reads.
 */
public class AppPageDispatch {

    /**
     * A context that is not an Activity (push callbacks, the application) needs a new task.
     */
    private static void start(Context context, Intent intent) {
        // An Activity context keeps the new screen in the caller's task. With any other context,
        // such as the Application or a Service, the framework rejects startActivity unless the
        // new-task flag is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The flag has to be added before this call, because the Intent's flags are read when the
        // screen is launched.
        context.startActivity(intent);
    }

    /**
     * Overload for screens that need no extras; it goes through the same flag check.
     */
    private static void start(Context context, Class<?> cls) {
        start(context, new Intent(context, cls));
    }

    // 登录模块 ============

    public static void beginLogin(Context context) {
        // The "type" extra picks the mode of the shared login activity, which also serves register
        // and forget-password.
        start(context, new Intent(context, LoginModuleActivity.class)
                .putExtra("type", LoginModuleActivity.TYPE_LOGIN));
    }

    /**
     * The result (phone, pwd, token) comes back to the fragment's onActivityResult.
     */
    public static void beginRegister(Fragment fragment, int requestCode) {
        // The fragment must be attached, because its context names the package of the target
        // component.
        Intent intent = new Intent(fragment.getContext(), LoginModuleActivity.class)
                .putExtra("type", LoginModuleActivity.TYPE_REGISTER);
        // The caller's onActivityResult must check this requestCode to tell this answer from
        // others.
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * "phone" prefills the reset page; the result (phone, pwd) comes back to the fragment.
     */
    public static void beginForgetPwd(Fragment fragment, String phone, int requestCode) {
        // A null phone is stored as a null extra, so the page opens with nothing prefilled.
        Intent intent = new Intent(fragment.getContext(), LoginModuleActivity.class)
                .putExtra("type", LoginModuleActivity.TYPE_FORGET_PWD)
                .putExtra("phone", phone);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void beginModifyLoginPwd(Context context) {
        // The same password screen handles both passwords; only the "type" extra tells the login
        // one from the cash one.
        start(context, new Intent(context, ModifyPasswordActivity.class)
                .putExtra("type", ModifyPasswordActivity.TYPE_LOGIN));
    }

    public static void beginModifyCashPwd(Context context) {
        start(context, new Intent(context, ModifyPasswordActivity.class)
                .putExtra("type", ModifyPasswordActivity.TYPE_CASH));
    }

    // 推送 ============

    public static void beginPushDeviceTokenUpdateServer(Context context) {
        // This goes to startService rather than start, so no task flag is involved.
        context.startService(new Intent(context, PushTokenService.class));
    }

    /**
     * Opened from a push notification click, where the context may be the application.
     */
    public static void beginUmengMessageActivity(Context context) {
        // It opens the same target as beginMsgListActivity. Going through start adds the new-task
        // flag when the context is the application.
        start(context, MsgListActivity.class);
    }

    public static void beginMsgListActivity(Context context) {
        start(context, MsgListActivity.class);
    }

    // 网页 ============

    public static void beginUrlWebviewActivity(Context context, String url) {
        // Passes an empty title, so the toolbar shows no text.
        beginUrlWebviewActivity(context, "", url);
    }

    public static void beginUrlWebviewActivity(Context context, String title, String url) {
        // With a non-empty url, the shown WebviewShowActivity loads the page. An empty url makes
        // it fall back to the content extra, which is unset here.
        start(context, new Intent(context, WebviewShowActivity.class)
                .putExtra(WebviewShowActivity.KEY_TITLE, title)
                .putExtra(WebviewShowActivity.KEY_URL, url));
    }

    /**
     * Rich text, shown wrapped in the page frame.
     */
    public static void beginWebviewActivity(Context context, String content) {
        beginWebviewActivity(context, "", content);
    }

    public static void beginWebviewActivity(Context context, String title, String content) {
        // No url extra is set, so the activity takes its rich-text branch and shows the content.
        start(context, new Intent(context, WebviewShowActivity.class)
                .putExtra(WebviewShowActivity.KEY_TITLE, title)
                .putExtra(WebviewShowActivity.KEY_CONTENT, content));
    }

    /**
     * Opens the url in the device's browser. An empty url, or no browser, does nothing.
     */
    public static void beginWebViewDefault(Context context, String url) {
        // A null or empty url returns before Uri.parse is called.
        if (TextUtils.isEmpty(url)) return;
        try {
            // This is an implicit Intent, so the system picks the handling app. It still goes
            // through start, so a non-Activity context gets the new-task flag.
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // When no app can handle the url, the error is only printed and the caller is not
            // told.
            e.printStackTrace();
        }
    }

    // 首页 ============

    public static void beginQrCodeScanActivity(Context context) {
        start(context, QrCodeScanActivity.class);
    }

    /**
     * @param orderId read as "key_id"; null shows the current order
     */
    public static void beginOrderOneDetailActivity(Context context, String orderId) {
        start(context, new Intent(context, OrderOneDetailActivity.class).putExtra("key_id", orderId));
    }

    public static void beginOrderTwoDetailActivity(Context context, String orderId) {
        // Both order detail screens read the order id under the same "key_id" key.
        start(context, new Intent(context, OrderTwoDetailActivity.class).putExtra("key_id", orderId));
    }

    public static void beginAccountBorrowActivity(Context context) {
        start(context, AccountBorrowActivity.class);
    }

    public static void beginSalaryAccountRecordActivity(Context context) {
        start(context, SalaryAccountRecordActivity.class);
    }

    public static void beginPreborrowAccountRecordActivity(Context context) {
        start(context, PreborrowAccountRecordActivity.class);
    }

    public static void beginConsumeRecordActivity(Context context) {
        start(context, ConsumeRecordActivity.class);
    }

    public static void beginMoneyAccountDetailActivity(Context context) {
        start(context, MoneyAccountDetailActivity.class);
    }

    // 我的 ============

    public static void beginPersonalEditActivity(Context context) {
        start(context, PersonalEditActivity.class);
    }

    public static void beginSettingActivity(Context context) {
        start(context, SettingActivity.class);
    }

    public static void beginSafetyAuthActivity(Context context) {
        start(context, SafetyAuthActivity.class);
    }

    public static void beginSafetyAuthSuccessActivity(Context context) {
        start(context, SafetyAuthSuccessActivity.class);
    }

    // 银行卡 ============

    public static void beginBankAddCebActivity(Context context, IdCardBean idCardBean) {
        // The three bank screens share the "KEY_BEAN" key, but each one carries its own bean type.
        start(context, new Intent(context, BankAddCebActivity.class).putExtra("KEY_BEAN", idCardBean));
    }

    public static void beginBankAddActivity(Context context) {
        start(context, BankAddActivity.class);
    }

    public static void beginBankChoiceActivity(Context context, BankBean bankBean) {
        start(context, new Intent(context, BankChoiceActivity.class).putExtra("KEY_BEAN", bankBean));
    }

    public static void beginBankPhoneActivity(Context context, BankBean bankBean) {
        start(context, new Intent(context, BankPhoneActivity.class).putExtra("KEY_BEAN", bankBean));
    }

    /**
     * The chosen item comes back to the fragment's onActivityResult under "KEY_BEAN".
     */
    public static void beginChoiceSingleListActivity(Fragment fragment, BankChoiceBean bean, int requestCode) {
        // The bean goes out under "KEY_BEAN", the same key the chosen item comes back under.
        Intent intent = new Intent(fragment.getContext(), ChoiceSingleListActivity.class)
                .putExtra("KEY_BEAN", bean);
        fragment.startActivityForResult(intent, requestCode);
    }
}
