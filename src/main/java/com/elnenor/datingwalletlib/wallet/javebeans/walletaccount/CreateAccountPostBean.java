/*
 * Carries the six string fields for binding a withdraw account: user id, account, account holder
 * name, withdraw type, sign and timestamp. The full constructor fills every field at once, and the
 * empty one leaves them null for the setters to fill. No field is checked, formatted or derived
 * here, so sign and timestamp arrive ready from the caller.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletaccount;

/** Request body that binds a withdraw account. */
public class CreateAccountPostBean {
    private String userId;
    private String withdrawAccount;
    private String withdrawUserName;
    private String withdrawType;
    private String sign;
    private String timestamp;

    /**
     * Argument order is userId, account, holder name, type, sign, timestamp; all are strings, so a
     * swapped pair compiles without warning.
     */
    public CreateAccountPostBean(String userId, String withdrawAccount, String withdrawUserName, String withdrawType, String sign, String timestamp) {
        this.userId = userId;
        this.withdrawAccount = withdrawAccount;
        this.withdrawUserName = withdrawUserName;
        this.withdrawType = withdrawType;
        this.sign = sign;
        this.timestamp = timestamp;
    }

    /**
     * Fields stay null until their setters run.
     */
    public CreateAccountPostBean() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWithdrawAccount() {
        return withdrawAccount;
    }

    public void setWithdrawAccount(String withdrawAccount) {
        this.withdrawAccount = withdrawAccount;
    }

    public String getWithdrawUserName() {
        return withdrawUserName;
    }

    public void setWithdrawUserName(String withdrawUserName) {
        this.withdrawUserName = withdrawUserName;
    }

    public String getWithdrawType() {
        return withdrawType;
    }

    public void setWithdrawType(String withdrawType) {
        this.withdrawType = withdrawType;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
