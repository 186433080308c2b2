/*
 * Turns a ShareInfo into a call on a ShareHelper for one of six numbered channels, and reports
 * each outcome through ShareCallback together with that channel number. share first settles the
 * image, texts and link: app shares replace them with HomeConfig texts and bundled pictures, while
 * other shares choose between the remote image, the local file and a fixed fallback value. It then
 * dispatches by channel. When Weibo or Qzone is not yet bound or authorized, it asks the helper to
 * authorize first and shares only from the success callback. onActivityResult and release pass
 * through to the same helper instance that share uses.
 */
package com.elnenor.share;

import android.content.Context;
import android.content.Intent;

import com.elnenor.home.info.HomeConfig;
import com.elnenor.mancamera2017.R;
import com.elnenor.utils.FileUtils2;
import com.elnenor.videologlibs.framework.ShareInfo;

import cn.garmevio.shareTools.ShareTools;

public class ShareHelper2 {
    /**
     * Created once in the constructor; onActivityResult, release and the authorization callbacks
     * check it for null before use.
     */
    protected ShareHelper helper;

    public ShareHelper2(Context context) {
        helper = new ShareHelper(context);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != helper) {
            helper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void release() {
        if (null != helper) {
            helper.release();
        }
    }

    /**
     * The fields are read into locals so the branches below can overwrite them without changing
     * info. content starts from info.title, title from info.content, and label, which only Weibo
     * and Twitter use, from info.letters.
     */
    public void share(Context context, ShareInfo info, ShareCallback callback) {
        int channel = info.channel;
        String content = info.title;
        Object image = info.image;
        String localImage = info.localImage;
        // By default the local image path is what gets shared. The branches below may replace it
        // with info.image, a bundled drawable, a fixed integer or null.
        Object shareImage = localImage;
        String title = info.content;
        String label = info.letters;
        String url = info.inviteUrl;
        // For app shares, channels 2 to 5 get HomeConfig.shareUrl as their link. Weibo appends
        // that URL to its label text instead, and any other channel clears the image.
        if (info.shareApp) {
            // sharing the app itself uses the built-in texts and icons
            if (channel == 1) {
                label = HomeConfig.weiboTitle + HomeConfig.shareUrl;
                image = R.drawable.share_app_weibo_pic;
                shareImage = image;
            } else if (channel == 2) {
                url = HomeConfig.shareUrl;
                content = HomeConfig.weixinTitle;
                title = HomeConfig.weixinSubtitle;
                shareImage = R.drawable.share_app_icon;
            } else if (channel == 3) {
                url = HomeConfig.shareUrl;
                content = HomeConfig.qqTitle;
                title = HomeConfig.qqSubtitle;
                shareImage = R.drawable.share_app_icon;
            } else if (channel == 4) {
                url = HomeConfig.shareUrl;
                content = HomeConfig.qqTitle;
                title = HomeConfig.qqSubtitle;
                shareImage = R.drawable.share_app_icon;
            } else if (channel == 5) {
                url = HomeConfig.shareUrl;
                content = HomeConfig.weixinTitle;
                title = HomeConfig.weixinSubtitle;
                shareImage = R.drawable.share_app_icon;
            } else {
                shareImage = null;
            }
        } else {
            // Channels 3 and 4 share info.image rather than the local file. Other channels keep
            // the local path while the file exists, and otherwise fall back to the fixed integer
            // below.
            if (channel == 3 || channel == 4) {
                shareImage = image;
            } else if (!FileUtils2.exists(localImage)) {
                shareImage = 2131558460;
            }
        }

        // A channel outside 1 to 6 matches no branch, so nothing is shared and the callback is
        // never called.
        if (channel == 1) {
            if (ShareHelper.isSinaBound(context)) {
                helper.shareToWeibo(shareImage, label, resultCode -> {
                    if (null != callback) {
                        callback.onResult(channel, resultCode);
                    }
                });
            } else {
                // The copies are required because shareImage and label are reassigned above, so
                // they are not effectively final and the anonymous class cannot capture them
                // directly.
                Object imageCopy = shareImage;
                String labelCopy = label;
                helper.authorizeWeibo(new ShareHelper.AuthCallback() {
                    @Override
                    public void onSuccess() {
                        // The field is read again when authorization finishes. If it is null by
                        // then, the share is reported as RESULT_FAIL instead.
                        if (null != ShareHelper2.this.helper) {
                            ShareHelper2.this.helper.shareToWeibo(imageCopy, labelCopy, i -> {
                                if (null != callback) {
                                    callback.onResult(channel, i);
                                }
                            });
                        } else {
                            if (null != callback) {
                                callback.onResult(channel, ShareTools.RESULT_FAIL);
                            }
                        }
                    }

                    @Override
                    public void fail() {
                        if (null != callback) {
                            callback.onResult(channel, ShareTools.RESULT_FAIL);
                        }
                    }
                });
            }
        } else if (channel == 2) {
            // Channels 2 and 5 both call shareToWeChat with the same arguments and differ only in
            // the boolean, which is false here and true for channel 5.
            helper.shareToWeChat(shareImage, url, content, title, false, resultCode -> {
                if (null != callback) {
                    callback.onResult(channel, resultCode);
                }
            });
        } else if (channel == 3) {
            helper.shareToQQ(content, title, shareImage, url, resultCode -> {
                if (null != callback) {
                    callback.onResult(channel, resultCode);
                }
            });
        } else if (channel == 4) {
            // Follows the same pattern as Weibo: share at once when already authorized, otherwise
            // authorize and share from onSuccess. The variables are copied for the same capture
            // reason.
            if (ShareHelper.isQzoneAuthorized(context)) {
                helper.shareToQzone(title, shareImage, content, url, resultCode -> {
                    if (null != callback) {
                        callback.onResult(channel, resultCode);
                    }
                });
            } else {
                Object imageCopy = shareImage;
                String contentCopy = content;
                String titleCopy = title;
                String urlCopy = url;
                // Qzone is authorized through the overload that takes a boolean, passed as false.
                helper.authorizeQzone(false, new ShareHelper.AuthCallback() {
                    @Override
                    public void onSuccess() {
                        if (null != ShareHelper2.this.helper) {
                            ShareHelper2.this.helper.shareToQzone(titleCopy, imageCopy, contentCopy, urlCopy, i -> {
                                if (null != callback) {
                                    callback.onResult(channel, i);
                                }
                            });
                        } else {
                            if (null != callback) {
                                callback.onResult(channel, ShareTools.RESULT_FAIL);
                            }
                        }
                    }

                    @Override
                    public void fail() {
                        if (null != callback) {
                            callback.onResult(channel, ShareTools.RESULT_FAIL);
                        }
                    }
                });
            }
        } else if (channel == 5) {
            helper.shareToWeChat(shareImage, url, content, title, true, resultCode -> {
                if (null != callback) {
                    callback.onResult(channel, resultCode);
                }
            });
        } else if (channel == 6) {
            // Code 0 is reported as soon as the Twitter share is sent, with no completion callback.
            helper.shareToTwitter(shareImage, label);
            if (null != callback) {
                callback.onResult(channel, ShareTools.RESULT_OK);
            }
        }
    }

    /**
     * Receives the channel passed to share and either the helper's result code, RESULT_FAIL when
     * authorization fails or the helper is gone, or RESULT_OK for channel 6.
     */
    public interface ShareCallback {
        void onResult(int channel, int retCode);
    }
}
