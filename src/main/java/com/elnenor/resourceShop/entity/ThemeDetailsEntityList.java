/*
 * Adds to BaseRespInfo a list of ThemeDetailsEntity records that Gson reads from the JSON key
 * list.
 */
package com.elnenor.resourceShop.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThemeDetailsEntityList extends BaseRespInfo {

   /**
    * 主题集合
    */
   @SerializedName("list")
   private List<ThemeDetailsEntity> list;

   /**
    * Returns the stored list itself, which is null if the key was absent.
    */
   public List<ThemeDetailsEntity> getList() {
      return list;
   }

   public void setList(List<ThemeDetailsEntity> list) {
      this.list = list;
   }
}
