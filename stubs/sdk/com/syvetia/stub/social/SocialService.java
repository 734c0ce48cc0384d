// Stand-in for the QQ, Weibo and WeChat SDKs (sign-in and share) that component.ShareManager hands
// on to; none is served. Plain: sign-in signs in as a fixed stand-in account of the provider,
// answering with the user info map those SDKs give (the keys OtherLogin.parser reads), and a share
// is recorded in a list (getShares) and answered as sent. Answers come on the main looper, as after
// the user returns from the provider's app.
package com.syvetia.stub.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SocialService {

    public enum Platform {
        QQ, SINA, WEIXIN, WEIXIN_CIRCLE
    }

    public interface AuthListener {
        void onStart(Platform platform);

        /** info holds the provider's user fields. */
        void onComplete(Platform platform, Map<String, Object> info);

        void onError(Platform platform, String reason);
    }

    public interface ShareListener {
        void onStart(Platform platform);

        /** success false when the provider did not take the share. */
        void onComplete(Platform platform, boolean success);
    }

    /** What is shared: texts, the link it opens, and an image (URL or resource id) or a video. */
    public static final class ShareContent {
        public String title;
        public String text;
        public String targetUrl;
        public String imageUrl;
        public int imageResource;
        public String videoUrl;
    }

    /** One share as the provider received it. */
    public static final class Share {
        public final Platform platform;
        public final ShareContent content;

        Share(Platform platform, ShareContent content) {
            this.platform = platform;
            this.content = content;
        }
    }

    private static final List<Share> SHARES = Collections.synchronizedList(new ArrayList<Share>());
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private SocialService() {
    }

    /** Signs in with the provider as its stand-in account. */
    public static void authorize(Activity activity, final Platform platform, final AuthListener listener) {
        listener.onStart(platform);
        final Map<String, Object> info = account(platform);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, info);
            }
        });
    }

    /** Sends the content to the provider: recorded, then answered as sent. */
    public static void share(Activity activity, final Platform platform, ShareContent content, final ShareListener listener) {
        if (listener != null) {
            listener.onStart(platform);
        }
        SHARES.add(new Share(platform, content));
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(platform, true);
                }
            }
        });
    }

    /**
     * The providers' SDKs finish a sign-in or share that went through their app here; the stand-in
     * starts no app, so nothing waits for a result.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Every share made so far, oldest first (a test can read and clear it). */
    public static List<Share> getShares() {
        return SHARES;
    }

    /** The stand-in account of each provider, with the fields and key names that provider gives. */
    private static Map<String, Object> account(Platform platform) {
        Map<String, Object> info = new HashMap<String, Object>();
        switch (platform) {
            case QQ:
                info.put("openid", "qq-standin-openid-0001");
                info.put("screen_name", "QQ用户");
                info.put("gender", "男");
                info.put("profile_image_url", "http://img.service.example/social/qq_head.png");
                break;
            case SINA:
                info.put("uid", "1000000001");
                info.put("screen_name", "微博用户");
                info.put("gender", "女");
                info.put("profile_image_url", "http://img.service.example/social/sina_head.png");
                break;
            default:
                info.put("openid", "wx-standin-openid-0001");
                info.put("unionid", "wx-standin-unionid-0001");
                info.put("nickname", "微信用户");
                info.put("sex", 1);
                info.put("headimgurl", "http://img.service.example/social/weixin_head.png");
                info.put("province", "北京");
                info.put("city", "北京");
                info.put("country", "CN");
                break;
        }
        return info;
    }
}
