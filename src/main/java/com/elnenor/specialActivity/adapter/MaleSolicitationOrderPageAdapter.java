/*
 * Binds article entries from a special-activity detail response into ActivityItemView rows of a
 * RecyclerView, in one of two layouts chosen by the fullWidth flag. The full-width layout is a
 * screen-wide card that shows time and share views. The other is a narrower two-per-row cell with
 * those views hidden. bindItem sizes the cover from the article's own aspect ratio and rewrites
 * margins, sizes and text sizes for the chosen layout. It also loads images, toggles the like,
 * delete, PK and tip views, and installs click listeners that pass the view, position and holder
 * to an ItemActionListener. createItemView supplies the ActivityItemView that every cast in
 * bindItem depends on.
 */
package com.elnenor.specialActivity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.mancamera2017.R;
import com.elnenor.setting.SettingCache;
import com.elnenor.setting.adapter.BaseRecyclerAdapter;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.specialActivity.page.MaleSolicitationOrderPage;
import com.elnenor.specialActivity.weight.ActivityItemView;
import com.elnenor.utils.ScreenAdapter;

import java.util.List;

public class MaleSolicitationOrderPageAdapter extends BaseRecyclerAdapter<SpecialDetailBean.DataBean.ResultBean.ArticleListBean, BaseRecyclerAdapter.BaseViewHolder> {
    private final Context context;
    /**
     * false selects the narrow layout and true the full-width card. It defaults to false and is
     * read on every bind.
     */
    private boolean fullWidth = false;
    /**
     * May be null; every click handler checks it before calling.
     */
    private ItemActionListener listener;

    /**
     * 构造方法
     *
     * @param list 数据
     */
    public MaleSolicitationOrderPageAdapter(Context context, List<SpecialDetailBean.DataBean.ResultBean.ArticleListBean> list
            , ItemActionListener listener) {
        super(list);
        this.listener = listener;
        this.context = context;
    }

