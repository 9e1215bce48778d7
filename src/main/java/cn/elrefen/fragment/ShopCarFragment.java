/*
 * Shows the signed-in user's shopping cart, lets the user pick items, and totals the count and
 * price of the picked ones. getInitData fetches the cart on create, on every resume (message 3)
 * and on pull-to-refresh (message 0). Its response rebuilds the shared goods list with every item
 * marked "0" (not picked) and posts message 1 or 2 to redraw with zeroed totals. Selection lives
 * in each item's isSelect string ("1" means picked). The adapter callbacks and the select-all
 * checkbox change it, and flag keeps the two from undoing each other. Checkout copies the picked
 * items into ExampleApplication.goods and opens SureOrderFromCarActivity.
 */
package cn.elrefen.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.R;
import cn.elrefen.SureOrderFromCarActivity;
import cn.elrefen.adapder.MygoodsLvAdapter;
import cn.elrefen.eneity.ShopCarGoods;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.interfaces.OnCheckedChangeListenerF;
import com.cysaro.ui.DynamicListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车Fragment
 */
public class ShopCarFragment extends Fragment implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, DynamicListView.DynamicListViewListener {
	private DynamicListView goodslist;// 展示购物车商品的ListView
	private TextView totalPrice, qualite, title, finish;// totalPrice:总价格；qualite:结算商品数量；title:标题里的所有商品数；finish：编辑或完成
	private CheckBox box;// 全选的复选框
	private View view;// fragment里的view
	private List<ShopCarGoods> goods = new ArrayList<ShopCarGoods>();
	private MygoodsLvAdapter adapter;// 显示数据的adapter
	private SharedPreferences sp_user;
	private long uid;// 用户的id
	private boolean isAllSelect = false;// 全选的标志位
	private boolean flag = true;// 全选标志反选标志位
	private double totalPrice_;// 计算总价格的局部变量
	private double tempMoneny;// 作为中间变量存储没有附加全选情况下的价格
	private int tempNum;// 同上
	private int count = 0;// 用于计算结算总数与初始化标志位
	private Intent intent;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Cases 1 and 2 both reset the summary to zero, because every item that was just
			// loaded starts unpicked.
			case 1:

				goodslist.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				title.setText("购物车(" + goods.size() + ")");
				qualite.setText("结算(" + 0 + ")");
				totalPrice.setText("0");
				break;
			case 2:

				goodslist.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				title.setText("购物车(" + goods.size() + ")");
				qualite.setText("结算(" + 0 + ")");
				totalPrice.setText("0");
				break;
			case 0:
				// The indicator and toast follow as soon as the request is sent, not when its
				// response arrives.
				getInitData(uid);
				goodslist.doneRefresh();
				Toast.makeText(getActivity(), "已完成刷新", Toast.LENGTH_LONG).show();

