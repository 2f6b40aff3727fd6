// Stand-in for the Umeng social SDK's WeiXinShareContent (share service, not rebuilt).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
