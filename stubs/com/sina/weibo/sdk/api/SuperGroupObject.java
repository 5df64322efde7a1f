package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK's SuperGroupObject (see WBAPIFactory for why): the super group a share is posted to. */
public class SuperGroupObject {
    public String sgName;
    public String secName;
    public String sgExtParam;
}
