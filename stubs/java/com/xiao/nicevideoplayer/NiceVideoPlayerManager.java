package com.xiao.nicevideoplayer;

/** Stand-in for the video player library's NiceVideoPlayerManager: with nothing playing, there is nothing to pause, resume or leave full screen. */
public class NiceVideoPlayerManager {
    private static final NiceVideoPlayerManager INSTANCE = new NiceVideoPlayerManager();

    public static NiceVideoPlayerManager instance() {
        return INSTANCE;
    }

    public void suspendNiceVideoPlayer() {
    }

    public void resumeNiceVideoPlayer() {
    }

    public void releaseNiceVideoPlayer() {
    }

    /** false: no player is in full screen, so the back press is the caller's. */
    public boolean onBackPressd() {
        return false;
    }
}
