/*
 * A SetPasswordSite variant whose canGoBack always returns false.
 */
package com.elnenor.account2.sites;

public class SetPasswordNoBackSite extends SetPasswordSite {

    @Override
    public boolean canGoBack() {
        return false;
    }

}
