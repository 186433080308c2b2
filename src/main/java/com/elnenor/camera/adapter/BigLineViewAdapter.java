/*
 * Feeds a ViewPager with one full-width page per TeachLineRes in lineList. instantiateItem reuses
 * a page view from recycledViews when one is waiting; otherwise it builds a BigLinItemView and
 * caches its child views in an ItemHolder stored as the view's tag. bindItem then fills that
 * holder from the list entry. destroyItem stops the holder's spinner, detaches the page and queues
 * it for reuse. Because getItemPosition returns POSITION_NONE, a data-set change makes the pager
 * destroy and rebuild every page. Clicks go to one LineItemListener, with the page position
 * captured at bind time.
 */
package com.elnenor.camera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.viewpager.widget.PagerAdapter;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.widget.BigLinItemView;
import com.elnenor.communityplayer.R;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.ScreenAdapter;

import java.util.ArrayList;
import java.util.LinkedList;

public class BigLineViewAdapter extends PagerAdapter
{
    private Context context;
    private LineItemListener listener;
    /**
     * Page views that destroyItem has detached, waiting for reuse. Each still carries its
     * ItemHolder as its tag, and instantiateItem takes from the front.
     */
    private LinkedList<View> recycledViews;

    /**
     * Read directly by getCount and bindItem. The constructor keeps the caller's list itself, so
     * changes made to it show up when the pages are next rebuilt.
     */
    public ArrayList<TeachLineRes> lineList;

    public BigLineViewAdapter(Context context, ArrayList<TeachLineRes> arrayList, int lineType)
    {
        this.context = context;
        recycledViews = new LinkedList<>();

        lineList = arrayList;
    }

    /**
     * Caches the child views of one page and owns that page's loading spinner. A holder lasts as
     * long as its page view, because reuse takes it back from the view's tag.
     */
    public final class ItemHolder
    {
        public FrameLayout clickFrame;
        public ImageView collectButton;
        public ImageView coverImage;
        public TextView tagText1;
        public TextView tagText2;
        public LinearLayout difficultyLayout;
        public LinearLayout starLayout;
        public ImageView star1;
        public ImageView star2;
        public ImageView star3;
        public ImageView star4;
        public ImageView star5;

        public ImageView sideImage;
        public FrameLayout promptFrame;
        public LinearLayout collectLayout;
        public ImageView promptImage;
        public TextView promptText1;
        public TextView promptText2;
        public TextView promptText3;
        public TextView promptText4;
        public TextView promptText5;

        public CircularProgressDrawable loader;

        /**
         * The spinner is sized in 1080-wide design units and drawn white. It only animates once
         * startLoading is called.
         */
        public ItemHolder(Context ctx)
        {
            loader = new LoadingDrawable(this, ctx, BigLineViewAdapter.this, ctx);
            loader.setCenterRadius(ScreenAdapter.adaptWidth1080(42));
            loader.setStrokeWidth(ScreenAdapter.adaptWidth1080(5));
            loader.setColorSchemeColors(Color.WHITE);
        }

        /**
         * Starts the spinner only if it is stopped, so a second call does nothing.
         */
        public void startLoading()
        {
            if (loader != null)
            {
                if (!loader.isRunning())
                {
                    loader.start();
                }
            }
        }

        /**
         * Called from destroyItem so that a page leaving the pager stops animating.
         */
        public void stopLoading()
        {
            if (loader != null)
            {
                if (loader.isRunning())
                {
                    loader.stop();
                }
            }
        }

        /**
         * Spinner subclass that keeps a link to its holder and a context. Both are used only to
         * answer getConstantState.
         */
        class LoadingDrawable extends CircularProgressDrawable
        {
            final Context drawContext;
            final BigLineViewAdapter.ItemHolder holder;
            LoadingDrawable(BigLineViewAdapter.ItemHolder holder, Context context, BigLineViewAdapter bigLineViewAdapter, Context drawContext)
            {
                super(context);
                this.holder = holder;
                this.drawContext = drawContext;
            }

