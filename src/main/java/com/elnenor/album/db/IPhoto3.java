/*
 * Photo-only operations: list one user's photos, and delete photos by string ids.
 */
package com.elnenor.album.db;

import java.util.List;

public interface IPhoto3 {
    List<Photo> getUsrIdAllPhotos(String usrId);
    void deletePhotos(List<String> ids);
}
