/*
 * Immutable set of login-page appearance settings made through the nested Builder. Callers create
 * a Builder, whose fields start at the defaults listed there, override some values with chained
 * setters, and call build(). build() passes the Builder to the private constructor, which copies
 * every value into a new config. The outer class exposes only getters, so a built config cannot be
 * changed through it. Strings hold image names, texts and links; ints hold colours, sizes and
 * margins; two booleans hold checkbox state.
 */
package com.cmic.sso.config;

/**
 * 登录页UI配置类
 */
public class LoginPageConfig {

    /**
     * 标题背景色
     */
    private int titleColor = -1;

    /**
     * None of the initializers on these fields (the -1s and nulls) ever reaches a getter, because
     * the only constructor overwrites every field from the Builder. To change a default, edit the
     * Builder.
     */
    private String loginTitle;

    private String returnBgName;

    /**
     * 图标名
     */
    private String logoName;

    /**
     * 图标宽
     */
    private int logoWidth = -1;

    /**
     * 图标高
     */
    private int logoHeight = -1;

    /**
     * 登录按钮高度
     */
    private int loginBtnHeight = -1;

    /**
     * 勾选框默认状态
     */
    private boolean isCheckedDefault;

    /**
     * 按钮颜色
     */
    private int btnColor = -1;

    /**
     * 条款是否选中
     */
    private boolean agreementChecked;

    private int numberColor = -1;

    /**
     * 登录按钮外边距
     */
    private int loginBtnMargin = -1;

    private String quickLoginText;

    /**
     * 登录按钮宽度
     */
    private int loginBtnWidth = -1;

    private int titleTextColor = -1;

    private int agreementColor;

    private String uncheckImage;

    private String checkImage;

    /**
     * 登录图标距离上方的距离
     */
    private int logoMarginTop = -1;

    /**
     * 服务条款链接
     */
    private String serviceUrl = null;

    /**
     * The Builder has no setter for this value or for serviceUrl, so every config it builds holds
     * null in both.
     */
    private String privacyUrl = null;

    private int sloganColor = -1;

    private int switchColor = -1;

    private int otherLoginMarginTop = -1;

    private int otherLoginColor = -1;

    private String loginText;

    private String smsLoginText;

    private int backColor;

    /**
     * Always false for built configs, because the Builder has no setter for it; agreementChecked
     * is the checkbox flag callers can set.
     */
    public boolean isCheckedDefault() {
        return isCheckedDefault;
    }

    public boolean isAgreementChecked() {
        return agreementChecked;
    }

    public String getCheckImage() {
        return checkImage;
    }

    public int getSloganColor() {
        return sloganColor;
    }

    public int getSwitchColor() {
        return switchColor;
    }

    /**
     * Returns null for every config from this Builder, so callers must handle a missing link.
     */
    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public int getAgreementColor() {
        return agreementColor;
    }

    public int getLoginBtnWidth() {
        return loginBtnWidth;
    }

