/*
 * Carries the four string fields of an unbind request: user id, withdraw type, sign and timestamp,
 * stored as given with no checks.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletaccount;

/** Request body that unbinds a withdraw account. */
public class DeleteAccountPostBean {
    private String userId;
    private String sign;
    private String timestamp;
    private String withdrawType;

    /**
     * Order here is userId, sign, timestamp, withdrawType, unlike CreateAccountPostBean where type
     * comes before sign; all are strings, so a wrong order still compiles.
     */
    public DeleteAccountPostBean(String userId, String sign, String timestamp, String withdrawType) {
        this.userId = userId;
        this.sign = sign;
        this.timestamp = timestamp;
        this.withdrawType = withdrawType;
    }

    public DeleteAccountPostBean() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getWithdrawType() {
        return withdrawType;
    }

    public void setWithdrawType(String withdrawType) {
        this.withdrawType = withdrawType;
    }
}
