// Stand-in for the Umeng social SDK's SocializeConfig (share service, not rebuilt): no SSO handler
// is kept, so getSsoHandler answers null.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    public UMSsoHandler getSsoHandler(int requestCode) {
        // Always null, unlike Umeng's, which returns a registered handler.
        return null;
    }
}
