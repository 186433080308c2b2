/*
 * Checks BaseAdapter's selection rules on five cells built in setUp, with uris 10 to 50 at indexes
 * 0 to 4. Config, Item and Adapter are the smallest subclasses the adapter needs: a 100 by 100
 * default cell size, cells that ignore data and events, and an adapter that creates them. Tests
 * select by index or uri, add or delete cells, and read the selection back.
 */
package cn.garmevio.recycleview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The selection rules of the shared list adapter: select by index or uri, out-of-range picks,
 * and how adding or deleting a cell keeps the selection on the same item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AbsAdapterRulesTest
{
	static class Config extends AbsConfig
	{
		@Override
		public void InitData()
		{
			def_item_w = 100;
			def_item_h = 100;
		}

		@Override
		public void ClearAll()
		{
		}
	}

	static class Item extends BaseItem
	{
		Item(Context context)
		{
			super(context);
		}

		@Override
		public void SetData(AbsAdapter.ItemInfo info, int index)
		{
		}

		@Override
		public void onSelected()
		{
		}

		@Override
		public void onUnSelected()
		{
		}

		@Override
		public void onClick()
		{
		}
	}

	static class Adapter extends BaseAdapter
	{
		Adapter()
		{
			super(new Config());
		}

		@Override
		protected BaseItem initItem(Context context)
		{
			return new Item(context);
		}
	}

	private Adapter adapter;
	private final List<AbsAdapter.ItemInfo> clicked = new ArrayList<>();

	private static AbsAdapter.ItemInfo info(int uri)
	{
		AbsAdapter.ItemInfo i = new AbsAdapter.ItemInfo();
		i.m_uri = uri;
		return i;
	}

	@Before
	public void setUp()
	{
		RuntimeEnvironment.getApplication();
		adapter = new Adapter();
		List<AbsAdapter.ItemInfo> list = new ArrayList<>();
		for(int uri = 10; uri <= 50; uri += 10)
		{
			list.add(info(uri));
		}
		adapter.SetData(list);
	}

	@Test
	public void selectByUriFindsTheCell()
	{
		// Uri 30 is at index 2, so the call returns 2 and the adapter then reports that cell as
		// selected.
		assertEquals(2, adapter.SetSelectByUri(30, false, false));
		assertEquals(2, adapter.GetSelectIndex());
		assertEquals(30, adapter.GetSelectedItemInfo().m_uri);
	}

	@Test
	public void outOfRangeSelectionIsRefused()
	{
		adapter.SetSelectByIndex(1, false, false);
		// Index 9 and uri 99 both fall outside the five cells. Each call returns -1, and the
		// earlier selection at index 1 stays.
		assertEquals(-1, adapter.SetSelectByIndex(9, false, false));
		assertEquals(-1, adapter.SetSelectByUri(99, false, false));
		assertEquals(1, adapter.GetSelectIndex());
	}

	@Test
	public void selectionFollowsItsItemWhenCellsMove()
	{
		adapter.SetSelectByIndex(2, false, false);
		// Inserting uri 5 at the front moves uri 30 from index 2 to 3. Deleting index 1 (uri 10)
		// moves it back to 2. The selection follows the item both times.
		adapter.AddItem(0, info(5));
		assertEquals(30, adapter.GetSelectedItemInfo().m_uri);
		adapter.DeleteItemByIndex(1);
		assertEquals(30, adapter.GetSelectedItemInfo().m_uri);
		// Deleting the selected cell itself clears the selection: the index becomes -1 and there
		// is no item info.
		adapter.DeleteItemByIndex(adapter.GetSelectIndex());
		assertEquals(-1, adapter.GetSelectIndex());
		assertNull(adapter.GetSelectedItemInfo());
	}

	@Test
	public void focusedSelectionTellsTheListener()
	{
		adapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener()
		{
			@Override
			public void OnItemDown(AbsAdapter.ItemInfo info, int index)
			{
			}

			@Override
			public void OnItemUp(AbsAdapter.ItemInfo info, int index)
			{
			}

			@Override
			public void OnItemClick(AbsAdapter.ItemInfo info, int index)
			{
				clicked.add(info);
			}
		});
		// Only the third argument is true here. It makes the adapter call OnItemClick once, with
		// the very ItemInfo stored at index 4.
		adapter.SetSelectByIndex(4, false, true);
		assertEquals(1, clicked.size());
		assertSame(adapter.GetItemInfoByIndex(4), clicked.get(0));
	}
}
