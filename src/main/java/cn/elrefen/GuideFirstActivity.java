/*
 * Shows the first-run guide pager. The guide image URLs are requested from the server, and either
 * callback result posts a message to handler. handler builds one page per URL using Glide, or
 * falls back to the three bundled layouts when no URLs arrived, and adds one indicator dot per
 * page. Selecting the last page reveals the enter button. Pressing that button, or the swipe check
 * in onTouch, stores "isLogined" as "N" and opens MainActivity.
 */
package cn.elrefen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.elrefen.adapder.ViewPagerAdapter;
import cn.elrefen.eneity.Fuctions;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lintc.imageloadutil.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class GuideFirstActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, View.OnTouchListener {
	/**
	 * Shared with ViewPagerAdapter; handler appends the pages, then notifies the adapter.
	 */
	private List<View> views;
	private ViewPagerAdapter viewPagerAdapter;
	private ViewPager viewPager;
	private LinearLayout ll_points;
	private ImageButton img_lijity;
	/**
	 * Server image URLs; stays null on a request error, which selects the bundled layouts.
	 */
	private String[] list;

	private ImageLoader mImageLoader;
	private LayoutInflater mInflater;
	private String nowVersionId;
	private String buildHaveNewVersion;
	private String buildVersion;
	private int currentIndex;
	protected SharedPreferences mySharedPreferences;
	protected SharedPreferences.Editor editor; // 声明编辑器

	private static final int[] pics = { R.layout.guide_first_lay1,
			R.layout.guide_first_lay2, R.layout.guide_first_lay3, };

	private int lastX = 0;
	/**
	 * Index of the currently enabled dot, which onPageSelected disables before enabling the new
	 * one.
	 */
	private int curr = 0;

	/**
	 * Built during instance setup on the main thread, so handleMessage runs there and can touch
	 * views; the isFinishing check drops a late reply after the activity closes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isFinishing()) {
				return;
			}

			// E.g. two URLs give two full-size ImageViews and two dots; an empty or null array
			// gives three inflated layouts and three dots.
			if (null != list && list.length > 0) {
				for (int i = 0; i < list.length; i++) {
					ImageView iv = new ImageView(GuideFirstActivity.this);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					iv.setLayoutParams(param);
					Glide.with(GuideFirstActivity.this).load(list[i]).into(iv);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					views.add(iv);
				}
				initRound(list.length);
			} else {
				for (int i = 0; i < pics.length; i++) {
					views.add(mInflater.inflate(pics[i], null));
				}
				initRound(pics.length);
			}
			viewPagerAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_first);
		views = new ArrayList<View>();
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		mySharedPreferences = getSharedPreferences("akypos",
				MODE_PRIVATE);
		editor = mySharedPreferences.edit(); // 获取编辑器
		mInflater = getLayoutInflater();

		img_lijity = (ImageButton) findViewById(R.id.img_lijity);
		ll_points = (LinearLayout) findViewById(R.id.ll_points);
		img_lijity.setOnClickListener(this);

		getStartImgs();

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter wraps the same list that handleMessage fills later, so pages appear once
		// notifyDataSetChanged runs.
		viewPagerAdapter = new ViewPagerAdapter(views);
		viewPager.setOnTouchListener(this);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(this);

	}

	/**
	 * 根据图片的数量设置轮播点
	 */
	private void initRound(int size) {
		// Dots are 17×17 px with a 20 px gap before every dot but the first, e.g. three dots span
		// 17*3+20*2 = 91 px; only dot 0 starts enabled, and the selector background draws the
		// enabled state.
		for (int i = 0; i < size; i++) {
			View pointView = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					17, 17);
			if (i != 0)
				params.leftMargin = 20;
			pointView.setLayoutParams(params);
			pointView.setEnabled(false);
			pointView.setBackgroundResource(R.drawable.point_background_select);
			ll_points.addView(pointView);
			if (i == 0) {
				pointView.setEnabled(true);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_lijity:
			checkVersion();
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		ll_points.getChildAt(curr).setEnabled(false);
		ll_points.getChildAt(index).setEnabled(true);
		curr = index;

		// With three pages, only index 2 shows the enter button; any other page hides it.
		if (index == views.size() - 1) {
			img_lijity.setVisibility(View.VISIBLE);// 立即进入按钮
		} else {
			img_lijity.setVisibility(View.GONE);
		}
	}

	/**
	 * 跳转到指定的引导页
	 */
	private void setCurView(int position) {
		// Bounded by the bundled layout count, e.g. positions 0 to 2.
		if (position < 0 || position >= pics.length) {
			return;
		}
		viewPager.setCurrentItem(position);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getX();
			break;

		case MotionEvent.ACTION_MOVE:
			float endX = event.getX();
			// Positive when the finger moves left, e.g. down at x=500 and move to 350 gives 150,
			// which passes the 100 px threshold.
			float disX = lastX - endX;
			if (disX > 100 && currentIndex == views.size() - 1) {
				checkVersion();
			}
			break;
		case MotionEvent.ACTION_UP:

			break;
		default:
			break;
		}

		// Returning false lets the ViewPager still handle the touch and page normally.
		return false;
	}

	/**
	 * APP引导图片
	 */
	private void getStartImgs() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("fuctionPositon", "17");
		param.put("isTest", "1");// test
		OkHttpClientManager.postAsyn(
				ServerAddress.getDzswServerAddress()
						+ "getAppInfoListForPageToApp.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONArray jsonArray = jsonObject.getJSONArray("fuctions");
							// Sized to the response array, and each element is parsed with
							// fastjson to take its icon URL.
							list = new String[jsonArray.length()];
							for (int i = 0; i < jsonArray.length(); i++) {
								Fuctions fuctions = JSON.parseObject(jsonArray.getString(i), Fuctions.class);
								list[i] = fuctions.getFuctionIcon();
							}
							// Sent only after the array is fully filled, so handleMessage sees
							// every URL.
							handler.sendEmptyMessage(0);
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}
					}
				}, param.getParams());
	}

	/**
	 * 标记为未登录并进入主界面
	 */
	private void checkVersion() {
		// commit stores the flag before MainActivity starts; finish() removes the guide from the
		// back stack.
		editor.putString("isLogined", "N"); // 存入登录信息
		editor.commit();
		startActivity(new Intent(GuideFirstActivity.this, MainActivity.class));
		finish();

	}

}
