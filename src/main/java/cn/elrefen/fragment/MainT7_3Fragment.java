/*
 * Shows one merchant's products in a paged grid, with a horizontal strip of category tabs, a
 * search popup with saved history, a sort popup and a price range. onCreateView builds state in a
 * fixed order: initData reads stored login values and fragment arguments and creates adapters over
 * the shared goods_remend list. initView inflates the main layout and both popup layouts, setting
 * wires the listeners, getCateGory fetches the tabs and initHistory fills the history chips.
 * Picking a new tab, search text, history entry, sort or price range clears goods_remend, resets
 * startSize to 1 and calls getProductListLocal, which appends each non-empty reply. The grid's
 * scroll listener calls it again at the bottom to fetch the next page, and all these paths share
 * loadSeq, startSize, the filter strings and the status text in tv_statue.
 */
package cn.elrefen.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.elrefen.GoodsDetailsActivity;
import cn.elrefen.LoginActivity;
import cn.elrefen.MainActivity;
import cn.elrefen.SecondMainActivity;
import cn.elrefen.MyAccountMessageActivity;
import cn.elrefen.OwnerGoodsDetailsActivity;
import cn.elrefen.OwnerShopGoodsOrderActivity;
import cn.elrefen.R;
import cn.elrefen.adapder.OwnerShopLoadAdapter;
import cn.elrefen.adapder.OwnerShopLoadAdapterSecond;
import cn.elrefen.eneity.Product;
import cn.elrefen.eneity.ShopType;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
import cn.elrefen.util.SPUtils;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.SortListUtil;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.ProgressDialogUtil;
import cn.elrefen.view.RoundImageView;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.HorizontalListView;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.ui.ZFlowLayout;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页商家商品展示页面
 */
