/*
 * Drives a RecyclerView whose single list holds theme entries and, under the selected theme, that
 * theme's filters as a contiguous run inserted right after it. The list starts with two
 * placeholder themes: position 0 renders a row with two image buttons, position 1 a fixed group
 * tile, and later theme rows are tinted by their mask color. setTheme expands, collapses or
 * switches the selection, keeping mSelThemePosition, childCount and filterRes in step with the
 * rows in m_itemInfos, while setChildSelPos marks one filter row. Clicks and long clicks go to
 * OnItemLitener with the row's current position, and drag callbacks move or delete rows.
 */
package com.elnenor.camera.recyclerView;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.mancamera2017.R;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.FilterResMgr;
import com.elnenor.resource.ThemeRes;

import java.util.ArrayList;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.MyViewHolder> implements ItemDragHelperCallback.OnItemTouchListener {
    private OnItemLitener mOnItemLitener;

    private Context m_context;
    /**
     * Rows in display order, holding ThemeRes and FilterRes objects; loadThumb picks the row
     * layout from each element's runtime type, and the add/remove helpers notify the RecyclerView
     * after each change.
     */
    public ArrayList<Object> m_itemInfos;

    /**
     * Adapter position of the selected theme, or -1 before any theme has been chosen; setTheme
     * uses -1 to pick its first-selection branch.
     */
    private int mSelThemePosition = -1;
    /**
     * Number of filter rows currently inserted after the selected theme; zero when the theme is
     * collapsed or has no filters, which sends the next setTheme call down an expand branch.
     */
    private int childCount = 0;
    /**
     * Adapter position of the highlighted filter row, or -1 for none; setTheme resets it when the
     * selection moves to another theme.
     */
    private int mChildSelPos=-1;
    /**
     * Mask color of the most recently bound theme row; filter rows bound later reuse it for their
     * title and selection tint, so child colors depend on a theme row having been bound first.
     */
    private int themeColor;
    public int mViewLinePostion = -1;

    /**
     * Theme list that getFilterRes indexes; it starts with the same two entries seeded at the head
     * of m_itemInfos.
     */
    public ArrayList<ThemeRes> themeRes;
    /**
     * Filters last loaded by getFilterRes; setTheme removes exactly these from m_itemInfos when
     * the theme collapses or the selection moves.
     */
    public ArrayList<FilterRes> filterRes;

    public MyRecyclerViewAdapter(Context context) {
        m_context = context;
        initData();
    }

    /**
     * Replaces the row list wholesale and refreshes every row; themeRes and the selection fields
     * are left unchanged.
     */
    public void SetDatas(ArrayList<Object> infos) {
        m_itemInfos = infos;
        this.notifyDataSetChanged();
    }
    /**
     * Seeds two placeholder themes at indices 0 and 1 of both themeRes and m_itemInfos, matching
     * the special layouts loadThumb uses for positions 0 and 1.
     */
    private void initData() {
        m_itemInfos = new ArrayList<>();

        ThemeRes themeResOriginal = new ThemeRes();
        ThemeRes themeResSet = new ThemeRes();

        if (themeRes == null) {
            themeRes = new ArrayList<>();
        }
        themeRes.add(0,themeResOriginal);
        themeRes.add(1,themeResSet);
        if (themeRes != null) {
            m_itemInfos.addAll(themeRes);
        }
    }
    /**
     * When the theme has no filter IDs, the field is set to an empty list and returned.
     */
    public ArrayList<FilterRes> getFilterRes(int themePos) {
        // Indexes themeRes rather than m_itemInfos, and overwrites the shared filterRes field as a
        // side effect.
        if (themeRes.get(themePos).m_filterIDArr != null && themeRes.get(themePos).m_filterIDArr.length > 0) {
            filterRes = FilterResMgr.GetFilterArr(m_context,themeRes.get(themePos).m_filterIDArr);
        } else {
            filterRes = new ArrayList<>();
        }
        return filterRes;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final MyViewHolder holder=new MyViewHolder(
                LayoutInflater.from(m_context).inflate(R.layout.recyclerview_adapter, parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        loadThumb(position, holder);
        // Listeners are attached only if setOnItemLitener was called before binding; rows bound
        // earlier stay without handlers until they are rebound.
        if (mOnItemLitener != null) {
            // Row 0 gets no whole-row handler; each of its two image buttons reports a click on
            // the item view at the row's position.
            if (position==0) {
                holder.iv_liquefaction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured at bind time,
                        // because setTheme inserts and removes rows that shift it.
                        int pos = holder.getLayoutPosition();
                        mOnItemLitener.onItemClick(holder.itemView, pos);
                    }
                });
                holder.iv_darkCorners.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemLitener.onItemClick(holder.itemView, pos);
                    }
                });
            }else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemLitener.onItemClick(holder.itemView, pos);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemLitener.onItemLongClick(holder.itemView, pos);
                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });

            }
        }
    }

    /**
     * Shows one of three sections of the row layout: the button strip for position 0, a group tile
     * for other ThemeRes rows, or a filter tile for FilterRes rows; an element of any other type
     * leaves the holder as it was.
     */
    public void loadThumb(int position, MyViewHolder holder) {
        Object res = m_itemInfos.get(position);
        if (res instanceof ThemeRes) {
            if (position == 0) {
               holder.ll_set_other.setVisibility(View.VISIBLE);
                holder.fl_itemGroup.setVisibility(View.GONE);
                holder.fl_item.setVisibility(View.GONE);
            } else {
                holder.ll_set_other.setVisibility(View.GONE);
                holder.fl_itemGroup.setVisibility(View.VISIBLE);
                holder.fl_item.setVisibility(View.GONE);
                if (position == 1) {
                    // Position 1 uses fixed drawables, text and label color instead of data from
                    // its ThemeRes.
                    holder.iv_itemGroupThumb.setImageResource(R.drawable.ic_set_filter);
                    holder.tv_itemGroupTitle.setText("原图");
                    holder.tv_itemGroupTitle.setBackgroundColor(0x80434343);
                    if (mSelThemePosition == position) {
                        holder.rl_itemGroupSelected.setBackgroundColor(0x80434343);
                        holder.iv_itemGroupSelected.setImageResource(R.drawable.ic_filter_original);
                        holder.rl_itemGroupSelected.setVisibility(View.VISIBLE);
                    } else {
                        holder.rl_itemGroupSelected.setVisibility(View.GONE);
                    }
                } else {
                    ThemeRes info = (ThemeRes) res;
                    if (info.m_filter_thumb_res instanceof Integer) {
                        holder.iv_itemGroupThumb.setImageResource((int) info.m_filter_thumb_res);
                    }
                    themeColor = info.m_filter_mask_color;
                    // Keeps the mask color's RGB and forces the alpha byte to 0x99; for example
                    // 0xFF3366CC becomes 0x993366CC.
                    holder.tv_itemGroupTitle.setBackgroundColor((themeColor & 0x00FFFFFF) | 0x99000000);
                    if (mSelThemePosition == position) {
                        holder.rl_itemGroupSelected.setBackgroundColor((themeColor & 0x00FFFFFF) | 0x99000000);
                        holder.iv_itemGroupSelected.setImageResource(R.drawable.ic_filter_close);
                        holder.rl_itemGroupSelected.setVisibility(View.VISIBLE);
                    } else {
                        holder.rl_itemGroupSelected.setVisibility(View.GONE);
                    }
                }
            }
        } else if (res instanceof FilterRes) {
            holder.ll_set_other.setVisibility(View.GONE);
            holder.fl_itemGroup.setVisibility(View.GONE);
            holder.fl_item.setVisibility(View.VISIBLE);
            FilterRes info = (FilterRes) res;
            holder.tv_itemTitle.setText(info.m_name);
            if(info.m_thumb instanceof Integer){
                holder.iv_itemThumb.setImageResource((int) info.m_thumb);
            }
            // Uses themeColor from the last bound theme row as is; the selected tint below forces
            // alpha 0xE6 instead, so 0xFF3366CC becomes 0xE63366CC.
            holder.tv_itemTitle.setBackgroundColor(themeColor);
            if (mChildSelPos == position) {
                holder.rl_itemSelected.setBackgroundColor((themeColor & 0x00FFFFFF) | 0xE6000000);
                holder.iv_itemSelected.setImageResource(R.drawable.ic_filter_adjust);
                holder.rl_itemSelected.setVisibility(View.VISIBLE);
            } else {
                holder.rl_itemSelected.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles a tap on the theme at adapter position pos in four cases: first selection, selection
     * while no filters are shown, a second tap on the open theme, and a switch to another theme.
     * Position 1 never gets filter rows inserted.
     */
    public void setTheme(int pos) {
        int oldPos = mSelThemePosition;
        // First selection: load the theme's filters, insert them right after it, and refresh only
        // the new row since nothing was highlighted before.
        if (mSelThemePosition == -1) {
            if (pos!=1){
                filterRes = getFilterRes(pos);
                childCount = filterRes.size();
                addItems(pos+1,filterRes);
            }
            mSelThemePosition=pos;
            notifyItem(pos);
        } else if (childCount == 0) {
            if (pos!=1){
                filterRes = getFilterRes(pos);
                childCount = filterRes.size();
                addItems(pos+1,filterRes);
            }
            mSelThemePosition=pos;
            notifyItem(oldPos);
            notifyItem(mSelThemePosition);
        } else if (oldPos == pos) {
            if (filterRes != null) {
                removeItems(mSelThemePosition + 1, filterRes);
                childCount = 0;
            }
        } else {
            // Switching themes drops any filter highlight, removes the old theme's filters, then
            // refreshes the old row.
            mChildSelPos=-1;
            if (filterRes != null) {
                removeItems(oldPos + 1, filterRes);
            }
            mSelThemePosition=pos;
            notifyItem(oldPos);
            int themePos;
            if (pos == 1) {
                childCount = 0;
            }else {
                // children of the old theme were removed, shift the position back
                if (pos > oldPos) {
                    // Example: themes at 2, 3 and 4 with theme 2 open showing three filters at 3
                    // to 5 put theme 4 at 7; tapping it gives 7 - 3 = 4, its filters go in at 5,
                    // and 4 becomes the selection.
                    themePos = pos - childCount;
                } else {
                    themePos = pos;
                }
                filterRes = getFilterRes(themePos);
                childCount = filterRes.size();
                addItems(themePos+1,filterRes);
                mSelThemePosition = themePos;
            }
            notifyItem(mSelThemePosition);
        }
    }

    /**
     * Moves the filter highlight: refreshes the previous row when there was one, then the new row.
     */
    public void setChildSelPos(int pos) {
        int oldPos=mChildSelPos;
        mChildSelPos = pos;
        if (oldPos!=-1){
            notifyItem(oldPos);
        }
        notifyItem(mChildSelPos);
    }
    public void setmViewLinePostion(int postion){
        this.mViewLinePostion = postion;
    }

    @Override
    public int getItemCount() {
        return m_itemInfos == null ? 0 : m_itemInfos.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        Object item = m_itemInfos.get(fromPosition);
        m_itemInfos.remove(fromPosition);
        m_itemInfos.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDelete(int position) {
        removeItem(position);
    }


    public void notifyItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * 添加一个子条目
     * @param res
     */
    public void addItem(int position, Object res) {
        m_itemInfos.add(position, res);
        notifyItemInserted(position);
    }

    /**
     * Inserts the whole run at starPosition and announces it as one range of res.size() rows.
     */
    public void addItems(int starPosition, ArrayList<FilterRes> res) {
        m_itemInfos.addAll(starPosition, res);
        notifyItemRangeInserted(starPosition, res.size());
    }

    public void removeItem(int position) {
        m_itemInfos.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Removes by equality rather than by index, then announces a range starting at starPosition;
     * the announced positions match only when those filters sit contiguously at starPosition, as
     * setTheme places them.
     */
    public void removeItems(int starPosition, ArrayList<FilterRes> res) {
        m_itemInfos.removeAll(res);
        notifyItemRangeRemoved(starPosition, res.size());
    }

    public void changedItems(int starPosition, int itemCount) {
        notifyItemRangeChanged(starPosition, itemCount);
    }
    /**
     * One holder type serves every row; group and filter views are looked up inside their own
     * frames, and loadThumb toggles which section is visible.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements ItemDragHelperCallback.OnDragVHListener {
        LinearLayout  ll_set_other;
        ImageView iv_liquefaction;// 液化
        ImageView iv_darkCorners;// 暗角
        FrameLayout fl_itemGroup;
        ImageView iv_itemGroupThumb;
        TextView tv_itemGroupTitle;
        RelativeLayout rl_itemGroupSelected;
        ImageView iv_itemGroupSelected;

        View view_line;

        FrameLayout fl_item;
        ImageView iv_itemThumb;
        TextView tv_itemTitle ;
        RelativeLayout rl_itemSelected;
        ImageView iv_itemSelected;

        public MyViewHolder(View view) {
            super(view);
            ll_set_other = view.findViewById(R.id.ll_set_other);
            iv_liquefaction = view.findViewById(R.id.iv_liquefaction);
            iv_darkCorners = view.findViewById(R.id.iv_darkCorners);
            fl_itemGroup = view.findViewById(R.id.fl_itemGroup);
            iv_itemGroupThumb = fl_itemGroup.findViewById(R.id.iv_itemGroupThumb);
            tv_itemGroupTitle = fl_itemGroup.findViewById(R.id.tv_itemGroupTitle);
            rl_itemGroupSelected = fl_itemGroup.findViewById(R.id.rl_itemGroupSelected);
            iv_itemGroupSelected = fl_itemGroup.findViewById(R.id.iv_itemGroupSelected);

            view_line = view.findViewById(com.garmevio.changeface_v.R.id.view_line);

            fl_item = view.findViewById(R.id.fl_item);
            iv_itemThumb = fl_item.findViewById(R.id.iv_itemThumb);
            tv_itemTitle =fl_item.findViewById(R.id.tv_itemTitle);
            rl_itemSelected = fl_item.findViewById(R.id.rl_selected);
            iv_itemSelected = fl_item.findViewById(R.id.iv_itemSelected);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemFinish() {

        }

    }

    //define interface
    public interface OnItemLitener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view , int position);
    }

    /**
     * Must be set before rows are bound, since onBindViewHolder attaches click handlers only when
     * a listener exists.
     */
    public void setOnItemLitener(OnItemLitener mOnItemLitener) {
        this.mOnItemLitener = mOnItemLitener;
    }
}
