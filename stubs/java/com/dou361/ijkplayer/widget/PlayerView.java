package com.dou361.ijkplayer.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dou361.ijkplayer.listener.OnShowThumbnailListener;

/**
 * Stand-in for the video player library's PlayerView. There is no video renderer here: into the
 * ViewGroup with id app_video_box (in rootView, else in the activity) it puts the thumbnail and
 * the title; without that view it shows nothing.
 */
public class PlayerView {
    private final ImageView iv_thumbnail;
    private final TextView tv_title;

    public PlayerView(Activity activity) {
        this(activity, null);
    }

    public PlayerView(Activity activity, View rootView) {
        int id = activity.getResources().getIdentifier("app_video_box", "id", activity.getPackageName());
        View box = id == 0 ? null : rootView != null ? rootView.findViewById(id) : activity.findViewById(id);
        iv_thumbnail = new ImageView(activity);
        iv_thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tv_title = new TextView(activity);
        tv_title.setTextColor(Color.WHITE);
        tv_title.setPadding(20, 20, 20, 20);
        if (box instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) box;
            group.removeAllViews();
            group.setBackgroundColor(Color.BLACK);
            group.addView(iv_thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            group.addView(tv_title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    public PlayerView setTitle(String title) {
        tv_title.setText(title);
        return this;
    }

    /** The picture's scale type: kept as centre-crop, as there is no video to scale. */
    public PlayerView setScaleType(int showType) {
        return this;
    }

    public PlayerView hideMenu(boolean isHide) {
        return this;
    }

    public PlayerView forbidTouch(boolean forbidTouch) {
        return this;
    }

    public PlayerView showThumbnail(OnShowThumbnailListener onShowThumbnailListener) {
        onShowThumbnailListener.onShowThumbnail(iv_thumbnail);
        return this;
    }

    /** Nothing plays the source here (no video renderer). */
    public PlayerView setPlaySource(String url) {
        return this;
    }

    public PlayerView stopPlay() {
        return this;
    }

    public PlayerView onDestroy() {
        return this;
    }
}
