/*
 * A ViewPager adapter that shows strategy entries in one of two ways. In mode 0 each entry gets
 * its own ManStrategyCardItem page; in any other mode there is a single page holding a
 * ManStrategyListItem with the whole list. Card clicks travel through touchListener to the
 * CardClickListener. List-item clicks reach this adapter as an ItemClickListener and are passed on
 * to itemListener. Because getItemPosition returns POSITION_NONE, calling notifyDataSetChanged
 * after setMode rebuilds every page. A card starts its video only when its position equals
 * currentPosition, so setCurrentPosition should follow the visible page.
 */
package com.elnenor.new_strategy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.elnenor.mancamera2017.R;
import com.elnenor.new_strategy.bean.ManStrategyListData;
import com.elnenor.new_strategy.weight.ManStrategyCardItem;
import com.elnenor.new_strategy.weight.ManStrategyListItem;
import com.elnenor.setting.listener.ItemClickListener;
import com.elnenor.utils.GlideUtil_4_x;

import java.util.List;

public  class NewManStrategyPageAdapter extends PagerAdapter  implements ItemClickListener{
    private final Context context;
    private final List<ManStrategyListData.DataBean.RetDataBean.ListBean> dataList;
    private CardClickListener clickListener;
    private int mode  = 0; //0 卡片 1  列表
    private com.elnenor.setting.listener.ItemClickListener itemListener;
    /**
     * Raw touch events are ignored here; only clicks are forwarded, and only when a
     * CardClickListener is set.
     */
    ManStrategyCardItem.TouchListener touchListener = new ManStrategyCardItem.TouchListener() {
        @Override
        public void onTouch(View v, MotionEvent event) {

        }

        @Override
        public void onClick(View v) {
            if(clickListener != null)
                clickListener.onItemClick(v);
        }


    };

    public NewManStrategyPageAdapter(Context context, List<ManStrategyListData.DataBean.RetDataBean.ListBean> dataList) {
        this.context = context;
        this.dataList  = dataList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Example: with 5 entries there are 5 pages in card mode and 1 page in list mode. With a
        // null list there are 0 pages.
        return dataList != null?(mode == 0? dataList.size(): 1): 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-create every page on
        // notifyDataSetChanged, so mode switches and collect-state changes show up.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view;
        if (mode == 0) {
            final ManStrategyCardItem cardItem = new ManStrategyCardItem(context);
            cardItem.setManTouchListener(touchListener);
            // The view id is the page position, so a click handler that only receives the view can
            // recover which entry was tapped.
            cardItem.setId(position);
            if (dataList != null){
                cardItem.getIv_Title().setText(dataList.get(position).getTitle());
                cardItem.getTv_mAuthor().setText(dataList.get(position).getAuthor());
                // Color.parseColor accepts only a colour string such as #RRGGBB; a null or
                // unparsable bgcolor throws here.
                cardItem.getRl_Bottom().setBackgroundColor(Color.parseColor(dataList.get(position).getBgcolor()));
                GlideUtil_4_x.loadWithPlaceholder(cardItem.getmHeadIc().getContext(), cardItem.getmHeadIc(), dataList.get(position).getAvatar(), R.drawable.p2d_more_line_image_view_02b4);
                final boolean hasVideo = !TextUtils.isEmpty(dataList.get(position).getVideo_url());
                // An is_collect of 0 means not collected. Any other value shows the "done" tip and
                // the selected icon.
                if (dataList.get(position).getIs_collect() == 0){
                    cardItem.getTv_CollectTips().setText(R.string.strategy_collect_tip_none);
                    cardItem.getmCollect().setImageResource(R.drawable.strategy_card_collect);
                }else {
                    cardItem.getTv_CollectTips().setText(R.string.strategy_collect_tip_done);
                    cardItem.getmCollect().setImageResource(R.drawable.strategy_card_collect_sel);
                }
                // Cards with a video show the loading and mute views and have the cover's click
                // listener cleared. Cards without one hide both views.
                if (hasVideo) {
                    cardItem.getmVideoView().loadingView.setVisibility(View.VISIBLE);
                    cardItem.getmVideoView().muteButton.setVisibility(View.VISIBLE);
                    cardItem.getmVideoView().coverImage.setOnClickListener(null);
                }else {
                    cardItem.getmVideoView().loadingView.setVisibility(View.GONE);
                    cardItem.getmVideoView().muteButton.setVisibility(View.GONE);
                }

                // The callback compares position with currentPosition at the moment it fires, not
                // when the page was built. So only the page showing when loading ends autoplays,
                // and only if it has a video.
                cardItem.bindData(dataList.get(position), new SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        if (position == currentPosition){
                            if (hasVideo) {
                                cardItem.startVideo();
                            }
                        }
                    }
                });

            }
            // The same view is added to the container and returned as the page key, which lets
            // isViewFromObject match them by identity.
            container.addView(view = cardItem);
        } else {
            final ManStrategyListItem pItem = new ManStrategyListItem(context);
            // List mode gives the entire list to the single page. The page position is unused.
            pItem.setData(dataList);
            pItem.refresh();
            // Registering this adapter routes list clicks and long clicks to itemListener whenever
            // one is set.
            pItem.setOnItemClickLitener(this);
            container.addView(view = pItem);
        }
        return view;
    }

    @Override
    public void onItemLongClick(View view, int position) {
        if(itemListener != null)
            itemListener.onItemLongClick(view,position);
    }

    public void setClickListener(CardClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setItemListener(com.elnenor.setting.listener.ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onItemClick(View view, int position, RecyclerView.ViewHolder viewHolder) {
        if(itemListener != null)
            itemListener.onItemClick(view,position,viewHolder);
    }

    public interface CardClickListener{
        void onItemClick(View view);

    }

    /**
     * Starts at 0, so before any call only the first card can autoplay.
     */
    private int currentPosition;
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }


    public interface SuccessCallback{
        public void onSuccess();
    }
}
