/*
 * Builds a settings screen: an action bar above a vertical column with user avatar, user name, a
 * storage progress bar and a two-item menu. createView adds these in order, taking each view from
 * a protected init* factory that subclasses may override, then calls the showDialog hook. Menu
 * clicks and toggle switches are sent to an optional AbsAlbumSettingFrameDelegate set through
 * setAbsAlbumSettingDelegate. initialize copies the user id and access token from getUserId and
 * getAccessToken, both null here unless overridden.
 */
package cn.garmevio.cloudalbumlibs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.view.ActionBar;
import cn.garmevio.cloudalbumlibs.view.ProgressBarWithText;
import cn.garmevio.cloudalbumlibs.view.SettingSliderBtn;
import cn.garmevio.cloudalbumlibs.view.cell.MenuItemCell;
import cn.garmevio.tianutils.ShareData;

public class AbsAlbumSettingFrame extends BaseAlbumFrame {

    protected LinearLayout mViewLinearContainer;

    protected ImageView mAvatar;

    protected TextView mUserName;

    protected ProgressBarWithText mProgressView;

    protected LinearLayout mMenuLayout;

    /**
     * The menu loop builds this many cells; only indexes 0 and 1 receive text and controls.
     */
    private int menuItemCount = 2;

    public AbsAlbumSettingFrame(Context context) {
        super(context);
    }

    /**
     * Callbacks to the host: menu taps give the cell's index tag, and toggle changes give the
     * switch view and its new state.
     */
    public interface AbsAlbumSettingFrameDelegate {
        public void onDialogCancal();
        public void onMenuItemClick(int tag);
        public void onToggleButtonStageChange(View v,boolean isOn);
    }

    @Override
    protected void initialize(){
        // Both values come from the overrides below, which return null in this class.
        mUserId = getUserId();
        mAccessToken = getAccessToken();
    }

    @Override
    public void createView(Context mContext){
        // Each factory both assigns its field and returns the view, and the return value is what
        // gets stored and added; an override must return a non-null view for addView.
        actionBar = initActionbar(actionBar);
        LinearLayout.LayoutParams actionbarLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ShareData.PxToDpi_xhdpi(90));
        addView(actionBar,actionbarLp);

        viewContainer = new LinearLayout(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        addView(viewContainer,lp);

        // viewContainer is created here as a LinearLayout, so this cast holds unless a subclass
        // replaces it with another type before this line.
        mViewLinearContainer = (LinearLayout)viewContainer;
        mViewLinearContainer.setOrientation(LinearLayout.VERTICAL);

        //用户头像
        mAvatar = initUserAvatar(mAvatar);
        LinearLayout.LayoutParams lpForAvatar = new LinearLayout.LayoutParams(ShareData.PxToDpi_xhdpi(160),ShareData.PxToDpi_xhdpi(160));
        lpForAvatar.gravity = Gravity.CENTER_HORIZONTAL;
        // Sizes and margins go through ShareData.PxToDpi_xhdpi, so these numbers are given at the
        // xhdpi reference scale.
        lpForAvatar.topMargin = ShareData.PxToDpi_xhdpi(86);
        mViewLinearContainer.addView(mAvatar,lpForAvatar);

        //用户名
        mUserName = initUserName(mUserName);
        LinearLayout.LayoutParams lpForName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lpForName.topMargin = ShareData.PxToDpi_xhdpi(30);
        lpForName.gravity = Gravity.CENTER_HORIZONTAL;
        mViewLinearContainer.addView(mUserName,lpForName);

        //容量进度条
        mProgressView = initProgressView(mProgressView);
        LinearLayout.LayoutParams lpForProgress = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lpForProgress.topMargin = ShareData.PxToDpi_xhdpi(92);
        lpForProgress.gravity = Gravity.CENTER_HORIZONTAL;
        mViewLinearContainer.addView(mProgressView,lpForProgress);

        //菜单
        mMenuLayout = initMenuLayout(mMenuLayout);
        LinearLayout.LayoutParams lpForMenu = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lpForMenu.topMargin = ShareData.PxToDpi_xhdpi(192);
        mViewLinearContainer.addView(mMenuLayout,lpForMenu);

        // Called last, after every child view exists, so an override can use all the views built
        // above.
        showDialog();
    }

