/*
 * Factory contract that produces a new MZViewHolder of type VH.
 */
package com.elnenor.home.holder;

/**
 * 功能：生产ViewHolder的工厂类必须实现该接口
 */

public interface MZHolderCreator<VH extends MZViewHolder>{
    public VH createViewHolder();
}
