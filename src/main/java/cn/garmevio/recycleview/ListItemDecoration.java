package cn.garmevio.recycleview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between cells: orientation 1 puts it left of every cell of a horizontal list, 0 above
 * every cell but the first of a vertical list.
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration
{
	private int m_space;
	private final int m_orientation;

	public ListItemDecoration(int space, int orientation)
	{
		m_space = space;
		m_orientation = orientation;
	}

	public void setDivideSpace(int space)
	{
		m_space = space;
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
	{
		if(m_orientation == 1)
		{
			outRect.set(m_space, 0, 0, 0);
		}
		else
		{
			outRect.set(0, parent.getChildAdapterPosition(view) > 0 ? m_space : 0, 0, 0);
		}
	}
}
