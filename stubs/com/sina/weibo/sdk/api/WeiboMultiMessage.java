package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK's WeiboMultiMessage (see WBAPIFactory for why): the parts of one share. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public SuperGroupObject superGroupObject;
}
