/*
 * Holds nothing; its one constructor accepts a channel string and discards it.
 */
package com.elnenor.datingwalletlib.wallet.common;

public class WalletCommon {

    public WalletCommon(String datingAppChannel) {
    }

}
