/*
 * Holds one process-wide instance from getInstance that keeps the current activity plus login and
 * share callbacks set by setupLoginAuth or setupShare. Those setups also register, once, an
 * application lifecycle watcher that clears the stored state when that activity is destroyed.
 * Login and share requests go to SocialService with listeners that forward its events to the
 * callback captured when the request starts, and onActivityResult hands the screen's results to
 * SocialService. A setup call must come first, since requests use the stored activity.
 */
package com.syvetia.yuexia.component;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.syvetia.stub.social.SocialService;
import com.syvetia.stub.social.SocialService.Platform;
import com.syvetia.yuexia.common.bean.OtherLogin;
import com.syvetia.yuexia.common.bean.Video;

import java.util.Map;

/**
 * Sign-in with QQ, Sina Weibo and WeChat, and sharing to them. One instance: a screen sets itself
 * up with setupLoginAuth or setupShare before it signs in or shares, and passes its activity
 * results on through onActivityResult, which the providers finish their work with.
 */
public class ShareManager {

    public interface LoginCallback {
        void onLoginStart();

        /** info holds the provider's account: openId (QQ, WeChat) or uid (Weibo), nick, sex, head. */
        void onLoginSuccess(OtherLogin info);

        void onLoginFailed();
    }

    public interface ShareCallback {
        void onShareStart();

        void onShareEnd();

        void onShareSuccess();
    }

    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still get one
     * object.
     */
    private static ShareManager instance;

    /**
     * The activity from the most recent setup call; either setup replaces it, so the latest screen
     * wins.
     */
    private Activity activity;
    private LoginCallback loginCallback;
    private ShareCallback shareCallback;
    /**
     * Ensures the watcher is registered once, by the first setup whose activity has an
     * application.
     */
    private boolean lifecycleRegistered;

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                    // Only the stored activity's destruction clears the state; destroying any
                    // other activity leaves it.
                    if (a == activity) {
                        activity = null;
                        loginCallback = null;
                        shareCallback = null;
                    }
                }
            };

    private void watchLifecycle(Activity activity) {
        if (!lifecycleRegistered && activity != null && activity.getApplication() != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleRegistered = true;
        }
    }

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public ShareManager setupLoginAuth(Activity activity, LoginCallback callback) {
        watchLifecycle(activity);
        this.activity = activity;
        this.loginCallback = callback;
        return this;
    }

    /** callback may be null when the screen does not follow the share. */
    public ShareManager setupShare(Activity activity, ShareCallback callback) {
        watchLifecycle(activity);
        this.activity = activity;
        this.shareCallback = callback;
        return this;
    }

    public void loginQQ() {
        login(Platform.QQ);
    }

    public void loginSina() {
        login(Platform.SINA);
    }

    public void loginWeixin() {
        login(Platform.WEIXIN);
    }

    private void login(Platform platform) {
        // Copying the callback into a local ties this request to the screen that started it, even
        // if a later setup or the activity's destruction changes the field.
        final LoginCallback callback = loginCallback;
        SocialService.authorize(activity, platform, new SocialService.AuthListener() {
            @Override
            public void onStart(Platform platform) {
                if (callback != null) {
                    callback.onLoginStart();
                }
            }

            @Override
            public void onComplete(Platform platform, Map<String, Object> info) {
                // The provider's account map is turned into an OtherLogin before being reported.
                OtherLogin otherLogin = new OtherLogin();
                otherLogin.parser(info);
                if (callback != null) {
                    callback.onLoginSuccess(otherLogin);
                }
            }

            @Override
            public void onError(Platform platform, String reason) {
                // The provider's reason text is not passed on; the callback only learns that login
                // failed.
                if (callback != null) {
                    callback.onLoginFailed();
                }
            }
        });
    }

    /**
     * extraInfo is the link the share opens; payload is its picture (an image URL or a drawable
     * id) or a Video.
     */
    public void shareToWeixin(String title, String content, String extraInfo, Object payload) {
        share(Platform.WEIXIN, title, content, extraInfo, payload);
    }

    public void shareToWeixinCircle(String title, String content, String extraInfo, Object payload) {
        share(Platform.WEIXIN_CIRCLE, title, content, extraInfo, payload);
    }

    public void shareToQQ(String title, String content, String extraInfo, Object payload) {
        share(Platform.QQ, title, content, extraInfo, payload);
    }

    /** Weibo takes one text, with the link and picture as for the others. */
    public void shareToSina(String text, String extraInfo, Object payload) {
        // Weibo has no separate title, so only the text is sent.
        share(Platform.SINA, null, text, extraInfo, payload);
    }

    private void share(Platform platform, String title, String content, String extraInfo, Object payload) {
        SocialService.ShareContent shareContent = new SocialService.ShareContent();
        shareContent.title = title;
        shareContent.text = content;
        shareContent.targetUrl = extraInfo;
        // The payload's type picks the picture: a Video gives its file and cover, a String becomes
        // imageUrl, an Integer becomes imageResource, and null or any other type sends no picture.
        if (payload instanceof Video) {
            // A video shares its file with its cover as the picture, and opens its share page
            // when no link is given.
            Video video = (Video) payload;
            shareContent.videoUrl = video.videoUrl;
            shareContent.imageUrl = video.videoPic;
            // Only a null link is replaced by the video's share page; an empty string is kept as
            // given.
            if (shareContent.targetUrl == null) {
                shareContent.targetUrl = video.ShareUrl;
            }
        } else if (payload instanceof String) {
            shareContent.imageUrl = (String) payload;
        } else if (payload instanceof Integer) {
            shareContent.imageResource = (Integer) payload;
        }
        final ShareCallback callback = shareCallback;
        SocialService.share(activity, platform, shareContent, new SocialService.ShareListener() {
            @Override
            public void onStart(Platform platform) {
                if (callback != null) {
                    callback.onShareStart();
                }
            }

            @Override
            public void onComplete(Platform platform, boolean success) {
                // onShareEnd runs on every completion and onShareSuccess only after it when
                // success is true, so a failed share reports just onShareEnd.
                if (callback != null) {
                    callback.onShareEnd();
                    if (success) {
                        callback.onShareSuccess();
                    }
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SocialService.onActivityResult(requestCode, resultCode, data);
    }
}
