package com.telvivo.base.lib.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters and number formatting.
 */
public class Datas {
    /**
     * A map of key/value pairs; a pair whose value is null is left out, since a form field
     * cannot be null.
     */
    public static Map<String, String> paramsOf(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                map.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return map;
    }

    /**
     * At most two decimals, rounded half up, without trailing zeros: 12.5, 8, 3.33.
     */
    public static String formatDouble(double value) {
        DecimalFormat format = new DecimalFormat("0.##");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
