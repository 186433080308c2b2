/*
 * Holds the text of a full-width heading row; WalletHomeController adds one above the
 * recommendation pictures.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

/**
 * @describe 某区域的标题Item（标题栏），用于钱包空间主页
 */

public class SectionHeaderItem {
    private String title;

    public SectionHeaderItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
