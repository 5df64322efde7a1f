package com.sina.weibo.sdk.openapi;

/** Stand-in for the Weibo SDK's SdkListener (see WBAPIFactory for why): the outcome of registerApp. */
public interface SdkListener {
    void onInitSuccess();

    void onInitFailure(Exception e);
}
