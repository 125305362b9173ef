package com.fenreza.android.ui.videoplayer;

public interface EasyVideoProgressCallback {
    /**
     * Receives each progress update as a playback position and total duration; the implementer
     * decides how to use it.
     */
    void onVideoProgressUpdate(int position, int duration );
}
