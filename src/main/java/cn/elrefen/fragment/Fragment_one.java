/*
 * Shows the home page's fixed tiles and sends each tap to a native screen or a web view.
 * onCreateView inflates the layout and lets init cache the merchant id and verification status and
 * wire every tile to onClick. It then reads the device id and a one-time location fix. onClick
 * switches on the tapped view's id, and several branches build external-login URLs from Constants
 * plus the merchant id. The reward and loan links also carry the cached coordinates and device id,
 * and the loan tile posts a click record.
 */
package cn.elrefen.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.elrefen.AuthenticationActivity;
import cn.elrefen.BillMainActivity;
import cn.elrefen.CollectionActivity;
import cn.elrefen.Liq1Activity;
import cn.elrefen.MainActivity;
import cn.elrefen.MerchantRegistrationActivity;
import cn.elrefen.R;
import cn.elrefen.ShouYiActivityOld;
import cn.elrefen.WebViewActivity;
import cn.elrefen.XinShiDaiActivity;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.squareup.okhttp.Request;

public class Fragment_one extends Fragment implements View.OnClickListener{

	private View t1Layout;
	private Activity mainActivity;
	private View chongzhi_layout,yue_layout,fanyong_layout,lmdai_layout,xinyongkabl_layout,xykhk_layout,shangcheng_layout;
	private View dhkefu_layout,zxkefu_layout,jifen_layout;
	private View btn_4,btn_6,btn_7;
	
