/*
 * Orders KeyedStringList objects by the string lists that getTags returns, comparing elements in
 * turn.
 */
package com.elnenor.account.util;

import java.util.ArrayList;
import java.util.Comparator;

public class StringListComparator implements Comparator<KeyedStringList> {

    @Override
    public int compare(KeyedStringList lhs, KeyedStringList rhs) {
        ArrayList<String> lArr = lhs.getTags();
        ArrayList<String> rArr = rhs.getTags();
        // Only the shared prefix is compared; for example ["a","b"] against ["a","c"] returns the
        // sign of "b".compareTo("c"), which is negative.
        int size = lArr.size() < rArr.size() ? lArr.size() : rArr.size();
        for(int i = 0; i < size; i++) {
            if(lArr.get(i).compareTo(rArr.get(i)) != 0) {
                return lArr.get(i).compareTo(rArr.get(i));
            }
        }
        // When one list is a prefix of the other, the shorter sorts first: ["a"] against ["a","b"]
        // gives Integer.compare(1, 2), which is negative.
        return Integer.compare(lArr.size(), rArr.size());
    }

}
