/*
 * Drives the real screens through the Phone stub against the per-test PayrollServer, and asserts
 * on toasts, the foreground activity, AccountUtil's login state, and the server's own replies
 * fetched with post. Verification codes are taken from server.lastCode only after the send-success
 * toast has appeared, so the server has issued them by then. Waits go through until, which fails
 * with the screen dump after 10 s. Tests that need a logged-in start seed the token with loggedIn
 * before launching, through openFromMine.
 */
package com.telvivo.salary.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.telvivo.base.lib.utils.DeviceUtil;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Register, log in, reset, change the login and cash passwords, settings and logout through the
 * app's screens against the stub server, and the checks and
 * server answers they branch on. Each code is read from the server's outbox under the type its
 * screen must send (1 register, 9 reset, 2 login password, 3 cash password).
 */
public class AccountJobsTest extends AppTestBase {
    /**
     * PHONE is already in the seed, so registration with it is refused; NEW_PHONE is not. PHONE2
     * starts with no cash password, as setCashPassword checks.
     */
    private static final String NEW_PHONE = "13900000009", PHONE2 = "13800000002";

    /**
     * Only the latest toast is compared, so a toast equal to the one already shown satisfies the
     * wait at once. For that reason, consecutive waits in these tests use different texts.
     */
    private void untilToast(String text) {
        until(() -> text.equals(phone.lastToast()));
    }

    private void untilTop(String activity) {
        until(() -> activity.equals(top()));
    }

    /** Taps the button and expects each failed check's toast in turn after typing the next value. */
    private void checks(String button, String... fieldValueToast) {
        // Arguments come in triples of field id, value and expected toast, and the length must be
        // a multiple of 3. A null field means tap without typing. The toast is asserted
        // immediately, with no wait, so each check must show its toast synchronously on the tap.
        for (int i = 0; i < fieldValueToast.length; i += 3) {
            if (fieldValueToast[i] != null) phone.type(fieldValueToast[i], fieldValueToast[i + 1]);
            phone.tap(button);
            assertEquals(fieldValueToast[i + 2], phone.lastToast());
        }
    }

    /** Logged in from the seed, home shown, the mine tab's row tapped. */
    private void openFromMine(String account, String row) throws IOException {
        // The token is stored before launch, so the app starts logged in; the row is polled for
        // because the mine tab fills in after the tab switch.
        loggedIn(account, PASSWORD);
        launch();
        untilTop("NavigationActivity");
        phone.tap("rb_mine");
        until(() -> phone.find(row, 0) != null);
        phone.tap(row);
    }

    /**
     * The phone field keeps whatever it already holds; only the password is replaced.
     */
    private void loginWith(String password) {
        phone.type("login_pwd", password);
        phone.tap("btn_submit_login");
    }

    @Test
    public void registerLandsLoggedInOnHome() {
        launch();
        untilTop("LoginModuleActivity");
        phone.tap("tv_register");
        phone.type("register_phone", PHONE);
        phone.tap("send_verification");
        // PHONE is seeded, so sending a code for it must be refused before any code is issued.
        untilToast("该手机号已注册");
        phone.type("register_phone", NEW_PHONE);
        phone.tap("send_verification");
        untilToast("验证码发送成功，请注意查收~");
        // The regex accepts 60 down to 50 seconds, allowing for some countdown ticks between the
        // tap and this check.
        assertTrue(text("send_verification").matches("(60|5\\d)秒"));
        assertFalse(phone.find("send_verification", 0).isClickable());
        // Type "1" is the registration code type.
        phone.type("verification", server.lastCode(NEW_PHONE, "1"));
        phone.type("register_pwd", "pass1234");
        phone.type("register_pwd_confirm", "pass1234");
        phone.tap("register_btn");
        untilTop("NavigationActivity");
        assertTrue(AccountUtil.getInstance().hasLogin());
        // A freshly registered account shows zero balances, unlike the seeded account checked in
        // the login test.
        until(() -> phone.find("tv_salaryAccount", 0) != null && "￥0".equals(text("tv_salaryAccount")));
        assertEquals("￥0", text("tv_preBorrowAccount"));
    }

    @Test
    public void loginChecksInOrderThenLogsIn() {
        launch();
        untilTop("LoginModuleActivity");
        // Each triple fixes the previous failure, so the toasts prove the order: empty phone, then
        // missing password, then a space, then a length under 6. "abc12" replaces the spaced
        // value.
        checks("btn_submit_login", null, null, "手机号不能为空!", "login_phone", PHONE, "请输入密码!",
                "login_pwd", "abc 12345", "密码禁止含义空格!", "login_pwd", "abc12", "密码长度不能小于6位!");
        loginWith("abc12346");
        untilToast("密码错误");
        // A wrong password leaves the user on the login screen and not logged in.
        assertEquals("LoginModuleActivity", top());
        assertFalse(AccountUtil.getInstance().hasLogin());
        loginWith(PASSWORD);
        untilTop("NavigationActivity");
        assertTrue(AccountUtil.getInstance().hasLogin());
        // These are the seeded account's balances, which also show that the token now belongs to
        // PHONE.
        until(() -> phone.find("tv_salaryAccount", 0) != null && "￥3280.5".equals(text("tv_salaryAccount")));
        assertEquals("￥860", text("tv_preBorrowAccount"));
    }

