/*
 * Lists products in a paged GridView, loading the next page each time the grid is scrolled to its
 * last item. Both adapters are built over the single goods_remend list, so one addAll followed by
 * notifying both keeps either layout current. The checkbox swaps between a one-column and a
 * two-column adapter without reloading. Tapping a product requires the stored login flag. The
 * product's importType then picks which detail screen to open, and some screens also receive the
 * membership flag and discount from the last loaded page.
 */
package cn.elrefen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.adapder.OwnerShopLoadAdapter;
import cn.elrefen.adapder.OwnerShopLoadAdapterSecond;
import cn.elrefen.eneity.Product;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.ProgressDialogUtil;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YSFMaterialPurchaseActivity extends BaseActivity implements AdapterView
		.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private GridView gv_remend;// 商品列表视图
	private TextView tv_record, tv_statue, tv_sellet_up, tv_sellet_down, tv_price_up, tv_price_down, tv_back;
	private ImageView imt_top;
	/**
	 * Shared, append-only backing list for both adapters; it is cleared only at creation.
	 */
	private List<Product> goods_remend;// 商品列表
	private OwnerShopLoadAdapter adapter_remend;
	private OwnerShopLoadAdapterSecond adapter_remend2;
	/**
	 * startSize acts as the page counter, starting at 1 and growing by one after each non-empty
	 * page, while endSize stays 10. mainCategoryId is sent as 0 throughout the code shown here.
	 */
	private int startSize = 1, endSize = 10, mainCategoryId = 0;
	private int tid = 0;// 类别id
	private String searchContainer = "";// 商品名称查询内容
	private CheckBox ck_load_type;// 列表样式切换
	private int goodsId;// 商品Id
	private Intent i;
	private ProgressDialogUtil dialog;
	private SharedPreferences sp;
	private int choseType = 1;
	private Drawable rightDrawable;
	private String merId, merType;
	private String lowPrice = "", highPrice = "";// 价格区间
	private String isLogined, selectType = "";// 是否登录,排序方式
	/**
	 * Defaults are used until the first non-empty page overwrites them. Each later page overwrites
	 * them again, so a product detail screen gets the values from the most recent page.
	 */
	private String isPlusMember = "0", percent = "1";// 是否全民管家成员，折扣
	private String loginId;//用户登录id
	private String platformName ="";//网络商品平台的查询

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ysf_wl);
		initData();
		initView();
		setting();
	}

	private void initData() {
		dialog = new ProgressDialogUtil(this, R.style.ProgressDialog);
		// Opens the "akypos" preferences file directly, and all stored login and merchant values
		// are read from it.
		sp = getSharedPreferences("akypos", Context.MODE_PRIVATE);
		merId = sp.getString("merId", "");//商家号
		merType = sp.getString("merType", "");//商家类型
		loginId = sp.getString("loginId", "");
		isLogined = sp.getString("isLogined", "N");
		goods_remend = new ArrayList<>();
		goods_remend.clear();
		// Both adapters receive the same list instance, which is what lets the checkbox switch
		// layouts without copying items.
		adapter_remend = new OwnerShopLoadAdapter(YSFMaterialPurchaseActivity.this,
				goods_remend, merId,loginId);
		adapter_remend2 = new OwnerShopLoadAdapterSecond(YSFMaterialPurchaseActivity.this,
				goods_remend, merId,loginId);
	}

	private void initView() {
		tv_record = (TextView) findViewById(R.id.tv_record);
		gv_remend = (GridView) findViewById(R.id.gv_remend);
		tv_statue = (TextView) findViewById(R.id.tv_statue);
		tv_price_up = (TextView) findViewById(R.id.tv_price_up);
		tv_price_down = (TextView) findViewById(R.id.tv_price_down);
		tv_sellet_up = (TextView) findViewById(R.id.tv_sellet_up);
		tv_sellet_down = (TextView) findViewById(R.id.tv_sellet_down);
		imt_top = (ImageView) findViewById(R.id.imt_top);
		ck_load_type = (CheckBox) findViewById(R.id.ck_load_type);
		tv_back = (TextView) findViewById(R.id.tv_back);
	}

	private void setting() {
		gv_remend.setOnItemClickListener(YSFMaterialPurchaseActivity.this);
		imt_top.setOnClickListener(this);
		tv_record.setOnClickListener(this);
		tv_price_up.setOnClickListener(this);
		tv_price_down.setOnClickListener(this);
		tv_sellet_up.setOnClickListener(this);
		tv_sellet_down.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		gv_remend.setAdapter(adapter_remend);
		ck_load_type.setOnCheckedChangeListener(this);
		gv_remend.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
			                     int totalItemCount) {
				// For example, firstVisibleItem 31 shows the back-to-top button and 30 hides it.
				// The visibility checks avoid setting the same state again on every scroll event.
				if (firstVisibleItem > 30) {// 滑过30项后显示回到顶部按钮
					if (imt_top.getVisibility() == View.GONE) {
						imt_top.setVisibility(View.VISIBLE);
					}
				} else {
					if (imt_top.getVisibility() == View.VISIBLE) {
						imt_top.setVisibility(View.GONE);
					}
				}
				// True when the last adapter item is on screen. With an empty grid all three
				// counts are 0 and 0 + 0 >= 0 holds, which is how the first page gets requested,
				// since onCreate starts no load itself.
				if (visibleItemCount + firstVisibleItem >= totalItemCount) {
					// The status text doubles as an in-flight flag, so scroll events during a
					// request do not send duplicates. After "已无更多" or "加载失败！", the next scroll to
					// the bottom sends the request again.
					if (tv_statue.getText().toString().trim().equals("正在加载...")) {
						return;
					}
					getProductListLocal();
				}
			}
		});
	}

	// 是否为空判断
	private boolean isNullorEmpty(String string) {
		return string == null || "".equals(string);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.gv_remend:
				// Re-read on every tap, so a login completed in LoginActivity applies as soon as
				// the user returns.
				isLogined = sp.getString("isLogined", "N");
				if (isLogined.equals("Y")) {
					Integer importType = goods_remend.get(position).getImportType();
					goodsId = goods_remend.get(position).getId();
					// The null test must come first, because comparing a null Integer with an int
					// unboxes it and would throw. An importType of 0 or 3 goes to the other
					// branch, and any other value opens nothing.
					if (importType == null || importType == 1 || importType == 2) {
						i = new Intent(YSFMaterialPurchaseActivity.this, GoodsDetailsActivity.class);
						i.putExtra("goodsId", goodsId);
						startActivity(i);
					} else if (importType == 0 || importType == 3) {
						i = new Intent(YSFMaterialPurchaseActivity.this,
								OwnerGoodsDetailsActivity.class);
						i.putExtra("goodsId", goodsId);
						i.putExtra("isPlusMember", isPlusMember);
						i.putExtra("percent", percent);
						startActivity(i);
					}
				} else {
					Toast.makeText(YSFMaterialPurchaseActivity.this, "请先进行登录", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(YSFMaterialPurchaseActivity.this, LoginActivity.class));
				}
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.imt_top:
				gv_remend.smoothScrollToPosition(0);
				break;
			case R.id.tv_record:
				i = new Intent(YSFMaterialPurchaseActivity.this, OwnerShopGoodsOrderActivity.class);
				startActivity(i);
				break;
			case R.id.tv_back:
				this.finish();
				break;
			
			default:
				break;
		}
	}


	private void getProductListLocal() {
		// The blocking progress dialog appears only for the first page. Later pages show only the
		// status text at the bottom of the grid.
		if (goods_remend.size() == 0) {
			dialog.show();
		}
		// Sets the in-flight marker checked in onScroll. Every callback path below replaces it.
		tv_statue.setText("正在加载...");
		tv_statue.setVisibility(View.VISIBLE);
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("startSize", "" + startSize);
		param.put("endSize", "" + endSize);
		param.put("mainCategoryId", "" + mainCategoryId);
		param.put("name", searchContainer);
		param.put("typeId", "" + tid);
		// Sort and price filters are sent only when set; empty strings omit the keys entirely.
		if (!selectType.equals("")) {
			param.put("selectType", selectType);
		}
		if (!lowPrice.equals("")) {
			param.put("lowPrice", lowPrice);
		}
		if (!highPrice.equals("")) {
			param.put("highPrice", highPrice);
		}
		param.put("isTk", "3");
		param.put("merId", merId);
		param.put("akyMerType", merType);
		OkHttpClientManager.postAsyn(ServerAddress.getZMTServerAddress() + "productList.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						tv_statue.setText("加载失败！");
						dialog.dismiss();
					}

					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(response);
							// The product array is read from result.map.list, and a missing level
							// throws JSONException, which is handled below as a load failure.
							int j = json.getJSONObject("result").getJSONObject("map").getJSONArray("list").length();
							if (j > 0) {
								String result = json.getJSONObject("result").getJSONObject("map").optString("list");
								isPlusMember = json.getJSONObject("result").getJSONObject("map").optString("isPlusMember");
								percent = json.getJSONObject("result").getJSONObject("map").optString("percent");
								// The discount is applied to both adapters before the new items
								// are added, so items already shown are redrawn with the new value
								// too.
								adapter_remend.setValue(isPlusMember, Float.parseFloat(percent));
								adapter_remend2.setValue(isPlusMember, Float.parseFloat(percent));
								goods_remend.addAll(JSON.parseArray(result, Product.class));
								adapter_remend.notifyDataSetChanged();
								adapter_remend2.notifyDataSetChanged();
								// The page counter is advanced only after a non-empty page. An
								// empty or failed page leaves it unchanged, so the same page is
								// requested again next time.
								startSize++;
								tv_statue.setText("查看更多");
								// Hiding the status after a successful page clears the in-flight
								// text, so the next scroll to the bottom can load further.
								tv_statue.setVisibility(View.GONE);
							} else {
								tv_statue.setText("已无更多");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							tv_statue.setText("加载失败！");
						}
					}
				}, param.getParams());
	}
	private void getProductListAllNet() {
		tv_statue.setText("正在加载...");
		tv_statue.setVisibility(View.VISIBLE);
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		param.put("ipaddress", sp.getString("ipaddress", ""));
		param.put("startSize", "" + startSize);
		param.put("endSize", "" + endSize);
		param.put("mainCategoryId", "" + mainCategoryId);
		param.put("name", searchContainer);
		param.put("typeId", "" + tid);
		if (!selectType.equals("")) {
			param.put("selectType", selectType);
		}
		if (!lowPrice.equals("")) {
			param.put("lowPrice", lowPrice);
		}
		if (!highPrice.equals("")) {
			param.put("highPrice", highPrice);
		}
		if (!platformName.equals("")) {
			param.put("platformName", ""+platformName);
		}
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAllNetGoodsList.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						tv_statue.setText("加载失败！");
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							int j = json.getJSONArray("result").length();
							if (j > 0) {
								String result = json.optString("result");
								goods_remend.addAll(JSON.parseArray(result, Product.class));
								adapter_remend.notifyDataSetChanged();
								startSize++;
								tv_statue.setText("查看更多");
								tv_statue.setVisibility(View.GONE);
							} else {
								tv_statue.setText("已无更多");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, param.getParams());
	}

	/**
	 * Sizes the image to the full screen width and scales its height to keep the aspect ratio. For
	 * example, a 1080-pixel screen and a 750x500 image give 1080 * 500 / 750 = 720. The
	 * multiplication is done before the integer division to keep precision, and imageWidth must
	 * not be 0.
	 */
	public static void setSelfImageLayoutParams(Context context, ImageView imageView, int imageWidth,
	                                            int imageHeight) {
		int width, height;
		int screenwidth = AndroidToolBox.getScreenWidth(context);
		width = screenwidth;
		height = width * imageHeight / imageWidth;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);// 缩放类型
		imageView.setLayoutParams(params);// 设置视图宽高
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Checked switches to a single column with the second adapter, and unchecked switches back
		// to two columns. Both adapters read the same list, so no items are lost or reloaded.
		switch (compoundButton.getId()) {
			case R.id.ck_load_type:
				if (isChecked) {
					gv_remend.setNumColumns(1);
					gv_remend.setAdapter(adapter_remend2);
					adapter_remend2.notifyDataSetChanged();
				} else {
					gv_remend.setNumColumns(2);
					gv_remend.setAdapter(adapter_remend);
					adapter_remend.notifyDataSetChanged();
				}
				break;
		}
	}
}
