// Stand-in for the WeChat SDK's WXMediaMessage (share, not rebuilt).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title, description;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
