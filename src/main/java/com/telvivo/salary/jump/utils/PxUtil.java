package com.telvivo.salary.jump.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class PxUtil {

    /**
     * dp 转 px，按屏幕密度换算并四舍五入，例如密度 2 时 240dp 为 480px。
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
