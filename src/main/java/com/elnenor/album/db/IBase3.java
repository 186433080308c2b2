/*
 * Declares the generic per-row storage operations, keyed by integer ids, that DBDaoBase implements
 * once for each table DAO.
 */
package com.elnenor.album.db;

import java.util.List;

public interface IBase3<T> {
    public int insertValue(T date);
    public int[] insertValues(List<T> dates);
    public int updateValue(T date);
    public int[] updateValues(List<T> dates);
    public void deleteValue(int id);
    public void deleteValues(int[] ids);
    public void deleteAllValues();
    public T getValue(int id);
    public List<T> getAllValues();
    public List<T> getValues(int[] ids);
}
