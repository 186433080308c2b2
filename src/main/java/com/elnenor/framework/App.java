package com.elnenor.framework;

/**
 * Short access to the app holder.
 */
public class App
{
	public static MyFramework2App getInstance()
	{
		return AppHolder.getInstance();
	}
}
