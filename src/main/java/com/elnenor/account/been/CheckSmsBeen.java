/*
 * Carries one boolean, checkResult, which stays false until setCheckResult assigns it.
 */
package com.elnenor.account.been;

public class CheckSmsBeen {
    private boolean checkResult;

    public boolean isCheckResult() {
        return checkResult;
    }

    public void setCheckResult(boolean checkResult) {
        this.checkResult = checkResult;
    }
}
