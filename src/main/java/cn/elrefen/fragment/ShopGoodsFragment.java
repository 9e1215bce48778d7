/*
 * Shows the shop's goods list together with a horizontal strip of top-level categories, a
 * collapsible grid of child categories, sort buttons and a keyword search. Network calls go
 * through OkHttpClientManager and report their results by sending numbered messages to the shared
 * handler. The handler's switch updates the adapters, the page counter goodPage and the list's
 * refresh and load-more indicators. The field tag decides whether getInitData appends rows to
 * goodsList (0) or fills goodsListByCatCode for handler case 2 to copy over (1). Pull gestures
 * reset tag to 0 and category taps set it to 1, while catCode carries the chosen category into
 * every goods request.
 */
package cn.elrefen.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.GoodsDetailsActivity;
import cn.elrefen.R;
import cn.elrefen.adapder.HorizontalListViewAdapter;
import cn.elrefen.adapder.MyGvchildAdapter;
import cn.elrefen.adapder.MyShopGoodsListAdapter;
import cn.elrefen.eneity.Category;
import cn.elrefen.eneity.Goods;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.SortListUtil;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.cysaro.ui.DynamicListView.DynamicListViewListener;
import com.cysaro.ui.HorizontalListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself listens for item clicks on all three lists, touches on the goods list,
 * button clicks and the list's refresh and load-more callback. The lint suppression covers the
 * anonymous Handler kept in a field.
 */
