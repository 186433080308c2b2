/*
 * A drop-down picker for a list of strings: a fixed-height header shows the current choice and an
 * arrow, and tapping it builds a ListView under the header on first use and animates its height
 * open or shut. setData supplies the strings, and setSelect or a row tap changes selectedIndex and
 * the header text, but only a row tap reports to OnItemSelectListener. The header, the ListView
 * and every row are built in code, and each layout step writes its parameters into the shared
 * itemParams field before adding a view, so that field only holds whatever was assigned last. The
 * list exists only after the first header tap, so setExpanded does nothing before then.
 */
package com.elnenor.camera.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.communityplayer.R;
import com.elnenor.utils.ScreenAdapter;

public class MyMusicSpinner extends FrameLayout
{
	private String[] items;
	private OnItemSelectListener listener;
	/**
	 * Scratch layout parameters reused by initView, createListView, the height animator and every
	 * ItemView; each user assigns a new or fetched object before writing to it, so no step may
	 * depend on a value left by another.
	 */
	private LayoutParams itemParams;
	/**
	 * Row drawn highlighted by the adapter; starts at 0, is changed by setSelect and row taps, and
	 * is not reset by setData.
	 */
	private int selectedIndex = 0;
	/**
	 * Also used as the ListView's top margin, so the list starts just below the header.
	 */
	private int headerHeight = ScreenAdapter.adaptWidth1920(114);//container的高度
	/**
	 * Fixed height of each ItemView row, and the unit for the open list height in setExpanded.
	 */
	private int itemHeight = ScreenAdapter.adaptWidth1920(150);//listView中item的高度
	private FrameLayout container;
	private BaseAdapter adapter;
	private TextView selectedText;
	private ImageView arrowImage;

	/**
	 * Flipped by the header tap before setExpanded runs; setData reads it to resize an open list
	 * after the item count changes.
	 */
	private boolean expanded;
	/**
	 * Kept so that a new open or close can cancel a running height animation before starting its
	 * own.
	 */
	private ValueAnimator animator;
	private ListView listView;


    public MyMusicSpinner(@NonNull Context context)
    {
        super(context);
		initView();
    }

	/**
	 * Returns the stored flag, which the header tap flips even when setExpanded then returns early
	 * because there are no items.
	 */
	public boolean getIshow()
	{
		return expanded;
	}

	public MyMusicSpinner(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
		initView();
    }


	public interface OnItemSelectListener
    {
		void onItemSelected(int index);
    }

	/**
	 * The header text changes here and an existing adapter and open list are refreshed;
	 * selectedIndex is left as it is. Null or empty input keeps the old text.
	 */
	public void setData(String[] items)
    {
		this.items = items;
		if (this.items != null && this.items.length > 0)
        {
			selectedText.setText(this.items[0]);
        }
		if (adapter != null)
        {
			adapter.notifyDataSetChanged();
        }
		// Reopening recomputes the target height from the new item count, so an open list grows or
		// shrinks to fit.
		if (expanded)
        {
			setExpanded(true);
        }
    }

	public void setOnItemSelectedListener(OnItemSelectListener listener)
    {
		this.listener = listener;
    }

	public void setSelect(int index)
    {
		// Null items, or an index at or past the end, leave the selection and the header text
		// unchanged.
		if (items == null || items.length <= index)
		{
			return;
		}
		// Unlike a row tap, this does not call the listener.
		selectedIndex = index;
		selectedText.setText(items[index]);
		if (adapter != null)
        {
			adapter.notifyDataSetChanged();
        }


    }

