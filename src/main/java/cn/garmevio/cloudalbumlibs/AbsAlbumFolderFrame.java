/*
 * Builds, entirely in code, a cloud-album home screen: an action bar over a pull-to-refresh,
 * three-column grid of folders, plus an empty-album layer, a resumable-upload progress strip and a
 * floating upload button. createView assembles the tree. A root FrameLayout holds a vertical
 * column made of the action bar and the inherited view container, with the upload button floating
 * over that column. Inside the container, the empty layer lies under a content column, which is
 * the progress strip above the grid. Each piece comes from a protected init* hook that also stores
 * it in a field, and the listeners read those fields. Every user action goes to one delegate and
 * is dropped while no delegate is set.
 */
package cn.garmevio.cloudalbumlibs;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.garmevio.cloudalbumlibs.view.ActionBar;
import cn.garmevio.cloudalbumlibs.view.cell.CreateNewAlbumCell;
import cn.garmevio.cloudalbumlibs.view.cell.UploadPhotoCell;
import cn.garmevio.tianutils.ShareData;

public class AbsAlbumFolderFrame extends BaseAlbumFrame {

    /**
     * Callbacks through which the frame hands user actions to its owner; the frame itself does
     * only the visual part, such as showing the refresh spinner or hiding the progress strip.
     */
    public interface AbsAlbumFolderFrameDelegate{
        /**
         * Called on pull-to-refresh after the spinner is switched on; nothing in this class
         * switches it off, so the receiver has to call setRefreshing(false) on
         * mSwipeRefreshLayout.
         */
        void onFolderFreshListener();

        void onProgressbarClick();

        /**
         * Receives the strip and the refresh layout after the frame has already hidden the strip
         * and asked for a new layout.
         */
        void onProgressbarCloseBtnClick(RelativeLayout progressBarContainer, SwipeRefreshLayout swipeRefreshLayout);

        void onUpLoadPhotoClickListener();

        void onDialogCancelListener();

        /**
         * The position is the grid adapter index of the tapped folder cell.
         */
        void onFolderItemClick(int folderItemPosition);

        void onCreateFirstAlbumClick();
    }

    /**
     * Refers to the same object as the inherited viewContainer, typed as FrameLayout so children
     * can be added with FrameLayout parameters.
     */
    protected FrameLayout mViewFrameContainer;
    protected LinearLayout mEmptyAlbumLayout;
    protected LinearLayout mContentLayer;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected UploadPhotoCell mUploadBtn;

    protected TextView mIndicationTextView;
    protected ImageView mIndicationArrow;
    protected CreateNewAlbumCell mCreateAlbum;

    protected RelativeLayout mProgressBarContainer;
    protected TextView mProgressBar;
    protected ImageView mCloseBtn;

    protected View mAlbumFolderView;//文件夹加载图布局
    protected GridView mGridView;

    /**
     * Null until the setter runs; every listener checks it first, so early taps or refreshes are
     * ignored rather than failing.
     */
    private AbsAlbumFolderFrameDelegate delegate;

    public AbsAlbumFolderFrame(Context context) {
        super(context);
    }

    @Override
    public void createView(Context context) {
        // The bar comes from an overridable hook and is stored in the inherited field before being
        // added to the column.
        actionBar = initActionbar();
        // The root is a FrameLayout, so the upload button added last can float over both the
        // action bar column and the content.
        FrameLayout rootLayer = new FrameLayout(getContext());
        rootLayer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(rootLayer);
        LinearLayout layer = new LinearLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layer.setOrientation(LinearLayout.VERTICAL);
        layer.setGravity(Gravity.CENTER_HORIZONTAL);
        layer.setLayoutParams(layoutParams);
        rootLayer.addView(layer);

        // The bar has a fixed height of 90 design units converted by ShareData.PxToDpi_xhdpi; the
        // container added next takes the remaining height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(90));
        layer.addView(actionBar, params);

        viewContainer = new FrameLayout(context);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layer.addView(viewContainer, params);
        // The cast holds because viewContainer was created as a FrameLayout just above.
        mViewFrameContainer = (FrameLayout) viewContainer;

        //空相册相关view
        mEmptyAlbumLayout = initEmptyViewFrame();
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Both layers fill the container; the empty layer is added first, so it is drawn beneath
        // the content column, and it starts hidden.
        mViewFrameContainer.addView(mEmptyAlbumLayout, lp1);
        mEmptyAlbumLayout.setVisibility(View.GONE);

        //相册文件夹布局
        mContentLayer = new LinearLayout(context);
        mContentLayer.setOrientation(LinearLayout.VERTICAL);
        lp1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.TOP);
        mViewFrameContainer.addView(mContentLayer, lp1);

