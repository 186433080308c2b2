/*
 * Orders KeyedStringList items by their tag lists. Tags are compared pair by pair with
 * String.compareTo up to the shorter length, and the first difference decides the order. If every
 * shared tag matches, the shorter list comes first.
 */
package com.elnenor.account.util;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * 校对中文拼音的list
 */
public class PinyinComparator implements Comparator<KeyedStringList> {
    @Override
    public int compare(KeyedStringList o1, KeyedStringList o2) {
        int out = 0;
        ArrayList<String> spell1 = o1.getTags();
        ArrayList<String> spell2 = o2.getTags();
        int length = 0;
        if (spell1.size() < spell2.size()) {
            length = spell1.size();
        } else {
            length = spell2.size();
        }
        for (int i = 0; i < length; i++) {
            // For example, [a, c] sorts after [a, b, x] because "c" > "b", and [a, b] sorts before
            // [a, b, c].
            if (spell1.get(i).compareTo(spell2.get(i)) != 0) {
                out = spell1.get(i).compareTo(spell2.get(i));
                return out;
            }
        }
        if (spell1.size() < spell2.size()) {
            out = -1;
        } else if (spell1.size() > spell2.size()) {
            out = 1;
        }
        return out;

    }
}
