// Stand-in for the Baidu OCR SDK (com.baidu.ocr, not served): what to read for ID-card recognition.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {
    private File imageFile;
    private String idCardSide;
    private boolean detectDirection;
    private int imageQuality;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }

    /** "front" (the side with the photo and number) or "back" (issuer and validity). */
    public void setIdCardSide(String idCardSide) {
        this.idCardSide = idCardSide;
    }

    public String getIdCardSide() {
        return idCardSide;
    }

    /** Kept only; the stand-in reads text, not pixels. */
    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }

    /** Kept only; the stand-in reads text, not pixels. */
    public void setImageQuality(int imageQuality) {
        this.imageQuality = imageQuality;
    }
}
