/*
 * Abstract settings for the tab strip: whether an underline is shown and which colour selector the
 * tab text uses. DEFAULT is a shared anonymous subclass that shows no underline and loads a
 * selector from the library's colour resources.
 */
package com.elnenor.beautymusiclibs.bean;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.beautymusiclibs.R;

import java.io.Serializable;

/**
 * 类型Tab列表属性配置
 */
public abstract class PageTypeTabConfig implements Serializable, Cloneable {

    private static final long serialVersionUID = -6256929202668347111L;

    /**
     * DEFAULT is public, static and not final, so assigning it changes the fallback for every
     * TabAdapter and AnimatorConfig created afterwards.
     */
    public static PageTypeTabConfig DEFAULT = new PageTypeTabConfig() {

        private static final long serialVersionUID = -6682924063742096870L;

        @Override
        public boolean isShowSeparator() {
            return false;
        }

        @Nullable
        @Override
        public ColorStateList getTabTextViewColorStateList(@NonNull Context context) {
            // Looks up the resource again through the given context on each call.
            return context.getResources().getColorStateList(R.color.selector_music_type_tab_textview_color);
        }

    };

    /**
     * 是否显示分割线
     */
    public abstract boolean isShowSeparator();

    /**
     * 获取 TabTextView colorStateList
     */
    @Nullable
    public abstract ColorStateList getTabTextViewColorStateList(@NonNull Context context);

}