    /**
     * 适配数据的方法
     *
     * @param holder   ViewHolder
     * @param bean     当前项的数据信息
     * @param position 当前项索引
     */
    @Override
    protected void bindItem(BaseViewHolder holder, SpecialDetailBean.DataBean.ResultBean.ArticleListBean bean, int position) {
        // factor is the cover's height over its width, so a 600x900 cover gives 1.5 and the image
        // keeps that ratio at any width. If the width is 0, the float division gives Infinity (NaN
        // when the height is also 0), and the int casts below turn these into Integer.MAX_VALUE or
        // 0.
        float v = bean.getCoverImgHeight() * 1.0f;
        float v1 = bean.getCoverImgWidth() * 1.0f;
        float factor = v / v1 * 1.0f;
        // The cast requires the cover image to sit directly in a RelativeLayout, since a view's
        // layout params take the type its parent gives them.
        RelativeLayout.LayoutParams iv_Params = (RelativeLayout.LayoutParams) ((ActivityItemView) holder.itemView).getIv_pic().getLayoutParams();
        // Both branches set the same set of view properties, because a recycled row keeps whatever
        // the other layout left on it. A step dropped from one branch would leak the other
        // layout's margin, size or visibility into this row.
        if (fullWidth) {
            // The image spans the screen width, so a 1080-pixel screen and a factor of 1.5 give a
            // 1080x1620 image.
            iv_Params.width = ShareData.getScreenW();
            iv_Params.height = (int) (iv_Params.width * factor);

            ((ActivityItemView) holder.itemView).getTv_Time().setVisibility(View.VISIBLE);
            ((ActivityItemView) holder.itemView).getIv_share().setVisibility(View.VISIBLE);
            ((ActivityItemView) holder.itemView).getIv_pic().setLayoutParams(iv_Params);
            ((ActivityItemView) holder.itemView).getIv_pic().requestLayout();
            holder.loadImage(((ActivityItemView) holder.itemView).getIv_pic(), iv_Params.width, iv_Params.height, bean.getCoverImgUrl());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((ActivityItemView) holder.itemView).getRl_Head().getLayoutParams();
            // Zero here undoes the negative bottom margin that the narrow layout puts on the head.
            layoutParams.bottomMargin = 0;
            ((ActivityItemView) holder.itemView).getRl_Head().setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) ((ActivityItemView) holder.itemView).getTv_Name().getLayoutParams();
            layoutParams3.width = ScreenAdapter.adaptWidth1080(640);
            ((ActivityItemView) holder.itemView).getTv_Name().setLayoutParams(layoutParams3);
            RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) ((ActivityItemView) holder.itemView).getRl_goodAndshare().getLayoutParams();
            layoutParams4.leftMargin = ScreenAdapter.adaptWidth1080(20);
            ((ActivityItemView) holder.itemView).getRl_goodAndshare().setLayoutParams(layoutParams4);
            RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) ((ActivityItemView) holder.itemView).getTv_good_count().getLayoutParams();
            ((ActivityItemView) holder.itemView).getTv_good_count().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
            layoutParams5.leftMargin = ScreenAdapter.adaptWidth1080(110);
            layoutParams5.topMargin = ScreenAdapter.adaptWidth1080(12);
            ((ActivityItemView) holder.itemView).getTv_good_count().setLayoutParams(layoutParams5);
            ((ActivityItemView) holder.itemView).getTv_Name().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((ActivityItemView) holder.itemView).getIv_Avatar().getLayoutParams();
            lp.width = ScreenAdapter.adaptWidth1080(105);
            // Width uses adaptWidth1080 and height uses adaptWidth1920 with the same input of 105;
            // the narrow branch does the same with 88.
            lp.height = ScreenAdapter.adaptWidth1920(105);
            ((ActivityItemView) holder.itemView).getIv_Avatar().setLayoutParams(lp);
            RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) ((ActivityItemView) holder.itemView).getLl_avatarAndName().getLayoutParams();
            layoutParams6.leftMargin = ScreenAdapter.adaptWidth1080(40);
            ((ActivityItemView) holder.itemView).getLl_avatarAndName().setLayoutParams(layoutParams6);
            RelativeLayout.LayoutParams layoutParams7 = (RelativeLayout.LayoutParams) ((ActivityItemView) holder.itemView).getLl_PkAndDelete().getLayoutParams();
            layoutParams7.rightMargin = ScreenAdapter.adaptWidth1080(40);
            ((ActivityItemView) holder.itemView).getLl_PkAndDelete().setLayoutParams(layoutParams7);
            RelativeLayout.LayoutParams layoutParams8 = (RelativeLayout.LayoutParams) ((ActivityItemView) holder.itemView).getRl_bottom().getLayoutParams();
            layoutParams8.height = ScreenAdapter.adaptHeight1920(168);
            ((ActivityItemView) holder.itemView).getRl_bottom().setLayoutParams(layoutParams8);

            // Fetches Tv_Name's params again to add its left margin after the width and text size
            // set above.
            LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams) ((ActivityItemView) holder.itemView).getTv_Name().getLayoutParams();
            layoutParams9.leftMargin = ScreenAdapter.adaptWidth1080(26);
            ((ActivityItemView) holder.itemView).getTv_Name().setLayoutParams(layoutParams9);
        } else {
            // 设置图片高度
            iv_Params.width = (ShareData.getScreenW() - ScreenAdapter.adaptWidth1080(40) * 3) / 2;
            // Three adaptWidth1080(40) gaps are removed from the screen width and the rest is
            // split in two. If that call returned 40 on a 1080 screen, each image would be (1080 -
            // 120) / 2 = 480 wide, and 720 high with a factor of 1.5. The integer division runs
            // before the multiplication by factor.
            iv_Params.height = (int) ((ShareData.getScreenW() - ScreenAdapter.adaptWidth1080(40) * 3) / 2 * factor);
            ((ActivityItemView) holder.itemView).getIv_pic().setLayoutParams(iv_Params);
            ((ActivityItemView) holder.itemView).getIv_pic().requestLayout();
            holder.loadImage(((ActivityItemView) holder.itemView).getIv_pic(), iv_Params.width, iv_Params.height, bean.getCoverImgUrl());

            ((ActivityItemView) holder.itemView).getTv_Time().setVisibility(View.GONE);
            ((ActivityItemView) holder.itemView).getIv_share().setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((ActivityItemView) holder.itemView).getRl_Head().getLayoutParams();
            // Negative here and zero in the full-width branch, so each bind must set it
            // explicitly.
            layoutParams.bottomMargin = -ScreenAdapter.adaptHeight1920(55);
            ((ActivityItemView) holder.itemView).getRl_Head().setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) ((ActivityItemView) holder.itemView).getTv_Name().getLayoutParams();
            layoutParams3.width = ScreenAdapter.adaptWidth1080(340);
            ((ActivityItemView) holder.itemView).getTv_Name().setLayoutParams(layoutParams3);
            RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) ((ActivityItemView) holder.itemView).getRl_goodAndshare().getLayoutParams();
            layoutParams4.leftMargin = ScreenAdapter.adaptWidth1080(0);
            ((ActivityItemView) holder.itemView).getRl_goodAndshare().setLayoutParams(layoutParams4);
            RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) ((ActivityItemView) holder.itemView).getTv_good_count().getLayoutParams();
            layoutParams5.leftMargin = ScreenAdapter.adaptWidth1080(84);
            layoutParams5.topMargin = ScreenAdapter.adaptHeight1920(9);
            ((ActivityItemView) holder.itemView).getTv_good_count().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f);
            ((ActivityItemView) holder.itemView).getTv_good_count().setLayoutParams(layoutParams5);
            ((ActivityItemView) holder.itemView).getTv_Name().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) ((ActivityItemView) holder.itemView).getIv_Avatar().getLayoutParams();
            layoutParams1.width = ScreenAdapter.adaptWidth1080(88);
            layoutParams1.height = ScreenAdapter.adaptWidth1920(88);
            ((ActivityItemView) holder.itemView).getIv_Avatar().setLayoutParams(layoutParams1);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ((ActivityItemView) holder.itemView).getLl_avatarAndName().getLayoutParams();
            layoutParams2.leftMargin = ScreenAdapter.adaptWidth1080(12);
            ((ActivityItemView) holder.itemView).getLl_avatarAndName().setLayoutParams(layoutParams2);
            RelativeLayout.LayoutParams layoutParams7 = (RelativeLayout.LayoutParams) ((ActivityItemView) holder.itemView).getLl_PkAndDelete().getLayoutParams();
            layoutParams7.rightMargin = ScreenAdapter.adaptWidth1080(16);
            ((ActivityItemView) holder.itemView).getLl_PkAndDelete().setLayoutParams(layoutParams7);
            RelativeLayout.LayoutParams layoutParams8 = (RelativeLayout.LayoutParams) ((ActivityItemView) holder.itemView).getRl_bottom().getLayoutParams();
            layoutParams8.height = ScreenAdapter.adaptHeight1920(160);
            ((ActivityItemView) holder.itemView).getRl_bottom().setLayoutParams(layoutParams8);
            LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams) ((ActivityItemView) holder.itemView).getTv_Name().getLayoutParams();
            layoutParams9.leftMargin = ScreenAdapter.adaptWidth1080(12);
            ((ActivityItemView) holder.itemView).getTv_Name().setLayoutParams(layoutParams9);
        }
        if (fullWidth) {
            // The full-width layout loads the avatar with only the URL. The narrow call also
            // passes 88-based sizes, an adaptWidth1080(4) value and Color.BLACK.
            holder.loadImage(((ActivityItemView) holder.itemView).getIv_Avatar(), bean.getUserInfo().getAvatar());
        } else {
            holder.loadImage(((ActivityItemView) holder.itemView).getIv_Avatar(), bean.getUserInfo().getAvatar(), ScreenAdapter.adaptWidth1080(88), ScreenAdapter.adaptWidth1920(88), ScreenAdapter.adaptWidth1080(4), Color.BLACK);
        }
        holder.setText(((ActivityItemView) holder.itemView).getTv_Name(), bean.getUserInfo().getNickname());
        // The time text is set in both layouts, even though the narrow layout hides Tv_Time.
        holder.setText(((ActivityItemView) holder.itemView).getTv_Time(), bean.getAddTime());
        //点赞提示显示与否
        ((ActivityItemView) holder.itemView).getTipGood_Rl().setVisibility(View.GONE);
        ((ActivityItemView) holder.itemView).getTipShare_Rl().setVisibility(View.GONE);
        // Both tips are hidden first and shown only on the first row in full-width mode, so a
        // recycled row never keeps a tip. Either tip stays hidden once its SettingCache key holds
        // anything but "0", which is also the default when the key is unset. The share tip
        // additionally needs MaleSolicitationOrderPage.sViewMode to equal 3.
        if (position == 0 && fullWidth) {
            if (SettingCache.getString(context, "goodtips", "0").equals("0")) {
                ((ActivityItemView) holder.itemView).getTipGood_Rl().setVisibility(View.VISIBLE);
            }
            //分享提示显示与否
            if (SettingCache.getString(context, "sharetips", "0").equals("0") && MaleSolicitationOrderPage.sViewMode == 3) {
                ((ActivityItemView) holder.itemView).getTipShare_Rl().setVisibility(View.VISIBLE);
            }
        }
        ((ActivityItemView) holder.itemView).getIv_good().setVisibility(View.VISIBLE);
        ((ActivityItemView) holder.itemView).getAv_good().setVisibility(View.GONE);
        //点赞与否切换
        if (bean.getActions().getIsLike() == 1) {
            // Iv_good is made visible and Av_good hidden on every bind, resetting what an earlier
            // row left. An isLike value of 1 then picks the selected icon, and any other value
            // picks the plain one, in the big or small size for the current layout.
            if (fullWidth) {
                ((ActivityItemView) holder.itemView).getIv_good().setImageResource(R.drawable.activity_article_like_big_sel);
            } else {
                ((ActivityItemView) holder.itemView).getIv_good().setImageResource(R.drawable.activity_article_like_small_sel);
            }
        } else {
            if (fullWidth) {
                ((ActivityItemView) holder.itemView).getIv_good().setImageResource(R.drawable.activity_article_like_big);
            } else {
                ((ActivityItemView) holder.itemView).getIv_good().setImageResource(R.drawable.activity_article_like_small);
            }

        }
        //是否显示删除
        if (bean.getActions().getIsDel() == 1) {
            ((ActivityItemView) holder.itemView).getTv_delete().setVisibility(View.VISIBLE);
            ((ActivityItemView) holder.itemView).getTv_delete().setText(R.string.res_manage_delete);
            ((ActivityItemView) holder.itemView).getTv_delete().setTextColor(Color.parseColor("#ff3c00"));
            ((ActivityItemView) holder.itemView).getTv_Pk().setVisibility(View.GONE);
        } else {
            // When isDel is 1, both layouts show res_manage_delete in #ff3c00 and hide PK.
            // Otherwise the full-width card hides the delete text and shows PK, while the narrow
            // layout shows activity_article_delete in #808080 and hides PK.
            if (fullWidth) {
                ((ActivityItemView) holder.itemView).getTv_delete().setVisibility(View.GONE);
                ((ActivityItemView) holder.itemView).getTv_Pk().setVisibility(View.VISIBLE);
                ((ActivityItemView) holder.itemView).getTv_delete().setVisibility(View.GONE);
            } else {
                ((ActivityItemView) holder.itemView).getTv_delete().setVisibility(View.VISIBLE);
            }
            ((ActivityItemView) holder.itemView).getTv_delete().setText(R.string.activity_article_delete);
            ((ActivityItemView) holder.itemView).getTv_delete().setTextColor(Color.parseColor("#808080"));
            ((ActivityItemView) holder.itemView).getTv_Pk().setVisibility(fullWidth ? View.VISIBLE : View.GONE);
        }


        ((ActivityItemView) holder.itemView).getTv_Pk().setOnClickListener(view -> {
            // Listeners are replaced on every bind and capture this bind's position and holder,
            // which they pass on with the tapped view.
            if (listener != null) {
                listener.onPkClick(((ActivityItemView) holder.itemView).getTv_Pk(), position, holder);
            }
        });

        ((ActivityItemView) holder.itemView).getLl_PkAndDelete().setOnClickListener(view -> {
            if (listener != null) {
                // The delete handler sits on the whole Ll_PkAndDelete container and passes the
                // entire item view rather than one child.
                listener.onDeleteClick(((ActivityItemView) holder.itemView), position, holder);
            }
        });
        ((ActivityItemView) holder.itemView).getIv_good().setOnClickListener(view -> {
            if (listener != null) {
                // Only onLikeClick also receives the ActivityItemView, in addition to the tapped
                // Iv_good.
                listener.onLikeClick(((ActivityItemView) holder.itemView).getIv_good(), position, holder, ((ActivityItemView) holder.itemView));
            }
        });
        ((ActivityItemView) holder.itemView).getIv_share().setOnClickListener(view -> {
            if (listener != null) {
                listener.onShareClick(((ActivityItemView) holder.itemView).getIv_share(), position, holder);
            }
        });
        ((ActivityItemView) holder.itemView).getIv_pic().setOnClickListener(view -> {
            if (listener != null) {
                listener.onPicClick(((ActivityItemView) holder.itemView).getIv_pic(), position, holder);
            }
        });

        // The like count is a string. It is shown only when non-empty and not exactly "0", so a
        // null, empty or "0" count hides the view.
        if (!TextUtils.isEmpty(bean.getStats().getLikeCount()) && !bean.getStats().getLikeCount().equals("0")) {
            ((ActivityItemView) holder.itemView).getTv_good_count().setVisibility(View.VISIBLE);
            holder.setText(((ActivityItemView) holder.itemView).getTv_good_count(), bean.getStats().getLikeCount());
        } else {
            ((ActivityItemView) holder.itemView).getTv_good_count().setVisibility(View.GONE);
        }

    }

    /**
     * Ignores viewType and builds a new ActivityItemView for every holder.
     */
    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return new ActivityItemView(context);
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws NullPointerException. The
     * method only stores the flag, so rows already bound keep their old layout until they are
     * bound again.
     */
    public void setFullWidth(Boolean f) {
        this.fullWidth = f;
    }

    public Boolean getFullWidth() {
        return this.fullWidth;
    }

    /**
     * Implemented by whoever owns the adapter to handle taps. Each method receives the position
     * captured when the row was bound, plus that row's holder.
     */
    public interface ItemActionListener {
        void onLikeClick(View view, int position, RecyclerView.ViewHolder holder, ActivityItemView actionView);

        void onDeleteClick(View view, int position, RecyclerView.ViewHolder holder);

        void onPicClick(View view, int position, RecyclerView.ViewHolder holder);

        void onShareClick(View view, int position, RecyclerView.ViewHolder holder);

        void onPkClick(View view, int position, RecyclerView.ViewHolder holder);
    }
}
