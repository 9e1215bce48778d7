/*
 * Shows a portrait, title-less popup with one banner image and routes taps on it to other screens.
 * initData opens the "image" preferences and decodes the bundled fallback drawable, storing its
 * size under fixed keys; setting then either starts a background download of backImgUrl or sizes
 * the view from those stored numbers and shows the fallback. The download thread only learns the
 * picture's size: it posts message 0 to handler, which saves the size under keys built from the
 * URL, stretches the view to screen width and lets Glide load the same URL. onCreate's order
 * matters, because setting needs the preferences and bitmap from initData and the views from
 * initView.
 */
package cn.elrefen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.view.CustomDialog;

import com.bumptech.glide.Glide;
import com.xutils3l.util.MyBitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class TakeHongbaoActivity extends BaseActivity implements View.OnClickListener {
	private String backImgUrl;
    private ImageView img_close;
    private MyBitmapUtils myBitmapUtils;
    private ImageView imageView1;
    private Intent intent;
    /**
     * bitmap is written by the download thread and read by handler on the main thread after
     * message 0; bitmapError holds the bundled fallback image.
     */
    private Bitmap bitmap,bitmapError;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private int tagDefault = 0;
    /**
     * Width and height of the fallback image, read back in setting from the values
     * returnBitMapByImgId saved.
     */
    private int widthDefault = 0;
    private int heightDefault = 0;
    private String type;
    private String title;
    private String isMark;
    private String url;
    private String isAuthentication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.pop_hongbao);
        initData();
        initView();
        setting();
    }
    private void setting()
    {
    	myBitmapUtils = new MyBitmapUtils();
        // All extras are read here; a null or empty backImgUrl selects the bundled-image path
        // below.
        backImgUrl = getIntent().getExtras().getString("backImgUrl");
        title = getIntent().getExtras().getString("title");
        url = getIntent().getExtras().getString("url");
        type = getIntent().getExtras().getString("type");
        isMark = getIntent().getExtras().getString("isMark");
        isAuthentication = getIntent().getExtras().getString("isAuthentication");
        if(backImgUrl != null && !backImgUrl.equals(""))
        {
        	returnBitMap(backImgUrl);
        }else{
        		// These fixed keys were just written by returnBitMapByImgId during initData, so
        		// the values match bitmapError's own size rather than the 0 default.
        		widthDefault = sharedPreferences.getInt("2131231123"+"wDefault", 0);
        		heightDefault = sharedPreferences.getInt("2131231123"+"hDefault", 0);
                TakeHongbaoActivity.setSelfImageLayoutParams(TakeHongbaoActivity.this, imageView1,widthDefault, heightDefault);
        		imageView1.setImageBitmap(bitmapError);
        }
          
    }
    private void initData()
    {
    	sharedPreferences = getSharedPreferences("image", Context.MODE_PRIVATE);
      	editor = sharedPreferences.edit();
      	tagDefault = sharedPreferences.getInt("2131231123"+"tDefault", 0);
      	// Must come after editor is created above, because returnBitMapByImgId writes the fallback
      	// size through it.
      	bitmapError = returnBitMapByImgId(R.drawable.cj1);
    }
    private void initView()
    {
    	 imageView1 = (ImageView)findViewById(R.id.imageView1);
         img_close = (ImageView)findViewById(R.id.img_close);
         img_close.setOnClickListener(this);
         imageView1.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView1:
                // Only type "0" goes through the title table below; any other type reacts to one
                // specific title alone, which opens WebViewActivity.
                if (type.equals("0")) {
                    // Status "A" or "F" is checked before the title, so these users get the prompt
                    // whatever the title is; the first button dismisses and closes the popup, the
                    // second opens AuthenticationActivity and leaves the popup open beneath it.
                    if (isAuthentication.equals("A") || isAuthentication.equals("F")) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(this);
                        builder.setMessage("您尚未实名，是否立即前往实名！");
                        builder.setPositiveButton("暂不实名", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });

                        builder.setNegativeButton("我要实名", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                intent = new Intent(TakeHongbaoActivity.this, AuthenticationActivity.class);
                                startActivity(intent);
                            }
                        });
                        builder.create().show();
                    } else if (title.equals("首次实名抽奖")) {
                        finish();
                    }else if (title.equals("开店")) {
                        intent = new Intent(TakeHongbaoActivity.this, ShopQuanYiActivity.class);
                        startActivity(intent);
                        finish();
                    }else if (title.equals("实名")) {
                        intent = new Intent(TakeHongbaoActivity.this, AuthenticationActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else if (title.equals("信用卡代理")) {
                        intent = new Intent(TakeHongbaoActivity.this, ShareCodeActivity.class);
                        startActivity(intent);
                        finish();
                    }else if (title.equals("商城收益")) {
                        intent = new Intent(TakeHongbaoActivity.this, MyShopIncomeActivity.class);
                        startActivity(intent);
                        finish();
                    }else if (title.equals("激励金")) {
                        intent = new Intent(TakeHongbaoActivity.this, ShouYiActivityOld.class);
                        startActivity(intent);
                        finish();
                    }else if (title.equals("机具申请")) {
                        intent = new Intent(TakeHongbaoActivity.this, PosOnlineApplyActivity.class);
                        startActivity(intent);
                        finish();
                    }else if (title.equals("研学院")) {
                        intent = new Intent(TakeHongbaoActivity.this, SchoolFirstPageActivity.class);
                        startActivity(intent);
                        finish();
                    }else if (title.equals("商品自提")) {
                        intent = new Intent(TakeHongbaoActivity.this, ShopPayActivity.class);
                        startActivity(intent);
                        finish();
                    }

                } else if (title.equals("百度")) {
                    intent = new Intent(TakeHongbaoActivity.this, WebViewActivity.class);
                    String realUrl = url;
                    // isMark "1" appends the stored merId after "&", which expects url to already
                    // carry a query string; with no stored merId the parameter goes out empty.
                    if (isMark.equals("1")) {
                        realUrl = realUrl + "&merId=" + sharedPreferences.getString("merId", "");
                    }
                    intent.putExtra("url", realUrl);
                    intent.putExtra("title", title);
                    startActivity(intent);
                    finish();
                }

                break;
            case R.id.img_close:
                finish();
                break;
        }

    }

    /**
     * Decodes a raw resource, closes its stream, and records a flag of 1 plus the picture's width
     * and height under fixed keys; commit writes synchronously, so setting can read the values
     * right afterwards.
     */
    public Bitmap returnBitMapByImgId(int resId) {
        InputStream is = getResources().openRawResource(resId);
        Bitmap mBitmap = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.putInt("2131231123"+"tDefault", 1);
        editor.putInt("2131231123"+"wDefault", mBitmap.getWidth());
        editor.putInt("2131231123"+"hDefault", mBitmap.getHeight());
        editor.commit();
        return mBitmap;
    }
    
    /**
     * 设置控件的大小  根据屏幕尺寸
     * @param imageView
     */
    @SuppressWarnings("deprecation")
	public static void setSelfImageLayoutParams(Context mContext,ImageView imageView,int iw,int ih) {
        int screenWidth = AndroidToolBox.getScreenWidth(mContext);// 屏幕宽度
        // Keeps the image's aspect ratio at full screen width: a 750x300 image on a
        // 1080-pixel-wide screen gives 300*1080/750 = 432. Multiplying before dividing limits
        // integer truncation; iw must be non-zero, since integer division by zero throws
        // ArithmeticException.
        int lHeight  = ih * screenWidth / iw;//控件的高度
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(screenWidth, lHeight);//控件的宽高
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);     // 设置比例图片居中填充
        imageView.setLayoutParams(linearParams);
    }
    
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch the
     * views, which the download thread may not.
     */
    private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// The download can finish after the popup has closed; a finishing activity skips the
			// saving and the view updates.
			if (isFinishing()) {
				return;
			}
			if(msg.what == 0)
			{
				editor.putInt(backImgUrl+"t", 1);
	        	editor.putInt(backImgUrl+"w", bitmap.getWidth());
	        	editor.putInt(backImgUrl+"h", bitmap.getHeight());
	        	editor.commit();
				setSelfImageLayoutParams(TakeHongbaoActivity.this, imageView1,bitmap.getWidth(), bitmap.getHeight());
				// The downloaded bitmap only sizes the view; Glide fetches the URL again to
				// display it and shows mo_scanner_album if that load fails.
				Glide.with(TakeHongbaoActivity.this).load(backImgUrl).error(R.drawable.mo_scanner_album).into(imageView1);
			}
		}
	};
    /**
	 * 在子线程中下载网络图片
	 */
	public Bitmap returnBitMap(final String url) {
		// The download runs on a new thread because Android forbids network access on the main
		// thread; results reach the views only through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL url1 = null;
				try {
					url1 = new URL(url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					// A malformed URL ends the thread quietly: no message is sent, so nothing is
					// resized or shown.
					return;
				}
				InputStream is = null;
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) url1.openConnection();
					connection.setDoInput(true);
					connection.connect();
					is = connection.getInputStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
					// Message 0 is sent only when the stream opened without an IOException and
					// decoded to a picture (decodeStream gives null for anything else).
					if (bitmap != null) handler.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
		return bitmap;
	}

}
