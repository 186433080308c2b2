/*
 * Empty marker interface that BaseDao implements for each entity type.
 */
package com.elnenor.album.db;

public interface Dao<T> {
   
}
