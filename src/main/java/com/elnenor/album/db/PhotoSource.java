/*
 * Empty marker interface that PhotoDao implements alongside DbContracts.Syncable.
 */
package com.elnenor.album.db;

public interface PhotoSource {
}
