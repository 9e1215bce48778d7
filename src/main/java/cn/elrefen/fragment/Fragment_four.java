/*
 * Shows a grid of function tiles fetched from the server and sends a tapped tile either to a
 * native screen or to a web page. getFuctions posts a request. Its response rebuilds the shared
 * urls list and then sends a Handler message so the adapter redraws. init reads the merchant's
 * login, id and verification status from the akypos preferences, and onItemClick dispatches on
 * each tile's request type and name. Some web tiles also post a click record through
 * addClickRecord. setThisEntry must be called before the home tile is tapped, because that branch
 * calls into the stored MainT1Fragment.
 */
package cn.elrefen.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import cn.elrefen.AuthenticationActivity;
import cn.elrefen.BaoDanActivity;
import cn.elrefen.BillMainActivity;
import cn.elrefen.LeShuaActivity;
import cn.elrefen.Liq1Activity;
import cn.elrefen.MTestActivity;
import cn.elrefen.MainActivity;
import cn.elrefen.R;
import cn.elrefen.ShopMainActivity;
import cn.elrefen.ShouYiActivityOld;
import cn.elrefen.WebViewAct1;
import cn.elrefen.WebViewActivity;
import cn.elrefen.XinShiDaiActivity;
import cn.elrefen.eneity.Fuctions;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_four extends Fragment implements AdapterView.OnItemClickListener{

	private View t1Layout;
	private MainT1Fragment m1;
	private Activity mainActivity;
	
	private Intent i;
	private String url;
	private String loginId;
	private String merName;
	private SharedPreferences sp,sp_user;
	private SharedPreferences.Editor ed_user;
	private String isAuthentication;
	private String merId;
	
	/**
	 * Backing list of the grid. The adapter is built over this same list, so clearing it,
	 * refilling it and then notifying the adapter is how new tiles appear. Grid position n is
	 * urls.get(n) in onItemClick.
	 */
	private List<Fuctions> urls = new ArrayList<>();
	private CommonAdapter<Fuctions> adapter;
	private GridView gv_fuction;
	
	/**
	 * Bound to the thread that constructs the fragment. The network callback only sends a message,
	 * so notifyDataSetChanged runs here whatever the message's what value is.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};
	
	public void setThisEntry(MainT1Fragment m1){
		this.m1 = m1;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		t1Layout = inflater.inflate(R.layout.mian_fg_three, container, false);
		// The request starts before init builds the adapter. The response touches the adapter only
		// through the handler message, never directly from the callback.
		initData();
		init(t1Layout);
		return t1Layout;
	}

	private void initData() {
		getFuctions();
	}

	private void init(View view) {
		mainActivity = (MainActivity) getActivity();
		// Values are read once per view creation, and missing keys become empty strings. A
		// verification status changed elsewhere is only seen after the view is created again.
		sp = mainActivity.getSharedPreferences("akypos", Context.MODE_PRIVATE);
		merName = sp.getString("merName", "");
		loginId = sp.getString("loginId", "");
		merId = sp.getString("merId", "");
		isAuthentication = sp.getString("isAuthentication", "");
		sp_user = mainActivity.getSharedPreferences("sp_user",Context.MODE_PRIVATE);
		ed_user = sp_user.edit();
		
		gv_fuction = (GridView) view.findViewById(R.id.gv_fuction);
		adapter = new CommonAdapter<Fuctions>(getActivity(), urls, R.layout.item_fuction) {
			
			@Override
			public void convert(ViewHolder holder, Fuctions t) {
				holder.setText(R.id.tv_fuction, t.getFuctionName());
				holder.setNeworkImage(R.id.img_fuction, t.getFuctionIcon());
			}
		};
		gv_fuction.setAdapter(adapter);
		// A transparent selector hides the default press highlight on the tiles.
		gv_fuction.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_fuction.setOnItemClickListener(this);
	}
	
	private void getFuctions() {
		Param params = new Param();
		params.put("fuctionPositon", "0");
		params.put("isTest", "1");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppInfoListForPageToApp.jhtml?", new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				try {
					// A fixed home entry always comes first. If parsing throws after this point,
					// the list keeps only the home entry and a refresh message is still sent.
					urls.clear();
					Fuctions f = new Fuctions();
					f.setFuctionIcon("http://download.example/fuctionIcon/home.jpg");
					f.setFuctionName("首页");
					f.setRequestType("0");
					urls.add(f);
					JSONObject json = new JSONObject(response);
					JSONArray array = json.getJSONArray("fuctions");
				    // Entries are taken from index 11 onward. For example, a 14-entry array has
				    // indices 11, 12 and 13 parsed, which gives four tiles counting home. Each
				    // entry's JSON text is parsed with fastjson into a Fuctions.
				    for (int i = 11; i< array.length(); i++) {
				    	Fuctions fuctions = JSON.parseObject(array.getString(i), Fuctions.class);
				    	urls.add(fuctions);
					}
				    handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}, params.getParams());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Request type 0 picks a native screen by tile name, and type 1 opens the tile's url in a
		// web view. Any other type, or an unmatched name, does nothing.
		Fuctions f = urls.get(position);
		if(f.getRequestType().equals("0")){
			//测试
			if (f.getFuctionName().equals("测试")) {
				i = new Intent(getActivity(), MTestActivity.class);
				startActivity(i);
			} else if(f.getFuctionName().equals("首页")){
				m1.skipMore(0);
			} else if(f.getFuctionName().equals("分享")){
				((MainActivity)mainActivity).tipTabPage(2);
			} else if(f.getFuctionName().equals("余额")){
				i = new Intent(getActivity(), Liq1Activity.class);
				startActivity(i);
			} else if(f.getFuctionName().equals("收益")){
				i = new Intent(mainActivity, ShouYiActivityOld.class);
				mainActivity.startActivity(i);
			} else if(f.getFuctionName().equals("信用卡还款")){
				
				if (isAuthentication.equals("S")) {
					i = new Intent(mainActivity, BillMainActivity.class);
					startActivity(i);
				} else if(isAuthentication.equals("I")){
					Toast.makeText(mainActivity, "请等待实名审核", Toast.LENGTH_SHORT).show();
				} else {
					CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);
					builder.setMessage("您尚未实名，暂无法使用信用卡还款功能！");
					
					builder.setPositiveButton("暂不实名", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					// The negative button leads to verification. Its local Intent shadows the
					// field i.
					builder.setNegativeButton("我要实名",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							/*实名*/
							Intent i = new Intent(mainActivity, AuthenticationActivity.class);
							mainActivity.startActivity(i);
						}
					});
					builder.create().show();
				}
			} else if(f.getFuctionName().equals("在线客服")){
				//客服
				String customizedId = sp.getString("loginId", "");
				// Reads the preferences again rather than using the cached fields. It then opens
				// the Meiqia chat screen with the converted login id as the customized id and the
				// merchant name as the client name.
				String clientName = sp.getString("merName", "");
				customizedId = CommUtil.addBarToMobile(customizedId);
				Map<String, String> clientInfo = new HashMap<String, String>();
	            clientInfo.put("name", clientName);
	            startActivity(new MQIntentBuilder(mainActivity).setCustomizedId(customizedId).setClientInfo(clientInfo).build());
			} else if(f.getFuctionName().equals("商城")){
				//商城
				i = new Intent(mainActivity, ShopMainActivity.class);
				mainActivity.startActivity(i);
			} else if(f.getFuctionName().equals("商户报单")){
				//商户报单
				i = new Intent(mainActivity, BaoDanActivity.class);
				i.putExtra("type", 1);
				mainActivity.startActivity(i);
			} else if(f.getFuctionName().equals("新时贷") || f.getFuctionName().equals("信用贷款")){
				//新时贷
				i = new Intent(mainActivity, XinShiDaiActivity.class);
				i.putExtra("type", 1);
				mainActivity.startActivity(i);
			} else if(f.getFuctionName().equals("快捷封顶")){
				//乐刷
				i = new Intent(mainActivity, LeShuaActivity.class);
				mainActivity.startActivity(i);
			}
		} else if(f.getRequestType().equals("1")){
			// These two names open WebViewAct1, and every other web tile uses WebViewActivity.
			// With request type 0, 新时贷 instead goes to XinShiDaiActivity.
			if(f.getFuctionName().equals("商户登记") || f.getFuctionName().equals("新时贷")){
				i = new Intent(mainActivity, WebViewAct1.class);
			}else{
				i = new Intent(mainActivity, WebViewActivity.class);
			}
			url = f.getUrl();
			// With isMark 1 the merchant id is appended after an ampersand. For example, a url
			// ending ?a=1 becomes ?a=1&merId=123 for merId 123, so the url is expected to carry a
			// query already.
			if(f.getIsMark().equals("1")){
				url += "&merId=" + merId;
			}
			i.putExtra("url", url);
			i.putExtra("title", f.getFuctionName());
			startActivity(i);
			// The record is posted after the page is launched and runs independently of it.
			if(f.getFuctionName().equals("信用贷款") || f.getFuctionName().equals("新时贷")){
				addClickRecord(f.getFuctionName());
			}
		}
	}
	
	/**
	 * Posts a click record for the given function name. It reads the merchant id, name and phone
	 * fresh from preferences and sends bankName and city empty. Both callbacks ignore the outcome,
	 * so a failed post goes unnoticed.
	 */
	private void addClickRecord(String typeName) {
		Param params = new Param();
		params.put("type", "0");
		params.put("merId", sp.getString("merId", ""));
		params.put("merName", sp.getString("merName", ""));
		params.put("phone", sp.getString("loginId", ""));
		params.put("bankName", "");
		params.put("city", "");
		params.put("typeName", typeName);
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"addClickRecord.jhtml?", new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				
			}

			@Override
			public void onResponse(String response) {
				
			}
		}, params.getParams());
	}
}
