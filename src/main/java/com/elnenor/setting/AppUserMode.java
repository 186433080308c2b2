package com.elnenor.setting;

/**
 * Who the camera's beauty mode is set up for.
 */
public enum AppUserMode {
	male(0),
	female(1);

	private final int mId;

	AppUserMode(int id) {
		mId = id;
	}

	public int id() {
		return mId;
	}
}
