package com.sina.weibo.sdk.common;

/** Stand-in for the Weibo SDK's UiError (see WBAPIFactory for why): an error that the Weibo app reports. */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
