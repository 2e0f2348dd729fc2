// Device stand-in: the phone's Robolectric session. Boots the app against the server named by the
// system property phone.server, then reads commands from stdin, one a line, and prints the screen
// after each (see PhoneMain). Not a test: its name matches none of surefire's default includes.
package com.telvivo.stubs.phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PhoneSession {

    /**
     * Runs under JUnit and Robolectric but asserts nothing: it ends when stdin ends or a quit line
     * arrives, and each failing command or screen print becomes an error line rather than a failed
     * run.
     */
    @Test
    public void session() throws Exception {
        PrintStream out = new PrintStream(System.out, true, "UTF-8");
        Phone phone = Phone.boot(System.getProperty("phone.server"));
        phone.waitMs(300);
        out.print(phone.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            out.println("> " + line);
            try {
                run(phone, line);
                phone.waitMs(300);
            } catch (Throwable e) {
                out.println("error: " + describe(e));
            }
            try {
                out.print(phone.screen());
            } catch (Throwable e) {
                out.println("error: " + describe(e));
            }
        }
    }

    private static void run(Phone phone, String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "launch": phone.launch(); break;
            case "start": {
                String[] args = rest.split("\\s+");
                Map<String, String> extras = new LinkedHashMap<>();
                for (int i = 1; i < args.length; i++) {
                    int eq = args[i].indexOf('=');
                    if (eq <= 0) throw new IllegalArgumentException("extra not key=value: " + args[i]);
                    extras.put(args[i].substring(0, eq), args[i].substring(eq + 1));
                }
                phone.start(args[0], extras);
                break;
            }
            case "tap": {
                int hash = rest.lastIndexOf('#');
                boolean numbered = hash > 0 && rest.substring(hash + 1).matches("\\d+");
                // "tap ok#2" passes index 2; a # at the very start or one not followed only by
                // digits stays part of the target, which then gets index 0.
                phone.tap(numbered ? rest.substring(0, hash) : rest, numbered ? Integer.parseInt(rest.substring(hash + 1)) : 0);
                break;
            }
            case "type": {
                String[] args = rest.split(" ", 2);
                phone.type(args[0], args.length > 1 ? args[1] : "");
                break;
            }
            case "menu": phone.menu(rest); break;
            case "back": phone.back(); break;
            case "pull": phone.pull(rest); break;
            case "scroll": phone.scroll(rest); break;
            case "photo": phone.photo(new File(rest)); break;
            case "push": phone.push(rest); break;
            case "recreate": phone.recreate(); break;
            case "notifications":
                if (!rest.equals("on") && !rest.equals("off")) throw new IllegalArgumentException("notifications on|off");
                phone.notifications(rest.equals("on"));
                break;
            case "wait": phone.waitMs(Long.parseLong(rest)); break;
            case "shot": phone.shot(new File(rest)); break;
            default:
                throw new IllegalArgumentException("unknown command " + words[0]
                        + " (launch, start, tap, type, menu, back, pull, scroll, photo, push, recreate, notifications, wait, shot, quit)");
        }
    }

    /** The error and the app's own frames where it happened. */
    private static String describe(Throwable e) {
        StringBuilder sb = new StringBuilder(String.valueOf(e));
        int n = 0;
        for (Throwable t = e; t != null && n < 4; t = t.getCause()) {
            if (t != e) sb.append("\n  caused by ").append(t);
            for (StackTraceElement f : t.getStackTrace()) {
                if (f.getClassName().startsWith("com.telvivo.") && !f.getClassName().startsWith("com.telvivo.stubs.phone") && n++ < 4) {
                    sb.append("\n  at ").append(f);
                }
            }
        }
        return sb.toString();
    }
}
