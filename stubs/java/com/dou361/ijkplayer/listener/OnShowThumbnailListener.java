package com.dou361.ijkplayer.listener;

import android.widget.ImageView;

/** Stand-in for the video player library's OnShowThumbnailListener: fill the thumbnail view. */
public interface OnShowThumbnailListener {
    void onShowThumbnail(ImageView ivThumbnail);
}
