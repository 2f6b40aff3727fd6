// Stand-in for the Umeng social SDK's UMSocialService (share service, not rebuilt): keeps the
// content set for sharing and reports each post to its listener as started and completed (200).
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    public BaseShareContent shareMedia;

    public void setShareMedia(BaseShareContent media) {
        shareMedia = media;
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        // Posts nothing: reports start, then success (200) at once, ignoring the content set.
        listener.onStart();
        listener.onComplete(platform, 200, new SocializeEntity());
    }

    public SocializeConfig getConfig() {
        return config;
    }
}
