/*
 * Applies per-theme backgrounds, images, text colors and an EditText cursor drawable, chosen by
 * the static WalletConfig.currentType. Every method except setDisabledButtonBackground reads that
 * field at the moment it is called, so currentType must be set before views are styled. Changing
 * it later does not restyle views that were already styled. Most setters use an if/else-if chain
 * in which TWENTY_ONE with INTERPHOTO, and CAMHOMME with ARTCAMERA, share one resource, so a null
 * or unmatched type leaves the view as it was. The two-way methods instead send every non-matching
 * type, null included, to their else branch.
 */
package com.elnenor.datingwalletlib.frame;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;

import java.lang.reflect.Field;

/**
 * Stateless helper that applies theme-specific drawables/colors to views.
 */
public class ThemeStyler {

    /**
     * Unlike the other setters, this never reads WalletConfig.currentType, so every theme gets the
     * same drawable, even a null one. A null button throws NullPointerException on the call, as in
     * every setter here.
     */
    public static void setDisabledButtonBackground(Button btn) {
        btn.setBackgroundResource(R.drawable.shape_button_unenable);
    }

    public static void setButtonBackground(Button btn) {
        // The enum constants are compared with ==, so a null currentType matches no branch and
        // does not throw. In that case the button keeps whatever background it already had,
        // because nothing resets it. The same no-match behaviour holds for every if/else-if chain
        // below.
        if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO) {
            btn.setBackgroundResource(R.drawable.selector_ff88a2);
        } else if (WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
            btn.setBackgroundResource(R.drawable.selector_7c9bff);
        } else if (WalletConfig.currentType == WalletType.BEAUTY) {
            btn.setBackgroundResource(R.drawable.selector_e75988);
        } else if (WalletConfig.currentType == WalletType.JANE) {
            btn.setBackgroundResource(R.drawable.selector_f5808e);
        }
    }

    public static void setLoadingLayoutBackground(RelativeLayout layout) {
        // This is a two-way branch, so it always replaces the background. BEAUTY gets a drawable,
        // and every other value, null included, gets a color. setBeautyLoadingBackground differs
        // because it leaves non-BEAUTY layouts untouched.
        if (WalletConfig.currentType == WalletType.BEAUTY) {
            layout.setBackgroundResource(R.drawable.wallet_loading_bg);
        } else {
            // setBackgroundResource also accepts a color resource id. Android then paints the view
            // with a solid color drawable built from that color.
            layout.setBackgroundResource(R.color.bg_color_f5f5f5);
        }
    }

    public static void setSwitchOnImage(ImageView imageView) {
        // setImageResource replaces the view's image content. Any background the ImageView has
        // stays unchanged.
        if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO) {
            imageView.setImageResource(R.drawable.dwl_btn_switch_on_01);
        } else if (WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
            imageView.setImageResource(R.drawable.dwl_btn_switch_on_cam_01);
        } else if (WalletConfig.currentType == WalletType.BEAUTY) {
            imageView.setImageResource(R.drawable.dwl_btn_switch_on_beauty_01);
        } else if (WalletConfig.currentType == WalletType.JANE) {
            imageView.setImageResource(R.drawable.dwl_btn_switch_on_jane_01);
        }
    }

    public static void setJaneTextBackground(TextView tv) {
        // Because of the early returns, only JANE sets a background. The five types tested here
        // return with the view unchanged, and so does null or any other value.
        if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO
                || WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
            return;
        }
        if (WalletConfig.currentType == WalletType.BEAUTY) {
            return;
        }
        if (WalletConfig.currentType == WalletType.JANE) {
            tv.setBackgroundResource(R.drawable.color_4d000000_selector);
        }
    }

    public static void setShapeTextBackground(TextView tv) {
        // For each matched type this sets a selector-style drawable on the text view's background.
        // The text color is left as it is.
        if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO) {
            tv.setBackgroundResource(R.drawable.shape38_selector);
        } else if (WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
            tv.setBackgroundResource(R.drawable.shape38_selector_cam);
        } else if (WalletConfig.currentType == WalletType.BEAUTY) {
            tv.setBackgroundResource(R.drawable.shape38_selector_beauty);
        } else if (WalletConfig.currentType == WalletType.JANE) {
            tv.setBackgroundResource(R.drawable.color_c4878e_selector_jane);
        }
    }

    /** Whether current theme is the Jane variant. */
    public static boolean isJaneTheme() {
        // When currentType is still null, this returns false, as does isBeautyTheme.
        return WalletConfig.currentType == WalletType.JANE;
    }

    /** Whether current theme is the Beauty variant. */
    public static boolean isBeautyTheme() {
        return WalletConfig.currentType == WalletType.BEAUTY;
    }

    /**
     * The colors are ARGB ints, with the high byte as alpha; 0xff there means fully opaque. For
     * example, 0xffe75988 is opaque red 0xe7, green 0x59, blue 0x75.
     */
    public static void setTextColorPrimary(TextView tv) {
        if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO) {
            tv.setTextColor(0xff9378e7);
        } else if (WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
            tv.setTextColor(0xff7C9BFF);
        } else if (WalletConfig.currentType == WalletType.BEAUTY) {
            tv.setTextColor(0xffe75988);
        } else if (WalletConfig.currentType == WalletType.JANE) {
            tv.setTextColor(0xffffffff);
        }
    }

    /**
     * This differs from setTextColorPrimary only for the TWENTY_ONE/INTERPHOTO pair. The other
     * three branches use the same values as the primary color.
     */
    public static void setTextColorSecondary(TextView tv) {
        if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO) {
            tv.setTextColor(0xffb19cf5);
        } else if (WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
            tv.setTextColor(0xff7C9BFF);
        } else if (WalletConfig.currentType == WalletType.BEAUTY) {
            tv.setTextColor(0xffe75988);
        } else if (WalletConfig.currentType == WalletType.JANE) {
            tv.setTextColor(0xffffffff);
        }
    }

    /**
     * This matches setTextColorSecondary in every branch except JANE, which gets 0xfff5808e
     * instead of white.
     */
    public static void setTextColorAccent(TextView tv) {
        if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO) {
            tv.setTextColor(0xffb19cf5);
        } else if (WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
            tv.setTextColor(0xff7C9BFF);
        } else if (WalletConfig.currentType == WalletType.BEAUTY) {
            tv.setTextColor(0xffe75988);
        } else if (WalletConfig.currentType == WalletType.JANE) {
            tv.setTextColor(0xfff5808e);
        }
    }

    /**
     * This sets the background only. Callers that also want the matching text color must call one
     * of the setTextColor methods separately.
     */
    public static void setTextSelectorBackground(TextView tv) {
        if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO) {
            tv.setBackgroundResource(R.drawable.dwl_b8a5f2_selector);
        } else if (WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
            tv.setBackgroundResource(R.drawable.dwl_7c9bff_selector);
        } else if (WalletConfig.currentType == WalletType.BEAUTY) {
            tv.setBackgroundResource(R.drawable.dwl_e75988_selector);
        } else if (WalletConfig.currentType == WalletType.JANE) {
            tv.setBackgroundResource(R.drawable.dwl_f5808e_selector);
        }
    }

    /**
     * The cursor drawable is written through reflection into a field that TextView declares,
     * because EditText inherits it from there. If reflection fails, the method returns normally
     * and the cursor keeps its current drawable.
     */
    public static void setCursorDrawable(EditText input) {
        try {
            // getDeclaredField searches only TextView's own declared fields. If no field has this
            // name, NoSuchFieldException is thrown before any theme check, and the catch below
            // absorbs it.
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            // setAccessible(true) is needed to write a non-public field. Without it, field.set
            // would throw IllegalAccessException, which would also be swallowed.
            field.setAccessible(true);
            if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO) {
                // The resource id is stored as-is into the TextView field of this EditText
                // instance. Only that one view is affected.
                field.set(input, R.drawable.cursor_bg);
            } else if (WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
                field.set(input, R.drawable.cursor_bg_cam);
            } else if (WalletConfig.currentType == WalletType.BEAUTY) {
                field.set(input, R.drawable.cursor_bg_beauty);
            } else if (WalletConfig.currentType == WalletType.JANE) {
                field.set(input, R.drawable.cursor_bg_jane);
            }
        } catch (Exception e) {
            // Reflection failure is ignored.
        }
    }

    /**
     * This works on any View, so it suits containers as well as text. A null or unmatched type
     * leaves the existing background in place.
     */
    public static void setViewShapeBackground(View view) {
        if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO) {
            view.setBackgroundResource(R.drawable.dwl_shape_b8a5f2_bg);
        } else if (WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
            view.setBackgroundResource(R.drawable.dwl_shape_7c9bff_bg);
        } else if (WalletConfig.currentType == WalletType.BEAUTY) {
            view.setBackgroundResource(R.drawable.dwl_shape_e75988_bg);
        } else if (WalletConfig.currentType == WalletType.JANE) {
            view.setBackgroundResource(R.drawable.dwl_shape_f5808e_bg);
        }
    }

    /**
     * This sets a per-theme drawable as the background of the given view.
     */
    public static void setMoreBackground(View v) {
        if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO) {
            v.setBackgroundResource(R.drawable.wallet_home_more_21);
        } else if (WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
            v.setBackgroundResource(R.drawable.wallet_home_more_cam);
        } else if (WalletConfig.currentType == WalletType.BEAUTY) {
            v.setBackgroundResource(R.drawable.wallet_home_more_beauty);
        } else if (WalletConfig.currentType == WalletType.JANE) {
            v.setBackgroundResource(R.drawable.wallet_home_more_jane);
        }
    }

    /**
     * This uses setBackgroundResource rather than setImageResource, so the icon is drawn behind
     * any image the ImageView already shows. The image itself is not replaced.
     */
    public static void setRuleIcon(ImageView iv) {
        if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO) {
            iv.setBackgroundResource(R.drawable.bm_nav_ic_rule_21);
        } else if (WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
            iv.setBackgroundResource(R.drawable.bm_nav_ic_rule_cam);
        } else if (WalletConfig.currentType == WalletType.BEAUTY) {
            iv.setBackgroundResource(R.drawable.bm_nav_ic_rule_beauty);
        } else if (WalletConfig.currentType == WalletType.JANE) {
            iv.setBackgroundResource(R.drawable.bm_nav_ic_rule_jane);
        }
    }

    /**
     * Each of the four theme groups gets its own drawable here. setCouponGoBackground reuses the
     * first two of these drawables for its first two groups.
     */
    public static void setCouponForbiddenBackground(TextView tv) {
        if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO) {
            tv.setBackgroundResource(R.drawable.shape_coupon_go_forbidden_21);
        } else if (WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
            tv.setBackgroundResource(R.drawable.shape_coupon_go_forbidden_cam);
        } else if (WalletConfig.currentType == WalletType.BEAUTY) {
            tv.setBackgroundResource(R.drawable.shape_coupon_go_forbidden_beauty);
        } else if (WalletConfig.currentType == WalletType.JANE) {
            tv.setBackgroundResource(R.drawable.shape_coupon_go_forbidden);
        }
    }

    /**
     * For TWENTY_ONE/INTERPHOTO and CAMHOMME/ARTCAMERA, this sets the same drawables as
     * setCouponForbiddenBackground, so those themes look the same in both states. Only BEAUTY and
     * JANE get a distinct drawable here.
     */
    public static void setCouponGoBackground(TextView go2Charge) {
        if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO) {
            go2Charge.setBackgroundResource(R.drawable.shape_coupon_go_forbidden_21);
        } else if (WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
            go2Charge.setBackgroundResource(R.drawable.shape_coupon_go_forbidden_cam);
        } else if (WalletConfig.currentType == WalletType.BEAUTY) {
            go2Charge.setBackgroundResource(R.drawable.shape_coupon_go_beauty);
        } else if (WalletConfig.currentType == WalletType.JANE) {
            go2Charge.setBackgroundResource(R.drawable.shape_coupon_go);
        } else if (WalletConfig.currentType == WalletType.ARTCAMERA) {
            go2Charge.setBackgroundResource(R.drawable.shape_coupon_go_forbidden_cam);
        }
    }

    /**
     * This sets a per-theme selector background on a Button rather than a TextView.
     */
    public static void setCouponConvertButton(Button convert) {
        if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO) {
            convert.setBackgroundResource(R.drawable.selector_coupon_convert_21);
        } else if (WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
            convert.setBackgroundResource(R.drawable.selector_coupon_convert_cam);
        } else if (WalletConfig.currentType == WalletType.BEAUTY) {
            convert.setBackgroundResource(R.drawable.selector_coupon_convert_beauty);
        } else if (WalletConfig.currentType == WalletType.JANE) {
            convert.setBackgroundResource(R.drawable.selector_coupon_convert);
        }
    }

    /**
     * Both the TWENTY_ONE/INTERPHOTO and CAMHOMME/ARTCAMERA pairs get the same drawable, so only
     * BEAUTY and JANE look different. setCouponsOpenBackground follows the same grouping with its
     * own drawables.
     */
    public static void setCouponsBackground(LinearLayout coupons) {
        if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO) {
            coupons.setBackgroundResource(R.drawable.w_bg_coupons_g);
        } else if (WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
            coupons.setBackgroundResource(R.drawable.w_bg_coupons_g);
        } else if (WalletConfig.currentType == WalletType.BEAUTY) {
            coupons.setBackgroundResource(R.drawable.w_bg_coupons_beauty);
        } else if (WalletConfig.currentType == WalletType.JANE) {
            coupons.setBackgroundResource(R.drawable.w_bg_coupons);
        }
    }

    /**
     * This mirrors setCouponsBackground: the two pairs share one drawable, while BEAUTY and JANE
     * each have their own.
     */
    public static void setCouponsOpenBackground(LinearLayout coupons) {
        if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO) {
            coupons.setBackgroundResource(R.drawable.w_bg_coupons_gopen);
        } else if (WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
            coupons.setBackgroundResource(R.drawable.w_bg_coupons_gopen);
        } else if (WalletConfig.currentType == WalletType.BEAUTY) {
            coupons.setBackgroundResource(R.drawable.w_bg_coupons_open_beauty);
        } else if (WalletConfig.currentType == WalletType.JANE) {
            coupons.setBackgroundResource(R.drawable.w_bg_coupons_open);
        }
    }

    /**
     * The icon is applied as the ImageView's background, so any image already shown stays on top
     * of it.
     */
    public static void setCompleteBackground(ImageView completeLoading) {
        if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO) {
            completeLoading.setBackgroundResource(R.drawable.bw_ic_complete);
        } else if (WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
            completeLoading.setBackgroundResource(R.drawable.bw_ic_complete_cam);
        } else if (WalletConfig.currentType == WalletType.BEAUTY) {
            completeLoading.setBackgroundResource(R.drawable.bw_ic_complete_beauty);
        } else if (WalletConfig.currentType == WalletType.JANE) {
            completeLoading.setBackgroundResource(R.drawable.bw_ic_complete_jane);
        }
    }

    /**
     * Every matched type except JANE receives the same image. A null or unmatched type keeps the
     * current image.
     */
    public static void setCircleImage(ImageView iv) {
        if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO) {
            iv.setImageResource(R.drawable.bm_icon_circle_beauty);
        } else if (WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
            iv.setImageResource(R.drawable.bm_icon_circle_beauty);
        } else if (WalletConfig.currentType == WalletType.BEAUTY) {
            iv.setImageResource(R.drawable.bm_icon_circle_beauty);
        } else if (WalletConfig.currentType == WalletType.JANE) {
            iv.setImageResource(R.drawable.bm_icon_circle);
        }
    }

    /**
     * This is a two-way branch, so non-JANE values, null included, always get the plain color
     * resource. setRelativeLayoutBackground applies the same two resources to a RelativeLayout.
     */
    public static void setPanelBackground(LinearLayout panel) {
        if (WalletConfig.currentType == WalletType.JANE) {
            panel.setBackgroundResource(R.drawable.wallet_bg_334);
        } else {
            panel.setBackgroundResource(R.color.bg_color_ffffff);
        }
    }

    /**
     * setImageResource only assigns the drawable. Nothing here starts, stops or restarts anything
     * the drawable might run.
     */
    public static void setLoadingImage(ImageView loading) {
        if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO) {
            loading.setImageResource(R.drawable.drawablelist_loading);
        } else if (WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
            loading.setImageResource(R.drawable.drawablelist_loading_cam);
        } else if (WalletConfig.currentType == WalletType.BEAUTY) {
            loading.setImageResource(R.drawable.drawablelist_loading_beauty);
        } else if (WalletConfig.currentType == WalletType.JANE) {
            loading.setImageResource(R.drawable.drawablelist_loading_jane);
        }
    }

    /**
     * Like setRuleIcon, this sets the background, not the image content, of the ImageView.
     */
    public static void setCreditsBackground(ImageView iv) {
        if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO) {
            iv.setBackgroundResource(R.drawable.bm_ic_credits_21);
        } else if (WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
            iv.setBackgroundResource(R.drawable.bm_ic_credits_cam);
        } else if (WalletConfig.currentType == WalletType.BEAUTY) {
            iv.setBackgroundResource(R.drawable.bm_ic_credits_beauty);
        } else if (WalletConfig.currentType == WalletType.JANE) {
            iv.setBackgroundResource(R.drawable.bm_ic_credits_jane);
        }
    }

    /**
     * The first three groups get flat color resources, while JANE gets a drawable.
     * setRelativeLayoutColorBackground uses the same three colors but a different JANE drawable.
     */
    public static void setFrameBackground(FrameLayout rootFrame) {
        if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO) {
            rootFrame.setBackgroundResource(R.color.bg_color_b8a5f2);
        } else if (WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
            rootFrame.setBackgroundResource(R.color.bg_color_7c9bff);
        } else if (WalletConfig.currentType == WalletType.BEAUTY) {
            rootFrame.setBackgroundResource(R.color.bg_color_e75988);
        } else if (WalletConfig.currentType == WalletType.JANE) {
            rootFrame.setBackgroundResource(R.drawable.wallet_bg);
        }
    }

    /**
     * This is a two-way branch, identical in outcome to setPanelBackground. Any non-JANE value,
     * null included, gets the plain color.
     */
    public static void setRelativeLayoutBackground(RelativeLayout root) {
        if (WalletConfig.currentType == WalletType.JANE) {
            root.setBackgroundResource(R.drawable.wallet_bg_334);
        } else {
            root.setBackgroundResource(R.color.bg_color_ffffff);
        }
    }

    /**
     * There is no else branch, so any type other than BEAUTY, null included, leaves the layout's
     * background unchanged. Compare setLoadingLayoutBackground, which always sets one.
     */
    public static void setBeautyLoadingBackground(RelativeLayout layoutLoading) {
        if (WalletConfig.currentType == WalletType.BEAUTY) {
            layoutLoading.setBackgroundResource(R.drawable.wallet_loading_bg);
        }
    }

    /**
     * The colors match setFrameBackground for the first three groups. JANE is the only branch that
     * uses a drawable.
     */
    public static void setRelativeLayoutColorBackground(RelativeLayout rlWelfareInfo) {
        if (WalletConfig.currentType == WalletType.TWENTY_ONE || WalletConfig.currentType == WalletType.INTERPHOTO) {
            rlWelfareInfo.setBackgroundResource(R.color.bg_color_b8a5f2);
        } else if (WalletConfig.currentType == WalletType.CAMHOMME || WalletConfig.currentType == WalletType.ARTCAMERA) {
            rlWelfareInfo.setBackgroundResource(R.color.bg_color_7c9bff);
        } else if (WalletConfig.currentType == WalletType.BEAUTY) {
            rlWelfareInfo.setBackgroundResource(R.color.bg_color_e75988);
        } else if (WalletConfig.currentType == WalletType.JANE) {
            rlWelfareInfo.setBackgroundResource(R.drawable.wallet_bg_280);
        }
    }

    /**
     * This is a two-way branch. JANE gets a drawable; everything else, null included, gets the
     * plain color resource.
     */
    public static void setRelativeLayoutPanelBackground(RelativeLayout redPackegeRefresh) {
        if (WalletConfig.currentType == WalletType.JANE) {
            redPackegeRefresh.setBackgroundResource(R.drawable.wallet_bg_64);
        } else {
            redPackegeRefresh.setBackgroundResource(R.color.bg_color_ffffff);
        }
    }

    /**
     * This follows the same JANE-versus-else pattern as the panel setters above, but with a
     * different JANE drawable.
     */
    public static void setLinearLayoutPanelBackground(LinearLayout llInputPsw) {
        if (WalletConfig.currentType == WalletType.JANE) {
            llInputPsw.setBackgroundResource(R.drawable.wallet_bg_423);
        } else {
            llInputPsw.setBackgroundResource(R.color.bg_color_ffffff);
        }
    }

    /**
     * This applies the same two resources as setRelativeLayoutPanelBackground, but to a
     * LinearLayout.
     */
    public static void setLinearLayoutBackground(LinearLayout llPassword) {
        if (WalletConfig.currentType == WalletType.JANE) {
            llPassword.setBackgroundResource(R.drawable.wallet_bg_64);
        } else {
            llPassword.setBackgroundResource(R.color.bg_color_ffffff);
        }
    }

    /**
     * This is a two-way branch, so the text color is always set. JANE gets the lighter opaque
     * gray, and every other value, null included, gets 0xff666666.
     */
    public static void setTextColorHint(TextView textView) {
        if (WalletConfig.currentType == WalletType.JANE) {
            textView.setTextColor(0xff999999);
        } else {
            textView.setTextColor(0xff666666);
        }
    }

    /**
     * For JANE the alpha byte is 0x40, which is 64 of 255, or about 25% opaque white. Every other
     * value, null included, gets the same opaque gray that setTextColorHint uses for non-JANE
     * themes.
     */
    public static void setTextColorMuted(TextView credits) {
        if (WalletConfig.currentType == WalletType.JANE) {
            credits.setTextColor(0x40ffffff);
        } else {
            credits.setTextColor(0xff666666);
        }
    }
}
