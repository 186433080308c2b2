/*
 * Turns a server JSON reply into an ApiResult, returning an object only when the top-level code is
 * 200 or 205, and null for any other code, a missing code, bad JSON or null input.
 */
package app.update;

import org.json.JSONObject;

public class ApiResult {
    /**
     * Stays -1 when data lacks ret_code, and for every 205 reply.
     */
    public int retCode = -1;
    public String retMsg;

    public static ApiResult parse(String json) {
        if (json != null) {
            try {
                JSONObject jRoot = new JSONObject(json);
                int code = jRoot.getInt("code");
                if (code == 200){
                    ApiResult result = new ApiResult();
                    // These reads keep nothing, but a missing message key throws, so the whole
                    // parse then returns null.
                    jRoot.getInt("code");
                    jRoot.getString("message");
                    if (jRoot.has("data")) {
                        JSONObject jData = jRoot.getJSONObject("data");
                        if (jData.has("ret_code")) {
                            result.retCode = jData.getInt("ret_code");
                        }
                        if (jData.has("ret_msg")) {
                            result.retMsg = jData.getString("ret_msg");
                        }
                    }
                    return result;
                }else if (code == 205){
                    ApiResult result = new ApiResult();
                    jRoot.getInt("code");
                    jRoot.getString("message");
                    return result;
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
}
