/*
 * Shows one delivery address and lets the user add it, edit it, delete it or make it the default.
 * The intent's "type" extra picks the mode: 0 creates, 1 shows it read-only and 2 edits. For modes
 * 1 and 2 the record is fetched from the server, parsed with fastjson and passed through the
 * handler into the form, which also stores the province, city and district codes. A popup with
 * three chained pickers chooses the region: changing the province fetches its cities, which then
 * fetches the first city's districts. Saving checks the form and posts to the add or update
 * endpoint, and the static ExampleApplication.isChanged flag tells a read-only screen underneath
 * to reload after an edit.
 */
package cn.elrefen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.AdsressMessage;
import cn.elrefen.eneity.S_Area;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.NumberPickerView;
import com.cysaro.ui.NumberPickerView.OnValueChangeListener;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressDetailActivity extends BaseActivity implements OnClickListener,OnValueChangeListener{
	private View parent,childrenView;
	private PopupWindow pop;
	private PopWindowUtil popUtil;
	private TextView title,back,finish,namet,phonet,ecodet,depointt,streent,addresst,depoint,tvDis;
	private EditText name,phone,ecode,streen,address;
	private LinearLayout savell,delll,setll;
	private RelativeLayout relparent;
	private Intent intent;
	/**
	 * Holds -1 until initData reads the "type" extra; viewSetting only sets up cases 0, 1 and 2.
	 */
	private int type=-1;
	private long userId,addressId;
	private SharedPreferences sp_user;
	private NumberPickerView pickerProvice,pickCity,pickDistrict;
	private String[] provices;
	private String[] citys;
	private String[] districts;
	/**
	 * Region codes sent on save. They start empty so the save check rejects a form with no
	 * province or city chosen; getAddress, onValueChange and getCityData all overwrite them.
	 */
	private String proviceCode="",cityCode="",districtCode="";
	private AdsressMessage adsressMessage;
	/**
	 * cityList and cityStr run in parallel: the picker's index i matches cityList.get(i), which
	 * onValueChange relies on. The district pair works the same way.
	 */
	private List<S_Area> cityList=new ArrayList<S_Area>();
	private List<String> cityStr=new ArrayList<String>();
	private List<S_Area> districtList=new ArrayList<S_Area>();
	private List<String> districtStr=new ArrayList<String>();
	/**
	 * Runs on the main thread, so the views bound in initView during onCreate exist by the time
	 * the fetched record is written into them, even though the fetch starts earlier in initData.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				name.setText(adsressMessage.getContextName());
				phone.setText(adsressMessage.getMobile());
				ecode.setText(adsressMessage.getZipcode());
				// Each getAddress call also stores that level's code, so an edit saved without
				// touching the pickers resends the original region.
				depoint.setText(getAddress(adsressMessage.getProvince(), "provice")+getAddress(adsressMessage.getCity(), "city")
						+getAddress(adsressMessage.getDistrict(), "district"));
				// The street field is never filled from the record and is not read on save.
				streen.setText("无");
				address.setText(adsressMessage.getAddress());
				if(type==1){
					// The set-default row appears only in read-only mode, and only when the
					// default marker is null, empty, "0" or the text "null"; any other value keeps
					// it hidden.
					if(adsressMessage.getMoRen()==null||"".equals(adsressMessage.getMoRen())||"0".equals(adsressMessage.getMoRen())
							||"null".equals(adsressMessage.getMoRen())){
						setll.setVisibility(View.VISIBLE);
					}
				}
			}
		};
	};
	/**
	 * 特殊处理为null的参数
	 * */
	private String getAddress(String tag, String deal) {
		// tag is a JSON object string. For tag {"regionName":"A","code":"c1"} and deal "city",
		// this sets cityCode to "c1" and returns "A". A null tag returns "" and leaves the code
		// unchanged, and a deal other than the three keys returns the name without storing a code.
		if (tag == null) {
			return "";
		} else {
			try {
				JSONObject object = new JSONObject(tag);
				String string=object.optString("regionName");
				if (deal.equals("provice")) {
					proviceCode=object.optString("code");
				}else if(deal.equals("city")){
					cityCode=object.optString("code");
				}else if(deal.equals("district")){
					districtCode=object.optString("code");
				}
				return string;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_address_message);
		// initData runs before initView but may already start the detail fetch; the handler delays
		// filling the fields until after onCreate. viewSetting needs both the views and the
		// provices array.
		initData();
		initView();
		viewSetting();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only updateAddress sets the value 2, after a successful edit. The read-only screen
		// underneath then reloads the changed record and clears the flag, so later resumes skip
		// the request.
		if(ExampleApplication.isChanged==2){
			getInitData(userId, addressId);
			ExampleApplication.isChanged=0;
		}
		
	}

	private void initData() {
		sp_user = getSharedPreferences("sp_user", MODE_PRIVATE);
		// Defaults to 0 when no user id is stored; for types 1 and 2 the intent's own userId
		// replaces it.
		userId = sp_user.getLong("uid", 0);
		// getExtras() must be non-null, so every caller has to pass at least the type extra.
		type = getIntent().getExtras().getInt("type");
		if (type == 1||type == 2) {
			addressId = getIntent().getExtras().getLong("addressId");
			userId = getIntent().getExtras().getLong("userId");
			getInitData(userId, addressId);
		}
		pop=new PopupWindow(this);
		// The province picker shows these names. onValueChange indexes
		// ExampleApplication.proviceList by picker position, so the two static lists must share
		// the same order.
		provices=ExampleApplication.proviceStr.toArray(new String[ExampleApplication.proviceStr.size()]);

	}
	/**
	 * Posts userId and addressId. On status code "1" with non-empty data, it parses the data into
	 * adsressMessage and signals the handler with what 0. A data string that is empty, "[]" or
	 * "null" leaves the form untouched, and any other status shows the server's message.
	 */
	private void getInitData(long userId, long addressId) {
		Param param = new Param();
		param.put("userId", ""+userId);
		param.put("addressId", ""+addressId);
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"getAddressDetailById.html?"  , 
				new ResultCallback<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					JSONObject object_status=object.getJSONObject("status");
					if(object_status.opt("code").equals("1")){
						String str=object.optString("data");
						if (str.equals("") || str.equals("[]")|| str.equals("null")) {
						}else {
							adsressMessage = JSON.parseObject(str,AdsressMessage.class);
							handler.sendEmptyMessage(0);
						}
					}else {
						String str=object_status.optString("msg");
						Toast.makeText(AddressDetailActivity.this, str, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Request request, Exception e) {
			}
		}, param.getParams());
	}
	/**
	 * Fetches the child regions of proviceId. Deal "city" fills the city picker from a province
	 * code, and deal "district" fills the district picker from a city code. On success the first
	 * entry becomes the stored code, and a city load chains a district load for that first city,
	 * so one province change refreshes both lower pickers.
	 */
	private void getCityData(String proviceId,final String deal) {
		Param param = new Param();
		param.put("provinceId", proviceId);
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"getCitysAddress.html?"  , 
				new ResultCallback<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					JSONObject object_status=object.getJSONObject("status");
					if(object_status.opt("code").equals("1")){
						JSONArray array=object.getJSONArray("data");
						if(array.length()>0){
							if(deal.equals("city")){
								cityList.clear();
								cityStr.clear();
							}else if(deal.equals("district")){
								districtList.clear();
								districtStr.clear();
							}
							for(int i=0;i<array.length();i++){
								S_Area	area= JSON.parseObject(array.getString(i), S_Area.class);
								if(deal.equals("city")){
									cityList.add(area);
									cityStr.add(area.getRegionName());
								}else if(deal.equals("district")){
									districtList.add(area);
									districtStr.add(area.getRegionName());
								}
							}
							if(deal.equals("city")){
								cityCode=cityList.get(0).getCode();
								citys=cityStr.toArray(new String[cityStr.size()]);
								pickCity.refreshByNewDisplayedValues(citys);
								getCityData(cityList.get(0).getCode(), "district");
							}else if(deal.equals("district")){
								districtCode=districtList.get(0).getCode();
								districts=districtStr.toArray(new String[districtStr.size()]);
								pickDistrict.refreshByNewDisplayedValues(districts);
							}
						}else {
							// An empty list leaves a single "0" entry so the picker still has one
							// value. getvalue turns "0" into an empty string, and the cleared
							// cityCode makes the save check reject the missing city.
							if(deal.equals("city")){
								cityCode="";
								cityList.clear();
								cityStr.clear();
								cityStr.add("0");
								citys=cityStr.toArray(new String[cityStr.size()]);
								pickCity.refreshByNewDisplayedValues(citys);
								districtCode="";
								districtList.clear();
								districtStr.clear();
								districtStr.add("0");
								districts=districtStr.toArray(new String[districtStr.size()]);
								pickDistrict.refreshByNewDisplayedValues(districts);
							}else if(deal.equals("district")){
								// An empty district list is allowed: districtCode becomes "" and
								// the save check does not test it.
								districtCode="";
								districtStr.clear();
								districtStr.add("0");
								districts=districtStr.toArray(new String[districtStr.size()]);
								pickDistrict.refreshByNewDisplayedValues(districts);
							}
						}
						
					}else {
						String str=object_status.optString("msg");
						Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Request request, Exception e) {
			}
		}, param.getParams());
	}
	/**
	 * Sends the edited fields for an existing addressId. Success sets isChanged to 2 before
	 * finishing, so the read-only screen reloads in onResume.
	 */
	private void updateAddress(String addressId,String contextName,String address, String zipcode,String mobile,
			String province,String city,String district) {
		Param param = new Param();
		param.put("addressId", addressId);
		param.put("contextName", contextName);
		param.put("address", address);
		param.put("zipcode", zipcode);
		param.put("mobile", mobile);
		param.put("province", province);
		param.put("city", city);
		param.put("district", district);
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"updateAddress.html?",
				new ResultCallback<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					JSONObject object_status=object.getJSONObject("status");
					if(object_status.opt("code").equals("1")){
						Toast.makeText(AddressDetailActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
						ExampleApplication.isChanged=2;
						finish();
					}else {
						String str=object_status.optString("msg");
						Toast.makeText(AddressDetailActivity.this, str, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Request request, Exception e) {
			}
		}, param.getParams());
	}
	/**
	 * Removes the address and finishes. isChanged is set to 0, so no screen below sees the value 2
	 * and reloads.
	 */
	private void deleteAddress(String addressId) {
		Param param = new Param();
		param.put("addressId", addressId);
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"deleteAddress.html?",
				new ResultCallback<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					JSONObject object_status=object.getJSONObject("status");
					if(object_status.opt("code").equals("1")){
						Toast.makeText(AddressDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						ExampleApplication.isChanged=0;
						finish();
					}else {
						String str=object_status.optString("msg");
						Toast.makeText(AddressDetailActivity.this, str, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Request request, Exception e) {
			}
		}, param.getParams());
	}
	/**
	 * Marks the current address as the default using the fields addressId and userId, then hides
	 * the set-default row and finishes.
	 */
	private void setMorenAddress() {
		Param param = new Param();
		param.put("addressId", ""+addressId);
		param.put("userId", ""+userId);
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"setAddressMor.html?",
				new ResultCallback<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					JSONObject object_status=object.getJSONObject("status");
					if(object_status.opt("code").equals("1")){
						Toast.makeText(AddressDetailActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
						ExampleApplication.isChanged=0;
						setll.setVisibility(View.GONE);
						finish();
					}else {
						String str=object_status.optString("msg");
						Toast.makeText(AddressDetailActivity.this, str, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Request request, Exception e) {
			}
		}, param.getParams());
	}
	/**
	 * Creates a new address for userId. addressId is also sent and holds 0 in create mode, because
	 * initData only reads it for types 1 and 2.
	 */
	private void saveAddress(String userId,String addressId,String contextName,String address, String zipcode,
			String mobile,String province,String city,String district) {
		Param param = new Param();
		param.put("userId", userId);
		param.put("addressId", addressId);
		param.put("contextName", contextName);
		param.put("address", address);
		param.put("zipcode", zipcode);
		param.put("mobile", mobile);
		param.put("province", province);
		param.put("city", city);
		param.put("district", district);
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"addAddress.html?",
				new ResultCallback<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					JSONObject object_status=object.getJSONObject("status");
					if(object_status.opt("code").equals("1")){
						Toast.makeText(AddressDetailActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
						ExampleApplication.isChanged=0;
						finish();
					}else {
						String str=object_status.optString("msg");
						Toast.makeText(AddressDetailActivity.this, str, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Request request, Exception e) {
			}
		}, param.getParams());
	}
	/**
	 * Picker listeners and the popup buttons are wired in every mode; everything else depends on
	 * type.
	 */
	private void viewSetting() {
		title.setText("收货地址");
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		pickerProvice.refreshByNewDisplayedValues(provices);
		pickerProvice.setOnValueChangedListener(this);
		pickCity.setOnValueChangedListener(this);
		pickDistrict.setOnValueChangedListener(this);
		relparent.setOnClickListener(this);
		tvDis.setOnClickListener(this);
		switch (type) {
		// Create and edit modes hide the label texts, show the save row and let the region text
		// open the popup; the header button is wired but invisible.
		case 0:
		case 2:
			namet.setVisibility(View.GONE);phonet.setVisibility(View.GONE);ecodet.setVisibility(View.GONE);
			depointt.setVisibility(View.GONE);streent.setVisibility(View.GONE);addresst.setVisibility(View.GONE);
			savell.setVisibility(View.VISIBLE);finish.setVisibility(View.INVISIBLE);
			finish.setOnClickListener(this);depoint.setOnClickListener(this);
			savell.setOnClickListener(this);
			break;
		// Read-only mode disables every input, including the region text so the popup cannot open.
		// It shows delete and a "修改" button that reopens this screen in mode 2.
		case 1:
			name.setEnabled(false);phone.setEnabled(false);
			ecode.setEnabled(false);depoint.setEnabled(false);
			streen.setEnabled(false);address.setEnabled(false);
			delll.setVisibility(View.VISIBLE);
			finish.setVisibility(View.VISIBLE);
			finish.setText("修改");
			finish.setOnClickListener(this);
			delll.setOnClickListener(this);
			setll.setOnClickListener(this);
			break;
		}
	}
	private void initView() {
		// title的view
		title = (TextView) findViewById(R.id.tv_title);
		back = (TextView) findViewById(R.id.tv_back);
		finish = (TextView) findViewById(R.id.tv_finish);
		savell=(LinearLayout)findViewById(R.id.ll_save);
		delll=(LinearLayout)findViewById(R.id.ll_del);
		setll=(LinearLayout)findViewById(R.id.ll_set);
		namet=(TextView)findViewById(R.id.tv_reciper_namet);
		phonet=(TextView)findViewById(R.id.tv_reciper_phonet);
		ecodet=(TextView)findViewById(R.id.tv_reciper_ecodet);
		depointt=(TextView)findViewById(R.id.tv_reciper_depointt);
		streent=(TextView)findViewById(R.id.tv_reciper_streent);
		addresst=(TextView)findViewById(R.id.tv_reciper_addresst);
		name=(EditText) findViewById(R.id.et_reciper_name);
		phone=(EditText) findViewById(R.id.et_reciper_phone);
		ecode=(EditText) findViewById(R.id.et_reciper_ecode);
		depoint=(TextView) findViewById(R.id.et_reciper_depoint);
		streen=(EditText) findViewById(R.id.et_reciper_streen);
		address=(EditText) findViewById(R.id.et_reciper_address);
		// A separate inflated copy of the layout, used only as the anchor passed to
		// showAtLocation.
		parent=LayoutInflater.from(this).inflate(R.layout.activity_address_message, null);
		childrenView=LayoutInflater.from(this).inflate(R.layout.pop_chose_area, null);
		pickerProvice=(NumberPickerView)childrenView.findViewById(R.id.pick_provice);
		pickCity=(NumberPickerView)childrenView.findViewById(R.id.pick_city);
		pickDistrict=(NumberPickerView)childrenView.findViewById(R.id.pick_district);
		relparent=(RelativeLayout)childrenView.findViewById(R.id.RelativeLayout1);
		tvDis=(TextView)childrenView.findViewById(R.id.tv_finish_);
		// PopWindowUtil gets the shared pop and the picker view; pop must already exist from
		// initData when this runs.
		popUtil=new PopWindowUtil(this, pop, childrenView, 0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_finish_:
			// Builds the displayed region from the three pickers' current names. onValueChange
			// already tracks the codes, so only the text changes here.
			depoint.setText(getvalue(pickerProvice)+getvalue(pickCity)+getvalue(pickDistrict));
			pop.dismiss();
			break;
		case R.id.tv_finish:
			// The new instance edits the same address, and this one stays underneath to reload
			// after the edit.
			intent=new Intent(this, AddressDetailActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("addressId", addressId);
			intent.putExtra("type", 2);
			startActivity(intent);
			
			break;
		case R.id.ll_save:
			String contextName=""+name.getText();
			// An empty detail address is sent as "无" instead of an empty string.
			String addressDe="".equals(""+address.getText())?"无":""+address.getText();
			String ecodetext=""+ecode.getText();
			String phonetext=""+phone.getText();
			String proviceId=""+proviceCode;
			String cityId=""+cityCode;
			String districtId=""+districtCode;
			// Checks run in order and stop at the first empty field; district is not checked, so a
			// region without districts still saves.
			if(contextName.equals("")){
				Toast.makeText(this, "收货人不能为空！", Toast.LENGTH_SHORT).show();
				break;
			}else if(ecodetext.equals("")){
				Toast.makeText(this, "邮编不能为空！", Toast.LENGTH_SHORT).show();
				break;
			}else if(phonetext.equals("")){
				Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
				break;
			}else if(proviceId.equals("")){
				Toast.makeText(this, "省份不能为空！", Toast.LENGTH_SHORT).show();
				break;
			}else if(cityId.equals("")){
				Toast.makeText(this, "城市不能为空！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Type 1 has no save row, so only types 0 and 2 reach a request.
			if(type==2){
				updateAddress(""+addressId, contextName, addressDe, ecodetext, phonetext, proviceId, cityId, districtId);
			}else if(type==0){
				saveAddress(""+userId,""+addressId, contextName, addressDe, ecodetext, phonetext, proviceId, cityId, districtId);
			}
			break;
		case R.id.ll_del:
			deleteAddress(""+addressId);
			break;
		case R.id.ll_set:
			setMorenAddress();
			break;
		case R.id.et_reciper_depoint:
			// Offset by the navigation bar height so the popup sits just above it at the bottom.
			pop.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(this));
			break;
		}
	}
	/**
	 * Returns the name at the picker's current index, or "" for the "0" placeholder, so empty
	 * levels add nothing to the joined region text.
	 */
	private String getvalue(NumberPickerView pickcity) {
		String[] cityStr = pickcity.getDisplayedValues();
		if(cityStr[pickcity.getValue()].equals("0")){
			return "";
		}
		return cityStr[pickcity.getValue()];
	}
	@Override
	public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
		switch (picker.getId()) {
		case R.id.pick_provice:
			proviceCode = ExampleApplication.proviceList.get(newVal).getCode();
			getCityData(proviceCode, "city");
			break;
		case R.id.pick_city:
			cityCode = cityList.get(newVal).getCode();
			getCityData(cityCode, "district");
			
			break;
		case R.id.pick_district:
			districtCode = districtList.get(newVal).getCode();
			break;
		}
	}
}