    @Test
    public void resetPasswordCarriesPhoneAndUsesCodeOnce() {
        launch();
        untilTop("LoginModuleActivity");
        phone.type("login_phone", PHONE);
        phone.tap("tv_forget_pwd");
        assertEquals("找回密码", text("tv_toolbar_title"));
        // The number typed on the login screen is carried into the reset screen.
        assertEquals(PHONE, text("register_phone"));
        phone.tap("send_verification");
        untilToast("验证码发送成功，请注意查收~");
        // The code is kept so it can be tried again after it has been used.
        String code = server.lastCode(PHONE, "9");
        phone.type("verification", code);
        phone.type("register_pwd", "newpass99");
        phone.type("register_pwd_confirm", "newpass99");
        phone.tap("sureBtn");
        untilToast("密码修改成功");
        untilTop("LoginModuleActivity");
        assertEquals("登录", text("tv_toolbar_title"));
        // After the reset, the login screen comes back with the number still filled in.
        assertEquals(PHONE, text("login_phone"));
        // The code is used up: the same one a second time is refused.
        phone.tap("tv_forget_pwd");
        phone.type("verification", code);
        phone.type("register_pwd", "other999");
        phone.type("register_pwd_confirm", "other999");
        phone.tap("sureBtn");
        untilToast("验证码错误");
        phone.back();
        loginWith(PASSWORD);
        // The old password no longer works, which shows the reset took effect on the server.
        untilToast("密码错误");
        loginWith("newpass99");
        untilTop("NavigationActivity");
    }

    @Test
    public void changeLoginPasswordLogsOut() throws IOException {
        openFromMine(PHONE, "ll_person_center");
        phone.tap("ll_login_pwd");
        assertEquals("设置登录密码", text("tv_toolbar_title"));
        phone.tap("send_verification");
        untilToast("验证码发送成功，请注意查收~");
        phone.type("verification", server.lastCode(PHONE, "2"));
        phone.type("register_pwd", "changed77");
        phone.type("register_pwd_confirm", "changed77");
        // The token is captured before the change so that the server can be asked afterwards
        // whether it still accepts it.
        String token = AccountUtil.getInstance().getToken();
        phone.tap("register_btn");
        untilTop("LoginModuleActivity");
        assertEquals("账号已失效，请重新登录", phone.lastToast());
        assertFalse(AccountUtil.getInstance().hasLogin());
        // Code 10003 in the reply shows the server dropped the old token, not merely the app.
        assertTrue(post("user_personInfo", "token", token).contains("\"code\":10003"));
        phone.type("login_phone", PHONE);
        loginWith("changed77");
        untilTop("NavigationActivity");
    }

    @Test
    public void setCashPassword() throws IOException {
        openFromMine(PHONE2, "ll_person_center");
        String token = AccountUtil.getInstance().getToken();
        // Reading the flag first proves that the later value of 1 was set by this screen.
        assertTrue(post("user_personInfo", "token", token).contains("\"isSetCashPwd\":0"));
        phone.tap("ll_cash_pwd");
        assertEquals("设置提现密码", text("tv_toolbar_title"));
        phone.tap("send_verification");
        untilToast("验证码发送成功，请注意查收~");
        phone.type("verification", server.lastCode(PHONE2, "3"));
        phone.type("register_pwd", "246810");
        phone.type("register_pwd_confirm", "246810");
        phone.tap("register_btn");
        // A successful cash-password change returns to PersonalEditActivity, not to login.
        untilTop("PersonalEditActivity");
        assertTrue(post("user_personInfo", "token", token).contains("\"isSetCashPwd\":1"));
    }

    @Test
    public void settingsPushCacheAboutAndLogout() throws IOException {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures.tmp");
        // 2048 zero bytes in the cache directory give the cache size a known minimum and a file
        // whose deletion proves the clear.
        Files.write(cached.toPath(), new byte[2048]);
        openFromMine(PHONE, "ll_setting");
        CheckBox push = (CheckBox) phone.find("ckb_name", 0);
        // At least the 2 KB put there (the picture loader caches too).
        until(() -> push.isChecked() && text("tv_cache_size").matches("\\d+\\.\\d\\dKB"));
        phone.tap("ll_push");
        until(() -> !push.isChecked());
        String token = AccountUtil.getInstance().getToken();
        String device = DeviceUtil.getDeviceID(RuntimeEnvironment.getApplication());
        // The server's push status for this device id must reflect the switch turned off in the
        // app.
        assertTrue(post("user_queryPushStatus", "token", token, "dev_id", device).contains("\"isOpen\":0"));
        phone.tap("ll_clear_cache");
        assertEquals("确定清除缓存！", text("tv_title"));
        // Opening the confirmation dialog alone must not delete anything; only ok_btn clears.
        assertTrue(cached.exists());
        phone.tap("ok_btn");
        until(() -> "0B".equals(text("tv_cache_size")));
        assertFalse(cached.exists());
        phone.tap("ll_about_us");
        assertEquals("WebviewShowActivity", top());
        assertEquals("关于我们", text("tv_toolbar_title"));
        phone.back();
        phone.tap("tv_login_out");
        assertEquals("确定退出登录吗！", text("tv_title"));
        phone.tap("ok_btn");
        untilTop("LoginModuleActivity");
        assertFalse(AccountUtil.getInstance().hasLogin());
        assertTrue(post("user_personInfo", "token", token).contains("\"code\":10003"));
        phone.start("SettingActivity", null); // logged out: no push status to wait for
        assertNull(phone.find("text:加载中...", 0));
    }

