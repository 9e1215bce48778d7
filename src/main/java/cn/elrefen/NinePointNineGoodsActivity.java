/*
 * Shows a category bar over a paged product grid and lets the user narrow it by keyword search, a
 * sort popup, three header sort tabs and a price range, each reloading from the server. Every
 * filter lives in a field (mainCategoryId, searchContainer, selectType, lowPrice, highPrice), and
 * getProductList reads them all and appends the returned page to goods_remend, the list the grid
 * adapter shows. A filter change clears that list, sets startSize back to 1 and calls
 * getProductList, while the grid's scroll listener asks for further pages. requestSeq lets only
 * the newest request touch the list, and tv_statue's text serves as the in-flight flag.
 */
package cn.elrefen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrefen.adapder.ShopLoadAdapter;
import cn.elrefen.eneity.Product;
import cn.elrefen.eneity.ShopType;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.SPUtils;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.SortListUtil;
import cn.elrefen.view.RoundImageView;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.HorizontalListView;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.ui.ZFlowLayout;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NinePointNineGoodsActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener, TextView.OnEditorActionListener {

    private HorizontalListView hlv_shop_type;
    private GridView gv_remend;
    private SharedPreferences sp;
    /**
     * Read from the "akypos" preferences in initData, defaulting to empty strings, and handed only
     * to the grid adapter.
     */
    private String merId, loginId;
    private Intent intent;
    /**
     * Scratch holder for the product id passed to the detail screen.
     */
    private int goodsId;
    private CommonAdapter<ShopType> adapter_type;
    private ShopLoadAdapter adapter_remend;
    /**
     * Backing list handed to adapter_remend; reloads clear it in place and getProductList appends
     * to it, and the grid shows each change once notifyDataSetChanged runs.
     */
    private List<Product> goods_remend;
    /**
     * Category entries shown in hlv_shop_type; once categories load, index 0 is the local "全部"
     * entry, so a server category at list position i sits at index i + 1.
     */
    private List<ShopType> shopTypes;
    private ImageView img_gzh, img_search, img_sale_asc, img_sale_desc, img_moren, img_price_asc, img_price_desc;
    /**
     * Index in shopTypes of the highlighted category; onItemClick unhighlights this index before
     * marking the new one, so it must point inside the list.
     */
    private int current = 0;

    /**
     * Shows loading, failure or end status under the grid; its exact text "正在加载..." is also what
     * the scroll listener checks before sending a page request.
     */
    private TextView tv_statue;
    private TextView et_search_container;
    private TextView tv_sellet_up, tv_sellet_down;
    private TextView tv_youhuiquan, tv_zonghe;
    private RoundImageView img_my;
    private TextView tv_moren, tv_price_asc, tv_price_desc, tv_sale_asc, tv_sale_desc, tv_price_up, tv_price_down, t_price,
            t_coupon,t_sale;
    private EditText et_min, et_max;

    // 综合
    private PopWindowUtil popUtil;
    /**
     * Content views for pop (keyword search and history) and popSort (sort options).
     */
    private View child, childSort;
    private TextView tv_cancel_search;
    private ImageView tv_del;
    private PopupWindow pop, popSort;

    private ZFlowLayout zfl_history;
    private EditText tv_containerf;
    private ImageView tv_searchf;

    /**
     * The window's own attribute object; its alpha is lowered while a popup is open and set back
     * to 1 in onDismiss, each change taking effect through setAttributes.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Scratch holder for the arrow drawable last built; every use sets bounds before attaching it,
     * because setCompoundDrawables draws nothing without bounds.
     */
    private Drawable rightDrawable;
    private InputMethodManager imm;

    private LinearLayout ll_pop_dis, ll_search;

    /**
     * startSize is the page number sent to the server, reset to 1 on every reload and raised by
     * one per non-empty page; endSize is sent unchanged as 20.
     */
    private int startSize = 1, endSize = 20;
    /**
     * Incremented for each product request; a callback whose captured number no longer matches
     * belongs to a superseded request and is ignored.
     */
    private int requestSeq = 0;
    /**
     * Category filter sent with every product request; it is 0 until a category is tapped, and the
     * "全部" entry sets it to -1. getCateGory also highlights the server category whose id equals
     * it.
     */
    private int mainCategoryId = 0;
    /**
     * Keyword sent as the name parameter; an empty string is sent as is.
     */
    private String searchContainer = "";
    /**
     * choseType holds the sort code. checkSearch reads codes 0 to 3, 6 and 7 from the sort popup;
     * the header tabs use codes 2 to 7 through checkSearch1. A code means the same order in both.
     */
    private int tid = 0, choseType = 1;
    /**
     * Inflated separately and used only as the anchor view when the search popup is shown.
     */
    private View parent;
    private ImageView imt_top;
    /**
     * An empty string keeps the matching parameter out of the request. Until checkSearch first
     * reads the price fields, the range 0 to 9.9 is sent; afterwards it follows whatever the
     * fields hold, including empty.
     */
    private String selectType = "", lowPrice = "0", highPrice = "9.9";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ninepointnew);
        // initData runs first because it creates pop and popSort, which initView hands to
        // PopWindowUtil, and the adapters that setting attaches; setting in turn needs the views
        // initView finds.
        initData();
        initView();
        setting();
        // Category loading is asynchronous; the bar fills in when the response arrives.
        getCateGory();
        // the first page is asked by the grid's scroll listener, set in setting()
        initHistory();
    }


    /**
     * Sets up the popups, window attributes, stored ids and both adapters; no views are looked up
     * here.
     */
    private void initData() {
        pop = new PopupWindow(this);
        popSort = new PopupWindow(this);
        lp = getWindow().getAttributes();
        sp = getSharedPreferences("akypos", Context.MODE_PRIVATE);
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");
        goods_remend = new ArrayList<>();
        shopTypes = new ArrayList<>();
        goods_remend.clear();
        // Each category cell shows its name; a chosen entry (isChosed 1) gets the highlight color
        // and a visible tv_statue marker, others turn black with the marker INVISIBLE so the cell
        // keeps its size.
        adapter_type = new CommonAdapter<ShopType>(this, shopTypes, R.layout.item_types) {
            @Override
            public void convert(ViewHolder holder, ShopType shopType) {
                holder.setText(R.id.tv_typename, shopType.getName());
                if (shopType.getIsChosed() == 1) {
                    holder.setTextBackColor(R.id.tv_statue, getResources().getColor(R.color.text_c));
                    holder.setTextColor(R.id.tv_typename, getResources().getColor(R.color.text_c));
                    holder.setTextViewVisibility(R.id.tv_statue, View.VISIBLE);
                } else {
                    holder.setTextBackColor(R.id.tv_statue, getResources().getColor(R.color.black));
                    holder.setTextColor(R.id.tv_typename, getResources().getColor(R.color.black));
                    holder.setTextViewVisibility(R.id.tv_statue, View.INVISIBLE);
                }
            }
        };
        // Built on goods_remend, so list changes reach the grid after notifyDataSetChanged.
        adapter_remend = new ShopLoadAdapter(this, goods_remend, merId, loginId);
    }


    /**
     * Finds the screen's views, then inflates the two popup layouts and looks up their children
     * inside those inflated trees.
     */
    private void initView() {
        hlv_shop_type = findViewById(R.id.hlv_shop_type);
        img_gzh = findViewById(R.id.img_gzh);
        img_my = findViewById(R.id.img_my);
        gv_remend = findViewById(R.id.gv_remend);
        tv_statue = findViewById(R.id.tv_statue);
        et_search_container = findViewById(R.id.et_search_container);
        img_search = findViewById(R.id.img_search);
        tv_price_up = findViewById(R.id.tv_price_up);
        tv_price_down = findViewById(R.id.tv_price_down);
        tv_sellet_up = findViewById(R.id.tv_sellet_up);
        tv_sellet_down = findViewById(R.id.tv_sellet_down);
        imt_top = findViewById(R.id.imt_top);
        tv_zonghe = findViewById(R.id.tv_zonghe);
        tv_youhuiquan = findViewById(R.id.tv_youhuiquan);
        et_min = findViewById(R.id.et_min);
        et_max = findViewById(R.id.et_max);
        t_price = findViewById(R.id.t_price);
        t_coupon = findViewById(R.id.t_coupon);
        t_sale = findViewById(R.id.t_sale);

        parent = LayoutInflater.from(this).inflate(R.layout.main_t7_1_layout, null);

        child = LayoutInflater.from(this).inflate(R.layout.pop_search_goods, null);
        // Popup children are found on child rather than on the activity, because the popup layout
        // is not part of the content view.
        zfl_history = (ZFlowLayout) child.findViewById(R.id.zfl_history);
        tv_cancel_search = (TextView) child.findViewById(R.id.tv_cancel_search);
        tv_containerf = (EditText) child.findViewById(R.id.tv_containerf);
        tv_del = (ImageView) child.findViewById(R.id.tv_del);
        tv_searchf = (ImageView) child.findViewById(R.id.tv_searchf);

        popUtil = new PopWindowUtil(this, pop, child, ViewGroup.LayoutParams.MATCH_PARENT);

        childSort = LayoutInflater.from(this).inflate(R.layout.pop_sort_search_goods, null);
        // ll_pop_dis is bound in setting() as a tap target that dismisses the sort popup.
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

        popUtil = new PopWindowUtil(this, popSort, childSort, ViewGroup.LayoutParams.MATCH_PARENT, 1);
    }

    /**
     * Wires adapters and listeners; the activity itself handles clicks, item clicks, popup
     * dismissals and editor actions.
     */
    private void setting() {
        hlv_shop_type.setAdapter(adapter_type);
        hlv_shop_type.setOnItemClickListener(this);
        gv_remend.setOnItemClickListener(this);
        img_my.setOnClickListener(this);
        imt_top.setOnClickListener(this);
        tv_statue.setOnClickListener(this);
        img_gzh.setOnClickListener(this);
        img_search.setOnClickListener(this);
        tv_price_up.setOnClickListener(this);
        tv_price_down.setOnClickListener(this);
        tv_sellet_up.setOnClickListener(this);
        tv_youhuiquan.setOnClickListener(this);
        tv_sale_desc.setOnClickListener(this);
        tv_sale_asc.setOnClickListener(this);
        tv_price_desc.setOnClickListener(this);
        tv_price_asc.setOnClickListener(this);
        tv_moren.setOnClickListener(this);
        tv_sellet_down.setOnClickListener(this);
        gv_remend.setAdapter(adapter_remend);

        // The header search box mirrors searchContainer, which is empty at this point.
        et_search_container.setText(searchContainer);
        et_search_container.setOnClickListener(this);

        tv_cancel_search.setOnClickListener(this);
        ll_pop_dis.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        tv_searchf.setOnClickListener(this);

        t_price.setOnClickListener(this);
        t_coupon.setOnClickListener(this);
        t_sale.setOnClickListener(this);
        tv_zonghe.setOnClickListener(this);

        // Both popups share onDismiss, which restores window alpha and the 综合 arrow.
        pop.setOnDismissListener(this);
        popSort.setOnDismissListener(this);

        // The keyword and price fields show a search key, which onEditorAction treats as submit.
        tv_containerf.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        tv_containerf.setInputType(InputType.TYPE_CLASS_TEXT);
        tv_containerf.setOnEditorActionListener(this);

        et_min.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_min.setOnEditorActionListener(this);

        et_max.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_max.setOnEditorActionListener(this);

        gv_remend.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears once the first visible item is past index 30.
                if (firstVisibleItem > 30) {
                    if (imt_top.getVisibility() == View.GONE) {
                        imt_top.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (imt_top.getVisibility() == View.VISIBLE) {
                        imt_top.setVisibility(View.GONE);
                    }
                }

                // True when the last visible item reaches the end of the loaded list: 20 items,
                // first visible 14 and 6 visible gives 20 >= 20. An empty grid (0 + 0 >= 0) also
                // qualifies.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Only the exact loading text blocks the call, so after "加载失败！" or "已无更多"
                    // another scroll to the bottom sends a new request with the same startSize.
                    if (tv_statue.getText().toString().trim().equals("正在加载...")) {
                        // 当前正在加载数据,不去发送请求
                    } else {
                        // 滚动到底部，加载下一页
                        getProductList();
                    }
                }
            }
        });
    }


    /**
     * Rebuilds the history chips from the stored keyword list; removeAllViews first keeps repeated
     * calls from stacking duplicate chips.
     */
    private void initHistory() {
        final String[] data = SPUtils.getInstance(this).getHistoryList();
        // 流式布局的子项间横向和纵向间距
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        zfl_history.removeAllViews();
        for (int i = 0; i < data.length; i++) {
            // Null or empty entries get no chip, but the loop index still advances, so
            // keywordIndex stays the position in data.
            if (!isNullorEmpty(data[i])) {
                /* 循环创建子项 */
                View view = getLayoutInflater().inflate(R.layout.adapter_search_keyword, null);
                TextView tv = (TextView) view.findViewById(R.id.tv_content);
                tv.setText(data[i]);
                tv.setBackgroundResource(R.drawable.whitebg_strokegrey_radius3);
                zfl_history.addView(view, params);
                // Copied into a final local so the click listener can read it; the listener looks
                // up the data array captured when the chips were built.
                final int keywordIndex = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A history tap reruns the search with that keyword without saving it
                        // again or filling tv_containerf, and keeps the current category, sort and
                        // price filters.
                        pop.dismiss();
                        et_search_container.setText(data[keywordIndex]);
                        searchContainer = data[keywordIndex];
                        goods_remend.clear();
                        adapter_remend.notifyDataSetChanged();
                        startSize = 1;
                        getProductList();
                    }
                });
            }
        }
    }


    /**
     * 判断字符串是否为空
     *
     * @param str 字符串
     * @return true or false
     */
    private boolean isNullorEmpty(String str) {
        // Whitespace-only text counts as non-empty here; callers trim before checking.
        if (str == null || "".equals(str))
            return true;
        return false;
    }

    /**
     * Category taps and product taps both arrive here, told apart by the AdapterView id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.hlv_shop_type:
                // The previous entry is unhighlighted before the new one is marked, so only one
                // category stays highlighted.
                shopTypes.get(current).setIsChosed(0);
                shopTypes.get(position).setIsChosed(1);
                current = position;
                adapter_type.notifyDataSetChanged();
                goods_remend.clear();
                adapter_remend.notifyDataSetChanged();
                startSize = 1;
                // tid is only ever set to 0 in this class and is sent as typeId.
                tid = 0;
                // Keyword, sort and price range carry over; only the category and page change.
                // Tapping "全部" sends -1.
                mainCategoryId = shopTypes.get(position).getId();
                getProductList();
                break;
            case R.id.gv_remend:
                // position indexes goods_remend directly; the product's int id goes to the detail
                // screen as the "goodsId" extra.
                goodsId = goods_remend.get(position).getId();
                intent = new Intent(this, GoodsDetailsActivity.class);
                intent.putExtra("goodsId", goodsId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Routes every click registered in setting(); ids with no case here, such as tv_statue, do
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_search_container:
            case R.id.img_search:
                // Dims the screen behind the search popup; onDismiss sets alpha back to 1.
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                // Shown from the bottom and lifted by the navigation bar height so it sits above
                // the bar.
                pop.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(this));
                // The keyboard is toggled rather than shown outright, and onDismiss toggles it
                // back only if it still looks open.
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 切换软键盘的显示状态
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.img_gzh:
                intent = new Intent(this, WXQrCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.img_my:
                intent = new Intent(this, MyAccountMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.imt_top:
                //平滑的滚动到顶部
                gv_remend.smoothScrollToPosition(0);
                break;
            case R.id.t_price:
                rester1();
                // The first tap sets 3 with a down arrow. Later taps alternate between 3 and 2,
                // and 2 shows the up arrow.
                if (choseType == 3) {
                    choseType = 2;
                    rightDrawable = getResources().getDrawable(R.drawable.drawup_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                } else if (choseType == 2) {
                    choseType = 3;
                    rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                } else {
                    choseType = 3;
                    rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                }
                // After rester1 reset all three tabs, only the tapped tab gets the new arrow and
                // highlight, and checkSearch1 reloads with the matching selectType.
                t_price.setCompoundDrawables(null, null, rightDrawable, null);
                t_price.setTextColor(getResources().getColor(R.color.text_c));
                checkSearch1();
                break;
            // Codes 7 and 6 toggle the sale tab: from any other code the first tap gives 7 (down
            // arrow, SoldCountDesc), the next 6 (up arrow, SoldCountAsc), then back to 7.
            case R.id.t_sale:
                rester1();
                if (choseType == 7) {
                    choseType = 6;
                    rightDrawable = getResources().getDrawable(R.drawable.drawup_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                } else if (choseType == 6) {
                    choseType = 7;
                    rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                } else {
                    choseType = 7;
                    rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                }
                t_sale.setCompoundDrawables(null, null, rightDrawable, null);
                t_sale.setTextColor(getResources().getColor(R.color.text_c));
                checkSearch1();
                break;
            // Codes 4 and 5 toggle the coupon tab: the first tap gives 4 (down arrow,
            // CouponMoneyDesc), the next 5 (up arrow, CouponMoneyAsc). On all three tabs the down
            // arrow goes with the Desc order.
            case R.id.t_coupon:
                rester1();
                if (choseType == 4) {
                    choseType = 5;
                    rightDrawable = getResources().getDrawable(R.drawable.drawup_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                } else if (choseType == 5) {
                    choseType = 4;
                    rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                } else {
                    choseType = 4;
                    rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                }
                t_coupon.setCompoundDrawables(null, null, rightDrawable, null);
                t_coupon.setTextColor(getResources().getColor(R.color.text_c));
                checkSearch1();
                break;
            case R.id.tv_cancel_search:
                pop.dismiss();
                break;
            case R.id.ll_pop_dis:
                popSort.dismiss();
                break;
            // Opens the sort popup below this tab with an up arrow, black while code 0 (the coupon
            // option) is chosen and blue otherwise; onDismiss turns it back into a down arrow of
            // the same color.
            case R.id.tv_zonghe:
                if (choseType == 0) {
                    rightDrawable = getResources().getDrawable(R.drawable.drawup_black);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
                    lp.alpha = 0.9f;
                    getWindow().setAttributes(lp);
                    popSort.showAsDropDown(tv_zonghe);
                } else {
                    rightDrawable = getResources().getDrawable(R.drawable.drawup_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
                    lp.alpha = 0.9f;
                    getWindow().setAttributes(lp);
                    popSort.showAsDropDown(tv_zonghe);
                }
                break;

            // Each popup option closes the popup first and returns at once if its code is already
            // chosen, so picking the current option sends no request.
            case R.id.tv_youhuiquan:
                popSort.dismiss();
                if (choseType == 0) {
                    break;
                }
                // rester leaves 综合 black; unlike the other options, this one skips setZh and
                // highlights tv_youhuiquan, which belongs to the main layout.
                rester();
                choseType = 0;
                tv_youhuiquan.setTextColor(getResources().getColor(R.color.text_c));
                checkSearch();
                break;
            case R.id.tv_price_asc:
                popSort.dismiss();
                if (choseType == 2) {
                    break;
                }
                // rester clears every popup highlight and check mark, then setZh marks the 综合 tab
                // blue. The header tabs keep their own look.
                rester();
                setZh();
                choseType = 2;
                tv_price_asc.setTextColor(getResources().getColor(R.color.text_c));
                img_price_asc.setVisibility(View.VISIBLE);
                checkSearch();
                break;
            // Code 1 is the default order; checkSearch clears selectType for it, so no sort
            // parameter is sent.
            case R.id.tv_moren:
                popSort.dismiss();
                if (choseType == 1) {
                    break;
                }
                rester();
                setZh();
                choseType = 1;
                tv_moren.setTextColor(getResources().getColor(R.color.text_c));
                img_moren.setVisibility(View.VISIBLE);
                checkSearch();
                break;
            case R.id.tv_price_desc:
                popSort.dismiss();
                if (choseType == 3) {
                    break;
                }
                rester();
                setZh();
                choseType = 3;
                tv_price_desc.setTextColor(getResources().getColor(R.color.text_c));
                img_price_desc.setVisibility(View.VISIBLE);
                checkSearch();
                break;
            case R.id.tv_sale_asc:
                popSort.dismiss();
                if (choseType == 6) {
                    break;
                }
                rester();
                setZh();
                choseType = 6;
                tv_sale_asc.setTextColor(getResources().getColor(R.color.text_c));
                img_sale_asc.setVisibility(View.VISIBLE);
                checkSearch();
                break;
            case R.id.tv_sale_desc:
                popSort.dismiss();
                if (choseType == 7) {
                    break;
                }
                rester();
                setZh();
                choseType = 7;
                tv_sale_desc.setTextColor(getResources().getColor(R.color.text_c));
                img_sale_desc.setVisibility(View.VISIBLE);
                checkSearch();
                break;
            // Clears stored history and rebuilds the now-empty chip area.
            case R.id.tv_del:
                SPUtils.getInstance(this).cleanHistory();
                initHistory();
                break;
            // The trimmed text is saved to history only when non-empty, but the reload runs either
            // way, so an empty submit clears the keyword filter.
            case R.id.tv_searchf:
                pop.dismiss();
                searchContainer = tv_containerf.getText().toString().trim();
                if (!isNullorEmpty(searchContainer)) {
                    SPUtils.getInstance(this).save(searchContainer);
                    initHistory();
                }
                et_search_container.setText(searchContainer);
                goods_remend.clear();
                adapter_remend.notifyDataSetChanged();
                startSize = 1;
                getProductList();
                break;
            // These four buttons sort the already loaded items locally with no request, and each
            // hides itself and shows its opposite. Pages loaded later are appended after the
            // sorted items.
            case R.id.tv_price_down:
                tv_price_down.setVisibility(View.GONE);
                tv_price_up.setVisibility(View.VISIBLE);
                goods_remend = SortListUtil.sort(goods_remend, "price", "desc");
                adapter_remend.notifyDataSetChanged();
                break;
            case R.id.tv_price_up:
                tv_price_up.setVisibility(View.GONE);
                tv_price_down.setVisibility(View.VISIBLE);
                goods_remend = SortListUtil.sort(goods_remend, "price", "asc");
                adapter_remend.notifyDataSetChanged();
                break;
            case R.id.tv_sellet_up:
                tv_sellet_up.setVisibility(View.GONE);
                tv_sellet_down.setVisibility(View.VISIBLE);
                goods_remend = SortListUtil.sort(goods_remend, "soldCount", "asc");
                adapter_remend.notifyDataSetChanged();
                break;
            case R.id.tv_sellet_down:
                tv_sellet_down.setVisibility(View.GONE);
                tv_sellet_up.setVisibility(View.VISIBLE);
                goods_remend = SortListUtil.sort(goods_remend, "soldCount", "desc");
                adapter_remend.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 获取一级分类
     */
    private void getCateGory() {
        // Posts with no parameters and ignores errors, leaving the category bar as it was.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        OkHttpClientManager.postAsyn(ServerAddress.getZMTServerAddress() + "categoryList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Categories sit at result.map.list; a missing key throws JSONException, which
                    // is only printed.
                    JSONObject result = jsonObject.getJSONObject("result");
                    JSONObject map = result.getJSONObject("map");
                    JSONArray list = map.getJSONArray("list");
                    shopTypes.clear();
                    adapter_type.notifyDataSetChanged();
                    // A local "全部" entry with id -1 leads the list; choosing it sends
                    // mainCategoryId -1.
                    ShopType st = new ShopType();
                    st.setIsChosed(0);
                    st.setName("全部");
                    st.setId(-1);
                    shopTypes.add(st);
                    if (list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            ShopType st1 = JSON.parseObject(list.getString(i), ShopType.class);
                            // Marks the server category matching mainCategoryId and points current
                            // at it, with i + 1 skipping the "全部" entry: a match at list position
                            // 2 makes current 3.
                            if (mainCategoryId == st1.getId()) {
                                st1.setIsChosed(1);
                                current = i + 1;
                            }
                            shopTypes.add(st1);
                        }
                        // The bar is refreshed here only when the server returned at least one
                        // category.
                        hlv_shop_type.setAdapter(adapter_type);
                        adapter_type.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * 获取商品列表
     */
    private void getProductList() {
        // Setting the loading text first makes the scroll listener skip its own bottom check while
        // this request is out.
        tv_statue.setText("正在加载...");
        tv_statue.setVisibility(View.VISIBLE);
        // Captured so each callback can tell whether a newer request has since been sent: if this
        // request got 3 and a category tap then sends 4, this request's response is dropped.
        final int seq = ++requestSeq;
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // All filter fields are read at send time, so changes made afterwards only affect the next
        // request.
        param.put("startSize", startSize + "");
        param.put("endSize", endSize + "");
        param.put("mainCategoryId", mainCategoryId + "");
        // 搜索
        param.put("name", searchContainer);
        param.put("typeId", tid + "");
        // 其他排序，销量、价格
        if (!selectType.equals("")) {
            param.put("selectType", selectType);
        }
        if (!lowPrice.equals("")) {
            param.put("lowPrice", lowPrice);
        }
        if (!highPrice.equals("")) {
            param.put("highPrice", highPrice);
        }
        // Sent as "1" on every request.
        param.put("isTk", "1");
        OkHttpClientManager.postAsyn(ServerAddress.getZMTServerAddress() + "productList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Only the newest request reports failure, so a stale error cannot overwrite the
                // status of the current one.
                if (seq != requestSeq) {
                    return;
                }
                tv_statue.setText("加载失败！");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject result = jsonObject.getJSONObject("result");
                    JSONObject map = result.getJSONObject("map");
                    JSONArray list = map.getJSONArray("list");
                    // The check comes after parsing, so a stale response is still parsed but never
                    // changes the list or the status.
                    if (seq != requestSeq) {
                        return;
                    }
                    // A non-empty page is appended, advances startSize by one and hides the
                    // status; an empty page leaves startSize unchanged and shows "已无更多". If
                    // parsing throws, the loading text remains and the scroll listener sends no
                    // further page until an explicit reload.
                    if (list.length() > 0) {
                        // The list is read again as raw JSON text so fastjson can map it to
                        // Product objects.
                        String mapList = jsonObject.getJSONObject("result").getJSONObject("map").optString("list");
                        goods_remend.addAll(JSON.parseArray(mapList, Product.class));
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
     * Restores full window opacity, toggles the keyboard back if the search popup closed with it
     * still open, and resets the 综合 arrow to point down once the sort popup is closed.
     */
    @Override
    public void onDismiss() {
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        // Both popups share this callback, so checking pop.isShowing keeps the keyboard toggle
        // from firing while the search popup is still open.
        if (!pop.isShowing() && isSoftShowing()) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // 切换软键盘的显示状态
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Black for code 0 and blue otherwise, matching the color used when the popup opened.
        if (!popSort.isShowing()) {
            if (choseType == 0) {
                rightDrawable = getResources().getDrawable(R.drawable.drawdown_black);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
            } else {
                rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
            }
        }
    }

    /**
     * Any gap beyond the navigation bar height between the decor view height and the bottom of the
     * visible frame counts as an open keyboard. For example, a height of 1920 against a bottom of
     * 1100 returns true.
     */
    private boolean isSoftShowing() {
        //获取当前屏幕的高度
        int screenHeight = this.getWindow().getDecorView().getHeight();
        //获取View可见区域的高度
        Rect rect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        if (screenHeight - rect.bottom - AndroidToolBox.getNavigationBarHeight(this) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Takes the search key or Enter from the keyword field and both price fields and consumes it;
     * other actions return false so the field handles them itself.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            switch (view.getId()) {
                case R.id.tv_containerf:
                    pop.dismiss();
                    // Empty or blank text only closes the popup, unlike the search button, which
                    // reloads with an empty keyword.
                    if (!isNullorEmpty(view.getText().toString().trim())) {
                        // The check uses trimmed text, but the untrimmed text is saved and
                        // searched, so surrounding spaces are kept.
                        SPUtils.getInstance(this).save(view.getText().toString());
                        initHistory();
                        searchContainer = view.getText().toString();
                        et_search_container.setText(searchContainer);
                        goods_remend.clear();
                        adapter_remend.notifyDataSetChanged();
                        startSize = 1;
                        getProductList();
                    }
                    break;
                // Price fields submit through checkSearch, which also applies the current popup
                // sort code.
                case R.id.et_min:
                    checkSearch();
                    break;
                case R.id.et_max:
                    checkSearch();
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * 重置排序弹窗中各选项的状态
     */
    public void rester() {
        // Returns the sort popup options and the 综合 tab to their unselected look; the header tabs
        // are not touched.
        tv_zonghe.setTextColor(getResources().getColor(R.color.black));
        rightDrawable = getResources().getDrawable(R.drawable.drawdown_black);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);

        tv_youhuiquan.setTextColor(getResources().getColor(R.color.black));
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

    /**
     * Returns all three header tabs to black with a down arrow; the three tabs share one drawable
     * instance.
     */
    public void rester1() {
        rightDrawable = getResources().getDrawable(R.drawable.drawdown_black);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        t_price.setCompoundDrawables(null, null, rightDrawable, null);
        t_price.setTextColor(getResources().getColor(R.color.black));

        t_coupon.setCompoundDrawables(null, null, rightDrawable, null);
        t_coupon.setTextColor(getResources().getColor(R.color.black));

        t_sale.setCompoundDrawables(null, null, rightDrawable, null);
        t_sale.setTextColor(getResources().getColor(R.color.black));


    }

    /**
     * Reloads from page 1 with selectType taken from the header tab code; a code outside 2 to 7
     * leaves selectType unchanged. The price fields are not reread here.
     */
    public void checkSearch1() {
        goods_remend.clear();
        adapter_remend.notifyDataSetChanged();
        startSize = 1;
        if (choseType == 2) {
            selectType = "PriceAsc";
        } else if (choseType == 3) {
            selectType = "PriceDesc";
        } else if (choseType == 4) {
            selectType = "CouponMoneyDesc";
        } else if (choseType == 5) {
            selectType = "CouponMoneyAsc";
        } else if (choseType == 6) {
            selectType = "SoldCountAsc";
        } else if (choseType == 7) {
            selectType = "SoldCountDesc";
        }
        getProductList();
    }


    /**
     * Marks 综合 blue with a down arrow to show that a popup sort other than the coupon option is
     * active.
     */
    public void setZh() {
        rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
        tv_zonghe.setTextColor(getResources().getColor(R.color.text_c));
    }


    /**
     * Reloads from page 1 after reading the price fields and turning the popup sort code into
     * selectType.
     */
    public void checkSearch() {
        goods_remend.clear();
        adapter_remend.notifyDataSetChanged();
        startSize = 1;
        // If both fields are non-empty they must hold numeric text, because Double.parseDouble
        // throws otherwise.
        lowPrice = et_min.getText().toString().trim();
        highPrice = et_max.getText().toString().trim();
        if (!lowPrice.equals("") && !highPrice.equals("")) {
            double min = Double.parseDouble(lowPrice);
            double max = Double.parseDouble(highPrice);
            if (min > max) {
                // Swapping the field texts keeps the range ordered: min "20" and max "5" become
                // min "5" and max "20", which the next two reads pick up.
                et_min.setText(highPrice);
                et_max.setText(lowPrice);
            }
        }
        // Read again so the values sent match the fields after a possible swap.
        lowPrice = et_min.getText().toString().trim();
        highPrice = et_max.getText().toString().trim();
        // Popup codes map as follows: 0 is CouponMoneyDesc, 1 sends no selectType, 2 is PriceAsc,
        // 3 is PriceDesc, 6 is SoldCountAsc and 7 is SoldCountDesc, as in checkSearch1. Codes 4
        // and 5 keep the previous selectType.
        if (choseType == 0) {
            selectType = "CouponMoneyDesc";
        } else if (choseType == 1) {
            selectType = "";
        } else if (choseType == 2) {
            selectType = "PriceAsc";
        } else if (choseType == 3) {
            selectType = "PriceDesc";
        } else if (choseType == 6) {
            selectType = "SoldCountAsc";
        } else if (choseType == 7) {
            selectType = "SoldCountDesc";
        }
        getProductList();
    }

}
