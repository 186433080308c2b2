/*
 * No-op VIP-state callback; subclasses override onStateChanged to react.
 */
package com.elnenor.resourceShop;

public class ItemStateListener
{
    public void onStateChanged(boolean isVip)
    {
    }
    ;
}
