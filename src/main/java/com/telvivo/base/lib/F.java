package com.telvivo.base.lib;

/**
 * Server addresses. The payroll server is a setting: the system property "payroll.server"
 * (default this machine's port 8080); setServer points the app at another one.
 */
public class F {
    public static String BASE_URL;
    public static String BASE_IMAGE_URL;

    static {
        setServer(System.getProperty("payroll.server", "http://127.0.0.1:8080/"));
    }

    public static void setServer(String baseUrl) {
        BASE_URL = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        BASE_IMAGE_URL = BASE_URL + "files/";
    }
}