@SuppressLint("HandlerLeak")
public class ShopGoodsFragment extends Fragment implements OnItemClickListener,OnTouchListener, OnClickListener,DynamicListViewListener{
	private View view;
	private TextView title;
	private HorizontalListView horizontalListView;
	private GridView gridView;
	private TextView shouqi,tv_all,search;
	private LinearLayout ll_child_gr;
	private List<Category> categorys=new ArrayList<>();//一级类目
	private List<Category> childCategorys=new ArrayList<>();//按一级类目去查子类目
	private List<Goods> goodsList=new ArrayList<>();//一级类目的商品
	private List<Goods> goodsListByCatCode=new ArrayList<>();//按一级类目去查子类目的商品
	/**
	 * Number of pages already loaded. getInitData multiplies it by goodNum to get a row offset, so
	 * page 2 with goodNum 30 asks for rows starting at offset 60. Handler cases 1 and 2 advance
	 * it, case 0 may raise it from 0 to 1, and selecting a category or "all" resets it to 0.
	 */
	private int goodPage=0;
	/**
	 * Page size in rows; a refresh also multiplies it to size one larger request.
	 */
	private int goodNum=30;
	private DynamicListView dynamicListView;
	/**
	 * Category code sent with every goods request. It is empty at first and after "all" is tapped,
	 * set by a tap on a top-level category, then overwritten by a tap on a child category.
	 */
	private String catCode="";
	private int tag=0;//列表初始化的点击状态，0表示没点击类目，即只选中热销商品；1表示点击了子类目选中
	private TextView priceDown,priceUp,numDown,numUp;//销量、价格升降序按钮
	private HorizontalListViewAdapter adapter;
	private MyGvchildAdapter adapter2;
	private MyShopGoodsListAdapter adapter3;
	private Intent intent;
	private AutoCompleteTextView completeTextView;
	private ArrayAdapter<String> arrayAdapter;//查询框词性过滤器
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These requests start before onCreateView has built the views; the lists they fill are
		// the same objects that the adapters created in initData wrap.
		goodsList.clear();
		// Flag 2 makes the handler treat the reply as the initial load, which moves goodPage from
		// 0 to 1.
		getInitData(goodPage, goodNum, 2);//默认初始化热销商品
		getCategory();//加载一级类目
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_shoper, container, false);
		// initData must run before viewSetting, which attaches the adapters it creates. initView
		// must also come first, because viewSetting uses the view fields it fills.
		initData();
		initView();
		viewSetting();
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The handler only closes indicators while the fragment is resumed, so whichever one the
		// last pull opened is closed here. currentStatue is 0 for a refresh and 1 for a load-more.
		if (currentStatue == 0) {			
			dynamicListView.doneRefresh();
		}else if (currentStatue == 1) {
			dynamicListView.doneMore();
		}
	}
	
	/**
	 * @param params1 //页码
	 * @param param2 //页面size
	 * @param flag //查到数据后发送的消息类型
	 * tag=0时只会显示商品信息；tag=1时显示一级类目、子类目、商品信息
	 */
	private void getInitData(int params1,int param2,final int flag){
		Param param=new Param();
		// The server gets a row offset, not a page number: page 1 is sent as "30" and a refresh as
		// "0".
		param.put("goodPage", params1*goodNum+"");
		param.put("goodNum", param2+"");
		param.put("catCode", catCode);
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"getGoodsListAll.html?", new ResultCallback<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object=new JSONObject(response);
					// Only status code "1" is handled; for any other code no handler message is
					// sent.
					if (object.getJSONObject("status").opt("code").equals("1")) {
						JSONArray array=object.getJSONArray("data");
						// With tag 0 rows are appended to goodsList. An empty page sends 99
						// instead of flag (a refresh sends 0), so the page counter is not advanced.
						if (tag==0) {
							if (array.length()>0) {
								for (int i = 0; i < array.length(); i++) {
									Goods goods=JSON.parseObject(array.getString(i), Goods.class);
									goodsList.add(goods);
								}
								handler.sendEmptyMessage(flag);
							}else {
								handler.sendEmptyMessage(flag==0?0:99);//没有更多了
							}
						}else if (tag==1) {
							// With tag 1 the previous category results are dropped. The reply,
							// even an empty one, goes to the handler with flag, and case 2 copies
							// it into goodsList.
							goodsListByCatCode.clear();
							if (array.length()>0) {
								for (int i = 0; i < array.length(); i++) {
									Goods goods=JSON.parseObject(array.getString(i), Goods.class);
									goodsListByCatCode.add(goods);
								}
							}
							handler.sendEmptyMessage(flag);
							}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				// The flag travels in arg1 so case 98 can close the matching indicator: 0 for
				// refresh, 1 for load-more. Flag 2 closes neither.
				handler.obtainMessage(98, flag, 0).sendToTarget();
			}
		}, param.getParams());
	}
	
	/**
	 * 根据关键字查商品
	 * @param param
	 * @param tag=1时查到数据则更新列表
	 */
	private void getKeyData(String param,final int tag){
		Param param2=new Param();
		// The keyword goes out under the same "catCode" parameter name that category requests use.
		// The catCode field itself is left unchanged.
		param2.put("catCode", param);
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"getKeywordList.html?", new ResultCallback<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object=new JSONObject(response);
					if (object.getJSONObject("status").opt("code").equals("1")) {
						JSONArray array=object.getJSONArray("data");
						if (array.length()>0) {
							// Search results replace the list. They are shown through message 97,
							// which does not advance the page counter.
							goodsList.clear();
							adapter.notifyDataSetChanged();
							for (int i = 0; i < array.length(); i++) {
								Goods goods=JSON.parseObject(array.getString(i), Goods.class);
								goodsList.add(goods);
							}
							handler.sendEmptyMessage(97);//查到数据则更新列表
						}else {//没查到
							// An empty result also empties the list, and message 99 then shows the
							// "no more" notice.
							goodsList.clear();
							adapter3.notifyDataSetChanged();
							handler.sendEmptyMessage(99);//没有更多了
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
			}
		},param2.getParams());
	}
	
	/**
	 * 获取一级类目
	 */
	private void getCategory(){
		Param param=new Param();
		// The request carries no fields. categorys is never cleared here, so each call appends to
		// it.
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"getShopCategory.html?", new ResultCallback<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object=new JSONObject(response);
					if (object.getJSONObject("status").opt("code").equals("1")) {
						JSONArray array=object.getJSONArray("data");
						if (array.length()>0) {
							for (int i = 0; i < array.length(); i++) {
								Category category=JSON.parseObject(array.getString(i), Category.class);
								categorys.add(category);
							}
							// Nothing is sent for an empty array, so the strip keeps showing what
							// it already has.
							handler.sendEmptyMessage(100);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
			}
		},param.getParams());
	}
	
	/**
	 * 获取某个一级类目下的子类目
	 * @param params
	 */
	private void getChildCategory(String params){
		Param param=new Param();
		// The strip click clears childCategorys before calling this, so the results replace the
		// old grid contents instead of adding to them.
		param.put("child", params);
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"getShopChildCategory.html?", new ResultCallback<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object=new JSONObject(response);
					if (object.getJSONObject("status").opt("code").equals("1")) {
						JSONArray array=object.getJSONArray("data");
						if (array.length()>0) {
							for (int i = 0; i < array.length(); i++) {
								Category category=JSON.parseObject(array.getString(i), Category.class);
								childCategorys.add(category);
							}
							handler.sendEmptyMessage(101);//展示子类目
						}else {
							// Message 101 is sent even when there are no children. The grid then
							// opens empty, and goods for the top-level catCode still load.
							handler.sendEmptyMessage(101);					
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
			}
		},param.getParams());
	}
	
	private void viewSetting() {
		horizontalListView.setAdapter(adapter);
		horizontalListView.setOnItemClickListener(this);
		gridView.setOnItemClickListener(this);
		dynamicListView.setOnItemClickListener(this);
		dynamicListView.setOnTouchListener(this);
		dynamicListView.setDoMoreWhenBottom(false);
		dynamicListView.setOnMoreListener(this);
		dynamicListView.setOnRefreshListener(this);
		dynamicListView.setAdapter(adapter3);
		priceDown.setOnClickListener(this);
		priceUp.setOnClickListener(this);
		numDown.setOnClickListener(this);
		numUp.setOnClickListener(this);
		shouqi.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		search.setOnClickListener(this);
		title.setText("商城");
		completeTextView.setAdapter(arrayAdapter);//设置适配器
        completeTextView.setDropDownHeight(350);//设置下拉框的高度
		completeTextView.setThreshold(1);//只输入1个字符时就开始在下拉框展示提示信息默认是2
		completeTextView.setCompletionHint("历史记录");

	}
	
	private void initData() {
		// All three adapters wrap the field lists themselves. The rest of the code changes these
		// lists in place and then notifies the adapter.
		adapter=new HorizontalListViewAdapter(getActivity(), categorys);
		adapter2=new MyGvchildAdapter(getActivity(), childCategorys);
		adapter3=new MyShopGoodsListAdapter(getActivity(), goodsList);
	}
	
	private void initView() {
		/**水平列表框*/
		horizontalListView=(HorizontalListView) view.findViewById(R.id.h_lvparent_i);
		/**收起按钮*/
		shouqi=(TextView) view.findViewById(R.id.tv_shouqi);
		/**全部商品按钮*/
		tv_all=(TextView) view.findViewById(R.id.tv_all);
		
		/**子类目gridView*/
		gridView=(GridView) view.findViewById(R.id.gd_child_i);
		/** 子类目网格*/
		ll_child_gr=(LinearLayout) view.findViewById(R.id.ll_child_gr);
		/**商品列表lv*/
		dynamicListView=(DynamicListView) view.findViewById(R.id.lv_sps);

		/**标题*/
		title=(TextView) view.findViewById(R.id.tv_title);
		/**价格倒序按钮*/
		priceDown=(TextView) view.findViewById(R.id.tv_sortprice_down);
		/**价格正序按钮*/
		priceUp=(TextView) view.findViewById(R.id.tv_sortprice_up);
		/**销量倒序按钮*/
		numDown=(TextView) view.findViewById(R.id.tv_sortnum_down);
		/**销量正序按钮*/
		numUp=(TextView) view.findViewById(R.id.tv_sortnum_up);
		/**查找按钮*/
		search=(TextView) view.findViewById(R.id.tv_search);
		/**自动提示补全输入框*/
		completeTextView=(AutoCompleteTextView)view.findViewById(R.id.et_searchcontainer);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		switch (arg0.getId()) {
		case R.id.lv_sps:{
			// While the child grid is open, a tap on the goods list only closes the grid.
			if (ll_child_gr.getVisibility()==View.VISIBLE) {
				ll_child_gr.setVisibility(View.GONE);
				shouqi.setVisibility(View.GONE);
			}else {
				intent=new Intent(getActivity(),GoodsDetailsActivity.class);
				// List positions are one ahead of goodsList indices: position 1 opens
				// goodsList.get(0).
				intent.putExtra("goodsId", goodsList.get(arg2-1).getGoodsId());
				getActivity().startActivity(intent);				
			}
		break;
		}
		case R.id.gd_child_i:{
			ll_child_gr.setVisibility(View.GONE);
			shouqi.setVisibility(View.GONE);
			// A child category restarts at page 0 with tag 1, so handler case 2 replaces goodsList
			// with the reply.
			catCode=childCategorys.get(arg2).getCatCode();
			goodPage=0;
			tag=1;
			getInitData(0, goodNum, 2);
		break;
		}
		case R.id.h_lvparent_i:{
			// tag is set before the request so that the goods load started from handler case 101
			// replaces the list.
			tag=1;
			childCategorys.clear();
			// The assignment inside the call stores the top-level code in catCode, and case 101
			// then sends it with its goods request.
			getChildCategory(catCode=categorys.get(arg2).getCatCode());
		break;
		}
		default:
			break;
		}
	}

	/**
	 * Message codes: 0 refresh done, 1 more rows loaded, 2 initial or category load, 97 search
	 * results, 98 request failed, 99 nothing more, 100 categories loaded, 101 child categories
	 * loaded. The Handler is bound to the looper of the thread that creates the fragment.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:{//刷新
				// A refresh that brought rows after an empty first load counts their page.
				if (goodPage==0 && !goodsList.isEmpty()) {
					goodPage=1;
				}
				dynamicListView.setAdapter(adapter3);
				adapter3.notifyDataSetChanged();
				if (isResumed()) {
					dynamicListView.doneRefresh();
					Toast.makeText(getActivity(), "已完成刷新", Toast.LENGTH_LONG).show();
				}
				break;
			}
			case 1:{//更多
				dynamicListView.setAdapter(adapter3);
				adapter3.notifyDataSetChanged();
				dynamicListView.setSelection(dynamicListView.getPosition()); //强制刷新listview刷新到当前的数据位置，不是从头开始展示。
				// The counter only advances after rows were appended; an empty page sends 99
				// instead, so the same offset is tried next time.
				goodPage++;
				if (isResumed()) {
					dynamicListView.doneMore();
					Toast.makeText(getActivity(), "已完成加载", Toast.LENGTH_LONG).show();
				}
				break;
			}
			case 2:{ //初始化
				// With tag 1 the category rows replace goodsList in place and a new adapter wraps
				// that same list. goodPage still advances: after a category load it is 1, so the
				// next load-more asks for offset 30 under the same catCode and appends.
				if (tag==1) {
					goodsList.clear();
					goodsList.addAll(goodsListByCatCode);
					adapter3=new MyShopGoodsListAdapter(getActivity(), goodsList);
				}
				dynamicListView.setAdapter(adapter3);
				adapter3.notifyDataSetChanged();
				goodPage++;
				break;
			}
			// Only the load-more indicator is closed here; an empty refresh sends 0 instead.
			case 99://无更多提示
				if (isResumed()) {
					dynamicListView.doneMore();
					Toast.makeText(getActivity(), "已没有更多", Toast.LENGTH_LONG).show();;
				}
				break;
			case 97://展示查询结果
				adapter3.notifyDataSetChanged();
				break;
			case 98://请求失败
				adapter3.notifyDataSetChanged();
				if (isResumed()) {
					if (msg.arg1==0) {
						dynamicListView.doneRefresh();
					}else if (msg.arg1==1) {
						dynamicListView.doneMore();
					}
					Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_LONG).show();
				}
				break;
			case 100://刷新一级分类数据
				horizontalListView.setAdapter(adapter);
				break;
			case 101://展示子类目数据
				// Opening the grid also loads the first page for catCode right away. tag is 1 from
				// the strip click, so the results replace the list.
				ll_child_gr.setVisibility(View.VISIBLE);
				shouqi.setVisibility(View.VISIBLE);
				gridView.setAdapter(adapter2);
				adapter2.notifyDataSetChanged();
				goodPage=0;
				getInitData(goodPage, goodNum, 2);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// 滑动列表是移除类目
		if (arg1.getAction()==MotionEvent.ACTION_MOVE) {
			ll_child_gr.setVisibility(View.GONE);
			shouqi.setVisibility(View.GONE);
		}
		// Returning false lets the list still handle its own scrolling and pull gestures.
		return false;
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Each sort button hides itself and shows its opposite, so one button of each pair is
		// always visible. SortListUtil reorders goodsList in place by the named field, which
		// covers only the rows already loaded.
		case R.id.tv_sortnum_down:
			numDown.setVisibility(View.GONE);
			numUp.setVisibility(View.VISIBLE);
			SortListUtil.sort(goodsList,"saleNumber","desc");
			adapter3.notifyDataSetChanged();
			break;
		case R.id.tv_sortnum_up:
			numUp.setVisibility(View.GONE);
			numDown.setVisibility(View.VISIBLE);
			SortListUtil.sort(goodsList,"saleNumber","asc");
			adapter3.notifyDataSetChanged();
			break;
		case R.id.tv_sortprice_down:
			priceDown.setVisibility(View.GONE);
			priceUp.setVisibility(View.VISIBLE);
			SortListUtil.sort(goodsList,"goodsPrice","desc");
			adapter3.notifyDataSetChanged();
			break;
		case R.id.tv_sortprice_up:
			priceUp.setVisibility(View.GONE);
			priceDown.setVisibility(View.VISIBLE);
			SortListUtil.sort(goodsList,"goodsPrice","asc");
			adapter3.notifyDataSetChanged();
			break;
		case R.id.tv_all:
			shouqi.setVisibility(View.GONE);
			ll_child_gr.setVisibility(View.GONE);
			// "All" clears the category and the list, then reloads page 0 with flag 2. tag is not
			// changed here, so the reply is handled under whatever tag is current.
			catCode="";
			goodPage=0;
			goodsList.clear();
			adapter3.notifyDataSetChanged();
			getInitData(goodPage, goodNum, 2);
			break;
		case R.id.tv_shouqi:
			shouqi.setVisibility(View.GONE);
			ll_child_gr.setVisibility(View.GONE);
			break;
		case R.id.tv_search:
			// Adding "" turns the Editable into a String, so key is never null; the literal text
			// "null" is rejected as well.
			String key=completeTextView.getText()+"";
			if (key==null||(key.equals(""))||(key.equals("null"))) {
				Toast.makeText(getActivity(), "请输入关键字", Toast.LENGTH_SHORT).show();					
				return;
			}
			getKeyData(key,1);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView arg0, boolean arg1) {
		// Both gestures set tag 0, so replies append to goodsList; catCode is kept, so a chosen
		// category stays in effect.
		tag=0;
		if (arg1) {
			// arg1 true means a refresh, false means load-more.
			currentStatue=0;
			goodsList.clear();
			adapter3.notifyDataSetChanged();
			// A refresh reloads everything shown so far in one request from offset 0, and at least
			// one page. After three pages goodPage is 3, so this asks for 90 rows and keeps the
			// scroll content the same length.
			getInitData(0, Math.max(goodPage, 1)*goodNum, 0);
		}else {
			currentStatue=1;
			// Load-more asks for the next page at offset goodPage*goodNum, and the handler
			// advances goodPage only when rows arrive.
			getInitData(goodPage, goodNum, 1);
		}
		return false;
	}
	/**
	 * 0 after a refresh, 1 after a load-more; onPause reads it to close the right indicator.
	 */
	private int currentStatue;

	
}
