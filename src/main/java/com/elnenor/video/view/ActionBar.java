package com.elnenor.video.view;

public class ActionBar {
}
