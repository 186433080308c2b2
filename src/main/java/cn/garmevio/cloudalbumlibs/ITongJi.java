/*
 * Declares one method per reported user action. Each takes only a Context and returns nothing, so
 * an implementation learns which action happened from the method called and nothing else.
 */
package cn.garmevio.cloudalbumlibs;

import android.content.Context;

/**
 * Statistics hooks: the cloud album reports each user action here.
 */
public interface ITongJi
{
	/**
	 * None of these methods has a default body, so adding a method here breaks every class that
	 * implements this interface until it gains that method too.
	 */
	void createNewAlbum(Context context);

	void goBackFromCreateAlbum(Context context);

	void createAlbum(Context context);

	void createNameByShortCut(Context context);

	void goToCloudSettingFrame(Context context);

	void clickTransportListInSettingFrame(Context context);

	void onClickWiFiTransportButton(Context context);

	void uploadPhoto(Context context);

	void longPressToChoose(Context context);

	void choose(Context context);

	void chooseToMove(Context context);

	void chooseToDelete(Context context);

	void chooseToSave(Context context);

	void deleteAlbum(Context context);

	void renameAlbum(Context context);

	void deleteOnBig(Context context);

	void saveOnBig(Context context);

	void moveOnBig(Context context);

	void firstCancelToDeleteAlbum(Context context);

	void confirmDeleteToDeleteAlbum(Context context);

	void confirmDeleteAlbumReally(Context context);

	void secondCancelToDeleteAlbum(Context context);

	void transportWaitClick(Context context);

	void cancelCellularToTransport(Context context);

	void confirmCellularToTransport(Context context);

	void uploadingBar(Context context);

	void transportWaitBar(Context context);

	void transportErrorBar(Context context);
}
