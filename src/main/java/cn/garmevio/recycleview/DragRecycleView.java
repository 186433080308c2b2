/*
 * A horizontal RecyclerView whose items can be reordered by dragging through an ItemTouchHelper.
 * It reports drag start, move and end, with raw screen coordinates, to an optional IDragCallBack,
 * which also decides whether a dropped item is deleted. Setup runs only when an adapter is
 * supplied, either through the adapter constructor or through setDragAdapter. onDragStart must
 * record the dragged view before the helper starts, because getMovementFlags refuses any drag
 * while that view is null. The touch handlers keep x and y current, and clearView reads them to
 * decide deletion before it clears the drag state.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DragRecycleView extends RecyclerView
{
	/**
	 * Adapter that supplies item info, the layout config, move, delete and drag-end handling; init
	 * does nothing while it is null.
	 */
	protected AbsDragAdapter mAdapter;
	/**
	 * Last raw screen X of the touch, shared by the touch handlers and the drag callbacks; set to
	 * -1 on cancel and after a deletion.
	 */
	protected int x;
	protected int y;
	/**
	 * View being dragged, or null when no drag is active; DragCallBack tests it to allow a drag
	 * and to run end-of-drag work only once.
	 */
	private View dragItemView;
	private AbsDragAdapter.ItemInfo dragItemInfo;
	private IDragCallBack dragCallBack;
	private ItemTouchHelper itemTouchHelper;
	private ListItemDecoration itemDecoration;

	/**
	 * Listener for drag progress; isDeleteItem is asked both when choosing the drop animation
	 * length and at drop time, to decide removal.
	 */
	public interface IDragCallBack
	{
		void onDragStart(View itemView, AbsDragAdapter.ItemInfo itemInfo, int x, int y);

		void onDragMove(View itemView, AbsDragAdapter.ItemInfo itemInfo, int x, int y);

		void onDragEnd(View itemView, AbsDragAdapter.ItemInfo itemInfo, int x, int y);

		boolean isDeleteItem(AbsDragAdapter.ItemInfo itemInfo, int x, int y);
	}

	public DragRecycleView(@NonNull Context context, @Nullable AbsDragAdapter adapter)
	{
		super(context);
		mAdapter = adapter;
		init();
	}

	private void init()
	{
		// Without an adapter there is no config, so padding, the divider, the layout manager and
		// the touch helper are all left unset.
		if(mAdapter != null)
		{
			AbsConfig config = mAdapter.m_config;
			setPadding(config.def_parent_left_padding, config.def_parent_top_padding, config.def_parent_right_padding, config.def_parent_bottom_padding);
			// Clipping is turned off so a dragged item can still be drawn outside the padding and
			// the list bounds.
			setClipChildren(false);
			setClipToPadding(false);
			//加一个分割线
			itemDecoration = new ListItemDecoration(config.def_item_l, 1);
			addItemDecoration(itemDecoration);
			// The list always lays out horizontally, left to right.
			setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
			setAdapter(mAdapter);
			mAdapter.setRecyclerView(this);
			//最后给recycleView 设置ItemTouchHelper以实现拖动效果
			itemTouchHelper = new ItemTouchHelper(initDragCallBack());
			itemTouchHelper.attachToRecyclerView(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// ACTION_DOWN is recorded here because a child that consumes the press keeps it from
		// onTouchEvent, and onDragStart reports this point.
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			x = (int)ev.getRawX();
			y = (int)ev.getRawY();
		}
		return super.dispatchTouchEvent(ev);
	}

	protected DragCallBack initDragCallBack()
	{
		return new DragCallBack();
	}

	protected void onDragStart(@NonNull ViewHolder viewHolder)
	{
		//记录要拖动的view
		dragItemView = viewHolder.itemView;
		// The info is looked up by adapter position when the drag begins, and the same object is
		// passed to every later callback for this drag.
		dragItemInfo = (AbsDragAdapter.ItemInfo)mAdapter.GetItemInfoByIndex(viewHolder.getAdapterPosition());
		// 如果是ItemContainer则获取容器内的item
		if(viewHolder.itemView instanceof BaseItemContainer)
		{
			// For a container item, the inner mGroupItem takes the place of the wrapper, so state
			// changes and callbacks act on the inner item.
			dragItemView = ((BaseItemContainer)viewHolder.itemView).mGroupItem;
		}
		// 更新item状态
		if(dragItemView instanceof BaseItem)
		{
			((BaseItem)dragItemView).onDragStart();
		}
		// 回调
		if(dragCallBack != null)
		{
			dragCallBack.onDragStart(dragItemView, dragItemInfo, x, y);
		}
		// The drag starts only after the view is recorded; otherwise getMovementFlags would return
		// 0 and the helper would not move the item.
		itemTouchHelper.startDrag(viewHolder);
	}

	/**
	 * 记录触摸坐标，拖动过程中回调onDragMove，取消时重置坐标
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		switch(e.getAction())
		{
			case MotionEvent.ACTION_UP:
				x = (int)e.getRawX();
				y = (int)e.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				x = (int)e.getRawX();
				y = (int)e.getRawY();
				// Move updates are sent only while a drag is active, because dragItemView is null
				// outside one.
				if(dragCallBack != null && dragItemView != null)
				{
					dragCallBack.onDragMove(dragItemView, dragItemInfo, x, y);
				}
				break;
			case MotionEvent.ACTION_DOWN:
				x = (int)e.getRawX();
				y = (int)e.getRawY();
				break;
			case MotionEvent.ACTION_CANCEL:
				// -1 marks that there is no valid touch point once the gesture is cancelled.
				x = -1;
				y = -1;
				break;
		}
		return super.onTouchEvent(e);
	}

	class DragCallBack extends ItemTouchHelper.Callback
	{

		//设置当前是否支持长按拖动
		@Override
		public boolean isLongPressDragEnabled()
		{
			return mAdapter.isLongClickable();
		}

		//返回拖动的View的标识，
		@Override
		public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder)
		{
			//拖动判断条件，除了需要满足canDrag逻辑外，当前拖动视图不能为空
			AbsDragAdapter.ItemInfo dragItemInfo = (AbsDragAdapter.ItemInfo)mAdapter.GetItemInfoByIndex(viewHolder.getAdapterPosition());
			// Returning 0 blocks the drag: there is no info for the position, onDragStart has not
			// recorded a view, or the item refuses dragging.
			if(dragItemInfo == null || dragItemView == null || !dragItemInfo.canDrag())
			{
				return 0;
			}
			// Dragging is allowed in all four directions, and the swipe flags are 0, so onSwiped
			// is never triggered.
			final int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
			return makeMovementFlags(dragFlag, 0);
		}

		/**
		 * 当拖动view进入其它viewHolder时调用该方法
		 *
		 * @param recyclerView  父 recyclerView
		 * @param viewHolder    当前拖动的viewHolder
		 * @param closedHolder  需要交换的目标viewHolder
		 * @return 是否消耗该事件
		 */
		@Override
		public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder, @NonNull ViewHolder closedHolder)
		{
			// Reordering is left entirely to the adapter, and its return value tells the helper
			// whether the move happened.
			return mAdapter.onItemMove(viewHolder, closedHolder);
		}

		@Override
		public void onSwiped(@NonNull ViewHolder viewHolder, int i)
		{

		}

		@Override
		public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull ViewHolder current, @NonNull ViewHolder target)
		{
			// targetInfo comes from the dragged holder and currentInfo from the target; both must
			// pass canDrop, so the test gives the same result either way.
			AbsDragAdapter.ItemInfo targetInfo = (AbsDragAdapter.ItemInfo)mAdapter.GetItemInfoByIndex(current.getAdapterPosition());
			AbsDragAdapter.ItemInfo currentInfo = (AbsDragAdapter.ItemInfo)mAdapter.GetItemInfoByIndex(target.getAdapterPosition());
			//当目标view或者当前正在拖动的View的ItemInfo信息有一个不可放置，则属于不可放置视图，不允许进行相互交换操作
			if(targetInfo == null || currentInfo == null || !targetInfo.canDrop() || !currentInfo.canDrop())
			{
				return false;
			}
			return super.canDropOver(recyclerView, current, target);
		}


		/**
		 * 该方法中判断并移除删除的item方法
		 */
		@Override
		public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder)
		{
			// The order here matters: end the item state, notify the callback, possibly delete,
			// tell the adapter, then clear dragItemView so this runs once per drag.
			super.clearView(recyclerView, viewHolder);
			if(dragItemView != null)
			{
				// 更新item拖放状态
				if(dragItemView instanceof BaseItem)
				{
					((BaseItem)dragItemView).onDragEnd();
				}
				// 回调拖放结束
				if(dragCallBack != null)
				{
					dragCallBack.onDragEnd(dragItemView, dragItemInfo, x, y);
					// 删除拖动的实体
					if(dragCallBack.isDeleteItem(dragItemInfo, x, y))
					{
						mAdapter.onItemDelete(viewHolder);
						// The coordinates are reset so a later check cannot delete again using
						// this stale drop point.
						x = -1;
						y = -1;
					}
				}
				// 拖放结束的操作
				mAdapter.onDragEnd(viewHolder);
				dragItemView = null;
			}
		}

		@Override
		public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy)
		{
			//如果删除区域有item
			if(dragCallBack != null)
			{
				// A drop that will delete the item gets no animation, so it does not slide back
				// into its slot before removal.
				if(dragCallBack.isDeleteItem(dragItemInfo, x, y))
				{
					return 0;
				}
			}
			return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
		}
	}

	/**
	 * Runs the full setup again with the new adapter, including a new layout manager, a divider
	 * and a touch helper.
	 */
	public void setDragAdapter(AbsDragAdapter adapter)
	{
		mAdapter = adapter;
		init();
	}

	public void setDragCallBack(IDragCallBack callBack)
	{
		dragCallBack = callBack;
	}

	/**
	 * Swaps the adapter while keeping the existing layout manager and touch helper; it reuses
	 * itemDecoration, so init must already have run with a non-null adapter.
	 */
	public void updateAdapter(AbsDragAdapter adapter)
	{
		mAdapter = adapter;
		AbsConfig config = mAdapter.m_config;
		setPadding(config.def_parent_left_padding, config.def_parent_top_padding, config.def_parent_right_padding, config.def_parent_bottom_padding);
		itemDecoration.setDivideSpace(config.def_item_l);
		setAdapter(mAdapter);
		mAdapter.setRecyclerView(this);
	}

	/**
	 * These constructors skip setup; setDragAdapter must be called before the view can drag.
	 */
	public DragRecycleView(@NonNull Context context)
	{
		super(context);
	}

	public DragRecycleView(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DragRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
}
