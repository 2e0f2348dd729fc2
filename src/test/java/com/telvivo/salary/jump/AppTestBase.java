package com.telvivo.salary.jump;

import static org.junit.Assert.fail;

import com.telvivo.base.lib.F;
import com.telvivo.salary.jump.utils.AccountUtil;
import com.telvivo.stubs.phone.Phone;
import com.telvivo.stubs.server.PayrollServer;

import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test gets a fresh stub server from the seed, the app pointed at it, and no stored login.
 * The seeded account is 13800000001 / abc12345 (cash password 123456).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PHONE = "13800000001", PASSWORD = "abc12345";
    protected PayrollServer server;
    protected Phone phone;

    @Before
    public void startServer() throws IOException {
        server = PayrollServer.start(0, Paths.get("stubs/server/seed.json"), Files.createTempFile("outbox", ".txt"));
        F.setServer(server.baseUrl());
        AccountUtil.getInstance().clearUserCache();
    }

    /** Waits for the app's last replies, as a user does before switching the phone off. */
    @After
    public void stopServer() {
        if (phone != null) {
            phone.quiet();
            phone.close();
        }
        server.stop();
    }

    /** Taps the launcher icon and waits out the splash. */
    protected Phone launch() {
        phone = Phone.boot(server.baseUrl());
        phone.waitMs(1500);
        return phone;
    }

    /** Logs in on the server, as the login screen does, and keeps the token. */
    protected void loggedIn(String phoneNumber, String password) throws IOException {
        String base64 = java.util.Base64.getEncoder().encodeToString(password.getBytes());
        String body = post("app_login", "phone", phoneNumber, "password", base64);
        AccountUtil.getInstance().setToken(body.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1"));
    }

    /** The server's JSON reply to a form post, with the stored token unless one is given. */
    protected String post(String endpoint, String... keyValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        if (AccountUtil.getInstance().hasLogin() && !Arrays.asList(keyValues).contains("token")) {
            form.add("token", AccountUtil.getInstance().getToken());
        }
        for (int i = 0; i < keyValues.length; i += 2) form.add(keyValues[i], keyValues[i + 1]);
        return call(endpoint, form.build());
    }

    protected String call(String endpoint, RequestBody body) throws IOException {
        Request request = new Request.Builder().url(server.baseUrl() + endpoint + ".do").post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The text of the n-th shown view with that id, "" when there is none. */
    protected String text(String id, int n) {
        View view = phone.find(id, n);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    protected String text(String id) {
        return text(id, 0);
    }

    /** The texts of these views, joined by spaces. */
    protected String texts(String... ids) {
        String s = text(ids[0]);
        for (int i = 1; i < ids.length; i++) s += " " + text(ids[i]);
        return s;
    }

    /** The foreground activity's simple name. */
    protected String top() {
        return phone.top() == null ? "" : phone.top().getClass().getSimpleName();
    }

    protected void until(BooleanSupplier condition) {
        if (!phone.waitFor(condition, 10000)) fail(phone.screen());
    }
}