	private String url;
	private String merId;
	private SharedPreferences sp;
	private String isAuthentication;
	/**
	 * These stay 0.0 when no location fix is found. They are then sent as latitude=0.0 and
	 * longitude=0.0 in the URLs.
	 */
	private Double latitude =0.0,longitude =0.0;
	private String imei;
	private TelephonyManager mTelephonyMgr;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		t1Layout = inflater.inflate(R.layout.mian_fg_one, container, false);
		init(t1Layout);
		// init has already set mainActivity, so this assigns the same host activity again.
		mainActivity = (MainActivity)getActivity();
	    //获取IMEI号
	    mTelephonyMgr = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		// Read once per view creation. If it is null, string concatenation writes the text null
		// into every URL that includes imei.
		imei =mTelephonyMgr.getDeviceId();//获取	IMEI号
		 Log.i("IMEI", String.valueOf(imei));
		// The fix is taken only here, so every later URL uses the coordinates from when the view
		// was created.
		Location location = CommUtil.getGPS(latitude, latitude, getActivity());
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		return t1Layout;
	}

	private void init(View view) {
		// The status and merchant id are cached here. A change in preferences is only seen after
		// the view is created again.
		mainActivity = (MainActivity)getActivity();
		sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
		merId=sp.getString("merId", "");
		isAuthentication = sp.getString("isAuthentication", "");
		yue_layout = view.findViewById(R.id.yue_layout);
		fanyong_layout = view.findViewById(R.id.fanyong_layout);
		lmdai_layout = view.findViewById(R.id.lmdai_layout);
		// btn_4, btn_6 and btn_7 hold the licai, caipiao and daikuan views, and onClick matches
		// them by those view ids.
		btn_4 = view.findViewById(R.id.licai_layout);
		xinyongkabl_layout = view.findViewById(R.id.xinyongkabl_layout);
		btn_6 = view.findViewById(R.id.caipiao_layout);
		btn_7 = view.findViewById(R.id.daikuan_layout);
		xykhk_layout = view.findViewById(R.id.xykhk_layout);
		chongzhi_layout = view.findViewById(R.id.chongzhi_layout);
		dhkefu_layout = view.findViewById(R.id.dhkefu_layout);
		zxkefu_layout = view.findViewById(R.id.zxkefu_layout);
		jifen_layout = view.findViewById(R.id.jifen_layout);
		
		yue_layout.setOnClickListener(this);
		fanyong_layout.setOnClickListener(this);
		lmdai_layout.setOnClickListener(this);
		btn_4.setOnClickListener(this);
		xinyongkabl_layout.setOnClickListener(this);
		btn_6.setOnClickListener(this);
		btn_7.setOnClickListener(this);
		xykhk_layout.setOnClickListener(this);
		chongzhi_layout.setOnClickListener(this);
		dhkefu_layout.setOnClickListener(this);
		zxkefu_layout.setOnClickListener(this);
		jifen_layout.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.xykhk_layout:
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
				builder.setNegativeButton("我要实名",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						/*实名*/
						Intent intent = new Intent(mainActivity, AuthenticationActivity.class);
						mainActivity.startActivity(intent);
					}
				});
				builder.create().show();
			}
			break;
		case R.id.yue_layout:
			startActivity(new Intent(getActivity(), Liq1Activity.class));
			break;
		case R.id.fanyong_layout:
			i = new Intent(mainActivity, ShouYiActivityOld.class);
			mainActivity.startActivity(i);
			break;
		case R.id.lmdai_layout:
			/*信新时代*/
			i = new Intent(mainActivity, XinShiDaiActivity.class);
			i.putExtra("type", 1);
			mainActivity.startActivity(i);
			break;
		case R.id.licai_layout:
			if (isAuthentication.equals("S")) {
				i = new Intent(mainActivity, WebViewActivity.class);
				// For example, with merId M and no location fix, the query reads agentId from
				// Constants, merId=M, extSysId=0040, latitude=0.0, longitude=0.0, the device id
				// and appType=android.
				url = Constants.server_host	+ Constants.server_extSysLogin_url	+ "?agentId="+ Constants.server_agent_id	+ "&merId="+ merId	+ "&extSysId=0040" + "&latitude="+latitude+"&longitude="+longitude+"&imei="+imei+"&appType=android";
				i.putExtra("url", url);
				i.putExtra("title", "鼓励金");
				startActivity(i);
			} else if(isAuthentication.equals("I")){
				Toast.makeText(mainActivity, "请等待实名审核", Toast.LENGTH_SHORT).show();
			} else {
				CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);
				builder.setMessage("您尚未实名，认证审核通过可获取一次最高999分的抽奖机会！");
				
				builder.setPositiveButton("暂不实名", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("我要实名",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						/*实名*/
						Intent intent = new Intent(mainActivity, AuthenticationActivity.class);
						mainActivity.startActivity(intent);
					}
				});
				builder.create().show();
			}
			break;
		case R.id.xinyongkabl_layout:
			/*信用卡办理*/
			break;
		case R.id.caipiao_layout:
			/*彩票*/
			i = new Intent(mainActivity, WebViewActivity.class);
			// This link carries no location or device id, and its title extra is cp.
			url = Constants.server_host	+ Constants.server_extSysLogin_url	+ "?agentId="+ Constants.server_agent_id	+ "&merId="+ merId	+ "&extSysId=0032" + "&appType=android";
			i.putExtra("title", "cp");
			i.putExtra("url", url);
			startActivity(i);
			break;
		case R.id.daikuan_layout:
			/*信用贷款*/
			i = new Intent(mainActivity, WebViewActivity.class);
			url = Constants.server_host	+ Constants.server_extSysLogin_url	+ "?agentId="+ Constants.server_agent_id	+ "&merId="+ merId	+ "&extSysId=0020" + "&latitude="+latitude+"&longitude="+longitude+"&imei="+imei + "&appType=android";
			i.putExtra("url", url);
			i.putExtra("title", "信用贷款");
			startActivity(i);
			// The record is posted after the page is launched and uses the name 信用贷 rather than
			// the page title 信用贷款.
			addClickRecord("信用贷");
			break;
		case R.id.chongzhi_layout:
			/*手机充值*/
			i = new Intent(mainActivity, WebViewActivity.class);
			// This link omits appType as well as location and device id.
			i.putExtra("url", Constants.server_host	+ Constants.server_extSysLogin_url	+ "?agentId="+ Constants.server_agent_id	+ "&merId="+ merId	+ "&extSysId=0001");
			i.putExtra("title", "手机充值");
			startActivity(i);
			break;
		case R.id.dhkefu_layout:
			/*电话客服*/
			((MainActivity)mainActivity).tipTabPage(2);
			break;
		case R.id.zxkefu_layout:
			i = new Intent(mainActivity, CollectionActivity.class);
			startActivity(i);
			
			break;
		case R.id.jifen_layout:
			/*商户登记*/
			i = new Intent(mainActivity, MerchantRegistrationActivity.class);
			mainActivity.startActivity(i);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends a fire-and-forget click record. It reads merchant id, name and phone from preferences
	 * at call time and sends bankName and city empty. Neither callback acts on the result.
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
