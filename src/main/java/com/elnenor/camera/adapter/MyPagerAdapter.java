/*
 * Pages through LineInfoMgr.mAllLineRess in a ViewPager, one page per TeachLineRes. Each page
 * comes from an inflated layout with two panels: a cover panel with image, up to two tag tips and
 * a star rating, and an introduction panel with five prompt texts and a radar image. setItemData
 * picks the panel from the resource's mode field and then sets a non-zero mode back to 0, so the
 * introduction shows once and the cover on the next bind. Views removed in destroyItem go into
 * mViewCache and instantiateItem reuses them, keeping their holder in the view tag.
 */
package com.elnenor.camera.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.bean.LineInfoMgr;
import com.elnenor.mancamera2017.R;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.utils.PercentUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedList;

public class MyPagerAdapter extends PagerAdapter {
    /**
     * Same list object as LineInfoMgr.mAllLineRess, so changes made there show on the next page
     * bind.
     */
    public ArrayList<TeachLineRes> mLineResList;
    private LinkedList<View> mViewCache = null;
    private Context mContext;

    public MyPagerAdapter(Context context) {
        mContext = context;
        mViewCache = new LinkedList<>();
        mLineResList = LineInfoMgr.mAllLineRess;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLineResList != null ? mLineResList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all live pages, which is
     * what lets a changed mode or list show up.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView;
        ViewHolder viewHolder;

        if(mViewCache.size()==0){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adaptter_camera_line, null, false);
            viewHolder = new ViewHolder();

            viewHolder.fl_line_show=(FrameLayout)convertView.findViewById(R.id.fl_line_show);
            // With a navigation bar, the cover panel width is three quarters of the scaled 1334
            // height minus that bar; if the scaled value were 1920 and the bar 120, the width is
            // (1920 - 120) * 3 / 4 = 1350 pixels.
            if (ShareData.getDeviceNavigationBarHeight(mContext) > 0 ){
                viewHolder.fl_line_show.getLayoutParams().width = (int) ((PercentUtil.HeightPxxToPercent(1334) - ShareData.getDeviceNavigationBarHeight(mContext)) * 3 / 4f);
            }
            viewHolder.iv_line_show=(ImageView)convertView.findViewById(R.id.iv_line_show);
            viewHolder.tv_takepic_tip_1=(TextView)convertView.findViewById(R.id.tv_takepic_tip_1);
            viewHolder.tv_takepic_tip_2=(TextView)convertView.findViewById(R.id.tv_takepic_tip_2);
            viewHolder.ll_line_degree=(LinearLayout)convertView.findViewById(R.id.ll_line_degree);

            viewHolder.ll_line_star=(LinearLayout)convertView.findViewById(R.id.ll_line_star);
            viewHolder.iv_line_star_1=(ImageView)convertView.findViewById(R.id.iv_line_star_1);
            viewHolder.iv_line_star_2=(ImageView)convertView.findViewById(R.id.iv_line_star_2);
            viewHolder.iv_line_star_3=(ImageView)convertView.findViewById(R.id.iv_line_star_3);
            viewHolder.iv_line_star_4=(ImageView)convertView.findViewById(R.id.iv_line_star_4);
            viewHolder.iv_line_star_5=(ImageView)convertView.findViewById(R.id.iv_line_star_5);

            viewHolder.iv_line_back=(ImageView)convertView.findViewById(R.id.iv_line_back);
            viewHolder.fl_line_introduction=(FrameLayout)convertView.findViewById(R.id.fl_line_introduction);
            viewHolder.ll_info=(LinearLayout)convertView.findViewById(R.id.ll_info);
            viewHolder.iv_line_radar=(ImageView)convertView.findViewById(R.id.iv_line_radar);
            viewHolder.tv_1=(TextView)convertView.findViewById(R.id.tv_1);
            viewHolder.tv_2=(TextView)convertView.findViewById(R.id.tv_2);
            viewHolder.tv_3=(TextView)convertView.findViewById(R.id.tv_3);
            viewHolder.tv_4=(TextView)convertView.findViewById(R.id.tv_4);
            viewHolder.tv_5=(TextView)convertView.findViewById(R.id.tv_5);
            convertView.setTag(viewHolder);
       }else{
            // A cached view keeps whatever its last page set, so setItemData has to reset each
            // visibility it relies on.
            convertView= mViewCache.removeFirst();
            viewHolder=(ViewHolder)convertView.getTag();
        }

