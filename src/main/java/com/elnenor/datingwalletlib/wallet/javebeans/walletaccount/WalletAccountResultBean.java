/*
 * Holds the withdraw account reply: code, success flag and a nested DataBean with the bound
 * account and its holder name. data stays null until set, so callers must check it before reading
 * the account.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletaccount;

/** Response of the withdraw account query. */
public class WalletAccountResultBean {
    private int code;
    private DataBean data;
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Two strings only; the withdraw type is not part of this reply, unlike the request beans that
     * carry it.
     */
    public static class DataBean {
        private String withdrawAccount;
        private String withdrawUserName;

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
    }
}
