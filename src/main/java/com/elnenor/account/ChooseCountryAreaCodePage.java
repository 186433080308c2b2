package com.elnenor.account;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.framework.BaseSite;

import com.alibaba.fastjson.JSON;
import com.elnenor.account.adapter.ChooseCountryAdapter;
import com.elnenor.account.commonView.TopBarView;
import com.elnenor.account.site.ChooseCountryAreaCodePageSite;
import com.elnenor.account.util.KeyedStringList;
import com.elnenor.account.util.StringListComparator;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The country (calling code) list, in the order of the countries' spelled names: a tap hands the
 * code back under "key_country_code", back returns nothing.
 */
public class ChooseCountryAreaCodePage extends SlideClosePage {
    /** The countries: key (index letter), name, label (English), code, tags (the spelled name). */
    static final String COUNTRY_FILE = "account/country_code.json";

    private final ChooseCountryAreaCodePageSite site;

    public ChooseCountryAreaCodePage(Context context, BaseSite site) {
        super(context, site);
        this.site = (ChooseCountryAreaCodePageSite) site;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        root.setClickable(true);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TopBarView topBar = new TopBarView(context);
        topBar.setTouchListener(new ScaleTouchListener() {
            @Override
            public void onPress(View v, MotionEvent event) {
            }

            @Override
            public void onMove(View v, MotionEvent event) {
            }

            @Override
            public void onCancel(View v, MotionEvent event) {
            }

            @Override
            public void onRelease(View v, MotionEvent event) {
                onBack();
            }
        });
        root.addView(topBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(132)));

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        ChooseCountryAdapter adapter = new ChooseCountryAdapter(context, loadCountries(context));
        adapter.setOnItemClickListener(new ChooseCountryAdapter.CountryClickListener() {
            @Override
            public void onCountryClick(String countryCode) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("key_country_code", countryCode);
                ChooseCountryAreaCodePage.this.site.onSelectFinish(params);
            }
        });
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public static List<KeyedStringList> loadCountries(Context context) {
        List<KeyedStringList> countries = new ArrayList<>();
        try (InputStream in = context.getAssets().open(COUNTRY_FILE)) {
            countries.addAll(JSON.parseArray(IOUtils.toString(in, "UTF-8"), KeyedStringList.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.sort(countries, new StringListComparator());
        return countries;
    }

    @Override
    protected void onSlideClose() {
        onBack();
    }

    @Override
    public void onBack() {
        site.onBack(null);
    }
}
