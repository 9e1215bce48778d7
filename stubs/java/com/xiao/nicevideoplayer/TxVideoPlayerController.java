package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** Stand-in for the video player library's controller: the poster image with the title over it. */
public class TxVideoPlayerController extends FrameLayout {
    private final ImageView iv_image;
    private final TextView tv_title;

    /**
     * None of the library controller's play, progress or full-screen controls are built here.
     */
    public TxVideoPlayerController(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        iv_image = new ImageView(context);
        iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(iv_image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tv_title = new TextView(context);
        tv_title.setTextColor(Color.WHITE);
        tv_title.setPadding(20, 20, 20, 20);
        addView(tv_title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public ImageView imageView() {
        return iv_image;
    }
}