        if(mLineResList!=null){
            setItemData(viewHolder,position);
        }
        container.addView(convertView);
        return convertView;
    }
    private void setItemData(ViewHolder viewHolder, int position) {
        TeachLineRes teachLineRes = mLineResList.get(position);
        if (teachLineRes != null) {
            if (teachLineRes.mode == 0) {
                Glide.with(mContext).load(teachLineRes.m_cover).into(viewHolder.iv_line_show);
                // One tag fills only the first tip; exactly two fill both; three or more show just
                // the first.
                if (teachLineRes.m_tagsArr != null && teachLineRes.m_tagsArr.size() >= 1) {
                    viewHolder.tv_takepic_tip_1.setText(teachLineRes.m_tagsArr.get(0).value);
                    viewHolder.tv_takepic_tip_1.setVisibility(View.VISIBLE);
                    if (teachLineRes.m_tagsArr.size() == 2) {
                        viewHolder.tv_takepic_tip_2.setText(teachLineRes.m_tagsArr.get(1).value);
                        viewHolder.tv_takepic_tip_2.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tv_takepic_tip_2.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.tv_takepic_tip_1.setVisibility(View.GONE);
                    viewHolder.tv_takepic_tip_2.setVisibility(View.GONE);
                }
                // m_difficulty must parse as an integer or parseInt throws. For example 3 shows
                // the first three stars and hides the last two; 0 or less hides all, and more than
                // 5 shows five.
                int starNum = Integer.parseInt(teachLineRes.m_difficulty);
                viewHolder.ll_line_degree.setVisibility(View.VISIBLE);
                // ll_line_star must have at least five children, since getChildAt is called for
                // indexes 0 to 4.
                for (int i = 0; i < 5; i++) {
                    if (i < starNum) {
                        viewHolder.ll_line_star.getChildAt(i).setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.ll_line_star.getChildAt(i).setVisibility(View.GONE);
                    }
                }
                viewHolder.iv_line_back.setVisibility(View.GONE);
                viewHolder.fl_line_introduction.setVisibility(View.GONE);
                viewHolder.fl_line_show.setVisibility(View.VISIBLE);
            } else {
                // Resetting mode makes the introduction a one-time view: the next rebind of this
                // page, such as after notifyDataSetChanged, shows the cover again.
                teachLineRes.mode =0;
                // The five prompt texts are set only when at least five prompts exist; prompts
                // past the fifth are not shown.
                if (teachLineRes.m_promptArr != null && teachLineRes.m_promptArr.size() >= 5) {
                    viewHolder.tv_1.setText(teachLineRes.m_promptArr.get(0).text);
                    viewHolder.tv_2.setText(teachLineRes.m_promptArr.get(1).text);
                    viewHolder.tv_3.setText(teachLineRes.m_promptArr.get(2).text);
                    viewHolder.tv_4.setText(teachLineRes.m_promptArr.get(3).text);
                    viewHolder.tv_5.setText(teachLineRes.m_promptArr.get(4).text);
                }

                if (teachLineRes.m_prompt_pic != null) {
                    Glide.with(mContext).load(teachLineRes.m_prompt_pic).into(viewHolder.iv_line_radar);
                }
                viewHolder.iv_line_back.setVisibility(View.VISIBLE);
                viewHolder.fl_line_introduction.setVisibility(View.VISIBLE);
                viewHolder.fl_line_show.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null ){
            View contentView = (View)object;
            container.removeView(contentView);
            // Clearing disappearing children drops any views still held for a removal animation
            // before this view is stored for reuse.
            container.clearDisappearingChildren();
            mViewCache.add(contentView);
       }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    public final class ViewHolder{
        public FrameLayout fl_line_show;
        public ImageView iv_line_show;
        public TextView tv_takepic_tip_1;
        public TextView tv_takepic_tip_2;
        public LinearLayout ll_line_degree;

        public LinearLayout ll_line_star;
        public ImageView iv_line_star_1;
        public ImageView iv_line_star_2;
        public ImageView iv_line_star_3;
        public ImageView iv_line_star_4;
        public ImageView iv_line_star_5;
        public ImageView iv_line_back;
        public FrameLayout fl_line_introduction;
        public LinearLayout ll_info;
        public ImageView iv_line_radar;
        public TextView tv_1;
        public TextView tv_2;
        public TextView tv_3;
        public TextView tv_4;
        public TextView tv_5;
    }
}
