package com.elnenor.datingwalletlib.frame.net;

import com.elnenor.beautypaylibrary.net.SignUtil;

import java.util.Map;

/** The sign of a wallet request: its parameters sorted by key and signed as the pay library signs. */
public class UrlSigner {

    public static String sign(Map<String, String> params) {
        return SignUtil.signParams(params);
    }
}
