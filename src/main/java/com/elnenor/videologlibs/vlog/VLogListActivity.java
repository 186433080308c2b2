/*
 * Shows a paged vlog feed and leads from it into the media screen, optionally carrying a music
 * template. Loader callbacks update pageNum and items, then post UI work to mainHandler. Those
 * runnables skip the view once onDestroy has cleared mainLayout. The layout reports refresh,
 * load-more, back, album, record and play actions through VLogListUICallback. A play request shows
 * a dialog, loads a music suit from the clip's URL or a fixed default, and opens the media screen
 * with it. EventBus can close the screen through a ResultCode.
 */
package com.elnenor.videologlibs.vlog;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.album.MediaActivity;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.framework.ResultCode;
import com.elnenor.videologlibs.previewedit.base.MusicSuitImpl;
import com.elnenor.videologlibs.resource.LoadCallback;
import com.elnenor.videologlibs.resource.request.MusicResMapper;
import com.elnenor.videologlibs.utils.AudioFocusManager;
import com.elnenor.videologlibs.vlog.base.VLogBaseActivity;
import com.elnenor.videologlibs.vlog.bean.ParagraphBean;
import com.elnenor.videologlibs.vlog.bean.VLogItemBean;
import com.elnenor.videologlibs.vlog.bean.VLogPageLoader;
import com.elnenor.videologlibs.vlog.view.VLogListMainLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VLogListActivity extends VLogBaseActivity implements VLogListMainLayout.VLogListUICallback {
    /**
     * Created in parseIntent; every loader and music callback posts through it, and a callback
     * arriving while it is null does nothing.
     */
    private Handler mainHandler;
    private VLogListMainLayout mainLayout;

    /**
     * The next page to request. It is set to 1 on the first load and on refresh, and advanced only
     * after a non-empty page, so an empty page leaves it unchanged.
     */
    private volatile int pageNum;
    private VLogPageLoader dataLoader;
    /**
     * Assigned from the first loaded page in applyIntent. Refresh and load-more then change this
     * same list in place before passing it to the adapter.
     */
    private ArrayList<VLogItemBean> items;

    @Override
    public void initViews() {

    }

    /**
     * Fallback used when a clip has no usable music. It requests a fixed paragraph id with zero
     * start and end durations.
     */
    private void startDefaultMusicSuit() {
        ParagraphBean bean = new ParagraphBean();
        bean.id = 70632;
        bean.ex = null;
        bean.defaultDuration.first = 0L;
        bean.defaultDuration.second = 0L;
        MusicSuitImpl.AsyncSuitInit(VLogListActivity.this, bean, new LoadCallback<ParagraphBean>() {
            @Override
            public void onPreRequest() {
            }

            @Override
            public void onProgress(int curProgress) {

            }

            @Override
            public void onResult(final boolean success, @Nullable final ParagraphBean data) {
                // Dismisses the dialog shown in onVideoPlay whatever the outcome. Success opens
                // the media screen with the template and the loaded bean; failure shows a toast
                // and stays here.
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mainLayout != null) {
                                mainLayout.dismissDialog();
                            }
                            if (success && data != null) {
                                Intent intent = new Intent(VLogListActivity.this, getMediaActivityClass());
                                intent.putExtra("musicTemplate", data.ex);
                                intent.putExtra("music_aragraphBean", data);
                                startActivity(intent);
                                overridePendingTransition(R.anim.translation_right_in, R.anim.translation_left_out);
                            } else {
                                Toast.makeText(VLogListActivity.this, "出错了！！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Runs on the main thread, and a code of 1 closes this screen with the slide-back animation.
     * It is registered in parseIntent and unregistered in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBus(ResultCode resultCode) {
        if (resultCode.getCode() == 1) {
            finishActivity(true);
        }
    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void initData() {
        // The layout is built in code and set as this activity's callback target before it becomes
        // the content view.
        mainLayout = new VLogListMainLayout(this);
        mainLayout.setVLogListUICallback(this);
        setContentView(mainLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Every launch of the media screen here goes through this method, so overriding it changes the
     * target for the album button and for both music paths.
     */
    public Class getMediaActivityClass(){
        return MediaActivity.class;
    }
    public void releaseMainLayout() {
        if (mainLayout != null) {
            mainLayout.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the stats page session that parseIntent opened with the same page number.
        VlogStatMgr.getInstance().onPageEnd(this, 1);
        if (mainLayout != null) {
            mainLayout.dismissDialog();
            // Clearing the reference makes any runnable still queued on mainHandler skip its view
            // updates.
            mainLayout = null;
        }
        EventBus.getDefault().unregister(this);

        if (dataLoader != null) {
            dataLoader.shutdown();
            dataLoader = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed; while the layout reports loading, the press is ignored
            // instead of being passed on.
            if (!mainLayout.isLoading()) {
                finishActivity(true);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onLoadMore() {
        dataLoader.loadPage(pageNum, new VLogPageLoader.PageCallback() {
            @Override
            public void onPageLoaded(String id, final ArrayList<VLogItemBean> list) {
                // Captured before addAll so the adapter gets exactly the new range. With 10 items
                // and a page of 8, updateItemRange receives start 10 and count 8.
                final int curIdx = items.size();
                final int count = list.size();
                if (count > 0) {
                    pageNum++;
                    items.addAll(list);
                }

                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mainLayout != null) {
                                // An empty page ends paging: the footer shows no more data and
                                // pageNum stays as it was.
                                if (count > 0) {
                                    mainLayout.adapter.updateItemRange(items, curIdx, count);
                                    mainLayout.recyclerView.finishLoadMore();
                                } else {
                                    mainLayout.recyclerView.finishLoadMore();
                                    mainLayout.recyclerView.showNoMoreData();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onError() {
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mainLayout != null) {
                                Toast.makeText(mainLayout.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                                if (mainLayout.recyclerView != null) {
                                    mainLayout.recyclerView.finishLoadMore();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume, so audio focus and keep-screen-on are held only while the screen is
        // in the foreground.
        AudioFocusManager.getInstance(this).abandonFocus();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mainLayout != null) {
            mainLayout.pause();
        }
    }

    @Override
    public void onRefresh() {
        // Stops the current playback before the list is replaced, and the request restarts from
        // page 1.
        mainLayout.videoHelper.resetPlayer();

        this.pageNum = 1;
        dataLoader.loadPage(pageNum, new VLogPageLoader.PageCallback() {
            @Override
            public void onPageLoaded(String id, final ArrayList<VLogItemBean> list) {
                if (list != null && list.size() > 0) {
                    pageNum++;
                }
                // Refills the same list object the adapter was given instead of assigning a new
                // one.
                items.clear();
                items.addAll(list);

                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mainLayout != null) {
                                // The first row plays by itself once it is bound again; finishRefresh
                                // lets load-more work again after an earlier "no more data".
                                mainLayout.adapter.autoPlayPending = true;
                                mainLayout.adapter.setItems(items);
                                mainLayout.recyclerView.finishRefresh();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError() {
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mainLayout != null) {
                                Toast.makeText(mainLayout.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                                if (mainLayout.recyclerView != null) {
                                    mainLayout.recyclerView.finishRefresh();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioFocusManager.getInstance(this).requestFocus();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mainLayout != null) {
            mainLayout.resume();
        }
    }

    @Override
    public void parseIntent(Intent intent) {
        // Opens the stats page session that onDestroy closes. It also creates the main-thread
        // handler that every later callback needs.
        VlogStatMgr.getInstance().onPageStart(this, 1);

        EventBus.getDefault().register(this);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onBackClick() {
        VlogStatMgr.getInstance().onClick(this, 81);
        finishActivity(true);
    }

    @Override
    public void onAlbumClick() {
        VlogStatMgr.getInstance().onClick(this, 84);
        mainLayout.videoHelper.pause();
        startActivity(new Intent(this, this.getMediaActivityClass()));
        overridePendingTransition(R.anim.translation_right_in, R.anim.translation_left_out);
    }

    @Override
    public void applyIntent(Intent intent) {
        {
            // A new loader is created here and shut down in onDestroy.
            dataLoader = new VLogPageLoader();
            pageNum = 1;
            dataLoader.loadPage(pageNum, new VLogPageLoader.PageCallback() {
                @Override
                public void onPageLoaded(String id, final ArrayList<VLogItemBean> list) {
                    if (list != null && list.size() > 0) {
                        pageNum++;
                    }
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // items becomes the loaded list itself, assigned on the main
                                // thread even if the layout is already gone.
                                items = list;
                                if (mainLayout != null) {
                                    mainLayout.adapter.autoPlayPending = true;
                                    mainLayout.adapter.setItems(items);
                                    // The list stays hidden until the first page arrives, and the
                                    // loading view is removed only on this success path.
                                    mainLayout.recyclerView.setVisibility(View.VISIBLE);
                                    mainLayout.hideLoadView();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError() {
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mainLayout != null) {
                                    // On failure the list is never made visible, and the layout's
                                    // error view is shown instead.
                                    mainLayout.showError();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    public void finishActivity(boolean trans) {
        // Releases the layout before finishing; trans chooses the reverse slide animation used
        // when leaving.
        releaseMainLayout();
        finish();
        if (trans) {
            overridePendingTransition(R.anim.translation_left_in, R.anim.translation_right_out);
        }
    }

    @Override
    public void onTakeVideoClick() {
        VlogStatMgr.getInstance().onClick(this, 85);
        // Only records the click and pauses playback; nothing is opened from here.
        mainLayout.videoHelper.pause();
    }

    @Override
    public void onVideoPlay(String musicUrl, final int port) {
        VlogStatMgr.getInstance().onClick(this, 83);
        mainLayout.videoHelper.pause();
        // The dialog stays up until a music suit result arrives, either in startDefaultMusicSuit
        // or in the callback below.
        mainLayout.showDialog();
        // An empty URL goes straight to the default suit. Otherwise music_id, music_begin_time and
        // music_end_time are read as query parameters; begin defaults to "0" and end to "15000".
        // For example, "?music_id=12&music_end_time=9000" gives id 12, begin "0" and end "9000"
        // before parseDuration.
        if (musicUrl.isEmpty()) {
            startDefaultMusicSuit();
        } else {
            Uri uri = Uri.parse(musicUrl);
            String musicId = uri.getQueryParameter("music_id");
            String begin = uri.getQueryParameter("music_begin_time") == null ? "0" : uri.getQueryParameter("music_begin_time");
            String end = uri.getQueryParameter("music_end_time") == null ? "15000" : uri.getQueryParameter("music_end_time");

            // A missing or empty music_id falls back to the default suit.
            if (musicId != null && !musicId.isEmpty()) {
                ParagraphBean bean = new ParagraphBean();
                bean.id = Integer.valueOf(musicId);
                bean.ex = null;

                if (begin != null) {
                    bean.defaultDuration.first = MusicResMapper.parseDuration(begin);
                } else {
                    bean.defaultDuration.first = 0L;
                }

                if (end != null) {
                    bean.defaultDuration.second = MusicResMapper.parseDuration(end);
                } else {
                    bean.defaultDuration.second = 15000L;
                }

                MusicSuitImpl.AsyncSuitInit(VLogListActivity.this, bean, new LoadCallback<ParagraphBean>() {
                    @Override
                    public void onPreRequest() {
                    }

                    @Override
                    public void onProgress(int curProgress) {
                    }

                    @Override
                    public void onResult(final boolean success, @Nullable final ParagraphBean data) {
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // On success the dialog is dismissed and the media screen also
                                    // gets the port passed to onVideoPlay. On failure the default
                                    // suit is tried, which keeps the dialog up until its own
                                    // result arrives.
                                    if (success && data != null) {
                                        if (mainLayout != null) {
                                            mainLayout.dismissDialog();
                                        }
                                        Intent intent = new Intent(VLogListActivity.this, getMediaActivityClass());
                                        intent.putExtra("musicTemplate", data.ex);
                                        intent.putExtra("music_aragraphBean", data);
                                        intent.putExtra("music_port", port);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.translation_right_in, R.anim.translation_left_out);
                                    } else {
                                        startDefaultMusicSuit();
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                startDefaultMusicSuit();
            }
        }
    }
}
