/*
 * Builds, entirely in code, a black frame holding three layers in the order they are added. The
 * first is a centred scrolling column with a cover image and five label/value rows, the second a
 * full-width preview frame centred over it, and the third a separator image at the top-left; after
 * them the constructor inflates big_line_item into the same frame. The preview frame stacks an
 * image, a bottom gradient, two white text buttons, a bar of text, indicator dots and an arrow, a
 * corner icon and a hidden button row. The main views carry R.id values and many are kept in
 * fields. Sizes pass through ScreenAdapter, while text sizes are given in dip.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.customview.BlackGradient;
import com.elnenor.communityplayer.R;
import com.elnenor.utils.ScreenAdapter;

/**
 * 类描述：由信息滚动区与预览框组成的详情视图
 */
public class BigLinItemView extends FrameLayout {
    /** 封面图*/
    private ImageView coverImage;
    /** 第一组信息值*/
    private TextView firstValue;
    /** 第二组信息值*/
    private TextView secondValue;
    /** 第三组信息值*/
    private TextView thirdValue;
    /** 第四组信息值*/
    private TextView fourthValue;
    /** 第五组信息值*/
    private TextView fifthValue;
    /** 预览框左侧按钮*/
    private TextView leftButton;
    /** 预览框右侧按钮*/
    private TextView rightButton;
    /** 底部导航栏容器*/
    private LinearLayout bottomBar;
    /** 底部导航指示点容器*/
    private LinearLayout dotsLayout;
    /** 底部导航指示点1*/
    private ImageView dot1;
    /** 底部导航指示点2*/
    private ImageView dot2;
    /** 底部导航指示点3*/
    private ImageView dot3;
    /** 底部导航指示点4*/
    private ImageView dot4;
    /** 底部导航指示点5*/
    private ImageView dot5;
    /** 上下文环境*/
    private final Context context;
    /** 预览框容器*/
    private FrameLayout previewContainer;
    /** 预览图片*/
    private ImageView previewImage;
    /** 右下角图标*/
    private ImageView floatingIcon;
    /** 右下角按钮容器*/
    private LinearLayout extraButtons;
    /** 滚动视图容器*/
    private ScrollView scrollView;
    /** 预览框与ScrollView分割线*/
    private ImageView separatorImage;
    /** 内容区域布局*/
    private LinearLayout contentLayout;

    /**
     * 构造函数
     * @param context 上下文
     */
    public BigLinItemView(@NonNull Context context) {
        super(context);
        // Assigned before initViews, because every child built there is created with this context.
        this.context = context;
        initViews();
        // The line's own views, which BigLineViewAdapter looks up by id, over the detail views.
        inflate(context, R.layout.big_line_item, this);
        // 设置背景色为黑色
        setBackgroundColor(Color.BLACK);
    }

