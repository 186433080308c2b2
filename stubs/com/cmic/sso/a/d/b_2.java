/*
 * Stand-in for the China Mobile one-tap login SDK's result listener (com.cmic.sso.a.d): each
 * answer is one JSON object.
 */
package com.cmic.sso.a.d;

import org.json.JSONObject;

public interface b_2 {
    void a(JSONObject result);
}
