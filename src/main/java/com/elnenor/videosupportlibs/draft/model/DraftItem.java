package com.elnenor.videosupportlibs.draft.model;

public class DraftItem {
}
