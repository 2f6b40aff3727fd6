// Stand-in for the Umeng social SDK's UMSsoHandler (share service, not rebuilt).
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
