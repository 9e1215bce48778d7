/*
 * Shows a grid of app functions fetched from the server and sends each tap to a screen, a web page
 * or a follow-up request. init reads the login, verification and merchant fields from the "akypos"
 * preferences and binds urls to the grid through adapter. getFuctions then posts to the server and
 * copies one page-sized slice of the returned "fuctions" array into urls, refreshing the grid
 * through handler. onItemClick first enforces any login or real-name requirement written in an
 * item's remark, then dispatches on requestType and the raw function name. Verified scan entries
 * go on to getWkzfMerchant, while getMerchantMsg and regJFMer call each other to register a
 * merchant and then re-read its status.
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
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.elrefen.AccountManageActivity;
import cn.elrefen.AgentApplyActivity;
import cn.elrefen.ArticleDetailActivity;
import cn.elrefen.AuthenticationActivity;
import cn.elrefen.BaoDanActivity;
import cn.elrefen.BillMainActivity;
import cn.elrefen.CardPayCardActivity;
import cn.elrefen.ChoseBackWayActivity;
import cn.elrefen.CollectionActivity;
import cn.elrefen.DaiKuanActivity;
import cn.elrefen.FensiListActivity1;
import cn.elrefen.FuGouAndHBActivity;
import cn.elrefen.HBQrCodeScannerActivity;
import cn.elrefen.HistoryScoreRecordActivity;
import cn.elrefen.HuaBeiScActivity;
import cn.elrefen.InvityHaoBaoActivity;
import cn.elrefen.JIQIManageActivity;
import cn.elrefen.LeShuaActivity;
import cn.elrefen.Liq1Activity;
import cn.elrefen.LoginActivity;
import cn.elrefen.MyLDYSMerchantInfoActivity;
import cn.elrefen.MyPersonActivity;
import cn.elrefen.MyWorkSetActivity;
import cn.elrefen.OwnerAddressListActivity1;
import cn.elrefen.OwnerGoodsDetailsActivity1;
import cn.elrefen.OwnerGoodsListActivity;
import cn.elrefen.OwnerShopGoodsOrderActivity1;
import cn.elrefen.PayWXLotActivity;
import cn.elrefen.PlusMemberActivity;
import cn.elrefen.PointRechargeActivity;
import cn.elrefen.PosOnlineApplyActivity;
import cn.elrefen.R;
import cn.elrefen.SchoolFirstPageActivity;
import cn.elrefen.SecondMainActivity;
import cn.elrefen.SettingActivity;
import cn.elrefen.ShareCodeActivity;
import cn.elrefen.ShopMainActivity;
import cn.elrefen.ShopPayActivity;
import cn.elrefen.ShopQuanYiActivity;
import cn.elrefen.ShouYiActivityOld;
import cn.elrefen.TaoBaoWebViewActivity;
import cn.elrefen.TodayScoreActivity;
import cn.elrefen.TranceMonenyActivity;
import cn.elrefen.TuiGuangOrderActivity;
import cn.elrefen.UserInfoActivity;
import cn.elrefen.WebViewAct1;
import cn.elrefen.WebViewActivity;
import cn.elrefen.WithdrawActivity;
import cn.elrefen.YunShanFuActivity;
import cn.elrefen.ZNHActivityCardList;
import cn.elrefen.ZNHActivityRegister;
import cn.elrefen.eneity.Fuctions;
import cn.elrefen.eneity.MerchantMsg;
import cn.elrefen.eneity.WkzfMerchant;
import cn.elrefen.rsautils.MyRSAUtils;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.TelPhoneUtils;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.apkfuns.xprogressdialog.XProgressDialog;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener so that init can register this fragment as the grid's tap
 * handler; every tap arrives in onItemClick.
 */
