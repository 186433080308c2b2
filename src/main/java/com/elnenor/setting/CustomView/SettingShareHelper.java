package com.elnenor.setting.CustomView;

/**
 * The settings page's name for ShareManager.
 */
public class SettingShareHelper extends ShareManager
{
}
