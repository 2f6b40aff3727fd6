// Stand-in for the Umeng social SDK's CircleShareContent (share service, not rebuilt).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
