package com.telvivo.salary.jump;

import static org.junit.Assert.assertTrue;

import com.telvivo.base.lib.F;
import com.telvivo.salary.jump.utils.AccountUtil;
import com.telvivo.stubs.phone.Phone;
import com.telvivo.stubs.server.PayrollServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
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

    @After
    public void stopServer() {
        if (phone != null) phone.close();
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
        Request request = new Request.Builder().url(server.baseUrl() + "app_login.do")
                .post(new FormBody.Builder().add("phone", phoneNumber).add("password", base64).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            AccountUtil.getInstance().setToken(body.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1"));
        }
    }

    protected void until(BooleanSupplier condition) {
        assertTrue(phone.waitFor(condition, 5000));
    }
}
