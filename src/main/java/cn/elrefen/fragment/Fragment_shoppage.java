/*
 * Shows one page of server-configured function tiles in a grid and sends a tap on a tile to a
 * native screen, a tab of the host activity, a web page, a detail page or a phone call.
 * onCreateView runs init first, which reads the stored login, real-name and merchant values, binds
 * the adapter to the shared urls list and starts a channel status query. initData then fetches the
 * tiles asynchronously, and the handler refreshes the grid. onItemClick first applies the login
 * and real-name gates named in a tile's remark, then dispatches on requestType and the tile name.
 * Set the page index with setPage before onCreateView, because the fetch slices the tiles by it
 * only once.
 */
package cn.elrefen.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import cn.elrefen.AgentApplyActivity;
import cn.elrefen.ArticleDetailActivity;
import cn.elrefen.AuthenticationActivity;
import cn.elrefen.BaoDanActivity;
import cn.elrefen.BillMainActivity;
import cn.elrefen.CardPayCardActivity;
import cn.elrefen.ChoseBackWayActivity;
import cn.elrefen.CollectionActivity;
import cn.elrefen.DaiKuanActivity;
import cn.elrefen.FensiListActivity;
import cn.elrefen.HBQrCodeScannerActivity;
import cn.elrefen.HuaBeiScActivity;
import cn.elrefen.InvityHaoBaoActivity;
import cn.elrefen.JIQIManageActivity;
import cn.elrefen.LeShuaActivity;
import cn.elrefen.Liq1Activity;
import cn.elrefen.LoginActivity;
import cn.elrefen.MainActivity;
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
import cn.elrefen.ShareCodeActivity;
import cn.elrefen.ShopMainActivity;
import cn.elrefen.ShopPayActivity;
import cn.elrefen.ShopQuanYiActivity;
import cn.elrefen.ShouYiActivityOld;
import cn.elrefen.SignCalenderActivity;
import cn.elrefen.TaoBaoWebViewActivity;
import cn.elrefen.TuiGuangOrderActivity;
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

public class Fragment_shoppage extends Fragment implements AdapterView.OnItemClickListener {
	private View t1Layout;
	private GridView gv_fuction;
	private CommonAdapter<Fuctions> adapter;
	/**
	 * Backing list shared with the adapter, so grid position n is urls.get(n). getFuctions clears
	 * and refills it, and onItemClick reads it by the clicked position.
	 */
	public List<Fuctions> urls = new ArrayList<Fuctions>();


	/**
	 * Holds the "result" string of the channel status query; it stays null if that request fails
	 * or its JSON cannot be parsed.
	 */
	private String status;
	// 当前第几页 0是第一页
	private int page = 0;

	/**
	 * Created in onCreateView and shown only around the merchant message and registration
	 * requests, so it must exist before either runs.
	 */
	private XProgressDialog xProgressDialog;

	private SharedPreferences sp_user;
	private SharedPreferences.Editor ed_user;
	private SharedPreferences sp;
	/**
	 * Cached once in init with an empty-string default. "Y" means logged in, "S" means real-name
	 * approved and "I" means review pending, as the checks below use them.
	 */
	private String isLogined, isAuthentication;
    /**
     * The host activity, captured in init. It is the context for most intents, and it is cast to
     * MainActivity for tab and mall switching.
     */
    private Activity mainActivity;
	private MainT1Fragment m1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init must run before initData, because getFuctions reads merId set in init and its
		// callback fills the adapter created there.
		t1Layout = inflater.inflate(R.layout.mian_fg_three, container, false);
		xProgressDialog= ToastUtils.getXProgressDialog(getActivity(), "请稍后...", 1);
		init(t1Layout);

		initData();

