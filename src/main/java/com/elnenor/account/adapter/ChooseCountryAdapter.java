/*
 * RecyclerView adapter for a country picker: adapter position 0 is a header, and position p shows
 * countries[p - 1]. A row shows its group letter when it is the first row whose key starts with
 * that character, and a divider otherwise. It shows the name or label depending on the locale,
 * plus "+" and the code. A tap passes the code to the click listener. The SectionIndexer methods
 * use the character code of a key's first character as the section number and drive that letter
 * logic. darkMode is read only when views are created.
 */
package com.elnenor.account.adapter;

import com.elnenor.mancamera2017.R;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.account.util.KeyedStringList;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ChooseCountryAdapter extends RecyclerView.Adapter<ChooseCountryAdapter.CountryViewHolder> implements SectionIndexer {
    /**
     * Must be non-null before the first layout, because getItemCount calls size() on it.
     */
    private List<KeyedStringList> countries = null;

    private CountryClickListener clickListener;
    private Context context;
    /**
     * Read only in onCreateViewHolder, so set it before the list first lays out; holders already
     * created keep their colours.
     */
    public boolean darkMode;

    public ChooseCountryAdapter(Context context, List<KeyedStringList> list) {
        this.context = context;
        this.countries = list;
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is only ever returned for position 0. Its holder uses the two-argument
        // constructor and keeps null fields, which is fine because onBindViewHolder skips position
        // 0.
        if (viewType == 1) {
            // With a null root, the layout_ attributes on the inflated root view are not applied
            // to it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choose_country_header, null);

            if (darkMode){
                TextView textView = view.findViewById(R.id.adapter_choose_country_header_txt);
                textView.setTextColor(Color.parseColor("#222222"));
            }
            return new CountryViewHolder(view, viewType);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choose_country_layout, null);

            if (darkMode){
                TextView letterText = view.findViewById(R.id.letter_text);
                letterText.setTextColor(Color.parseColor("#222222"));
                View divider = view.findViewById(R.id.divider);
                divider.setBackgroundColor(Color.parseColor("#f4f4f4"));
                TextView nameText = view.findViewById(R.id.name_text);
                nameText.setTextColor(Color.parseColor("#222222"));
                TextView codeText = view.findViewById(R.id.code_text);
                codeText.setTextColor(Color.parseColor("#222222"));
            }

            return new CountryViewHolder(view);
        }
    }

    public void setOnItemClickListener(CountryClickListener listener) {
        this.clickListener = listener;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    @Override
    public void onBindViewHolder(CountryViewHolder viewHolder, int position) {
        if (position >= 1) {
            KeyedStringList data = countries.get(position - 1);
            // Both lookups use data indexes. Example: keys "A","A","B". At position 2 the section
            // is 65, and getPositionForSection(65) returns 1, so the letter is hidden and the
            // divider shown. At position 3 the section is 66, which returns 3, so the letter "B"
            // is shown.
            int section = getSectionForPosition(position - 1);
            if (position == getPositionForSection(section)) {
                viewHolder.letterText.setVisibility(View.VISIBLE);
                viewHolder.letterText.setText(data.getKey());
                viewHolder.divider.setVisibility(View.GONE);
            } else if (position == 1) {//第一项始终显示字母，并隐藏横线
                viewHolder.letterText.setVisibility(View.VISIBLE);
                viewHolder.letterText.setText(data.getKey());
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.letterText.setVisibility(View.GONE);
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            // Which text field is shown depends only on the locale check, not on the data.
            if (AccountHelper.isChinaLocale(context)) {
                viewHolder.nameText.setText(data.getName());
            } else {
                viewHolder.nameText.setText(data.getLabel());
            }
            viewHolder.codeText.setText("+" + data.getCode());
            // A new listener is set on every bind and captures this row's data. clickListener is
            // read at tap time, so a listener set after binding still receives clicks.
            viewHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onCountryClick(data.getCode());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header row; an empty list still shows the header.
        return countries.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // size equals countries.size(). The scan is linear and returns the adapter position (data
        // index + 1) of the first match, or -1 when no key matches.
        int size = this.getItemCount() - 1;
        for (int i = 0; i < size; i++) {
            KeyedStringList c = countries.get(i);
            // The first character is upper-cased before comparing; an empty key makes charAt(0)
            // throw.
            char key = c.getKey().toUpperCase().charAt(0);
            if (key == sectionIndex) {
                return i + 1;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Takes a data index rather than an adapter position; onBindViewHolder passes position -
        // 1.
        KeyedStringList c = countries.get(position);
        return c.getKey().charAt(0);
    }

    public interface CountryClickListener {
        public void onCountryClick(String countryCode);
    }

    static class CountryViewHolder extends RecyclerView.ViewHolder {
        private TextView letterText;
        private RelativeLayout row;
        private View divider;
        private TextView nameText;
        private TextView codeText;

        /**
         * Row constructor: it applies AutoUtils scaling and looks up the views that
         * onBindViewHolder fills and recolours.
         */
        public CountryViewHolder(View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
            LinearLayout contentContainer = itemView.findViewById(R.id.content_container);
            letterText = itemView.findViewById(R.id.letter_text);
            row = itemView.findViewById(R.id.row);
            divider = itemView.findViewById(R.id.divider);
            nameText = itemView.findViewById(R.id.name_text);
            codeText = itemView.findViewById(R.id.code_text);
        }

        /**
         * Header constructor: it does no view lookups and applies no AutoUtils scaling.
         */
        public CountryViewHolder(View itemView, int viewType) {
            super(itemView);
        }
    }
}
