// Stand-in for the Baidu OCR SDK (com.baidu.ocr, not served): words read from an ID card; a field
// the card does not show is null.
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    /** "normal", "reversed_side" (the other side was photographed) or "non_idcard". */
    private final String imageStatus;
    private final String idCardSide;
    private final Word name, gender, birthday, address, idNumber, expiryDate;

    public IDCardResult(String imageStatus, String idCardSide, String name, String gender, String birthday,
                        String address, String idNumber, String expiryDate) {
        this.imageStatus = imageStatus;
        this.idCardSide = idCardSide;
        this.name = word(name);
        this.gender = word(gender);
        this.birthday = word(birthday);
        this.address = word(address);
        this.idNumber = word(idNumber);
        this.expiryDate = word(expiryDate);
    }

    private static Word word(String words) {
        return words == null ? null : new Word(words);
    }

    public String getImageStatus() {
        return imageStatus;
    }

    public String getIdCardSide() {
        return idCardSide;
    }

    public Word getName() {
        return name;
    }

    public Word getGender() {
        return gender;
    }

    /** yyyyMMdd. */
    public Word getBirthday() {
        return birthday;
    }

    public Word getAddress() {
        return address;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    /** The end of the validity period, yyyyMMdd (or 长期). */
    public Word getExpiryDate() {
        return expiryDate;
    }
}
