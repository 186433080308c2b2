/*
 * Serializable holder of share parameters: title, content, icon, link, target network and an
 * HZSDKDistinguish tag. The fields are public and are also reachable through getters and setters.
 * Constructors take zero, four, five or six arguments, and a shorter constructor leaves the
 * remaining fields null.
 */
package com.elnenor.hzbeautycommonlib;

import java.io.Serializable;

/**
 * Every field is a String or an enum, and Java serializes enums by constant name, so renaming a
 * constant breaks reading of instances serialized earlier.
 */
public class ShareValueHZCommon implements Serializable {
    public String shareTitle;
    public String shareContent;
    public String shareIcon;
    public String shareLinkedUrl;
    public SocialNetwork socialNetwork;
    public HZSDKDistinguish hzsdkDistinguish;

    public ShareValueHZCommon(String shareTitle, String shareContent, String shareIcon, String shareLinkedUrl, SocialNetwork socialNetwork, HZSDKDistinguish hzsdkDistinguish) {
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareIcon = shareIcon;
        this.shareLinkedUrl = shareLinkedUrl;
        this.socialNetwork = socialNetwork;
        this.hzsdkDistinguish = hzsdkDistinguish;
    }

    public HZSDKDistinguish getHzsdkDistinguish() {
        return hzsdkDistinguish;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public String getShareLinkedUrl() {
        return shareLinkedUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public SocialNetwork getSocialNetwork() {
        return socialNetwork;
    }

    public void setHzsdkDistinguish(HZSDKDistinguish hzsdkDistinguish) {
        this.hzsdkDistinguish = hzsdkDistinguish;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public void setShareLinkedUrl(String shareLinkedUrl) {
        this.shareLinkedUrl = shareLinkedUrl;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setSocialNetwork(SocialNetwork socialNetwork) {
        this.socialNetwork = socialNetwork;
    }

    @Override
    public String toString() {
        // The text leaves out hzsdkDistinguish, so two objects that differ only in that field
        // print the same.
        return "ShareValueHZCommon{" +
                "shareTitle='" + shareTitle + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", shareIcon='" + shareIcon + '\'' +
                ", shareLinkedUrl='" + shareLinkedUrl + '\'' +
                ", socialNetwork=" + socialNetwork +
                '}';
    }

    /**
     * Leaves hzsdkDistinguish null.
     */
    public ShareValueHZCommon(String shareTitle, String shareContent, String shareIcon, String shareLinkedUrl, SocialNetwork socialNetwork) {
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareIcon = shareIcon;
        this.shareLinkedUrl = shareLinkedUrl;
        this.socialNetwork = socialNetwork;
    }

    /**
     * Leaves socialNetwork and hzsdkDistinguish null, so code that switches on either one must
     * handle null.
     */
    public ShareValueHZCommon(String shareTitle, String shareContent, String shareIcon, String shareLinkedUrl) {
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareIcon = shareIcon;
        this.shareLinkedUrl = shareLinkedUrl;
    }

    /**
     * Every field stays null until set through a setter or by direct field access.
     */
    public ShareValueHZCommon() {
    }

    /**
     * The target network is carried in socialNetwork; this class stores it and never reads it
     * itself.
     */
    public enum SocialNetwork {

        WEIBO,

        WECHAT,

        WECHAT_MOMENT,

        QQ,

        QZONE,

        FACEBOOK,

        TWITTER,

    }

    /**
     * Tag carried in hzsdkDistinguish; this class stores it and never reads it itself, and
     * toString does not print it.
     */
    public enum HZSDKDistinguish {

        MissionHall,

        BeautyMall,

    }
}
