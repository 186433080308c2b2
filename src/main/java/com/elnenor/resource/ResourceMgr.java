package com.elnenor.resource;

/**
 * The older name of the resource database lock; it is the same monitor as ResourceManager.dbLock.
 */
public class ResourceMgr
{
	public static final Object DATABASE_THREAD_LOCK = ResourceManager.dbLock;
}
