/*
 * Stand-in for the China Mobile one-tap login SDK's page settings (com.cmic.sso.a, obfuscated
 * names): the values that the app's builder calls set, kept as they are given. The SDK's own
 * sign-in page that would show them is not rebuilt.
 */
package com.cmic.sso.a;

public class b_2 {
    String navReturnImage;
    String navText;
    String logoImage;
    String checkedImage;
    String uncheckedImage;
    int navTextColor;
    int numberColor;
    int logoOffsetY;
    int numberOffsetY;
    int logButtonOffsetY;
    int switchOffsetY;
    int clauseBaseColor;
    int clauseColor;
    boolean privacyState;

    public static class b_3 {
        private final b_2 config = new b_2();

        /** The image of the page's back button. */
        public b_3 c(String imageName) {
            config.navReturnImage = imageName;
            return this;
        }

        public b_3 e(int navTextColor) {
            config.navTextColor = navTextColor;
            return this;
        }

        /** The title of the page. */
        public b_3 d(String text) {
            config.navText = text;
            return this;
        }

        public b_3 d(int logoOffsetY) {
            config.logoOffsetY = logoOffsetY;
            return this;
        }

        public b_3 f(int numberOffsetY) {
            config.numberOffsetY = numberOffsetY;
            return this;
        }

        public b_3 c(int switchOffsetY) {
            config.switchOffsetY = switchOffsetY;
            return this;
        }

        public b_3 h(int logButtonOffsetY) {
            config.logButtonOffsetY = logButtonOffsetY;
            return this;
        }

        /** The logo image. */
        public b_3 b(String imageName) {
            config.logoImage = imageName;
            return this;
        }

        public b_3 g(int numberColor) {
            config.numberColor = numberColor;
            return this;
        }

        /** Whether the agreement box starts ticked. */
        public b_3 a(boolean privacyState) {
            config.privacyState = privacyState;
            return this;
        }

        public b_3 b(int clauseColor) {
            config.clauseColor = clauseColor;
            return this;
        }

        public b_3 a(int clauseBaseColor) {
            config.clauseBaseColor = clauseBaseColor;
            return this;
        }

        /** The image of the unticked agreement box. */
        public b_3 e(String imageName) {
            config.uncheckedImage = imageName;
            return this;
        }

        /** The image of the ticked agreement box. */
        public b_3 a(String imageName) {
            config.checkedImage = imageName;
            return this;
        }

        public b_2 a() {
            return config;
        }
    }
}
