/*
 * Decodes a credit-consumption response by reading credit_total and credit_message from the nested
 * ret_data object. A missing key, a wrong type or a non-JSONObject argument throws instead of
 * returning false.
 */
package cn.garmevio.scorelibs.info;

import cn.garmevio.pocointerfacelibs.AbsBaseInfo;

import org.json.JSONObject;

/**
 * 积分消耗信息
 */
public class CreditConsumeInfo extends AbsBaseInfo {
    public int mCreditTotal;    //消耗后用户所剩积分
    public String mCreditMessage;   //服务器返回信息提示

    @Override
    protected boolean DecodeMyData(Object o) throws Throwable {
        JSONObject jsonObject = (JSONObject) o;
        JSONObject dataObject = jsonObject.getJSONObject("ret_data");
        mCreditTotal = dataObject.getInt("credit_total");
        mCreditMessage = dataObject.getString("credit_message");
        return true;
    }
}
