/*
 * Theme resource data exposing a theme id, getThemeTjId, a goods info id string and an unlock
 * type.
 */
package com.elnenor.videologlibs.resource.data;

public interface IThemeFilterRes extends IData {
     int getThemeId();

     int getThemeTjId();

     String getGoodInfoId();

     /**
      * 获取主题解锁类型
      */
     String getUnlockType();
}
