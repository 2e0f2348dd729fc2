// Stand-in for the Baidu OCR SDK (com.baidu.ocr, not served): words read from a bank card.
package com.baidu.ocr.sdk.model;

public class BankCardResult {
    /** Ordinals matter to callers: 0 unrecognised, 1 debit, 2 credit. */
    public enum BankCardType { Unknown, Debit, Credit }

    private final String bankCardNumber;
    private final String bankName;
    private final BankCardType bankCardType;

    public BankCardResult(String bankCardNumber, String bankName, BankCardType bankCardType) {
        this.bankCardNumber = bankCardNumber == null ? "" : bankCardNumber;
        this.bankName = bankName == null ? "" : bankName;
        this.bankCardType = bankCardType == null ? BankCardType.Unknown : bankCardType;
    }

    /** As printed, spaces kept. */
    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public BankCardType getBankCardType() {
        return bankCardType;
    }
}
