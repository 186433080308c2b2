package com.elnenor.camera;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.camera.adapter.BigLineViewAdapter;
import com.elnenor.camera.site.LineImageBigSite;
import com.elnenor.resource.TeachLineDao;
import com.elnenor.resource.TeachLineRes;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 放大框页面: the teach lines of one theme shown big, one line a page, starting at the line the
 * camera's line list was on. Tapping a line takes it back to the camera page ("teach_line_res");
 * the collect button marks or unmarks it in the database.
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
                // The user's own lines (theme 10001) show no collect state; a theme's line is
                // marked in the database, where the lines panel's first page reads the collected ones.
                if (!TextUtils.isEmpty(line.m_parentID) && Integer.parseInt(line.m_parentID) == 10001) {
                    return;
                }
                if (line.is_collected == 0) {
                    line.is_collected = 1;
                    line.my_add_time = System.currentTimeMillis();
                    TeachLineDao.updateLine(getContext(), line);
                } else {
                    TeachLineDao.removeOrUncollect(getContext(), line);
                }
                adapter.notifyDataSetChanged();
            }
        });
        viewPager.setAdapter(adapter);
        if (params.get("position") instanceof Integer) {
            viewPager.setCurrentItem((Integer) params.get("position"), false);
        }
    }

    /**
     * An empty "teach_line_res" makes the camera page reload its lines panel, so a line collected
     * here shows on its first page.
     */
    @Override
    public void onBack() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("teach_line_res", null);
        site.openCameraPage(getContext(), result);
    }
}