    protected void showDialog(){
    }

    /**
     * The argument is not used; a new action bar is built, stored in the field and returned.
     */
    protected ActionBar initActionbar(ActionBar mActionbar){
        actionBar = new ActionBar(getContext());
        actionBar.setBackgroundColor(Color.parseColor("#f5ffffff"));
        actionBar.setUpActionbarTitle(getResources().getString(R.string.cloud_album_setting_title), Color.parseColor("#E6000000"), 18);
        actionBar.setUpLeftImageBtn(R.drawable.cloudalbum_navitation_icon_bg);
        return actionBar;
    }

    /**
     * The argument is not used; the progress view's text and values are left for subclasses to
     * set.
     */
    protected ProgressBarWithText initProgressView(ProgressBarWithText progressView){
        mProgressView = new ProgressBarWithText(getContext());
        return mProgressView;
    }

    protected ImageView initUserAvatar(ImageView avatar){
        mAvatar = new ImageView(getContext());
        mAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return mAvatar;
    }

    protected TextView initUserName(TextView userName){
        mUserName = new TextView(getContext());
        mUserName.setGravity(Gravity.CENTER);
        return mUserName;
    }

    protected LinearLayout initMenuLayout(LinearLayout menuLayout){
        mMenuLayout = new LinearLayout(getContext());
        mMenuLayout.setOrientation(LinearLayout.VERTICAL);
        // Each cell after the first gets a 1-unit separator above it, so two cells give cell,
        // line, cell.
        for(int i = 0;i<menuItemCount;i++){
            if(i != 0){
                View line = new View(getContext());
                LinearLayout.LayoutParams lpForll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ShareData.PxToDpi_xhdpi(1));
                lpForll.leftMargin = ShareData.PxToDpi_xhdpi(30);
                line.setBackgroundColor(Color.parseColor("#f0f0f0"));
                mMenuLayout.addView(line,lpForll);
            }
            MenuItemCell mCell = new MenuItemCell(getContext());
            LinearLayout.LayoutParams lpForCell = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ShareData.PxToDpi_xhdpi(88));
            // The tag is the loop index, so the delegate receives 0 for the transport list cell
            // and 1 for the Wi-Fi cell.
            mCell.setTag(i);
            mCell.setUpMenuItemClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until a delegate is set.
                    if(delegate != null){
                        delegate.onMenuItemClick((Integer)v.getTag());
                    }
                }
            });
            mMenuLayout.addView(mCell,lpForCell);
            if(i==0){
                mCell.setMenuItemText(getResources().getString(R.string.cloud_album_setting_transportList));
                mCell.setCellBackgroundResource(R.drawable.beauty_cloudalbum_menucell_bk);
                mCell.setUpArrowBtn(getContext());
            }else if(i==1){
                // The Wi-Fi row is made non-clickable so input goes to its toggle, whose changes
                // reach the delegate through onToggleButtonStageChange.
                mCell.setClickable(false);
                mCell.setMenuItemText(getResources().getString(R.string.cloud_album_setting_transportPhotoesWhenHasWIFI));
                mCell.setUpToggleBtn(getContext(), new SettingSliderBtn.OnSwitchListener() {
                    @Override
                    public void onSwitch(View v, boolean b) {
                        if(delegate != null){
                            delegate.onToggleButtonStageChange(v, b);
                        }
                    }
                });
            }

        }
        return mMenuLayout;
    }

    public void setAbsAlbumSettingDelegate(AbsAlbumSettingFrameDelegate delegate){
        this.delegate = delegate;
    }

    /**
     * Optional listener; it stays null until setAbsAlbumSettingDelegate is called, and every use
     * checks for null.
     */
    private AbsAlbumSettingFrameDelegate delegate;

    @Override
    protected void clearView() {

    }

    @Override
    public void updateView() {

    }

    @Override
    protected String getUserId() {
        // Returns null so initialize stores null; subclasses supply real credentials by overriding
        // this and getAccessToken.
        return null;
    }

    @Override
    protected String getAccessToken() {
        return null;
    }
}
