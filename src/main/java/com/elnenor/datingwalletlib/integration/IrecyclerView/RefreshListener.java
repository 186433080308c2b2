/*
 * Single callback for fetching the newest data on refresh.
 */
package com.elnenor.datingwalletlib.integration.IrecyclerView;

public interface RefreshListener {
	//刷新获取最新数据
	void onRefresh();
}
