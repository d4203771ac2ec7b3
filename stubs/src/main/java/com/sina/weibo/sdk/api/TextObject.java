// Stand-in for the Sina Weibo SDK 3.x (weibosdkcore jar, not on Maven Central):
// the text part of a Weibo share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