    public String getQuickLoginText() {
        return quickLoginText;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public String getLogoName() {
        return logoName;
    }

    public int getLoginBtnHeight() {
        return loginBtnHeight;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public String getReturnBgName() {
        return returnBgName;
    }

    public String getLoginTitle() {
        return loginTitle;
    }

    public int getLoginBtnMargin() {
        return loginBtnMargin;
    }

    public int getBtnColor() {
        return btnColor;
    }

    public int getLogoMarginTop() {
        return logoMarginTop;
    }

    public int getOtherLoginMarginTop() {
        return otherLoginMarginTop;
    }

    public int getOtherLoginColor() {
        return otherLoginColor;
    }

    public String getSmsLoginText() {
        return smsLoginText;
    }

    public int getBackColor() {
        return backColor;
    }

    public String getLoginText() {
        return loginText;
    }

    public int getNumberColor() {
        return numberColor;
    }

    public String getUncheckImage() {
        return uncheckImage;
    }

    /**
     * Private, so build() is the only way to get an instance. It copies all 28 Builder fields one
     * at a time. A field added to both classes also needs a line here, or it keeps its outer
     * initializer. Ints and booleans are copied by value and Strings are immutable, so later
     * setter calls on the same Builder do not alter this config.
     */
    private LoginPageConfig(Builder builder) {

        this.titleColor = builder.titleColor;
        this.loginTitle = builder.loginTitle;
        this.returnBgName = builder.returnBgName;
        this.logoName = builder.logoName;
        this.logoWidth = builder.logoWidth;
        this.logoHeight = builder.logoHeight;
        this.loginBtnHeight = builder.loginBtnHeight;
        this.isCheckedDefault = builder.isCheckedDefault;
        this.btnColor = builder.btnColor;
        this.agreementChecked = builder.agreementChecked;
        this.numberColor = builder.numberColor;
        this.loginBtnMargin = builder.loginBtnMargin;
        this.quickLoginText = builder.quickLoginText;
        this.loginBtnWidth = builder.loginBtnWidth;
        this.titleTextColor = builder.titleTextColor;
        this.agreementColor = builder.agreementColor;
        this.uncheckImage = builder.uncheckImage;
        this.checkImage = builder.checkImage;
        this.logoMarginTop = builder.logoMarginTop;
        this.serviceUrl = builder.serviceUrl;
        this.privacyUrl = builder.privacyUrl;
        this.sloganColor = builder.sloganColor;
        this.switchColor = builder.switchColor;
        this.otherLoginMarginTop = builder.otherLoginMarginTop;
        this.otherLoginColor = builder.otherLoginColor;
        this.loginText = builder.loginText;
        this.smsLoginText = builder.smsLoginText;
        this.backColor = builder.backColor;
    }

    /**
     * Holds the working values; each default here is what a config gets when that field's setter
     * is never called. Fourteen fields have no setter at all: backColor, logoWidth, logoHeight,
     * isCheckedDefault, numberColor, titleTextColor, sloganColor, loginText, quickLoginText,
     * smsLoginText, both links and the two other-login values. A built config always keeps these
     * fourteen defaults.
     */
    public static class Builder {

        private int backColor = -1;

        /**
         * 标题背景色
         */
        private int titleColor = -16742704;

        /**
         * loginTitle and loginText start with the same text, but only the title has a setter, so
         * only the title can differ between configs.
         */
        private String loginTitle = "登陆";

        private String returnBgName = "return_bg";

        /**
         * 图标名
         */
        private String logoName = "mobile_logo";

        /**
         * 图标宽
         */
        private int logoWidth = 70;

        /**
         * 图标高
         */
        private int logoHeight = 70;

        /**
         * 登录按钮高度
         */
        private int loginBtnHeight = 50;

        /**
         * 勾选框默认状态
         */
        private boolean isCheckedDefault = false;

        /**
         * 按钮颜色
         */
        private int btnColor = -16742704;

        private int numberColor = -11365671;

        private int agreementColor = -16286771;

        /**
         * 条款是否选中
         */
        private boolean agreementChecked;

        private String loginText = "登陆";

        private String quickLoginText = "本机号码一键登录";

        /**
         * 登录按钮外边距
         */
        private int loginBtnMargin = 150;

        /**
         * 登录按钮宽度
         */
        private int loginBtnWidth = 200;

        private int titleTextColor = -1;

        private String uncheckImage = "uncheck_image";

        private String checkImage = "check_image";

        /**
         * 登录图标距离上方的距离
         */
        private int logoMarginTop = 250;

        /**
         * 服务条款链接
         */
        private String serviceUrl = null;

        private String privacyUrl = null;

        private String smsLoginText = "短信验证码登录";

        private int sloganColor = -10066330;

        private int switchColor = -16007674;

        private int otherLoginMarginTop = 450;

        private int otherLoginColor = -10066330;

        /**
         * Like every setter below, this stores the argument unchanged and returns this, so calls
         * can be chained. Nothing is checked: a null name or a negative size passes straight into
         * the built config.
         */
        public Builder setAgreementChecked(boolean agreementChecked) {
            this.agreementChecked = agreementChecked;
            return this;
        }

        public Builder setLogoName(String logoName) {
            this.logoName = logoName;
            return this;
        }

        public Builder setReturnBgName(String returnBgName) {
            this.returnBgName = returnBgName;
            return this;
        }

        public Builder setLoginTitle(String loginTitle) {
            this.loginTitle = loginTitle;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setLoginBtnMargin(int loginBtnMargin) {
            this.loginBtnMargin = loginBtnMargin;
            return this;
        }

        public Builder setBtnColor(int btnColor) {
            this.btnColor = btnColor;
            return this;
        }

        public Builder setLogoMarginTop(int logoMarginTop) {
            this.logoMarginTop = logoMarginTop;
            return this;
        }

        /**
         * checkImage and uncheckImage are set separately; setting one leaves the other at its
         * default name.
         */
        public Builder setCheckImage(String checkImage) {
            this.checkImage = checkImage;
            return this;
        }

        public Builder setAgreementColor(int agreementColor) {
            this.agreementColor = agreementColor;
            return this;
        }

        public Builder setLoginBtnWidth(int loginBtnWidth) {
            this.loginBtnWidth = loginBtnWidth;
            return this;
        }

        public Builder setLoginBtnHeight(int loginBtnHeight) {
            this.loginBtnHeight = loginBtnHeight;
            return this;
        }

        public Builder setUncheckImage(String uncheckImage) {
            this.uncheckImage = uncheckImage;
            return this;
        }

        public Builder setSwitchColor(int switchColor) {
            this.switchColor = switchColor;
            return this;
        }

        /**
         * Can be called more than once, and each call returns a new config holding the Builder's
         * current values. For example, build(), then setLoginTitle("x"), then build() again gives
         * two configs: the first has the default title and the second has "x".
         */
        public LoginPageConfig build() {
            return new LoginPageConfig(this);
        }
    }
}
