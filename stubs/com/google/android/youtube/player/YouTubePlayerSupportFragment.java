/*
 * Stand-in for the YouTube Android Player API's support fragment, which no registry serves. It
 * shows a plain black frame where the player goes; initialize() hands out a player that keeps
 * the cued video, whether it has started and whether it is full screen, and calls the listeners
 * set on it as a real player reports its events. A cued video with no id reports an error and
 * does not start. Nothing is played or drawn.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

	public YouTubePlayerSupportFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View frame = new FrameLayout(inflater.getContext());
		frame.setBackgroundColor(Color.BLACK);
		return frame;
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		// Always reports success with wasRestored false; the real fragment can report failure.
		listener.onInitializationSuccess(this, new Player(), false);
	}

	private static class Player implements YouTubePlayer {
		private final Handler handler = new Handler(Looper.getMainLooper());
		private String videoId;
		private boolean started;
		private boolean fullscreen;
		private PlaybackEventListener playbackEventListener;
		private OnFullscreenListener onFullscreenListener;
		private PlayerStateChangeListener playerStateChangeListener;

		/**
		 * Loading is reported after the call returns, once the caller has set its listeners.
		 */
		@Override
		public void cueVideo(final String videoId) {
			this.videoId = videoId;
			started = false;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (playerStateChangeListener == null) {
						return;
					}
					playerStateChangeListener.onLoading();
					if (videoId == null || videoId.length() == 0) {
						playerStateChangeListener.onError(ErrorReason.NOT_PLAYABLE);
					} else {
						playerStateChangeListener.onLoaded(videoId);
					}
				}
			});
		}

		@Override
		public void play() {
			if (videoId == null || videoId.length() == 0) {
				return;
			}
			if (playbackEventListener != null) {
				playbackEventListener.onPlaying();
			}
			if (!started) {
				started = true;
				if (playerStateChangeListener != null) {
					playerStateChangeListener.onVideoStarted();
				}
			}
		}

		@Override
		public void pause() {
			if (playbackEventListener != null) {
				playbackEventListener.onPaused();
			}
		}

		@Override
		public void seekToMillis(int milliSeconds) {
			if (playbackEventListener != null) {
				playbackEventListener.onSeekTo(milliSeconds);
			}
		}

		@Override
		public void setFullscreen(boolean fullscreen) {
			if (this.fullscreen != fullscreen) {
				this.fullscreen = fullscreen;
				if (onFullscreenListener != null) {
					onFullscreenListener.onFullscreen(fullscreen);
				}
			}
		}

		/**
		 * Flags are ignored here, unlike the real player.
		 */
		@Override
		public void setFullscreenControlFlags(int flags) {
		}

		@Override
		public void setPlaybackEventListener(PlaybackEventListener listener) {
			playbackEventListener = listener;
		}

		@Override
		public void setOnFullscreenListener(OnFullscreenListener listener) {
			onFullscreenListener = listener;
		}

		@Override
		public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			playerStateChangeListener = listener;
		}
	}
}
