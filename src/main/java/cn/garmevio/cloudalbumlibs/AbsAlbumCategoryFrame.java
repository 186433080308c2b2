/*
 * Builds a category picker screen: an action bar, a grey caption, and a CategorySelectLayout
 * holding seven fixed categories. createView adds these in order, and initAlbumInfo must fill
 * cellInfos before initAlbumCategoryLayout turns each entry into a cell. The right action-bar
 * button starts disabled and faded, and becomes enabled when a category is ticked; the ticked cell
 * is then passed to the delegate if one is set. route selects a "save" label for EDIT_ALBUM and a
 * "create" label for any other value, null included.
 */
package cn.garmevio.cloudalbumlibs;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.view.ActionBar;
import cn.garmevio.cloudalbumlibs.view.CategorySelectLayout;
import cn.garmevio.tianutils.ShareData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AbsAlbumCategoryFrame extends BaseCreateAlbumFrame {

    protected LinearLayout mViewLinearContainer;
    protected TextView mIndicationText;
    protected CategorySelectLayout mAlbumCategoryLayout;
    /**
     * Filled by initAlbumInfo and initAlbumCategoryLayout; neither list is cleared, so repeated
     * calls append more entries.
     */
    private List<CategorySelectLayout.CategoryItemCell> itemCells = new ArrayList<>();
    private List<CategorySelectLayout.CategoryCellInfo> cellInfos = new ArrayList<>();
    /**
     * Null unless the two-argument constructor is used; it is set only after super(context)
     * returns.
     */
    private Route route;
    private AbsAlbumCategoryFrameDelegate delegate;

    public AbsAlbumCategoryFrame(Context context) {
        super(context);
    }

    @Override
    protected String getAccessToken() {
        return null;
    }

    @Override
    protected String getUserId() {
        return null;
    }

    @Override
    public void createView(Context context) {
        // initActionbar builds a new ActionBar and stores it in the field instead of using the one
        // passed in.
        actionBar = initActionbar(actionBar);
        LinearLayout.LayoutParams layoutParamsActionBar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ShareData.PxToDpi_xhdpi(90));
        addView(actionBar, layoutParamsActionBar);

        // The container is replaced by a vertical LinearLayout that holds the caption first, then
        // the category layout.
        viewContainer = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParamsContainer = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(viewContainer, layoutParamsContainer);

        mViewLinearContainer = (LinearLayout) viewContainer;
        mViewLinearContainer.setOrientation(LinearLayout.VERTICAL);

        mIndicationText = initIndicationText();
        LinearLayout.LayoutParams layoutParamsIndicater = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsIndicater.topMargin = ShareData.PxToDpi_xhdpi(40);
        layoutParamsIndicater.leftMargin = ShareData.PxToDpi_xhdpi(30);
        mViewLinearContainer.addView(mIndicationText, layoutParamsIndicater);

        // Must come before initAlbumCategoryLayout, which builds one cell per entry that this adds
        // to cellInfos.
        initAlbumInfo();
        mAlbumCategoryLayout = initAlbumCategoryLayout();
        LinearLayout.LayoutParams layoutParamsCategoryLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParamsCategoryLayout.topMargin = ShareData.PxToDpi_xhdpi(14);
        mViewLinearContainer.addView(mAlbumCategoryLayout, layoutParamsCategoryLayout);

        // Hook for subclasses, called after every view is in place.
        initDialog();
    }

    protected void initDialog() {
    }

    protected ActionBar initActionbar(ActionBar actionbar) {
        actionBar = new ActionBar(getContext());
        actionBar.setBackgroundColor(Color.parseColor("#f5ffffff"));
        actionBar.setUpActionbarTitle(getResources().getString(R.string.cloud_album_category_title), Color.parseColor("#E6000000"), 18);
        // Any route other than EDIT_ALBUM, null included, gets the create label.
        if (route != Route.EDIT_ALBUM) {
            actionBar.setRightTextBtn(getResources().getString(R.string.cloud_album_create), getResources().getColor(R.color.beauty_vesion4_theme_color), 15);
        } else if (route == Route.EDIT_ALBUM) {
            actionBar.setRightTextBtn(getResources().getString(R.string.cloud_album_save), getResources().getColor(R.color.beauty_vesion4_theme_color), 15);
        }
        // The button stays disabled and at 0.2 alpha until onTickCheck enables it.
        if (actionBar.getRightTextBtn() != null) {
            actionBar.getRightTextBtn().setEnabled(false);
            actionBar.getRightTextBtn().setAlpha(0.2f);
        }

        actionBar.setUpLeftImageBtn(R.drawable.cloudalbum_navitation_icon_bg);
        return actionBar;
    }

    protected CategorySelectLayout initAlbumCategoryLayout() {
        for (int i = 0; i < cellInfos.size(); i++) {
            CategorySelectLayout.CategoryItemCell itemCell = new CategorySelectLayout.CategoryItemCell(getContext());
            itemCell.setCategoryCellInfo(cellInfos.get(i));
            itemCells.add(itemCell);

        }

        mAlbumCategoryLayout = new CategorySelectLayout(getContext(), itemCells);
        mAlbumCategoryLayout.setOnTickCheckListener(new CategorySelectLayout.OnTickCheckListener() {
            @Override
            public void onTickCheck(CategorySelectLayout.CategoryItemCell itemCell) {
                // Each tick sets the button to enabled and full alpha; nothing here disables it
                // again.
                if (actionBar.getRightTextBtn() != null) {
                    actionBar.getRightTextBtn().setEnabled(true);
                    actionBar.getRightTextBtn().setAlpha(1f);
                }
                if (delegate != null) {
                    delegate.onCategoryLayoutSelected(itemCell);
                }
            }
        });
        return mAlbumCategoryLayout;
    }

    protected void initAlbumInfo() {
        // The icons follow the same order as the names below; the loop indexes all three lists by
        // the name count, so they must be the same length.
        Integer[] normalImg = new Integer[]{
                R.drawable.cloudalbum_category_plane_icon,
                R.drawable.cloudalbum_category_delicous_icon,
                R.drawable.cloudalbum_category_family_icon,
                R.drawable.cloudalbum_category_people_icon,
                R.drawable.cloudalbum_category_pets_icon,
                R.drawable.cloudalbum_category_showbill_icon,
                R.drawable.cloudalbum_category_other_icon,
        };
        String categoryName[] = new String[]{
                getResources().getString(R.string.cloud_album_category_travel),
                getResources().getString(R.string.cloud_album_category_food),
                getResources().getString(R.string.cloud_album_category_family),
                getResources().getString(R.string.cloud_album_category_people),
                getResources().getString(R.string.cloud_album_category_pet),
                getResources().getString(R.string.cloud_album_category_shopping),
                getResources().getString(R.string.cloud_album_category_others),
        };

        // Every category uses the same tick image as its selected state.
        Integer[] selectedImg = new Integer[normalImg.length];
        Arrays.fill(selectedImg, R.drawable.cloudalbum_category_selected_tick);
        List<Integer> selectedImgsList = new ArrayList<>();
        List<Integer> nomalImgsList = new ArrayList<>();
        List<String> categoryNamesList = new ArrayList<>();
        categoryNamesList.addAll(Arrays.asList(categoryName));
        nomalImgsList.addAll(Arrays.asList(normalImg));
        selectedImgsList.addAll(Arrays.asList(selectedImg));


        for (int i = 0; i < categoryNamesList.size(); i++) {
            CategorySelectLayout.CategoryCellInfo cellInfo = new
                    CategorySelectLayout.CategoryCellInfo(categoryNamesList.get(i),
                    nomalImgsList.get(i), selectedImgsList.get(i));
            // positionIndex is zero-based and the category id is one-based, so the first entry
            // gets index 0 and id "1", and the seventh gets index 6 and id "7".
            cellInfo.setPositionIndex(i);
            cellInfo.setCategoryId(String.valueOf(i + 1));
            cellInfos.add(cellInfo);
        }
    }

    @Override
    protected void clearView() {
    }

    /**
     * The caption reuses the title string, in grey at 11 dip.
     */
    protected TextView initIndicationText() {
        mIndicationText = new TextView(getContext());
        mIndicationText.setText(getResources().getString(R.string.cloud_album_category_title));
        mIndicationText.setTextColor(Color.parseColor("#acacac"));
        mIndicationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        return mIndicationText;
    }

    @Override
    public void updateView() {

    }

    @Override
    protected void initialize() {
        // The getters here return null, so these fields stay null unless a subclass overrides
        // them.
        mUserId = getUserId();
        mAccessToken = getAccessToken();
    }

    public void setAbsAlbumCategoryFrameDelegate(AbsAlbumCategoryFrameDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Called on every tick with the ticked cell, after the right button has been enabled.
     */
    public interface AbsAlbumCategoryFrameDelegate {
        void onCategoryLayoutSelected(CategorySelectLayout.CategoryItemCell position);
    }

    public AbsAlbumCategoryFrame(Context context, Route route) {
        super(context);
        this.route = route;
    }
}
