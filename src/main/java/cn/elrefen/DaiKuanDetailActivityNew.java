/*
 * Shows a platform's header image stretched to screen width, with an apply button like the one in
 * the other detail screen. The image's width and height are cached in the "image" preferences
 * under keys built from the URL plus "t", "w" or "h". On a later visit the cached size is used to
 * lay out the view and MyBitmapUtils shows the image. On the first visit a background thread
 * downloads the bitmap only to learn its size, then message 0 stores that size and displays the
 * image on the UI thread. A null URL falls back to the error drawable, sized from dimensions
 * stored under fixed default keys.
 */
package cn.elrefen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.DaiKuanPlatform;
import cn.elrefen.util.AndroidToolBox;

import com.lintc.imageloadutil.ImageLoader;
import com.xutils3l.util.MyBitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 项目介绍
 */
public class DaiKuanDetailActivityNew extends BaseActivity implements View.OnClickListener {

    private TextView tv_to_apply;
    private ImageView img_back_dk;
    private ImageLoader mImageLoader;
    private MyBitmapUtils myBitmapUtils;
    private SharedPreferences.Editor editor;
    /**
     * Declared here, so within this class sp refers to the "image" preferences file.
     */
    private SharedPreferences sp;

    private DaiKuanPlatform daiKuanPlatform;
    private Intent intent;
    /**
     * Written by the download thread and read by the handler only after message 0 is sent.
     */
    private Bitmap bitmap;
    private String backImgUrl;
    private Bitmap bitmapError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__dk_jieshao_new);
        initData();
        initView();
        setting();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        sp = getSharedPreferences("image", MODE_PRIVATE);
        // The editor must exist before returnBitMapByImgId runs, because that method writes
        // through it.
        editor = sp.edit();
        daiKuanPlatform = (DaiKuanPlatform) getIntent().getSerializableExtra("daiKuanPlatform");
        backImgUrl = daiKuanPlatform.getHeadImg();
        // Decoding the error drawable also commits its size and sets the default flag, so the
        // tagDefault read two lines later is 1.
        bitmapError = returnBitMapByImgId(R.drawable.errorbackimg);
        myBitmapUtils = new MyBitmapUtils();
        // The key is the URL followed by "t". For example, URL "u" gives "ut". A null URL yields
        // "nullt" through string concatenation.
        tag = sp.getInt(backImgUrl + "t", 0);
        tagDefault = sp.getInt("2131231221tDefault", 0);
    }

    /**
     * 初始化ui组件
     */
    private void initView() {
        tv_to_apply = (TextView) findViewById(R.id.tv_to_apply);
        img_back_dk = (ImageView) findViewById(R.id.img_back_dk);
    }

    /**
     * 设置ui值
     */
    private void setting() {
        tv_to_apply.setOnClickListener(this);
        // A tag of 1 means an earlier download stored this URL's size, so no download is needed
        // now.
        if (tag == 1) {
            width = sp.getInt(backImgUrl + "w", 0);
            height = sp.getInt(backImgUrl + "h", 0);
            setSelfImageLayoutParams(DaiKuanDetailActivityNew.this, img_back_dk, width, height);
            myBitmapUtils.display(img_back_dk, backImgUrl, R.drawable.errorbackimg);
        } else {
            if (backImgUrl == null) {
                // Without a URL the view shows the decoded error bitmap. When the default flag is
                // unset, the view is left as laid out.
                if (tagDefault == 1) {
                    widthDefault = sp.getInt("2131231221wDefault", 0);
                    heightDefault = sp.getInt("2131231221hDefault", 0);
                    setSelfImageLayoutParams(DaiKuanDetailActivityNew.this, img_back_dk, widthDefault, heightDefault);
                    img_back_dk.setImageBitmap(bitmapError);
                }

            } else {
                Toast.makeText(DaiKuanDetailActivityNew.this, "首次加载可能比较慢，请耐心等待！", Toast.LENGTH_LONG).show();
                // The value returned here is ignored, because the real result arrives later
                // through the handler.
                returnBitMap(backImgUrl);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_to_apply) {
            //跳转到申请页面
            intent = new Intent(DaiKuanDetailActivityNew.this, ShareLoanActivity.class);
            intent.putExtra("daiKuanPlatform", daiKuanPlatform);
            intent.putExtra("type", "only");
            startActivity(intent);
        }
    }

    /**
     * Built while the activity is constructed, so handleMessage runs on the UI thread and may
     * touch the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Saving the flag with the size lets the next visit take the cached branch and
                // skip the download.
                editor.putInt(backImgUrl + "t", 1);
                editor.putInt(backImgUrl + "w", bitmap.getWidth());
                editor.putInt(backImgUrl + "h", bitmap.getHeight());
                editor.commit();
                setSelfImageLayoutParams(DaiKuanDetailActivityNew.this, img_back_dk, bitmap.getWidth(), bitmap.getHeight());
                // The downloaded bitmap is used only for its size; the URL is handed to
                // MyBitmapUtils to display, with the error drawable as fallback.
                myBitmapUtils.display(img_back_dk, backImgUrl, R.drawable.errorbackimg);
            }

        }
    };

    private int tag = 0;
    private int width = 0;
    private int height = 0;

    private int tagDefault = 0;
    private int widthDefault = 0;
    private int heightDefault = 0;

    /**
     * Fits the image to screen width while keeping its aspect ratio, multiplying before dividing
     * in integer math. For example, a 750x300 image on a 1080-wide screen gives 300*1080/750 =
     * 432. realWidth must be nonzero. The parameters are LinearLayout ones, so the view is
     * expected to sit in a LinearLayout.
     */
    public static void setSelfImageLayoutParams(Context context, ImageView imageView, int realWidth, int realHeight) {
        int displayWidth = AndroidToolBox.getScreenWidth(context);
        int displayHeight = realHeight * displayWidth / realWidth;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(displayWidth, displayHeight);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(lp);
    }

    public Bitmap returnBitMapByImgId(int imgId) {
        // Opens the drawable's raw data directly instead of going through the drawable cache.
        InputStream is = getResources().openRawResource(imgId);
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Records the decoded size under the fixed default keys that setting reads for the
        // null-URL case.
        editor.putInt("2131231221tDefault", 1);
        editor.putInt("2131231221wDefault", bitmap.getWidth());
        editor.putInt("2131231221hDefault", bitmap.getHeight());
        editor.commit();
        return bitmap;
    }

    /**
     * Returns at once with whatever bitmap holds at that moment, which is null on a first load;
     * the decoded image is delivered later through the handler.
     */
    public Bitmap returnBitMap(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL myFileUrl = null;
                try {
                    myFileUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // A malformed URL ends the thread after printing the error, and no message is
                    // sent.
                    return;
                }
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // Message 0 is sent only when decoding succeeds, so a failed download leaves
                    // the view unsized.
                    if (bitmap != null) {
                        handler.sendEmptyMessage(0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        // Runs on both success and failure so the connection is always released.
                        conn.disconnect();
                    }
                }
            }
        }).start();
        return bitmap;
    }
}
