package com.elnenor.camera;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.camera.adapter.BigLineViewAdapter;
import com.elnenor.camera.site.LineImageBigSite;
import com.elnenor.resource.TeachLineRes;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 放大框页面: the teach lines of one theme shown big, one line a page, starting at the line the
 * camera's line list was on. Tapping a line takes it back to the camera page ("teach_line_res");
 * the collect button marks or unmarks it.
 */
public class LineImageBigPage extends IPage {
    private final LineImageBigSite site;
    private final ViewPager viewPager;
    private BigLineViewAdapter adapter;
    private ArrayList<TeachLineRes> lines;

    public LineImageBigPage(Context context, BaseSite site) {
        super(context, site);
        this.site = (LineImageBigSite) site;
        setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(context);
        viewPager.setId(R.id.big_line_pager);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * "res_data" is the list of lines and "position" the one shown first.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params == null || !(params.get("res_data") instanceof ArrayList)) {
            return;
        }
        lines = (ArrayList<TeachLineRes>) params.get("res_data");
        adapter = new BigLineViewAdapter(getContext(), lines, 0);
        adapter.setOnItemListener(new BigLineViewAdapter.LineItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                HashMap<String, Object> result = new HashMap<>();
                result.put("teach_line_res", lines.get(position));
                site.openCameraPage(getContext(), result);
            }

            @Override
            public void onImageClick(View v, int position) {
                TeachLineRes line = lines.get(position);
                line.is_collected = line.is_collected == 0 ? 1 : 0;
                adapter.notifyDataSetChanged();
            }
        });
        viewPager.setAdapter(adapter);
        if (params.get("position") instanceof Integer) {
            viewPager.setCurrentItem((Integer) params.get("position"), false);
        }
    }

    @Override
    public void onBack() {
        site.openCameraPage(getContext(), null);
    }
}
