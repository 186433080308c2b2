/*
 * Supplies the cells of a key grid from a list of maps, using each map's "keyName" entry as the
 * key label. Each cell view is inflated once and then reused, with its two child views cached in a
 * ViewHolder stored as the view's tag. Positions 9 and 11 are handled apart from the rest: 11
 * shows the deleteLayout instead of text, and 9 is greyed out or labelled depending on mode.
 */
package com.elnenor.datingwalletlib.password.customview.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;

import java.util.ArrayList;
import java.util.Map;

public class KeyBoardAdapter extends BaseAdapter {
    private ArrayList<Map<String, String>> valueList;
    private LayoutInflater inflater;
    /**
     * Read only for position 9: mode 0 greys that key and makes it not clickable, and any other
     * value shows its label and makes it clickable.
     */
    private int mode;//键盘模式 默认是0 数字模式

    public KeyBoardAdapter(Context context, ArrayList<Map<String, String>> list, int mode) {
        // A null list becomes an empty one, so getCount returns 0 and getView is never asked for a
        // row.
        if (list == null){
            valueList = new ArrayList<>();
        }else{
            valueList = list;
        }
        inflater = LayoutInflater.from(context);
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return null ==valueList ?0: valueList.size();
    }

    @Override
    public Object getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its ViewHolder tag, so findViewById runs only once per
        // inflated cell.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_key_board,parent,false);
            holder = new ViewHolder();
            holder.keyText = convertView.findViewById(R.id.btn_keys);
            holder.deleteLayout = convertView.findViewById(R.id.imgDelete);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // With the list built by PassWordKeyBoard.initKeys, index 9 holds "X"; in mode 0 no text
        // is set here at all.
        if (position == 9){
            holder.deleteLayout.setVisibility(View.INVISIBLE);
            holder.keyText.setVisibility(View.VISIBLE);
            if(0 == mode){ // 0 数字模式
                holder.keyText.setBackgroundColor(Color.parseColor("#22000000"));
                holder.keyText.setClickable(false);
            }else{

                holder.keyText.setText(valueList.get(position).get("keyName"));
                holder.keyText.setClickable(true);
            }
        }else if(position ==11){
            holder.deleteLayout.setVisibility(View.VISIBLE);
            holder.keyText.setVisibility(View.GONE);
            holder.keyText.setBackgroundResource(R.drawable.nav_ic_back_jane);
        }else{
            holder.deleteLayout.setVisibility(View.INVISIBLE);
            holder.keyText.setVisibility(View.VISIBLE);
            holder.keyText.setText(valueList.get(position).get("keyName"));
        }
        return convertView;
    }
    public static  class ViewHolder{
        public TextView keyText;
        public RelativeLayout deleteLayout;
    }
}