    /** A token the server no longer knows (10003) counts as logged out. */
    @Test
    public void unknownTokenLogsOut() throws IOException {
        openFromMine(PHONE, "ll_setting");
        // The token is logged out behind the app's back, so the app's logout call then runs with a
        // token the server no longer knows.
        post("user_logout", "token", AccountUtil.getInstance().getToken());
        phone.tap("tv_login_out");
        phone.tap("ok_btn");
        untilTop("LoginModuleActivity");
        assertFalse(AccountUtil.getInstance().hasLogin());
    }

    /** A wrong code is refused; a second send while a code is valid gets 20002. */
    @Test
    public void codeRefusals() {
        launch();
        untilTop("LoginModuleActivity");
        // The options menu offers a second route into the same register screen.
        phone.menu("action_rigister");
        phone.type("register_phone", NEW_PHONE);
        phone.tap("send_verification");
        untilToast("验证码发送成功，请注意查收~");
        String code = server.lastCode(NEW_PHONE, "1");
        // Picks whichever of two values differs from the real code, so the typed code is always
        // wrong.
        phone.type("verification", code.equals("111111") ? "222222" : "111111");
        phone.type("register_pwd", "pass1234");
        phone.type("register_pwd_confirm", "pass1234");
        phone.tap("register_btn");
        untilToast("验证码错误");
        // A refused code keeps the user on the register screen.
        assertEquals("注册", text("tv_toolbar_title"));
        phone.back();
        phone.tap("tv_register");
        phone.type("register_phone", NEW_PHONE);
        phone.tap("send_verification");
        untilToast("验证码已发送，请稍后再试");
        // The refused resend left the earlier code in place; no new one was issued.
        assertEquals(code, server.lastCode(NEW_PHONE, "1"));
    }

    /** Each screen's password rules, in the order it checks them. */
    @Test
    public void passwordRules() throws IOException {
        launch();
        untilTop("LoginModuleActivity");
        phone.tap("tv_register");
        // The final mismatch message here differs from the reset screen's, which is why each
        // screen has its own list.
        checks("register_btn", null, null, "手机号不能为空!", "register_phone", NEW_PHONE, "验证码不能为空!",
                "verification", "123456", "请输入密码!", "register_pwd", "ab cdef", "密码禁止含义空格!",
                "register_pwd", "abcde", "密码长度不能小于6位!", "register_pwd", "abcdef", "密码和确认密码不一致");
        phone.back();
        phone.tap("tv_forget_pwd");
        checks("sureBtn", null, null, "手机号不能为空!", "register_phone", PHONE, "验证码不能为空!",
                "verification", "123456", "请输入密码!", "register_pwd", "ab cdef", "密码禁止含义空格!",
                "register_pwd", "abcde", "密码长度不能小于6位!", "register_pwd", "abcdef", "确认密码不同");
        // The logged-out session is closed and cleared so that teardown only handles the session
        // openFromMine starts.
        phone.close();
        phone = null;
        openFromMine(PHONE, "ll_person_center");
        phone.tap("ll_login_pwd");
        // On the logged-in screen the number is known, so the checks start at the code.
        checks("register_btn", null, null, "验证码不能为空!", "verification", "123456", "请输入密码!",
                "register_pwd", "ab cdef", "密码禁止含义空格!", "register_pwd", "abcde", "密码长度不能小于6位!",
                "register_pwd", "abcdef", "密码和确认密码不一致");
        phone.back();
        phone.tap("ll_cash_pwd");
        // The cash password must be exactly 6 characters, and length is checked before spaces:
        // "12345" fails on length, "12 456" has 6 characters and fails on the space, and "1234567"
        // fails on length again.
        checks("register_btn", null, null, "验证码不能为空!", "verification", "123456", "请输入密码!",
                "register_pwd", "12345", "密码长度只能为6位!", "register_pwd", "12 456", "密码禁止含义空格!",
                "register_pwd", "1234567", "密码长度只能为6位!", "register_pwd", "123456", "密码和确认密码不一致");
    }
}
