/*
 * Shows the line themes held in LineInfoMgr.mLineThemes as a list of text labels, each built in
 * code as a RelativeLayout holding a TextView and a small dot that marks a theme with new teaching
 * lines. onBindViewHolder fills a row through loadView, which colours the label by whether its
 * position equals mCurrentPos, and wires the optional OnItemListener. setSelPos moves that
 * selection, clears the new flag on the old and new themes through reSetStatus, which also writes
 * the change to the database, and then asks both rows to rebind so the colour and dot update.
 */
package com.elnenor.camera.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.camera.bean.LineInfoMgr;
import com.elnenor.camera.recyclerView.ItemDragHelperCallback;
import com.elnenor.edit.widget.graffiti.MyCircleView;
import com.elnenor.mancamera2017.R;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResMgr;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.PercentUtil;

public class CameraLineRecyclerViewAdapter extends RecyclerView.Adapter<CameraLineRecyclerViewAdapter.MyViewHolder> implements ItemDragHelperCallback.OnItemTouchListener
{
	private Context m_context;
	private OnItemListener mOnItemListener;
	/**
	 * Shared by every row: pressing shrinks the view from scale 1.0 to 0.85, and lifting,
	 * cancelling or leaving clears that animation. It returns false for every event, so the view's
	 * own click and long-click handling still runs.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					AnimationHelper.scaleView(v, 1.0f, 0.85f, 80, true, null);
					break;
				case MotionEvent.ACTION_MOVE:
					return false;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					v.clearAnimation();
					break;
			}
			return false;
		}
	};
	/**
	 * Position drawn as selected; starts at 0, and -1 makes the next setSelPos skip the old row.
	 */
	private int mCurrentPos = 0;

	public CameraLineRecyclerViewAdapter(Context context)
	{
		m_context = context;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RelativeLayout rl_theme = new RelativeLayout(m_context);
		TextView tv_theme = new TextView(m_context);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		tv_theme.setGravity(Gravity.CENTER_VERTICAL);
		tv_theme.setId(R.id.item_line_theme);
		tv_theme.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		rl_theme.addView(tv_theme, rlp);

		// The dot is 20 scaled units square; the negative left margin pulls it half its width back
		// over the text's right edge, and the negative bottom margin keeps it from adding to the
		// row's height.
		MyCircleView myCircleView = new MyCircleView(m_context, PercentUtil.HeightPxxToPercent(20), PercentUtil.HeightPxxToPercent(20), true, PercentUtil.HeightPxxToPercent(20), 0xFFFF3C00, 0, 0);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(PercentUtil.HeightPxxToPercent(20), PercentUtil.HeightPxxToPercent(20));
		layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.item_line_theme);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.item_line_theme);
		layoutParams.topMargin = PercentUtil.HeightPxxToPercent(4);
		layoutParams.bottomMargin = -PercentUtil.HeightPxxToPercent(20);
		layoutParams.leftMargin = -PercentUtil.HeightPxxToPercent(10);
		myCircleView.setId(R.id.item_line_tip);
		rl_theme.addView(myCircleView, layoutParams);

		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rl_theme.setLayoutParams(params);

		// The holder looks the two children up by the ids set above, so those ids and the lookups
		// must stay in step.
		MyViewHolder holder = new MyViewHolder(rl_theme);
		return holder;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position)
	{
		loadView(position, holder);
		// Click, long-click and touch listeners are attached only when a listener was set before
		// this row was bound.
		if (mOnItemListener != null)
		{
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// The position is read when the click happens, not captured at bind time, so
					// it stays right after rows shift.
					int pos = holder.getLayoutPosition();
					mOnItemListener.onItemClick(holder.itemView, pos);
				}
			});

			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v)
				{
					int pos = holder.getLayoutPosition();
					mOnItemListener.onItemLongClick(holder.itemView, pos);
					// Returning false leaves the long press unconsumed, so a click can still be
					// delivered when the finger lifts.
					return false;
				}
			});

			holder.itemView.setOnTouchListener(mOnTouchListener);
		}
	}

	@Override
	public int getItemCount()
	{
		return LineInfoMgr.mLineThemes == null ? 0 : LineInfoMgr.mLineThemes.size();
	}

	@Override
	public void onItemMove(int fromPosition, int toPosition)
	{

	}

	@Override
	public void onItemDelete(int position)
	{

	}

	public void notifyItem(int position)
	{
		notifyItemChanged(position);
	}

	public void setOnItemListener(OnItemListener listener)
	{
		this.mOnItemListener = listener;
	}

	public interface OnItemListener
	{
		void onItemClick(View view, int postion);

		void onItemLongClick(View view, int postion);
	}

	public void setSelPos(int pos)
	{
		// Example: with row 2 selected, setSelPos(5) clears the flag on themes 2 and 5 and rebinds
		// both rows, turning row 2 dim and row 5 white.
		final int oldPos = mCurrentPos;
		mCurrentPos = pos;
		if (oldPos != -1)
		{
			reSetStatus(oldPos);
			notifyItem(oldPos);
		}
		reSetStatus(mCurrentPos);
		notifyItem(mCurrentPos);
	}

	public void reSetStatus(int pos)
	{
		// Null lists, out-of-range positions and null entries are ignored; the database write
		// happens only while the flag is set, so repeated calls on one theme write once.
		if (LineInfoMgr.mLineThemes != null && pos >= 0 && pos < LineInfoMgr.mLineThemes.size())
		{
			ThemeRes res = LineInfoMgr.mLineThemes.get(pos);
			if (res != null && res.m_HasNew_TeachLine)
			{
				res.m_HasNew_TeachLine = false;
				ThemeResMgr.updateDbRes(m_context, res);
			}
		}
	}

	public void loadView(int position, MyViewHolder holder)
	{
		if (position < LineInfoMgr.mLineThemes.size())
		{
			ThemeRes res = LineInfoMgr.mLineThemes.get(position);
			if (res != null)
			{
				if (res.m_name != null)
				{
					holder.mTheme.setText(res.m_name);
				}
				if (res.m_HasNew_TeachLine)
				{
					holder.myCircleView.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.myCircleView.setVisibility(View.GONE);
				}
				if (position == mCurrentPos)
				{
					holder.mTheme.setTextColor(m_context.getResources().getColor(com.garmevio.changeface_v.R.color.white));
				}
				else
				{
					holder.mTheme.setTextColor(m_context.getResources().getColor(R.color.white_30));
				}
			}
		}
	}

	class MyViewHolder extends RecyclerView.ViewHolder implements ItemDragHelperCallback.OnDragVHListener
	{
		private MyCircleView myCircleView;
		private TextView mTheme;

		public MyViewHolder(View view)
		{
			super(view);
			mTheme = view.findViewById(R.id.item_line_theme);
			myCircleView = view.findViewById(R.id.item_line_tip);
		}

		@Override
		public void onItemSelected()
		{

		}

		@Override
		public void onItemFinish()
		{

		}
	}
}
