/*
 * Callback set for pull-to-refresh progress: drag start, threshold and release changes with header
 * height, pull distance, release, completion and reset.
 */
package com.elnenor.datingwalletlib.integration.IrecyclerView;

public interface RefreshStateListener {
	//用户开始下拉刷新
	 void onRefresh();
	//下拉刷新状态变化
	 void onStateChanged(boolean overThreshold, boolean releasing,
                               int headerVisibleHeight);
	//下拉刷新已经释放
	 void onRelease();
	//列表已经刷新完成
	 void onComplete();
	//刷新状态已重置
	 void onReset();
	//下拉滑动中，滑动距离变化
	 void onPullDistanceChanged(boolean dragOnTop, int dragAdjustedDistance,
                                     int rawDragDistance);

}
