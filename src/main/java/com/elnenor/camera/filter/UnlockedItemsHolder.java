/*
 * Holds one shared static list of unlocked themes, null until assigned.
 */
package com.elnenor.camera.filter;

import com.elnenor.home.info.UnlockTheme;

import java.util.ArrayList;

public class UnlockedItemsHolder {
    public static ArrayList<UnlockTheme> unlockedItems;

}
