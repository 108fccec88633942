// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
// registry here serves: the player that YouTubePlayerSupportFragment hands out plays nothing.
package com.google.android.youtube.player;

/**
 * A trailer player, with the listeners the app sets on it. Only the members the app calls.
 */
public interface YouTubePlayer {

    /**
     * Lets the player take the screen by itself; 5 is "control orientation" with "always full
     * screen in landscape".
     */
    void setFullscreenControlFlags(int flags);

    /**
     * Readies the video for play, without starting it.
     */
    void cueVideo(String videoId);

    void play();

    boolean isPlaying();

    /**
     * Frees the player; it is not used afterwards.
     */
    void release();

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    /**
     * What hands out a player (the player fragment).
     */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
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

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    /**
     * Why playing failed; the stand-in never fails, so it has no reasons.
     */
    enum ErrorReason {
    }
}
