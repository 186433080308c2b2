/*
 * Serializable status, message and code fields that response beans inherit.
 */
package com.android.simplesocality.bean;

import java.io.Serializable;

public class BaseInfo implements Serializable {
    public int status;
    public String message;
    public int code;
}
