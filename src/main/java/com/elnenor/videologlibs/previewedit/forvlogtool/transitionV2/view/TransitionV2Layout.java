/*
 * Builds a screen for editing scene transitions inside a FrameLayout: a sideways list of scenes, a
 * sideways list of transition types, a duration field and two buttons, all stacked by top margins.
 * setData loads the scene list into SceneAdapter and makes the first scene current. Tapping a
 * scene changes which Scene object curScene holds, and later transition taps or the modify button
 * write into that object and redraw the adapter's selected row. Picking a transition sets the
 * scene's id and resets its duration to that type's default, while the modify button overwrites
 * the duration with the typed value. The confirm button only calls back to the ConfirmListener set
 * by setTransitionV2LayoutListen.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.adapter.SceneAdapter;
import com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.adapter.TransitionAdapter;
import com.elnenor.videologlibs.previewedit.forvlogtool.view.ToolsButton;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;
import com.elnenor.videotemplatelibs.transition.GPUTransitionFilterType;

public class TransitionV2Layout extends FrameLayout {

    private RecyclerView sceneRecycler;
    private RecyclerView transitionRecycler;
    private TextView sceneIdText;
    private EditText durationInput;
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Used by setData, which loads scenes into it, and by both edit paths, which ask it for the
     * selected position so they can redraw that row after changing the current scene.
     */
    private SceneAdapter sceneAdapter;
    private TransitionAdapter transitionAdapter;
    private TextView durationHint;

    private ToolsButton confirmButton;
    private ToolsButton modifyButton;

    private View.OnClickListener clickListener;
    private SceneAdapter.OnSceneClickListener sceneListener;
    private TransitionAdapter.OnTransitionClickListener transitionListener;


    private ConfirmListener confirmListener;
    /**
     * The Scene that transition and duration edits write into; it is null until setData runs, so
     * those buttons need setData to have been called first.
     */
    private Scene curScene;

    public TransitionV2Layout(@NonNull Context context) {
        super(context);

        // Listeners are built before the views because initViews hands clickListener,
        // sceneListener and transitionListener to the buttons and adapters; in the other order
        // they would receive null and no clicks would reach this class.
        initListeners();
        initViews();
    }

    /**
     * Only rewrites the label, showing a 1-based position to the user; callers set curScene
     * separately.
     */
    private void setCurScene(int id) {
        sceneIdText.setText("当前操作的过场id ：" + id);
    }

    public void setData(MusicRhythmData musicData) {
        sceneAdapter.setMusicRhythmData(musicData);
        // Needs a non-null musicData with at least one scene, because get(0) throws on an empty
        // list; index 0 is shown as 1 to match the position + 1 used by the scene listener.
        curScene = musicData.templateData.sceneList.get(0);
        setCurScene(1);
    }

    /**
     * Must be set before the confirm button is tapped, because the click handler calls
     * confirmListener without a null check.
     */
    public void setTransitionV2LayoutListen(final ConfirmListener listen) {
        confirmListener = listen;
    }

    private void initViews() {
        setBackgroundColor(0xFF141414);

//        确定按钮
        TextView hint = new TextView(getContext());
        hint.setText("注意动过即修改");
        hint.setTextColor(Color.WHITE);
        // Each child gets a new LayoutParams instance, since a view keeps the params object it is
        // added with and sharing one would let later margin changes move earlier views.
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Children are placed only by top margin in this FrameLayout, so these scaled offsets,
        // from 40 up to 860, set the vertical order; changing one can make views overlap.
        layoutParams.topMargin = ShareData.getRealPixel_720P(40);
        addView(hint, layoutParams);


        confirmButton = new ToolsButton(getContext());
        confirmButton.setText("确定并退出");
        confirmButton.setOnClickListener(clickListener);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = ShareData.getRealPixel_720P(90);
        addView(confirmButton, layoutParams);

//        过场id选择
        sceneRecycler = new RecyclerView(getContext());
        // A horizontal LinearLayoutManager makes the scene list scroll sideways; the transition
        // list below is set up the same way.
        LinearLayoutManager sceneLayoutManager = new LinearLayoutManager(getContext());
        sceneLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sceneRecycler.setLayoutManager(sceneLayoutManager);
        sceneAdapter = new SceneAdapter(getContext());
        sceneAdapter.setOnSceneClickListener(sceneListener);
        sceneRecycler.setAdapter(sceneAdapter);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ShareData.getRealPixel_720P(250);
        addView(sceneRecycler, layoutParams);

        sceneIdText = new TextView(getContext());
        sceneIdText.setTextColor(Color.WHITE);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ShareData.getRealPixel_720P(400);
        addView(sceneIdText, layoutParams);


//        过场动画选择
        transitionRecycler = new RecyclerView(getContext());
        LinearLayoutManager transitionLayoutManager = new LinearLayoutManager(getContext());
        transitionLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        transitionRecycler.setLayoutManager(transitionLayoutManager);
        transitionAdapter = new TransitionAdapter(getContext());
        transitionAdapter.setOnTransitionClickListener(transitionListener);
        transitionRecycler.setAdapter(transitionAdapter);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ShareData.getRealPixel_720P(520);
        addView(transitionRecycler, layoutParams);

//        时长改变
        durationHint = new TextView(getContext());
        durationHint.setTextColor(Color.WHITE);
        durationHint.setText("修改对应的过场的时间（ms）点击下面时间输入！！");
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ShareData.getRealPixel_720P(620);
        addView(durationHint, layoutParams);

        durationInput = new EditText(getContext());
        // Starts at 400 and asks the keyboard for plain digits, so the parse in the modify handler
        // normally sees a non-negative number or an empty string.
        durationInput.setText("400");
        durationInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        durationInput.setTextColor(Color.WHITE);
        durationInput.setMinWidth(ShareData.getRealPixel_720P(300));
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ShareData.getRealPixel_720P(670);
        addView(durationInput, layoutParams);

        modifyButton = new ToolsButton(getContext());
        modifyButton.setText("修改");
        modifyButton.setOnClickListener(clickListener);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ShareData.getRealPixel_720P(760);
        addView(modifyButton, layoutParams);

        TextView explain = new TextView(getContext());
        explain.setTextColor(Color.WHITE);
        explain.setText("说明：\n 1、选择一个过程时，会填上一个默认的时间 \n 2、注意！！修改时间时，需要点击修改按钮才生效 \n 3、以上过场列表显示为准");
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ShareData.getRealPixel_720P(860);
        addView(explain, layoutParams);

    }

    private void initListeners() {
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buttons are told apart by identity, because the confirm and modify buttons share
                // this one listener.
                if (v == confirmButton) {
                    confirmListener.onConfirm();
                } else if (v == modifyButton) {
                    // Empty input is read as 0 ms; digit strings too long for an int as the largest int.
                    int duration;
                    try {
                        // The empty check runs before Integer.valueOf, which would throw
                        // NumberFormatException on an empty string.
                        duration = Integer.valueOf(durationInput.getText().toString().equals("") ? "0" : durationInput.getText().toString());
                    } catch (NumberFormatException e) {
                        duration = Integer.MAX_VALUE;
                    }
                    // The value goes to whichever Scene curScene holds at this moment; for
                    // example, typing 800 after tapping the third scene sets that scene's duration
                    // to 800, then only the adapter's selected row is redrawn.
                    curScene.setTransitionDuration(duration);
                    sceneAdapter.notifyItemChanged(sceneAdapter.getSelectedPosition());
                }
            }
        };

        sceneListener = new SceneAdapter.OnSceneClickListener() {
            @Override
            public void onSceneClick(int position, Scene scene) {
                // The adapter gives a 0-based position, so the first scene is shown as 1, as in
                // setData.
                setCurScene(position + 1);
                curScene = scene;
            }
        };
        transitionListener = new TransitionAdapter.OnTransitionClickListener() {
            @Override
            public void onTransitionClick(GPUTransitionFilterType type) {
                // Choosing a transition replaces both the id and the duration with the type's
                // default, so a custom duration has to be typed again and applied with the modify
                // button afterwards.
                curScene.transitionId = type.getValue();
                curScene.setTransitionDuration(GPUTransitionFilterType.getTransitionDefaultDuration(type));
                sceneAdapter.notifyItemChanged(sceneAdapter.getSelectedPosition());
            }
        };
    }

    /**
     * Callback for the confirm button; the layout neither hides itself nor saves anything before
     * calling it.
     */
    public interface ConfirmListener {
        void onConfirm();
    }


}