	private void initView()
    {
		// Header row: a container of height headerHeight holding the selected text at the left,
		// the arrow at the right and a one-pixel divider along the bottom.
		container = new FrameLayout(getContext());
		itemParams = new LayoutParams(LayoutParams.MATCH_PARENT,headerHeight);
		addView(container,itemParams);

		selectedText = new TextView(getContext());
		selectedText.setGravity(Gravity.CENTER);
        if(items!=null&&items.length>0)
        {
            selectedText.setText(items[0]);
        }
		selectedText.setTextColor(getContext().getResources().getColor(R.color.music_selected_color));
		selectedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		itemParams.gravity = Gravity.CENTER_VERTICAL;
		itemParams.leftMargin = ScreenAdapter.adaptWidth1920(40);
		container.addView(selectedText,itemParams);//文字

		arrowImage = new ImageView(getContext());
		arrowImage.setImageResource(R.drawable.resistance_down);
		itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		itemParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		itemParams.rightMargin = ScreenAdapter.adaptWidth1920(12);
		container.addView(arrowImage,itemParams);

		View line = new View(getContext());
		line.setBackgroundColor(getContext().getResources().getColor(R.color.music_all_back_map));
		itemParams = new LayoutParams(ScreenAdapter.adaptWidth1080(1080), ScreenAdapter.adaptWidth1920(1));
		itemParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
		container.addView(line,itemParams);

		container.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
            {
				// The flag flips first and the list is created on the first tap only, so that
				// setExpanded finds listView.
				expanded = !expanded;
				if (listView == null)
                {
					createListView();
                }
				setExpanded(expanded);
            }
        });


    }

	public void setExpanded(boolean show)
    {
		// Nothing to show or no list yet: return before the arrow image or the animator is
		// touched.
		if (items == null || items.length == 0)
        {
			return;
        }
		if (listView == null)
		{
			return;
		}

		this.expanded = show;
		// The animation starts from the list's current laid-out height, so reversing mid-animation
		// continues from where the list is instead of jumping.
		int dropHeight = listView.getHeight();
		// Example: 4 items open to 4 * itemHeight; closing always targets 0.
		int targetHeight = show ? items.length * itemHeight : 0;
		if (show)
        {
			arrowImage.setImageResource(R.drawable.filter_arrow_select);
        } else {
			arrowImage.setImageResource(R.drawable.resistance_down);
		}

		// Already at the target, such as closing a list that is already shut, leaves nothing to
		// animate.
		if (dropHeight == targetHeight)
        {return;}

		if (animator != null)
        {
			animator.cancel();
        }
		animator = ValueAnimator.ofInt(dropHeight, targetHeight);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
            {
				int value = (int) animation.getAnimatedValue();
				// Each frame writes the animated height straight into the list's own layout params
				// and requests layout, over 200 ms in total.
				itemParams = (LayoutParams) listView.getLayoutParams();
				itemParams.height = value;
				listView.requestLayout();
            }
        });
		animator.setDuration(200);
		animator.start();
    }

	private void createListView()
    {
		// The list shares this FrameLayout with the header, starts at height 0 and is offset by
		// headerHeight, so it opens downward beneath the header.
		listView = new ListView(getContext());
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		itemParams = new LayoutParams(LayoutParams.MATCH_PARENT,0);
		itemParams.topMargin = headerHeight;
		addView(listView,itemParams);

		adapter = new BaseAdapter()
        {
			@Override
			public int getCount()
            {
				return (items == null ? 0: items.length);
            }

			@Override
			public Object getItem(int position)
            {
				return null;
            }

			@Override
			public long getItemId(int position)
            {
				return position;
            }

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
            {
				// A new ItemView is built for every row and convertView is not used, so no row
				// carries highlight state from an earlier one.
				ItemView itemView = new ItemView(getContext());
				itemView.label.setText(items[position]);
                // Only the selected row shows its marker image and white text; the others hide the
                // marker and use the normal text color.
                if(position==selectedIndex)
                {
                    itemView.arrow.setVisibility(VISIBLE);
                    itemView.label.setTextColor(getContext().getResources().getColor(R.color.white));
                }
                else
                {
                    itemView.arrow.setVisibility(GONE);
                    itemView.label.setTextColor(getContext().getResources().getColor(R.color.music_all_text_color));
                }
				itemParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				itemView.setLayoutParams(itemParams);
				return itemView;
            }
        };
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A tap updates the header text, the highlight and the listener but leaves the
                // list open; it closes on another header tap or setExpanded(false).
                if (items != null && items.length > position)
                {
                    selectedText.setText(items[position]);
                    selectedIndex = position;
                    adapter.notifyDataSetChanged();

                    if (listener != null)
                    {
                        listener.onItemSelected(position);
                    }
                }
            }
        });
    }

	/**
	 * One list row: a container of height itemHeight with a label, a selection marker image and a
	 * bottom divider; the adapter sets the text, the marker visibility and the text color.
	 */
	public class ItemView extends FrameLayout
    {
		public TextView label;
		public ImageView arrow;

        public ItemView(@NonNull Context context)
        {
            super(context);
			initItem();
        }

		private void initItem()
        {
			FrameLayout container = new FrameLayout(getContext());
			// itemParams here is the outer spinner's field, because ItemView is an inner class.
			itemParams = new LayoutParams(LayoutParams.MATCH_PARENT,itemHeight);
			addView(container,itemParams);

			label = new TextView(getContext());
			label.setGravity(Gravity.CENTER);
			label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			itemParams.gravity = Gravity.CENTER_VERTICAL;
			itemParams.leftMargin = ScreenAdapter.adaptWidth1920(40);
			container.addView(label,itemParams);//文字

			arrow = new ImageView(getContext());
			arrow.setImageResource(R.drawable.gif_listsel);
			itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			itemParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			itemParams.rightMargin = ScreenAdapter.adaptWidth1080(14);
			container.addView(arrow,itemParams);

			View line = new View(getContext());
			line.setBackgroundColor(getContext().getResources().getColor(R.color.music_all_back_map));
			itemParams = new LayoutParams(ScreenAdapter.adaptWidth1080(1040), ScreenAdapter.adaptWidth1920(1));
			itemParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
			container.addView(line,itemParams);
        }
    }
}
