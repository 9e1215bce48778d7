/*
 * Home-screen fragment that checks the network, then starts several async POST requests and fills
 * its views from the results: paged function grid, top and activity banners, announcement marquee,
 * category strip and, when logged in, the merchant profile. Banner callbacks fill parallel lists
 * and post handler messages 0 and 5, which build each banner on the handler's thread; a background
 * server-status thread posts message 3 to show a dialog. The pause flag drops to 0 in onDestroy,
 * and the handler and most callbacks check it so late results are ignored. Banner clicks and the
 * activity-ad click share one flow: check the remark for login and real-name rules, then dispatch
 * by requestType to a native screen, web page, product or announcement. A search popup saves
 * keywords through SPUtils, shows up to twenty as chips, and opens the goods-search activity.
 */
package cn.elrefen.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.ArticleDetailActivity;
import cn.elrefen.AuthenticationActivity;
import cn.elrefen.BaseActivity;
import cn.elrefen.LoginActivity;
import cn.elrefen.MainActivity;
import cn.elrefen.OwnerGoodsDetailsActivity1;
import cn.elrefen.R;
import cn.elrefen.SecondMainActivity;
import cn.elrefen.ShopQuanYiActivity;
import cn.elrefen.TaoBaoGoodsActivity;
import cn.elrefen.TaoBaoWebViewActivity;
import cn.elrefen.adapder.CategrayListAdapter;
import cn.elrefen.adapder.FragmentAdapter;
import cn.elrefen.eneity.Fuctions;
import cn.elrefen.eneity.SchoolNoteMessage;
import cn.elrefen.eneity.XqProductCategory;
import cn.elrefen.rsautils.MyRSAUtils;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.GlideImageLoader;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.SPUtils;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;
import cn.elrefen.view.ProgressDialogUtil;

