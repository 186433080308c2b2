/*
 * Actions the music logic asks of its view: messages, loading state, binding an item, list
 * refresh, empty state, clearing and errors.
 */
package com.elnenor.beautymusiclibs.player;

import android.content.Context;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;

/**
 * 界面操作接口
 */
public interface MusicViewActions {

    void showMessage(String errMsg);

    void showMessageWithContext(String errMsg, Context context);

    void hideLoading();

    void bindMusic(MusicAdapter adapter);

    void refreshList();

    void showEmpty();

    void clearList();

    void showLoading();

    void onLoadStart();

    void onLoadEnd();

    void onError(Context context);
}
