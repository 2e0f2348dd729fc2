// Stand-in for the Baidu OCR SDK (com.baidu.ocr, not served): instead of an OCR engine, reads the
// card's printed words that the picture file carries (PNG tEXt/zTXt/iTXt chunks, JPEG COM segments).
package com.baidu.ocr.sdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

final class CardText {
    private static final List<String> KEYS = Arrays.asList(
            "公民身份号码", "姓名", "性别", "民族", "出生", "住址", "签发机关", "有效期限", "卡号", "银行", "类型");
    private static final Pattern DATE = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})\\D*");

    private CardText() {
    }

    /** The words the picture carries, keyed by the printed label ("姓名" → "张三"). */
    static Map<String, String> read(File file) throws IOException {
        return parse(text(Files.readAllBytes(file.toPath())));
    }

    static String text(byte[] b) throws IOException {
        StringBuilder out = new StringBuilder();
        if (b.length >= 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            int p = 8;
            while (p + 8 <= b.length) {
                int len = int32(b, p);
                String type = new String(b, p + 4, 4, StandardCharsets.UTF_8);
                int s = p + 8, e = s + len;
                if (len < 0 || e > b.length || "IEND".equals(type)) {
                    break;
                }
                int z = zero(b, s, e);
                if (z >= 0 && "tEXt".equals(type)) {
                    out.append(new String(b, z + 1, e - z - 1, StandardCharsets.UTF_8)).append('\n');
                } else if (z >= 0 && "zTXt".equals(type) && z + 2 <= e) {
                    out.append(new String(inflate(b, z + 2, e), StandardCharsets.UTF_8)).append('\n');
                } else if (z >= 0 && "iTXt".equals(type) && z + 3 <= e) {
                    boolean compressed = b[z + 1] != 0;
                    int lang = zero(b, z + 3, e);
                    int tk = lang < 0 ? -1 : zero(b, lang + 1, e);
                    if (tk >= 0) {
                        byte[] t = compressed ? inflate(b, tk + 1, e) : Arrays.copyOfRange(b, tk + 1, e);
                        out.append(new String(t, StandardCharsets.UTF_8)).append('\n');
                    }
                }
                p = e + 4; // skip CRC (not checked)
            }
        } else if (b.length >= 2 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            int p = 2;
            while (p + 1 < b.length && (b[p] & 0xff) == 0xFF) {
                int m = b[p + 1] & 0xff;
                if (m == 0xFF) {
                    p++;
                    continue;
                }
                p += 2;
                if (m == 0x01 || (m >= 0xD0 && m <= 0xD8)) {
                    continue;
                }
                if (m == 0xD9 || m == 0xDA || p + 2 > b.length) {
                    break;
                }
                // The JPEG segment length counts its own two length bytes, so a COM segment's text
                // is len - 2 bytes long.
                int len = ((b[p] & 0xff) << 8) | (b[p + 1] & 0xff);
                if (len < 2 || p + len > b.length) {
                    break;
                }
                if (m == 0xFE) {
                    out.append(new String(b, p + 2, len - 2, StandardCharsets.UTF_8)).append('\n');
                }
                p += len;
            }
        }
        return out.toString();
    }

    /** Lines starting with a known label; lines after 住址 without a label continue the address. */
    static Map<String, String> parse(String text) {
        Map<String, String> words = new HashMap<>();
        String last = null;
        for (String raw : text.split("\\r?\\n")) {
            String line = raw.replace('\u3000', ' ').trim();
            if (line.isEmpty()) {
                continue;
            }
            String key = null;
            for (String k : KEYS) {
                if (line.startsWith(k)) {
                    key = k;
                    break;
                }
            }
            if (key == null) {
                if ("住址".equals(last)) {
                    // Unlabelled lines are joined with no separator, so an address printed over
                    // two lines comes back as one string.
                    words.put(last, words.get(last) + line);
                }
                continue;
            }
            String value = line.substring(key.length()).replaceFirst("^[\\s:：]+", "");
            // A label that appears again keeps its first value.
            if (!words.containsKey(key)) {
                words.put(key, value);
            }
            last = key;
        }
        return words;
    }

    /** "1990年1月1日" / "1990.01.01" → "19900101"; anything else with the spaces taken out. */
    static String date8(String s) {
        if (s == null) {
            return "";
        }
        s = s.replaceAll("\\s", "");
        Matcher m = DATE.matcher(s);
        if (m.matches()) {
            return m.group(1) + pad(m.group(2)) + pad(m.group(3));
        }
        return s;
    }

    private static String pad(String s) {
        return s.length() == 1 ? "0" + s : s;
    }

    private static int int32(byte[] b, int p) {
        return ((b[p] & 0xff) << 24) | ((b[p + 1] & 0xff) << 16) | ((b[p + 2] & 0xff) << 8) | (b[p + 3] & 0xff);
    }

    private static int zero(byte[] b, int from, int to) {
        for (int i = from; i < to; i++) {
            if (b[i] == 0) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] inflate(byte[] b, int from, int to) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(b, from, to - from);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }
}
