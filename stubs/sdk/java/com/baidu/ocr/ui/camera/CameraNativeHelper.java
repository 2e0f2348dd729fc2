// Stand-in for the Baidu OCR SDK camera UI (com.baidu.ocr.ui, not served): the native-library
// helper. The stand-in loads no native code, so there is nothing to release.
package com.baidu.ocr.ui.camera;

public final class CameraNativeHelper {
    private CameraNativeHelper() {
    }

    public static void release() {
    }
}
