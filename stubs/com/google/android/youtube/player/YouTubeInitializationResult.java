/*
 * Stand-in for the YouTube Android Player API's initialization result, which no registry serves.
 * The stand-in player always initializes, so no result is ever handed out.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.Dialog;

public enum YouTubeInitializationResult {
	/**
	 * No constants here, unlike the real enum.
	 */
	;

	public boolean isUserRecoverableError() {
		return false;
	}

	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return null;
	}
}
