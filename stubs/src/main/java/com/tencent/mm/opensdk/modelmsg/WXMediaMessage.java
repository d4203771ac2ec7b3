/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which this build does not run: sign-in,
 * share and pay reach no WeChat app here. Only the members the app calls.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject object) {
        mediaObject = object;
    }

    /** What a message carries: a web page, an image or a mini program. */
    public interface IMediaObject {
    }
}
