/*
 * Drives a personal-center screen: one layout is inflated and filled from saved preferences, then
 * several asynchronous POSTs to ServerAddress.getDzswServerAddress() fill in counts, balances,
 * sign-in marks, a banner and two grids of configurable function entries. Taps on either grid or
 * on the banner pass through the same gate, where an entry's remark can demand login or real-name
 * status. After that, requestType decides the target: "0" matches the function name to a screen,
 * "1" opens a web page, "2" opens a goods id and "3" opens an article id. The pause field, set to
 * 0 in onDestroy, makes the list, banner and merchant-count callbacks drop responses that arrive
 * late. Two popup windows hang off this fragment: one for logout or account switch, and one for
 * daily sign-in whose dismissal restores the window alpha through onDismiss.
 */
package cn.elrefen.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.AccountManageActivity;
import cn.elrefen.AgentApplyActivity;
import cn.elrefen.ArticleDetailActivity;
import cn.elrefen.AuthenticationActivity;
import cn.elrefen.BaoDanActivity;
import cn.elrefen.BaseActivity;
import cn.elrefen.CardPayCardActivity;
import cn.elrefen.CollectionActivity;
import cn.elrefen.DaiKuanActivity;
import cn.elrefen.HistoryScoreRecordActivity;
import cn.elrefen.InvityHaoBaoActivity;
import cn.elrefen.LeShuaActivity;
import cn.elrefen.Liq1Activity;
import cn.elrefen.LoginActivity;
import cn.elrefen.MainActivity;
import cn.elrefen.MyTeamActivity;
import cn.elrefen.MyWorkSetActivity;
import cn.elrefen.OwnerAddressListActivity1;
import cn.elrefen.OwnerGoodsDetailsActivity1;
import cn.elrefen.PlusMemberActivity;
import cn.elrefen.PointRechargeActivity;
import cn.elrefen.PosOnlineApplyActivity;
import cn.elrefen.R;
import cn.elrefen.SchoolFirstPageActivity;
import cn.elrefen.SettingActivity;
import cn.elrefen.ShopMainActivity;
import cn.elrefen.ShopPayActivity;
import cn.elrefen.ShopQuanYiActivity;
import cn.elrefen.ShouYiActivityOld;
import cn.elrefen.SignCalenderActivity;
import cn.elrefen.TaoBaoWebViewActivity;
import cn.elrefen.TodayScoreActivity;
import cn.elrefen.TranceMonenyActivity;
import cn.elrefen.TuiGuangOrderActivity;
import cn.elrefen.UserInfoActivity;
import cn.elrefen.WebViewAct1;
import cn.elrefen.WebViewActChouJiang;
import cn.elrefen.WebViewActivity;
import cn.elrefen.WithdrawActivity;
import cn.elrefen.eneity.Fuctions;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.rsautils.MyRSAUtils;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.GlideRoundTransform;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.TelPhoneUtils;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.GridViewForScrollView;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.ui.SignCalendar;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for view clicks, grid item clicks, photo results, permission
 * invocations and popup dismissal, so each of those callbacks below is reached through this one
 * object.
 */
public class MainT8Fragment extends TakePhotoFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		TakePhoto.TakeResultListener, InvokeListener, PopupWindow.OnDismissListener {
	/**
	 * Shared by almost every navigation branch; it only holds the Intent most recently built and
	 * started, nothing reads it afterwards.
	 */
	private Intent intent;
	private View childrenView;// 签到弹出框布局
	/**
	 * Created in initData before initView wraps it with childrenView, so initView relies on
	 * initData having run first.
	 */
	private PopupWindow window;// 签到弹出框
	/**
	 * Loaded with a default of "", so it is never null and the equals("I") checks cannot fail; "S"
	 * passes the real-name gate and "I" only shows the waiting toast.
	 */
	private String isAuthentication;
	/**
	 * These live in popView; going by the click handler, the photograph id starts logout, the
	 * photo id starts account switching and the exit id only closes the popup.
	 */
	private Button mUserIconPhote, mUserIconPhoteGraph, mUserIconExit;
	private File tempFile;
	private LinearLayout ll_dismiss;
	/**
	 * merId defaults to "" when absent, which keeps it non-null for the request params and for the
	 * picture file name built in initData.
	 */
	private String merId, loginId;
	private View parent;// 加载的布局
	/**
	 * Assigned twice in initView; only the second assignment, wrapping the sign-in window, remains
	 * held here.
	 */
	private PopWindowUtil util;
	/**
	 * img_level1 shows the badge for merType and img_level2 the badge for isAssistant, both chosen
	 * in setting().
	 */
	private ImageView img_level1, img_level2;
	/**
	 * Lives inside the sign-in popup; its marks come from singList, first empty in setting() and
	 * then refreshed through the handler.
	 */
	private SignCalendar sing_calendar;