import com.alibaba.fastjson.JSON;
import com.cysaro.tablayout.ViewPagerAdapter;
import com.cysaro.tablayout.XTabLayout;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.ui.ZFlowLayout;
import com.squareup.okhttp.Request;
import com.sunsky.marqueeview.MarqueeView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zhouyou.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 */
public class MainT7Fragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
		PopupWindow.OnDismissListener, BaseRecyclerViewAdapter.OnItemClickListener {
	/**
	 * Root view inflated in onCreateView; every lookup in initView reads from it, so initView can
	 * only run after inflation.
	 */
	private View t7Layout;
	protected ProgressDialogUtil dg;
	/**
	 * Preferences file opened in initData; the editor below is reused for every write here,
	 * including the first-run flag, the announcement cache and the merchant profile.
	 */
	private SharedPreferences sp;
	private GridLayoutManager layoutManager;
	private SharedPreferences.Editor editor;
	/**
	 * urls1, mImageUrl1 and mImageTitle1 are parallel lists filled together by getBannerImages, so
	 * index k in each describes the same item; bannerListener1 finds the clicked item in urls1 by
	 * position.
	 */
	private List<Fuctions> urls1 = new ArrayList<Fuctions>();
	private List<String> mImageUrl1 = new ArrayList<String>();// 网络地址
	private List<String> mImageTitle1 = new ArrayList<String>();// 网络标题
	/**
	 * Parallel lists for banner2, filled together by getActivityUrl and read by bannerListener2.
	 */
	private List<Fuctions> urls2 = new ArrayList<Fuctions>();
	private List<String> mImageUrl2 = new ArrayList<String>();// 网络地址
	private List<String> mImageTitle2 = new ArrayList<String>();// 网络标题
	/**
	 * Read once from preferences in initData; merId is appended to web URLs, sent with the
	 * merchant request and handed to the category adapter.
	 */
	private String merId;
	private String loginId;
	private OnBannerListener bannerListener1;
	private OnBannerListener bannerListener2;
	/**
	 * Shared intent field reassigned by every dispatch branch before startActivity.
	 */
	private Intent i;
	/**
	 * "Y" means logged in; defaults to "N" when the key is absent. Read only in initData, so it
	 * reflects the value at view creation.
	 */
	private String isLogined;
	private MainActivity mainActivity;
	private ViewPagerAdapter viewPagerAdapter;
	/**
	 * Defaults to "N"; onCreateView treats "N" as first run, shows the guide overlay and stores
	 * "Y" so the overlay appears only once.
	 */
	private String firstLogin;
	/**
	 * Real-name state used by the click gates: "S" passes, "I" shows a wait-for-review toast, any
	 * other value shows the dialog offering authentication.
	 */
	private String isAuthentication;
	private MarqueeView show_message;// 公告提示信息
	private AppBarLayout appBarLayout;
	private PopWindowUtil popUtil;
	/**
	 * pop holds the search content view; tipPop holds the tip view. Only pop has a dismiss
	 * listener that restores the window alpha.
	 */
	private PopupWindow pop, tipPop;
	/**
	 * Window attributes captured once in initData; onClick lowers alpha on this same object and
	 * onDismiss restores it, each then reapplying it to the window.
	 */
	private WindowManager.LayoutParams lp;
	private ZFlowLayout zfl_history;
	private TextView tv_cancel_search;
	private EditText tv_containerf;
	private ImageView tv_searchf;
	private ImageView tv_del;
	private CategrayListAdapter mAdapter;
	private View child, tipView;
	/**
	 * A separate, unattached inflation of the main layout, used only as the anchor view for
	 * pop.showAtLocation.
	 */
	private View parent;
	private Intent intent;
	private InputMethodManager imm;

	private FragmentAdapter fragmentAdapter;
	private Banner banner1, banner2;
	private ViewPager vp_pager;
	private RecyclerView rc_cates;// 分类
	private TextView tv_container;
	private LinearLayout ll_points;// 圆点容器
	/**
	 * Page fragments for vp_pager; getFuctions clears and rebuilds this list, one fragment per
	 * page.
	 */
	private List<Fragment> listFragment = null;
	/**
	 * Number of function pages, computed in getFuctions as the ceiling of function count divided
	 * by Constants.pageCount.
	 */
	private int page = 0;// 页数
	private ViewPager mViewPager;
	private XTabLayout mTabLayout;
	/**
	 * Index of the dot in ll_points that is currently enabled; onPageSelected disables it and
	 * enables the new one.
	 */
	private int curr = 0;// currentItem
	private LinearLayout ll_activity_page;
	/**
	 * Written by the status thread just before it posts message 3, then read by the handler to
	 * fill the dialog text.
	 */
	private String msginfo = "";
	/**
	 * ll_sy is the normal content and ll_zxts the first-run guide overlay; the code keeps exactly
	 * one of them visible.
	 */
	private LinearLayout ll_sy;
	private LinearLayout ll_zxts;
	/**
	 * Guide steps shown one at a time; tv_next1 to tv_next3 advance to the next step and tv_next4
	 * closes the guide.
	 */
	private LinearLayout ll_step1, ll_step2, ll_step3, ll_step4;
	private TextView tv_next1, tv_next2, tv_next3, tv_next4;
	private ImageView img_opendr;
	private ImageView img_gb;
	/**
	 * Category list shown in rc_cates. It starts empty and getCateGory replaces it with the server
	 * list plus an "全部" entry with id 0 at index 0; onItemClick and scrollRecyViewItem index it by
	 * adapter position.
	 */
	private List<XqProductCategory> shopTypes;
	/**
	 * Offset subtracted from a banner click position before indexing urls1 or urls2; positions
	 * below it are ignored.
	 */
	private int indexCount = 0;

	/**
	 * Marquee rows rebuilt by setViewSingleLine, one inflated row per announcement.
	 */
	List<View> views = new ArrayList<>();
	/**
	 * Handler created with the no-argument constructor, so it runs on the looper of the thread
	 * that builds the fragment. Message 0 builds banner1 at y300 height, 3 shows the server-status
	 * dialog, 5 builds banner2 at y250 height.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// After onDestroy pause is 0, and returning here keeps queued messages from calling
			// getActivity on a fragment whose host may be gone.
			if (pause == 0) {
				return;
			}
			switch (msg.what) {
				case 0:// 刷新banner
					initBanner(banner1, bannerListener1, mImageUrl1, mImageTitle1,
							getActivity().getResources().getDimensionPixelOffset(R.dimen.y300));
					break;
				case 3:// 服务器状态提示
					CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
					builder.setMessage(msginfo);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							}).create().show();
					break;
				case 5:// 刷新banner
					initBanner(banner2, bannerListener2, mImageUrl2, mImageTitle2,
							getActivity().getResources().getDimensionPixelOffset(R.dimen.y250));
					break;
				default:
					break;
			}
		}
	};
	/**
	 * 1 while the fragment is alive, 0 once onDestroy runs; the handler and most response
	 * callbacks check it before touching views.
	 */
	private int pause = 1;

	@Override
	public void onDestroy() {
		// Set before super so any message or response arriving from now on is dropped.
		pause = 0;
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Lets the layout draw behind the status bar of the host window.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		t7Layout = inflater.inflate(R.layout.main_t7_layout, container, false);
		// When offline, shows a dialog whose button finishes every activity in
		// BaseActivity.allActivity and calls System.exit(0). The layout is returned unwired: no
		// requests start and initView never runs, so fields such as show_message stay null.
		if (!AndroidToolBox.isNetworkAvailable(getActivity())) {
			// 网络不可用时提示并退出应用
			CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
			builder.setMessage("应用即将关闭，请先确认您的网络是否可用！");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							for (Activity ac : BaseActivity.allActivity) {
								ac.finish();
							}
							System.exit(0);
						}
					}).create().show();
			return t7Layout;
		}
		// The status check starts its thread first. initData must come before initView and
		// setting, since setting uses the adapters, popup and layout manager built in initData and
		// the views found in initView. The requests that follow complete asynchronously in no
		// fixed order.
		checkServerOpenStatus();
		initData();
		initView();
		setting();
		getFuctions();
		getBannerImages();
		getActivityUrl();
		getSchoolNoteMessage();
		getCateGory();
		// The merchant profile is only requested for a logged-in user; its fields are written to
		// the preferences, not to this fragment's fields.
		if ("Y".equals(isLogined)) {// 获取商户信息，并保存在本地
			getMerchantBasicMsg();
		}
		// Storing "Y" before showing the overlay means the guide appears on the first run only;
		// commit writes synchronously.
		if ("N".equals(firstLogin)) { // 第一次
			editor.putString("firstLogin", "Y").commit();
			ll_zxts.setVisibility(View.VISIBLE);
			ll_sy.setVisibility(View.GONE);
		} else {
			ll_zxts.setVisibility(View.GONE);
			ll_sy.setVisibility(View.VISIBLE);
		}
		return t7Layout;
	}

	/**
	 * Clears and rebuilds the marquee rows, one inflated item_textview per announcement, then
	 * hands the list to show_message. An empty list gives the marquee no rows.
	 */
	private void setViewSingleLine(List<SchoolNoteMessage> info) {
		views.clear();
		for (int i = 0; i < info.size(); i++) {
			LinearLayout ll = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_textview, null);
			TextView tv = ll.findViewById(R.id.tv_p);
			ll.findViewById(R.id.tv_p).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			tv.setText(info.get(i).getMessage());
			views.add(ll);
		}
		show_message.setViews(views);
	}

	/**
	 * Probes the server address plus "dzsw" on a new thread and reports through the handler rather
	 * than touching views itself. Code 3 counts as open and posts nothing; codes 0, 1 and 2 set
	 * the matching message; any other value leaves msginfo empty but still posts message 3.
	 */
	private void checkServerOpenStatus() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				String urlAPI = ServerAddress.getServerAddress() + "dzsw";
				int netCode = AndroidToolBox.NetIsOnLine(urlAPI);
				if (netCode != 3) {// 服务器未开启
					msginfo = "";
					if (netCode == 0) {
						msginfo = "服务器发生未知错误，请联系管理员!";
					} else if (netCode == 1) {
						msginfo = "网路服务器未开启(客户端端口异常)!";
					} else if (netCode == 2) { // 服务器维护中
						msginfo = "服务器维护中，请耐心等待！!";
					}
					handler.sendEmptyMessage(3);
				}
			}
		};
		thread.start();
	}

	private void initData() {

		// The same attributes object is kept in lp for later alpha changes.
		lp = getActivity().getWindow().getAttributes();
		pop = new PopupWindow(getActivity());
		tipPop = new PopupWindow(getActivity());
		shopTypes = new ArrayList<>();
		sp = getActivity().getSharedPreferences("akypos", Activity.MODE_PRIVATE);
		editor = sp.edit();
		merId = sp.getString("merId", "");
		loginId = sp.getString("loginId", "");
		isLogined = sp.getString("isLogined", "N");
		firstLogin = sp.getString("firstLogin", "N");
		isAuthentication = sp.getString("isAuthentication", "");
		mainActivity = (MainActivity) getActivity();
		dg = new ProgressDialogUtil(mainActivity, R.style.ProgressDialog);
		// Banner1 click: resolve the Fuctions item at position minus indexCount, apply the remark
		// gates, then dispatch on requestType. Example: a remark containing "账号登录" with isLogined
		// "N" shows a toast and opens LoginActivity, and nothing else runs.
		bannerListener1 = new OnBannerListener() {
			@Override
			public void OnBannerClick(int position) {
				if (position - indexCount < 0) {
					return;
				}
				Fuctions functions = urls1.get(position - indexCount);
				String remark = functions.getRemark();
				String requestType = functions.getRequestType();
				String functionName = functions.getFuctionName();
				String url = functions.getUrl();
				String isMark = functions.getIsMark();
				// Gates apply only when the remark mentions login or real name. Login is checked
				// first, so a logged-out user whose item needs both goes to login before any
				// real-name prompt.
				if (remark != null && !remark.equals("")
						&& (remark.contains("账号登录") || remark.contains("实名认证"))) {
					if (remark.contains("账号登录") && !"Y".equals(isLogined)) { // 需要账号登录
						Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(mainActivity, LoginActivity.class);
						mainActivity.startActivity(intent);
						return;
					}
					// Shows a toast when the state is "I" (under review); for any other state
					// except "S", shows a dialog whose positive button dismisses it and whose
					// negative button opens AuthenticationActivity. Either way the click stops
					// here.
					if (remark.contains("实名认证") && !"S".equals(isAuthentication)) { // 需要实名认证
						if (isAuthentication.equals("I")) {
							ToastUtils.getToastShowCenter(
									mainActivity,
									"请等待实名审核").show();
						} else {
							CustomDialog.Builder builder = new CustomDialog.Builder(
									mainActivity);
							builder.setMessage("您尚未实名，暂无法使用此功能！");
							builder.setPositiveButton(
									"暂不实名",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									});
							builder.setNegativeButton(
									"我要实名",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
											Intent intent = new Intent(
													mainActivity,
													AuthenticationActivity.class);
											mainActivity
													.startActivity(intent);
										}
									});
							builder.create().show();
						}
						return;
					}
				}

				// Type "0" opens a native screen. Only the name "开店" is handled, opening
				// ShopQuanYiActivity; other names do nothing.
				if (functions.getRequestType().equals("0")) {
					if (functionName.equals("开店")) {
						i = new Intent(getActivity(), ShopQuanYiActivity.class);
						startActivity(i);
					}
				} else if ("1".equals(requestType)) {// H5
					i = new Intent(mainActivity, TaoBaoWebViewActivity.class);
					if (url == null || "".equals(url)) {
						return;
					}
					Map<String, Object> params = new HashMap<>();
					// isMark 1 附带商户号
					if ("1".equals(isMark)) {
						url += "&merId=" + merId;
						params.put("merId", merId);

					}
					// For URLs containing "pospapi/app", sessionId and sign are appended as well.
					// The sign is computed from params after merId (when added) and sessionId are
					// put, so it covers both; putting sign into params afterwards does not change
					// it.
					if (url.contains("pospapi/app")) {
						url += "&sessionId=" + Constants.cookie;
						params.put("sessionId", Constants.cookie);
						String sign = MyRSAUtils.strTo16(MyRSAUtils.getSign(null, params));
						params.put("sign", sign);
						url += "&sign=" + sign;
					}
					i.putExtra("url", url);
					i.putExtra("title", functionName);
					startActivity(i);
				} else if ("2".equals(requestType)) {// 原生 产品
					// Type "2" treats url as a goods id; StringUtil.isInteger guards
					// Integer.parseInt, and a non-numeric value shows "参数配置错误！".
					if (StringUtil.isInteger(url)) {
						i = new Intent(getActivity(), OwnerGoodsDetailsActivity1.class);
						i.putExtra("goodsId", Integer.parseInt(url)); // 商品Id
						startActivity(i);
					} else {
						ToastUtils.getToastShowCenter(mainActivity, "参数配置错误！").show();
					}
				} else if ("3".equals(requestType)) {// 公告 url公告Id
					// Type "3" treats url as an announcement id, with the same integer check
					// before parsing.
					if (StringUtil.isInteger(url)) {
						i = new Intent(getActivity(), ArticleDetailActivity.class);
						i.putExtra("id", Integer.parseInt(url)); // 公告Id
						startActivity(i);
					} else {
						ToastUtils.getToastShowCenter(mainActivity, "参数配置错误！").show();
					}
				} else {
					ToastUtils.getToastShowCenter(mainActivity, "应用类型错误！").show();
				}
			}
		};
		// Same flow as bannerListener1, but it reads urls2, and for type "0" only the name "主场" is
		// handled, opening SecondMainActivity.
		bannerListener2 = new OnBannerListener() {
			@Override
			public void OnBannerClick(int position) {
				if (position - indexCount < 0) {
					return;
				}
				Fuctions functions = urls2.get(position - indexCount);
				String remark = functions.getRemark();
				String requestType = functions.getRequestType();
				String functionName = functions.getFuctionName();
				String url = functions.getUrl();
				String isMark = functions.getIsMark();
				if (remark != null && !remark.equals("")
						&& (remark.contains("账号登录") || remark.contains("实名认证"))) {
					if (remark.contains("账号登录") && !"Y".equals(isLogined)) { // 需要账号登录
						Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(mainActivity, LoginActivity.class);
						mainActivity.startActivity(intent);
						return;
					}
					if (remark.contains("实名认证") && !"S".equals(isAuthentication)) { // 需要实名认证
						if (isAuthentication.equals("I")) {
							ToastUtils.getToastShowCenter(
									mainActivity,
									"请等待实名审核").show();
						} else {
							CustomDialog.Builder builder = new CustomDialog.Builder(
									mainActivity);
							builder.setMessage("您尚未实名，暂无法使用此功能！");
							builder.setPositiveButton(
									"暂不实名",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									});
							builder.setNegativeButton(
									"我要实名",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
											Intent intent = new Intent(
													mainActivity,
													AuthenticationActivity.class);
											mainActivity
													.startActivity(intent);
										}
									});
							builder.create().show();
						}
						return;
					}
				}

				if (functions.getRequestType().equals("0")) {
					if (functionName.equals("主场")) {
						i = new Intent(getActivity(), SecondMainActivity.class);
						startActivity(i);
					}
				} else if ("1".equals(requestType)) {// H5
					i = new Intent(mainActivity, TaoBaoWebViewActivity.class);
					if (url == null || "".equals(url)) {
						return;
					}
					Map<String, Object> params = new HashMap<>();
					// isMark 1 附带商户号
					if ("1".equals(isMark)) {
						url += "&merId=" + merId;
						params.put("merId", merId);

					}
					if (url.contains("pospapi/app")) {
						url += "&sessionId=" + Constants.cookie;
						params.put("sessionId", Constants.cookie);
						String sign = MyRSAUtils.strTo16(MyRSAUtils.getSign(null, params));
						params.put("sign", sign);
						url += "&sign=" + sign;
					}
					i.putExtra("url", url);
					i.putExtra("title", functionName);
					startActivity(i);
				} else if ("2".equals(requestType)) {// 原生 产品
					if (StringUtil.isInteger(url)) {
						i = new Intent(getActivity(), OwnerGoodsDetailsActivity1.class);
						i.putExtra("goodsId", Integer.parseInt(url)); // 商品Id
						startActivity(i);
					} else {
						ToastUtils.getToastShowCenter(mainActivity, "参数配置错误！").show();
					}
				} else if ("3".equals(requestType)) {// 公告 url公告Id
					if (StringUtil.isInteger(url)) {
						i = new Intent(getActivity(), ArticleDetailActivity.class);
						i.putExtra("id", Integer.parseInt(url)); // 公告Id
						startActivity(i);
					} else {
						ToastUtils.getToastShowCenter(mainActivity, "参数配置错误！").show();
					}
				} else {
					ToastUtils.getToastShowCenter(mainActivity, "应用类型错误！").show();
				}
			}
		};
		// Starts empty; getFuctions later installs a new FragmentAdapter on vp_pager once the page
		// count is known.
		listFragment = new ArrayList<>();
		fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), listFragment);
		// One span plus the horizontal orientation set in setting gives a single-row horizontal
		// category strip.
		layoutManager = new GridLayoutManager(getActivity(), 1);
		// The adapter takes merId and loginId read above, so those preference reads must come
		// first.
		mAdapter = new CategrayListAdapter(getActivity(), merId, loginId);

	}

	private void initView() {
		img_opendr = t7Layout.findViewById(R.id.img_opendr);
		mViewPager = t7Layout.findViewById(R.id.viewpager);
		mTabLayout = t7Layout.findViewById(R.id.tablayout);
		appBarLayout = t7Layout.findViewById(R.id.appBarLayout);
		show_message = t7Layout.findViewById(R.id.show_message);
		banner1 = t7Layout.findViewById(R.id.banner1);
		banner2 = t7Layout.findViewById(R.id.banner2);
		vp_pager = t7Layout.findViewById(R.id.vp_pager);
		ll_points = t7Layout.findViewById(R.id.ll_points);
		ll_activity_page = t7Layout.findViewById(R.id.ll_activity_page);// 活动广告
		tv_container = t7Layout.findViewById(R.id.tv_container);
		rc_cates = t7Layout.findViewById(R.id.rc_cates);
		ll_step1 = t7Layout.findViewById(R.id.ll_step1);
		ll_step2 = t7Layout.findViewById(R.id.ll_step2);
		ll_step3 = t7Layout.findViewById(R.id.ll_step3);
		ll_step4 = t7Layout.findViewById(R.id.ll_step4);
		tv_next1 = t7Layout.findViewById(R.id.tv_next1);
		tv_next2 = t7Layout.findViewById(R.id.tv_next2);
		tv_next3 = t7Layout.findViewById(R.id.tv_next3);
		tv_next4 = t7Layout.findViewById(R.id.tv_next4);
		ll_zxts = t7Layout.findViewById(R.id.ll_zxts);
		ll_sy = t7Layout.findViewById(R.id.ll_sy);
		img_gb = t7Layout.findViewById(R.id.img_gb);

		// Inflated only to serve as the anchor for pop.showAtLocation; it is never added to the
		// screen.
		parent = LayoutInflater.from(getActivity()).inflate(R.layout.main_t7_layout, null);
		child = LayoutInflater.from(getActivity()).inflate(R.layout.pop_search_goods, null);
		zfl_history = child.findViewById(R.id.zfl_history);
		tv_cancel_search = child.findViewById(R.id.tv_cancel_search);
		tv_containerf = child.findViewById(R.id.tv_containerf);
		// The hint is two coloured HTML spans, grey prompt text followed by red "商品搜索".
		tv_containerf.setHint(Html.fromHtml("<font color='#D5D1D0'>请输入关键字 </font><font color='#EF020A'>商品搜索</font>"));
		tv_del = child.findViewById(R.id.tv_del);
		tv_searchf = child.findViewById(R.id.tv_searchf);
		// Each PopWindowUtil call gets its own PopupWindow and content view; the field keeps only
		// the helper built for tipPop on the next line.
		popUtil = new PopWindowUtil(getActivity(), pop, child, WindowManager.LayoutParams.MATCH_PARENT);

		tipView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_tip, null);
		popUtil = new PopWindowUtil(getActivity(), tipPop, tipView, WindowManager.LayoutParams.MATCH_PARENT);


	}

	/**
	 * Wires adapters, listeners and the tab pager onto the views found in initView.
	 */
	private void setting() {
		layoutManager.setAutoMeasureEnabled(true);
		layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
		rc_cates.setLayoutManager(layoutManager);
		rc_cates.setAdapter(mAdapter);
		// Gives the adapter the initial empty list; getCateGory later passes in its own list.
		mAdapter.setListAll(shopTypes);
		mAdapter.setOnItemClickListener(this);
		tv_searchf.setOnClickListener(this);
		tv_cancel_search.setOnClickListener(this);
		vp_pager.setOnPageChangeListener(this);
		vp_pager.setAdapter(fragmentAdapter);// 广告适配器
		img_opendr.setOnClickListener(this);
		tv_container.setOnClickListener(this);
		pop.setOnDismissListener(this);
		viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
		// One tab shown, holding a single HomePageOwnerGoodsFragment with main category "-1" under
		// the title "热销精品推荐".
		mTabLayout.setxTabDisplayNum(1);

		HomePageOwnerGoodsFragment fragment1 = new HomePageOwnerGoodsFragment();
		fragment1.setMainCategoryId("-1");
		viewPagerAdapter.addItem(fragment1, "热销精品推荐");
		mViewPager.setAdapter(viewPagerAdapter);
		// 将ViewPager和TabLayout绑定到一起
		mTabLayout.setupWithViewPager(mViewPager);

		// 允许拖动appBarLayout
		appBarLayout.post(new Runnable() {
			@Override
			public void run() {
				CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
				AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
				if (behavior != null) {
					behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback()
					{
						@Override
						public boolean canDrag(AppBarLayout appBarLayout)
						{
							return true;
						}
					});
				}
			}
		});
		tv_next1.setOnClickListener(this);
		tv_next2.setOnClickListener(this);
		tv_next3.setOnClickListener(this);
		tv_next4.setOnClickListener(this);
		img_gb.setOnClickListener(this);
	}

	/**
	 * 初始化banner
	 */
	private void initBanner(Banner mBanner, OnBannerListener bannerListener, List<String> bannerImages, List<String> bannerTitles, int height) {
		//显示图片
		LinearLayout.LayoutParams lmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		mBanner.setLayoutParams(lmParams);
		//设置banner样式
		mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
		//设置图片加载器
		mBanner.setImageLoader(new GlideImageLoader());
		// The images and titles are the parallel lists filled by the request callbacks, so click
		// positions line up with urls1 or urls2.
		mBanner.setImages(bannerImages);
		//设置banner动画效果
		mBanner.setBannerAnimation(Transformer.Default);
		//设置标题集合（当banner样式有显示title时）
		mBanner.setBannerTitles(bannerTitles);
		//设置自动轮播，默认为true
		mBanner.isAutoPlay(true);
		//设置轮播时间
		mBanner.setDelayTime(3000);
		//设置指示器位置（当banner模式中有指示器时）
		mBanner.setIndicatorGravity(BannerConfig.CENTER);
		//设置点击监听
		mBanner.setOnBannerListener(bannerListener);
		//banner设置方法全部调用完毕时最后调用
		mBanner.start();
	}

	/**
	 * 获取商品分类
	 */
	private void getCateGory() {
		// Requests the category list. On code "000" the message field is parsed as a JSON array of
		// XqProductCategory, an "全部" entry with id 0 is put at index 0, and the adapter is handed
		// the new list. Errors and other codes leave the earlier list in place.
		final Param params = new Param();
		String action = "categoryList.jhtml?";
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + action,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String code = json.optString("code");
							String message = json.optString("message");
							if ("000".equals(code)) {
								// shopTypes now points at a new list, which is why the adapter is
								// handed it again below.
								shopTypes = JSON.parseArray(message, XqProductCategory.class);
								XqProductCategory bean = new XqProductCategory();
								bean.setId(0);
								bean.setCategoryName("全部");
								shopTypes.add(0, bean);
								mAdapter.setListAll(shopTypes);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, params.getParams());
	}

	/**
	 * 获取顶部广告
	 */
	private void getBannerImages() {
		// Requests the top banner items with fuctionPositon "2". The three lists are cleared
		// before filling so a repeated response replaces rather than appends. With an empty array
		// no message is sent and banner1 is not rebuilt.
		final Param params = new Param();
		String action = "getAppInfoListForPageToApp.jhtml?";
		params.put("fuctionPositon", "2");
		params.put("isTest", "1");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + action,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						try {
							// Skips everything once the fragment is destroyed.
							if (pause == 1) {
								JSONObject json = new JSONObject(response);
								JSONArray fuctions = json.getJSONArray("fuctions");
								urls1.clear();
								mImageUrl1.clear();
								mImageTitle1.clear();
								if (fuctions.length() > 0) {
									for (int i = 0; i < fuctions.length(); i++) {
										Fuctions functions = JSON.parseObject(
												fuctions.getString(i), Fuctions.class);
										urls1.add(functions);
										mImageUrl1.add(functions.getFuctionIcon());
										mImageTitle1.add(functions.getFuctionName());
									}
									// Banner1 is built by handler message 0 from the lists just
									// filled.
									handler.sendEmptyMessage(0);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, params.getParams());
	}

	/**
	 * 获取活动广告
	 */
	private void getActivityUrl() {
		// Same request with fuctionPositon "1", feeding banner2. The activity section is shown
		// when at least one item returns and hidden when the array is empty.
		final Param params = new Param();
		String action = "getAppInfoListForPageToApp.jhtml?";
		params.put("fuctionPositon", "1");
		params.put("isTest", "1");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + action,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						try {
							if (pause == 1) {
								JSONObject json = new JSONObject(response);
								JSONArray fuctions = json.getJSONArray("fuctions");
								urls2.clear();
								mImageUrl2.clear();
								mImageTitle2.clear();
								if (fuctions.length() > 0) {
									ll_activity_page.setVisibility(View.VISIBLE);
									for (int i = 0; i < fuctions.length(); i++) {
										Fuctions functions = JSON.parseObject(
												fuctions.getString(i), Fuctions.class);
										urls2.add(functions);
										mImageUrl2.add(functions.getFuctionIcon());
										mImageTitle2.add(functions.getFuctionName());
									}
									// Banner2 is built by handler message 5.
									handler.sendEmptyMessage(5);
								} else {
									ll_activity_page.setVisibility(View.GONE);

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, params.getParams());
	}

	/**
	 * Item used by the img_activity click; while it is null that click does nothing.
	 */
	Fuctions fuctionAd = null;

	/**
	 * 获取首页应用列表fragemnt
	 */
	private void getFuctions() {
		// Requests the function grid with fuctionPositon "0" and works out the page count as a
		// ceiling division. Example: if Constants.pageCount were 8, 17 items give 17 % 8 = 1 > 0,
		// so 17 / 8 + 1 = 3 pages, while 16 items give exactly 2.
		final Param params = new Param();
		String action = "getAppInfoListForPageToApp.jhtml?";
		params.put("fuctionPositon", "0");
		params.put("isTest", "1");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + action,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						try {
							if (pause == 1) {
								JSONObject json = new JSONObject(response);
								JSONArray fuctions = json.getJSONArray("fuctions");
								page = (fuctions.length() % Constants.pageCount > 0) ? (fuctions.length() / Constants.pageCount + 1) : (fuctions.length() / Constants.pageCount);

								if (fuctions.length() > 0) {
									listFragment.clear();
									// Each page fragment gets its index so it can show its slice
									// of the functions.
									for (int i = 0; i < page; i++) {
										Fragment_shoppage fragment = new Fragment_shoppage();
										fragment.setPage(i);
										listFragment.add(fragment);
									}
									if (pause == 1) {
										// The dots are added before the new adapter is set, so
										// onPageSelected finds one dot per page.
										initRound(); //底部圆点指示器
										FragmentAdapter mPageAdapter = new FragmentAdapter(
												getChildFragmentManager(),
												listFragment);
										vp_pager.setAdapter(mPageAdapter);
										mPageAdapter.notifyDataSetChanged();
									}

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, params.getParams());
	}

	/**
	 * 初始化底部圆点
	 */
	private void initRound() {
		for (int i = 0; i < page; i++) {
			View view = new View(t7Layout.getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(13, 13);
			if (i != 0) {
				params.leftMargin = 20;
			}
			view.setLayoutParams(params);
			view.setEnabled(false);
			view.setBackgroundResource(R.drawable.point_background_select);
			ll_points.addView(view);
			if (i == 0) {
				view.setEnabled(true);
			}
		}
		if (page <= 1) {
			ll_points.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Disables the previous dot and enables the selected one, then records it in curr; this
		// expects ll_points to hold a dot at both indexes.
		ll_points.getChildAt(curr).setEnabled(false);
		ll_points.getChildAt(position).setEnabled(true);
		curr = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Fetches the merchant profile for merId. On code "000" the message field is itself a JSON
	 * object whose fields are copied into the preferences, missing keys becoming empty strings
	 * through optString. Any exception is caught and ignored.
	 */
	private void getMerchantBasicMsg() {
		Log.i("tag123", "getMerchantBasicMsg");
		final Param params = new Param();
		String action = "getMerchantBasicMsg.jhtml";
		params.put("merId", merId);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + action,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception arg1) {

					}

					@Override
					public void onResponse(String response) {
						Log.i("tag123", response);
						try {
							JSONObject json = new JSONObject(response);
							String code = json.optString("code");
							String message = json.optString("message");
							if ("000".equals(code)) {// 请求成功
								JSONObject msg = new JSONObject(message);
								editor.putString("highMerId", msg.optString("highMerId")); // 上级merId
								editor.putString("highMerName", msg.optString("highMerName")); // 上级Name
								editor.putString("highMerMp", msg.optString("highMerMp")); // 上级联系电话
								// This first commit saves the three superior-merchant fields
								// before the rest are staged and saved by the final commit.
								editor.commit();
								editor.putString("openAcctId", msg.optString("openAcctId")); // 开户行行号
								editor.putString("openAcctName", msg.optString("openAcctName")); // 开户名
								editor.putString("openBankName", msg.optString("openBankName")); // 开户银行名称
								editor.putString("certId", msg.optString("certId")); // 身份证号码
								editor.putString("chnlId", msg.optString("chnlId"));
								editor.putString("chnlName", msg.optString("chnlName"));
								editor.putString("totalNum", msg.optString("totalNum")); // 历史交易笔数
								editor.putString("feeRateT0", msg.optString("feeRateT0")); // 实时到账费率
								editor.putString("feeRateT1", msg.optString("feeRateT1")); // 信用卡费率
								editor.putString("tgSmSum", msg.optString("tgSmSum")); // 团购笔数
								editor.putString("tgRecordSum", msg.optString("tgRecordSum")); // 今日团购总数
								editor.putString("tgBalSum", msg.optString("tgBalSum")); // 团购总结算款
								editor.putString("debitFeeRateT1", msg.optString("debitFeeRateT1")); // 扫码D0费率
								editor.putString("feeRateLiq1", msg.optString("feeRateLiq1")); // 代还费率1
								editor.putString("feeRateLiq2", msg.optString("feeRateLiq2")); // 代还费率2
								editor.putString("feeRateLiq3", msg.optString("feeRateLiq3")); // 代还费率3
								editor.putString("totAmtT1", msg.optString("totAmtT1")); // 信用卡历史总交易额
								editor.putString("openDate", msg.optString("openDate")); // 开户时间
								editor.putString("merType", msg.optString("merType")); // 商户类型
								editor.putString("merTypeName", msg.optString("merTypeName")); // 商户类型
								// Only the preference is updated here; the isAuthentication field
								// read in initData keeps its earlier value for this fragment.
								editor.putString("isAuthentication", msg.optString("isAuthentication")); // 是否实名
								editor.putString("isFirstTrans", msg.optString("isFirstTrans"));// 没有交易过
								editor.putString("t0Stat", msg.optString("t0Stat")); // T0开通状态
								editor.putString("t1Stat", msg.optString("t1Stat")); // T1开通状态
								editor.putString("liqStat", msg.optString("liqStat")); // A3开通状态
								editor.putString("tgRecordSumLev1", msg.optString("tgRecordSumLev1")); // 团购单价100以下，交易次数
								editor.putString("tgRecordSumLev2", msg.optString("tgRecordSumLev2")); // 团购单价100以上，交易次数
								editor.putString("message", msg.optString("message")); // T0备注信息
								editor.putString("posUseAmt", msg.optString("posUseAmt")); // 可用余额
								editor.putString("minLiqAmt", msg.optString("minLiqAmt")); // 一次结算金额最小值
								editor.putString("faceImgUrl", msg.optString("faceImgUrl")); // 头像Url
								editor.putString("merName", msg.optString("merName")); // 昵称
								editor.putString("isAssistant", msg.optString("isAssistant")); // 是否店员
								editor.putString("fw_lvl", msg.optString("fw_lvl")); // 商户服务费等级
								editor.putString("ds_lvl", msg.optString("ds_lvl")); // 商户电刷费等级

								editor.commit();
							}
						} catch (Exception e) {
						}
					}
				}, params.getParams());
	}

	/**
	 * 获取校园公告
	 */
	private void getSchoolNoteMessage() {
		// Requests announcements with type "2". The list feeds the marquee, and the first message
		// is compared with the cached "scNote" value so the dialog shows only when the text
		// changes. Example: cache "A" and first message "B" saves "B" and shows it; the next load
		// with "B" shows nothing.
		final Param param = new Param();
		String action = "getSchoolNoteMessage.jhtml";
		param.put("type", "2"); // 2:校园公告
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + action,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String code = json.optString("code");
							if (pause == 1 && "000".equals(code)) {
								List<SchoolNoteMessage> schoolNotes = JSON.parseArray(json.optString("list"),
										SchoolNoteMessage.class);
								if (schoolNotes != null) {
									setViewSingleLine(schoolNotes);
								}
								if (schoolNotes != null && schoolNotes.size() > 0) {
									SchoolNoteMessage msg = schoolNotes.get(0);
									if (!StringUtil.isNullOrEmpty(msg.getMessage())) {
										final String message = msg.getMessage();
										String scNote = sp.getString("scNote", "");
										if (scNote != null) {
											if (!message.equals(scNote)) {// 信息有更新才弹框提示
												// The new text is cached before the dialog is shown,
												// so a given message pops up at most once.
												editor.putString("scNote", message).commit();
												CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
												builder.setMessage(message);
												builder.setPositiveButton("确定",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int whichButton) {
																dialog.dismiss();
															}
														}).create().show();
											}
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, param.getParams());
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_searchf: // 查询
				String search = tv_containerf.getText().toString();
				// An empty keyword only shows a toast; otherwise the popup closes, the keyword is
				// saved to history, the chips are rebuilt, the input is cleared and the goods
				// search opens with the keyword as "searchContainer".
				if ("".equals(search)) {
					ToastUtils.getToastShowCenter(getActivity(), "请输入关键字搜索").show();
					return;
				}
				pop.dismiss();
				if (!StringUtil.isNullOrEmpty(search)) {
					SPUtils.getInstance(getActivity()).save(search);
					initHistory();
				}
				tv_containerf.setText("");
				intent = new Intent(getActivity(), TaoBaoGoodsActivity.class);
				intent.putExtra("searchContainer", search);
				getActivity().startActivity(intent);
				break;
			case R.id.tv_cancel_search:
				pop.dismiss();
				break;
			case R.id.tv_container:
				// Dims the window to 0.4 alpha while the popup is open; onDismiss restores 1.0.
				// The popup is centred with a y offset equal to the navigation-bar height.
				lp.alpha = 0.4f;
				getActivity().getWindow().setAttributes(lp);
				pop.showAtLocation(parent, Gravity.CENTER, 0, AndroidToolBox
						.getNavigationBarHeight(getActivity()));
				break;
			// Each next button hides every step except the following one; tv_next4 and img_gb both
			// close the guide and show the normal content.
			case R.id.tv_next1:
				ll_step1.setVisibility(View.GONE);
				ll_step2.setVisibility(View.VISIBLE);
				ll_step3.setVisibility(View.GONE);
				ll_step4.setVisibility(View.GONE);
				break;
			case R.id.tv_next2:
				ll_step1.setVisibility(View.GONE);
				ll_step2.setVisibility(View.GONE);
				ll_step3.setVisibility(View.VISIBLE);
				ll_step4.setVisibility(View.GONE);
				break;
			case R.id.tv_next3:
				ll_step1.setVisibility(View.GONE);
				ll_step2.setVisibility(View.GONE);
				ll_step3.setVisibility(View.GONE);
				ll_step4.setVisibility(View.VISIBLE);
				break;
			case R.id.img_gb:
			case R.id.tv_next4:
				ll_zxts.setVisibility(View.GONE);
				ll_sy.setVisibility(View.VISIBLE);
				break;
			case R.id.img_opendr:// 打开抽屉
				mainActivity.openDrawer();
				break;
			// Same gate and dispatch as bannerListener1, applied to fuctionAd; returns at once
			// when fuctionAd is null.
			case R.id.img_activity: // 活动广告
				if (fuctionAd == null) {
					return;
				}
				String remark = fuctionAd.getRemark();
				String requestType = fuctionAd.getRequestType();
				String functionName = fuctionAd.getFuctionName();
				String url = fuctionAd.getUrl();
				String isMark = fuctionAd.getIsMark();
				if (remark != null && !remark.equals("")
						&& (remark.contains("账号登录") || remark.contains("实名认证"))) {
					if (remark.contains("账号登录") && !"Y".equals(isLogined)) { // 需要账号登录
						Toast.makeText(getActivity(), "请先进行登录", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						getActivity().startActivity(intent);
						return;
					}
					if (remark.contains("实名认证") && !"S".equals(isAuthentication)) { // 需要实名认证
						if (isAuthentication.equals("I")) {
							ToastUtils.getToastShowCenter(getActivity(), "请等待实名审核").show();
						} else {
							CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
							builder.setMessage("您尚未实名，暂无法使用此功能！");
							builder.setPositiveButton("暂不实名",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											dialog.dismiss();
										}
									});
							builder.setNegativeButton("我要实名",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											dialog.dismiss();
											Intent intent = new Intent(getActivity(),
													AuthenticationActivity.class);
											getActivity().startActivity(intent);
										}
									});
							builder.create().show();
						}
						return;
					}
				}

				if (fuctionAd.getRequestType().equals("0")) {
					if (functionName.equals("开店")) {
						i = new Intent(getActivity(), ShopQuanYiActivity.class);
						startActivity(i);
					}
				} else if ("1".equals(requestType)) {// H5
					i = new Intent(getActivity(), TaoBaoWebViewActivity.class);
					if (url == null || "".equals(url)) {
						return;
					}
					Map<String, Object> params = new HashMap<>();
					// isMark 1 附带商户号
					if ("1".equals(isMark)) {
						url += "&merId=" + merId;
						params.put("merId", merId);

					}
					if (url.contains("pospapi/app")) {
						url += "&sessionId=" + Constants.cookie;
						params.put("sessionId", Constants.cookie);
						String sign = MyRSAUtils.strTo16(MyRSAUtils.getSign(null, params));
						params.put("sign", sign);
						url += "&sign=" + sign;
					}
					i.putExtra("url", url);
					i.putExtra("title", functionName);
					startActivity(i);
				} else if ("2".equals(requestType)) {// 原生 产品
					if (StringUtil.isInteger(url)) {
						i = new Intent(getActivity(), OwnerGoodsDetailsActivity1.class);
						i.putExtra("goodsId", Integer.parseInt(url)); // 商品Id
						startActivity(i);
					} else {
						ToastUtils.getToastShowCenter(getActivity(), "参数配置错误！").show();
					}
				} else if ("3".equals(requestType)) {// 公告 url公告Id
					if (StringUtil.isInteger(url)) {
						i = new Intent(getActivity(), ArticleDetailActivity.class);
						i.putExtra("id", Integer.parseInt(url)); // 公告Id
						startActivity(i);
					} else {
						ToastUtils.getToastShowCenter(getActivity(), "参数配置错误！").show();
					}
				} else {
					ToastUtils.getToastShowCenter(getActivity(), "应用类型错误！").show();
				}
				break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// show_message is null when onCreateView returned early because the network was
		// unavailable, hence the check here and in onStop.
		if (show_message != null) {
			show_message.startFlipping();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (show_message != null) {
			show_message.stopFlipping();
		}
	}


	@Override
	public void onDismiss() {
		// Restores full opacity after the search popup closes, whichever path dismissed it.
		lp.alpha = 1.0f; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}

	@Override
	public void onItemClick(View view, final Object data, final int position) {
		// Marks and centres the chosen category, then opens the goods search with an empty
		// keyword, the position and the category id; position 0 sends id 0, the "全部" entry.
		scrollRecyViewItem(position);
		mAdapter.notifyDataSetChanged();
		// 搜索
		tv_containerf.setText("");
		intent = new Intent(getActivity(), TaoBaoGoodsActivity.class);
		intent.putExtra("searchContainer", "");
		intent.putExtra("position", position);
		intent.putExtra("categoryId", shopTypes.get(position).getId());
		getActivity().startActivity(intent);
	}

	/**
	 * 调整recyleView至指定位置
	 */
	protected Handler recyViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * 标记选中的分类并将RecyclerView滚动到该位置
	 */
	protected void scrollRecyViewItem(final int position) {
		// Clears every isChosed flag and sets only the chosen one, so exactly one category is
		// marked before the adapter refresh in onItemClick.
		for (int i = 0; i < shopTypes.size(); i++) {
			shopTypes.get(i).setIsChosed(0);
		}
		shopTypes.get(position).setIsChosed(1);
		rc_cates.scrollToPosition(position);
		// The 50 ms delay gives the RecyclerView time to lay out after scrollToPosition before
		// visible positions are read. It then scrolls by half the gap between two children's left
		// edges. Example: firstItem 2, lastItem 6, position 3 reads children 1 and 3; left edges
		// 100 and 300 give scrollBy(-100, 0).
		recyViewHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int firstItem = layoutManager.findFirstVisibleItemPosition();
				int lastItem = layoutManager.findLastVisibleItemPosition();
				int leftX = rc_cates.getChildAt(position - firstItem).getLeft();
				int rightX = rc_cates.getChildAt(lastItem - position).getLeft();
				rc_cates.scrollBy((leftX - rightX) / 2, 0);
			}
		}, 50);
	}

	/**
	 * Rebuilds the history chips from SPUtils, newest first, showing at most the last twenty and
	 * skipping empty entries. Example: 25 stored keywords give size 5, so i runs from 24 down to
	 * 5, which is 20 chips; 8 keywords give size 0 and all 8 appear.
	 */
	private void initHistory() {
		final String[] data = SPUtils.getInstance(getActivity()).getHistoryList();
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 10, 10, 10);
		zfl_history.removeAllViews();
		int size;
		if (data.length - 20 >= 0) {
			size = data.length - 20;
		} else {
			size = 0;
		}
		for (int i = data.length - 1; i >= size; i--) {
			if (!StringUtil.isNullOrEmpty(data[i])) {
				View view = getActivity().getLayoutInflater().inflate(
						R.layout.adapter_search_keyword, null);
				TextView textView = (TextView) view.findViewById(R.id.tv_content);
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setMaxLines(1);
				textView.setText(data[i]);
				textView.setBackgroundResource(R.drawable.whitebg_strokegrey_radius3);
				zfl_history.addView(view, layoutParams);
				// Copies i into a final local so each chip's listener searches for its own
				// keyword.
				final int j = i;
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
						intent = new Intent(getActivity(), TaoBaoGoodsActivity.class);
						intent.putExtra("searchContainer", data[j]);
						getActivity().startActivity(intent);
					}
				});
			}
		}
	}

}
