/*
 * Single callback for loading the next page of list data.
 */
package com.elnenor.datingwalletlib.integration.IrecyclerView;

public interface LoadMoreListener {
	//加载获取下一页数据
	void onLoadMore();
}
