/*
 * Transfers fills in the adapter's abstract hooks and records taps. The test lays out every row
 * with getView and reads the text of each one: the tip for view type 0 (a group title) and the
 * picture name for any other type. It then clicks the last row, turns on edit mode and selects
 * all. Row positions count the title rows too, so groups of 2 and 1 pictures make 5 rows.
 */
package cn.garmevio.cloudalbumlibs;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.garmevio.cloudalbumlibs.adapter.AbsTransportAdapter;
import cn.garmevio.cloudalbumlibs.model.TransportImgInfo;
import cn.garmevio.cloudalbumlibs.model.TransportItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The transfer list (AbsTransportAdapter): each group (uploading, failed ...) shows a title row and
 * then a row per picture, a tap on a picture reports its row in the group, and "select all" takes
 * only the pictures that may be edited.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransportListTest
{
	private static TransportImgInfo img(String name, boolean canEdit)
	{
		TransportImgInfo info = new TransportImgInfo();
		info.setImgName(name);
		// A volume of "2048" is shown as "2K" by getSizeString, as the expected rows show.
		info.setImgVolume("2048");
		info.setCanEdit(canEdit);
		return info;
	}

	private static TransportItem group(String title, int status, TransportImgInfo... imgs)
	{
		TransportItem item = new TransportItem();
		item.setTitle(title);
		item.setStatus(status);
		item.setItems(new ArrayList<>(Arrays.asList(imgs)));
		return item;
	}

	/** The host's list: it writes each row's title or picture name and size, and keeps the taps. */
	private static class Transfers extends AbsTransportAdapter
	{
		final List<String> taps = new ArrayList<>();

		Transfers(Context context, List<TransportItem> items)
		{
			super(context, items);
		}

		/**
		 * Editing depends only on the picture's flag, so a.jpg, built with false, is the picture
		 * select-all must skip.
		 */
		protected boolean canEdit(TransportImgInfo img, int status) { return img.isCanEdit(); }
		/**
		 * Each tap is recorded as "position/childPosition" so a single string comparison checks
		 * both values.
		 */
		protected void itemClick(int position, int childPosition) { taps.add(position + "/" + childPosition); }
		protected void showItem(ViewHolder holder, TransportImgInfo item, int status) { holder.name.setText(item.getImgName() + " " + getSizeString(item.getImgVolume())); }
		protected void showTitle(ViewHolder holder, String title, int status) { holder.tip.setText(title); }
	}

	@Test
	public void groupsTapsAndSelectAll()
	{
		Context context = RuntimeEnvironment.getApplication();
		List<TransportItem> items = new ArrayList<>();
		items.add(group("Uploading", TransportItem.UPLOADING, img("a.jpg", false), img("b.jpg", true)));
		items.add(group("Failed", TransportItem.ERROR, img("c.jpg", true)));
		Transfers list = new Transfers(context, items);
		FrameLayout parent = new FrameLayout(context);

		// 2 title rows plus 3 picture rows.
		assertEquals(5, list.getCount());
		List<String> rows = new ArrayList<>();
		for(int i = 0; i < list.getCount(); i++)
		{
			View row = list.getView(i, null, parent);
			int text = list.getItemViewType(i) == 0 ? R.id.tv_tip : R.id.tv_img_name;
			rows.add(((android.widget.TextView)row.findViewById(text)).getText().toString());
			// Only the last row, c.jpg in the Failed group, is clicked.
			if(i == 4) row.performClick();
		}
		assertEquals(Arrays.asList("Uploading", "a.jpg 2K", "b.jpg 2K", "Failed", "c.jpg 2K"), rows);
		assertEquals(Arrays.asList("4/1"), list.taps);

		// A one-element array gives the lambda a place it can write the count to.
		int[] reported = {-1};
		list.setSelectListener(count -> reported[0] = count);
		// Edit mode is turned on before selectAll.
		list.startEdit();
		list.selectAll();
		// Only b.jpg and c.jpg can be edited, so the count is 2, and they come back in row order.
		assertEquals(2, reported[0]);
		assertEquals(Arrays.asList("b.jpg", "c.jpg"), Arrays.asList(list.getSelectItems().get(0).getImgName(), list.getSelectItems().get(1).getImgName()));
	}
}
