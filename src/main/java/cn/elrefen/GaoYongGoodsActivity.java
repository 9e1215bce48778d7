/*
 * An Android screen that lists products from a server page by page, filtered by category, keyword,
 * price range and sort mode. onCreate builds the data and adapters, binds the views, wires every
 * listener to this activity, fetches the category tabs and fills the search-history chips, in that
 * order, because each step uses objects made by the one before. Category, keyword, price and
 * sort-popup changes clear goods_remend, set startSize back to 1 and call getProductListLocal,
 * which sends the current filter fields and appends the returned page. Scrolling to the grid's end
 * asks for the next page. Two popups, a keyword search and a sort menu, share onDismiss to restore
 * the window dimming, hide the keyboard and reset the sort arrow.
 */
package cn.elrefen;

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
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.adapder.ShopLoadAdapter;
import cn.elrefen.adapder.ShopLoadAdapterSecond;
import cn.elrefen.eneity.Product;
import cn.elrefen.eneity.ShopType;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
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
 * Handles clicks, item taps, long presses, editor actions, checkbox changes and popup dismissal
 * for views on the main layout and in both popups, telling them apart by view id.
 */
public class GaoYongGoodsActivity extends BaseActivity implements
														AdapterView.OnItemClickListener, View.OnClickListener,
														PopupWindow.OnDismissListener,
														TextView.OnEditorActionListener,
														CompoundButton.OnCheckedChangeListener, View.OnLongClickListener
 {

	/**
	 * Index in shopTypes of the highlighted category tab. onItemClick unsets the flag at this
	 * index before setting the new one, and getCateGory sets it to i + 1 because the server list
	 * sits after the leading "全部" entry.
	 */
	private int current = 0;
	/**
	 * Page number sent as startSize. It goes back to 1 for each new query and rises by one after
	 * each non-empty page, so after page 1 arrives the next end-of-list scroll asks for page 2.
	 */
	private int startSize = 1;
	/**
	 * Sent unchanged with every request as endSize.
	 */
	private int endSize = 10;
	/** Number of the latest product list request. Replies to older requests are dropped. */
	private int loadSeq = 0;
	/**
	 * Category id sent with each product request; 0 is also the id getCateGory gives the "全部" tab.
	 */
	private int mainCategoryId = 0;
	/**
	 * Keyword sent as "name". A category tap sets it to empty; search, history chips and the
	 * editor action set it from the popup text.
	 */
	private String searchContainer = "";
	/**
	 * Sent as typeId; the shown code only ever sets it to 0.
	 */
	private int tid = 0;
	/**
	 * Sort mode 0 to 6, turned into selectType by checkSearch. 1 is the default and sends no
	 * selectType. 0 (coupon tab) and 6 (commission tab) lie outside the 综合 dropdown, which is why
	 * tv_zonghe and onDismiss draw its arrow black for them and blue for 1 to 5.
	 */
	private int choseType = 1;
	/**
	 * Request field for the server-side order. An empty value leaves it out of the request, as
	 * with lowPrice, highPrice and platformName.
	 */
	private String selectType = "";
	private String lowPrice = "";
	private String highPrice = "";
	/**
	 * Only "淘宝" and "天猫" change the img_my icon in setting; an empty value leaves it out of the
	 * request.
	 */
	private String platformName = "";
	/**
	 * Read from the "image" preferences in setting before returnBitMapByImgId stores 1 under the
	 * same key, so on the very first run it reads 0.
	 */
	private int tagDefault = 0;
	/**
	 * Width and height of the tip image, read after returnBitMapByImgId has committed them, so
	 * they hold the decoded bitmap's size even on a first run.
	 */
	private int widthDefault = 0;
	private int heightDefault = 0;

	private HorizontalListView hlv_shop_type;
	private GridView gv_remend;
	private ShopLoadAdapter adapter_remend;
	private ShopLoadAdapterSecond adapter_remend2;
	private CommonAdapter<ShopType> adapter_type;
	private TextView tv_statue, tv_price_up, tv_cancel_search, tv_sale_desc,
			tv_sellet_up, tv_sellet_down, tv_price_down, tv_zonghe,
			tv_moren, tv_price_asc, tv_price_desc, tv_sale_asc, tv_youhuiquan,
			tv_yongjin;
	/**
	 * Read-only keyword bar on the main layout. It shows the active keyword and opens the search
	 * popup when tapped.
	 */
	private TextView et_search_container;
	/**
	 * Editable keyword field inside the search popup; its search key and the tv_searchf button
	 * both run a search.
	 */
	private EditText tv_containerf;
	private ImageView tv_del, tv_searchf, img_search, img_moren, img_price_asc,
			img_price_desc, img_sale_asc, img_sale_desc, img_tip_search;
	private ImageView imt_top;
	private ImageView img_gzh;
	private RoundImageView img_my;
	private LinearLayout ll_search;
	/** 各种布局 */
	private View parent, child, childSort;
	/** 搜索和排序弹出框 */
	private PopupWindow pop, popSort;
	/**
	 * Area of the sort popup whose click closes it.
	 */
	private LinearLayout ll_pop_dis;
	/** 各种数据源 */
	private List<ShopType> shopTypes;
	/**
	 * Products shown in the grid, used by both product adapters. Each new query clears it and each
	 * returned page is appended to it.
	 */
	private List<Product> goods_remend;
	/** 保存数据的对象 */
	private SharedPreferences sp, spDefault;
	private ZFlowLayout zfl_history;
	/** 自定义工具类 */
	private PopWindowUtil popUtil;
	/**
	 * Progress dialog, shown only when a request starts with an empty list, so later pages load
	 * without it.
	 */
	private ProgressDialogUtil dialog;
	/** 其他零碎变量 */
	private WindowManager.LayoutParams lp;
	private InputMethodManager imm;
	/**
	 * Scratch arrow drawable, reloaded for each use. setCompoundDrawables draws nothing useful
	 * without bounds, hence the setBounds call that always follows.
	 */
	private Drawable rightDrawable;
	private Intent intent, jumpIntent;
	private SharedPreferences.Editor editor;
	/**
	 * Tip image decoded from R.drawable.tip_search and shown in the search popup.
	 */
	private Bitmap bitmapError;
	/**
	 * Checked shows one column with adapter_remend2, unchecked two columns with adapter_remend.
	 */
	private CheckBox ck_load_type;

	/** 本地保存的登录信息 */
	private String isLogined, merId, loginId;

	/**
	 * Id of the tapped product, passed to GoodsDetailsActivity as the "goodsId" extra.
	 */
	private int goodsId;

	/**
	 * Price range fields. The search key or Enter in either runs checkSearch with the current sort
	 * mode.
	 */
	private EditText et_min, et_max;

	/**
	 * Order matters: initView hands the popups made in initData to PopWindowUtil, setting attaches
	 * the adapters from initData to views from initView, and getCateGory and initHistory fill
	 * adapter_type and zfl_history.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gaoyong_goods);
		initData();
		initView();
		setting();
		getCateGory();
		initHistory();
	}

	/** 初始化所有数据 */
	private void initData() {
		// Creates both popups, reads merId, loginId and the login flag from the "akypos"
		// preferences and builds the adapters. The product adapters get the merId and loginId read
		// here.
		dialog = new ProgressDialogUtil(GaoYongGoodsActivity.this,
				R.style.ProgressDialog);
		pop = new PopupWindow(GaoYongGoodsActivity.this);
		popSort = new PopupWindow(GaoYongGoodsActivity.this);
		lp = this.getWindow().getAttributes();
		sp = getSharedPreferences("akypos", Context.MODE_PRIVATE);
		merId = sp.getString("merId", "");
		loginId = sp.getString("loginId", "");
		isLogined = sp.getString("isLogined", "N");
		goods_remend = new ArrayList<Product>();
		shopTypes = new ArrayList<ShopType>();
		goods_remend.clear();
		// Category tab adapter. The entry whose isChosed is 1 gets white text and a visible
		// indicator, the others black text and a hidden one; tv_statue here is a view inside the
		// tab item, not the field.
		adapter_type = new CommonAdapter<ShopType>(GaoYongGoodsActivity.this,
				shopTypes, R.layout.item_types) {
			@Override
			public void convert(ViewHolder holder, ShopType t) {
				holder.setText(R.id.tv_typename, t.getName());
				if (t.getIsChosed() == 1) {
					holder.setTextBackColor(R.id.tv_statue, getResources()
							.getColor(R.color.whilte));

					holder.setTextColor(R.id.tv_typename, getResources()
							.getColor(R.color.whilte));

					holder.setTextViewVisibility(R.id.tv_statue,
							View.VISIBLE);
				} else {
					holder.setTextBackColor(R.id.tv_statue, getResources()
							.getColor(R.color.black));
					holder.setTextColor(R.id.tv_typename, getResources()
							.getColor(R.color.black));
					holder.setTextViewVisibility(R.id.tv_statue,
							View.INVISIBLE);
				}

			}
		};

		// Both product adapters get the same goods_remend list, so one append serves either layout
		// and toggling ck_load_type does not refetch.
		adapter_remend = new ShopLoadAdapter(GaoYongGoodsActivity.this,
				goods_remend, merId, loginId);

		adapter_remend2 = new ShopLoadAdapterSecond(GaoYongGoodsActivity.this,
				goods_remend, merId, loginId);
	}

	/** 初始化所有组件 */
	private void initView() {
		// Finds the main views, then inflates the search popup layout (history, keyword field,
		// clear and search buttons, tip image) and the sort popup layout (five options, each with
		// a tick image).
		hlv_shop_type = (HorizontalListView) findViewById(R.id.hlv_shop_type);
		img_gzh = (ImageView) findViewById(R.id.img_gzh);
		img_my = (RoundImageView) findViewById(R.id.img_my);
		gv_remend = (GridView) findViewById(R.id.gv_remend);
		tv_statue = (TextView) findViewById(R.id.tv_statue);
		et_search_container = (TextView) findViewById(R.id.et_search_container);
		img_search = (ImageView) findViewById(R.id.img_search);
		tv_price_up = (TextView) findViewById(R.id.tv_price_up);
		tv_price_down = (TextView) findViewById(R.id.tv_price_down);
		tv_sellet_up = (TextView) findViewById(R.id.tv_sellet_up);
		tv_sellet_down = (TextView) findViewById(R.id.tv_sellet_down);
		imt_top = (ImageView) findViewById(R.id.imt_top);
		tv_zonghe = (TextView) findViewById(R.id.tv_zonghe);
		tv_youhuiquan = (TextView) findViewById(R.id.tv_youhuiquan);
		tv_yongjin = (TextView) findViewById(R.id.tv_yongjin);
		et_min = (EditText) findViewById(R.id.et_min);
		et_max = (EditText) findViewById(R.id.et_max);
		ck_load_type = (CheckBox) findViewById(R.id.ck_load_type);
		// 弹出框依附的布局
		parent = LayoutInflater.from(GaoYongGoodsActivity.this).inflate(
				R.layout.main_t7_1_layout, null);
		child = LayoutInflater.from(GaoYongGoodsActivity.this).inflate(
				R.layout.pop_search_goods, null);
		zfl_history = (ZFlowLayout) child.findViewById(R.id.zfl_history);
		tv_cancel_search = (TextView) child.findViewById(R.id.tv_cancel_search);
		tv_containerf = (EditText) child.findViewById(R.id.tv_containerf);
		img_tip_search = (ImageView) child.findViewById(R.id.img_tip_search);
		// 设置搜索栏提示语
		et_search_container.setHint(Html
				.fromHtml("<font color='#FFFFFF'>请输入关键字 </font>"
						+ "<font color='#FFFFFF'>领取优惠券</font>"));
		tv_containerf
				.setHint(Html
						.fromHtml("<font color='#D5D1D0'>请输入关键字 </font>"
								+ "<font color='#EF020A'>领取优惠券</font>"));
		tv_del = (ImageView) child.findViewById(R.id.tv_del);
		tv_searchf = (ImageView) child.findViewById(R.id.tv_searchf);
		// Sets up the search popup with its content. The field is assigned again for the sort
		// popup below, so afterwards it refers only to that second instance.
		popUtil = new PopWindowUtil(GaoYongGoodsActivity.this, pop, child,
				ViewGroup.LayoutParams.MATCH_PARENT);
		childSort = LayoutInflater.from(GaoYongGoodsActivity.this).inflate(
				R.layout.pop_sort_search_goods, null);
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
		popUtil = new PopWindowUtil(GaoYongGoodsActivity.this, popSort,
				childSort, ViewGroup.LayoutParams.MATCH_PARENT,
				1);
	}

	/** 设置 数据源 监听等信息 */
	private void setting() {
		// Binds adapters and listeners, installs the grid scroll logic, picks the platform icon
		// and sizes the popup tip image from the stored bitmap size.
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
		// The two-column adapter goes on first; onCheckedChanged swaps it when the checkbox
		// changes.
		gv_remend.setAdapter(adapter_remend);
		et_search_container.setText(searchContainer);
		et_search_container.setOnClickListener(this);
		tv_cancel_search.setOnClickListener(this);
		ll_pop_dis.setOnClickListener(this);
		tv_del.setOnClickListener(this);
		tv_searchf.setOnClickListener(this);
		tv_zonghe.setOnClickListener(this);
		pop.setOnDismissListener(this);
		popSort.setOnDismissListener(this);
		tv_containerf.setOnLongClickListener(this);
		tv_containerf.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		tv_containerf.setInputType(InputType.TYPE_CLASS_TEXT);
		tv_containerf.setOnEditorActionListener(this);
		ck_load_type.setOnCheckedChangeListener(this);
		et_min.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_min.setOnEditorActionListener(this);
		et_max.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_max.setOnEditorActionListener(this);
		// Drives the back-to-top button and loading further pages.
		gv_remend.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// The back-to-top button appears once more than 30 items have scrolled past the
				// top and disappears again at 30 or fewer.
				if (firstVisibleItem > 30) {
					// 返回顶部布局
					if (imt_top.getVisibility() == View.GONE) {
						imt_top.setVisibility(View.VISIBLE);
					}
				} else {
					if (imt_top.getVisibility() == View.VISIBLE) {
						imt_top.setVisibility(View.GONE);
					}
				}
				// True when the last item is visible, and also for an empty grid (0 + 0 >= 0), so
				// the scroll callback made for an empty grid asks for the first page; onCreate
				// starts the first product load only through this path.
				if (visibleItemCount + firstVisibleItem >= totalItemCount) {
					// Only the loading text set by getProductListLocal blocks a repeat. After
					// "已无更多" or "加载失败！" reaching the end again sends another request for the same
					// startSize.
					if (tv_statue.getText().toString().trim()
							.equals("正在加载...")) {
						return;
					}
					getProductListLocal();
				}
			}
		});
		img_my.setEnabled(false);
		if (platformName == null) {
			this.platformName = "";
		} else {
			if (platformName.equals("淘宝")) {
				img_my.setImageResource(R.drawable.tblog);
			} else if (platformName.equals("天猫")) {
				img_my.setImageResource(R.drawable.tmlog);
			}
		}
		// The "image" preferences hold the tip image's flag, width and height; the editor made
		// here must exist before returnBitMapByImgId runs, because it writes through it.
		spDefault = this.getSharedPreferences("image", Context.MODE_PRIVATE);
		editor = spDefault.edit();
		tagDefault = spDefault.getInt("2131232071tDefault", 0);

		bitmapError = returnBitMapByImgId(R.drawable.tip_search);

		widthDefault = spDefault
				.getInt("2131232071wDefault", 0);
		heightDefault = spDefault.getInt("2131232071hDefault", 0);

		// Sizes the tip image to the screen width with the bitmap's aspect ratio; the width read
		// above has to be nonzero because it is the divisor.
		setSelfImageLayoutParams(GaoYongGoodsActivity.this, img_tip_search,
				widthDefault, heightDefault);
		img_tip_search.setImageBitmap(bitmapError);
		// The search popup pans rather than resizes when the keyboard opens.
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}




	/** 加载历史记录要搜索的东西 */
	private void initHistory() {
		// Rebuilds the history chips from SPUtils, newest first and at most 20. With 25 saved
		// entries i runs from 24 down to 5, giving 20 chips; with 8 it runs from 7 down to 0. Null
		// or empty entries are skipped without a chip.
		final String[] data = SPUtils.getInstance(GaoYongGoodsActivity.this)
				.getHistoryList();
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, 10 on each side of every chip.
		lp.setMargins(10, 10, 10, 10);
		View view = null;
		zfl_history.removeAllViews();
		for (int i = data.length - 1; i >= (data.length - 20 >= 0 ? data.length - 20
				: 0); i--) {
			if (isNullorEmpty(data[i]))
				continue;
			view = getLayoutInflater().inflate(R.layout.adapter_search_keyword,
					null);
			final TextView tv = (TextView) view.findViewById(R.id.tv_content);
			tv.setMaxLines(1);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setText(data[i]);
			tv.setBackgroundResource(R.drawable.whitebg_strokegrey_radius3);
			zfl_history.addView(view, lp);
			// The index is copied into a final local so the click listener can read the entry
			// later.
			final int position = i;
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					// A chip tap closes the popup and reloads from page 1 with that keyword,
					// keeping the current category, price range and sort mode.
					pop.dismiss();
					et_search_container.setText(data[position]);
					searchContainer = data[position];
					goods_remend.clear();
					adapter_remend.notifyDataSetChanged();
					startSize = 1;
					getProductListLocal();
				}
			});
		}
	}

	/** 判断是否为空或者为null */
	private boolean isNullorEmpty(String content) {
		if (null == content || "".equals(content)) {
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Handler h;
		Runnable r;
		// The grid and the category strip share this handler; the parent id says which one was
		// tapped.
		switch (parent.getId()) {
		case R.id.hlv_shop_type:
			// Depends on current pointing at the tab that is highlighted now, so the old highlight
			// is cleared before the new one is set.
			shopTypes.get(current).setIsChosed(0);
			shopTypes.get(position).setIsChosed(1);
			current = position;
			adapter_type.notifyDataSetChanged();
			goods_remend.clear();
			adapter_remend.notifyDataSetChanged();
			// After 350 ms the strip scrolls so the chosen tab has two tabs before it.
			h = new Handler();
			r = new Runnable() {
				public void run() {
					hlv_shop_type.setSelection(current - 2);
				}
			};
			h.postDelayed(r, 350);
			// A category change drops the keyword and restarts at page 1 but keeps the price range
			// and sort mode.
			startSize = 1;
			tid = 0;
			mainCategoryId = shopTypes.get(position).getId();
			searchContainer = "";
			et_search_container.setText("");
			getProductListLocal();
			break;
		case R.id.gv_remend:
			// The login flag is read again on each tap, so a login done after this screen opened
			// still counts. Only "Y" opens the details; any other value shows a toast and opens
			// LoginActivity.
			isLogined = sp.getString("isLogined", "N");
			if (isLogined.equals("Y")) {
				goodsId = goods_remend.get(position).getId();
				jumpIntent = new Intent(GaoYongGoodsActivity.this,
						GoodsDetailsActivity.class);
				jumpIntent.putExtra("goodsId", goodsId);
				startActivity(jumpIntent);
			} else {
				Toast.makeText(GaoYongGoodsActivity.this, "请先进行登录", Toast.LENGTH_SHORT)
						.show();
				startActivity(new Intent(GaoYongGoodsActivity.this,
						LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press on the popup keyword field replaces its text with the first clipboard item,
		// if that item has text. Returning false leaves the event unconsumed, so the field's own
		// long-press handling still runs.
		switch (v.getId()){
			case R.id.tv_containerf:
				ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				if (clip.getPrimaryClip() != null) {
					if (clip.getPrimaryClip().getItemCount() > 0) {
						//获取剪切板的文本
						CharSequence addedText = clip.getPrimaryClip().getItemAt(0).getText();
						if (addedText != null) {
							tv_containerf.setText(addedText.toString());
						}
					}

				}
				break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_search:
		case R.id.et_search_container:
			// Dims the window to 0.4 alpha and shows the search popup at the bottom, lifted by the
			// navigation bar height; onDismiss restores alpha 1.
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			pop.showAtLocation(parent, Gravity.BOTTOM, 0,
					AndroidToolBox.getNavigationBarHeight(GaoYongGoodsActivity.this));
			break;
		case R.id.img_gzh:
			jumpIntent = new Intent(GaoYongGoodsActivity.this,
					WXQrCodeActivity.class);
			startActivity(jumpIntent);
			break;
		case R.id.img_my:
			jumpIntent = new Intent(GaoYongGoodsActivity.this,
					MyAccountMessageActivity.class);
			startActivity(jumpIntent);
			break;
		case R.id.ll_pop_dis:
			popSort.dismiss();
			break;
		case R.id.imt_top:
			gv_remend.smoothScrollToPosition(0);
			break;
		// Clears the stored history, then rebuilds the chips so the popup shows the empty state at
		// once.
		case R.id.tv_del:
			SPUtils.getInstance(GaoYongGoodsActivity.this).cleanHistory();
			initHistory();
			break;
		case R.id.tv_cancel_search:
			pop.dismiss();
			break;
		case R.id.tv_searchf:
			searchContainer = tv_containerf.getText().toString();
			// Only an exactly empty keyword is refused, with the popup left open; the text is not
			// trimmed, so spaces alone count as a keyword.
			if ("".equals(searchContainer)) {
				ToastUtils.getToastShowCenter(GaoYongGoodsActivity.this, "请输入关键字搜索").show();
				return;
			}
			pop.dismiss();
			if (!isNullorEmpty(searchContainer)) {
				// Saves the keyword and rebuilds the chips before reloading, so it appears in the
				// history next time.
				SPUtils.getInstance(GaoYongGoodsActivity.this).save(
						searchContainer);
				initHistory();
			}
			et_search_container.setText(searchContainer);
			goods_remend.clear();
			adapter_remend.notifyDataSetChanged();
			startSize = 1;
			getProductListLocal();
			break;
		// The four price and sold-count arrows reorder only the items already loaded, with no
		// request. Each pair swaps visibility, so the next tap sorts the other way.
		case R.id.tv_price_up:
			tv_price_up.setVisibility(View.GONE);
			tv_price_down.setVisibility(View.VISIBLE);
			goods_remend = SortListUtil.sort(goods_remend, "price",
					"asc");
			adapter_remend.notifyDataSetChanged();
			break;
		case R.id.tv_price_down:
			tv_price_down.setVisibility(View.GONE);
			tv_price_up.setVisibility(View.VISIBLE);
			goods_remend = SortListUtil.sort(goods_remend, "price",
					"desc");
			adapter_remend.notifyDataSetChanged();
			break;
		case R.id.tv_sellet_up:
			tv_sellet_up.setVisibility(View.GONE);
			tv_sellet_down.setVisibility(View.VISIBLE);
			goods_remend = SortListUtil.sort(goods_remend, "soldCount",
					"asc");
			adapter_remend.notifyDataSetChanged();
			break;
		case R.id.tv_sellet_down:
			tv_sellet_down.setVisibility(View.GONE);
			tv_sellet_up.setVisibility(View.VISIBLE);
			goods_remend = SortListUtil.sort(goods_remend, "soldCount",
					"desc");
			adapter_remend.notifyDataSetChanged();
			break;
		// The five sort-popup options work alike: close the popup, do nothing if that mode is
		// already active, otherwise clear all highlights, mark 综合 active, record the mode, tick
		// the chosen row and reload through checkSearch.
		case R.id.tv_moren:
			popSort.dismiss();
			if (choseType == 1)
				break;
			rester();
			setZh();
			choseType = 1;
			tv_moren.setTextColor(getResources().getColor(R.color.text_c));
			img_moren.setVisibility(View.VISIBLE);
			checkSearch();
			break;
		case R.id.tv_price_asc:
			popSort.dismiss();
			if (choseType == 2)
				break;
			rester();
			setZh();
			choseType = 2;
			tv_price_asc.setTextColor(getResources().getColor(R.color.text_c));
			img_price_asc.setVisibility(View.VISIBLE);
			checkSearch();
			break;
		case R.id.tv_price_desc:
			popSort.dismiss();
			if (choseType == 3)
				break;
			rester();
			setZh();
			choseType = 3;
			tv_price_desc.setTextColor(getResources().getColor(R.color.text_c));
			img_price_desc.setVisibility(View.VISIBLE);
			checkSearch();
			break;
		case R.id.tv_sale_asc:
			popSort.dismiss();
			if (choseType == 4)
				break;
			rester();
			setZh();
			choseType = 4;
			tv_sale_asc.setTextColor(getResources().getColor(R.color.text_c));
			img_sale_asc.setVisibility(View.VISIBLE);
			checkSearch();
			break;
		case R.id.tv_sale_desc:
			popSort.dismiss();
			if (choseType == 5)
				break;
			rester();
			setZh();
			choseType = 5;
			tv_sale_desc.setTextColor(getResources().getColor(R.color.text_c));
			img_sale_desc.setVisibility(View.VISIBLE);
			checkSearch();
			break;
		case R.id.tv_zonghe:
			// Opens the sort dropdown under 综合 with an upward arrow, black while the coupon or
			// commission tab (0 or 6) is active and blue while a dropdown mode is; onDismiss turns
			// it back down.
			if (choseType == 0 || choseType == 6) {
				rightDrawable = getResources().getDrawable(
						R.drawable.drawup_black);
				rightDrawable.setBounds(0, 0,
						rightDrawable.getMinimumWidth(),
						rightDrawable.getMinimumHeight());
				tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
				lp.alpha = 0.9f;
				this.getWindow().setAttributes(lp);
				popSort.showAsDropDown(tv_zonghe);
			} else {
				rightDrawable = getResources().getDrawable(R.drawable.drawup_blue);
				rightDrawable.setBounds(0, 0,
						rightDrawable.getMinimumWidth(),
						rightDrawable.getMinimumHeight());
				tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
				lp.alpha = 0.9f;
				this.getWindow().setAttributes(lp);
				popSort.showAsDropDown(tv_zonghe);
			}
			break;
		// Coupon and commission tabs sit outside the dropdown, so they skip setZh and leave 综合
		// black after rester. They set mode 0 or 6 and give their own label a blue down arrow.
		case R.id.tv_youhuiquan:
			popSort.dismiss();
			if (choseType == 0)
				break;
			rester();
			choseType = 0;
			rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
					rightDrawable.getMinimumHeight());
			tv_youhuiquan.setCompoundDrawables(null, null, rightDrawable, null);
			tv_youhuiquan.setTextColor(getResources().getColor(R.color.text_c));
			checkSearch();
			break;
		case R.id.tv_yongjin:
			popSort.dismiss();
			if (choseType == 6)
				break;
			rester();
			choseType = 6;
			rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
					rightDrawable.getMinimumHeight());
			tv_yongjin.setCompoundDrawables(null, null, rightDrawable, null);
			tv_yongjin.setTextColor(getResources().getColor(R.color.text_c));
			checkSearch();
			break;
		default:
			break;
		}
	}

	/** 获取分类列表 */
	private void getCateGory() {
		// Fetches the category list with no parameters. On success it rebuilds shopTypes as a "全部"
		// entry with id 0 followed by the server entries, marks the entry whose id equals
		// mainCategoryId and scrolls the strip to it. Network errors are ignored and JSON errors
		// are only logged, so the strip keeps its previous contents.
		final OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		OkHttpClientManager.postAsyn(ServerAddress.getZMTServerAddress()
				+ "categoryList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jb = new JSONObject(response);
					JSONObject result = jb.getJSONObject("result");
					JSONObject map = result.getJSONObject("map");
					JSONArray list = map.getJSONArray("list");
					shopTypes.clear();
					// The adapter is told about the cleared list before it is refilled.
					adapter_type.notifyDataSetChanged();
					ShopType t = new ShopType();
					t.setIsChosed(0);
					t.setName("全部");
					t.setId(0);
					shopTypes.add(t);
					if (list.length() > 0) {
						for (int i = 0; i < list.length(); i++) {
							ShopType type = JSON.parseObject(
									list.getString(i), ShopType.class);
							if (mainCategoryId == type.getId()) {
								type.setIsChosed(1);
								// Offset by one for the leading "全部" entry: server item 3 is
								// shopTypes index 4.
								current = i + 1;
							}
							shopTypes.add(type);
						}
						hlv_shop_type.setAdapter(adapter_type);
						adapter_type.notifyDataSetChanged();

						Handler h = new Handler();
						Runnable r = new Runnable() {

							public void run() {
								// After 350 ms the strip scrolls so the marked tab has one tab
								// before it.
								hlv_shop_type.setSelection(current - 1);
							}
						};
						h.postDelayed(r, 350);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	/** 获取推荐商品 */
	private void getProductListLocal() {
		// Each call takes a new number; if calls 3 and 4 both run and reply 3 arrives last, it is
		// dropped, so a reset list is never refilled with a page from the query before it.
		final int seq = ++loadSeq;
		if (goods_remend.size() == 0) {
			dialog.show();
		}
		adapter_remend2.notifyDataSetChanged();
		tv_statue.setText("正在加载...");
		tv_statue.setVisibility(View.VISIBLE);
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		// startSize, endSize, category, keyword and typeId are always sent; isTk "1", merId and
		// incomeRatio "70" are also sent every time, and the optional filters only when non-empty.
		param.put("startSize", startSize + "");
		param.put("endSize", endSize + "");
		param.put("mainCategoryId", mainCategoryId + "");
		param.put("name", searchContainer);
		param.put("typeId", tid + "");

		if (!selectType.equals(""))
			param.put("selectType", selectType);
		if (!lowPrice.equals(""))
			param.put("lowPrice", lowPrice);
		if (!highPrice.equals(""))
			param.put("highPrice", highPrice);
		if (!platformName.equals(""))
			param.put("platformName", platformName + "");
		param.put("isTk", "1");
		param.put("merId", merId);
		param.put("incomeRatio", "70");

		OkHttpClientManager.postAsyn(ServerAddress.getZMTServerAddress()
				+ "productList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				if (seq != loadSeq)
					return;
				tv_statue.setText("加载失败！");
				dialog.hide();
			}

			@Override
			public void onResponse(String response) {
				// A dropped reply leaves the dialog and status to the newer request's callback.
				if (seq != loadSeq)
					return;
				dialog.hide();
				try {
					JSONObject jo = new JSONObject(response);
					JSONObject result = jo.getJSONObject("result");
					JSONObject map = result.getJSONObject("map");
					JSONArray list = map.getJSONArray("list");
					// A non-empty page is appended, startSize moves on and the status hides. An
					// empty page sets "已无更多" and leaves startSize unchanged.
					if (list.length() > 0) {
						// The array is fetched again as a string so fastjson can map each element
						// to a Product.
						String goods = map.optString("list");
						List<Product> goodsList = JSON.parseArray(goods,
								Product.class);
						goods_remend.addAll(goodsList);
						adapter_remend.notifyDataSetChanged();
						adapter_remend2.notifyDataSetChanged();
						startSize++;
						tv_statue.setText("查看更多");
						tv_statue.setVisibility(View.GONE);
					} else {
						tv_statue.setText("已无更多");
					}

				} catch (JSONException e) {
					// A malformed reply shows the same failure text as a network error; the list
					// keeps what it had.
					e.printStackTrace();
					tv_statue.setText("加载失败！");
				}

			}
		}, param.getParams());
	}

	/** 获取全网商品 */
	private void getProductListAllNet() {
		// Loads products from a second server with the same filter fields plus merId and the
		// stored "ipaddress". The reply has its array directly under "result". Unlike
		// getProductListLocal it does not use loadSeq or the progress dialog and refreshes only
		// adapter_remend, so a reply is applied whenever it arrives.
		tv_statue.setText("正在加载...");
		tv_statue.setVisibility(View.VISIBLE);
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		param.put("ipaddress", sp.getString("ipaddress", ""));
		param.put("startSize", startSize + "");
		param.put("endSize", endSize + "");
		param.put("mainCategoryId", mainCategoryId + "");
		param.put("name", searchContainer);
		param.put("typeId", tid + "");
		if (!selectType.equals(""))
			param.put("selectType", selectType);
		if (!lowPrice.equals(""))
			param.put("lowPrice", lowPrice);
		if (!highPrice.equals(""))
			param.put("highPrice", highPrice);
		if (!platformName.equals(""))
			param.put("platformName", platformName + "");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "getAllNetGoodsList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				tv_statue.setText("加载失败！");
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					JSONArray result = jo.getJSONArray("result");
					if (result.length() > 0) {
						String goods = jo.optString("result");
						List<Product> goodsList = JSON.parseArray(goods,
								Product.class);
						goods_remend.addAll(goodsList);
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

	/** pop消失后 进行的动作 */
	@Override
	public void onDismiss() {
		// Runs for both popups. It restores full window alpha, hides the keyboard if the search
		// popup has closed while it is up, and once the sort popup is closed and no keyboard
		// shows, turns the 综合 arrow back down, black for modes 0 and 6 and blue otherwise.
		lp.alpha = 1f;
		this.getWindow().setAttributes(lp);
		if (!pop.isShowing() && isSoftShowing()) {
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// toggleSoftInput switches the keyboard state, so it is called only after
			// isSoftShowing reports the keyboard open.
			imm.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (!popSort.isShowing() && !isSoftShowing()) {
			if (choseType == 0 || choseType == 6) {
				rightDrawable = getResources().getDrawable(
						R.drawable.drawdown_black);
				rightDrawable.setBounds(0, 0,
						rightDrawable.getMinimumWidth(),
						rightDrawable.getMinimumHeight());
				tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
			} else {
				rightDrawable = getResources().getDrawable(
						R.drawable.drawdown_blue);
				rightDrawable.setBounds(0, 0,
						rightDrawable.getMinimumWidth(),
						rightDrawable.getMinimumHeight());
				tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
			}
		}
	}

	/** 判断是否有软键盘 */
	private boolean isSoftShowing() {
		// 获取当屏幕内容的高度
		int screenHeight = this.getWindow().getDecorView().getHeight();
		// 获取View可见区域的bottom
		Rect rect = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// A gap between the decor view height and the bottom of the visible frame, beyond the
		// navigation bar, counts as a keyboard. A 1920 px height with a bottom of 1100 gives 820,
		// so the result is true.
		return screenHeight - rect.bottom - AndroidToolBox.getNavigationBarHeight(this) > 0;
	}

	/** 点击搜索的时候 */
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Only IME_ACTION_SEARCH or an Enter key event goes on. Anything else returns false so the
		// default editor action still runs.
		if (actionId != EditorInfo.IME_ACTION_SEARCH) {
			// A null event with an action other than search also returns false here.
			if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)
				return false;
		}
		switch (view.getId()) {
		case R.id.tv_containerf:
			// Same flow as the tv_searchf button: refuse an empty keyword, save it, rebuild
			// history and reload from page 1. Returning true keeps the keyboard action from also
			// running its default behavior.
			searchContainer = view.getText().toString();
			if ("".equals(searchContainer)) {
				ToastUtils.getToastShowCenter(GaoYongGoodsActivity.this, "请输入关键字搜索").show();
				return true;
			}
			pop.dismiss();
			if (!isNullorEmpty(searchContainer)) {
				SPUtils.getInstance(GaoYongGoodsActivity.this).save(
						view.getText().toString());
				initHistory();
				et_search_container.setText(searchContainer);
				goods_remend.clear();
				adapter_remend.notifyDataSetChanged();
				startSize = 1;
				getProductListLocal();
			}

			break;
		case R.id.et_min:
		// Either price field's search key applies the range through checkSearch.
		case R.id.et_max:
			checkSearch();
			break;
		default:
			break;
		}
		return true;
	}

	/** 重置SortPop */
	public void rester() {
		// Sets every sort label and tab back to black with down arrows and hides all tick images.
		// It does not change choseType; each caller sets the new mode after calling this.
		tv_zonghe.setTextColor(getResources().getColor(R.color.black));
		tv_youhuiquan.setTextColor(getResources().getColor(R.color.black));
		tv_yongjin.setTextColor(getResources().getColor(R.color.black));
		rightDrawable = getResources().getDrawable(R.drawable.drawdown_black);
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
				rightDrawable.getMinimumHeight());
		tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
		tv_youhuiquan.setCompoundDrawables(null, null, rightDrawable, null);
		tv_yongjin.setCompoundDrawables(null, null, rightDrawable, null);
		tv_moren.setTextColor(getResources().getColor(R.color.black));
		tv_price_asc.setTextColor(getResources().getColor(R.color.black));
		tv_price_desc.setTextColor(getResources().getColor(R.color.black));
		tv_sale_asc.setTextColor(getResources().getColor(R.color.black));
		tv_sale_desc.setTextColor(getResources().getColor(R.color.black));
		img_moren.setVisibility(View.GONE);
		img_price_asc.setVisibility(View.GONE);
		img_price_desc.setVisibility(View.GONE);
		img_sale_asc.setVisibility(View.GONE);
		img_sale_desc.setVisibility(View.GONE);
	}

	/** 设置综合的颜色 */
	public void setZh() {
		// Marks 综合 as the active tab with a blue down arrow and blue text; used for the five
		// dropdown modes.
		rightDrawable = this.getResources().getDrawable(R.drawable.drawdown_blue);
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
				rightDrawable.getMinimumHeight());
		tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
		tv_zonghe.setTextColor(getResources().getColor(R.color.text_c));
	}

	/** 检查搜索的各种条件 */
	public void checkSearch() {
		// Restarts the listing from page 1 with the current price range and sort mode. A reversed
		// range is first swapped in the fields.
		goods_remend.clear();
		adapter_remend.notifyDataSetChanged();
		startSize = 1;
		// This first read serves only the comparison; the values may be swapped below.
		lowPrice = et_min.getText().toString().trim();
		highPrice = et_max.getText().toString().trim();
		if (!lowPrice.equals("") && !highPrice.equals("")) {
			// Both fields must hold numbers, such as 9.9. A reversed range is swapped in the
			// fields, so 100 and 20 become 20 and 100.
			if (Double.parseDouble(lowPrice) > Double.parseDouble(highPrice)) {
				et_min.setText(highPrice);
				et_max.setText(lowPrice);
			}
		}
		// Read again so a swapped range is what gets sent.
		lowPrice = et_min.getText().toString().trim();
		highPrice = et_max.getText().toString().trim();
		// Maps the mode to the server order: 3 gives "PriceDesc", 1 sends none. A value outside 0
		// to 6 leaves selectType as it was.
		if (choseType == 0) {
			selectType = "CouponMoneyDesc";
		} else if (choseType == 1) {
			selectType = "";
		} else if (choseType == 2) {
			selectType = "PriceAsc";
		} else if (choseType == 3) {
			selectType = "PriceDesc";
		} else if (choseType == 4) {
			selectType = "SoldCountAsc";
		} else if (choseType == 5) {
			selectType = "SoldCountDesc";
		} else if (choseType == 6) {
			selectType = "IncomePercentDESC";
		}
		getProductListLocal();
	}

	/** 通过图片获取bitmap */
	public Bitmap returnBitMapByImgId(int imgId) {
		// Decodes a raw resource into a bitmap, closing the stream in finally even if decoding
		// throws. It then stores flag 1 with the bitmap's width and height in the "image"
		// preferences; commit writes them synchronously, so setting can read them right after this
		// returns.
		Bitmap map;
		InputStream is = this.getResources().openRawResource(imgId);
		try {
			map = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		editor.putInt("2131232071tDefault", 1);
		editor.putInt("2131232071wDefault", map.getWidth());
		editor.putInt("2131232071hDefault", map.getHeight());
		editor.commit();
		return map;
	}

	/** 按屏幕宽度等比设置imageView的长宽 */
	public static void setSelfImageLayoutParams(Context context,
			ImageView icon, int bitmapW, int bitmapH) {
		// Fits the view to the screen width and scales the height by the bitmap's ratio using
		// integer math. A 1080 px wide screen and a 600 by 200 bitmap give 1080 * 200 / 600 = 360
		// px. bitmapW must not be 0.
		int canWidth = AndroidToolBox.getScreenWidth(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				canWidth, canWidth * bitmapH / bitmapW);
		icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		icon.setLayoutParams(params);
	}

	/** 切换显示方式 ck */
	@Override
	public void onCheckedChanged(CompoundButton ck, boolean ischeked) {
		// Switches between one column with adapter_remend2 and two columns with adapter_remend.
		// Both read goods_remend, so the loaded items stay and no request is made.
		switch (ck.getId()) {
		case R.id.ck_load_type:
			if (ischeked) {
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
}