				break;
			case 3:
				getInitData(uid);
				break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp_user = getActivity().getSharedPreferences("sp_user",
				Context.MODE_PRIVATE);
		// Without a stored id, uid is -1 and is sent to the server as "-1".
		uid = sp_user.getLong("uid", -1);
		goods.clear();
		getInitData(uid);

	}

	/**
	 * 根据用户ID查询购物车所有商品
	 * 
	 * @param userId
	 */
	private void getInitData(long userId) {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("userId", userId + "");
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()
				+ "getShoppingCartListByUserId.html?",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request arg0, Exception arg1) {
						Toast.makeText(getActivity(), "请求失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						JSONObject obj;
						try {
							obj = new JSONObject(response);
							JSONObject objc = obj.getJSONObject("status");
							// Success means the code equals the string "1". Otherwise the server's
							// msg is shown and goods keeps its current contents.
							if (objc.opt("code").equals("1")) {
								JSONArray array = obj.getJSONArray("data");
								// The list is cleared before it is filled, so repeated loads
								// (create, resume, refresh) do not duplicate items.
								goods.clear();
								if (array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										ShopCarGoods shop = JSON.parseObject(
												array.getString(i),
												ShopCarGoods.class);
										shop.setIsSelect("0");// 0表示没有被选中购买
										goods.add(shop);
									}
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(2);
								}

							} else {
								String msg = objc.optString("msg");
								Toast.makeText(getActivity(), msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, param.getParams());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initView(inflater, container);// 实例化控件
		initData();// 数据初始化
		viewSetting();// 各种控件的设置代码
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (ExampleApplication.mainCurrentTab == 2) {
			// Both app-wide markers are set back to -1 once the cart is shown.
			ExampleApplication.mainCurrentTab = -1;
		}
		if (ExampleApplication.isAddOrder == 1) {
			ExampleApplication.isAddOrder = -1;
		}
		// The cart is emptied and fetched again on every resume, so earlier picks are dropped and
		// the summary returns to zero.
		goods.clear();
		adapter.notifyDataSetChanged();
		handler.sendEmptyMessage(3);
	}

	/**
	 * 界面样式较为固定的代码 放在这个方法中
	 */
	private void viewSetting() {
		finish.setVisibility(View.VISIBLE);// 显示编辑全选结算控件
		finish.setText("编辑");
		goodslist.setOnRefreshListener(this);
		goodslist.setAdapter(adapter);
		box.setChecked(isAllSelect);
		box.setOnCheckedChangeListener(this);
		finish.setOnClickListener(this);
		qualite.setOnClickListener(this);
		// The labels are restored from tempNum and tempMoneny, the last totals the callbacks
		// stored. totalPrice_ and count are accumulators and must start at 0.
		qualite.setText("结算(" + tempNum + ")");
		totalPrice.setText(tempMoneny + "");
		totalPrice_ = 0;
		count = 0;
	}

	/**
	 * 这个方法实例化抽取直接控件代码
	 * 
	 * @param inflater
	 * @param container
	 */
	private void initView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.fragment_shop_car, container, false);
		goodslist = (DynamicListView) view.findViewById(R.id.lv_shop_detail);
		totalPrice = (TextView) view.findViewById(R.id.tv_total_momeny);
		qualite = (TextView) view.findViewById(R.id.tv_tellenct);
		box = (CheckBox) view.findViewById(R.id.ck_chose);
		title = (TextView) view.findViewById(R.id.tv_title);
		finish = (TextView) view.findViewById(R.id.tv_finish);
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		adapter = new MygoodsLvAdapter(getActivity(), goods);
		adapter
				.setOnCheckedChangeListener(new OnCheckedChangeListenerF() {
					// 局部变量
					private int count = 0;
					private boolean isSelectAll = false;// 避免全选按钮被反复赋值

					// 单选复选框的选中与取消
					@Override
					public void onCheckedChangeStatue(int position,
							boolean isChecked) {
						// The count and total are rebuilt over all goods on each change. For
						// example, picking items priced 2.0×1 and 3.0×2 out of three gives count 2
						// and total 8.0, with isSelectAll false.
						isSelectAll = true;
						if (isChecked) {
							goods.get(position).setIsSelect("1");
						} else {
							goods.get(position).setIsSelect("0");
						}
						for (ShopCarGoods gds : goods) {
							if (gds.getIsSelect().equals("0")) {
								isSelectAll = false;
							} else {
								count++;
								totalPrice_ += gds.getGoodsPrice()
										* gds.getGoodsNumber();
							}
						}
						// This case means exactly one item is unpicked. For example, all 3 items
						// were picked and one is cleared: count 2 equals 3 - 1, so flag becomes
						// false. The setChecked(false) below then reaches onCheckedChanged without
						// wiping the other two picks.
						if (count == goods.size() - 1) {
							flag = false;
						}
						qualite.setText("结算(" + count + ")");
						totalPrice.setText(totalPrice_ + "");
						tempNum = count;
						tempMoneny = totalPrice_;
						// Both accumulators are reset so the next callback sums from zero.
						count = 0;
						totalPrice_ = 0;
						box.setChecked(isSelectAll);
					}

					// 对数量的操作显示的改变
					@Override
					public void onCheckedChangeQulite(int position, int qulite) {
						// Only the total is recomputed, because a quantity change does not alter
						// which items are picked.
						goods.get(position).setGoodsNumber(qulite);
						for (ShopCarGoods gds : goods) {
							if (gds.getIsSelect().equals("1")) {
								totalPrice_ += gds.getGoodsPrice()
										* gds.getGoodsNumber();
							}
						}
						totalPrice.setText(totalPrice_ + "");
						totalPrice_ = 0;
						tempMoneny = totalPrice_;
					}

					// 对商品的删除与删除之后价格，结算的改变
					@Override
					public void onCheckedChangeDelete(int position) {
						// The count, total and title are rebuilt from the goods list as it stands
						// when this callback runs.
						for (ShopCarGoods gds : goods) {
							if (gds.getIsSelect().equals("1")) {
								totalPrice_ += gds.getGoodsPrice()
										* gds.getGoodsNumber();
								count++;
							}
						}
						qualite.setText("结算(" + count + ")");
						title.setText("购物车(" + goods.size() + ")");
						totalPrice.setText(totalPrice_ + "");
						tempNum = count;
						tempMoneny = totalPrice_;
						totalPrice_ = 0;
						count = 0;
					}
				});
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		switch (arg0.getId()) {
		case R.id.ck_chose:
			// Checked marks every item as picked. Unchecked with flag true clears every pick.
			// Unchecked with flag false, meaning a single item was cleared, keeps the remaining
			// picks.
			if (arg1) {
				for (ShopCarGoods gd : goods) {
					gd.setIsSelect("1");
				}
			} else if (flag) {
				for (ShopCarGoods gds : goods) {
					gds.setIsSelect("0");
				}
			}
			adapter.notifyDataSetChanged();
			break;
		}
		if (arg1) {
			// Checking the box re-arms flag, so a later manual uncheck clears all picks again.
			flag = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_finish:
			// The label text itself holds the edit-mode state, and checkout reads it too.
			if (finish.getText().toString().equals("编辑")) {
				finish.setText("完成");
				adapter.resterData(1);
			} else if (finish.getText().toString().equals("完成")) {
				finish.setText("编辑");
				adapter.resterData(0);
			}
			break;
		case R.id.tv_tellenct:
			// The checks run in order: still editing, an empty cart, then nothing picked, which is
			// detected from the label text "结算(0)".
			if (finish.getText().toString().equals("完成")) {
				Toast.makeText(getActivity(), "请先完成编辑！", Toast.LENGTH_SHORT)
						.show();
			} else if (goods.size() == 0) {
				Toast.makeText(getActivity(), "您的购物车中没有商品！",
						Toast.LENGTH_SHORT).show();
			} else if (qualite.getText().toString().equals("结算(0)")
					&& goods.size() != 0) {
				Toast.makeText(getActivity(), "请先选中购物车中的商品！",
						Toast.LENGTH_SHORT).show();
			} else {
				// The shared list is cleared first so that only this checkout's picked items are
				// passed on.
				ExampleApplication.goods.clear();
				for (ShopCarGoods gd : goods) {
					if(gd.getIsSelect().equals("1")){
						ExampleApplication.goods.add(gd);
					}
				}
				intent = new Intent(getActivity(),SureOrderFromCarActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		}
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView listView, boolean refreshOrMore) {
		// Only refresh is handled; a load-more request does nothing here.
		if(refreshOrMore){
			
			goods.clear();
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessage(0);
		}
		return false;
	}
}
