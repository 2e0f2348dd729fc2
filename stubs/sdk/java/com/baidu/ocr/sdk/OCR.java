// Stand-in for the Baidu OCR SDK (com.baidu.ocr, not served). The licence check always refuses;
// recognition reads the card's words that the picture file carries (see CardText), not pixels.
// Results are delivered on the main thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class OCR {
    private static OCR instance;
    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** The licence check: always refused, no token is made. */
    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        error(listener, "licence could not be verified");
    }

    /** Side "front": name, gender, birthday, address, number; side "back": expiry date. Words not on the card are null. */
    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        Map<String, String> w = read(params.getImageFile(), listener);
        if (w == null) {
            return;
        }
        boolean front = !"back".equals(params.getIdCardSide());
        boolean hasFront = w.containsKey("公民身份号码") || w.containsKey("姓名");
        boolean hasBack = w.containsKey("有效期限") || w.containsKey("签发机关");
        // A chosen side whose labels are present gives normal; only the other side's labels give
        // reversed_side; neither gives non_idcard. For example, side back with only 姓名 gives
        // reversed_side.
        String status = !hasFront && !hasBack ? "non_idcard" : (front ? hasFront : hasBack) ? "normal" : "reversed_side";
        String expiry = null;
        if (!front && w.containsKey("有效期限")) {
            String v = w.get("有效期限");
            // The expiry is the text after the last - or 至, so 2010.01.01-2030.01.01 gives
            // 20300101, and an end of 长期 passes through unchanged.
            int cut = Math.max(v.lastIndexOf('-'), v.lastIndexOf('至'));
            expiry = CardText.date8(v.substring(cut + 1));
        }
        IDCardResult result = front
                ? new IDCardResult(status, "front", w.get("姓名"), w.get("性别"), w.containsKey("出生") ? CardText.date8(w.get("出生")) : null,
                w.get("住址"), w.containsKey("公民身份号码") ? w.get("公民身份号码").replaceAll("\\s", "") : null, null)
                : new IDCardResult(status, "back", null, null, null, null, null, expiry);
        deliver(listener, result);
    }

    /** No 卡号 line (another card, or no words) gives type Unknown; 类型 借记/储蓄 → Debit, 贷记/信用 → Credit. */
    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        Map<String, String> w = read(params.getImageFile(), listener);
        if (w == null) {
            return;
        }
        String number = get(w, "卡号");
        String kind = get(w, "类型");
        BankCardResult.BankCardType type = BankCardResult.BankCardType.Unknown;
        if (!number.isEmpty() && (kind.contains("借记") || kind.contains("储蓄"))) {
            type = BankCardResult.BankCardType.Debit;
        } else if (!number.isEmpty() && (kind.contains("贷记") || kind.contains("信用"))) {
            type = BankCardResult.BankCardType.Credit;
        }
        // Without a card number, the bank name is dropped too.
        deliver(listener, number.isEmpty() ? new BankCardResult("", "", type) : new BankCardResult(number, get(w, "银行"), type));
    }

    public synchronized void release() {
        instance = null;
    }

    private Map<String, String> read(File file, OnResultListener<?> listener) {
        if (file == null || !file.isFile()) {
            error(listener, "图片文件不存在");
            return null;
        }
        try {
            return CardText.read(file);
        } catch (IOException e) {
            error(listener, "图片文件无法读取: " + e.getMessage());
            return null;
        }
    }

    private static String get(Map<String, String> w, String key) {
        String v = w.get(key);
        return v == null ? "" : v;
    }

    private <T> void deliver(final OnResultListener<T> listener, final T result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    private void error(final OnResultListener<?> listener, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError(message));
            }
        });
    }
}
