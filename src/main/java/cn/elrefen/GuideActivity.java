/*
 * Runs the launch screen: it asks the server for a start image and then checks the stored "qdYS"
 * flag. While the flag is true (the default), an agreement popup is shown over a dimmed window.
 * Otherwise the image fades in for four seconds and the app moves on to LoginActivity. In the
 * popup, accepting stores false and goes to login, while declining stores true, finishes every
 * activity in allActivity and exits the process. Closing the popup any other way while the flag is
 * still true exits the same way. Two links in the popup open WebViewActivity with a URL and a
 * title.
 */
package cn.elrefen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.cysaro.ui.PopWindowUtil;
import com.lintc.imageloadutil.ImageLoader;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends BaseActivity implements
		View.OnClickListener, PopupWindow.OnDismissListener {

	protected static final String TAG = "cn.elrefen";
	private ImageView guideImage;
	/**
	 * Reused by both link buttons for the WebViewActivity launch.
	 */
	Intent i;
	private String loginId = null;
	private String login_pwd = null;
	private ImageLoader mImageLoader;
	protected SharedPreferences mySharedPreferences;
	/**
	 * Taken from sp in init and used to write the "qdYS" flag.
	 */
	protected SharedPreferences.Editor editor; // 声明编辑器

    /* 用户协议Pop */
    private View parent;
    private PopWindowUtil pop_util;
    private PopupWindow pop1;
    private View editView;
    /**
     * Window attributes whose alpha is dropped to 0.4 while the popup shows and restored to 1 in
     * onDismiss.
     */
    private WindowManager.LayoutParams lp;
    
    private TextView tvp_fwxy;
    private TextView tvp_yszc;
    private TextView tv_sure;
    private TextView tv_cancle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
		init();

		getStartImg();
		if (sp.getBoolean("qdYS", true)) { // 尚未同意隐私协议时弹出协议窗口
			// Shown 300 ms after onCreate, not during it, so the popup appears after the activity
			// window is up.
			handler.postDelayed(new Runnable() {
				public void run() {
					lp.alpha = .4f;
					getWindow().setAttributes(lp);
					// Offsets the popup by the navigation bar height so it sits above that bar.
					pop1.showAtLocation(GuideActivity.this.parent,
							Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(GuideActivity.this));
				}

			}, 300);
		} else {
			// Fades from 30% to full opacity over 4000 ms, and its end triggers redirectTo, so
			// users who already accepted leave the splash after about four seconds.
			AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
			animation.setDuration(4000);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					redirectTo();
				}
			});
			guideImage.startAnimation(animation);
		}

		try {

			// 布局延伸至整个屏幕，并显示状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Clears FLAG_FULLSCREEN so the status bar stays visible over the extended layout.
            showStatusBar();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void initView() {
        parent = LayoutInflater.from(this).inflate(
                R.layout.activity_guide, null);
        editView = LayoutInflater.from(this).inflate(R.layout.pop_ys_zc, null);
        tv_sure = (TextView) editView.findViewById(R.id.tv_sure);
        tv_cancle = (TextView) editView.findViewById(R.id.tv_cancle);
        tvp_fwxy = (TextView) editView.findViewById(R.id.tvp_fwxy);
        tvp_yszc = (TextView) editView.findViewById(R.id.tvp_yszc);
        pop1 = new PopupWindow(this);
        lp = getWindow().getAttributes();
        pop_util = new PopWindowUtil(this, pop1, editView, 0);
        pop1.setOnDismissListener(this);
        tv_cancle.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tvp_fwxy.setOnClickListener(this);
        tvp_yszc.setOnClickListener(this);
    }

	/**
	 * ORs FLAG_FULLSCREEN into the current attributes; showStatusBar is the inverse, clearing the
	 * same bit with AND-NOT.
	 */
	private void hideStatusBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}

	private void showStatusBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
	}

    private void init() {
        // The local editor declared below shadows this field, so the field keeps the editor from
        // sp.
        editor = sp.edit(); // 获取编辑器
        guideImage = (ImageView) findViewById(R.id.guide_image);
        try {
            // The key is built from the version name, e.g. "2.1" gives "2.1_first"; the stored
            // value is only read and logged.
            String key = getPackageManager().getPackageInfo(
                    getApplication().getPackageName(), 0).versionName + "_first";
            SharedPreferences pref = getSharedPreferences("akypos",
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            String currentVersion = pref.getString(key, "");
            Log.i("eee", currentVersion);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Created with the activity instance and used for the delayed popup in onCreate.
	 */
	private Handler handler = new Handler(); 

	/**
	 * 
	 * 读取登录信息并进入登录页面
	 */
	private void redirectTo() {

		// Reached from the fade end and from the accept button; finish() keeps the splash out of
		// the back stack.
		mySharedPreferences = getSharedPreferences("akypos",
				Activity.MODE_PRIVATE);
		loginId = mySharedPreferences.getString("loginId", "");
		login_pwd = mySharedPreferences.getString("login_pwd", "");
		startActivity(new Intent(GuideActivity.this, LoginActivity.class));
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.guide, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private static final int MSG_SET_ALIAS = 1001;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			// 处理不同意事件
			editor.putBoolean("qdYS", true); // 储存隐私协议状态
			// commit writes synchronously, so the flag is stored before System.exit ends the
			// process.
			editor.commit();
	          for (Activity ac : allActivity) {
	                ac.finish();
	            }
	            System.exit(0);
			break;
		case R.id.tv_sure:
			editor.putBoolean("qdYS", false); // 储存隐私协议状态
			editor.commit();
            // The flag is committed as false before this dismiss, so onDismiss sees the agreement
            // and does not exit the app.
            pop1.dismiss();
            redirectTo();
			break;
		case R.id.tvp_fwxy:
			// Opens the page on top while the popup stays shown.
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("url",
					"http://docs.example/service_agreement.html");
			i.putExtra("title", "服务协议");
			startActivity(i);
			break;
		case R.id.tvp_yszc:
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("url",
					"http://docs.example/privacy_policy.html");
			i.putExtra("title", "隐私政策");
			startActivity(i);
			break;

		default:
			break;
		}
	}

    @Override
    public void onDismiss() {
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        // Still true here means the popup closed without the accept button running first, so the
        // app is closed.
        if (sp.getBoolean("qdYS", true)) {
            for (Activity ac : allActivity) {
                ac.finish();
            }
            System.exit(0);
        }
    }

    private void getStartImg() {

        // Requests position "6" with the test marker; errors are ignored, and the image then stays
        // as the layout defines it.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("fuctionPositon", "6");
        param.put("isTest", "1");// test
        OkHttpClientManager.postAsyn(
                ServerAddress.getDzswServerAddress()
                        + "getAppInfoListForPageToApp.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("fuctions");
                            if (jsonArray.length() > 0) {
                                // Only the first entry is used: the bundled guide drawable is set
                                // first, then the remote icon is loaded over it. getString throws
                                // when "fuctionIcon" is missing, which lands in the catch.
                                JSONObject json = jsonArray.getJSONObject(0);
                                String fuctionIcon = json.getString("fuctionIcon");// 图片

                                guideImage.setImageResource(R.drawable.guide);
                                mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
                                mImageLoader.loadImage(fuctionIcon, guideImage, true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }

}