public class SecondFragment_shoppage extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Root view inflated in onCreateView and returned as the fragment's view.
	 */
	private View t1Layout;
	/**
	 * Host activity captured in init and used as the context for intents, toasts, dialogs and
	 * preference access.
	 */
	private Activity mainActivity;
	private GridView gv_fuction;
	/**
	 * Backing list shared by reference with adapter, so every clear or add must be followed by
	 * notifyDataSetChanged for the grid to match it.
	 */
	public List<Fuctions> urls = new ArrayList<Fuctions>();

	private CommonAdapter<Fuctions> adapter;

	/**
	 * Created in onCreateView, so getMerchantMsg and regJFMer need the view to exist; both show it
	 * before posting and dismiss it in both callbacks.
	 */
	private XProgressDialog xProgressDialog;

	/**
	 * Zero-based page index that selects which slice of the server's function array is shown; it
	 * is read when getFuctions' response arrives, not when the request is sent.
	 */
	private int page = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout must exist before init, which looks up gv_fuction inside it.
		t1Layout = inflater.inflate(R.layout.mian_fg_three2, container, false);
		xProgressDialog = ToastUtils.getXProgressDialog(getActivity(), "请稍后...", Toast.LENGTH_LONG);
		// init runs before initData because it sets merId, which getFuctions sends, and creates
		// adapter, which the response callback notifies.
		init(t1Layout);
		initData();
		return t1Layout;
	}

	private void initData() {
		getFuctions();
	}

	private MainT1Fragment mainT1Fragment;

	public void setThisEntry(MainT1Fragment mainT1Fragment) {
		this.mainT1Fragment = mainT1Fragment;
	}

	/**
	 * Only stores the index and does not refetch, so it must be called before getFuctions'
	 * response arrives for the intended slice to be taken.
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * sp is the "akypos" preference file; the string fields below and merId are copied from it
	 * once in init with "" as the default, so preference changes made later are not seen until the
	 * view is recreated.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor ed_user;
	private SharedPreferences sp_user;
	private String merName;
	private String loginId;
	private String isLogined;
	private String isAuthentication;

	private void init(View childView) {
		// mainActivity is cast to SecondMainActivity, its only host, in several "0" branches.
		mainActivity = getActivity();
		sp = mainActivity.getSharedPreferences("akypos", Context.MODE_PRIVATE);
		merName = sp.getString("merName", "");
		loginId = sp.getString("loginId", "");
		merId = sp.getString("merId", "");
		isLogined = sp.getString("isLogined", "");
		isAuthentication = sp.getString("isAuthentication", "");
		sp_user = mainActivity.getSharedPreferences("sp_user", Context.MODE_PRIVATE);
		// Editor opened on the "sp_user" preferences when the view is created.
		ed_user = sp_user.edit();
		gv_fuction = (GridView) childView.findViewById(R.id.gv_fuction);
		// convert renames two server names for display only; onItemClick still sees the original
		// names from the model, which is why some of its branches match both the old label and the
		// new one.
		adapter = new CommonAdapter<Fuctions>(getActivity(), urls, R.layout.item_fuction2) {
			@Override
			public void convert(ViewHolder holder, Fuctions item) {
				String fuctionName = item.getFuctionName();
				if (fuctionName.equals("商城")) {
					fuctionName = "商品自提";
				} else if (fuctionName.equals("商学院")) {
					fuctionName = "研学院";
				}
				holder.setText(R.id.tv_fuction, fuctionName);
				holder.setNeworkImage_huancun(R.id.img_fuction, item.getFuctionIcon());
			}
		};
		gv_fuction.setAdapter(adapter);
		// A fully transparent ColorDrawable replaces the default selector, so tapped cells show no
		// highlight.
		gv_fuction.setSelector(new ColorDrawable(0));
		gv_fuction.setOnItemClickListener(this);
		// Fired independently of getFuctions; its result only lands in status.
		getMsCheckStatus();
	}

	private void getFuctions() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		// merId comes from preferences with a "" default, so in practice the key is always sent,
		// possibly empty.
		if (merId != null) {
			param.put("merId", merId);
		}
		param.put("fuctionPositon", "8");
		param.put("isTest", "1");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppInfoListForPageToApp.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(com.squareup.okhttp.Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// getJSONArray throws if "fuctions" is missing or is not an array; that
					// happens before urls is cleared, so the previous grid stays as it was.
					JSONArray jsonArray = jsonObject.getJSONArray("fuctions");
					// The list is emptied and the grid notified before refilling, so the adapter
					// never shows a mix of old and new items.
					urls.clear();
					adapter.notifyDataSetChanged();
					// Takes indices from page*pageCount2 up to, but not including,
					// (page+1)*pageCount2, cut short at the array's end; for example, with
					// pageCount2 = 8 and page = 1, indices 8 to 15 are read, or only 8 to 10 if
					// the array has 11 entries.
					for (int i = page * Constants.pageCount2; i < jsonArray.length() && i < page * Constants.pageCount2 + Constants.pageCount2; i++) {
						Fuctions infos = JSON.parseObject(jsonArray.getString(i), Fuctions.class);
						urls.add(infos);
					}
					// The refresh goes through handler, which ignores the message code and only
					// calls notifyDataSetChanged on the looper of the thread that built the
					// fragment.
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					// On malformed JSON the error is only printed; if it is thrown inside the
					// loop, urls keeps the items already added and no refresh message is sent.
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	private String merId;
	/**
	 * Shared by every branch of onItemClick and the network callbacks; each path overwrites it
	 * before starting an activity.
	 */
	private Intent intent;
	/**
	 * Set by getWkzfMerchant to record the merchant state it found: -1 for a non-"000" code, 1 for
	 * an empty allowUse, and 2, 3 or 4 for "I", "S" or "F".
	 */
	private int type = 0;
	/**
	 * Created when the fragment is constructed; any message it receives simply refreshes the grid
	 * from urls.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes urls directly, which is valid because adapter wraps this same list.
		Fuctions fuctions = urls.get(position);
		String remark = fuctions.getRemark();
		String requestType = fuctions.getRequestType();
		String fuctionName = fuctions.getFuctionName();
		String url = fuctions.getUrl();
		String isMark = fuctions.getIsMark();
		// The gate applies only to a non-empty remark and tests for substrings, so a remark may
		// carry both requirements at once.
		if (remark != null && !remark.equals("")) {
			if (remark.contains("账号登录") || remark.contains("实名认证")) {
				// The login check comes first, so an item that needs both login and verification
				// sends a logged-out user to LoginActivity without any verification prompt.
				if (remark.contains("账号登录") && !"Y".equals(isLogined)) {
					Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
					Intent it = new Intent(mainActivity, LoginActivity.class);
					mainActivity.startActivity(it);
					return;
				}
				if (remark.contains("实名认证") && !"S".equals(isAuthentication)) {
					// "I" means the review is pending and only a centered toast appears; any other
					// value except "S" opens a dialog whose positive button dismisses it and whose
					// negative button opens AuthenticationActivity.
					if (isAuthentication.equals("I")) {
						ToastUtils.getToastShowCenter(mainActivity, "请等待实名审核").show();
					} else {
						CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);
						builder.setMessage("您尚未实名，暂无法使用此功能！");
						builder.setPositiveButton("暂不实名", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.setNegativeButton("我要实名", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent it = new Intent(mainActivity, AuthenticationActivity.class);
								mainActivity.startActivity(it);
							}
						});
						builder.create().show();
					}
					// Returns in both cases, so a gated item is never dispatched until
					// isAuthentication is "S".
					return;
				}
			}
		}
		// requestType "0" opens native screens, matched by exact comparison against the unrenamed
		// fuctionName.
		if ("0".equals(requestType)) {
			if ("我的订单".equals(fuctionName)) {
				intent = new Intent(mainActivity, OwnerShopGoodsOrderActivity1.class);
				intent.putExtra("searchContainer", "");
				mainActivity.startActivity(intent);
			} else if ("在线充值".equals(fuctionName)) {
				intent = new Intent(mainActivity, PointRechargeActivity.class);
				intent.putExtra("fromType", "0");
				mainActivity.startActivity(intent);
			} else if ("积分提现".equals(fuctionName)) {
				intent = new Intent(getActivity(), WithdrawActivity.class);
				mainActivity.startActivity(intent);
			} else if ("梦康家园".equals(fuctionName)) {
				((SecondMainActivity) mainActivity).tipTabPage(4);
			} else if ("分享".equals(fuctionName)) {
				((SecondMainActivity) mainActivity).tipTabPage(2);
			} else if ("信用卡代理".equals(fuctionName)) {
				intent = new Intent(mainActivity, ShareCodeActivity.class);
				mainActivity.startActivity(intent);
			} else if ("淘宝".equals(fuctionName) || "天猫".equals(fuctionName)) {
				((SecondMainActivity) mainActivity).tipShopMall(0, "", 0, fuctions.getFuctionName());
			} else if ("自有商品".equals(fuctionName)) {
				((SecondMainActivity) mainActivity).tipZiYouMall(0, "", 0, fuctions.getFuctionName());
			} else if ("PLUS会员".equals(fuctionName)) {
				intent = new Intent(mainActivity, PlusMemberActivity.class);
				mainActivity.startActivity(intent);
			} else if ("收货地址".equals(fuctionName)) {
				intent = new Intent(mainActivity, OwnerAddressListActivity1.class);
				intent.putExtra("type", 0);
				mainActivity.startActivity(intent);
			} else if ("账户管理".equals(fuctionName)) {
				startActivity(intent = new Intent(mainActivity, AccountManageActivity.class));
			} else if ("积分互转".equals(fuctionName)) {
				intent = new Intent(mainActivity, TranceMonenyActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			} else if ("个人设置".equals(fuctionName)) {
				startActivity(intent = new Intent(mainActivity, UserInfoActivity.class));
			} else if ("设置".equals(fuctionName)) {
				startActivity(intent = new Intent(mainActivity, SettingActivity.class));
			} else if ("今日积分".equals(fuctionName)) {
				startActivity(intent = new Intent(mainActivity, TodayScoreActivity.class));
			} else if ("积分明细".equals(fuctionName)) {
				startActivity(intent = new Intent(mainActivity, HistoryScoreRecordActivity.class));
			} else if ("测试".equals(fuctionName)) {
				startActivity(intent = new Intent(mainActivity, PayWXLotActivity.class));
			} else if ("余额".equals(fuctionName)) {
				intent = new Intent(getActivity(), Liq1Activity.class);
				mainActivity.startActivity(intent);
			} else if ("激励金".equals(fuctionName)) {
				intent = new Intent(mainActivity, ShouYiActivityOld.class);
				mainActivity.startActivity(intent);
			} else if ("信用卡还款_1".equals(fuctionName)) {
				intent = new Intent(mainActivity, BillMainActivity.class);
				mainActivity.startActivity(intent);
			} else if ("在线客服".equals(fuctionName)) {// 在线客服
				intent = new Intent(getActivity(), TaoBaoWebViewActivity.class);
				// Reads the login flag again from preferences (default "N") instead of using the
				// isLogined snapshot.
				if (sp.getString("isLogined", "N").equals("Y")) {
					// For a logged-in user, a url such as path/chat becomes
					// path/chat?mobile=<encoded loginId>&nickName=<encoded merName>; otherwise the
					// url is passed unchanged.
					intent.putExtra("url", url + "?mobile=" + Uri.encode(loginId) + "&nickName=" + Uri.encode(merName));
				} else {
					intent.putExtra("url", url);
				}
				intent.putExtra("title", fuctionName);
				startActivity(intent);
			} else if ("商城（旧<利尔达>）".equals(fuctionName)) {// 调到原商城页面
				intent = new Intent(mainActivity, ShopMainActivity.class);
				mainActivity.startActivity(intent);
			} else if ("商户报单".equals(fuctionName)) {
				intent = new Intent(mainActivity, BaoDanActivity.class);
				intent.putExtra("type", 1);
				mainActivity.startActivity(intent);
			} else if ("新时贷".equals(fuctionName)|| "信用贷款".equals(fuctionName)) {
				intent = new Intent(mainActivity, DaiKuanActivity.class);
				mainActivity.startActivity(intent);
			} else if ("快捷封顶".equals(fuctionName)) {
				intent = new Intent(mainActivity, LeShuaActivity.class);
				mainActivity.startActivity(intent);
			} else if ("商学院".equals(fuctionName) || "研学院".equals(fuctionName)) {
				intent = new Intent(mainActivity, SchoolFirstPageActivity.class);
				mainActivity.startActivity(intent);
			} else if ("商城".equals(fuctionName) || "店铺收款".equals(fuctionName) || "商品自提".equals(fuctionName)) {
				intent = new Intent(mainActivity, ShopPayActivity.class);
				mainActivity.startActivity(intent);
			} else if ("收银台".equals(fuctionName)) {
				intent = new Intent(mainActivity, CollectionActivity.class);
				mainActivity.startActivity(intent);
			} else if ("机具申请".equals(fuctionName)) {
				intent = new Intent(mainActivity, PosOnlineApplyActivity.class);
				mainActivity.startActivity(intent);
			} else if ("信用卡还款".equals(fuctionName) || "卡还卡".equals(fuctionName)) {
				intent = new Intent(mainActivity, CardPayCardActivity.class);
				mainActivity.startActivity(intent);
			} else if ("客服热线".equals(fuctionName)) {// 拨打电话页面
				// Uses the stored kefu_tel and falls back to the built-in number when the
				// preference is unset.
				String kefuTel = sp.getString("kefu_tel", "4000-000-000");
				TelPhoneUtils.TelPhone(getActivity(), kefuTel);
			} else if ("代理申请".equals(fuctionName)) {
				intent = new Intent(getActivity(), AgentApplyActivity.class);
				mainActivity.startActivity(intent);
			} else if ("工作台".equals(fuctionName)) {
				intent = new Intent(getActivity(), MyWorkSetActivity.class);
				mainActivity.startActivity(intent);
			} else if ("我的权益".equals(fuctionName)) {
				intent = new Intent(getActivity(), ShopQuanYiActivity.class);
				mainActivity.startActivity(intent);
			} else if ("我的粉丝".equals(fuctionName)) {
				intent = new Intent(getActivity(), FensiListActivity1.class);
				mainActivity.startActivity(intent);
			} else if ("邀请海报".equals(fuctionName)) {
				intent = new Intent(getActivity(), InvityHaoBaoActivity.class);
				mainActivity.startActivity(intent);
			} else if ("推广明细".equals(fuctionName)) {
				intent = new Intent(getActivity(), TuiGuangOrderActivity.class);
				mainActivity.startActivity(intent);
			} else if ("高佣商品".equals(fuctionName) || "漏单商品".equals(fuctionName) || "超低价商品".equals(fuctionName) || "高佣榜单".equals(fuctionName) || "今日神价".equals(fuctionName)) {
				((SecondMainActivity) mainActivity).tipGaoYongMall(0, "", 0, fuctions.getFuctionName());
			} else if ("投诉与建议".equals(fuctionName)) {
				intent = new Intent(getActivity(), WebViewActivity.class);
				// Builds the feedback page address from the server base plus URI-encoded name,
				// phone and merId, so spaces or symbols in those values cannot break the query
				// string.
				intent.putExtra("url", ServerAddress.getDzswServerAddress() + "feedBack.jhtml?name=" + Uri.encode(merName) + "&phone=" + Uri.encode(loginId) + "&merId=" + Uri.encode(merId));
				intent.putExtra("title", fuctionName);
				mainActivity.startActivity(intent);
			} else if ("云闪付".equals(fuctionName)) {
				intent = new Intent(mainActivity, YunShanFuActivity.class);
				mainActivity.startActivity(intent);
			} else if ("商户入件".equals(fuctionName)) {
				intent = new Intent(mainActivity, MyLDYSMerchantInfoActivity.class);
				intent.putExtra("title", fuctionName);
				mainActivity.startActivity(intent);
			} else if ("海购商品".equals(fuctionName)) {
				intent = new Intent(mainActivity, MyLDYSMerchantInfoActivity.class);
				intent.putExtra("title", fuctionName);
				mainActivity.startActivity(intent);
			} else if ("机器管理".equals(fuctionName)) {
				intent = new Intent(mainActivity, JIQIManageActivity.class);
				intent.putExtra("searchContainer", "");
				mainActivity.startActivity(intent);
			} else if ("自营产品".equals(fuctionName)) {
				intent = new Intent(mainActivity, OwnerGoodsListActivity.class);
				intent.putExtra("searchContainer", "");
				mainActivity.startActivity(intent);
			} else if ("我的幸运购".equals(fuctionName)) {
				intent = new Intent(mainActivity, MyPersonActivity.class);
				intent.putExtra("title", fuctionName);
				mainActivity.startActivity(intent);
			} else if ("收货地址管理".equals(fuctionName)) {
				intent = new Intent(mainActivity, OwnerAddressListActivity1.class);
				intent.putExtra("type", 0);
				mainActivity.startActivity(intent);
			} else if ("扫码购物".equals(fuctionName) || "扫码收款".equals(fuctionName)) {
				// Only a verified user reaches getWkzfMerchant; "I" gets a waiting toast, and any
				// other state goes straight to AuthenticationActivity.
				if ("S".equals(isAuthentication)) {
					getWkzfMerchant();
				} else if ("I".equals(isAuthentication)) {
					ToastUtils.getToastShowCenter(mainActivity, "实名认证审核中，请耐心等待").show();
				} else {
					startActivity(new Intent(mainActivity, AuthenticationActivity.class));
				}
			} else if ("智能还".equals(fuctionName) || "智能还款".equals(fuctionName) || "还款".equals(fuctionName)) {
				// Hard-coded login and then verification check for the repayment entries, separate
				// from the remark-based gate above.
				if ("Y".equals(isLogined)) {
					if ("S".equals(isAuthentication)) {
						intent = new Intent(mainActivity, ChoseBackWayActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(mainActivity, "请先进行实名", Toast.LENGTH_SHORT).show();
						intent = new Intent(mainActivity, AuthenticationActivity.class);
						startActivity(intent);
					}
				} else {
					Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
					intent = new Intent(mainActivity, LoginActivity.class);
					mainActivity.startActivity(intent);
				}
			} else if ("复消专区".equals(fuctionName)) {
				intent = new Intent(mainActivity, FuGouAndHBActivity.class);
				intent.putExtra("title", fuctionName);
				intent.putExtra("remendType", "0");
				startActivity(intent);
			} else if ("红包专区".equals(fuctionName)) {
				intent = new Intent(mainActivity, FuGouAndHBActivity.class);
				intent.putExtra("title", fuctionName);
				intent.putExtra("remendType", "3");
				startActivity(intent);
			} else if ("换购专区".equals(fuctionName)) {
				intent = new Intent(mainActivity, FuGouAndHBActivity.class);
				intent.putExtra("title", fuctionName);
				intent.putExtra("remendType", "4");
				startActivity(intent);
			} else {
				// Any requestType "0" name not matched above only shows a "coming soon" toast.
				ToastUtils.getToastShowCenter(getActivity(), "新版本功能上线准备中，请耐心等待...").show();
			}
		} else if ("1".equals(requestType)) {
			// requestType "1" opens url in a web view; a null url makes the tap do nothing.
			if (url == null) {
				return;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			// With isMark "1", merId is appended to url and also put into params, so it is covered
			// by the sign computed below.
			if ("1".equals(isMark)) {
				url = url + "&merId=" + merId;
				params.put("merId", merId);
			}
			// The appends start with "&", so url is expected to carry a query already; for
			// example, a.../pospapi/app/x?a=1 with isMark "1" ends as
			// ...?a=1&merId=M&sessionId=C&sign=S.
			if (url.contains("pospapi/app")) {
				url = url + "&sessionId=" + Constants.cookie;
				params.put("sessionId", Constants.cookie);
				// The sign is computed over params, which holds sessionId and merId when present,
				// and is then passed through strTo16 before it is stored and appended.
				String sign = MyRSAUtils.getSign(null, params);
				sign = MyRSAUtils.strTo16(sign);
				params.put("sign", sign);
				url = url + "&sign=" + sign;
			}
			// These names open WebViewAct1; every other name opens TaoBaoWebViewActivity with the
			// same url and title.
			if ("商户登记".equals(fuctionName) || "新时贷".equals(fuctionName)) {
				intent = new Intent(mainActivity, WebViewAct1.class);
				intent.putExtra("url", url);
				intent.putExtra("title", fuctions.getFuctionName());
				mainActivity.startActivity(intent);
			} else if ("抽奖".equals(fuctionName) || "鼓励金".equals(fuctionName)) {
				intent = new Intent(mainActivity, WebViewAct1.class);
				intent.putExtra("url", url);
				intent.putExtra("title", fuctions.getFuctionName());
				mainActivity.startActivity(intent);
			} else {
				Intent itOther = new Intent(getActivity(), TaoBaoWebViewActivity.class);
				itOther.putExtra("url", url);
				itOther.putExtra("title", fuctionName);
				mainActivity.startActivity(itOther);
			}
		} else if ("2".equals(requestType)) {
			// requestType "2" expects url to hold a goods id; for example, "123" opens goods 123,
			// while "abc" fails isInteger and shows a configuration-error toast instead of
			// reaching parseInt.
			if (StringUtil.isInteger(url)) {
				// 商品详情
				intent = new Intent(getActivity(), OwnerGoodsDetailsActivity1.class);
				intent.putExtra("goodsId", Integer.parseInt(url));
				startActivity(intent);
			} else {
				ToastUtils.getToastShowCenter(mainActivity, "参数配置错误！").show();
			}
		} else if ("3".equals(requestType)) {
			// requestType "3" uses url as an article id, with the same isInteger guard.
			if (StringUtil.isInteger(url)) {
				// 文章详情
				intent = new Intent(getActivity(), ArticleDetailActivity.class);
				intent.putExtra("id", Integer.parseInt(url));
				startActivity(intent);
			} else {
				ToastUtils.getToastShowCenter(mainActivity, "参数配置错误！").show();
			}
		} else {
			// Any requestType other than "0" to "3", including null, shows a type-error toast.
			ToastUtils.getToastShowCenter(mainActivity, "应用类型错误！").show();
		}
	}

	/**
	 * Holds the "result" string from checkMsChannlStatus: null until a response arrives and "" if
	 * the key is absent.
	 */
	private String status;

	/**
	 * Reads merId fresh from preferences; network errors are ignored and leave status unchanged.
	 */
	private void getMsCheckStatus() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("merId", sp.getString("merId", ""));
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "checkMsChannlStatus.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					status = jsonObject.optString("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params.getParams());
	}

	private void getWkzfMerchant() {
		// Without a merId the request is not sent and the user is told to log in.
		if (merId == null || merId.equals("")) {
			ToastUtils.getToastShowCenter(getActivity(), "请先登录").show();
			return;
		}
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("merId", merId);
		params.put("gateId", "hbkj");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getWkzfMerchant.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				// A failed request only shows a timeout toast; type and intent stay unchanged.
				ToastUtils.getToastShowCenter(mainActivity, "网络请求超时").show();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.optString("code");
					// On code "000" the "message" field holds a JSON string parsed into
					// WkzfMerchant; its allowUse decides the next screen.
					if ("000".equals(code)) {
						String entityResultStr = jsonObject.optString("message");
						WkzfMerchant entity = JSON.parseObject(entityResultStr, WkzfMerchant.class);
						String allow_use = entity.getAllowUse();
						// Only "S" opens the scanner; "I" and "F" open HuaBeiScActivity with
						// opType "0", and any other non-empty value does nothing.
						if (allow_use != null && !allow_use.equals("")) {
							if (allow_use.equals("I")) {
								type = 2;
								ToastUtils.getToastShowCenter(mainActivity, "商户信息审核中").show();
								intent = new Intent(mainActivity, HuaBeiScActivity.class);
								intent.putExtra("opType", "0");
								mainActivity.startActivity(intent);
							} else if (allow_use.equals("S")) {
								type = 3;
								intent = new Intent(mainActivity, HBQrCodeScannerActivity.class);
								mainActivity.startActivity(intent);
							} else if (allow_use.equals("F")) {
								type = 4;
								intent = new Intent(mainActivity, HuaBeiScActivity.class);
								intent.putExtra("opType", "0");
								mainActivity.startActivity(intent);
							}
						} else {
							// An empty or missing allowUse is treated like an unregistered
							// merchant and opens HuaBeiScActivity.
							type = 1;
							intent = new Intent(mainActivity, HuaBeiScActivity.class);
							intent.putExtra("opType", "0");
							mainActivity.startActivity(intent);
						}
					} else {
						// A non-"000" code still opens HuaBeiScActivity, with type -1.
						type = -1;
						intent = new Intent(mainActivity, HuaBeiScActivity.class);
						intent.putExtra("opType", "0");
						mainActivity.startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params.getParams());
	}

	/**
	 * Queries the merchant's registration status, shows the progress dialog for the request's
	 * duration, and routes the user by the returned allowUse.
	 */
	private void getMerchantMsg() {
		xProgressDialog.show();
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("merId", merId);
		params.put("org_no", "tYc5Fr4R");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "selectMerchantMsg.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				xProgressDialog.dismiss();
				ToastUtils.getToastShowCenter(getActivity(), "网络请求超时").show();
			}

			@Override
			public void onResponse(String response) {
				xProgressDialog.dismiss();
				System.out.println(response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					String entityResultStr = jsonObject.optString("result");
					// A result of "N" starts registration through regJFMer; any other value is
					// parsed as a MerchantMsg JSON string.
					if (entityResultStr.equals("N")) {
						regJFMer();
					} else {
						MerchantMsg entity = JSON.parseObject(entityResultStr, MerchantMsg.class);
						String allow_use = entity.getAllowUse();
						// "I" only shows a toast, "F" opens ZNHActivityRegister, and "S" opens the
						// card list with the merchant code; other non-empty values do nothing, and
						// an empty value also starts registration.
						if (allow_use != null && !allow_use.equals("")) {
							if (allow_use.equals("I")) {
								ToastUtils.getToastShowCenter(getActivity(), "功能审核中").show();
							} else if (allow_use.equals("F")) {
								ToastUtils.getToastShowCenter(getActivity(), "功能审核失败").show();
								intent = new Intent(getActivity(), ZNHActivityRegister.class);
								startActivity(intent);
							} else if (allow_use.equals("S")) {
								intent = new Intent(getActivity(), ZNHActivityCardList.class);
								intent.putExtra("merchantCode", entity.getMerchant_code());
								startActivity(intent);
							}
						} else {
							regJFMer();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params.getParams());
	}

	/**
	 * Registers the merchant from stored profile and bank fields; on success it calls
	 * getMerchantMsg again, so registration and the status query alternate until a non-"N" status
	 * comes back or a step fails.
	 */
	private void regJFMer() {
		xProgressDialog.show();
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("merId", merId);
		// Both names are the stored merName with a fixed suffix appended.
		params.put("merName", merName + "_个体户");
		params.put("merShortName", merName + "_个体户");
		// Certificate and bank fields come from preferences with "" defaults, so missing values
		// are sent as empty strings.
		params.put("idCardNo", sp.getString("certId", ""));
		// Region codes, names and address are fixed values, not taken from the user.
		params.put("province", "330000");
		params.put("city", "330100");
		params.put("provinceName", "浙江省");
		params.put("cityName", "杭州市");
		params.put("merDistrict", "余杭区");
		params.put("merAddress", "武林门广场写字楼");
		params.put("bankAccountName", sp.getString("openAcctName", ""));
		params.put("phoneno", loginId);
		params.put("bankAccountNo", sp.getString("openAcctId", ""));
		params.put("bankName", sp.getString("openBankName", ""));
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "regJFMer.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				// A failed request only closes the dialog, with no message to the user.
				xProgressDialog.dismiss();
			}

			@Override
			public void onResponse(String response) {
				xProgressDialog.dismiss();
				System.out.println(response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					String resultCode = jsonObject.optString("code");
					String result = jsonObject.optString("message");
					// On success the status is queried again, which reopens the progress dialog;
					// otherwise the server's message is shown as a toast.
					if ("000".equals(resultCode)) {
						// 登记成功,去获取商户状态
						getMerchantMsg();
					} else {
						ToastUtils.getToastShowCenter(getActivity(), result).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params.getParams());
	}
}
