// Stand-in for the payroll server (stubs/server): the app's server can't be had here.
package com.telvivo.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telvivo.stubs.server.Data.Upload;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Stand-in for the payroll server: POST {BASE_URL}{endpoint}.do (form or multipart) answers
 * {"code","message","result"} with HTTP 200; GET files/{id} serves uploads and seeded pictures;
 * GET bank/open/{key}, bank/home/{account} and sign/{key} are the bank's and the e-sign pages.
 * State lives in memory, seeded from seed.json. SMS codes go to the outbox: the console and a
 * file (system property payroll.outbox, default stubs/server/outbox.txt). Push device tokens kept
 * and dropped are printed to the console.
 */
public final class PayrollServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path outbox;
    private Api api;

    private PayrollServer(HttpServer http, Path outbox) {
        this.http = http;
        this.outbox = outbox;
        this.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "payroll-server");
            t.setDaemon(true);
            return t;
        });
    }

    public static PayrollServer start(int port, Path seedFile) {
        return start(port, seedFile, Paths.get(System.getProperty("payroll.outbox", "stubs/server/outbox.txt")));
    }

    public static PayrollServer start(int port, Path seedFile, Path outboxFile) {
        try {
            Data.Seed seed = GSON.fromJson(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8), Data.Seed.class);
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 0);
            PayrollServer server = new PayrollServer(http, outboxFile);
            server.api = new Api(seed, server.baseUrl(), server::sendSms, line -> System.out.println("[payroll-push] " + line));
            for (Data.Image image : seed.images) {
                server.api.files.put(image.id, new Upload("file", image.id, "image/png", picture(Color.decode(image.color))));
            }
            http.createContext("/", server::handle);
            http.setExecutor(server.executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        PayrollServer server = start(port, Paths.get("stubs/server/seed.json"));
        System.out.println("payroll server at " + server.baseUrl() + " (SMS outbox: " + server.outbox.toAbsolutePath() + ")");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last code sent to this phone for this type ("1" register, "9" reset, ...), or null. */
    public String lastCode(String phone, String type) {
        synchronized (api) {
            return api.lastCode(phone, type);
        }
    }

    /** The push device tokens this phone's user has uploaded (user_upUmeng), by device id. */
    public Map<String, String> devTokens(String phone) {
        synchronized (api) {
            return new HashMap<>(api.devTokens(phone));
        }
    }

    private void sendSms(String[] sms) {
        String line = LocalDateTime.now().format(Api.TIME) + " phone=" + sms[0] + " type=" + sms[1]
                + " code=" + sms[2] + " valid-until=" + sms[3];
        System.out.println("[payroll-sms] " + line);
        try {
            if (outbox.toAbsolutePath().getParent() != null) Files.createDirectories(outbox.toAbsolutePath().getParent());
            Files.write(outbox, (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.err.println("[payroll-sms] cannot write " + outbox + ": " + e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String last = path.substring(path.lastIndexOf('/') + 1);
            if ("POST".equals(ex.getRequestMethod()) && last.endsWith(".do")) {
                Map<String, String> params = new HashMap<>();
                List<Upload> uploads = new ArrayList<>();
                readParams(ex, params, uploads);
                Map<String, Object> body;
                synchronized (api) {
                    try {
                        Api.Reply reply = api.call(last.substring(0, last.length() - 3), params, uploads);
                        if (reply == null) {
                            send(ex, 404, "text/plain; charset=utf-8", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                            return;
                        }
                        body = Api.map("code", Api.OK, "message", reply.message, "result", reply.result);
                    } catch (Api.Fail f) {
                        body = Api.map("code", f.code, "message", f.getMessage());
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod())) {
                Upload file = null;
                String page = null;
                synchronized (api) {
                    if (path.startsWith("/files/")) file = api.files.get(last);
                    else if (path.startsWith("/bank/open/")) page = api.bankOpenPage(last);
                    else if (path.startsWith("/bank/home/")) page = api.bankHomePage(last);
                    else if (path.startsWith("/sign/")) page = api.signPage(last);
                }
                if (file != null) {
                    send(ex, 200, contentType(file), file.data);
                } else if (page != null) {
                    String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                            + "content=\"width=device-width\"></head><body>" + page + "</body></html>";
                    send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    GSON.toJson(Api.map("code", 500, "message", "服务器内部错误")).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void readParams(HttpExchange ex, Map<String, String> params, List<Upload> uploads) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) decodeForm(query, params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) parseMultipart(body, m.group(1), params, uploads);
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static void decodeForm(String form, Map<String, String> params) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<Upload> uploads) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) return;
        pos += first.length;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headersStart = pos + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) return;
            int end = indexOf(body, next, headersEnd + 4);
            if (end < 0) return;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headersEnd + 4, end);
            Matcher name = NAME.matcher(headers);
            Matcher filename = FILENAME.matcher(headers);
            Matcher type = TYPE.matcher(headers);
            String partName = name.find() ? name.group(1) : "";
            if (filename.find()) {
                uploads.add(new Upload(partName, filename.group(1), type.find() ? type.group(1) : null, data));
            } else {
                params.put(partName, new String(data, StandardCharsets.UTF_8));
            }
            pos = end + next.length;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** The stored type when it is a real one ("image/*" is not), else from the first bytes. */
    private static String contentType(Upload file) {
        if (file.contentType != null && !file.contentType.contains("*")) return file.contentType;
        byte[] d = file.data;
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "image/png";
        if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** A 720x300 banner picture: a plain placeholder, one solid colour. */
    private static byte[] picture(Color color) throws IOException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(720, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 720, 300);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