            @Nullable
            @Override
            public Drawable.ConstantState getConstantState()
            {
                // When the base class has no constant state, a LoadingDrawableState is returned
                // instead, so code that copies the drawable through its constant state still gets
                // one.
                Drawable.ConstantState constantState = super.getConstantState();
                if(constantState == null)
                {
                    return new LoadingDrawableState(this);
                }
                else
                {
                    return constantState;
                }
            }

            /**
             * newDrawable hands back the holder's own loader instance rather than a copy. It
             * builds a fresh spinner on drawContext only when the holder has no loader.
             */
            class LoadingDrawableState extends Drawable.ConstantState
            {
                final LoadingDrawable owner;
                LoadingDrawableState(LoadingDrawable drawable)
            {
                this.owner = drawable;
            }

                @NonNull
                @Override
                public Drawable newDrawable()
                {
                    return owner.holder.loader != null ? owner.holder.loader : new CircularProgressDrawable(owner.drawContext);
                }

                @Override
                public int getChangingConfigurations()
                {
                    // Zero declares no configuration changes that this state depends on.
                    return 0;
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        if(object != null)
        {
            View itemView = (View) object;
            // The holder is read from the page view's tag, and stopLoading runs only when that tag
            // is an ItemHolder.
            if(itemView.getTag() != null) {
                if (itemView.getTag() instanceof ItemHolder) {
                    ((ItemHolder) itemView.getTag()).stopLoading();
                }
            }
            // clearDisappearingChildren drops views still kept for an ending removal animation, so
            // the page does not linger on screen.
            container.removeView(itemView);
            container.clearDisappearingChildren();

            // The detached view, with its holder tag, becomes the next page that instantiateItem
            // hands out.
            recycledViews.add(itemView);
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object)
    {
        // POSITION_NONE marks every existing page as stale. notifyDataSetChanged therefore
        // destroys and re-creates all pages instead of keeping old bindings.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return null;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so the pager shows no pages.
        if(lineList != null)
        {
            return lineList.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        // The page object returned by instantiateItem is the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position)
    {
        View itemView;
        // A new holder is built on every call. On the reuse path it is replaced by the holder
        // tagged on the recycled view, whose child references belong to that view.
        ItemHolder itemHolder = new ItemHolder(context);

        if(recycledViews.size() == 0)
        {
            itemView = inflateItemView(itemHolder);
            itemView.setTag(itemHolder);
        }
        else
        {
            itemView = recycledViews.removeFirst();
            itemHolder = (ItemHolder) itemView.getTag();
        }

        // Without a list, the page is attached unbound.
        if(lineList != null)
        {
            bindItem(itemHolder, position);
        }

        container.addView(itemView);

        return itemView;
    }

    /**
     * onItemClick comes from the cover area and from the collect layout. onImageClick comes only
     * from the collect button.
     */
    public interface LineItemListener
    {
        void onItemClick(View view, int position);

        void onImageClick(View v, int position);
    }

    public void setOnItemListener(LineItemListener _listener)
    {
        listener = _listener;
    }

    /**
     * Fills every holder field by id lookup on the new view. bindItem uses these fields without
     * null checks, so each id must exist in BigLinItemView.
     */
    private View inflateItemView(ItemHolder holder)
    {
        View itemView;

        itemView = new BigLinItemView(context);
        holder.clickFrame = itemView.findViewById(R.id.big_line_layout_click);
        holder.collectButton = itemView.findViewById(R.id.big_line_btn_collect);
        holder.coverImage = itemView.findViewById(R.id.big_line_img_cover);
        holder.tagText1 = itemView.findViewById(R.id.big_line_tv_1);
        holder.tagText2 = itemView.findViewById(R.id.big_line_tv_2);
        holder.difficultyLayout = itemView.findViewById(R.id.big_line_layout_difficulty);
        holder.starLayout = itemView.findViewById(R.id.big_line_layout_star);
        holder.star1 = itemView.findViewById(R.id.big_line_img_star1);
        holder.star2 = itemView.findViewById(R.id.big_line_img_star2);
        holder.star3 = itemView.findViewById(R.id.big_line_img_star3);
        holder.star4 = itemView.findViewById(R.id.big_line_img_star4);
        holder.star5 = itemView.findViewById(R.id.big_line_img_star5);
        holder.sideImage = itemView.findViewById(R.id.big_line_img_side);
        holder.promptFrame = itemView.findViewById(R.id.big_line_layout_prompt);
        holder.collectLayout = itemView.findViewById(R.id.big_line_layout_collect);
        holder.promptImage = itemView.findViewById(R.id.big_line_img_prompt);
        holder.promptText1 = itemView.findViewById(R.id.big_line_tv_01);
        holder.promptText2 = itemView.findViewById(R.id.big_line_tv_02);
        holder.promptText3 = itemView.findViewById(R.id.big_line_tv_03);
        holder.promptText4 = itemView.findViewById(R.id.big_line_tv_04);
        holder.promptText5 = itemView.findViewById(R.id.big_line_tv_05);

        return itemView;
    }

    private void bindItem(final ItemHolder holder, final int position)
    {
        // position lies in 0 to getCount()-1. A null entry leaves the page showing whatever it was
        // last bound to.
        TeachLineRes teachLineRes = lineList.get(position);
        if(teachLineRes == null)
        {
            return;
        }

        // ratio is width over height, and the cover height is the screen width divided by it. For
        // "9/16" on a 1080-wide screen the height is 1080 / 0.5625 = 1920; for "4/3" it is 810.
        float ratio = 1.0f;
        if(!TextUtils.isEmpty(teachLineRes.m_ratio))
        {
            switch(teachLineRes.m_ratio)
            {
                case "9/16":
                    ratio = 0.5625f;
                    break;

                case "1/1":
                    ratio = 1.0f;
                    break;

                case "3/4":
                    ratio = 0.75f;
                    break;

                case "4/3":
                    ratio = 4.0f / 3.0f;
                    break;

                // Any other ratio string keeps 1.0, the same as an empty m_ratio.
                default:
                    break;
            }
        }

        // The side image's left margin is reset on every bind, because a reused page may have been
        // changed by an earlier bind.
        FrameLayout.LayoutParams promptLayoutParams = (FrameLayout.LayoutParams) holder.sideImage.getLayoutParams();
        promptLayoutParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
        holder.sideImage.setLayoutParams(promptLayoutParams);

        //股子视图的显示和隐藏
        if(!TextUtils.isEmpty(teachLineRes.m_parentID) && Integer.parseInt(teachLineRes.m_parentID) == 10001)
        {
            // m_parentID must parse as an integer here. Entries under parent 10001 get the "none"
            // collect icon whatever is_collected says. Their difficulty row is hidden, but the
            // cover branch below shows it again when m_difficulty is set.
            holder.difficultyLayout.setVisibility(View.GONE);
            holder.collectButton.setImageResource(R.drawable.line_collect_none_icon);
        }
        else
        {
            // Zero means not collected; any other value shows the collected icon.
            if(teachLineRes.is_collected == 0)
            {
                holder.collectButton.setImageResource(R.drawable.line_big_collect_btn);
            }
            else
            {
                holder.collectButton.setImageResource(R.drawable.line_big_collected_btn);
            }
        }

        // The listeners are replaced on every bind and capture this bind's position. A rebuild
        // after a data change gives them fresh positions.
        holder.clickFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onItemClick(v, position);
            }
        });
        holder.collectLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(listener != null) listener.onItemClick(v, position);
            }
        });
        holder.collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onImageClick(v, position);
            }
        });

        // The spinner starts before either image load and is passed to it along with the target
        // view.
        holder.startLoading();
        // Mode 0 shows the cover page. Any other mode shows the prompt page once and resets mode
        // to 0 on the shared entry, so the next bind of this entry, for example after a data
        // change, shows the cover.
        if(teachLineRes.mode == 0)
        {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)holder.coverImage.getLayoutParams();
            layoutParams.width = ShareData.getScreenW();
            // The cover spans the full screen width, and its height comes from the ratio worked
            // out above.
            layoutParams.height = (int) (ShareData.getScreenW() / ratio);
            holder.coverImage.setLayoutParams(layoutParams);
            holder.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideUtil_4_x.loadWithDrawable(holder.coverImage.getContext(), teachLineRes.m_cover, holder.coverImage, holder.loader, 2);

            // With no tags both labels are hidden; one tag shows the first label; exactly two show
            // both; three or more show only the first.
            if(teachLineRes.m_tagsArr == null || teachLineRes.m_tagsArr.size() < 1)
            {
                holder.tagText1.setVisibility(View.GONE);
                holder.tagText2.setVisibility(View.GONE);
            }
            else
            {
                holder.tagText1.setText(teachLineRes.m_tagsArr.get(0).value);
                holder.tagText1.setVisibility(View.VISIBLE);

                if(teachLineRes.m_tagsArr.size() == 2)
                {
                    holder.tagText2.setText(teachLineRes.m_tagsArr.get(1).value);
                    holder.tagText2.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.tagText2.setVisibility(View.GONE);
                }
            }

            if(teachLineRes.m_difficulty != null)
            {
                // m_difficulty must parse as an integer and gives the number of stars shown out of
                // five. For example, "3" shows stars one to three and hides four and five; 5 or
                // more shows all, and 0 or less shows none. starLayout needs at least five
                // children. When m_difficulty is null, the row keeps the visibility set earlier.
                int num = Integer.parseInt(teachLineRes.m_difficulty);
                holder.difficultyLayout.setVisibility(View.VISIBLE);
                for (int i=0; i<5; i++)
                {
                    if(i < num)
                    {
                        holder.starLayout.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.starLayout.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            }

            // Hiding the prompt views here resets a reused page that last showed the prompt
            // layout.
            holder.sideImage.setVisibility(View.GONE);
            holder.promptFrame.setVisibility(View.GONE);
            holder.clickFrame.setVisibility(View.VISIBLE);
        }
        else
        {
            //切换成了带文字线稿
            teachLineRes.mode = 0;

            // The prompt frame's height and the side image's top margin are changed in place on
            // their existing layout params.
            ViewGroup.LayoutParams layoutParams = holder.promptFrame.getLayoutParams();
            layoutParams.height = ScreenAdapter.adaptHeight1920(1340);

            promptLayoutParams = (FrameLayout.LayoutParams) holder.sideImage.getLayoutParams();
            promptLayoutParams.topMargin = ScreenAdapter.adaptWidth1920(150);

            // Texts are set only when there are at least five prompts, and entries past the fifth
            // are ignored. With fewer than five, all five views keep their earlier text.
            if(teachLineRes.m_promptArr != null && teachLineRes.m_promptArr.size() >= 5)
            {
                holder.promptText1.setText(teachLineRes.m_promptArr.get(0).text);
                holder.promptText2.setText(teachLineRes.m_promptArr.get(1).text);
                holder.promptText3.setText(teachLineRes.m_promptArr.get(2).text);
                holder.promptText4.setText(teachLineRes.m_promptArr.get(3).text);
                holder.promptText5.setText(teachLineRes.m_promptArr.get(4).text);
            }

            // With no prompt picture, the prompt image is not reloaded and keeps its earlier
            // content.
            if(teachLineRes.m_prompt_pic != null)
            {
                GlideUtil_4_x.loadWithDrawable(holder.promptImage.getContext(), teachLineRes.m_prompt_pic, holder.promptImage, holder.loader, 2);
            }

            // These visibilities are the exact opposite of the cover branch, so the two layouts
            // never show together.
            holder.sideImage.setVisibility(View.VISIBLE);
            holder.promptFrame.setVisibility(View.VISIBLE);
            holder.clickFrame.setVisibility(View.GONE);
        }
    }
}
