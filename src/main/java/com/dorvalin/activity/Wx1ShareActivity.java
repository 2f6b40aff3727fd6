/*
 * Shows four share targets. A click sets shareType to 0–3 and calls shareToPlatform, which
 * rebuilds an invitation URL from the current user id. For types 0 and 1, shareToPlatform
 * registers a UMWXHandler, fills the share content (text, title, server-hosted image, target URL)
 * and posts it through the shared UMSocialService. onActivityResult passes results to the matching
 * SSO handler. A touch that no child view consumes finishes the activity.
 */
package com.dorvalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.dorvalin.R;
import com.dorvalin.base.BaseActivity;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.CommonUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

// 微信分享
public class Wx1ShareActivity extends BaseActivity {

    // 微信
    @ViewInject(R.id.ll_img_weixin)
    private LinearLayout weixinLayout;

    // 微信圈
    @ViewInject(R.id.ll_img_weixin_quan)
    private LinearLayout weixinCircleLayout;

    // QQ空间
    @ViewInject(R.id.ll_img_qq_kongjian)
    private LinearLayout qzoneLayout;

    // QQ
    @ViewInject(R.id.ll_img_qq)
    private LinearLayout qqLayout;

    private String pendingText;

    // share URL
    private String shareUrl = "";

    // 要分享到的平台
    int shareType = -1;

    /**
     * One service instance, looked up under "com.umeng.share", serves both share branches and the
     * SSO callback in onActivityResult.
     */
    final UMSocialService shareController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_shaper);
        x.view().inject(this);

        // Stores the "url" extra in shareUrl, which may be null when the extra is absent.
        // shareToPlatform overwrites shareUrl before any share uses it.
        readIntentUrl();
        initEmpty();
        addClick();
    }

    /**
     * 监听点击
     */
    private void addClick() {
        weixinLayout.setOnClickListener(shareClickListener);
        weixinCircleLayout.setOnClickListener(shareClickListener);
        qzoneLayout.setOnClickListener(shareClickListener);
        qqLayout.setOnClickListener(shareClickListener);
    }

    /**
     * 初始化空的东西
     */
    private void initEmpty() {

    }

    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that CommonUtils.isFastClick() flags are dropped before shareType changes.
            if (CommonUtils.isFastClick()) {
                return;
            }
            switch (v.getId()){
                case R.id.ll_img_weixin:
                    shareType = 0;
                    shareToPlatform();
                    break;
                case R.id.ll_img_weixin_quan:
                    shareType = 1;
                    shareToPlatform();
                    break;
                case R.id.ll_img_qq:
                    shareType = 2;
                    shareToPlatform();
                    break;
                case R.id.ll_img_qq_kongjian:
                    shareType = 3;
                    shareToPlatform();
                    break;
            }
        }
    };

    /**
     * 获取传递过来的URL
     */
    private void readIntentUrl() {
        shareUrl = getIntent().getStringExtra("url");
    }

    private void shareToPlatform() {
        // For a user id of "42", this gives httpsBaseUrl +
        // "/user-invite-log/invitation?userID=42".
        shareUrl = AppConstants.httpsBaseUrl + "/user-invite-log/invitation?" +
                "userID=" + UserInfo.getInstance().getUserId();
        // Only types 0 and 1 have a branch; for types 2 and 3 the method builds the URL and
        // returns without posting.
        switch (shareType) {
            case 0:
                //配置SSO
                UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
                // The handler is registered with the SDK before postShare so the
                // SHARE_MEDIA.WEIXIN platform is available when posting.
                wxHandler.addToSocialSDK();
                WeiXinShareContent weixinContent = new WeiXinShareContent();
                weixinContent.setShareContent("壕！一元钱，豪车开走！");
                weixinContent.setTitle("我已加入，绝对真实！手机、豪车……等你来拿!");
                weixinContent.setTargetUrl(shareUrl);
                weixinContent.setShareImage(new UMImage(
                        this, AppConstants.httpsBaseUrl + "/public/images/wklogo.png"));
                // setShareMedia must run before postShare, which sends the content set last. The
                // listener's callbacks are empty, so the outcome is not reported.
                shareController.setShareMedia(weixinContent);
                shareController.postShare(Wx1ShareActivity.this, SHARE_MEDIA.WEIXIN, new
                        SocializeListeners.SnsPostListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

                            }

                        });
                break;
            case 1:
                //支持微信朋友圈
                UMWXHandler wxCircleHandler = new UMWXHandler(this, "YOUR_WX_APP_ID",
                        "YOUR_WX_APP_SECRET");
                // setToCircle(true) registers this handler for SHARE_MEDIA.WEIXIN_CIRCLE rather
                // than direct chat.
                wxCircleHandler.setToCircle(true);
                wxCircleHandler.addToSocialSDK();
               //设置微信朋友圈分享内容
                CircleShareContent circleMedia = new CircleShareContent();
                circleMedia.setShareContent("壕！一元钱，豪车开走！");
                circleMedia.setTitle("我已加入，绝对真实！手机、豪车……等你来拿!");
                circleMedia.setShareImage(new UMImage(this, AppConstants.httpsBaseUrl
                        + "/public/images/wklogo.png"));
                circleMedia.setTargetUrl(shareUrl);
                shareController.setShareMedia(circleMedia);
                shareController.postShare(Wx1ShareActivity.this, SHARE_MEDIA
                        .WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO授权回调
        UMSsoHandler ssoHandler = shareController.getConfig().getSsoHandler(requestCode);
        // getSsoHandler returns null when no handler matches the request code, and then the result
        // is ignored.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Android calls onTouchEvent only for touches that no child view consumed, so tapping
        // outside the share options closes the screen.
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
