/*
 * Declares the ViewPosition values LEFT, NORMAL and RIGHT for login-register views.
 */
package com.elnenor.account2.base;

public interface ILoginRegister{

    public static enum ViewPosition{
        LEFT,
        NORMAL,
        RIGHT,
    }
}
