/*
 * Shows a swipeable set of poster images fetched from the server, each overlaid with the
 * merchant's avatar, name, introduction and a QR code of a link built from the login id, and lets
 * the user save or share a rendered poster. onCreateView runs initData, initView, setting and
 * getFensiList in that order: the adapter and QR bitmap must exist before the pager is wired, and
 * pages are added only when the poster list response arrives. A second, full-size poster layout
 * (ll_big_img) mirrors the selected page. saveOrShare shows that layout, waits one second,
 * snapshots it to a PNG on external storage, then either toasts or opens the share dialog. The
 * fields cur, imgUrls, paths, filePath and saveType are shared by the click handlers, the page
 * listener and that delayed save.
 */
package cn.elrefen.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.MainActivity;
import cn.elrefen.R;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.EncodingHandler;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.PermissionUtils6;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ShareUtils;
import cn.elrefen.util.ToastUtils;

import com.cysaro.animation.MyTransformation;
import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;
import com.squareup.okhttp.Request;

import customview.ConfirmDialog;

import feature.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles clicks for back, save, share, the dialog options and the poster
 * backgrounds, as well as page changes and long clicks.
 */
public class MainT15Fragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener, View.OnLongClickListener {

	private PermissionUtils6 permissionUtils6;
	private PagerAdapter mAdapter;
	private View t9Layout;
	private ViewPager mViewPager;
	private List<View> views;
	private List<String> imgUrls;
	private ImageView img_back;
	private ImageView img_code;
	private ImageView img_head;
	private ImageView img_bg;
	private ImageView img_code_p;
	private ImageView img_head_p;
	private ImageView img_bg_p;
	private TextView tv_merName;
	private TextView tv_merName_p;
	private TextView tv_save;
	private TextView tv_share;
	private SharedPreferences sp;
	private LinearLayout ll_small_img;
	private LinearLayout ll_big_img;
	private MainActivity mainActivity;
	private View view;
	private Dialog Wxdialog;
	private TextView txt_cancel;
	private RelativeLayout share_wechat_layout;
	private RelativeLayout share_wxfriend_layout;
	private Bitmap bmp;
	private String filePath;
	private String shareUrl;
	private String merId;
	private String merName;
	private String loginId;
	private Bitmap qrCodeBitmap;
	private ArrayList<String> paths;
	/**
	 * Index into imgUrls of the poster shown in the full-size layout; -1 means none chosen yet. It
	 * becomes 0 on the first background tap or save, and onPageSelected sets it to the selected
	 * position.
	 */
	private int cur = -1;
	/**
	 * Bound to the looper of the thread that creates the fragment; saveOrShare uses it to post the
	 * snapshot work back from its sleeping worker thread.
	 */
	private Handler handler = new Handler();
	private Toast toast;
	/**
	 * 0 means save only, 1 means save and then open the share dialog.
	 */
	private int saveType = 1;// 保存or分享
	private TextView tv_jieshaop;
	private TextView tv_jieshao;
	/**
	 * Cleared in onDestroy so that a late poster-list response stops adding pages.
	 */
	private int puase=1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		t9Layout = inflater.inflate(R.layout.main_t15_layout, container, false);
		initData();
		initView();
		setting();
		getFensiList();
		return t9Layout;
	}

	private void initData() {
		permissionUtils6 = new PermissionUtils6();
		mainActivity = (MainActivity) getActivity();
		// One Toast is kept so that saveOrShare can cancel it when there are no posters.
		toast = Toast.makeText(getActivity(), "正在生成分享图片，请稍后...", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
		merId = sp.getString("merId", "");
		merName = sp.getString("merName", "");
		loginId = sp.getString("loginId", "");
		// For example, loginId "12345678901" yields a link ending in
		// zcym.jhtml?mobile=12345678901.
		shareUrl = Constants.shareHost+ServerAddress.DZSWPREFX + "zcym.jhtml?mobile=" + loginId;
		try {
			// If encoding throws, qrCodeBitmap stays null, and both QR ImageViews are given null.
			qrCodeBitmap = EncodingHandler.createQRCode(shareUrl, 350);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		views = new ArrayList<View>();
		imgUrls = new ArrayList<String>();
		// Serves pages straight from views; an index in views matches the same index in imgUrls
		// because getFensiList appends to both in one iteration.
		mAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page is its own key, because instantiateItem returns the view itself.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
	}

	/**
	 * Builds one pager page for a poster url and appends it to views; the caller must notify the
	 * adapter afterwards. The avatar comes from uploadTemp/<merId>.jpg on external storage when
	 * that file exists, otherwise from the default drawable.
	 */
	public void initPage(String imgUrl) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_viewpage, null);
		img_head = (ImageView) view.findViewById(R.id.img_head);
		File file = new File(Environment.getExternalStorageDirectory(), "/uploadTemp/" + merId + ".jpg");
		if (!file.exists()) {
			img_head.setImageResource(R.drawable.header);
		} else {
			img_head.setImageURI(Uri.fromFile(file));
		}
		img_code = (ImageView) view.findViewById(R.id.img_code);
		img_code.setImageBitmap(qrCodeBitmap);
		img_bg = (ImageView) view.findViewById(R.id.img_bg);
		Glide.with(getActivity()).load(imgUrl).into(img_bg);
		tv_merName = (TextView) view.findViewById(R.id.tv_merName);
		tv_jieshao = (TextView) view.findViewById(R.id.tv_jieshao);
		String storeName = sp.getString("storeName","");
		String storeIntroduction = sp.getString("storeIntroduction","");
		// A non-empty store name takes precedence, and only in that case is the intro set, falling
		// back to "邀您一起创业！". Otherwise tv_jieshao keeps its layout text.
		if (storeName!=null && !storeName.equals("")){
			tv_merName.setText(storeName);
			tv_jieshao.setText(storeIntroduction == null || "".equals(storeIntroduction) ? "邀您一起创业！" :storeIntroduction);
		}else {
			tv_merName.setText(merName);
		}
		// Tapping any page goes to the img_bg case of onClick, which toggles between the small and
		// full-size layouts.
		img_bg.setOnClickListener(this);
		views.add(view);
	}

	private void initView() {
		mViewPager = (ViewPager) t9Layout.findViewById(R.id.id_viewpager);
		img_back = (ImageView) t9Layout.findViewById(R.id.img_back);
		tv_save = (TextView) t9Layout.findViewById(R.id.tv_save);
		tv_share = (TextView) t9Layout.findViewById(R.id.tv_share);
		ll_small_img = (LinearLayout) t9Layout.findViewById(R.id.ll_small_img);
		ll_big_img = (LinearLayout) t9Layout.findViewById(R.id.ll_big_img);
		// These _p views are looked up in the fragment's own layout and belong to the full-size
		// poster, even though they share ids with the page views.
		img_head_p = (ImageView) t9Layout.findViewById(R.id.img_head);
		img_code_p = (ImageView) t9Layout.findViewById(R.id.img_code);
		img_bg_p = (ImageView) t9Layout.findViewById(R.id.img_bg);
		tv_merName_p = (TextView) t9Layout.findViewById(R.id.tv_merName);
		tv_jieshaop = (TextView) t9Layout.findViewById(R.id.tv_jieshaop);

		// The share dialog is built once and reused; setting attaches the listeners for its three
		// controls.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.share, null);
		Wxdialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
		Wxdialog.setContentView(view);
		share_wechat_layout = (RelativeLayout) view.findViewById(R.id.share_wechat_layout);
		share_wxfriend_layout = (RelativeLayout) view.findViewById(R.id.share_wxfriend_layout);
		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
	}

	@SuppressLint("InlinedApi")
	private void setting() {
		mViewPager.setPageMargin(10);
		// Keeps up to three pages on each side of the current one attached.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setPageTransformer(true, new MyTransformation());
		img_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		// Page changes update cur and the full-size background through onPageSelected.
		mViewPager.setOnPageChangeListener(this);
		File file = new File(Environment.getExternalStorageDirectory(), "/uploadTemp/" + merId + ".jpg");
		if (!file.exists()) {
			img_head_p.setImageResource(R.drawable.header);
		} else {
			img_head_p.setImageURI(Uri.fromFile(file));
		}
		img_code_p.setImageBitmap(qrCodeBitmap);
		String storeName = sp.getString("storeName","");
		String storeIntroduction = sp.getString("storeIntroduction","");
		if (storeName!=null && !storeName.equals("")){
			tv_merName_p.setText(storeName);
			tv_jieshaop.setText(storeIntroduction == null || "".equals(storeIntroduction) ? "邀您一起创业！" :storeIntroduction);
		}else {
		// Masks the middle of the login id, e.g. "12345678901" becomes "123****8901". It is used
		// only when merName is empty or the literal "null" and the login id has at least 11
		// characters.
		if ((null == merName || merName.equals("") || merName.equals("null")) && loginId.length() >= 11) {
			merName = loginId.substring(0, 3) + "****" + loginId.substring(7, 11);
		}
		tv_merName_p.setText(merName);
		}
		share_wechat_layout.setOnClickListener(this);
		share_wxfriend_layout.setOnClickListener(this);
		txt_cancel.setOnClickListener(this);
		img_bg_p.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The img_bg id is shared by the page backgrounds and the full-size background, so tapping
		// either one toggles the layouts.
		switch (v.getId()) {
		case R.id.img_back:
			getActivity().finish();
			break;
		case R.id.txt_cancel:
			Wxdialog.dismiss();
			break;
		case R.id.share_wechat_layout:
			Wxdialog.dismiss();
			ShareUtils.senImgdToWXBySdk(filePath, getActivity(), 1);
			break;
		case R.id.img_bg:
			// The first tap, with no page selected yet, loads poster 0 into the full-size view.
			if (cur == -1 && imgUrls.size() > 0) {
				cur = 0;
				Glide.with(getActivity()).load(imgUrls.get(0)).into(img_bg_p);
			} else if (imgUrls.size() == 0) {
			}
			// Any state other than small visible and big gone switches back to the small layout.
			if (ll_small_img.getVisibility() == View.VISIBLE && ll_big_img.getVisibility() == View.GONE) {
				ll_small_img.setVisibility(View.GONE);
				ll_big_img.setVisibility(View.VISIBLE);
			} else {
				ll_small_img.setVisibility(View.VISIBLE);
				ll_big_img.setVisibility(View.GONE);
			}
			break;
 		case R.id.share_wxfriend_layout:
			Wxdialog.dismiss();
			// paths holds the file written by the last snapshot; it is empty when the bitmap was
			// null or the write failed.
			if (paths.isEmpty()) {
				break;
			}
			ShareUtils.senImgdToWXBySdk(paths.get(0), getActivity(), 0);
			break;
		case R.id.tv_save://保存到相册
			// There is no break here: save falls through into the share case so that both go
			// through the same permission check. saveType 0 makes saveOrShare stop after saving.
			saveType = 0;
		case R.id.tv_share://分享图片
			// Runtime storage permission applies from API 23. Request code 1 is matched in
			// onRequestPermissionsResult.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					saveOrShare();
				} else {
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				}
			} else {
				saveOrShare();
			}
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// On denial, a ConfirmDialog offers the app details settings screen, which opens when the
		// callback gets code 1.
		if (requestCode == 1) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				saveOrShare();
			} else {
				new ConfirmDialog(getActivity(), new Callback() {
					@Override
					public void callback(int code) {
						if (code == 1) {
							Intent settingsIntent = new Intent(
									Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							settingsIntent.setData(Uri.parse("package:"
									+ getActivity().getPackageName()));
							startActivity(settingsIntent);
						}
					}
				}).setContent("暂无读写SD卡权限\n是否前往设置？").show();
			}
		}
	}

	/**
	 * Renders the full-size poster to a PNG file, then toasts or opens the share dialog depending
	 * on saveType.
	 */
	private void saveOrShare() {
		toast.show();
		// If the user never swiped or tapped, this shows poster 0. With no posters at all, it
		// cancels the toast, resets saveType and saves nothing.
		if (cur == -1 && imgUrls.size() > 0) {
			cur = 0;
			Glide.with(getActivity()).load(imgUrls.get(0)).into(img_bg_p);
		} else if (imgUrls.size() == 0) {
			toast.cancel();
			saveType = 1;
			return;
		}
		ll_small_img.setVisibility(View.GONE);
		ll_big_img.setVisibility(View.VISIBLE);
		// The bar is hidden while the layout is captured; every later path sets it back to
		// VISIBLE.
		mainActivity.setBarStatue(View.GONE);
		new Thread() {
			public void run() {
				super.run();
				try {
					// The one-second pause gives Glide time to load the full-size background and
					// the layout time to settle before the snapshot.
					Thread.sleep(1000);
					handler.post(new Runnable() {
						public void run() {
							// If the fragment is no longer attached, the work stops after
							// restoring the bar.
							if (getActivity() == null) {
								mainActivity.setBarStatue(View.VISIBLE);
								return;
							}
							// The file name is merId followed by the last path segment of the url;
							// for example, merId "m1" and ".../p/a.png" give <external
							// storage>/m1a.png.
							String substring = imgUrls.get(cur).substring(imgUrls.get(cur).lastIndexOf("/") + 1, imgUrls.get(cur).length());
							filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + merId + substring;//保存图文件路径
							File file = new File(filePath);
							paths = new ArrayList<>();
							sp.edit().putString("shareUpdate", "0").commit();
							// Drawn while ll_big_img is visible; the layouts are switched back
							// only after the bitmap is written.
							bmp = AndroidToolBox.getViewGroupBitmap(ll_big_img);
							if (bmp != null) {
								FileOutputStream out = null;
								try {
									out = new FileOutputStream(file);
									bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
									out.flush();
									out.close();
									paths.add(filePath);
									ll_small_img.setVisibility(View.VISIBLE);
									ll_big_img.setVisibility(View.GONE);
									mainActivity.setBarStatue(View.VISIBLE);
								} catch (Exception e) {
									e.printStackTrace();
									ll_small_img.setVisibility(View.VISIBLE);
									ll_big_img.setVisibility(View.GONE);
									mainActivity.setBarStatue(View.VISIBLE);
								}finally {
									if (out != null) {
										try {
											out.close();
										} catch (Exception ignored) {
										}
									}
									ll_small_img.setVisibility(View.VISIBLE);
									ll_big_img.setVisibility(View.GONE);
									mainActivity.setBarStatue(View.VISIBLE);
								}
							}
							// An empty paths means either no bitmap or a failed write.
							if (paths.isEmpty()) {
								ToastUtils.getToastShowCenter(getActivity(), "分享图片生成失败").show();
							} else if(saveType == 0){
								ToastUtils.getToastShowCenter(getActivity(), "分享图片已保存相册").show();
							}else {
								Wxdialog.show();
							}
							// 恢复为分享模式，以免下次分享时只保存
							saveType = 1;
							// A media scan broadcast lets the gallery pick up the file; it is sent
							// whatever the outcome of the write.
							Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							Uri uri = Uri.fromFile(file);
							intent.setData(uri);
							getActivity().sendBroadcast(intent);
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
					ll_small_img.setVisibility(View.VISIBLE);
					ll_big_img.setVisibility(View.GONE);
					mainActivity.setBarStatue(View.VISIBLE);
				}
			}
		}.start();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// cur follows the pager, so a save captures the poster currently visible.
		cur = position;
		Glide.with(getActivity()).load(imgUrls.get(position)).into(img_bg_p);
	}

	@Override
	public boolean onLongClick(View v) {
		// Writes a screenshot without the status bar to the same kind of path as saveOrShare, then
		// shows the share dialog whether or not the write succeeded.
		if (v.getId() == R.id.img_bg) {
			String substring = imgUrls.get(cur).substring(imgUrls.get(cur).lastIndexOf("/") + 1, imgUrls.get(cur).length());
			filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + merId + substring;//保存图文件路径
			File file = new File(filePath);
			paths = new ArrayList<>();
			bmp = AndroidToolBox.snapShotWithoutStatusBar(getActivity());
			if (bmp != null) {
				try {
					FileOutputStream out;
					out = new FileOutputStream(file);
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					out.close();
					paths.add(filePath);
				} catch (Exception e) {
				}
			}
			Wxdialog.show();
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the page-adding loop in getFensiList.
		puase=0;
	}
	/**
	 * 获取分享海报列表
	 */
	private void getFensiList() {
		// The request carries no parameters.
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		String url = ServerAddress.getDzswServerAddress() + "getAppPosters.jhtml";
		// Errors are ignored, leaving the pager empty.
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}
			@Override
			public void onResponse(String response) {
				try {
					JSONArray dataArray = new JSONArray(response);
					if (dataArray.length() > 0) {
						// Each element's postersImage, or "" when it is absent, is appended to
						// imgUrls and turned into a page.
						for (int i = 0; i < dataArray.length(); i++) {
							if(puase==0) break;
							JSONObject data = dataArray.getJSONObject(i);
							String postersImage = data.optString("postersImage");
							imgUrls.add(postersImage);
							initPage(postersImage);
						}
						// One notify after the loop lets the pager pick up all new pages at once.
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}
}