public class MainT7_3Fragment extends Fragment implements OnItemClickListener, OnClickListener,
		OnDismissListener, OnEditorActionListener, OnCheckedChangeListener, OnLongClickListener {

	/**
	 * Progress dialog shown only while the list is empty and a page request is pending; the reply,
	 * the error callback or onDestroy hides it.
	 */
	private ProgressDialogUtil dialog;
	private View t7_1Layout;
	private HorizontalListView hlv_shop_type;
	/**
	 * tv_statue holds the paging status text, and the scroll listener compares it with the loading
	 * text so a second request is not started while one is pending.
	 */
	private TextView tv_zonghe, tv_youhuiquan, tv_yongjin, tv_statue,
			et_search_container;
	private Intent i;
	private EditText tv_containerf, et_min, et_max;
	private ImageView img_tip_search;
	private RoundImageView img_my;
	private ImageView img_gzh;
	private ImageView img_search;
	private ImageView img_moren, tv_searchf, tv_del;
	private ImageView img_price_asc;
	private ImageView img_price_desc;
	private ImageView img_sale_asc;
	private ImageView img_sale_desc;
	private ImageView imt_top;
	private TextView tv_moren, tv_price_asc, tv_price_desc, tv_sale_asc, tv_sale_desc,
			tv_price_up, tv_price_down, tv_sellet_up, tv_sellet_down, tv_cancel_search;
	private LinearLayout ll_pop_dis;
	/**
	 * pop is the bottom search popup with the history chips, popSort the sort menu dropped under
	 * tv_zonghe; both report to the same onDismiss.
	 */
	private PopupWindow pop, popSort;
	/**
	 * The one product list behind both grid adapters; it is cleared for every new query and
	 * appended to by each page reply.
	 */
	private List<Product> goods_remend;
	private GridView gv_remend;
	private CheckBox ck_load_type;
	private InputMethodManager imm;
	/**
	 * Two-column adapter used while ck_load_type is unchecked; adapter_remend2 is the one-column
	 * alternative over the same list.
	 */
	private OwnerShopLoadAdapter adapter_remend;
	private OwnerShopLoadAdapterSecond adapter_remend2;
	private CommonAdapter<ShopType> adapter_type;
	/**
	 * parent is inflated only to serve as the anchor view passed to showAtLocation for the search
	 * popup; child and childSort are the contents of the two popups.
	 */
	private View parent, child, childSort;
	private PopWindowUtil popUtil;
	/**
	 * Read from the app preferences in initData; isLogined is read again before opening a product
	 * so a login done in another screen takes effect.
	 */
	private String merId, loginId, isLogined;
	private List<ShopType> shopTypes;
	private SharedPreferences sp;
	private Intent intent;
	private int goodsId;
	private int current = 0;// 控制顶部和商品列表联动变化
	/**
	 * Page counter sent with each product request: it starts at 1, goes up by one after each reply
	 * that has items and is reset to 1 whenever the query changes.
	 */
	private int startSize = 1;
	/**
	 * Sent unchanged as endSize with every page request.
	 */
	private int endSize = 10;
	/** Number of the latest product list request. Replies to older requests are dropped. */
	private int loadSeq = 0;
	//二级分类的id参数
	private int mainCategoryId = 0;
	//商品搜索名称
	private String searchContainer = "";
	//三级分类参数
	private int tid = 0;
	private Drawable rightDrawable;
	/**
	 * Chosen sort: 0 coupon amount, 1 default, 2 and 3 price up and down, 4 and 5 sales up and
	 * down, 6 commission; checkSearch maps it to selectType. Starting at 1 makes the default menu
	 * entry count as already chosen.
	 */
	private int choseType = 1;
	private ZFlowLayout zfl_history;
	/**
	 * Optional filters; getProductListLocal sends each one only when it is not empty.
	 */
	private String selectType = "";
	private String lowPrice = "";
	private String highPrice = "";
	/**
	 * Window attributes of the host activity; their alpha is lowered while a popup shows and set
	 * back to 1 in onDismiss.
	 */
	private WindowManager.LayoutParams lp;
	/**
	 * Comes from the arguments; it picks the logo in setting and, when not empty, is sent by
	 * getProductListAllNet.
	 */
	private String platformName = "";
	/**
	 * Defaults used until the first non-empty page reply replaces them; they go to both adapters
	 * and to the owner-goods detail screen.
	 */
	private String isPlusMember = "0";
	private String percent = "1";
	/**
	 * The image preferences hold the size of the search tip picture, written by
	 * returnBitMapByImgId.
	 */
	private SharedPreferences spDefault;
	private SharedPreferences.Editor editor;
	private Bitmap bitmapError;
	// 存在SharedPreferences中的值
	private int tagDefault = 0;
	/**
	 * Read only after returnBitMapByImgId has stored the decoded size, so they hold the picture's
	 * pixel size when setSelfImageLayoutParams uses them.
	 */
	private int widthDefault = 0;
	private int heightDefault = 0;

	/**
	 * The order of calls matters. initData must run first, because initView hands pop and popSort
	 * to its popup helpers and setting attaches the adapters that initData creates. setting in
	 * turn needs the views that initView finds. No product request is made here: with an empty
	 * list the scroll listener's bottom test (0 + 0 >= 0) is what asks for the first page.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		t7_1Layout = inflater.inflate(R.layout.main_t7_3_layout, container, false);

		initData();

		initView();

		setting();

		getCateGory();

		initHistory();
		return t7_1Layout;
	}

	private void initData() {

		dialog = new ProgressDialogUtil(getActivity(), R.style.ProgressDialog);

		pop = new PopupWindow(getActivity());

		popSort = new PopupWindow(getActivity());

		lp = getActivity().getWindow().getAttributes();

		sp = getActivity().getSharedPreferences("akypos", getActivity().MODE_PRIVATE);
		merId = sp.getString("merId", "");
		loginId = sp.getString("loginId", "");
		isLogined = sp.getString("isLogined", "N");

		
		// Arguments set the starting filters tid, mainCategoryId and search text, which go into
		// the first request, and platformName for the logo; without arguments they stay 0 and
		// empty.
		Bundle b = getArguments();
		if(b!=null){
			tid = b.getInt("tid",0);
			mainCategoryId =  b.getInt("mainCategoryId",0);
			searchContainer = b.getString("text","");
			platformName = b.getString("platformName","");
		}
		
		goods_remend = new ArrayList<Product>();
		shopTypes = new ArrayList<ShopType>();
		goods_remend.clear();
		// Tab adapter: a tab with isChosed 1 gets white text and a visible white marker, the
		// others black text with the marker hidden. onItemClick keeps one tab marked by clearing
		// the old index in current before marking the new one.
		adapter_type = new CommonAdapter<ShopType>(getActivity(), shopTypes, R.layout.item_types) {

			@Override
			public void convert(ViewHolder holder, ShopType item) {
				holder.setText(R.id.tv_typename, item.getName());
				if (item.getIsChosed() == 1) {
					holder.setTextBackColor(R.id.tv_statue, getActivity().getResources().getColor(R.color.whilte));
					holder.setTextColor(R.id.tv_typename,getActivity().getResources().getColor(R.color.whilte));
					holder.setTextViewVisibility(R.id.tv_statue, View.VISIBLE);
				} else {
					holder.setTextBackColor(R.id.tv_statue,getActivity().getResources().getColor(R.color.black));
					holder.setTextColor(R.id.tv_typename,getActivity().getResources().getColor(R.color.black));
					holder.setTextViewVisibility(R.id.tv_statue, View.INVISIBLE);
				}
			}
		};

		// Both product adapters receive the same goods_remend list, so filling it once serves
		// whichever layout is active.
		adapter_remend = new OwnerShopLoadAdapter(getActivity(), goods_remend, merId, loginId);
		adapter_remend2 = new OwnerShopLoadAdapterSecond(getActivity(), goods_remend, merId, loginId);

	}

	/**
	 * Finds the grid, tab strip, sort header and price fields in the main layout, then inflates
	 * the two popup layouts, whose views are looked up in child and childSort rather than in the
	 * main layout.
	 */
	private void initView() {
		hlv_shop_type = (HorizontalListView) t7_1Layout.findViewById(R.id.hlv_shop_type);
		img_gzh = (ImageView) t7_1Layout.findViewById(R.id.img_gzh);
		img_my = (RoundImageView) t7_1Layout.findViewById(R.id.img_my);
		gv_remend = (GridView) t7_1Layout.findViewById(R.id.gv_remend);
		tv_statue = (TextView) t7_1Layout.findViewById(R.id.tv_statue);
		et_search_container = (TextView) t7_1Layout.findViewById(R.id.et_search_container);
		img_search = (ImageView) t7_1Layout.findViewById(R.id.img_search);
		tv_price_up = (TextView) t7_1Layout.findViewById(R.id.tv_price_up);
		tv_price_down = (TextView) t7_1Layout.findViewById(R.id.tv_price_down);
		tv_sellet_up = (TextView) t7_1Layout.findViewById(R.id.tv_sellet_up);
		tv_sellet_down = (TextView) t7_1Layout.findViewById(R.id.tv_sellet_down);
		imt_top = (ImageView) t7_1Layout.findViewById(R.id.imt_top);
		tv_zonghe = (TextView) t7_1Layout.findViewById(R.id.tv_zonghe);
		tv_youhuiquan = (TextView) t7_1Layout.findViewById(R.id.tv_youhuiquan);
		tv_yongjin = (TextView) t7_1Layout.findViewById(R.id.tv_yongjin);
		et_min = (EditText) t7_1Layout.findViewById(R.id.et_min);
		et_max = (EditText) t7_1Layout.findViewById(R.id.et_max);
		ck_load_type = (CheckBox) t7_1Layout.findViewById(R.id.ck_load_type);
		parent = LayoutInflater.from(getActivity()).inflate(R.layout.main_t7_1_layout, null);
		child = LayoutInflater.from(getActivity()).inflate(R.layout.pop_search_goods, null);
		zfl_history = (ZFlowLayout) child.findViewById(R.id.zfl_history);
		tv_cancel_search = (TextView) child.findViewById(R.id.tv_cancel_search);
		tv_containerf = (EditText) child.findViewById(R.id.tv_containerf);
		img_tip_search = (ImageView) child.findViewById(R.id.img_tip_search);

		// The hints are HTML so each half can have its own colour: both halves are white in the
		// header, and in the popup the first half is grey and the second red.
		et_search_container
				.setHint(Html
						.fromHtml("<font color='#FFFFFF'>请输入关键字 </font>"
								+ "<font color='#FFFFFF'>搜索商品</font>"));
		tv_containerf.setHint(Html
				.fromHtml("<font color='#D5D1D0'>请输入关键字 </font>"
						+ "<font color='#EF020A'>搜索商品</font>"));

		tv_del = (ImageView) child.findViewById(R.id.tv_del);
		tv_searchf = (ImageView) child.findViewById(R.id.tv_searchf);

		// PopWindowUtil is given each popup with its content view; the second call, for popSort,
		// passes an extra 1 and replaces the reference kept in popUtil.
		popUtil = new PopWindowUtil(this.getActivity(), pop, child, ViewGroup.LayoutParams.MATCH_PARENT);

		childSort = LayoutInflater.from(getActivity()).inflate(R.layout.pop_sort_search_goods, null);
		ll_pop_dis = (LinearLayout) childSort.findViewById(R.id.ll_pop_dis);
		tv_moren = (TextView) childSort.findViewById(R.id.tv_moren);
		tv_price_asc = (TextView) childSort.findViewById(R.id.tv_price_asc);
		tv_price_desc = (TextView) childSort.findViewById(R.id.tv_price_desc);
		tv_sale_asc = (TextView) childSort.findViewById(R.id.tv_sale_asc);
		tv_sale_desc = (TextView) childSort.findViewById(R.id.tv_sale_desc);

		img_moren = (ImageView) childSort.findViewById(R.id.img_moren);
		img_price_asc = (ImageView) childSort.findViewById(R.id.img_price_asc);
		img_price_desc = (ImageView) childSort.findViewById(R.id.img_price_desc);
		img_sale_asc = (ImageView) childSort.findViewById(R.id.img_sale_asc);
		img_sale_desc = (ImageView) childSort.findViewById(R.id.img_sale_desc);

		popUtil = new PopWindowUtil(this.getActivity(), popSort, childSort,
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
	}

	/**
	 * Attaches adapters and listeners, makes the text fields send a search action from the
	 * keyboard, and sizes the tip picture in the search popup. This fragment is the listener for
	 * every click, item click, editor action, long click and check change, and each handler
	 * branches on the view id.
	 */
	private void setting() {
		hlv_shop_type.setAdapter(adapter_type);
		hlv_shop_type.setOnItemClickListener(this);
		gv_remend.setOnItemClickListener(this);
		img_my.setOnClickListener(this);
		imt_top.setOnClickListener(this);
		img_gzh.setOnClickListener(this);
		img_search.setOnClickListener(this);
		tv_price_up.setOnClickListener(this);
		tv_price_down.setOnClickListener(this);
		tv_sellet_up.setOnClickListener(this);
		tv_youhuiquan.setOnClickListener(this);
		tv_yongjin.setOnClickListener(this);
		tv_sale_desc.setOnClickListener(this);
		tv_sale_asc.setOnClickListener(this);
		tv_price_desc.setOnClickListener(this);
		tv_price_asc.setOnClickListener(this);
		tv_moren.setOnClickListener(this);
		tv_sellet_down.setOnClickListener(this);
		gv_remend.setAdapter(adapter_remend);
		// The header shows the search text from the arguments, and the same text is sent as name
		// with the first request.
		et_search_container.setText(searchContainer);
		et_search_container.setOnClickListener(this);
		tv_cancel_search.setOnClickListener(this);
		ll_pop_dis.setOnClickListener(this);
		tv_del.setOnClickListener(this);
		tv_searchf.setOnClickListener(this);
		tv_zonghe.setOnClickListener(this);
		// Both popups share one dismiss handler, which restores the window alpha and the sort
		// arrow.
		pop.setOnDismissListener(this);
		popSort.setOnDismissListener(this);
		tv_containerf.setOnLongClickListener(this);
		tv_containerf.setImeOptions(EditorInfo.IME_ACTION_SEARCH); // 对应了xml属性android:imeOptions="actionSearch",同时设置监听才有效;
		tv_containerf.setInputType(InputType.TYPE_CLASS_TEXT); // 对应了xml属性android:singleLine="true"
		tv_containerf.setOnEditorActionListener(this); // 设置setOnEditorActionListener
		ck_load_type.setOnCheckedChangeListener(this);

		et_min.setImeOptions(EditorInfo.IME_ACTION_SEARCH); // 对应了xml属性android:imeOptions="actionSearch",同时设置监听才有效;
		et_min.setOnEditorActionListener(this); // 设置setOnEditorActionListener

		et_max.setImeOptions(EditorInfo.IME_ACTION_SEARCH); // 对应了xml属性android:imeOptions="actionSearch",同时设置监听才有效;
		et_max.setOnEditorActionListener(this); // 设置setOnEditorActionListener

		// The scroll listener drives both the back-to-top button and paging.
		gv_remend.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The back-to-top button appears once the first visible cell is past position 30:
				// at 31 it becomes visible, and at 30 it hides again.
				if (firstVisibleItem > 30) {
					if (imt_top.getVisibility() == View.GONE) {
						imt_top.setVisibility(View.VISIBLE);
					}
				} else {
					if (imt_top.getVisibility() == View.VISIBLE) {
						imt_top.setVisibility(View.GONE);
					}
				}
				// 判断滚动到底部
				if (visibleItemCount + firstVisibleItem >= totalItemCount) {
					// The bottom test also holds for an empty list. While tv_statue shows the
					// loading text set by getProductListLocal, the repeated scroll events of one
					// request start no more requests. After a reply the text changes, and the next
					// bottom hit fetches the following page.
					if (!tv_statue.getText().toString().trim().equals("正在加载...")) {
						// 更新商品
						getProductListLocal();
					}
				}
			}
		});

		// img_my is disabled, so it gets no clicks and only shows the logo chosen from
		// platformName; any other name leaves the layout's own image.
		img_my.setEnabled(false);
		if (platformName == null) {
			platformName = "";
		} else if (platformName.equals("淘宝")) {
			img_my.setImageResource(R.drawable.tblog);
		} else if (platformName.equals("天猫")) {
			img_my.setImageResource(R.drawable.tmlog);
		} else if (platformName.equals("自有商品")) {
			img_my.setImageResource(R.drawable.ic_launcher);
		}
		// **********************为搜索提示图片的尺寸做缓存***********************//
		spDefault = getActivity().getSharedPreferences("image", getActivity().MODE_PRIVATE);
		editor = spDefault.edit();
		// 存在SharedPreferences中的值
		tagDefault = spDefault.getInt("2131232071tDefault", 0);
		// The picture is decoded and its size committed before widthDefault and heightDefault are
		// read. On the first run they therefore already hold the real pixel size, not the default
		// 0 that setSelfImageLayoutParams would divide by.
		bitmapError = returnBitMapByImgId(R.drawable.tip_search);
		widthDefault = spDefault.getInt("2131232071wDefault", 0);
		heightDefault = spDefault.getInt("2131232071hDefault", 0);
		// 设置自适应图片尺寸
		setSelfImageLayoutParams(getActivity(), img_tip_search, widthDefault, heightDefault);
		img_tip_search.setImageBitmap(bitmapError);
		// Pans the popup so the focused field stays visible above the keyboard instead of resizing
		// it.
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

	}

	/* 初始化搜索的历史 */
	private void initHistory() {
		// Rebuilds the history chips from the saved list, reading the array from its end backwards
		// and showing at most 20 entries.
		final String[] data = SPUtils.getInstance(getActivity()).getHistoryList();
		MarginLayoutParams params = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT,
				MarginLayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 10);
		zfl_history.removeAllViews();
		int maxSize;
		// For example, 25 saved entries give maxSize 5, so indices 24 down to 5 are shown (20
		// chips), while 8 entries give maxSize 0 and all 8 are shown. Null or empty entries are
		// skipped but still take one of the 20 slots.
		if ((data.length - 20) >= 0) {
			maxSize = data.length - 20;
		} else {
			maxSize = 0;
		}
		for (int i = data.length - 1; i >= maxSize; i--) {
			if(isNullorEmpty(data[i])){
				continue;
			}
			View newView = getActivity().getLayoutInflater().inflate(R.layout.adapter_search_keyword,
					null);
			final TextView tv_content = (TextView) newView.findViewById(R.id.tv_content);
			tv_content.setMaxLines(1);
			tv_content.setEllipsize(TextUtils.TruncateAt.END);
			tv_content.setText(data[i]);
			tv_content.setBackgroundResource(R.drawable.whitebg_strokegrey_radius3);
			zfl_history.addView(newView, params);
			// j copies the loop index so each click handler reads its own entry.
			final int j = i;
			tv_content.setOnClickListener(new OnClickListener() {

				// A history chip runs the search with its text from page 1 without saving it to
				// history again.
				@Override
				public void onClick(View v) {
					pop.dismiss();
					et_search_container.setText(data[j]);
					searchContainer = data[j];
					goods_remend.clear();
					adapter_remend.notifyDataSetChanged();
					startSize = 1;
					getProductListLocal();
				}
			});
		}
	}
	/**
	 * True for null or the empty string; text made only of spaces counts as not empty.
	 */
	private  boolean isNullorEmpty(String s) {
		return (s == null || "".equals(s));
	}

	/**
	 * Handles taps in both the tab strip and the product grid, told apart by the parent's id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		switch (parent.getId()) {
		case R.id.hlv_shop_type:// 顶部类型
			// The synthetic first tab added by getCateGory asks the host activity to switch to its
			// page 7. The host is cast to SecondMainActivity when it is one, and to MainActivity
			// otherwise.
			if ("首页".equals(shopTypes.get(position).getName())) {
				if (getActivity() instanceof SecondMainActivity) {
					((SecondMainActivity) getActivity()).tipTabPage(7);
				} else {
					((MainActivity) getActivity()).tipTabPage(7);
				}
			} else {
				// Any other tab moves the mark from the old index to the new one, clears the
				// products and starts a new query for this category with tid reset to 0 and the
				// search text cleared.
				shopTypes.get(current).setIsChosed(0);
				shopTypes.get(position).setIsChosed(1);
				current = position;

				adapter_type.notifyDataSetChanged();
				
				goods_remend.clear();
				adapter_remend.notifyDataSetChanged();
				
				// After 350 ms the strip scrolls so that position current - 2 is first; for
				// example, tapping index 5 puts index 3 at the start.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						hlv_shop_type.setSelection(current-2);
					}
				}, 350);

				startSize = 1;
				tid = 0;
				// categoryId: int 一级分类ID / mainCategoryId: int 二级分类ID /
				// tid: int 三级分类ID
				mainCategoryId = shopTypes.get(position).getId();
				searchContainer = "";
				et_search_container.setText("");
				getProductListLocal();
			}

			break;
		case R.id.gv_remend:// 九宫格
			// 判断是否登录
			isLogined = sp.getString("isLogined", "N");
			if (!isLogined.equals("Y")) {
				Toast.makeText(getActivity(), "请先进行登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
				break;
			}
			Integer goodsType = goods_remend.get(position).getImportType();// 区分商品类型
																			// ：1
																			// 代表
																			// 淘宝爬虫
																			// ；2
																			// 代表
																			// 天猫爬虫商品；0
																			// 代表
																			// 自由商品；3
																			// 代表
																			// 自由商品组合添加
																			// 的 自由商品；
			goodsId = goods_remend.get(position).getId();
			// importType null, 1 or 2 opens the general details screen, and 0 or 3 opens the
			// owner-goods screen with isPlusMember and percent from the latest page reply. Any
			// other value opens nothing.
			if (goodsType == null || goodsType == 1 || goodsType == 2) {
				i = new Intent(getActivity(), GoodsDetailsActivity.class);
				i.putExtra("goodsId", goodsId);
				startActivity(i);
			} else if (goodsType == 0 || goodsType == 3) {
				i = new Intent(getActivity(), OwnerGoodsDetailsActivity.class);
				i.putExtra("goodsId", goodsId);
				i.putExtra("isPlusMember", isPlusMember);
				i.putExtra("percent", percent);
				startActivity(i);
			}
			break;
		}
	}

	/**
	 * A long press on the popup search field replaces its text with the text of the first
	 * clipboard item, if there is one. Returning false leaves the long click unconsumed, so the
	 * field's own long-press handling still runs.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) 
		{
		case R.id.tv_containerf:
			ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(
					Context.CLIPBOARD_SERVICE); 
			ClipData clipData = cmb.getPrimaryClip();
			if(clipData!= null&&clipData.getItemCount()>0&&clipData.getItemAt(0).getText()!=null){
				String copyKey =  clipData.getItemAt(0).getText().toString();
				tv_containerf.setText(copyKey);
			}
			break;
		}

		return false;

	}

	/**
	 * One click handler for the header, both popups and the sort controls, switching on the view
	 * id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// No break: tapping the header search text falls through to the search icon case and opens
		// the same popup.
		case R.id.et_search_container:// 点击搜索

		case R.id.img_search:
			// 编辑搜索框
			lp.alpha = 0.4f;
			// The host window is dimmed to 40% while the search popup shows at the bottom, raised
			// by the navigation bar height; onDismiss restores it.
			getActivity().getWindow().setAttributes(lp);
			pop.showAtLocation(parent, Gravity.BOTTOM, 0,
					AndroidToolBox.getNavigationBarHeight(getActivity()));

			break;
		case R.id.img_my:// 点击头像中心
			i = new Intent(getActivity(), MyAccountMessageActivity.class);
			startActivity(i);
			break;
		case R.id.img_gzh:// 跳转店铺商品订单界面
			i = new Intent(getActivity(), OwnerShopGoodsOrderActivity.class);
			startActivity(i);
			break;
		case R.id.imt_top:// 返回顶部
			gv_remend.smoothScrollToPosition(0);
			break;
		case R.id.ll_pop_dis:

			popSort.dismiss();

			break;
		case R.id.tv_cancel_search:// 取消搜索
			pop.dismiss();
			break;
		case R.id.tv_del:// 清除搜索历史
			SPUtils.getInstance(getActivity()).cleanHistory();
			initHistory();
			break;
		// Search from the popup's button. Empty text shows a toast and keeps the popup open.
		// Otherwise the text is saved to history, the chips are rebuilt and page 1 of the new
		// query is requested.
		case R.id.tv_searchf:// 搜索,本地搜索
			searchContainer = tv_containerf.getText().toString();
			if (searchContainer == "" || "".equals(searchContainer)) {
				ToastUtils.getToastShowCenter(getActivity(), "请输入关键字搜索").show();
				;
				return;
			}
			pop.dismiss();

			if (!isNullorEmpty(searchContainer)) {
				SPUtils.getInstance(getActivity()).save(searchContainer);
				initHistory();
			}
			et_search_container.setText(searchContainer);

			goods_remend.clear();
			adapter_remend.notifyDataSetChanged();
			// 使用，商品搜索
			startSize = 1;
			getProductListLocal();
			break;
		// Opens the sort menu under the header label with an up arrow. The arrow is black when the
		// chosen sort is coupon (0) or commission (6), which have their own header buttons, and
		// blue when the choice came from this menu. onDismiss turns it back to a down arrow.
		case R.id.tv_zonghe:
			// **********************综合排序**********************//
			if (choseType == 0 || choseType == 6) {
				rightDrawable = getResources().getDrawable(R.drawable.drawup_black);
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
						rightDrawable.getMinimumHeight());
				tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
				lp.alpha = 0.9f;
				getActivity().getWindow().setAttributes(lp);
				popSort.showAsDropDown(tv_zonghe);
			} else {
				rightDrawable = getResources().getDrawable(R.drawable.drawup_blue);
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
						rightDrawable.getMinimumHeight());
				tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
				lp.alpha = 0.9f;
				getActivity().getWindow().setAttributes(lp);
				popSort.showAsDropDown(tv_zonghe);
			}
			break;
		// Coupon and commission headers: tapping the one already chosen only closes the menu.
		// Otherwise every sort mark is reset, this header gets a blue down arrow and the text_c
		// colour, and checkSearch reloads in the new order.
		case R.id.tv_youhuiquan:
			// **********************优惠券金额**********************//
			popSort.dismiss();
			if (choseType == 0)
				break;
			rester();
			choseType = 0;
			rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
					rightDrawable.getMinimumHeight());
			tv_youhuiquan.setCompoundDrawables(null, null, rightDrawable, null);
			tv_youhuiquan.setTextColor(getActivity().getResources().getColor(R.color.text_c));
			checkSearch();
			break;
		case R.id.tv_yongjin:
			// **********************佣金比例**********************//
			popSort.dismiss();
			if (choseType == 6)
				break;
			rester();
			choseType = 6;
			rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
					rightDrawable.getMinimumHeight());
			tv_yongjin.setCompoundDrawables(null, null, rightDrawable, null);
			tv_yongjin.setTextColor(getActivity().getResources().getColor(R.color.text_c));
			checkSearch();
			break;
		// Menu entries 1 to 5 follow the same pattern, and setZh also marks the header label to
		// show that a menu sort is active.
		case R.id.tv_moren:
			// **********************默认**********************//
			popSort.dismiss();
			if (choseType == 1)
				break;
			rester();
			setZh();
			choseType = 1;
			tv_moren.setTextColor(getActivity().getResources().getColor(R.color.text_c));
			img_moren.setVisibility(View.VISIBLE);
			checkSearch();
			break;
		case R.id.tv_price_asc:
			// **********************价格从低到高**********************//
			popSort.dismiss();
			if (choseType == 2)
				break;
			rester();
			setZh();
			choseType = 2;
			tv_price_asc.setTextColor(getActivity().getResources().getColor(R.color.text_c));
			img_price_asc.setVisibility(View.VISIBLE);
			checkSearch();
			break;
		case R.id.tv_price_desc:
			// **********************价格从高到低**********************//
			popSort.dismiss();
			if (choseType == 3)
				break;
			rester();
			setZh();
			choseType = 3;
			tv_price_desc.setTextColor(getActivity().getResources().getColor(R.color.text_c));
			img_price_desc.setVisibility(View.VISIBLE);
			checkSearch();
			break;
		case R.id.tv_sale_asc:
			// **********************销量从低到高**********************//
			popSort.dismiss();
			if (choseType == 4)
				break;
			rester();
			setZh();
			choseType = 4;
			tv_sale_asc.setTextColor(getActivity().getResources().getColor(R.color.text_c));
			img_sale_asc.setVisibility(View.VISIBLE);
			checkSearch();
			break;
		case R.id.tv_sale_desc:
			// **********************销量从高到低**********************//
			popSort.dismiss();
			if (choseType == 5)
				break;
			rester();
			setZh();
			choseType = 5;
			tv_sale_desc.setTextColor(getActivity().getResources().getColor(R.color.text_c));
			img_sale_desc.setVisibility(View.VISIBLE);
			checkSearch();
			break;
		// The up and down labels re-sort only the items already loaded, with no request, and swap
		// which label of the pair is visible so the next tap reverses the order.
		case R.id.tv_price_up:
			// 升序
			tv_price_up.setVisibility(View.GONE);
			tv_price_down.setVisibility(View.VISIBLE);
			// 价格从低到高
			goods_remend = SortListUtil.sort(goods_remend, "price", "asc");
			adapter_remend.notifyDataSetChanged();
			break;

		case R.id.tv_price_down:
			// 降序 价格从高到低
			tv_price_down.setVisibility(View.GONE);
			tv_price_up.setVisibility(View.VISIBLE);
			goods_remend = SortListUtil.sort(goods_remend, "price", "desc");
			adapter_remend.notifyDataSetChanged();
			break;
		case R.id.tv_sellet_up:
			// 升序 销量从低到高
			tv_sellet_up.setVisibility(View.GONE);
			tv_sellet_down.setVisibility(View.VISIBLE);
			goods_remend = SortListUtil.sort(goods_remend, "soldCount", "asc");
			adapter_remend.notifyDataSetChanged();
			break;
		case R.id.tv_sellet_down:
			// 降序 销量从高到低
			tv_sellet_down.setVisibility(View.GONE);
			tv_sellet_up.setVisibility(View.VISIBLE);
			// 销量从高到低
			goods_remend = SortListUtil.sort(goods_remend, "soldCount", "desc");
			adapter_remend.notifyDataSetChanged();
			break;
		default:
			break;
		}

	}

	/**
	 * Fetches the category tabs with no parameters. A failed request changes nothing, so the strip
	 * keeps whatever it held.
	 */
	private void getCateGory() {
		Param p = new Param();
		OkHttpClientManager.postAsyn(ServerAddress.getZMTServerAddress() + "categoryList.jhtml",
				new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							JSONArray ja = json.getJSONObject("result").getJSONObject("map")
									.getJSONArray("list");

							// The list is refilled with the synthetic tab at index 0 followed by
							// each server category, so a category's tab index is its array index
							// plus one.
							shopTypes.clear();
							adapter_type.notifyDataSetChanged();

							// Synthetic first tab with id -1. Tapping it switches the host's
							// tab instead of loading products.
							ShopType st = new ShopType();
							st.setIsChosed(0);
							st.setName("首页");
							st.setId(-1);
							shopTypes.add(st);

							if (ja.length() > 0) {
								for (int i = 0; i < ja.length(); i++) {
									ShopType shopType = JSON.parseObject(ja.getString(i),
											ShopType.class);
									// The tab whose id equals mainCategoryId is marked and current
									// points at it; for example, a match at array index 2 gives
									// current 3. With no match no tab is marked and current keeps
									// its value.
									if (mainCategoryId == shopType.getId()) {
										shopType.setIsChosed(1);
										current = i + 1;
									}
									shopTypes.add(shopType);
								}
								hlv_shop_type.setAdapter(adapter_type);
								adapter_type.notifyDataSetChanged();
								// After 350 ms the strip scrolls to current - 1 so one tab shows
								// to the left of the chosen one.
								new Handler().postDelayed(new Runnable() {
									public void run() {
										hlv_shop_type.setSelection(current-1);
									}
								}, 350);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, p.getParams());

	}

	/**
	 * Requests one page for the current category, third-level id, search text, sort and price
	 * range, and appends it to goods_remend. The progress dialog appears only when the list is
	 * empty, that is for the first page of a query; later pages show only the status text.
	 */
	private void getProductListLocal() {
		// 数据加载中
		if (goods_remend.size() == 0) {
			dialog.show();
		}
		adapter_remend2.notifyDataSetChanged();
		// For example, a scroll starts request 4, then a new search starts request 5 and clears
		// the list. The late reply to 4 is dropped instead of being added to the new results.
		final int seq = ++loadSeq;
		tv_statue.setText("正在加载...");
		tv_statue.setVisibility(View.VISIBLE);
		Param p = new Param();
		p.put("startSize", startSize + "");
		p.put("endSize", endSize + "");
		p.put("mainCategoryId", mainCategoryId + "");// 传入二级目录id
		// name is always sent, as an empty string when there is no search text, while selectType,
		// lowPrice and highPrice are left out when empty.
		p.put("name", searchContainer);
		p.put("typeId", tid + "");// 传入三级目录id
		if (!selectType.equals("")) {
			p.put("selectType", selectType);
		}
		if (!lowPrice.equals("")) {
			p.put("lowPrice", lowPrice);
		}
		if (!highPrice.equals("")) {
			p.put("highPrice", highPrice);
		}
		p.put("merId", merId);
		OkHttpClientManager.postAsyn(ServerAddress.getZMTServerAddress() + "ownerProductList.jhtml",
				new ResultCallback<String>() {

					@Override
					public void onResponse(String response) {
						if (seq != loadSeq)
							return;
						// 数据加载隐藏
						dialog.hide();
						try {
							JSONObject json = new JSONObject(response);
							JSONArray ja = json.getJSONObject("result").getJSONObject("map")
									.getJSONArray("list");
							// A non-empty list updates the member flag and percent in both
							// adapters, appends the items, advances startSize and hides the
							// status. An empty list keeps startSize and sets the no-more text,
							// which the scroll listener does not treat as loading.
							if (ja.length() > 0) {
								String goodsList = json.getJSONObject("result").getJSONObject("map")
										.optString("list");
								isPlusMember = json.getJSONObject("result").getJSONObject("map")
										.optString("isPlusMember");
								percent = json.getJSONObject("result").getJSONObject("map")
										.optString("percent");
								adapter_remend.setValue(isPlusMember, Float.parseFloat(percent));
								adapter_remend2.setValue(isPlusMember, Float.parseFloat(percent));
								goods_remend.addAll(JSON.parseArray(goodsList, Product.class));
								adapter_remend.notifyDataSetChanged();
								adapter_remend2.notifyDataSetChanged();
								startSize++;
								// 加载完成
								tv_statue.setText("查看更多");
								tv_statue.setVisibility(View.GONE);

							} else {
								tv_statue.setText("已无更多");
							}
						} catch (JSONException e) {
							// A malformed reply sets the failure text; dialog.hide() has already
							// run by then.
							e.printStackTrace();
							tv_statue.setText("加载失败！");
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						// A stale failure is ignored too, so it cannot overwrite the status of the
						// newer request.
						if (seq != loadSeq)
							return;
						tv_statue.setText("加载失败！");
						dialog.hide();
					}
				}, p.getParams());

	}

	/**
	 * Variant of the page request against the other server address. It also sends ipaddress from
	 * preferences and platformName when set, and reads the product array directly under result. It
	 * does not use loadSeq and does not touch the progress dialog.
	 */
	private void getProductListAllNet() {
		tv_statue.setText("正在加载...");
		tv_statue.setVisibility(View.VISIBLE);
		Param p = new Param();
		p.put("merId", merId);
		p.put("ipaddress", sp.getString("ipaddress", ""));
		p.put("startSize", startSize + "");
		p.put("endSize", endSize + "");
		p.put("mainCategoryId", mainCategoryId + "");// 传入二级目录id
		p.put("name", searchContainer);
		p.put("typeId", tid + "");// 传入三级目录id
		if (!selectType.equals("")) {
			p.put("selectType", selectType);
		}
		if (!lowPrice.equals("")) {
			p.put("lowPrice", lowPrice);
		}
		if (!highPrice.equals("")) {
			p.put("highPrice", highPrice);
		}
		if (!platformName.equals("")) {
			p.put("platformName", platformName + "");
		}
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAllNetGoodsList.jhtml",
				new ResultCallback<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							JSONArray ja = json.getJSONArray("result");
							if (ja.length() > 0) {
								String goodsList = json.optString("result");
								goods_remend.addAll(JSON.parseArray(goodsList, Product.class));
								adapter_remend.notifyDataSetChanged();
								startSize++;
								// 加载完成
								tv_statue.setText("查看更多");
								tv_statue.setVisibility(View.GONE);
							} else {
								tv_statue.setText("已无更多");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						tv_statue.setText("加载失败！");
					}
				}, p.getParams());

	}

	/**
	 * Shared by both popups, so it checks which one is still showing. It restores full window
	 * brightness and hides the keyboard if the search popup is closed while the keyboard still
	 * takes space. It also sets the sort header to a down arrow coloured by the same rule used
	 * when the menu opened.
	 */
	@Override
	public void onDismiss() {
		lp.alpha = 1f;
		getActivity().getWindow().setAttributes(lp);
		if (!pop.isShowing() && isSoftShowing()) {
			imm = (InputMethodManager) getActivity().getSystemService(
					getActivity().INPUT_METHOD_SERVICE);
			// toggleSoftInput runs only after isSoftShowing reports the keyboard up, because
			// toggling while it is hidden would show it.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}

		if (!popSort.isShowing()) {
			if (choseType == 0 || choseType == 6) {
				rightDrawable = getResources().getDrawable(R.drawable.drawdown_black);
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
						rightDrawable.getMinimumHeight());
				tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
			} else {
				rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
						rightDrawable.getMinimumHeight());
				tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
			}

		}
	}

	/**
	 * Guesses whether the keyboard is up from the gap between the decor view height and the bottom
	 * of the visible frame, less the navigation bar. Example: height 1920 and bar 144 with no
	 * keyboard gives rect.bottom 1776, a gap of 0 and false. A keyboard that lifts rect.bottom to
	 * 1000 gives 776 and true.
	 */
	private boolean isSoftShowing() {
		// 获取当前Activity的屏幕高度
		int screenHeight = getActivity().getWindow().getDecorView().getHeight();
		// 获取当前屏幕的可见高度
		Rect rect = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// 根据屏幕高度与可见高度的差值（扣除导航栏）来判断软键盘的显示隐藏，大于0则显示
		int softToast = screenHeight - rect.bottom - AndroidToolBox.getNavigationBarHeight(getActivity());
		if (softToast <= 0)
			return false;
		else
			return true;
	}

	/**
	 * Handles the keyboard search action or an Enter key event and then returns true so the event
	 * is consumed; any other action returns false and gets the default handling. The popup field
	 * searches like tv_searchf, and the price fields apply the range through checkSearch with the
	 * current sort.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			switch (v.getId()) {
			case R.id.tv_containerf:
				searchContainer = v.getText().toString();
				// An empty query shows a toast and keeps the popup open.
				if (searchContainer == "" || "".equals(searchContainer)) {
					ToastUtils.getToastShowCenter(getActivity(), "请输入关键字搜索").show();
					;
					return true;
				}
				pop.dismiss();
				if (!isNullorEmpty(searchContainer)) {
					SPUtils.getInstance(getActivity()).save(v.getText().toString());
					initHistory();
					et_search_container.setText(searchContainer);
					goods_remend.clear();
					adapter_remend.notifyDataSetChanged();
					startSize = 1;
					getProductListLocal();
				}
				break;
			case R.id.et_min:
				checkSearch();
				break;
			case R.id.et_max:
				checkSearch();
				break;
			default:
				break;
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns every sort control to the unselected look: black texts, black down arrows on the
	 * three header labels and every menu check mark hidden. The sort cases call it before marking
	 * their own choice, so only the new choice stays highlighted.
	 */
	public void rester() {
		tv_zonghe.setTextColor(getActivity().getResources().getColor(R.color.black));
		rightDrawable = getResources().getDrawable(R.drawable.drawdown_black);
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
				rightDrawable.getMinimumHeight());
		tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
		tv_youhuiquan.setCompoundDrawables(null, null, rightDrawable, null);
		tv_yongjin.setCompoundDrawables(null, null, rightDrawable, null);
		tv_youhuiquan.setTextColor(getActivity().getResources().getColor(R.color.black));
		tv_yongjin.setTextColor(getActivity().getResources().getColor(R.color.black));
		tv_moren.setTextColor(getActivity().getResources().getColor(R.color.black));
		tv_price_asc.setTextColor(getActivity().getResources().getColor(R.color.black));
		tv_price_desc.setTextColor(getActivity().getResources().getColor(R.color.black));
		tv_sale_asc.setTextColor(getActivity().getResources().getColor(R.color.black));
		tv_sale_desc.setTextColor(getActivity().getResources().getColor(R.color.black));
		img_moren.setVisibility(View.GONE);
		img_price_asc.setVisibility(View.GONE);
		img_price_desc.setVisibility(View.GONE);
		img_sale_asc.setVisibility(View.GONE);
		img_sale_desc.setVisibility(View.GONE);

	}

	/**
	 * Gives the header label a blue down arrow and the text_c colour, and is used when the sort
	 * was picked from the menu.
	 */
	public void setZh() {
		rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
				rightDrawable.getMinimumHeight());
		tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
		tv_zonghe.setTextColor(getActivity().getResources().getColor(R.color.text_c));
	}

	/**
	 * Starts a new query from page 1 with the price range from the fields and the sort in
	 * choseType.
	 */
	public void checkSearch() {
		goods_remend.clear();
		adapter_remend.notifyDataSetChanged();
		startSize = 1;
		lowPrice = et_min.getText().toString().trim();
		highPrice = et_max.getText().toString().trim();
		// If both bounds are given and reversed, they are swapped in the fields and read again.
		// For example, min 50 and max 20 become min 20 and max 50 and are sent as lowPrice 20 and
		// highPrice 50.
		if (!lowPrice.equals("") && !highPrice.equals("")
				&& Double.parseDouble(lowPrice) > Double.parseDouble(highPrice)) {
			et_min.setText(highPrice);
			et_max.setText(lowPrice);
		}
		lowPrice = et_min.getText().toString().trim();
		highPrice = et_max.getText().toString().trim();
		// Default (1) sends no selectType, because getProductListLocal leaves the key out when it
		// is empty.
		if (choseType == 0) {// 优惠券金额
			// 优惠券金额大小排序
			selectType = "CouponMoneyDesc";
		} else if (choseType == 1) {// 默认
			selectType = "";
		} else if (choseType == 2) {// 价格从低到高
			selectType = "PriceAsc";
		} else if (choseType == 3) {// 价格从高到低
			selectType = "PriceDesc";
		} else if (choseType == 4) {// 销量从低到高
			selectType = "SoldCountAsc";
		} else if (choseType == 5) {// 销量由高到低
			selectType = "SoldCountDesc";
		} else if (choseType == 6) {// 佣金比例
			// 佣金比例排序
			selectType = "IncomePercentDESC";
		}
		getProductListLocal();
	}
	
	
	
	/*
	 * 根据img的ID把图片变成bitmap
	 */
	public Bitmap returnBitMapByImgId(int imgId) {
		InputStream is = getResources().openRawResource(imgId);
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		editor.putInt("2131232071tDefault", 1);
		editor.putInt("2131232071wDefault", bitmap.getWidth());
		editor.putInt("2131232071hDefault", bitmap.getHeight());
		editor.commit();
		return bitmap;
	}

	/**
	 * 设置图片的布局宽和高，使图片高度按比例根据屏幕宽度自己适应
	 * 
	 * @param context
	 * @param imageView
	 * @param maxWidthValue
	 * @param maxHeightValue
	 */
	public static void setSelfImageLayoutParams(Context context, ImageView imageView,
			int maxWidthValue, int maxHeightValue) {
		// 获得屏幕宽度
		int bgViewWidth = AndroidToolBox.getScreenWidth(context);
		// 让宽度等于屏幕宽度，高度自适应
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bgViewWidth, bgViewWidth
				* maxHeightValue / maxWidthValue);
		// Height is the screen width scaled by the picture's height-to-width ratio. For example, a
		// 1080 screen with a 750 by 300 picture gives 1080 * 300 / 750 = 432, with the
		// multiplication done first in integer arithmetic; CENTER_CROP then fills that box.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 设置布局参数
		imageView.setLayoutParams(layoutParams);
	}

	/**
	 * Switches the grid to one column with adapter_remend2 when checked and to two columns with
	 * adapter_remend when not. Both adapters show goods_remend, so the loaded items and the paging
	 * carry over.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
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

		default:
			break;
		}
	}

	/**
	 * Hides the progress dialog so it is not left on screen if the fragment goes away during a
	 * request.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dialog != null)
			dialog.hide();
	}

}
