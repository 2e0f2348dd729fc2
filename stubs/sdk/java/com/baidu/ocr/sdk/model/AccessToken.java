// Stand-in for the Baidu OCR SDK (com.baidu.ocr, not served): the licence token. The stand-in's
// licence check always refuses, so no token is ever made.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String token;

    private AccessToken(String token) {
        this.token = token;
    }

    public String getAccessToken() {
        return token;
    }
}
