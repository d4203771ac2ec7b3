// Stand-in for the Sina Weibo SDK 3.x (weibosdkcore jar, not on Maven Central):
// a share request: its transaction id and message.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    public String transaction;
    public WeiboMultiMessage multiMessage;
}
