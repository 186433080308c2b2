/*
 * Extends the Android BaseAdapter and implements SectionIndexer but supplies no data or sections.
 * Each of the seven overridden methods throws when called, so a ListView bound to it gets an
 * exception on its first call, such as the item count.
 */
package com.elnenor.account.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public class SectionListAdapter extends BaseAdapter implements SectionIndexer {

    @Override
    public int getCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getItem(int position) {
        // Throwing a null reference makes the JVM raise a NullPointerException, so this call also
        // ends in an exception.
        throw null;
    }

    @Override
    public long getItemId(int position) {
        throw new UnsupportedOperationException();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object[] getSections() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSectionForPosition(int position) {
        throw new UnsupportedOperationException();
    }

}
