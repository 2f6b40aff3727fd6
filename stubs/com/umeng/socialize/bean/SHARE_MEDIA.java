// Stand-in for the Umeng social SDK's SHARE_MEDIA (share service, not rebuilt): the platforms this app names.
package com.umeng.socialize.bean;

/**
 * Umeng's enum lists many more platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
