package com.xutils3l.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the bitmap module's MyBitmapUtils: loads a picture from a URL (or a file path) on a
 * background thread into an ImageView or a view's background, with the given image on failure.
 */
public class MyBitmapUtils {

    public void display(ImageView imageView, String url, int errorResId) {
        load(imageView, url, errorResId, false);
    }

    public void displayBackGround(View view, String url, int defaultResId) {
        view.setBackgroundResource(defaultResId);
        load(view, url, defaultResId, true);
    }

    private void load(final View view, final String url, final int fallbackResId, final boolean background) {
        view.setTag(url);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return decode(url);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (url != null && !url.equals(view.getTag())) {
                    return;
                }
                if (background) {
                    if (bitmap != null) {
                        view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
                    }
                } else if (bitmap != null) {
                    ((ImageView) view).setImageBitmap(bitmap);
                } else {
                    ((ImageView) view).setImageResource(fallbackResId);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static Bitmap decode(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        if (!url.startsWith("http")) {
            return BitmapFactory.decodeFile(url);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = null;
            try {
                in = connection.getInputStream();
                return BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    in.close();
                }
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
