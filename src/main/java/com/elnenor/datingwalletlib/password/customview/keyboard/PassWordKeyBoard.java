/*
 * Builds a password keypad view: the constructor inflates key_board_layout and keeps its GridView,
 * but no keys exist until setFlag is called. setFlag stores the mode, fills valueList with twelve
 * key maps and hands both to a new KeyBoardAdapter. Callers use getGridView to attach click
 * listeners and getValueList to turn a clicked position into its label.
 */
package com.elnenor.datingwalletlib.password.customview.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.elnenor.datingwalletlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PassWordKeyBoard extends RelativeLayout {
    private Context context;
    private GridView gridView;
    private ArrayList<Map<String, String>> valueList;
    private RelativeLayout layoutBack ;//包裹键盘的布局
    private int flag;  //键盘模式

    public PassWordKeyBoard(Context context) {
        this(context, null);
    }

    public PassWordKeyBoard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化12个按键
     */
    private void initKeys() {
        // Loop values 1 to 12 land at indices 0 to 11: "1".."9" at 0–8, "X" at 9, "0" at 10 and ""
        // at 11, matching the adapter's special positions 9 and 11.
        for (int i = 1; i < 13; i++) {
            Map<String, String> map = new HashMap<>();
            if (i < 10)
                map.put("keyName", String.valueOf(i));
            else if (i == 10)
                map.put("keyName", "X");
            else if (i == 11)
                map.put("keyName", String.valueOf(0));
            else if (i == 12)
                map.put("keyName", "");
            // valueList is never cleared, so a second setFlag call appends another twelve maps and
            // the grid then has 24 cells.
            valueList.add(map);
        }
        // The adapter keeps flag from this moment, so flag must be assigned before initKeys runs.
        KeyBoardAdapter adapter = new KeyBoardAdapter(context, valueList,flag);
        gridView.setAdapter(adapter);
    }

    public PassWordKeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.key_board_layout, null);
        gridView = (GridView)view.findViewById(R.id.keyBoard_GridView);
        // Created here so getValueList returns an empty list, not null, before setFlag.
        valueList = new ArrayList<>();
        addView(view); // 将layout添加到viewgroup中
    }

    /**
     * 返回GridView,设置监听事件
     *
     * @return
     */
    public GridView getGridView() {
        return gridView;
    }

    /**
     * 返回layout()
     * @return
     */
    public RelativeLayout getLayoutBack(){
        return layoutBack;
    }

    /**
     * 获得键盘数据列表，设置监听事件
     *
     * @return
     */
    public ArrayList<Map<String, String>> getValueList() {
        return valueList;
    }
    /**
     * 设置键盘模式并初始化按键
     * @param flag 键盘模式
     */
    public void setFlag(int flag) {
        this.flag = flag;
        initKeys();
    }
}
