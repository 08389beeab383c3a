/*
 * Stand-in for the YouTube Android Player API's player interface, which no registry serves: only
 * the members the video module calls. YouTubePlayerSupportFragment hands out a player that keeps
 * the cued video and its state and calls these listeners; nothing is played or drawn.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

	void cueVideo(String videoId);

	void play();

	void pause();

	void seekToMillis(int milliSeconds);

	void setFullscreen(boolean fullscreen);

	void setFullscreenControlFlags(int flags);

	void setPlaybackEventListener(PlaybackEventListener listener);

	void setOnFullscreenListener(OnFullscreenListener listener);

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
	}

	interface PlaybackEventListener {
		void onPlaying();

		void onPaused();

		void onStopped();

		void onBuffering(boolean isBuffering);

		void onSeekTo(int newPositionMillis);
	}

	interface OnFullscreenListener {
		void onFullscreen(boolean isFullscreen);
	}

	interface PlayerStateChangeListener {
		void onLoading();

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();

		void onError(ErrorReason reason);
	}

	/**
	 * Only NOT_PLAYABLE here; the real enum has more reasons.
	 */
	enum ErrorReason {
		NOT_PLAYABLE
	}
}
