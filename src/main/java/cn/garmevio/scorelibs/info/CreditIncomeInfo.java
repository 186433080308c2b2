/*
 * Decodes a credit-income response into a running total and one IncomeItem per entry of the
 * credit_detail object. It returns false only when ret_data is absent or is not a JSON object. Any
 * missing inner key throws.
 */
package cn.garmevio.scorelibs.info;

import cn.garmevio.pocointerfacelibs.AbsBaseInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 积分收入信息
 */
public class CreditIncomeInfo extends AbsBaseInfo {
    public int mCreditTotal;
    public ArrayList<IncomeItem> mIncomeItems;
    @Override
    protected boolean DecodeMyData(Object o) throws Throwable {
        JSONObject myobj = (JSONObject)o;

        Object data = null;
        if(myobj.has("ret_data"))
        {
            data = myobj.get("ret_data");
        }

        JSONObject jsonData = null;
        if(data != null && data instanceof JSONObject)
        {
            jsonData = (JSONObject)data;
        }

        // A ret_data of JSONObject.NULL also lands here, because has() is true but the value fails
        // the instanceof test.
        if(jsonData == null)
        {
            return false;
        }

        mCreditTotal = jsonData.getInt("credit_total");

        // Each key of credit_detail becomes actionType, and its value must hold its own ret_data.
        // For example, {"share":{"ret_data":{"credit_message":"ok","credit_value":5}}} yields one
        // item: share, "ok", 5.
        JSONObject creditDetail = jsonData.getJSONObject("credit_detail");
        Iterator iterator = creditDetail.keys();
        // The list is rebuilt on every decode, so items from an earlier call never carry over.
        mIncomeItems = new ArrayList<>();
        while (iterator.hasNext()) {
            String k = (String) iterator.next();
            JSONObject v = creditDetail.getJSONObject(k);
            JSONObject vo = v.getJSONObject("ret_data");
            IncomeItem item = new IncomeItem();
            item.actionType = k;
            item.message = vo.getString("credit_message");
            item.values = vo.getInt("credit_value");
            mIncomeItems.add(item);
        }
        return true;
    }

    public class IncomeItem
    {
        public String actionType;
        public String message;
        public int values;
    }
}
