package com.elnenor.datingwalletlib.integration.data;

/** Response of the user's credit (points) with ranking. */
public class MyIntegrationResultBean {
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

    public static class DataBean {
        private String freeCredit;

        public String getFreeCredit() {
            return freeCredit;
        }

        public void setFreeCredit(String freeCredit) {
            this.freeCredit = freeCredit;
        }
    }
}