    /**
     * 初始化视图组件
     * <p>创建信息滚动区、预览框以及底部导航等UI元素</p>
     */
    private void initViews() {
        //创建包含bigLin的FrameLayout
        FrameLayout.LayoutParams params1=new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(1000),LayoutParams.MATCH_PARENT);
        // The column gets adaptWidth1080(1000) of width and centre gravity, so any width left over
        // shows the root's black on both sides.
        params1.gravity= Gravity.CENTER;
        FrameLayout bigLin = new FrameLayout(context);
        bigLin.setId(R.id.id_bigLin);
        // Added first to this frame, so every later child draws over the column.
        this.addView(bigLin,params1);
        //bigLin中滚动视图
        FrameLayout.LayoutParams svParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        svParams.gravity = Gravity.CENTER_HORIZONTAL; // 居中显示滚动视图
        scrollView = new ScrollView(context);
        scrollView.setId(R.id.sv_info);
        // #262626 is also used by both gap strips and the separator, so those overlays match the
        // scroll area's background.
        scrollView.setBackgroundColor(Color.parseColor("#262626"));
        // OVER_SCROLL_NEVER removes the overscroll edge effect, so nothing is drawn past the ends
        // of the content.
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 禁用ScrollView的滚动条
        scrollView.setVerticalScrollBarEnabled(false);
        // 添加内边距，增加间距
        scrollView.setPadding(0, 0, 0, ScreenAdapter.adaptWidth1920(60));
        // 显示ScrollView
        scrollView.setVisibility(VISIBLE);
        // The bottom padding equals the 60-unit strip added to the bottom of this column later, so
        // the last row can scroll fully above the strip that covers the column's lower edge.
        bigLin.addView(scrollView, svParams);
        //滚动视图中包裹内容布局
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LinearLayout contentWrapper = new LinearLayout(context);
        contentWrapper.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView takes one direct child, so the content goes in this wrapper and the rows go
        // in contentLayout inside it.
        scrollView.addView(contentWrapper, scrollParams);
        //创建实际内容布局
        LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout = new LinearLayout(context);
        // Given the id vL_show, so the whole block of cover and rows can be found and changed as
        // one view.
        contentLayout.setId(R.id.vL_show);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentWrapper.addView(contentLayout, vParams);
        //展示图
        LinearLayout.LayoutParams iParams= new LinearLayout.LayoutParams
                (ScreenAdapter.adaptWidth1080(870),ScreenAdapter.adaptWidth1080(720));
        iParams.gravity= Gravity.CENTER_HORIZONTAL;
        // A 70-unit top margin against the 60-unit top strip leaves the cover 10 units clear of
        // the strip when the column is scrolled to the top.
        iParams.topMargin=ScreenAdapter.adaptWidth1920(70);
        coverImage=new ImageView(context);
        coverImage.setId(R.id.iv_cover);
        // 设置默认图片
        coverImage.setImageResource(R.drawable.personaltailor_default);
        // Shows personaltailor_default until another image is set; the 870 by 720 size stays fixed
        // whatever image arrives.
        contentLayout.addView(coverImage,iParams);
        //第一组信息
        LinearLayout.LayoutParams line1Params= new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each of the five rows repeats this pattern: a horizontal row indented 70 units, a label
        // in choose_city_text colour from a string resource, then a white value 70 units further
        // right, both at 12 dip.
        line1Params.leftMargin=ScreenAdapter.adaptWidth1080(70);
        // Only this first row takes its top margin through adaptWidth1080(108); rows two to five
        // use adaptWidth1920(22).
        line1Params.topMargin=ScreenAdapter.adaptWidth1080(108);
        LinearLayout line1=new LinearLayout(context);
        line1.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(line1,line1Params);
        LinearLayout.LayoutParams textName1Params= new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textName1=new TextView(context);
        textName1.setTextColor(this.getResources().getColor(R.color.choose_city_text));
        textName1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textName1.setText(R.string.bigli_identifier);
        line1.addView(textName1,textName1Params);
        LinearLayout.LayoutParams textValue1Params= new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textValue1Params.leftMargin=ScreenAdapter.adaptWidth1080(70);
        firstValue=new TextView(context);
        // Only the value views get ids and fields; the labels are fixed text and are not kept
        // after this method.
        firstValue.setId(R.id.Value_artistry_pass_card);
        firstValue.setTextColor(this.getResources().getColor(R.color.white));
        firstValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Row indent 70, value margin 70 and this 720 cap add up to 860 of the column's 1000,
        // leaving 140 in the same units for the label.
        firstValue.setMaxWidth(ScreenAdapter.adaptWidth1080(720));
        line1.addView(firstValue,textValue1Params);
        //第二组信息
        LinearLayout.LayoutParams line2Params= new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        line2Params.leftMargin=ScreenAdapter.adaptWidth1080(70);
        // Rows two to five each set this same 22-unit gap separately, so changing the spacing
        // means editing every row.
        line2Params.topMargin=ScreenAdapter.adaptWidth1920(22);
        LinearLayout line2=new LinearLayout(context);
        line2.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(line2,line2Params);
        LinearLayout.LayoutParams textName2Params= new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textName2=new TextView(context);
        textName2.setText(R.string.bigli_title);
        textName2.setTextColor(this.getResources().getColor(R.color.choose_city_text));
        textName2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        line2.addView(textName2,textName2Params);
        LinearLayout.LayoutParams textValue2Params= new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textValue2Params.leftMargin=ScreenAdapter.adaptWidth1080(70);
        secondValue=new TextView(context);
        // This class sets no text on any value view.
        secondValue.setId(R.id.Value_product_name);
        secondValue.setMaxWidth(ScreenAdapter.adaptWidth1080(720));
        secondValue.setTextColor(Color.WHITE);
        secondValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        line2.addView(secondValue,textValue2Params);
        //第三组信息
        LinearLayout.LayoutParams line3Params= new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        line3Params.leftMargin=ScreenAdapter.adaptWidth1080(70);
        line3Params.topMargin=ScreenAdapter.adaptWidth1920(22);
        LinearLayout line3=new LinearLayout(context);
        line3.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(line3,line3Params);
        LinearLayout.LayoutParams textName3Params= new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textName3=new TextView(context);
        textName3.setText(R.string.bigli_grapher);
        textName3.setTextColor(this.getResources().getColor(R.color.choose_city_text));
        textName3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        line3.addView(textName3,textName3Params);
        LinearLayout.LayoutParams textValue3Params= new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textValue3Params.leftMargin=ScreenAdapter.adaptWidth1080(70);
        thirdValue=new TextView(context);
        thirdValue.setId(R.id.Value_artistry_text);
        thirdValue.setMaxWidth(ScreenAdapter.adaptWidth1080(720));
        thirdValue.setTextColor(Color.WHITE);
        thirdValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        line3.addView(thirdValue,textValue3Params);
        //第四组信息
        LinearLayout.LayoutParams line4Params= new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        line4Params.leftMargin=ScreenAdapter.adaptWidth1080(70);
        line4Params.topMargin=ScreenAdapter.adaptWidth1920(22);
        LinearLayout line4=new LinearLayout(context);
        line4.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(line4,line4Params);
        LinearLayout.LayoutParams textName4Params= new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textName4=new TextView(context);
        textName4.setText(R.string.bigli_recommend);
        textName4.setTextColor(this.getResources().getColor(R.color.choose_city_text));
        textName4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        line4.addView(textName4,textName4Params);
        LinearLayout.LayoutParams textValue4Params= new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textValue4Params.leftMargin=ScreenAdapter.adaptWidth1080(70);
        fourthValue=new TextView(context);
        fourthValue.setId(R.id.Value_artistry_recommend);
        fourthValue.setMaxWidth(ScreenAdapter.adaptWidth1080(720));
        fourthValue.setTextColor(Color.WHITE);
        fourthValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        line4.addView(fourthValue,textValue4Params);
        //第五组信息
        LinearLayout.LayoutParams line5Params= new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        line5Params.leftMargin=ScreenAdapter.adaptWidth1080(70);
        line5Params.topMargin=ScreenAdapter.adaptWidth1920(22);
        LinearLayout line5=new LinearLayout(context);
        line5.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(line5,line5Params);
        LinearLayout.LayoutParams textName5Params= new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textName5=new TextView(context);
        textName5.setText(R.string.bigli_time);
        textName5.setTextColor(this.getResources().getColor(R.color.choose_city_text));
        textName5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        line5.addView(textName5,textName5Params);
        LinearLayout.LayoutParams textValue5Params= new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textValue5Params.leftMargin=ScreenAdapter.adaptWidth1080(70);
        fifthValue=new TextView(context);
        fifthValue.setId(R.id.Value_artistry_time);
        fifthValue.setMaxWidth(ScreenAdapter.adaptWidth1080(720));
        fifthValue.setTextColor(Color.WHITE);
        fifthValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        line5.addView(fifthValue,textValue5Params);
        //上方间隔
        FrameLayout.LayoutParams gapParams= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenAdapter.adaptWidth1920(60));
        // Added after the ScrollView, so this strip stays fixed over the top 60 units of the
        // column while the content scrolls beneath it.
        gapParams.gravity= Gravity.TOP;
        View learFrame = new View(context);
        learFrame.setBackgroundColor(Color.parseColor("#262626"));
        bigLin.addView(learFrame, gapParams);
        // 底部间隔
        FrameLayout.LayoutParams bottomGapParams= new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ScreenAdapter.adaptWidth1920(60));
        // The bottom strip does the same at the lower edge, covering the same 60 units that the
        // ScrollView reserves as bottom padding.
        bottomGapParams.gravity= Gravity.BOTTOM;
        View bottomSpacing = new View(context);
        bottomSpacing.setBackgroundColor(Color.parseColor("#262626"));
        bigLin.addView(bottomSpacing, bottomGapParams);
        //创建预览框
        FrameLayout.LayoutParams params2=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int)(ShareData.getScreenW() * 4.0F / 3.0F));
        // Height is the screen width times 4/3, truncated by the cast: a width of 1080 gives 1440,
        // and a width of 1081 gives 1441.33, cut to 1441.
        params2.gravity= Gravity.CENTER;
        previewContainer=new FrameLayout(context);
        previewContainer.setId(R.id.id_preview_content);
        // Added to the root after the column, so where they overlap the preview frame hides the
        // middle of the scroll area; centre gravity keeps it vertically centred.
        this.addView(previewContainer,params2);
        //预览框中图片
        FrameLayout.LayoutParams params3=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        params3.gravity=Gravity.CENTER;
        previewImage=new ImageView(context);
        previewImage.setId(R.id.iv_preview);
        // Added first inside the frame, so the gradient, buttons, bar and icons all draw on top of
        // it.
        previewContainer.addView(previewImage,params3);
        //预览框的渐变
        FrameLayout.LayoutParams params4=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,ScreenAdapter.adaptWidth1920(150));
        // A 150-unit strip pinned to the preview's bottom edge, starting from translucent black,
        // added after the image so it lies under the buttons and bar added next.
        params4.gravity=Gravity.BOTTOM;
        BlackGradient blackGradiente=new BlackGradient(context);
        blackGradiente.setmStartColor(Color.parseColor("#7F000000"));
        blackGradiente.setmEndColor(getResources().getColor(R.color.black_gradient));
        blackGradiente.setmIsOpaqueFirst(true);
        previewContainer.addView(blackGradiente,params4);
        //预览框的按钮布局
        FrameLayout.LayoutParams params5=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Raised 90 units while the bottom bar sits at 20, leaving 70 units between their bottom
        // edges so the two rows stack instead of overlapping.
        params5.bottomMargin=ScreenAdapter.adaptWidth1920(90);
        params5.leftMargin=ScreenAdapter.adaptWidth1080(36);
        params5.gravity=Gravity.BOTTOM;
        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A horizontal row pinned to the preview's bottom-left, holding the two text buttons side
        // by side.
        previewContainer.addView(buttonContainer,params5);
        //预览框的左侧按钮
        LinearLayout.LayoutParams params6=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ScreenAdapter.adaptWidth1920(54));
        leftButton=new TextView(context);
        leftButton.setId(R.id.tv_left);
        leftButton.setBackgroundColor(Color.WHITE);
        leftButton.setGravity(Gravity.CENTER);
        // Both buttons are 54 units tall, with 14 units of padding on each side and 11 dip black
        // text.
        leftButton.setPadding(ScreenAdapter.adaptWidth1080(14),0,ScreenAdapter.adaptWidth1080(14),0);
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        leftButton.setTextColor(Color.BLACK);
        leftButton.setText(R.string.bigli_clear);
        buttonContainer.addView(leftButton,params6);
        //预览框的右侧按钮
        LinearLayout.LayoutParams params7=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ScreenAdapter.adaptWidth1920(54));
        // Gives a 14-unit gap between the two buttons, equal to their side padding.
        params7.leftMargin=ScreenAdapter.adaptWidth1080(14);
        rightButton=new TextView(context);
        rightButton.setId(R.id.tv_right);
        rightButton.setBackgroundColor(Color.WHITE);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setPadding(ScreenAdapter.adaptWidth1080(14),0,ScreenAdapter.adaptWidth1080(14),0);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        rightButton.setTextColor(Color.BLACK);
        rightButton.setText(R.string.bigli_preview);
        buttonContainer.addView(rightButton,params7);
        //底部导航栏的布局
        FrameLayout.LayoutParams params8=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params8.gravity=Gravity.BOTTOM;
        params8.leftMargin=ScreenAdapter.adaptWidth1080(36);
        // Shares the 36-unit left margin with the button row, so both rows line up on the left.
        params8.bottomMargin=ScreenAdapter.adaptWidth1920(20);
        bottomBar=new LinearLayout(context);
        bottomBar.setId(R.id.ly_right_bottom);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        previewContainer.addView(bottomBar,params8);
        //底部导航栏第一部分文字描述
        LinearLayout.LayoutParams textB1Params= new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textB1=new TextView(context);
        textB1.setTextColor(Color.WHITE);
        // The bar label is 14 dip, larger than the 11 dip button text.
        textB1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textB1.setText(R.string.bigli_project);
        bottomBar.addView(textB1,textB1Params);
        //底部图标集合
        LinearLayout.LayoutParams dotsParams=new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dotsLayout=new LinearLayout(context);
        dotsLayout.setId(R.id.ly_dos);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Placed between the label and the arrow, so the dots sit in the middle of the bar.
        bottomBar.addView(dotsLayout,dotsParams);
        //底部图标1
        LinearLayout.LayoutParams joint1Params= new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dot1=new ImageView(context);
        dot1.setId(R.id.iv_jiubei1_bottom);
        dot1.setImageResource(R.drawable.face_selezt_jiubei);
        // Every dot uses the same face_selezt_jiubei image, so the dots differ only by id and
        // visibility.
        dotsLayout.addView(dot1,joint1Params);
        //底部图标2
        LinearLayout.LayoutParams joint2Params= new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dot2=new ImageView(context);
        dot2.setId(R.id.iv_jiubei2_bottom);
        dot2.setImageResource(R.drawable.face_selezt_jiubei);
        // Dots two to five start GONE and take no space, so only the first shows until their
        // visibility is changed.
        dot2.setVisibility(View.GONE);
        dotsLayout.addView(dot2,joint2Params);
        //底部图标3
        LinearLayout.LayoutParams joint3Params= new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dot3=new ImageView(context);
        dot3.setId(R.id.iv_jiubei3_bottom);
        dot3.setImageResource(R.drawable.face_selezt_jiubei);
        dot3.setVisibility(View.GONE);
        dotsLayout.addView(dot3,joint3Params);
        //底部图标4
        LinearLayout.LayoutParams joint4Params= new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dot4=new ImageView(context);
        dot4.setId(R.id.iv_jiubei4_bottom);
        dot4.setImageResource(R.drawable.face_selezt_jiubei);
        dot4.setVisibility(View.GONE);
        dotsLayout.addView(dot4,joint4Params);
        //底部图标5
        LinearLayout.LayoutParams joint5Params= new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dot5=new ImageView(context);
        dot5.setId(R.id.iv_jiubei5_bottom);
        dot5.setImageResource(R.drawable.face_selezt_jiubei);
        dot5.setVisibility(View.GONE);
        dotsLayout.addView(dot5,joint5Params);
        //底部导航栏底部箭头
        LinearLayout.LayoutParams jointV1Params= new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom gravity lines the arrow up with the bottom of the bar rather than its top.
        jointV1Params.gravity=Gravity.BOTTOM;
        ImageView iVimageV1=new ImageView(context);
        iVimageV1.setImageResource(R.drawable.click_down_arrow_bottom);
        bottomBar.addView(iVimageV1,jointV1Params);
        //右下角图标
        FrameLayout.LayoutParams params9=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // With no margins the icon sits flush in the preview's bottom-right corner; extraButtons,
        // added later to the same corner, draws over it when visible.
        params9.gravity=Gravity.BOTTOM|Gravity.RIGHT;
        floatingIcon = new ImageView(context);
        floatingIcon.setId(R.id.iV_float);
        floatingIcon.setImageResource(R.drawable.big_image_reture_no_net);
        previewContainer.addView(floatingIcon,params9);
        //右下角按钮容器
        FrameLayout.LayoutParams extraButtonsParams=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        extraButtonsParams.gravity=Gravity.BOTTOM|Gravity.RIGHT;
        // Unlike floatingIcon it keeps 36 units from the right and 20 from the bottom, mirroring
        // the bottom bar's margins on the left side.
        extraButtonsParams.rightMargin=ScreenAdapter.adaptWidth1080(36);
        extraButtonsParams.bottomMargin=ScreenAdapter.adaptWidth1920(20);
        extraButtons=new LinearLayout(getContext());
        // Starts GONE and gets no children in this class.
        extraButtons.setVisibility(GONE);
        extraButtons.setId(R.id.ly_right_bottom_b);
        extraButtons.setOrientation(LinearLayout.HORIZONTAL);
        previewContainer.addView(extraButtons,extraButtonsParams);
        //预览框ScrollView之间的分割线
        FrameLayout.LayoutParams params10=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // With WRAP_CONTENT and no gravity or margins, the separator starts at the root's
        // top-left; because it is added after the preview frame, it draws over it where they
        // overlap.
        separatorImage = new ImageView(context);
        separatorImage.setId(R.id.ivLineHor);
        separatorImage.setBackgroundColor(Color.parseColor("#262626"));
        // Its image is drawn over the same #262626 background used by the scroll area.
        separatorImage.setImageResource(R.drawable.big_image_line_bg);
        // Added to the root rather than the preview frame, so its position does not depend on the
        // preview's own layout.
        this.addView(separatorImage,params10);
    }
}
