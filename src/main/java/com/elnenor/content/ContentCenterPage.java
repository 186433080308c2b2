/*
 * Shows a pull-to-refresh list of content items cached in a local database, fetches pages of ten
 * items from the server, and opens a detail page as a child view when an item is tapped. Data
 * moves one way: a request result reaches callback, checkForResult parses it, cacheData inserts
 * items whose id is not yet stored, and reflashData reloads dataList from the database and
 * notifies the adapter, which shares that same list. pagesize, the static RESPONSE_COUNT and
 * detailPage are state shared by the refresh, load-more, back and gesture paths. The first load
 * and request happen only in SetData, and onClose closes the database connection opened in
 * initView.
 */
package com.elnenor.content;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.recycleview.ListItemDecoration;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.PreJobUtil;
import com.elnenor.album.customview.SliderCloseView;
import com.elnenor.album.tool.AlbumDBManager;
import com.elnenor.album.ui.ManDialog;
import com.elnenor.content.adapter.ContentCenterAdapter;
import com.elnenor.content.module.ContentCenterBean;
import com.elnenor.content.net.MCContentRequest;
import com.elnenor.content.site.ContentCenterSite;
import com.elnenor.content.util.SlideBackControler;
import com.elnenor.content.widget.ErrorPageView;
import com.elnenor.strategy.widget.RecylerViewV2;
import com.elnenor.content.widget.ScrollTitleBar;
import com.elnenor.framework.MyFramework;
import com.elnenor.mancamera2017.CamHomme;
import com.elnenor.mancamera2017.R;
import com.elnenor.mancamera2017.widget.TitleBar;
import com.elnenor.setting.SettingTagMgr;
import com.elnenor.setting.listener.ItemClickListener;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.LogUtils;
import com.elnenor.utils.OnManTouchListener;
import com.elnenor.utils.PercentUtil;
import com.baidu.mobstat.StatService;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentCenterPage extends IPage implements ItemClickListener, View.OnClickListener {
    private static final String TAG = "ContentCenterPage";
    public static final String IS_STRUCT = "is_struct";
    /**
     * Keys under which onItemClick passes the axis and filter image ids to the detail page.
     */
    public static final String AXIS_ID = "struct_id";
    public static final String FILTER_ID = "filter_id";
    private Context mContext;
    private ContentCenterSite mSite;
    private RecylerViewV2 recylerViewV1;
    private ArrayList<ContentCenterBean> dataList = new ArrayList<>();
    private Handler handler = new Handler();
    private ContentCenterAdapter adapter;
    /**
     * Pre-incremented by onLoadMore and reset to 1 when a refresh result arrives, so the first
     * load-more after a refresh asks for page 2.
     */
    int pagesize = 1;//当前请求的页码
    public SlideBackControler slideBack;
    /**
     * Static, so every instance of this page shares it. It holds the cached list size from
     * reflashData or the length of the last parsed list, and finishRefresh and finishLoadMore
     * receive it.
     */
    private static int RESPONSE_COUNT;
    /**
     * Non-null while a detail page is open; taps, flings and back presses all branch on it.
     */
    private ContentDetailPage detailPage;
    private ImageView ivShadow;
    private GestureDetector mDetector;
    private MyGestureListener myGestureListener;
    private ManDialog mNetDlg;
    private ErrorPageView errorView;
    /**
     * Number of items requested per page in every request.
     */
    private static final int REQUEST_COUNT = 10;
    private SliderCloseView sliderClose;
    /**
     * Set from key_is_from_protocol in SetData; when true, closing the detail page leaves the
     * whole site instead of returning to the list.
     */
    private boolean formHomePageflag = false;

    /**
     * Builds the view tree at once but loads no data, since SetData does that. The page-start
     * statistics opened here are ended in onClose.
     */
    public ContentCenterPage(Context context, BaseSite site) {
        super(context, site);
        StatService.onPageStart(context, getResources().getResourceEntryName(R.integer.内容中心页));
        AppStatistics.trackPageStart(R.string.攻略列表);
        mSite = (ContentCenterSite) site;
        mContext = context;
        setBackgroundColor(Color.parseColor("#000000"));
        initView();

        setClickable(true);
        // Clears the strategy red point, then stores the current CamHomme.contentUpdateFlag under
        // content_isupdate_flag and persists it with Save.
        PreJobUtil.setStrategyRedPointStatus(context, false);

        SettingTagMgr.SetTagValue(mContext, "content_isupdate_flag", String.valueOf(CamHomme.contentUpdateFlag));
        SettingTagMgr.Save(mContext);
    }

    /**
     * The protocol flag is cast directly, so it must be a Boolean when present. The detail page
     * opens first. The list is then filled from the database cache and page 1 is requested, so
     * cached items show before the network answers.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params != null) {
            if (params.containsKey("key_is_from_protocol")) {
                formHomePageflag = (boolean) params.get("key_is_from_protocol");
                if (formHomePageflag) {
                    JumpToDetailPage(params);
                }
            }
        }

        reflashData();
        initData();
    }

    /**
     * Records the exit click; removeAndclose then chooses between closing the detail page and
     * leaving the site.
     */
    @Override
    public void onBack() {
        AppStatistics.trackClick(R.string.附属功能_型男攻略_攻略列表_退出型男攻略);
        removeAndclose();
    }

    /**
     * Offline with an empty cache, the error view appears and pull refresh is disabled. Offline
     * with cached rows, nothing changes, because reflashData already shows them. Online, page 1 is
     * always requested, whatever pagesize holds.
     */
    private void initData() {
        if (!NetWorkUtils.isNetworkConnected(mContext)) {
            if (AlbumDBManager.getAllContent(mContext).size() == 0) {
                //创建失败页
                errorView.rotation(false);
                errorView.getErrorView().setVisibility(VISIBLE);
                recylerViewV1.getRecylerView().setPullRefreshEnabled(false);
            }
        } else {
            //只有联网才网络请求
            MCContentRequest.getContentCenterInfo(mContext, 1, REQUEST_COUNT, handler, callback);
        }
    }

    /**
     * The adapter is given dataList itself, so reflashData only has to refill that list and
     * notify.
     */
    private void initView() {
        sliderClose = new SliderCloseView(mContext);
        AlbumDBManager.connectDB(mContext);
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout mContainer = new RelativeLayout(mContext);
        addView(mContainer, flParams);

        //创建titlebar
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PercentUtil.WidthPxxToPercent(132));
        TitleBar titleBar = new TitleBar(mContext);
        // The id is required because the list below is placed with a BELOW rule on R.id.title_bar.
        titleBar.setId(R.id.title_bar);
        // Touches on the return icon are handled in mTouchListener.onActionUp.
        titleBar.findViewById(R.id.ic_return).setOnTouchListener(mTouchListener);
        mContainer.addView(titleBar, params);

        //创建recycleview
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.BELOW, R.id.title_bar);
        recylerViewV1 = new RecylerViewV2(mContext);
        recylerViewV1.setRefreshCB(imp);
        recylerViewV1.setLayoutManager(new LinearLayoutManager(mContext));
        recylerViewV1.addItemDecoration(new ListItemDecoration(PercentUtil.WidthPxxToPercent(1), 0));
        adapter = new ContentCenterAdapter(dataList);
        adapter.setItemClickListener(this);
        recylerViewV1.setAdapter(adapter);

        ScrollTitleBar mScrollTitleBar = new ScrollTitleBar(mContext);
        recylerViewV1.setHeadView(mScrollTitleBar);
        mContainer.addView(recylerViewV1, params1);

        //创建加载失败
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added last, so it draws above the list, centred in the container.
        errorView = new ErrorPageView(mContext);
        errorView.getReloadText().setOnTouchListener(mTouchListener);
        mContainer.addView(errorView, params2);
    }


    /**
     * 下拉刷新，加载更多的回调实现
     */
    RecylerViewV2.RefreshListener imp = new RecylerViewV2.RefreshListener() {
        // Pull-to-refresh always asks for page 1. Load-more pre-increments pagesize, so 1 becomes
        // 2 on the first load-more after a refresh.
        @Override
        public void onRefresh() {
            MCContentRequest.getContentCenterInfo(mContext, 1, REQUEST_COUNT, handler, callback);
        }

        @Override
        public void onLoadMore() {
            MCContentRequest.getContentCenterInfo(mContext, ++pagesize, REQUEST_COUNT, handler, callback);
        }
    };
    /**
     * 请求结果回调
     */
    RequestCallback<String> callback = new RequestCallback<String>() {
        // A null info counts as a network failure. Any non-null string counts as a reply, even one
        // that later fails to parse.
        @Override
        public void callback(String info) {

            if (recylerViewV1.isRefreshing()) {
                // A non-empty refresh reply empties the cached table before parsing, so the cache
                // is rebuilt from the new page 1 instead of being merged with older rows.
                if (info != null && !TextUtils.isEmpty(info)) {
                    AlbumDBManager.deleteAllContent(mContext);//清表
                }
                // RESPONSE_COUNT still holds the size set by the last reflashData, because this
                // reply is parsed only further down.
                recylerViewV1.finishRefresh(RESPONSE_COUNT);
                // Resetting here makes the next load-more request page 2.
                pagesize = 1;//刷新请求第一页
                recylerViewV1.setRefreshIng(false);
            }
            if (recylerViewV1.isLoading()) {
                recylerViewV1.finishLoadMore(RESPONSE_COUNT);
                recylerViewV1.setRefreshIng(false);
            }
            if (info != null) {
                // errorView is the container. If it is still visible from an earlier failure or
                // reload, it is hidden and pull refresh is re-enabled before parsing.
                if (errorView.getVisibility() != GONE) {
                    errorView.rotation(false);
                    errorView.setVisibility(GONE);
                    recylerViewV1.getRecylerView().setPullRefreshEnabled(true);
                }
                // Parsing caches new rows first. reflashData then rebuilds dataList from the
                // database, so the list shows the cache whether or not parsing succeeded.
                checkForResult(info);
                reflashData();
            } else {
                // The dialog is created once and reused. It appears only while this page is the
                // framework's top page, so a failure that arrives after navigating away stays
                // silent.
                if (mNetDlg == null) {
                    mNetDlg = ManDialog.getInstance(mContext, 2);
                    mNetDlg.setTitleTip("网络不好，请检查你的网络设置");
                }
                if (MyFramework.GetTopPage(mContext) instanceof ContentCenterPage) {
                    mNetDlg.show();
                }

                // With nothing cached to show, the error view replaces the empty list.
                if (dataList.size() == 0) {
                    errorView.rotation(false);
                    errorView.getErrorView().setVisibility(VISIBLE);
                }
                //加载更多的错误监听
                recylerViewV1.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                    // Each failed reply installs a new listener that replaces the previous one.
                    @Override
                    public void reload() {
                        // Retrying a failed load-more asks for the same page again, since
                        // pagesize already holds the page that failed.
                        MCContentRequest.getContentCenterInfo(mContext, pagesize, REQUEST_COUNT, handler, callback);
                    }
                });
            }
        }
    };

    /**
     * Only onActionUp acts; the other touch phases are ignored.
     */
    private OnManTouchListener mTouchListener = new OnManTouchListener() {
        @Override
        public void onActionClick(View view, MotionEvent event) {

        }

        @Override
        public void onActionDown(View view, MotionEvent event) {

        }

        @Override
        public void onActionUp(View view, MotionEvent event) {

            switch (view.getId()) {
                case R.id.ic_return://返回按钮

                    // Calls the site's onBack directly rather than this page's onBack.
                    mSite.onBack();
                    break;
            }
            // The reload text hides the error view, switches errorView to rotation(true) and
            // retries through initData, which checks the network again.
            if (view == errorView.getReloadText()) {
                errorView.getErrorView().setVisibility(GONE);
                errorView.rotation(true);
                //重新加载
                initData();
            }
        }

        @Override
        public void onActionMove(View view, MotionEvent event) {

        }

        @Override
        public void onActionOnCancel(View view, MotionEvent event) {

        }
    };

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // Results go to an open detail page first, then to the base class.
        if (detailPage != null) {
            detailPage.onActivityResult_2(requestCode, resultCode, data);
        }
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    /**
     * Replaces dataList with every row in the database and sets RESPONSE_COUNT to its size, so 23
     * cached rows give 23.
     */
    private void reflashData() {
        dataList.clear();
        dataList.addAll((ArrayList<ContentCenterBean>) AlbumDBManager.getAllContent(mContext));
        RESPONSE_COUNT = dataList.size();

        // An empty cache hides the error view, puts errorView into rotation(true) and disables
        // pull refresh. initData or the callback later decides whether the error view appears.
        if (dataList.size() == 0) {
            errorView.rotation(true);
            errorView.getErrorView().setVisibility(GONE);
            recylerViewV1.getRecylerView().setPullRefreshEnabled(false);//内容为0时不允许刷新
        }
        Log.d(TAG, "getData: " + dataList.toString());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 页面嵌套页面回调
     */
    @Override
    public void onPageResult(int siteID, HashMap<String, Object> params) {
        if (detailPage != null) {
            detailPage.onPageResult(siteID, params);
        }
        super.onPageResult(siteID, params);
    }


    /**
     * Inserts only items whose id is not yet in the database, so a row already cached keeps its
     * old fields even if the server sent new ones. The id and order_id must be numeric strings,
     * since they go through Integer.parseInt.
     */
    private void cacheData(JSONArray dataArray) {
        if (dataArray != null) {
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject itemObj = dataArray.optJSONObject(i);

                ContentCenterBean info = new ContentCenterBean();
                info.setId(Integer.parseInt(itemObj.optString("id")));
                info.setOlder(Integer.parseInt(itemObj.optString("order_id")));
                info.setTitle(itemObj.optString("title"));
                info.setCover_url(itemObj.optString("cover_url"));
                info.setContent_url(itemObj.optString("content_url"));
                info.setShare_url(itemObj.optString("share_url"));
                info.setMaterial(itemObj.optString("material"));//取出material字段
                info.setTj(itemObj.optString("tj"));//取出tj字段
                info.setButton(itemObj.optString("button"));//取出button字段

                ContentCenterBean bean = AlbumDBManager.getIDSContent(mContext, Integer.parseInt(itemObj.optString("id")));
                if (bean == null) {
                    AlbumDBManager.insertContent(mContext, info);
                }
            }
        }
    }

    /**
     * 判断接口返回数据
     */
    private void checkForResult(String info) {
        // Expects a reply shaped like {code:200, data:{ret_code:0, ret_data:{list:[...],
        // max_id:...}}}. Without a data object, ret_code becomes -1 and an empty object replaces
        // it, so a 200 reply then takes the failure branch and shows the toast.
        try {
            JSONObject mJSONObject = new JSONObject(info);
            int code = (Integer) mJSONObject.get("code");
            JSONObject resultObj = mJSONObject.optJSONObject("data");
            int ret_code = resultObj != null ? resultObj.optInt("ret_code") : -1;
            if (resultObj == null) {
                resultObj = new JSONObject();
            }
            switch (code) {
                case 200://请求数据成功
                    LogUtils.d(TAG, "请求成功");
                    switch (ret_code) {
                        case 0:
                            JSONArray dataArray = resultObj.optJSONObject("ret_data").optJSONArray("list");
                            String maxId = resultObj.optJSONObject("ret_data").optString("max_id");

                            Log.d(TAG, "checkForResult: " + maxId);
                            // An empty list tells the view there are no more pages to load.
                            if (dataArray.length() == 0) {
                                recylerViewV1.getRecylerView().setNoMore(true);
                            }
                            // The reflashData that the callback runs next overwrites this value
                            // again.
                            RESPONSE_COUNT = dataArray.length();
                            cacheData(dataArray);
                            break;
                        default:
                            Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                            String ErrorMsg = resultObj.optString("ret_msg");
                            String ret_notice = resultObj.optString("ret_notice");
                            LogUtils.d(TAG, " ret_code " + ret_code + " ret_msg " + ErrorMsg + " ret_notice " + ret_notice);
                            break;

                    }
                    break;
                // Codes 201 to 203 are only logged, and any other code is ignored. The callback
                // still reloads the list from the cache afterwards.
                case 201://所请求的数据不存在
                    LogUtils.d(TAG, "所请求的数据不存在");
                    break;
                case 202://所请求的URL错误
                    LogUtils.d(TAG, "所请求的URL错误");
                    break;
                case 203://请求数据超时
                    LogUtils.d(TAG, "请求数据超时");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector is created on the first touch and sees every event. Its result is ignored,
        // so a fling never stops normal dispatch to children.
        if (myGestureListener == null) {
            myGestureListener = new MyGestureListener();
            mDetector = new GestureDetector(mContext, myGestureListener);
        }
        mDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Ignored while a detail page is already open, so a second tap cannot stack another one.
     */
    @Override
    public void onItemClick(final View view, int position, RecyclerView.ViewHolder holder) {
        // 开启一个page跳转到攻略详情页，传入点击位置、条目高度及攻略信息
        if (detailPage == null) {
            detailPage = new ContentDetailPage(mContext, mSite);
            FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            int[] location = new int[2];
            // location holds the item's top-left corner on screen. It is stored below under
            // centerX and centerY, together with the item's height.
            view.getLocationOnScreen(location);

            HashMap<String, Object> params = new HashMap<>();
            ContentCenterBean bean = dataList.get(position);
            params.put("centerX", location[0]);
            params.put("centerY", location[1]);
            params.put("viewH", view.getHeight());
            params.put("id", dataList.get(position).getId());
            params.put("cover_url", dataList.get(position).getCover_url());
            params.put("content_url", dataList.get(position).getContent_url());
            params.put("title", dataList.get(position).getTitle());
            params.put("share_url", dataList.get(position).getShare_url());
            HashMap<String, String> image_id = getMaterial(dataList.get(position).getMaterial());
            HashMap<String, String> buttonInfo = getButtonInfo(dataList.get(position).getButton());
            // Button keys exist only when the item's button string was non-empty, so items without
            // one pass none of them to the detail page.
            if (buttonInfo.containsKey("show_button")) {
                params.put("show_button", buttonInfo.get("show_button"));
            }
            if (buttonInfo.containsKey("bottonText")) {
                params.put("bottonText", buttonInfo.get("bottonText"));
            }
            if (buttonInfo.containsKey("click_url")) {
                params.put("click_url", buttonInfo.get("click_url"));
            }
            if (image_id != null) {

                // The axis image id goes under struct_id and the filter image id under filter_id.
                if (image_id.containsKey("axis")) {
                    params.put(AXIS_ID, image_id.get("axis"));

                }
                if (image_id.containsKey("filter_id")) {
                    params.put(FILTER_ID, image_id.get("filter_id"));
                }
            }
            addView(detailPage, flParams);
            detailPage.SetData(params);
            AppStatistics.trackClick(R.string.附属功能_型男攻略_攻略列表_打开攻略详情);
        }
    }

    /**
     * Passes the SetData params on unchanged, without the position and item fields that
     * onItemClick adds. Does nothing if a detail page is already open.
     */
    private void JumpToDetailPage(HashMap<String, Object> params) {
        if (detailPage == null) {
            detailPage = new ContentDetailPage(mContext, mSite);
            FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(detailPage, flParams);
            detailPage.SetData(params);
        }
    }


    /**
     * Reads a JSON array of objects with type and image_id; [{type:axis,
     * image_id:12},{type:filter, image_id:7}] gives {axis=12, filter_id=7}. Other types are
     * skipped, and a later entry of the same type overwrites an earlier one. A parse error returns
     * whatever was collected so far.
     */
    private HashMap<String, String> getMaterial(String Material) {

        HashMap<String, String> map = new HashMap<>();

        JSONArray material;
        Log.d(TAG, "getMaterial: " + Material);
        try {
            material = new JSONArray(Material);
            for (int i = 0; i < material.length(); i++) {
                JSONObject materailItem = (JSONObject) material.get(i);
                String type = materailItem.optString("type");

                if (type.equals("axis")) {

                    String axis_id = materailItem.optString("image_id");
                    map.put("axis", axis_id);

                }
                if (type.equals("filter")) {

                    String filter_id = materailItem.optString("image_id");
                    map.put("filter_id", filter_id);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * All three keys are read with getString, which throws on a missing key, and entries collected
     * before that point are kept. With banner_id present and try_id missing, the map holds only
     * bannerID.
     */
    private HashMap<String, String> getTj(String tj) {
        HashMap<String, String> map = new HashMap<>();
        Log.d(TAG, "tj: " + tj);
        try {
            JSONObject tjObj = new JSONObject(tj);
            String bannerID = tjObj.getString("banner_id");
            String tryID = tjObj.getString("try_id");
            String shareID = tjObj.getString("share_id");
            map.put("bannerID", bannerID);
            map.put("tryID", tryID);
            map.put("shareID", shareID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Empty or null input yields an empty map. Otherwise all three keys are filled: show_button
     * defaults to 0, and text and click_url default to empty strings. The JSON text value is
     * stored under bottonText.
     */
    private HashMap<String, String> getButtonInfo(String button) {
        HashMap<String, String> map = new HashMap<>();
        Log.d(TAG, "button: " + button);
        try {
            if (!TextUtils.isEmpty(button)) {
                JSONObject buttonObj = new JSONObject(button);
                String show_button = buttonObj.optString("show_button", "0");
                String bottonText = buttonObj.optString("text", "");
                String click_url = buttonObj.optString("click_url", "");
                map.put("show_button", show_button);
                map.put("bottonText", bottonText);
                map.put("click_url", click_url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }


    /**
     * Turns a rightward swipe from the left screen edge into a back action.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final String DEBUG_TAG = "Gestures";

        @Override
        public boolean onDown(MotionEvent e) {
            Log.d(DEBUG_TAG, "onDown: " + e.toString());
            return true;
        }

        /**
         * e1：第1个ACTION_DOWN MotionEvent
         * e2：最后一个ACTION_MOVE MotionEvent
         * velocityX：X轴上的移动速度，像素/秒
         * velocityY：Y轴上的移动速度，像素/秒
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Only flings that start in the leftmost tenth of the screen count; on a
            // 1080-pixel-wide screen, x must be below 108.
            if (e1.getRawX() < ShareData.getScreenW() / 10) {
                // A value of e1.getRawX() - e2.getRawX() below the converted -120 means the finger
                // moved right by more than that distance. Vertical drift must stay under the
                // converted 120, and horizontal speed must exceed 200 pixels per second.
                if ((e1.getRawX() - e2.getRawX()) < ShareData.PxToDpi_xhdpi(-120) &&
                        Math.abs(e1.getRawY() - e2.getRawY()) < ShareData.PxToDpi_xhdpi(120) &&
                        Math.abs(velocityX) > 200
                        ) {

                    // With a detail page open, the fling does nothing here.
                    if (detailPage != null) {

                    } else {
                        Log.w("menu", " 左滑");
                        // onBack is posted rather than called, so the page closes after the
                        // current touch dispatch has finished.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                onBack();
                            }
                        });
                        return false;
                    }
                }
            }

            return true;
        }

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Back first closes an open detail page; only when none is open does it leave the site.
     */
    public void removeAndclose() {
        if (detailPage != null) {
            closeContentDetailPAge();
        } else {
            mSite.onBack();
        }

    }

    public void closeContentDetailPAge() {
        // If the detail page's share panel is open, only that panel closes and detailPage stays
        // set, so a further back is needed to close the page.
        if (detailPage.m_mainFr != null && detailPage.mShareView.isShareOpen()) {
            detailPage.mShareView.openShare(false);
        } else {
            // Opened from the list, the detail page either leaves through closeAnim or, after a
            // swipe-back, is hidden and removed at once. Opened through the protocol, back leaves
            // the whole site.
            if (!formHomePageflag) {
                if (!detailPage.isSwipeBack) {
                    detailPage.closeAnim();
                } else {
                    detailPage.setVisibility(GONE);
                    removeView(detailPage);
                }
            }else {
                mSite.onBack();
            }
            // Cleared in every non-share case, so a tap on a list item can open a new detail page.
            detailPage = null;
            AppStatistics.trackClick(R.string.附属功能_型男攻略_攻略列表_退出型男攻略);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Ends the statistics started in the constructor and closes the database connection from
     * initView. It also closes any detail page, and dismisses and drops the network dialog.
     */
    @Override
    public void onClose() {
        super.onClose();
        StatService.onPageEnd(mContext, getResources().getResourceEntryName(R.integer.内容中心页));
        AppStatistics.trackPageEnd(R.string.攻略列表);
        AlbumDBManager.closeDB(mContext);
        if (detailPage != null) {
            closeContentDetailPAge();
        }
        if (mNetDlg != null) {
            if (mNetDlg.isShowing()) {
                mNetDlg.dismiss();
            }
            mNetDlg = null;
        }
        if (adapter != null) {
            adapter.ClearCache();
        }
    }

}
