/*
 * Builds and fills one item view for a pager-style holder that shows a ClickAdRes as an image with
 * a centred title. createView builds the view tree and stores the image view, title view and a
 * rounded-corner transformation in fields. onBind reads those fields, so it only works after
 * createView has run on the same instance. Each holder keeps one transformation and changes it on
 * every bind.
 */
package com.elnenor.edit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.customview.RoundCornerCrop;
import com.elnenor.account.customview.RoundCornerTransformation;
import com.elnenor.admaster.data.ClickAdRes;
import com.elnenor.home.holder.MZViewHolder;
import com.elnenor.utils.PercentUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class ActiviTySetHolder implements MZViewHolder<ClickAdRes>
{
    private ImageView mIvPic;
    private TextView mTxTitle;
    private RoundCornerCrop mRoundCornerCrop;
    private RoundCornerTransformation mTransFormation;

    /**
     * Builds a horizontal LinearLayout holding one RelativeLayout. That layout's width comes from
     * PercentUtil.WidthPxxToPercent(932), and it fills the parent's height. Inside it, the image
     * fills the cell and the white 18dip title is centred on top.
     */
    @Override
    public View createView(Context context)
    {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setClickable(true);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        float ratio = 1.9787686f;
        int itemHeight = (int) (PercentUtil.WidthPxxToPercent(932) / ratio);
        LinearLayout.LayoutParams itemRlp = new LinearLayout.LayoutParams(PercentUtil.WidthPxxToPercent(932), ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        linearLayout.addView(relativeLayout, itemRlp);

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mIvPic = new ImageView(context);
        relativeLayout.addView(mIvPic, rp);

        rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTxTitle = new TextView(context);
        mTxTitle.setTextColor(0xffffffff);
        mTxTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        relativeLayout.addView(mTxTitle, rp);
        // The corner radius is 12 px converted through ShareData.PxToDpi_xxhdpi. Only one instance
        // exists per holder, so later binds reuse it.
        mTransFormation = new RoundCornerTransformation(context, ShareData.PxToDpi_xxhdpi(12), 0);
        return linearLayout;
    }

    /**
     * An empty or null title clears the text and turns the shelter off, and any other title turns
     * it on. Only data.mAdm[0] is loaded, so mAdm must contain at least one entry.
     */
    @Override
    public void onBind(Context context, int position, ClickAdRes data)
    {
        if(TextUtils.isEmpty(data.mTitle))
        {
            mTxTitle.setText("");
            mTransFormation.setIsNeedShelter(false);
        }
        else
        {
            mTxTitle.setText(data.mTitle);
            mTransFormation.setIsNeedShelter(true);
        }
        // CenterCrop runs before the rounded-corner transformation, so corners are cut from the
        // already-cropped image. Disk caching is disabled, so images that are not in memory are
        // fetched again.
        Glide.with(context).asBitmap().load(data.mAdm[0]).transform(new CenterCrop(), mTransFormation).diskCacheStrategy(DiskCacheStrategy.NONE).into(mIvPic);
    }
}
