/*
 * Creates a fresh ItemBinder holder each time createViewHolder is called.
 */
package com.elnenor.home.adapter2;

public interface ViewHolderFactory<VH extends ItemBinder> {
    VH createViewHolder();
}
