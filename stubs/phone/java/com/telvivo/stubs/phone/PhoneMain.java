// Device stand-in: command-line entry. Starts the payroll server stand-in in this process (unless
// -Dphone.server=<url> names a running one; port from -Dphone.serverPort, default a free one), then
// runs PhoneSession, which boots the app under Robolectric and takes commands from stdin:
//   launch | start <Activity> [key=value ...] | tap <id|text:..|tag:..>[#n] | type <id> <text>
//   menu <id> | back | pull <id> | scroll <id> | photo <file> | push <text> | recreate | notifications on|off
//   wait <ms> | shot <file.png> | quit
// The JVM needs --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false
// (stubs/phone/run.sh gives them).
package com.telvivo.stubs.phone;

import com.telvivo.stubs.server.PayrollServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.nio.file.Paths;

public class PhoneMain {

    public static void main(String[] args) throws Exception {
        String url = System.getProperty("phone.server");
        PayrollServer server = null;
        if (url == null) {
            server = PayrollServer.start(Integer.getInteger("phone.serverPort", 0), Paths.get("stubs/server/seed.json"));
            url = server.baseUrl();
            System.setProperty("phone.server", url);
        }
        System.setProperty("payroll.server", url);
        System.out.println("server: " + url);
        Result result = JUnitCore.runClasses(PhoneSession.class);
        for (Failure f : result.getFailures()) {
            System.out.println("error: " + f.getMessage());
            f.getException().printStackTrace();
        }
        if (server != null) server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