        //断点续传进度框
        mProgressBarContainer = initProgressbarView();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The strip is the first child of the vertical content column, so when visible it pushes
        // the grid down; while GONE it takes no space.
        mContentLayer.addView(mProgressBarContainer, lp);
        mProgressBarContainer.setVisibility(View.GONE);

        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //相册文件夹list
        mAlbumFolderView = initAlbumFolderView();
        // The side margins of 22 match the grid's 22-unit spacing, so the outer gutters equal the
        // gaps between cells.
        lp.topMargin = ShareData.PxToDpi_xhdpi(40);
        lp.leftMargin = ShareData.PxToDpi_xhdpi(22);
        lp.rightMargin = ShareData.PxToDpi_xhdpi(22);
        mAlbumFolderView.setLayoutParams(lp);
        mContentLayer.addView(mAlbumFolderView);

        //上传图片框
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(150), ShareData.PxToDpi_xhdpi(150), Gravity.RIGHT | Gravity.BOTTOM);
        // A 150x150 button pinned 20 units from the bottom and 22 from the right of the root;
        // because it lives in the root and not in the grid, it stays in place while the grid
        // scrolls.
        mUploadBtn = initUploadCell();
        fl.bottomMargin = ShareData.PxToDpi_xhdpi(20);
        fl.rightMargin = ShareData.PxToDpi_xhdpi(22);
        mUploadBtn.setLayoutParams(fl);
        rootLayer.addView(mUploadBtn);
        mUploadBtn.setOnClickListener(uploadClickListener);
        mUploadBtn.setVisibility(View.GONE);

        // Hook with an empty body here; a subclass can override it to show a loading indicator
        // once the tree is built.
        showProgressDialog();
    }

    protected ActionBar initActionbar() {
        actionBar = new ActionBar(getContext());
        // Colours are parsed as ARGB hex, so the leading two digits are alpha: a nearly opaque
        // white background and a partly transparent black title.
        actionBar.setBackgroundColor(Color.parseColor("#f5ffffff"));
        actionBar.setUpActionbarTitle(getResources().getString(R.string.cloud_album_homepage_title), Color.parseColor("#E6000000"), 18);
        actionBar.setUpLeftImageBtn(R.drawable.cloudalbum_navitation_icon_bg);
        actionBar.setUpRightImageBtn(R.drawable.cloudalbum_setting_icon_bg);
        return actionBar;
    }

    protected View initAlbumFolderView() {
        mSwipeRefreshLayout = new SwipeRefreshLayout(getContext());
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.beauty_vesion4_theme_color));

        mGridView = new GridView(getContext());
        // With STRETCH_COLUMN_WIDTH the three columns share the width left after two 22-unit gaps;
        // for a 674-wide grid each column is (674 - 44) / 3 = 210.
        mGridView.setNumColumns(3);
        // A transparent selector removes the grid's default press highlight on cells.
        mGridView.setSelector(android.R.color.transparent);
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView.setHorizontalSpacing(ShareData.PxToDpi_xhdpi(22));
        mGridView.setVerticalSpacing(ShareData.PxToDpi_xhdpi(22));
        mGridView.setGravity(Gravity.CENTER);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(delegate != null){
                    delegate.onFolderItemClick(position);
                }
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the spinner showing while the delegate reloads; see onFolderFreshListener
                // for who must stop it.
                mSwipeRefreshLayout.setRefreshing(true);
                if(delegate != null){
                    delegate.onFolderFreshListener();
                }
            }
        });
        // The grid is the refresh layout's only child, which the library uses to decide when a
        // pull at the top starts a refresh.
        mSwipeRefreshLayout.addView(mGridView);
        return mSwipeRefreshLayout;
    }

    protected LinearLayout initEmptyViewFrame() {
        mEmptyAlbumLayout = new LinearLayout(getContext());
        mEmptyAlbumLayout.setOrientation(LinearLayout.VERTICAL);

        mIndicationTextView = new TextView(getContext());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        // The large top margin pushes the hint text down the screen; the arrow and the
        // create-album cell follow it at 24 and 20 units.
        params1.topMargin = ShareData.PxToDpi_xhdpi(334);
        mIndicationTextView.setText(getResources().getString(R.string.cloud_album_homepage_empty));
        mIndicationTextView.setGravity(Gravity.CENTER);
        mIndicationTextView.setTextColor(Color.parseColor("#999999"));
        mIndicationTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        mEmptyAlbumLayout.addView(mIndicationTextView, params1);

        mIndicationArrow = new ImageView(getContext());
        mIndicationArrow.setImageResource(R.drawable.cloudalbum_indication_arrow);
        params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        params1.topMargin = ShareData.PxToDpi_xhdpi(24);
        mEmptyAlbumLayout.addView(mIndicationArrow, params1);

        mCreateAlbum = new CreateNewAlbumCell(getContext());
        mCreateAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path is reachable only while the empty layer is visible, which is when
                // there is no album to open yet.
                if (delegate != null) {
                    delegate.onCreateFirstAlbumClick();
                }
            }
        });
        params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        params1.topMargin = ShareData.PxToDpi_xhdpi(20);
        mEmptyAlbumLayout.addView(mCreateAlbum, params1);

        return mEmptyAlbumLayout;
    }

    protected RelativeLayout initProgressbarView() {
        mProgressBarContainer = new RelativeLayout(getContext());
        mProgressBarContainer.setBackgroundColor(Color.parseColor("#07c34e"));
        mProgressBarContainer.setClickable(true);
        mProgressBarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(delegate != null){
                    delegate.onProgressbarClick();
                }
            }
        });
        mProgressBar = new TextView(getContext());
        mProgressBar.setGravity(Gravity.CENTER);
        mProgressBar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mProgressBar.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The text is centred in the strip while the close button sits at the right edge,
        // vertically centred.
        rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mProgressBarContainer.addView(mProgressBar, rl);
        mCloseBtn = new ImageView(getContext());
        mCloseBtn.setImageResource(R.drawable.cloudalbum_tip_delete);
        mCloseBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The strip is hidden before the delegate is told, and requestLayout makes the
                // grid re-measure into the freed height.
                mProgressBarContainer.setVisibility(View.GONE);
                mSwipeRefreshLayout.requestLayout();
                if(delegate != null){
                    delegate.onProgressbarCloseBtnClick(mProgressBarContainer, mSwipeRefreshLayout);
                }
            }
        });
        rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mProgressBarContainer.addView(mCloseBtn, rl);

        mProgressBarContainer.setVisibility(GONE);
        return mProgressBarContainer;
    }

    /**
     * 初始化主页面的上传按钮
     *
     */
    protected UploadPhotoCell initUploadCell() {
        mUploadBtn = new UploadPhotoCell(getContext());
        return mUploadBtn;
    }

    /**
     * The identity check ignores clicks from any view other than the current upload button, even
     * if this listener is attached elsewhere.
     */
    private View.OnClickListener uploadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mUploadBtn) {
                if(delegate != null){
                    delegate.onUpLoadPhotoClickListener();
                }
            }
        }
    };

    @Override
    public void updateView() {

    }

    @Override
    protected void initialize() {
        // Copies credentials from the getters into inherited fields; as written here both getters
        // return null, so a subclass has to override them to get real values.
        mUserId = getUserId();
        mAccessToken = getAccessToken();
    }

    @Override
    protected void clearView() {

    }

    protected void showProgressDialog(){

    }

    @Override
    protected String getUserId(){

        // Returns null unless overridden, which leaves mUserId null after initialize.
        return null;
    }

    @Override
    protected String getAccessToken(){

        return null;
    }

    /**
     * Replaces any earlier delegate; passing null turns off all callbacks.
     */
    public void setAlbusAlbumFolderFrameDelegate(AbsAlbumFolderFrameDelegate delegate){
        this.delegate = delegate;
    }
}
