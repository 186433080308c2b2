/*
 * Builds the speed-editing panel in code: a horizontal strip of numbered scene buttons, labels for
 * the current scene's reverse setting and speed type, and buttons that overwrite those fields.
 * Listeners are created before the views because each button and the adapter take the listener
 * reference when they are wired up. setMusicRhythmData must then be called to size the strip and
 * select scene 0. From then on currentScene points at an element of the template's sceneList, so
 * button taps change the template in place. The close button only forwards to
 * SpeedLayoutListener.onClose, leaving the exit to the host.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.speed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.previewedit.forvlogtool.speed.adapter.SceneAdapter;
import com.elnenor.videologlibs.previewedit.forvlogtool.view.ToolsButton;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;

import java.util.ArrayList;

public class SpeedMainLayout extends RelativeLayout {

    /**
     * Scratch params reused for every child: each addView takes the current object, and a fresh
     * one is assigned before the next child.
     */
    private RelativeLayout.LayoutParams relativeParams;
    private LinearLayout.LayoutParams linearParams;

    private ToolsButton closeButton;

    private ToolsButton reverseButton;
    private ToolsButton noReverseButton;

    private ToolsButton normalButton;
    private ToolsButton quickInButton;
    private ToolsButton slowInButton;

    private RecyclerView sceneRecycler;
    private SceneAdapter sceneAdapter;
    private SceneAdapter.OnSceneClickListener sceneClickListener;


    private TextView reverseText;
    private TextView sceneIndexText;
    private TextView speedTypeText;

    private OnClickListener clickListener;

    /**
     * An element of musicRhythmData.templateData.sceneList, not a copy. It stays null until
     * setMusicRhythmData runs, so the reverse and speed buttons depend on that call coming first.
     */
    private Scene currentScene;

    private SpeedLayoutListener layoutListener;

    private MusicRhythmData musicRhythmData;

    /**
     * The strip size comes from the sceneList size; if the list is null, the adapter keeps its
     * previous count. Then scene 0 is selected, matching the adapter's default selected position
     * and the initial index label "1".
     */
    public void setMusicRhythmData( MusicRhythmData temp){
        musicRhythmData = temp;
        ArrayList<Scene> sceneList = musicRhythmData.templateData.sceneList;
        if( sceneList != null){
            sceneAdapter.setItemCount( sceneList.size());
        }
        setScene(0);
    }

    /**
     * Stored by reference and read at tap time, so it may be set any time before the close button
     * is pressed.
     */
    public void setSpeedMainLayoutListen(SpeedLayoutListener temp) {
        layoutListener = temp;
    }

    public interface SpeedLayoutListener {
        void onClose();
    }

    /**
     * Order matters: initViews hands clickListener and sceneClickListener to the widgets, so those
     * fields must already be assigned.
     */
    public SpeedMainLayout(Context context) {
        super(context);

        initListeners();
        initViews();

    }

    /**
     * The index comes from an adapter position, which lies within the count taken from sceneList.
     * Both labels are refreshed from the scene's stored values; the index label is updated by the
     * caller.
     */
    private void setScene( int index){
        currentScene = musicRhythmData.templateData.sceneList.get(index);
        reverseText.setText( currentScene.isReverse() ? "倒放" : "不倒放");
        speedTypeText.setText( getSpeedTypeName( currentScene.speedType));
    }

    private void initViews() {
        // Children are stacked by topMargin offsets converted through ShareData.getRealPixel_720P:
        // title 40, close 90, scene label 250, strip 300, reverse label 400, reverse buttons 500,
        // speed label 700, speed buttons 800.
        setBackgroundColor(0xff141414);

        TextView title = new TextView(getContext());
        title.setText("注意动过即修改");
        title.setTextColor(0xffffffff);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(CENTER_HORIZONTAL);
        relativeParams.topMargin = ShareData.getRealPixel_720P(40);
        addView(title, relativeParams);


        closeButton = new ToolsButton(getContext());
        closeButton.setText("确定并退出");
        closeButton.setOnClickListener(clickListener);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(CENTER_HORIZONTAL);
        relativeParams.topMargin = ShareData.getRealPixel_720P(90);
        addView(closeButton, relativeParams);


        LinearLayout sceneHintLly = new LinearLayout(getContext());
        sceneHintLly.setOrientation(LinearLayout.HORIZONTAL);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.topMargin = ShareData.getRealPixel_720P(250);
        addView(sceneHintLly, relativeParams);

        TextView sceneHint = new TextView(getContext());
        sceneHint.setTextColor(0xffffffff);
        sceneHint.setText("当前选中的片段:");
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sceneHintLly.addView(sceneHint, linearParams);

        sceneIndexText = new TextView(getContext());
        sceneIndexText.setText("1");
        sceneIndexText.setTextColor(0xffffffff);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sceneHintLly.addView(sceneIndexText, linearParams);


        sceneRecycler = new RecyclerView(getContext());
        // Each item gets a 20-unit gap on its right, and only the first item also gets 20 on its
        // left. For example, with three items the strip reads gap, 1, gap, 2, gap, 3, gap, so
        // every gap is equal.
        sceneRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = ShareData.getRealPixel_720P(20);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = ShareData.getRealPixel_720P(20);
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });

        // Horizontal, so scene numbers run left to right in one row.
        LinearLayoutManager sceneLayoutManger = new LinearLayoutManager(getContext());
        sceneLayoutManger.setOrientation(LinearLayoutManager.HORIZONTAL);
        sceneRecycler.setLayoutManager(sceneLayoutManger);
        sceneAdapter = new SceneAdapter(getContext());
        // sceneClickListener was built in initListeners; passing it here is why that method must
        // run first.
        sceneAdapter.setOnSceneClickListener(sceneClickListener);
        sceneRecycler.setAdapter(sceneAdapter);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(CENTER_HORIZONTAL);
        relativeParams.topMargin = ShareData.getRealPixel_720P(300);
        addView(sceneRecycler, relativeParams);


        LinearLayout lly1 = new LinearLayout(getContext());
        lly1.setOrientation(LinearLayout.HORIZONTAL);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.topMargin = ShareData.getRealPixel_720P(400);
        addView(lly1, relativeParams);

        TextView tt = new TextView(getContext());
        tt.setText("倒放类型：");
        tt.setTextColor(0xffffffff);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lly1.addView(tt, linearParams);

        // Left empty until setScene fills it from the first scene.
        reverseText = new TextView(getContext());
        reverseText.setTextColor(0xffffffff);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = ShareData.getRealPixel_720P(10);
        linearParams.rightMargin = ShareData.getRealPixel_720P(10);
        lly1.addView(reverseText, linearParams);


        LinearLayout lly2 = new LinearLayout(getContext());
        lly2.setOrientation(LinearLayout.VERTICAL);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.topMargin = ShareData.getRealPixel_720P(500);
        addView(lly2, relativeParams);

        reverseButton = new ToolsButton(getContext());
        reverseButton.setText("倒放");
        reverseButton.setOnClickListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lly2.addView(reverseButton, linearParams);

        noReverseButton = new ToolsButton(getContext());
        noReverseButton.setText("不倒放");
        noReverseButton.setOnClickListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = ShareData.getRealPixel_720P(20);
        lly2.addView(noReverseButton, linearParams);



        LinearLayout lly3 = new LinearLayout(getContext());
        lly3.setOrientation(LinearLayout.HORIZONTAL);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.topMargin = ShareData.getRealPixel_720P(700);
        addView(lly3, relativeParams);

        TextView tt1 = new TextView(getContext());
        tt1.setText("加速类型:");
        tt1.setTextColor(0xffffffff);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lly3.addView(tt1, linearParams);

        speedTypeText = new TextView(getContext());
        // Placeholder shown until setScene replaces it with the first scene's type name.
        speedTypeText.setText("Normal");
        speedTypeText.setTextColor(0xffffffff);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = ShareData.getRealPixel_720P(10);
        linearParams.rightMargin = ShareData.getRealPixel_720P(10);
        lly3.addView(speedTypeText, linearParams);


        LinearLayout ss = new LinearLayout(getContext());
        ss.setOrientation(LinearLayout.VERTICAL);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.topMargin = ShareData.getRealPixel_720P(800);
        addView(ss, relativeParams);

        // The buttons are stacked Normal, SLOW_IN, QUICK_IN, but their codes are 0, 2, 1, as
        // mapped in initListeners and getSpeedTypeName.
        normalButton = new ToolsButton(getContext());
        normalButton.setText("Normal");
        normalButton.setOnClickListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ss.addView(normalButton, linearParams);

        slowInButton = new ToolsButton(getContext());
        slowInButton.setText("SLOW_IN");
        slowInButton.setOnClickListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = ShareData.getRealPixel_720P(20);
        ss.addView(slowInButton, linearParams);

        quickInButton = new ToolsButton(getContext());
        quickInButton.setText("QUICK_IN");
        quickInButton.setOnClickListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = ShareData.getRealPixel_720P(20);
        ss.addView(quickInButton, linearParams);

    }

    private void initListeners() {
        // One listener serves all six buttons and tells them apart by identity against the fields.
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == closeButton) {
                    if (layoutListener != null) {
                        layoutListener.onClose();
                    }
                } else if (view == reverseButton) {
                    // The label is set directly here instead of being re-read from the scene.
                    currentScene.reverseType = 1;
                    reverseText.setText("倒放");
                } else if (view == noReverseButton) {
                    currentScene.reverseType = 0;
                    reverseText.setText("不倒放");
                } else if (view == normalButton) {
                    // Each speed button shows its name through getSpeedTypeName with the same
                    // number it stores, so the label and the stored code always agree.
                    speedTypeText.setText(getSpeedTypeName(0));
                    currentScene.speedType = 0;
                } else if (view == slowInButton) {
                    speedTypeText.setText(getSpeedTypeName(2));
                    currentScene.speedType = 2;
                } else if (view == quickInButton) {
                    speedTypeText.setText(getSpeedTypeName(1));
                    currentScene.speedType = 1;
                }
            }
        };
        // Shows the one-based number, then switches currentScene so later button taps edit the
        // newly picked scene.
        sceneClickListener = new SceneAdapter.OnSceneClickListener() {
            @Override
            public void onSceneSelected(int position) {
                sceneIndexText.setText( String.valueOf( position + 1));
                setScene(position);
            }
        };
    }


    /**
     * Maps codes 0, 1 and 2 to display names. Any other value returns the initial fallback string
     * unchanged, and setScene would show that string for an unexpected stored speedType.
     */
    public String getSpeedTypeName(int speedType) {
        String name = "这是bug！！";
        switch (speedType) {
            case 0:
                name = "Normal";
                break;
            case 1:
                name = "QUICK_IN";
                break;
            case 2:
                name = "SLOW_IN";
                break;
            default:
        }
        return name;
    }


}