		return t1Layout;
	}

	/**
	 * Built as a field, so it binds to the looper of the thread that creates the fragment.
	 * getFuctions posts message 0 here to refresh the grid there, whatever thread the network
	 * callback ran on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};

	private String url;

    private void initData() {
		getFuctions();
	}

	public void setThisEntry(MainT1Fragment m1) {
		this.m1 = m1;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Set by getWkzfMerchant from the merchant state: 1 no record, 2 under review, 3 approved, 4
	 * failed, -1 a non-"000" response code.
	 */
	private int type =0;
	private String merId;
    private Map<String,String> exParams;
	/**
	 * Shared intent field that each click branch overwrites before starting an activity.
	 */
	private Intent i;
	private void init(View view) {
		mainActivity=getActivity();
		// All user values are read once here, so a later login or real-name change is seen only
		// when the view is created again.
		sp = mainActivity.getSharedPreferences("akypos", Context.MODE_PRIVATE);
		merName = sp.getString("merName", "");
		loginId = sp.getString("loginId", "");
		merId = sp.getString("merId", "");
		isLogined = sp.getString("isLogined", "");
		isAuthentication = sp.getString("isAuthentication", "");
		// 存储用户信息
		sp_user = mainActivity.getSharedPreferences("sp_user", Context.MODE_PRIVATE);
		ed_user = sp_user.edit();
		gv_fuction = (GridView) view.findViewById(R.id.gv_fuction);
		// convert swaps two server names for display only. Each Fuctions object keeps its original
		// name, so onItemClick matches both the server name and the displayed name for those
		// tiles.
		adapter = new CommonAdapter<Fuctions>(getActivity(), urls,
				R.layout.item_fuction) {

			@Override
			public void convert(ViewHolder holder, Fuctions fuctions) {
				String name = fuctions.getFuctionName();
				if (name.equals("商城")) {
					name = "商品自提";
				} else if (name.equals("商学院")) {
					name = "研学院";
				}
				holder.setText(R.id.tv_fuction, name);
				holder.setNeworkImage_huancun(R.id.img_fuction,
						fuctions.getFuctionIcon());

			}
		};
		gv_fuction.setAdapter(adapter);
		// A transparent selector removes the grid's default press highlight.
		gv_fuction.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_fuction.setOnItemClickListener(this);

		// 查询通道状态
		getMsCheckStatus();
	}

	/**
	 * 获取板块(功能)等信息 requestType
	 * 0是原生APP跳转 1是h5页面跳转
	 */
	private void getFuctions() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		// merId is left out only when null; an empty stored value is still sent.
		if (merId != null) {
			params.put("merId", merId);
		}
		params.put("fuctionPositon", "0");
		params.put("isTest", "1");
		OkHttpClientManager
				.postAsyn(ServerAddress.getDzswServerAddress()
						+ "getAppInfoListForPageToApp.jhtml?",
						new OkHttpClientManager.ResultCallback<String>() {
							// A failed fetch changes nothing, so the grid keeps whatever tiles it
							// had.
							@Override
							public void onError(Request arg0, Exception arg1) {

							}

							@Override
							public void onResponse(String arg0) {
								try {
									JSONObject obj = new JSONObject(arg0);
									JSONArray fuctionsJson = obj
											.getJSONArray("fuctions");
									fuctionsJson.length();
									// Clearing first keeps a repeated fetch from stacking
									// duplicate tiles, and the immediate notify empties the grid
									// before the refill.
									urls.clear();
									adapter.notifyDataSetChanged();
									// 只取当前页的数据
									for (int i = page * Constants.pageCount; i < fuctionsJson
											.length()
											&& i < page * Constants.pageCount
													+ Constants.pageCount; i++) {
										// Each element is turned back into a JSON string and
										// mapped onto Fuctions by fastjson.
										Fuctions fuctions = JSON.parseObject(
												fuctionsJson.getString(i),
												Fuctions.class);

										urls.add(fuctions);
									}
									handler.sendEmptyMessage(0);
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}, params.getParams());
	}

	private String merName;
	private String loginId;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes urls directly, which holds because urls is the adapter's own list.
		Fuctions fuction = urls.get(position);

		String tag = fuction.getRemark();
		String isMark = fuction.getIsMark();
		
		// The remark doubles as a set of gate flags, matched by substring. The login gate is
		// checked first, so a logged-out user on a tile that needs both gates is only sent to
		// login.
		if(tag!=null&&!tag.equals("")){
			if(tag.contains("账号登录")||tag.contains("实名认证")){
				if(tag.contains("账号登录")&&!"Y".equals(isLogined)){
					Toast.makeText(mainActivity, "请先进行登录", 
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(mainActivity, LoginActivity.class);
					mainActivity.startActivity(intent);
					return;
				}
				if(tag.contains("实名认证")&&!"S".equals(isAuthentication)){
					// A pending review gets a toast. Any other non-"S" value gets a dialog whose
					// positive button just dismisses it and whose negative button opens
					// AuthenticationActivity.
					if(isAuthentication.equals("I")){
						ToastUtils.getToastShowCenter(mainActivity, "请等待实名审核").show();
					}else{
						CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);
						builder.setMessage(
								"您尚未实名，暂无法使用此功能！");
						builder.setPositiveButton("暂不实名",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.setNegativeButton("我要实名",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent intent = new Intent(mainActivity,
												AuthenticationActivity.class);
										mainActivity.startActivity(intent);
									}
								});
						builder.create().show();
					}
					
					// Returns for every non-"S" state, so the tile's own action never runs until
					// real-name is approved.
					return;
				}
			}
		}
		
		// Besides native ("0") and web ("1") tiles, "2" treats url as a goods id and "3" as an
		// article id; any other type only shows an error toast.
		String requestType = fuction.getRequestType();
		String name = fuction.getFuctionName();
		String url = fuction.getUrl();
		// Native tiles are matched by exact name, and a name with no branch falls through to the
		// "coming soon" toast at the end.
		if ("0".equals(requestType)) {
			// 本地
			if ("我的订单".equals(name)) {
				i = new Intent(mainActivity,
						OwnerShopGoodsOrderActivity1.class);
				i.putExtra("searchContainer", "");
				mainActivity.startActivity(i);
			} 
			else if ("在线充值".equals(name)) {
				i = new Intent(mainActivity, PointRechargeActivity.class);
				i.putExtra("fromType", "0");
				mainActivity.startActivity(i);
			}
			else if ("积分提现".equals(name)) {
				i = new Intent(getActivity(), WithdrawActivity.class);
				mainActivity.startActivity(i);
			} else if ("梦康家园".equals(name)) {
				((MainActivity) mainActivity).tipTabPage(4);
			}
			else if ("分享".equals(name)) {
				// 跳转分享页面
				((MainActivity) mainActivity).tipTabPage(2);

			} else if ("信用卡代理".equals(name)) {
				// 信用卡代理
				i = new Intent(mainActivity, ShareCodeActivity.class);
				// Tab and mall branches do not start an activity; they call into MainActivity,
				// which fails with a cast error if the host is another activity.
				mainActivity.startActivity(i);

			}else if("淘宝".equals(name)||"天猫".equals(name)){
				((MainActivity) mainActivity).tipShopMall(0, "", 0,
						fuction.getFuctionName());
			}
			else if ("自有商品".equals(name)) {
				((MainActivity) mainActivity).tipZiYouMall(0, "", 0,
						fuction.getFuctionName());
			} else if ("PLUS会员".equals(name)) {
				i = new Intent(mainActivity, PlusMemberActivity.class);
				mainActivity.startActivity(i);
			} else if ("签到".equals(name)) {
				i = new Intent(mainActivity, SignCalenderActivity.class);
				startActivity(i);
			} else if ("测试".equals(name)) {
				i = new Intent(mainActivity, PayWXLotActivity.class);
				startActivity(i);
			}else if ("余额".equals(name)) {
				i = new Intent(getActivity(), Liq1Activity.class);
				mainActivity.startActivity(i);
			}else if ("激励金".equals(name)) {
				i = new Intent(mainActivity, ShouYiActivityOld.class);
				mainActivity.startActivity(i);
				
			}else if("信用卡还款_1".equals(name)){
				i = new Intent(mainActivity, BillMainActivity.class);
				mainActivity.startActivity(i);
			}else if("在线客服".equals(name)){
				i = new Intent(getActivity(), TaoBaoWebViewActivity.class);
				// Reads the login flag fresh from preferences with "N" as default, rather than the
				// cached field. When logged in, it appends the URL-encoded phone and name after
				// "?", which assumes the configured url has no query yet.
				if(sp.getString("isLogined", "N").equals("Y")){
					i.putExtra("url", url+"?mobile="+Uri.encode(loginId)+"&nickName="+Uri.encode(merName));	
				}else{
					i.putExtra("url", url);	
				}
				
				i.putExtra("title", name);
				startActivity(i);
			}else if("商城（旧<利尔达>）".equals(name)){
				i = new Intent(mainActivity, ShopMainActivity.class);
				mainActivity.startActivity(i);
			}
			else if("商户报单".equals(name)){
				i = new Intent(mainActivity, BaoDanActivity.class);
				i.putExtra("type", 1);
				mainActivity.startActivity(i);
			}else if("新时贷".equals(name)){
			
				i = new Intent(mainActivity, DaiKuanActivity.class);
				mainActivity.startActivity(i);
				
				
			}
			else if("信用贷款".equals(name)){
				i = new Intent(mainActivity, DaiKuanActivity.class);
				mainActivity.startActivity(i);
			}
			else if("快捷封顶".equals(name)){
				i = new Intent(mainActivity, LeShuaActivity.class);
				mainActivity.startActivity(i);
			}else if("商学院".equals(name) || "研学院".equals(name)){
				//跳转本地
				i = new Intent(mainActivity, SchoolFirstPageActivity.class);
				mainActivity.startActivity(i);
			}
			else if("商城".equals(name)||"店铺收款".equals(name)||"商品自提".equals(name)){
				i = new Intent(mainActivity, ShopPayActivity.class);
				mainActivity.startActivity(i);
			}
			else if("收银台".equals(name)){
				i = new Intent(mainActivity, CollectionActivity.class);
				mainActivity.startActivity(i);
			}
			else if("机具申请".equals(name)){
				i = new Intent(mainActivity, PosOnlineApplyActivity.class);
				mainActivity.startActivity(i);
			}
			else if("信用卡还款".equals(name)||"卡还卡".equals(name)){
				i = new Intent(mainActivity, CardPayCardActivity.class);
				mainActivity.startActivity(i);
			}
			else if("客服热线".equals(name)){
				// Uses the stored support number if present, else the built-in default, and hands
				// it to TelPhoneUtils.
				String tel = sp.getString("kefu_tel", "4000-000-000");
				TelPhoneUtils.TelPhone(getActivity(), tel);
			}
			else if("代理申请".equals(name)){
				i = new Intent(getActivity(), AgentApplyActivity.class);
				mainActivity.startActivity(i);
			}
			else if("工作台".equals(name)){
				i = new Intent(getActivity(), MyWorkSetActivity.class);
				mainActivity.startActivity(i);
			}
			else if("我的权益".equals(name)){
				i = new Intent(getActivity(), ShopQuanYiActivity.class);
				mainActivity.startActivity(i);
			}else if("我的粉丝".equals(name)){
				i = new Intent(getActivity(), FensiListActivity.class);
				mainActivity.startActivity(i);
			}else if("邀请海报".equals(name)){
				i = new Intent(getActivity(), InvityHaoBaoActivity.class);
				mainActivity.startActivity(i);
			}else if("推广明细".equals(name)){
				i = new Intent(getActivity(), TuiGuangOrderActivity.class);
				mainActivity.startActivity(i);
			}
			else if("高佣商品".equals(name)||"漏单商品".equals(name)||"超低价商品".equals(name)
					||"高佣榜单".equals(name)||"今日神价".equals(name)){
				((MainActivity) mainActivity).tipGaoYongMall(0, "", 0,
						fuction.getFuctionName());
			}
			else if("投诉与建议".equals(name)){
				i = new Intent(getActivity(), WebViewActivity.class);
				// Builds the feedback page URL on the server base with URL-encoded name, phone and
				// merId taken from the values cached in init.
				i.putExtra("url", ServerAddress.getDzswServerAddress()+"feedBack.jhtml?name="+Uri.encode(merName)+
						"&phone="+Uri.encode(loginId)+"&merId="+Uri.encode(merId));
				i.putExtra("title", name);
				mainActivity.startActivity(i);
			}else if("云闪付".equals(name)){
				i = new Intent(mainActivity, YunShanFuActivity.class);
				mainActivity.startActivity(i);
			}else if("商户入件".equals(name)){
				i = new Intent(mainActivity, MyLDYSMerchantInfoActivity.class);
				i.putExtra("title", name);
				mainActivity.startActivity(i);
			}else if("海购商品".equals(name)){
				i = new Intent(mainActivity, MyLDYSMerchantInfoActivity.class);
				i.putExtra("title", name);
				mainActivity.startActivity(i);
			}
			else if("机器管理".equals(name)){
				i = new Intent(mainActivity, JIQIManageActivity.class);
				i.putExtra("searchContainer", "");
				mainActivity.startActivity(i);
			}else if("自营产品".equals(name)){
				i = new Intent(mainActivity, OwnerGoodsListActivity.class);
				i.putExtra("searchContainer", "");
				mainActivity.startActivity(i);
			}
			else if("我的幸运购".equals(name)){
				i = new Intent(mainActivity, MyPersonActivity.class);
				i.putExtra("title", name);
				mainActivity.startActivity(i);
			}else if("收货地址管理".equals(name)){
				i = new Intent(mainActivity, OwnerAddressListActivity1.class);
				i.putExtra("type", 0);
				mainActivity.startActivity(i);
			}
			else if("扫码购物".equals(name)||"扫码收款".equals(name)){
				// Scan tiles use their own real-name check: approved users go on to the merchant
				// lookup, pending users get a toast, and everyone else is sent to authentication.
				if("S".equals(isAuthentication)){
					getWkzfMerchant();
				}else if("I".equals(isAuthentication)){
					ToastUtils.getToastShowCenter(mainActivity, "实名认证审核中，请耐心等待").show();
				}else{
					startActivity(new Intent(mainActivity, AuthenticationActivity.class));
				}
			}else if("智能还".equals(name)||"智能还款".equals(name)||"还款".equals(name)){
				// Repayment tiles check login and then real-name themselves, whatever the tile's
				// remark says.
				if("Y".equals(isLogined)){
					if("S".equals(isAuthentication)){
						i = new Intent(mainActivity, ChoseBackWayActivity.class);
						startActivity(i);
					}else{
						Toast.makeText(mainActivity, "请先进行实名", 
								Toast.LENGTH_SHORT).show();
						i = new Intent(mainActivity, AuthenticationActivity.class);
						startActivity(i);
					}
				}else{
					Toast.makeText(mainActivity, "请先进行登录", 
							Toast.LENGTH_SHORT).show();
					i = new Intent(mainActivity, LoginActivity.class);
					mainActivity.startActivity(i);
				}
				
			}
			else {
				ToastUtils.getToastShowCenter(getActivity(), "新版本功能上线准备中，请耐心等待...").show();
			}

		} else if ("1".equals(requestType)) {
			// h5
			if(url==null){
				return;
			}
			Map<String, Object> params = new HashMap<>();
			// Marked tiles get merId appended with "&", so their url must already carry a query.
			// merId is also put into params so the signature covers it.
			if("1".equals(isMark)){
				url = url+"&merId="+merId;
				params.put("merId", merId);
			}
			// For these URLs, the session id from Constants.cookie is appended and added to
			// params. A signature is then computed over params, converted by strTo16 and appended
			// last, so it covers merId (when marked) and the session id.
			if(url.contains("pospapi/app")){
				String sessionID=Constants.cookie;
				url = url+"&sessionId="+sessionID;
				params.put("sessionId", sessionID);
				String sign16=MyRSAUtils.strTo16(MyRSAUtils.getSign(null, params));
				params.put("sign", sign16);
				url = url+"&sign="+sign16;
			}
	        // A few named tiles open WebViewAct1; all other web tiles open the other web view
	        // activity with the tile name as title.
	        if("商户登记".equals(name)||"新时贷".equals(name)){
	        	i = new Intent(mainActivity, WebViewAct1.class);
				i.putExtra("url", url);
				i.putExtra("title", fuction.getFuctionName());
				mainActivity.startActivity(i);
	        }else{
	        	if ("抽奖".equals(name)||"鼓励金".equals(name)) {
					i = new Intent(mainActivity, WebViewAct1.class);
					i.putExtra("url", url);
					i.putExtra("title", fuction.getFuctionName());
					mainActivity.startActivity(i);
				} else {
					Intent intent = new Intent(getActivity(), TaoBaoWebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", name);
					mainActivity.startActivity(intent);
				}
	        }
			

		} else if ("2".equals(requestType)) {
			//商品详情
			if(StringUtil.isInteger(url)){
				i = new Intent(getActivity(), OwnerGoodsDetailsActivity1.class);
				i.putExtra("goodsId", Integer.parseInt(url));
				startActivity(i);
			}else{
				ToastUtils.getToastShowCenter(mainActivity, "参数配置错误！").show();
			}
		}
		else if("3".equals(requestType)){
			//文章类型
			if(StringUtil.isInteger(url)){
				// Same rule as goods tiles, with the parsed number passed as the article "id".
				i = new Intent(getActivity(), ArticleDetailActivity.class);
				i.putExtra("id", Integer.parseInt(url));
				startActivity(i);
			}else{
				ToastUtils.getToastShowCenter(mainActivity, "参数配置错误！").show();
			}
		}
		else {
			ToastUtils.getToastShowCenter(mainActivity, "应用类型错误！").show();
		}
		
	}
	
	//查询通道状态
	private void getMsCheckStatus(){
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		// Reads merId from preferences again instead of the cached field. Errors are ignored, so
		// status stays as it was.
		params.put("merId", sp.getString("merId", ""));
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "checkMsChannlStatus.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request arg0, Exception arg1) {

			}

			@Override
			public void onResponse(String arg0) {

				try {
					JSONObject obj = new JSONObject(arg0);
					status = obj.optString("result");

				} catch (JSONException j) {
					j.printStackTrace();
				}

			}
		}, params.getParams());
	}
	
	 private void getWkzfMerchant(){
	    	// Without a merId, no request is made and the user is asked to log in.
	    	if(merId==null||merId.equals("")){
	    		ToastUtils.getToastShowCenter(getActivity(), "请先登录").show();
	    		return;
	    	}
			OkHttpClientManager.Param params = new OkHttpClientManager.Param();
			params.put("merId", merId);
			params.put("gateId", "hbkj");
			OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
					+ "getWkzfMerchant.jhtml?",
					new OkHttpClientManager.ResultCallback<String>() {
						@Override
						public void onError(Request arg0, Exception arg1) {
							// A network failure only shows a timeout toast; nothing is opened.
							ToastUtils.getToastShowCenter(mainActivity, "网络请求超时").show();
						}

						@Override
						public void onResponse(String arg0) {
							try {
								JSONObject jsonObject = new JSONObject(arg0);
								String code= jsonObject.optString("code");
								// Only code "000" carries a merchant record in "message". Its
								// allowUse value picks the screen: empty, "I" or "F" open the
								// onboarding screen with opType "0", "S" opens the QR scanner, and
								// any other value opens nothing.
								if("000".equals(code)){
									 WkzfMerchant mrecchatn = JSON.parseObject(jsonObject.optString("message"), WkzfMerchant.class);
									 String allowUse= mrecchatn.getAllowUse();
									 if(allowUse==null || allowUse.equals("")){
										 //未入件
										    type = 1;
										     i = new Intent(mainActivity, HuaBeiScActivity.class);
											 i.putExtra("opType", "0");
											 mainActivity.startActivity(i);
										 
									 }else if(allowUse.equals("I")){
									     //审核中
										   type = 2;
									     ToastUtils.getToastShowCenter(mainActivity, "商户信息审核中").show();
									     i = new Intent(mainActivity, HuaBeiScActivity.class);
									     i.putExtra("opType", "0");
										 mainActivity.startActivity(i);
									 }else if(allowUse.equals("S")){
										 type = 3;
										 i = new Intent(mainActivity, HBQrCodeScannerActivity.class);
										 mainActivity.startActivity(i);
									 }
									 else if(allowUse.equals("F")){
									     //审核失败
										 type = 4;
									     i = new Intent(mainActivity, HuaBeiScActivity.class);
									     i.putExtra("opType", "0");
										 mainActivity.startActivity(i);
									 }
								}else{
									// Any other response code also sends the user to the
									// onboarding screen.
									type =-1;
									i = new Intent(mainActivity, HuaBeiScActivity.class);
									i.putExtra("opType", "0");
									mainActivity.startActivity(i);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, params.getParams());
	    }
	 private void getMerchantMsg() {
			// The dialog is shown before the request and dismissed in both callbacks.
			xProgressDialog.show();
			OkHttpClientManager.Param params = new OkHttpClientManager.Param();
			params.put("merId", merId);
			params.put("org_no", "ORG_NO_PLACEHOLDER");
			OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
					+ "selectMerchantMsg.jhtml?",
					   new OkHttpClientManager.ResultCallback<String>() {
						@Override
						public void onError(Request arg0, Exception arg1) {
							xProgressDialog.dismiss();
							ToastUtils.getToastShowCenter(getActivity(),
					                "网络请求超时").show();
						}

						@Override
						public void onResponse(String arg0) {
							xProgressDialog.dismiss();
							System.out.println(arg0);
							try {
								JSONObject obj = new JSONObject(arg0);
								String msgStr =  obj.optString("result");
								// "N" means no record yet. regJFMer calls back into getMerchantMsg
								// on success, so the two alternate until a status appears or
								// registration fails.
								if(msgStr.equals("N")){
									regJFMer();
								}else
								{
									MerchantMsg msg = JSON.parseObject(msgStr, MerchantMsg.class);
									// An empty status also triggers registration, while "I" and
									// "F" only show toasts, and "F" also opens the register
									// screen.
									String status = msg.getAllowUse();
									if(status==null||status.equals("")){
										
										regJFMer();
								    }else if(status.equals("I")){
								    	//审核中
								         ToastUtils.getToastShowCenter(getActivity(),
									                "功能审核中").show();
								    }else if(status.equals("F")){
								    	//审核失败
								    	 ToastUtils.getToastShowCenter(getActivity(),
								                "功能审核失败").show();
								    	 i = new Intent(getActivity(),
              									ZNHActivityRegister.class);
								    	startActivity(i);
								    }else if(status.equals("S")){
								    	i = new Intent(getActivity(),
              									ZNHActivityCardList.class);
								    	// The approved merchant's code is passed on to the card
								    	// list screen.
								    	i.putExtra("merchantCode", msg.getMerchant_code());
								    	startActivity(i);
								    }
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, params.getParams());
		}
	  private void regJFMer() {
			// Builds the registration from the cached merId, name and phone and the stored id card
			// and bank values, plus fixed region and address values. The name gets a suffix in
			// both name fields.
			xProgressDialog.show();
			OkHttpClientManager.Param params = new OkHttpClientManager.Param();
			params.put("merId", merId);
			params.put("merName", merName+"_个体户");
			params.put("merShortName", merName+"_个体户");
			params.put("idCardNo", sp.getString("certId", ""));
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
			OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
					+ "regJFMer.jhtml?",
					   new OkHttpClientManager.ResultCallback<String>() {
						@Override
						public void onError(Request arg0, Exception arg1) {
							xProgressDialog.dismiss();
						}

						@Override
						public void onResponse(String arg0) {
							xProgressDialog.dismiss();
							System.out.println(arg0);
							try {
								JSONObject obj = new JSONObject(arg0);
								String code = obj.optString("code");
								String msg =  obj.optString("message");
								// Success re-queries the merchant message to pick the next screen;
								// any other code shows the server's message text.
								if("000".equals(code)){
									getMerchantMsg();
								}else
								ToastUtils.getToastShowCenter(getActivity(),msg).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, params.getParams());
		}
}
