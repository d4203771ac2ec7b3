// Stand-in for the Sina Weibo SDK 3.x (weibosdkcore jar, not on Maven Central):
// one share message made of text and/or image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
