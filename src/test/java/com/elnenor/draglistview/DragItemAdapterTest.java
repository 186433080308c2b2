/*
 * Tests DragItemAdapter's moveItem and its id lookup with a minimal String adapter whose ids are
 * the items' hash codes, so getPositionForItemId can find an item after it has moved. It also
 * checks that moves out of range and a null list leave the adapter consistent.
 */
package com.elnenor.draglistview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reordering a drag list: a move takes the item out and puts it at the target, and a move out of
 * range leaves the list as it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DragItemAdapterTest
{
	static class Holder extends DragItemAdapter.ViewHolder
	{
		Holder(View v)
		{
			super(v, v);
		}
	}

	static class Adapter extends DragItemAdapter<String, Holder>
	{
		Adapter()
		{
			super(true);
		}

		@NonNull
		@Override
		public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			return new Holder(new View(parent.getContext()));
		}

		@Override
		public long getItemId(int position)
		{
			// Ids are the items' hashCode, so equal strings would share an id; the test lists use
			// distinct letters.
			return itemList.get(position).hashCode();
		}
	}

	@Test
	public void moveReordersAndKeepsIds()
	{
		Adapter adapter = new Adapter();
		adapter.setItemList(new ArrayList<>(Arrays.asList("a", "b", "c", "d")));
		// Moving index 0 to 2 takes a out and reinserts it at 2, so [a,b,c,d] becomes [b,c,a,d],
		// not a swap.
		adapter.moveItem(0, 2);
		assertEquals(Arrays.asList("b", "c", "a", "d"), adapter.getItemList());
		assertEquals(2, adapter.getPositionForItemId("a".hashCode()));
		// Index 3 to 0: d is taken out and put first, giving [d,b,c,a].
		adapter.moveItem(3, 0);
		assertEquals(Arrays.asList("d", "b", "c", "a"), adapter.getItemList());
	}

	@Test
	public void moveOutOfRangeDoesNothing()
	{
		Adapter adapter = new Adapter();
		adapter.setItemList(new ArrayList<>(Arrays.asList("a", "b")));
		// Target 5 and source -1 both fall outside the two-item list, and neither move changes it.
		adapter.moveItem(0, 5);
		adapter.moveItem(-1, 0);
		assertEquals(Arrays.asList("a", "b"), adapter.getItemList());
		// A null list gives an item count of 0.
		adapter.setItemList(null);
		assertEquals(0, adapter.getItemCount());
	}
}
