/*
 * Holds one boolean, filled either from the ret_data object of a JSONObject response or from a
 * flat JSON string.
 */
package cn.garmevio.loginlibs.info;

import cn.garmevio.pocointerfacelibs.AbsBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVerifyInfo extends AbsBaseInfo {
    public boolean mCheckResult;

    @Override
    protected boolean DecodeMyData(Object obj) throws Throwable {
        JSONObject data = ((JSONObject) obj).getJSONObject("ret_data");
        mCheckResult = data.getBoolean("check_result");
        return true;
    }

    /**
     * Reads the camelCase key checkResult at top level, not under ret_data; null, empty or
     * malformed input, or a missing key, returns false.
     */
    public boolean DecodeJsonData(String jsonData) {
        boolean result = false;
        if(jsonData != null && jsonData.length() > 0) {
            try {
                JSONObject jObject = new JSONObject(jsonData);
                mCheckResult = jObject.getBoolean("checkResult");
                result = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