	/**
	 * Dispatches on the view id; every case ends with return, so no case falls into the next, and
	 * unknown ids do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			return;
		// fuctionAd stays null until the getActivityUrl response arrives, so a tap on the banner
		// before then does nothing.
		case R.id.img_activity: {
			if (this.fuctionAd == null) {
				return;
			}
			String remark = this.fuctionAd.getRemark();// 验证标识
			String requestType = this.fuctionAd.getRequestType();// 请求类型
			String funName = this.fuctionAd.getFuctionName();// 功能名称
			String url = this.fuctionAd.getUrl();
			String isMark = this.fuctionAd.getIsMark();
			// The gate only applies when the remark mentions login or real-name; login is checked
			// first, so for a remark containing both and isLogined "N" the user only gets the
			// login prompt and LoginActivity.
			if ((remark != null) && (!remark.equals("")) && ((remark.contains("账号登录")) || (remark.contains("实名认证")))) {
				if ((remark.contains("账号登录")) && (!"Y".equals(this.isLogined))) {
					Toast.makeText(getActivity(), "请先进行登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
					return;
				}
				// Any status other than "S" blocks here: "I" gets the waiting toast, while "" or
				// any other value gets the dialog offering real-name verification.
				if ((remark.contains("实名认证")) && (!"S".equals(this.isAuthentication))) {
					if (this.isAuthentication.equals("I")) {
						ToastUtils.getToastShowCenter(getActivity(), "请等待实名审核").show();
						return;
					}
					CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
					builder.setMessage("您尚未实名，暂无法使用此功能！");
					// The positive button is the one that declines and merely closes; the negative
					// button is the one that opens AuthenticationActivity.
					builder.setPositiveButton("暂不实名",
							new DialogInterface.OnClickListener() { 
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("我要实名",
							new DialogInterface.OnClickListener() { 
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Intent authIntent = new Intent(MainT8Fragment.this.getActivity(),
											AuthenticationActivity.class);
									MainT8Fragment.this.getActivity().startActivity(authIntent);
								}
							});
					builder.create().show();
					return;
				}
			}
			// On the banner, type "0" only acts for the shop-opening name, which opens
			// ShopQuanYiActivity; every other name returns without action.
			if (this.fuctionAd.getRequestType().equals("0")) {
				if (funName.equals("开店")){
					this.intent = new Intent(getActivity(), ShopQuanYiActivity.class);
					startActivity(this.intent);
					return;
				}
				return;
			} else if ("1".equals(requestType)) {
				this.intent = new Intent(getActivity(),TaoBaoWebViewActivity.class);
				if(url == null || "".equals(url)){
					return;
				}
				Map<String, Object> params = new HashMap<>();
				// The appends use "&", so the configured url must already carry a query; example:
				// url "x?a=1", isMark "1", merId "M1" gives "x?a=1&merId=M1".
				if("1".equals(isMark)){
					url = url+"&merId="+merId;
					params.put("merId",merId);
				}
				// Only urls containing "pospapi/app" get the session cookie and a signature over
				// the params map (merId too when it was added), each appended in turn, giving
				// "...&sessionId=<cookie>&sign=<sign>".
				if(url.contains("pospapi/app")){
					url = url+"&sessionId=" + Constants.cookie;
					params.put("sessionId",Constants.cookie);
					String sign = MyRSAUtils.strTo16(MyRSAUtils.getSign(null, params));
					params.put("sign",sign);
					url = url+"&sign="+sign;
				}
				// The target activity reads the page address from "url" and its header text from
				// "title".
				this.intent.putExtra("url",url);
				this.intent.putExtra("title",funName);
				startActivity(this.intent);
				return;
			} else if ("2".equals(requestType)) {
				// Type "2" treats url as a goods id: "123" passes goodsId 123 to
				// OwnerGoodsDetailsActivity1, while "abc" shows the configuration-error toast.
				if (StringUtil.isInteger(url)) {
					this.intent = new Intent(getActivity(), OwnerGoodsDetailsActivity1.class);
					this.intent.putExtra("goodsId", Integer.parseInt(url));
					startActivity(this.intent);
					return;
				} else {
					ToastUtils.getToastShowCenter(getActivity(), "参数配置错误！").show();
					return;
				}
			} else if ("3".equals(requestType)) {
				if (StringUtil.isInteger(url)) {
					this.intent = new Intent(getActivity(), ArticleDetailActivity.class);
					this.intent.putExtra("id", Integer.parseInt(url));
					startActivity(this.intent);
					return;
				} else {
					ToastUtils.getToastShowCenter(getActivity(), "参数配置错误！").show();
					return;
				}
			} else {
				// Any requestType value other than "0" to "3" ends with the wrong-type toast.
				ToastUtils.getToastShowCenter(getActivity(), "应用类型错误！").show();
				return;
			}
		}
		// Closing the sign-in window triggers onDismiss, which restores the window alpha.
		case R.id.img_close:
			this.window.dismiss();
			return;
		case R.id.tv_setting:
			this.intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(this.intent);
			return;
		case R.id.tv_open_sign:// 打开签到页
			this.intent = new Intent(getActivity(), SignCalenderActivity.class);
			startActivity(this.intent);
			return;
		// signType "1" is sent; the response handler refreshes the calendar and the button state.
		case R.id.tv_sign:
			//签到
			this.saveSignDateRecord("1");
			return;
		case R.id.tv_tip:
			// startTime is filled by querymkorderMoney, so until that response arrives (or when it
			// gives no date) tapping the tip shows nothing.
			if(!StringUtil.isNullOrEmpty(this.startTime)){
				CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
				builder.setMessage("本期实际直推单量计算日期从"+this.startTime+"开始，同时实际直推单量算法为：你直接推荐的用户，从计算日期开始，凡是购买商品成功过的用户均算为1单（和单个用户购买的订单数量无关）");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			return;
		// The empty area of the account popup closes it.
		case R.id.ll_dismiss:
			this.popWindow.dismiss();
			return;
		// The popup is dismissed right after the dialog is shown, not after the user answers it.
		case R.id.usericon_pw_photograph: // 退出登录
			try {
				CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
				builder.setMessage("是否确认退出登录？");
				// Again the positive button only cancels, and the negative button confirms.
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The session id is blanked, the login flag set to "N" and ISCHECK
								// cleared before leaving, so the next start finds the user logged
								// out.
								SharedPreferences.Editor editor = MainT8Fragment.this.getActivity()
										.getSharedPreferences("akypos", Context.MODE_PRIVATE).edit();
								editor.putString("sessionId", "");
								editor.putString("isLogined", "N");
								editor.putBoolean("ISCHECK", false);
								// commit writes synchronously, so the cleared values are stored
								// before System.exit ends the process.
								editor.commit();
								// Every activity in BaseActivity.allActivity is finished before
								// System.exit(0) kills the process.
								for (Activity activity : BaseActivity.allActivity) {
									activity.finish();
								}
								System.exit(0);
							}
						});
				builder.create().show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.popWindow.dismiss();
			return;
		// Clears the same preferences as logout, but instead of exiting it opens LoginActivity
		// before finishing the host and the other activities.
		case R.id.usericon_pw_photo: // 切换账号
			try {
				CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
				builder.setMessage("是否确认切换账号？");
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								SharedPreferences.Editor editor = MainT8Fragment.this.getActivity()
										.getSharedPreferences("akypos", Context.MODE_PRIVATE).edit();
								editor.putString("sessionId", "");
								editor.putString("isLogined", "N");
								editor.putBoolean("ISCHECK", false);
								editor.commit();
								MainT8Fragment.this.intent = new Intent(MainT8Fragment.this.getActivity(), LoginActivity.class);
								MainT8Fragment.this.getActivity().startActivity(MainT8Fragment.this.intent);
								// The host finishes first; the loop then finishes the rest,
								// skipping null entries.
								MainT8Fragment.this.getActivity().finish();
								for (Activity activity : BaseActivity.allActivity) {
									if (activity == null)
										continue;
									activity.finish();
								}
							}
						});
				builder.create().show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.popWindow.dismiss();
			return;
		// Closes the popup without touching the login state.
		case R.id.usericon_pw_exit:
			this.popWindow.dismiss();
			return;
		}

	}

	/**
	 * 1 while the fragment lives; onDestroy sets 0 so the guarded callbacks ignore late responses.
	 */
	private int pause=1;
	/**
	 * The callbacks clear and refill this same list object that initData handed to the adapter,
	 * instead of assigning a new list.
	 */
	public List<Fuctions> urls = new ArrayList<>();
	public List<Fuctions> urls1 = new ArrayList<>();
	private CommonAdapter<Fuctions> adapter;
	private GridViewForScrollView gl_basic_function;
	/**
	 * Loads function entries for position "4" into urls for gl_basic_function; getFuctions1 does
	 * the same for position "3" and gl_basic_function1. merId is only skipped when null, which
	 * after initData it never is.
	 */
	private void getFuctions() {
		Param param = new Param();
		if (this.merId != null) {
			param.put("merId", merId);
		}
		param.put("fuctionPositon","4");
		param.put("isTest", "1");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppInfoListForPageToApp.jhtml?", new ResultCallback<String>() {
			public void onError(Request request, Exception e) {
			}

			public void onResponse(String response) {
				try {
					// Responses arriving after onDestroy are dropped.
					if(pause == 1) {
						JSONObject jsonObject = new JSONObject(response);
						JSONArray array = jsonObject.getJSONArray("fuctions");
						int num = array.length();
						// The grid is cleared and notified first, then refilled and notified again
						// once all entries are parsed.
						urls.clear();
						adapter.notifyDataSetChanged();
						for (int i = 0; i < num; i++) {
							// Each array element is a JSON string parsed by fastjson straight into
							// a Fuctions object.
							Fuctions function = JSON.parseObject(array.getString(i), Fuctions.class);
							urls.add(function);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	private CommonAdapter<Fuctions> adapter1;
	private GridViewForScrollView gl_basic_function1;
	/**
	 * Same request as getFuctions but for position "3", filling urls1 and adapter1.
	 */
	private void getFuctions1() {
		Param param = new Param();
		if (this.merId != null) {
			param.put("merId", merId);
		}
		param.put("fuctionPositon","3");
		param.put("isTest", "1");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppInfoListForPageToApp.jhtml?", new ResultCallback<String>() {
			public void onError(Request request, Exception e) {
			}

			public void onResponse(String response) {
				try {
					if(pause == 1) {
						JSONObject jsonObject = new JSONObject(response);
						JSONArray array = jsonObject.getJSONArray("fuctions");
						int num = array.length();
						urls1.clear();
						adapter1.notifyDataSetChanged();
						for (int i = 0; i < num; i++) {
							Fuctions function = JSON.parseObject(array.getString(i), Fuctions.class);
							urls1.add(function);
						}
						adapter1.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	/**
	 * The banner entry; null until the position "5" request returns at least one element.
	 */
	Fuctions fuctionAd = null;
	private ImageView img_activity;
	/**
	 * Fetches the banner entry for position "5"; unlike the grid requests it sends no merId.
	 */
	private void getActivityUrl() {
		Param param = new Param();
		param.put("fuctionPositon", "5");
		param.put("isTest", "1");
		
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppInfoListForPageToApp.jhtml?", new ResultCallback<String>() {
			public void onError(Request request, Exception e) {
			}

			public void onResponse(String response) {
				try {
					if(pause == 1) {
						JSONObject jsonObject = new JSONObject(response);
						JSONArray array = jsonObject.getJSONArray("fuctions");
						int num = array.length();
						// Only the first element is used; an empty array leaves both fuctionAd and
						// the banner image unchanged.
						if(num > 0) {
							Fuctions function = JSON.parseObject(array.getString(0), Fuctions.class);
							fuctionAd =  function;
							// Memory and disk caching are both turned off, so the icon is fetched
							// anew each load; the goods_error2 placeholder shows while loading and
							// the image is rounded by GlideRoundTransform.
							Glide.with(getActivity()).load(function.getFuctionIcon())
									.placeholder(R.drawable.goods_error2)
									.skipMemoryCache(true)
									.diskCacheStrategy(DiskCacheStrategy.NONE)
									.transform(new BitmapTransformation[]{new GlideRoundTransform(getActivity())})
									.crossFade()
									.dontAnimate()
									.into(img_activity);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	private TextView tv_tip,tv_remend,tv_phone, tv_mfdl, tv_sjdl, tv_total_rabate, tv_total_amt, tv_setting, tv_merCount, tv_open_sign,tv_type,
			tv_gdtype;

	/**
	 * Sends no parameters; the count is shown only when the response code is "000".
	 */
	private void getMerCount() {
		Param param = new Param();
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getMerCount.jhtml?", new ResultCallback<String>() {
			public void onError(Request request, Exception e) {
			}

			public void onResponse(String response) {
				try {
					if(pause == 1) {
						JSONObject object = new JSONObject(response);
						String code = object.optString("code");
						String message = object.optString("message");
						if ("000".equals(code)) {
							String count = object.optString("count");
							tv_merCount.setText(count + "");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, param.getParams());
	}

	/**
	 * Starts empty; getServiceTel fills it, and the hotline branch in onItemClick falls back to a
	 * fixed number while it is still empty.
	 */
	private String tel = "";
	/**
	 * The response here is a JSON array rather than an object; each entry whose cde_code is
	 * "app01" overwrites tel, so the last such entry wins.
	 */
	private void getServiceTel() {
		Param param = new Param();
		param.put("type_Name","APP端日常数据");
		param.put("cde_code","app01");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getDailyDataForApp.jhtml?",new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				try {
					JSONArray jsonArray = new JSONArray(response);
					if(jsonArray.length() > 0) {
						for(int i = 0;i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							String cde_code = object.optString("cde_code");
							if(cde_code.equals("app01")) {
								tel = object.optString("remarks") != null ? object.optString("remarks") : "";
							}
						}

						// If the array had entries but none matched or the remarks were empty, tel
						// becomes the fallback number; an empty array leaves tel as "".
						if(tel.equals("")) {
							tel = "400-000-0000";
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},param.getParams());
	}

	/**
	 * Root view returned by onCreateView, and also the anchor the account popup is shown against.
	 */
	private View t8Layout;
	private SharedPreferences sp;
	/**
	 * Attributes of the host activity's window, captured once in initData; onDismiss writes them
	 * back with alpha 1.
	 */
	private WindowManager.LayoutParams lp;
	private TextView tv_merName;
	private String merType, merName, isLogined;
	private InvokeParam invokeParam;
	private File picFile;
	private Uri path;
	private TakePhoto takePhoto;
	private final int PIC_FROM_CAMERA = 1;
	private final int PIC_FROM＿LOCALPHOTO = 0;
	private View popView;
	private PopupWindow popWindow;
	private ImageView img_close;
	private TextView tv_currentTime;// 当前年月
	private TextView tv_sign;// 签到


	/**
	 * Dates in yyyy-MM-dd form that the sign-in calendar marks.
	 */
	private List<String> singList = new ArrayList<>();

	/**
	 * initData must run before initView and setting, since they use the adapters, window and
	 * preferences it creates; the requests start only after the views exist, because their
	 * callbacks write into them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		t8Layout = inflater.inflate(R.layout.main_t8_layout, container, false);
		initData();// 初始化数据
		initView();// 初始化控件
		setting();// 设置控件
		getFuctions();
		getFuctions1();
		getServiceTel();
		getMerCount();
		getActivityUrl();
		querymkorderMoney();
		getSignDateRecordForList(null);
		// The referrer lookup runs only when a highMerId is stored.
		if(!StringUtil.isNullOrEmpty(sp.getString("highMerId", ""))){
			getMerchantBasicMsg();
		}
		return t8Layout;
	}

	/**
	 * The account balance is refreshed on every resume, while the other requests run once per view
	 * creation.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getZJZHMsg();
	}

	String isAssistant = "0";
	/**
	 * Reads the login snapshot from preferences with "" defaults, prepares the picture file, and
	 * builds the adapters and the sign-in window.
	 */
	private void initData() {
		lp = getActivity().getWindow().getAttributes();
		sp = getActivity().getSharedPreferences("akypos", getActivity().MODE_PRIVATE);
		merId = sp.getString("merId", "");
		isLogined = sp.getString("isLogined", "");
		merType = sp.getString("merType", "");
		merName = sp.getString("merName", "");
		loginId = sp.getString("loginId", "");
		isAssistant = sp.getString("isAssistant", "");
		isAuthentication = sp.getString("isAuthentication", "");

		// Creates an "upload" folder on external storage and an empty jpg named after merId, e.g.
		// merId "M1" gives upload/M1.jpg; a failure to create it is only printed.
		File fileDir = new File(Environment.getExternalStorageDirectory(), "/upload");
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		picFile = new File(fileDir, merId + ".jpg");
		if (!picFile.exists()) {
			try {
				picFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		path = Uri.fromFile(picFile);
		
		// Both grids use the same item layout, binding the function name and icon.
		adapter = new CommonAdapter<Fuctions>(getActivity(),urls,R.layout.item_my_fuction8) {
			@Override
			public void convert(ViewHolder holder, Fuctions function) {
				holder.setText(R.id.tv_fuction, function.getFuctionName());
				holder.setNeworkImage_huancun(R.id.img_fuction, function.getFuctionIcon());
			}
			
		};
		adapter1 = new CommonAdapter<Fuctions>(getActivity(),urls1,R.layout.item_my_fuction8) {
			@Override
			public void convert(ViewHolder holder, Fuctions function) {
				holder.setText(R.id.tv_fuction, function.getFuctionName());
				holder.setNeworkImage_huancun(R.id.img_fuction, function.getFuctionIcon());
			}

		};
		// getTakePhoto creates the proxied instance on first call and caches it in takePhoto.
		takePhoto = getTakePhoto();
		window = new PopupWindow(getActivity());
	}

	/**
	 * Finds the main views, then inflates the account popup (popView) and the sign-in popup
	 * (childrenView) and looks up their controls.
	 */
	private void initView() {
		// 初始化控件
		img_activity = (ImageView)t8Layout.findViewById(R.id.img_activity);
		img_level1 = (ImageView)t8Layout.findViewById(R.id.img_level1);
		img_level2 = (ImageView)t8Layout.findViewById(R.id.img_level2);
		tv_tip = (TextView)t8Layout.findViewById(R.id.tv_tip);
		tv_remend = (TextView)t8Layout.findViewById(R.id.tv_remend);
		tv_phone = (TextView)t8Layout.findViewById(R.id.tv_phone);
		tv_mfdl = (TextView)t8Layout.findViewById(R.id.tv_mfdl);
		tv_sjdl = (TextView)t8Layout.findViewById(R.id.tv_sjdl);
		tv_total_rabate = (TextView)t8Layout.findViewById(R.id.tv_total_rabate);
		tv_total_amt = (TextView)t8Layout.findViewById(R.id.tv_total_amt);
		tv_setting = (TextView)t8Layout.findViewById(R.id.tv_setting);
		tv_merCount = (TextView)t8Layout.findViewById(R.id.tv_merCount);
		tv_open_sign = (TextView)t8Layout.findViewById(R.id.tv_open_sign);
		tv_merName = (TextView)t8Layout.findViewById(R.id.tv_merName);
		tv_type = (TextView)t8Layout.findViewById(R.id.tv_type);
		tv_gdtype = (TextView)t8Layout.findViewById(R.id.tv_gdtype);

		gl_basic_function = (GridViewForScrollView)t8Layout.findViewById(R.id.gl_basic_function);
		gl_basic_function1 = (GridViewForScrollView)t8Layout.findViewById(R.id.gl_basic_function1);

		popView = getActivity().getLayoutInflater().inflate(R.layout.upload_usericon_dialog, null);
		// 初始化popwindow 对应控件
		mUserIconPhoteGraph = (Button) popView.findViewById(R.id.usericon_pw_photograph);
		mUserIconPhote = (Button) popView.findViewById(R.id.usericon_pw_photo);
		mUserIconExit = (Button) popView.findViewById(R.id.usericon_pw_exit);
		ll_dismiss = (LinearLayout)popView.findViewById(R.id.ll_dismiss);
		// The account popup and its PopWindowUtil; util is replaced a few lines below by the one
		// wrapping the sign-in window.
		popWindow = new PopupWindow(getActivity());
		util = new PopWindowUtil(getActivity(), popWindow, popView, 0);

		childrenView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_singin, null);
		tv_currentTime = (TextView) childrenView.findViewById(R.id.tv_currentTime);
		img_close = (ImageView) childrenView.findViewById(R.id.img_close);
		tv_sign = (TextView) childrenView.findViewById(R.id.tv_sign);
		sing_calendar = (SignCalendar) childrenView.findViewById(R.id.sing_calendar);
		parent = LayoutInflater.from(getActivity()).inflate(R.layout.main_t8_layout,	null);
		util = new PopWindowUtil(getActivity(), window, childrenView, 0);

	}

	/**
	 * Wires listeners and adapters, then fills the name, phone and level badges from the values
	 * loaded in initData.
	 */
	private void setting() {
		// 设置控件
		tv_setting.setOnClickListener(this);
		ll_dismiss.setOnClickListener(this);
		tv_open_sign.setOnClickListener(this);
		gl_basic_function.setAdapter(adapter);
		gl_basic_function.setSelector(new ColorDrawable(0));
		gl_basic_function.setOnItemClickListener(this);
		gl_basic_function1.setAdapter(adapter1);
		gl_basic_function1.setSelector(new ColorDrawable(0));
		gl_basic_function1.setOnItemClickListener(this);
		mUserIconPhoteGraph.setOnClickListener(this);
		mUserIconPhote.setOnClickListener(this);
		mUserIconExit.setOnClickListener(this);
		tv_tip.setOnClickListener(this);
		tv_phone.setText("手机号码："+sp.getString("loginId", ""));
		// An empty name or the literal text "null" both show the incomplete-information label.
		if (merName != null && ! "".equals(merName) && ! "null".equals(merName)) {
			tv_merName.setText(merName);
		}else {
			tv_merName.setText("信息未完善");
		}
		String levelName = "";
		// Each known merType code picks a badge image and label; "10A" hides the badge, and an
		// unknown code leaves the layout's image with an empty label.
		if ("10A".equals(merType)) {
			img_level1.setVisibility(View.GONE);
			levelName = "(会员等级：普通会员)";
		}else if ("10B".equals(merType)) {
			img_level1.setImageResource(R.drawable.fxs);
			levelName = "(会员等级：分销商)";
		}else if ("10C".equals(merType)) {
			img_level1.setImageResource(R.drawable.yx);
			levelName = "(会员等级：一星)";
		}else if ("10D".equals(merType)) {
			img_level1.setImageResource(R.drawable.ex);
			levelName = "(会员等级：二星)";
		}else if ("10E".equals(merType)) {
			img_level1.setImageResource(R.drawable.sx);
			levelName = "(会员等级：三星)";
		}else if ("10F".equals(merType)) {
			img_level1.setImageResource(R.drawable.gd);
			levelName = "(会员等级：股东)";
		}
tv_type.setText(levelName);

		String level = "";
		// "0" hides the second badge and its text; "" or any unlisted value keeps them visible
		// with empty text.
		if("0".equals(isAssistant)){
			tv_gdtype.setVisibility(View.GONE);
			img_level2.setVisibility(View.GONE);
		}else if("1".equals(isAssistant)){
			img_level2.setImageResource(R.drawable.fx);
			level = "用户等级：星辰小福星";
		}else if("2".equals(isAssistant)){
			img_level2.setImageResource(R.drawable.hj);
			level = "用户等级：黄金股东";
		}else if("3".equals(isAssistant)){
			img_level2.setImageResource(R.drawable.fc);
			level = "用户等级：翡翠股东";
		}else if("4".equals(isAssistant)){
			img_level2.setImageResource(R.drawable.zs);
			level = "用户等级：钻石股东";
		}
tv_gdtype.setText(level);

		// Only the sign-in window gets the dismiss listener; the account popup does not restore
		// alpha through onDismiss.
		window.setOnDismissListener(this);
		// 签到框关闭
		img_close.setOnClickListener(this);
		// 签到
		tv_sign.setOnClickListener(this);
		img_activity.setOnClickListener(this);
		// 显示当前年月
		tv_currentTime.setText(AndroidToolBox.getStringDate(new Date(), "yyyy年MM月"));
		// 签到记录赋值
		sing_calendar.addMarks(singList, 0);

	}

	/**
	 * Passes the permission result to PermissionManager together with the invokeParam saved by
	 * invoke, so a waiting photo action can continue.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
	}

	/**
	 * Checks the permission for the requested TakePhoto method; only a WAIT result stores
	 * invokeParam for onRequestPermissionsResult to finish later.
	 */
	@Override
	public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
		PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
		if (PermissionManager.TPermissionType.WAIT.equals(type)) {
			this.invokeParam = invokeParam;
		}
		return type;
	}


	/**
	 * Wraps TakePhotoImpl in TakePhotoInvocationHandler so its calls pass through invoke for
	 * permission checks; later calls return the cached proxy.
	 */
	@Override
	public TakePhoto getTakePhoto() {
		if (takePhoto == null) {
			takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
		}
		return takePhoto;
	}

	/**
	 * Delegates to TakePhotoFragment without extra handling.
	 */
	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
	}

	/**
	 * Delegates the failure to TakePhotoFragment without extra handling.
	 */
	@Override
	public void takeFail(TResult result, String msg) {
		super.takeFail(result, msg);
	}

	/**
	 * Sets alpha back to 1.0 so the activity window is fully opaque again after the sign-in popup
	 * closes.
	 */
	@Override
	public void onDismiss() {
		this.lp.alpha = 1.0F;
		getActivity().getWindow().setAttributes(this.lp);
	}

	/**
	 * Picks the entry list by grid id so pos indexes the list that feeds the tapped grid; other
	 * sources return.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Fuctions function = null;
		if(parent.getId() == R.id.gl_basic_function) {
			function = urls.get(pos);
		}else if(parent.getId() == R.id.gl_basic_function1) {
			function = urls1.get(pos);
		}else {
			return;
		}

		String remark = function.getRemark();// 验证标识
		String requestType = function.getRequestType();// 请求类型
		String funName = function.getFuctionName();// 功能名称
		String url = function.getUrl();
		String isMark = function.getIsMark();
		// Same login and real-name gate as the banner, in the same order.
		if ((remark != null) && (!remark.equals("")) && ((remark.contains("账号登录")) || (remark.contains("实名认证")))) {
			if ((remark.contains("账号登录")) && (!"Y".equals(this.isLogined))) {
				Toast.makeText(getActivity(), "请先进行登录", Toast.LENGTH_SHORT).show();
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(loginIntent);
				return;
			}
			if ((remark.contains("实名认证")) && (!"S".equals(this.isAuthentication))) {
				if (this.isAuthentication.equals("I")) {
					ToastUtils.getToastShowCenter(getActivity(), "请等待实名审核").show();
					return;
				}
				CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
				builder.setMessage("您尚未实名，暂无法使用此功能！");
				builder.setPositiveButton("暂不实名",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("我要实名",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent authIntent = new Intent(MainT8Fragment.this.getActivity(),
										AuthenticationActivity.class);
								MainT8Fragment.this.getActivity().startActivity(authIntent);
							}
						});
				builder.create().show();
				return;
			}
		}
		// Type "0" entries are matched by exact function name; a name matched by none of the
		// branches falls through and nothing happens.
		if ("0".equals(requestType)) {
			if ("我的粉丝".equals(funName)) {
				this.intent = new Intent(getActivity(), MyTeamActivity.class);
				getActivity().startActivity(this.intent);
				return;
			}
			if ("积分提现".equals(funName)) {
				this.intent = new Intent(getActivity(), WithdrawActivity.class);
				startActivity(this.intent);
				return;
			}
			if ("在线充值".equals(funName)) {
				this.intent = new Intent(getActivity(), PointRechargeActivity.class);
				this.intent.putExtra("fromType", "0");
				startActivity(this.intent);
				return;
			}
			if ("今日积分".equals(funName)) {
				this.intent = new Intent(getActivity(), TodayScoreActivity.class);
				startActivity(this.intent);
				return;
			}
			if ("积分明细".equals(funName)) {
				this.intent = new Intent(getActivity(), HistoryScoreRecordActivity.class);
				startActivity(this.intent);
				return;
			}
			if ("收货地址".equals(funName)) {
				this.intent = new Intent(getActivity(), OwnerAddressListActivity1.class);
				this.intent.putExtra("type", 0);
				getActivity().startActivity(this.intent);
				return;
			}
			if ("账户管理".equals(funName)) {
				this.intent = new Intent(getActivity(), AccountManageActivity.class);
				startActivity(this.intent);
				return;
			}
			if ("积分互转".equals(funName)) {
				this.intent = new Intent(getActivity(), TranceMonenyActivity.class);
				this.intent.putExtra("type", "1");
				startActivity(this.intent);
				return;
			}
			if ("个人设置".equals(funName)) {
				this.intent = new Intent(getActivity(), UserInfoActivity.class);
				startActivity(this.intent);
				return;
			}
			// When logged in, the url gets the encoded loginId and merName appended after "?", so
			// the configured url must carry no query; the flag is read from preferences now, not
			// from the cached isLogined.
			if ("在线客服".equals(funName)) {
				this.intent = new Intent(getActivity(), TaoBaoWebViewActivity.class);
				if (this.sp.getString("isLogined", "N").equals("Y")) {
					this.intent.putExtra("url", url + "?mobile=" + Uri.encode(this.loginId) + "&nickName=" + Uri.encode(this.merName));
				} else {
					this.intent.putExtra("url", url);
				}
				this.intent.putExtra("title", funName);
				startActivity(this.intent);
				return;
			}
			if ("设置".equals(funName)) {
				this.intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(this.intent);
				return;
			}
			if ("退出登录".equals(funName)) {
				// The y offset equals the navigation bar height, so the popup sits just above the bar.
				this.popWindow.showAtLocation(this.t8Layout, Gravity.BOTTOM, 0,
						AndroidToolBox.getNavigationBarHeight(getActivity()));
				return;
			}
			// This and the other mall branches cast the host to MainActivity, so this fragment
			// must be hosted there.
			if ("9.9分包邮".equals(funName)) {
				((MainActivity) getActivity()).tipShop9_9Mall(0, "", 0, function.getFuctionName());
				return;
			}
			// The two names tested here skip the inner chain and go to tipShopMall; all other
			// names are matched below.
			if ((!("淘宝".equals(funName))) && (!(("天猫".equals(funName))))) {
				if ("自有商品".equals(funName)) {
					((MainActivity) getActivity()).tipZiYouMall(0, "", 0, function.getFuctionName());
					return;
				}
				if ("PLUS会员".equals(funName)) {
					this.intent = new Intent(getActivity(),PlusMemberActivity.class);
					getActivity().startActivity(this.intent);
					return;
				}
				// This name is matched but does nothing.
				if ("测试".equals(funName)) {

				} else if ("余额".equals(funName)) {
					this.intent = new Intent(getActivity(), Liq1Activity.class);
					getActivity().startActivity(this.intent);
					return;
				} else if ("激励金".equals(funName)){
					this.intent = new Intent(getActivity(), ShouYiActivityOld.class);
					getActivity().startActivity(this.intent);
					return;
				} else if ("商城（旧<利尔达>）".equals(funName)){
					this.intent = new Intent(getActivity(), ShopMainActivity.class);
					getActivity().startActivity(this.intent);
					return;
				} else if ("商户报单".equals(funName)){
					this.intent = new Intent(getActivity(), BaoDanActivity.class);
					this.intent.putExtra("type",1);
					getActivity().startActivity(this.intent);
					return;
				} else if ("新时贷".equals(funName) || "信用贷款".equals(funName)){
					this.intent = new Intent(getActivity(), DaiKuanActivity.class);
					getActivity().startActivity(this.intent);
					return;
				} else if ("快捷封顶".equals(funName)) {
					this.intent = new Intent(getActivity(), LeShuaActivity.class);
					getActivity().startActivity(this.intent);
					return;
				}else if ("商学院".equals(funName) || "研学院".equals(funName)) {
					this.intent = new Intent(getActivity(), SchoolFirstPageActivity.class);
					getActivity().startActivity(this.intent);
					return;
				}else if ("商城".equals(funName)|| "店铺收款".equals(funName)|| "商品自提".equals(funName)) {
					this.intent = new Intent(getActivity(), ShopPayActivity.class);
					getActivity().startActivity(this.intent);
					return;
				}else if ("收银台".equals(funName)) {
					this.intent = new Intent(getActivity(), CollectionActivity.class);
					getActivity().startActivity(this.intent);
					return;
				}else if ("机具申请".equals(funName)) {
					this.intent = new Intent(getActivity(), PosOnlineApplyActivity.class);
					getActivity().startActivity(this.intent);
					return;
				}else if ("信用卡还款".equals(funName)||"卡还卡".equals(funName)) {
					this.intent = new Intent(getActivity(), CardPayCardActivity.class);
					getActivity().startActivity(this.intent);
					return;
				}else if ("云法律".equals(funName)) {
					String merName = sp.getString("merName", "");
					String loginId = sp.getString("loginId", "");
					String faceImgUrl = sp.getString("faceImgUrl", "");
					String province = ExampleApplication.province == null ? "" : ExampleApplication.province;
					String city = ExampleApplication.city == null ? "" : ExampleApplication.city;
					Log.i("ss", "province=" + province + ";city=" + city);
					return;
				}else if ("客服热线".equals(funName)) {
					// Uses the fetched number, or the fallback while tel is null or empty.
					TelPhoneUtils.TelPhone(getActivity(), tel==null||tel.equals("")?"400-000-0000":tel);
					return;
				}else if ("代理申请".equals(funName)) {
					this.intent = new Intent(getActivity(), AgentApplyActivity.class);
					getActivity().startActivity(this.intent);
					return;
				}else if ("工作台".equals(funName)) {
					this.intent = new Intent(getActivity(), MyWorkSetActivity.class);
					getActivity().startActivity(this.intent);
					return;
				}else if ("我的权益".equals(funName)) {
					this.intent = new Intent(getActivity(), ShopQuanYiActivity.class);
					getActivity().startActivity(this.intent);
					return;
				}else if ("邀请海报".equals(funName)) {
					this.intent = new Intent(getActivity(), InvityHaoBaoActivity.class);
					getActivity().startActivity(this.intent);
					return;
				}else if ("推广明细".equals(funName)) {
					this.intent = new Intent(getActivity(), TuiGuangOrderActivity.class);
					getActivity().startActivity(this.intent);
					return;
				}else if ("投诉与建议".equals(funName)) {
					// Builds the feedback page address from the cached name, phone and merId, each
					// URL-encoded.
					this.intent = new Intent(getActivity(), WebViewActivity.class);
					this.intent.putExtra("url", ServerAddress.getDzswServerAddress()
							+ "feedBack.jhtml?name="+Uri.encode(this.merName)+"&phone="+Uri.encode(this.loginId)+"&merId="+Uri.encode(this.merId));
					this.intent.putExtra("title", funName);
					getActivity().startActivity(this.intent);
					return;
				}
			} else {
				((MainActivity) getActivity()).tipShopMall(0, "", 0, function.getFuctionName());
				return;
			}

		} else if ("1".equals(requestType)) {
			if(url==null){
				return;
			}
			Map<String, Object> param = new HashMap<>();
			if("1".equals(isMark)){
				url = url+"&merId="+merId;
				param.put("merId",merId);
			}
			if(url.contains("pospapi/app")){
				url = url+"&sessionId=" + Constants.cookie;
				param.put("sessionId",Constants.cookie);
				String sign = MyRSAUtils.strTo16(MyRSAUtils.getSign(null, param));
				param.put("sign",sign);
				url = url+"&sign="+sign;
			}
			// These two names open WebViewAct1 and the draw name opens WebViewActChouJiang, each
			// with the signed url.
			if ("商户登记".equals(funName)||"新时贷".equals(funName)) {
				this.intent = new Intent(getActivity(), WebViewAct1.class);
				this.intent.putExtra("url",url);
				this.intent.putExtra("title",function.getFuctionName());
				getActivity().startActivity(this.intent);
				return;
			} else if ("抽奖".equals(funName)) {
				this.intent = new Intent(getActivity(),WebViewActChouJiang.class);
				this.intent.putExtra("url",url);
				this.intent.putExtra("title",function.getFuctionName());
				getActivity().startActivity(this.intent);
				return;
			} else {
				// These names return without opening anything.
				if ("9.9包邮".equals(funName)||"我的订单".equals(funName)||"购物车".equals(funName)||
						"收藏夹".equals(funName)||"足迹".equals(funName)) {
					return;
				}
				// Every other web entry opens the general web view with the url and the name as
				// title.
				Intent intent = new Intent(getActivity(),TaoBaoWebViewActivity.class);
				intent.putExtra("url",url);
				intent.putExtra("title",funName);
				getActivity().startActivity(intent);
				return;
			}
		} else if ("2".equals(requestType)) {
			// Goods and article ids follow the same integer rule as on the banner.
			if (StringUtil.isInteger(url)) {
				this.intent = new Intent(getActivity(), OwnerGoodsDetailsActivity1.class);
				this.intent.putExtra("goodsId", Integer.parseInt(url));
				startActivity(this.intent);
				return;
			} else {
				ToastUtils.getToastShowCenter(getActivity(), "参数配置错误！").show();
				return;
			}
		} else if ("3".equals(requestType)) {
			if (StringUtil.isInteger(url)) {
				this.intent = new Intent(getActivity(), ArticleDetailActivity.class);
				this.intent.putExtra("id", Integer.parseInt(url));
				startActivity(this.intent);
				return;
			} else {
				ToastUtils.getToastShowCenter(getActivity(), "参数配置错误！").show();
				return;
			}
		} else {
			ToastUtils.getToastShowCenter(getActivity(), "应用类型错误！").show();
			return;
		}

	}

	/**
	 * Message 1 re-applies singList to the sign-in calendar.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				sing_calendar.addMarks(singList,0);
			}
		}
	};
	/**
	 * 查询商户签到记录
	 */
	private void getSignDateRecordForList(String time) {
		Param param = new Param();
		param.put("merId",sp.getString("merId", ""));
		if(time != null && !"".equals(time)){
			param.put("mouth",time);
		}
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getSignDateRecordForList.jhtml",
				new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception arg1) {

					}

					@Override
					public void onResponse(String str) {
						try {
							JSONObject jsonObject = new JSONObject(str);
							String code = jsonObject.optString("code");
							String message = jsonObject.optString("message");
							String isSign = jsonObject.optString("isSign");
							if("000".equals(code)){
								//Y 已签  N 未签
								if("Y".equals(isSign)){
									tv_sign.setText("今日已签");
									tv_sign.setEnabled(false);
								}else{ 
									tv_sign.setText("开始签到");
									tv_sign.setEnabled(true);
								}
								// singList is cleared even when the array is empty, so an empty
								// answer removes all marks.
								JSONArray array = jsonObject.getJSONArray("signList");
								singList.clear();
								if(array.length() > 0){
									String signTime ="";
									for(int i = 0;i < array.length();i++){
										JSONObject object = array.getJSONObject(i);
										// Each signTime passes through strToDate and getStringDate
										// with the same yyyy-MM-dd pattern, so every stored entry
										// has that form.
										signTime = AndroidToolBox.getStringDate(
												AndroidToolBox.strToDate(object.optString("signTime"), "yyyy-MM-dd"),
												"yyyy-MM-dd");
										singList.add(signTime);
									}
								}
								 // Marks are only redrawn after a "000" response.
								 handler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		},
				param.getParams());

	}

	/**
	 * 商户签到
	 */
	private void saveSignDateRecord(String signType) {
		Param param = new Param();
		param.put("merId",sp.getString("merId", ""));
		param.put("signType",signType);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "saveSignDateRecord.jhtml",
				new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception arg1) {

					}

					@Override
					public void onResponse(String str) {
						try {
							JSONObject jsonObject = new JSONObject(str);
							String code = jsonObject.optString("code");
							String message = jsonObject.optString("message");
							if("000".equals(code)){
								getSignDateRecordForList(null);
								ToastUtils.getToastShowCenter(getActivity(), "签到成功").show();
								tv_sign.setText("今日已签");
								tv_sign.setEnabled(false);
							}else{
								ToastUtils.getToastShowCenter(getActivity(),message).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		},
				param.getParams());

	}

	/**
	 * 查询钱包单量金额
	 */
	private void querymkorderMoney() {
		Param param = new Param();
		param.put("merId",sp.getString("merId", ""));
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "querymkorderMoney.jhtml",
				new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception arg1) {

					}

					@Override
					public void onResponse(String str) {
						try {
							JSONObject jsonObject = new JSONObject(str);
							String code = jsonObject.optString("code");
							String message = jsonObject.optString("message");
							if("200".equals(code)){
								jsonObject = jsonObject.getJSONObject("obj");
								String freeCount = jsonObject.optString("mforder");
								String directCount = jsonObject.optString("money");
								String rebate = jsonObject.optString("orderCount");
								String directCount1 = jsonObject.optString("ztOrderCount");
								startTime = jsonObject.optString("startTime");
								tv_mfdl.setText("免费单量："+freeCount);
								tv_sjdl.setText("粉丝单量："+rebate);
								tv_total_rabate.setText(directCount);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
		},
				param.getParams());
	}
	
	/**
	 * 查询账户总金额
	 */
	private void getZJZHMsg() {
		Param param = new Param();
		param.put("merId",merId);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getZJZHMsg.jhtml",
				new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception arg1) {

					}

					@Override
					public void onResponse(String str) {
						System.out.println(str);
						try {
							JSONObject jsonObject = new JSONObject(str);
							String acctBal = jsonObject.optString("PAY0_acctBal");
							tv_total_amt.setText(acctBal);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				param.getParams());
	}

	/**
	 * Start date of the counting period, used in the tip dialog; it stays "" until
	 * querymkorderMoney succeeds.
	 */
	private String startTime = "";

	@Override
	public void onDestroy() {
		super.onDestroy();
		// From here on the guarded callbacks skip their view updates.
		pause = 0;
	}

	/**
	 * 获得商户基础信息
	 */
	private void getMerchantBasicMsg() {
		Log.i("tag123","getMerchantBasicMsg");
		Param param = new Param();
		param.put("merId",sp.getString("highMerId", ""));
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getMerchantBasicMsg.jhtml",
				new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception arg1) {

			}
			@Override
			public void onResponse(String str) {
				try {
					JSONObject jsonObject = new JSONObject(str);
					String code = jsonObject.optString("code");
					String message = jsonObject.optString("message");
					if("000".equals(code)){
						jsonObject = new JSONObject(message);
						String name = jsonObject.optString("merName");
						String phone = jsonObject.optString("loginId");
						if(!StringUtil.isNullOrEmpty(name) && !StringUtil.isNullOrEmpty(phone)){
							tv_remend.setText("我的推荐人："+name+"("+phone+")");
						}else if(StringUtil.isNullOrEmpty(name) && !StringUtil.isNullOrEmpty(phone)){
							tv_remend.setText("我的推荐人：名称未完善("+phone+")");
						}else if(!StringUtil.isNullOrEmpty(name) && StringUtil.isNullOrEmpty(phone)) {
							tv_remend.setText("我的推荐人："+name);
						} else {
							tv_remend.setText("我的推荐人：暂无");
						}
					}
				} catch (Exception e) {
				}
			}
		},
				param.getParams());
	}

}
