// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
// registry here serves: the fragment shows an empty area and its player plays nothing.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A support fragment where the player would show. initialize answers the listener at once with a
 * player that plays nothing.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new SilentPlayer(), false);
    }

    /**
     * Takes each call and plays nothing, so it never calls its listeners.
     */
    private static class SilentPlayer implements YouTubePlayer {

        @Override
        public void setFullscreenControlFlags(int flags) {
        }

        @Override
        public void cueVideo(String videoId) {
        }

        @Override
        public void play() {
        }

        @Override
        public boolean isPlaying() {
            return false;
        }

        @Override
        public void release() {
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
        }
    }
}
