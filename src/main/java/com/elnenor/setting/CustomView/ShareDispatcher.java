package com.elnenor.setting.CustomView;

/**
 * The preview page's name for ShareManager.
 */
public class ShareDispatcher extends ShareManager
{
}
