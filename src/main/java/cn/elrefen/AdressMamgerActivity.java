/*
 * Shows the signed-in user's saved addresses in a swipe-menu list, either to manage them or, when
 * the intent extra "type" is 1, to pick one and return its id to the caller. Addresses are fetched
 * from the server by user id. The response fills the shared list, and a handler message then
 * rebinds the adapter. Swiping shows a single delete button: the row is removed locally at once,
 * the server delete is sent, and its success or a network error triggers a full reload from the
 * server. onResume reloads again only when the application-wide change flag is 0.
 */
package cn.elrefen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.adapder.MyAddressLvAdapter;
import cn.elrefen.eneity.AdsressMessage;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.SwipeMenu;
import com.cysaro.ui.SwipeMenuCreator;
import com.cysaro.ui.SwipeMenuItem;
import com.cysaro.ui.SwipeMenuListView;
import com.cysaro.ui.SwipeMenuListView.OnMenuItemClickListener;
import com.cysaro.ui.SwipeMenuListView.OnSwipeListener;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdressMamgerActivity extends BaseActivity implements
		OnMenuItemClickListener, OnSwipeListener, OnClickListener,
		OnItemClickListener {

	private SwipeMenuListView adresslv;
	private SwipeMenuCreator creator;
	/**
	 * Backing data for the list view; each adapter built in initData is given this same list, and
	 * server responses, deletes and onResume all clear or edit it in place.
	 */
	private List<AdsressMessage> list = new ArrayList<AdsressMessage>();
	private TextView back, address, title;
	private Intent intent;
	private MyAddressLvAdapter adapter;
	private SharedPreferences sp_user;
	/**
	 * Intent extra "type": 1 means pick mode, where tapping a row returns its address id; any
	 * other value, including the default 0, means manage mode.
	 */
	private int type;
	/**
	 * Set to 1 by a swipe delete. Every reload replaces the list instead of appending to it.
	 * Reset to 0 once a reload is shown.
	 */
	private int isDelete = 0;

	/**
	 * Created on the thread that constructs the activity, so messages are handled there. What 0
	 * shows the freshly filled list and rebinds the current adapter, which matters because each
	 * initData call from onResume replaces the adapter field; what 1 fetches the list again after
	 * a delete attempt.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				isDelete = 0;
				adresslv.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				break;
			case 1:
				getInitData(sp_user.getLong("uid", 0));
				break;

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_adress);
		initData();
		// Loaded here, so the first onResume must not load (and append) the list again.
		ExampleApplication.isChanged = -1;
		initView();
		viewSetting();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when the application flag is 0. Setting it to -1 afterwards makes this
		// happen once per change. The list is cleared first and the adapter is notified of it.
		if (ExampleApplication.isChanged == 0) {
			list.clear();
			adapter.notifyDataSetChanged();
			this.initData();
			ExampleApplication.isChanged = -1;
		}

	}

	private void viewSetting() {
		adresslv.setAdapter(adapter);
		adresslv.setMenuCreator(creator);
		adresslv.setOnMenuItemClickListener(this);
		adresslv.setOnSwipeListener(this);
		adresslv.setOnItemClickListener(this);
		back.setOnClickListener(this);
		address.setOnClickListener(this);
		if (type == 1) {
			title.setText("地址选择");
		} else {
			title.setText("地址管理");
		}

	}

	/**
	 * Reads the mode and the user id, starts the fetch, then builds a new adapter over the shared
	 * list. The fetch result reaches the view only through handler message 0, which binds whatever
	 * adapter the field holds by then. A missing uid falls back to 0 and is sent as "0".
	 */
	private void initData() {
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		sp_user = this.getSharedPreferences("sp_user", MODE_PRIVATE);
		long uid = sp_user.getLong("uid", 0);
		getInitData(uid);
		adapter = new MyAddressLvAdapter(this, list);

	}

	// 获取地址信息
	private void getInitData(long uid) {
		Param param = new Param();
		param.put("userId", uid + "");

		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()
				+ "getAddressByUserId.html?",
				new ResultCallback<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							JSONObject status = json.getJSONObject("status");
							// The code must arrive as the JSON string "1": opt returns an Integer
							// for a numeric 1, and that does not equal the String. Any other code
							// leaves the list untouched and shows nothing.
							if (status.opt("code").equals("1")) {
								JSONArray data = json.getJSONArray("data");
								// Cleared before filling so a reload replaces the rows rather than
								// appending; an empty array therefore leaves the list empty and
								// shows the server's status msg instead of sending message 0.
								list.clear();
								if (data.length() > 0) {
									for (int i = 0; i < data.length(); i++) {
										// Each array element is turned back into a JSON string
										// with getString and mapped onto AdsressMessage by
										// fastjson using field names.
										AdsressMessage message = JSON.parseObject(

												data.getString(i),AdsressMessage.class);
										list.add(message);
									}
									handler.sendEmptyMessage(0);
								} else {
									String msg = status.optString("msg");
									Toast.makeText(AdressMamgerActivity.this, msg,
											Toast.LENGTH_SHORT).show();
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(AdressMamgerActivity.this, "网络连接失败",
								Toast.LENGTH_SHORT).show();
					}

				}, param.getParams());
	}

	private void deleteAddress(long id) {
		Param param = new Param();
		param.put("addressId", id + "");

		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()
				+ "deleteAddress.html?",
				new ResultCallback<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							JSONObject status = json.getJSONObject("status");
							if (status.opt("code").equals("1")) {
								handler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(AdressMamgerActivity.this, "删除失败",
								Toast.LENGTH_SHORT).show();
						// Both a successful delete and a failed request reload from the server,
						// which brings back a row that was removed locally but not deleted
						// remotely.
						handler.sendEmptyMessage(1);
					}

				}, param.getParams());
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);
		back = (TextView) findViewById(R.id.tv_back);
		address = (TextView) findViewById(R.id.tv_address);
		back.setVisibility(View.VISIBLE);
		adresslv = (SwipeMenuListView) findViewById(R.id.smlist);

		// step 1. create a MenuCreator
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = createDelBtn();
				deleteItem.setTitle("删除");
				menu.addMenuItem(deleteItem);
			}
		};
	}

	/**
	 * Builds the red delete button. Sizes are given in dp and converted to pixels for the screen:
	 * at density 2.0 the 50 dp width becomes 100 px and the 80 dp height becomes 160 px.
	 */
	private SwipeMenuItem createDelBtn() {
		SwipeMenuItem deleteItem = new SwipeMenuItem(this);

		// set item background
		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xf9, 0x3f, 0x25)));
		// set item width and height
		deleteItem.setWidth((int) TypedValue.applyDimension(
				android.util.TypedValue.COMPLEX_UNIT_DIP, 50, this
						.getResources().getDisplayMetrics()));
		deleteItem.setHeight((int) TypedValue.applyDimension(
				android.util.TypedValue.COMPLEX_UNIT_DIP, 80, this
						.getResources().getDisplayMetrics()));

		// set item title fontsize
		deleteItem.setTitleSize(15);
		// set item title font color
		deleteItem.setTitleColor(Color.WHITE);
		return deleteItem;
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// Index 0 is the only item the creator adds, the delete button.
		switch (index) {
		case 0:
			// delete
			isDelete = 1;
			// The id is read before the row is removed; swapping these two lines would delete
			// whichever address slides into this position. The row disappears before the server
			// answers.
			deleteAddress(list.get(position).getId());
			list.remove(position);
			adapter.notifyDataSetChanged();
			break;
		}
		// false : close the menu; true : not close the menu
		return false;
	}

	@Override
	public void onSwipeStart(int position) {
		// swipe start
	}

	@Override
	public void onSwipeEnd(int position) {
		// swipe end
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_address:
			// Opens the detail screen with type 0 and no address id.
			intent = new Intent(this, AddressDetailActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Pick mode passes the chosen id back through setResult and closes; manage mode opens the
		// detail screen with type 1 plus the address and user ids.
		if (type == 1) {
			intent = new Intent();
			intent.putExtra("addressId", list.get(position).getId());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			intent = new Intent(this, AddressDetailActivity.class);
			intent.putExtra("addressId", list.get(position).getId());
			intent.putExtra("userId", sp_user.getLong("uid", 0));
			intent.putExtra("type", 1);
			startActivity(intent);

		}
	}

}
