// Stand-in for the WeChat SDK's WXWebpageObject (share, not rebuilt): a web page by URL.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
