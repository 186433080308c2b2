/*
 * Stand-in for the China Mobile one-tap login SDK's view animation setting
 * (com.cmic.sso.sdk.utils.anim). The app only holds it in its page config; the sign-in page that
 * would play it is not rebuilt.
 */
package com.cmic.sso.sdk.utils.anim;

public class MatrixAnimator {
}
