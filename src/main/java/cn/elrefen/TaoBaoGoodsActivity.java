/*
 * Shows a product grid loaded page by page from the server, filtered by search text, category, a
 * coupon switch and a sort order, with a one-row category strip above it. onCreate builds the
 * state, wires the listeners and requests the category list; the category reply marks the category
 * passed in the intent. Scrolling to the end of the grid calls getProductList for the next page.
 * Each filter change goes through checkSearch, which clears the shared goods_remend list, resets
 * the page to 1 and reloads. The fields hasItem, startSize and loadSeq together decide whether a
 * request is sent and whether its reply is used.
 */
package cn.elrefen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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

import cn.elrefen.adapder.CategrayListAdapter;
import cn.elrefen.adapder.JXShopLoadAdapter;
import cn.elrefen.adapder.JXShopLoadAdapterSecond;
import cn.elrefen.eneity.XqProductCategory;
import cn.elrefen.eneity.XqProductManage;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.SPUtils;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.ProgressDialogUtil;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;
import com.zhouyou.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own views: the AdapterView onItemClick handles product grid taps, the
 * BaseRecyclerViewAdapter onItemClick handles category taps, and onClick serves the buttons and
 * the entries of the sort popup.
 */
public class TaoBaoGoodsActivity extends FragmentActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener,
        PopupWindow.OnDismissListener, TextView.OnEditorActionListener,
        CompoundButton.OnCheckedChangeListener,
        BaseRecyclerViewAdapter.OnItemClickListener {
    protected ProgressDialogUtil dialog;
    /**
     * Paging switch: "0" makes getProductList return at once, "1" allows requests; searches,
     * filter changes and onResume set it back to "1".
     */
    private String hasItem = "1";
    private RecyclerView rc_cates;
    private GridView gv_remend;
    private List<XqProductManage> goods_remend;
    private JXShopLoadAdapter adapter_remend;
    private JXShopLoadAdapterSecond adapter_remend2;
    private SharedPreferences sp;
    private TextView tv_statue;
    /**
     * One-based page number sent as pageNum; it goes up by one after each non-empty page and
     * returns to 1 on every new search.
     */
    private int startSize = 1;
    /**
     * Page size sent as pageSize, so each request asks for up to 20 products.
     */
    private int endSize = 20;
    /** Number of the latest product list request. Replies to older requests are dropped. */
    private int loadSeq = 0;
    private String merId;
    private String loginId;
    private String searchContainer = "";
    private EditText et_search_container;
    private String has_coupon = "";
    private String need_free_shipment = "";
    private ImageView img_search;
    private PopupWindow popSort;
    private WindowManager.LayoutParams lp;
    private ImageView imt_top;
    private TextView tv_zonghe;
    private ImageView img_back;
    private ImageView img_clear;
    private CheckBox ck_load_type, ck_has_cou, ck_need_free_shipment;
    private View parent, childSort;
    private LinearLayout ll_pop_dis;
    private TextView tv_moren;
    private TextView tv_price_asc;
    private TextView tv_price_desc;
    private TextView tv_sale_asc;
    private TextView tv_sale_desc;
    private ImageView img_moren;
    private ImageView img_price_asc;
    private ImageView img_price_desc;
    private ImageView img_sale_asc;
    private ImageView img_sale_desc;
    private Drawable rightDrawable;
    private InputMethodManager imm;
    private PopWindowUtil popUtil;
    private int tid = 0;
    /**
     * Selected sort entry: 1 default, 2 price ascending, 3 price descending, 4 sales ascending, 5
     * sales descending; checkSearch maps it to selectType.
     */
    private int choseType = 1;
    /**
     * Sort key sent with each product request; only checkSearch sets it from choseType.
     */
    private String selectType = "";
    private CategrayListAdapter mAdapter;
    private GridLayoutManager layoutManager;
    private List<XqProductCategory> shopTypes;
    /**
     * Category sent with product requests; 0 is the prepended "全部" entry and leaves categoryId out
     * of the request.
     */
    private int categoryId = 0;
    /**
     * Index of the category to mark once the category list arrives; read from the intent.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status flag is added before the content view is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taobao_goods_activity);
        // The order matters: setting() needs the adapters from initData and the views from
        // initView, and the getCateGory callback uses mAdapter and rc_cates.
        initData();
        initView();
        setting();
        getCateGory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen makes paging possible again, even after an earlier empty page
        // set hasItem to "0".
        hasItem = "1";
    }

    private void initData() {
        dialog = new ProgressDialogUtil(this, R.style.ProgressDialog);
        shopTypes = new ArrayList<>();
        popSort = new PopupWindow(this);
        lp = getWindow().getAttributes();
        sp = this.getSharedPreferences("akypos", Context.MODE_PRIVATE);
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");
        // Expects the launching intent to carry an extras bundle with the search text, category id
        // and category index.
        searchContainer = getIntent().getExtras().getString("searchContainer", "");
        categoryId = getIntent().getExtras().getInt("categoryId", 0);
        position = getIntent().getExtras().getInt("position", 0);
        goods_remend = new ArrayList<>();
        goods_remend.clear();
        // Both product adapters are built on the same goods_remend list, so switching between them
        // shows the same items without a reload.
        adapter_remend = new JXShopLoadAdapter(TaoBaoGoodsActivity.this,
                goods_remend, merId, loginId);
        adapter_remend2 = new JXShopLoadAdapterSecond(TaoBaoGoodsActivity.this,
                goods_remend, merId, loginId);
        // With a span count of 1 and the HORIZONTAL orientation set in setting(), the categories
        // form a single scrolling row.
        layoutManager = new GridLayoutManager(this, 1);
        mAdapter = new CategrayListAdapter(this, merId, loginId);
    }

    private void initView() {
        rc_cates = (RecyclerView)findViewById(R.id.rc_cates);
        gv_remend = (GridView) findViewById(R.id.gv_remend);
        tv_statue = (TextView) findViewById(R.id.tv_statue);
        et_search_container = (EditText) findViewById(R.id.et_search_container);
        img_search = (ImageView) findViewById(R.id.img_search);
        imt_top = (ImageView) findViewById(R.id.imt_top);
        tv_zonghe = (TextView) findViewById(R.id.tv_zonghe);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_clear = (ImageView) findViewById(R.id.img_clear);
        ck_load_type = (CheckBox) findViewById(R.id.ck_load_type);
        ck_has_cou = (CheckBox) findViewById(R.id.ck_has_cou);
        ck_need_free_shipment = (CheckBox) findViewById(R.id.ck_need_free_shipment);
        parent = LayoutInflater.from(this).inflate(R.layout.main_t7_1_layout, null);
        childSort = LayoutInflater.from(this).inflate(R.layout.pop_sort_search_goods, null);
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
        popUtil = new PopWindowUtil(this, popSort, childSort, -1, 1);
    }

    private void setting() {
        gv_remend.setOnItemClickListener(this);
        imt_top.setOnClickListener(this);
        img_clear.setOnClickListener(this);
        img_back.setOnClickListener(this);
        img_search.setOnClickListener(this);
        tv_sale_desc.setOnClickListener(this);
        tv_sale_asc.setOnClickListener(this);
        tv_price_desc.setOnClickListener(this);
        tv_price_asc.setOnClickListener(this);
        tv_moren.setOnClickListener(this);
        // Starts with the one-column adapter; checkSearch and the ck_load_type switch later pick
        // between the two adapters.
        gv_remend.setAdapter(adapter_remend2);
        ll_pop_dis.setOnClickListener(this);
        tv_zonghe.setOnClickListener(this);
        popSort.setOnDismissListener(this);
        ck_load_type.setOnCheckedChangeListener(this);
        ck_has_cou.setOnCheckedChangeListener(this);
        ck_need_free_shipment.setOnCheckedChangeListener(this);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        rc_cates.setLayoutManager(layoutManager);
        rc_cates.setAdapter(mAdapter);
        // The list is still empty here; the category reply fills the strip.
        mAdapter.setListAll(shopTypes);
        mAdapter.setOnItemClickListener(this);
        et_search_container.setText(searchContainer);
        // Makes the keyboard show a search key, whose action reaches onEditorAction.
        et_search_container.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search_container.setInputType(InputType.TYPE_CLASS_TEXT);
        et_search_container.setOnEditorActionListener(this);
        gv_remend.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears only after more than 30 items have scrolled past
                // the top.
                if (firstVisibleItem > 30) {
                    if (imt_top.getVisibility() == View.GONE) {
                        imt_top.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (imt_top.getVisibility() == View.VISIBLE) {
                        imt_top.setVisibility(View.GONE);
                    }
                }

                // True when the last visible row is the last item. On an empty grid 0 + 0 >= 0
                // also holds, so any scroll callback on an empty grid asks for a page.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // The status text serves as the in-flight flag: getProductList sets "正在加载..."
                    // and every reply replaces it, so only one request is sent per page.
                    if (tv_statue.getText().toString().trim().equals("正在加载...")) {
                        return;
                    }
                    getProductList();
                }
            }
        });

        et_search_container.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Shows the clear button while the trimmed text is non-empty and hides it when
                // only spaces or nothing remain.
                if (s.toString().trim().length() > 0) {
                    if (img_clear.getVisibility() == View.INVISIBLE) {
                        img_clear.setVisibility(View.VISIBLE);
                    }
                } else if (s.toString().trim().length() == 0) {
                    if (img_clear.getVisibility() == View.VISIBLE) {
                        img_clear.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Only null or "" count as empty; a string of spaces passes as a keyword.
     */
    private boolean isNullorEmpty(String string) {
        return string == null || "".equals(string);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps on the product grid are handled; the login flag in shared preferences decides
        // between opening the detail screen and sending the user to log in.
        if (parent.getId() == R.id.gv_remend) {
            product = goods_remend.get(position);
            if (sp.getString("isLogined", "N").equals("Y")) {
                int goodsId = goods_remend.get(position).getId();
                // The detail screen gets the tapped product's id under the key goodsId.
                intent = new Intent(this, OwnerGoodsDetailsActivity1.class);
                intent.putExtra("goodsId", goodsId);
                this.startActivity(intent);
            } else {
                Toast.makeText(this, "请先进行登录", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
    }

    private Intent intent;
    private XqProductManage product;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_clear:
                // Clearing the field only empties the text and searchContainer; the shown products
                // stay until the next search.
                et_search_container.setText("");
                searchContainer = "";
                break;
            case R.id.img_search:
                {
                    // Unlike the keyboard search key, this button also accepts empty text and
                    // reloads with it.
                    String text = et_search_container.getText().toString();
                    hasItem = "1";
                    openOrClosePan(false);
                    searchContainer = text;
                    // The keyword is saved through SPUtils before checkSearch resets the list and
                    // fetches page 1.
                    SPUtils.getInstance(TaoBaoGoodsActivity.this).save(searchContainer);
                    checkSearch();
                }
                break;
            case R.id.imt_top:
                gv_remend.smoothScrollToPosition(0);
                break;
            case R.id.ll_pop_dis:
                popSort.dismiss();
                break;
            case R.id.tv_moren:
                popSort.dismiss();
                // Choosing the entry that is already active only closes the popup and sends no
                // request.
                if (choseType == 1) return;
                // rester() turns every entry and the header black, then setZh() makes the header
                // blue, and the chosen entry gets the highlight colour and its check image.
                rester();
                setZh();
                choseType = 1;
                tv_moren.setTextColor(getResources().getColor(R.color.text_c));
                img_moren.setVisibility(View.VISIBLE);
                checkSearch();
                break;
            case R.id.tv_price_asc:
                popSort.dismiss();//升序
                if (choseType == 2) return;
                rester();
                setZh();
                choseType = 2;
                tv_price_asc.setTextColor(getResources().getColor(R.color.text_c));
                img_price_asc.setVisibility(View.VISIBLE);
                checkSearch();
                break;
            case R.id.tv_price_desc:
                popSort.dismiss();//降序
                if (choseType == 3) return;
                rester();
                setZh();
                choseType = 3;
                tv_price_desc.setTextColor(getResources().getColor(R.color.text_c));
                img_price_desc.setVisibility(View.VISIBLE);
                checkSearch();
                break;
            case R.id.tv_sale_asc:
                popSort.dismiss();//升序
                if (choseType == 4)
                    return;
                rester();
                setZh();
                choseType = 4;
                tv_sale_asc.setTextColor(getResources().getColor(R.color.text_c));
                img_sale_asc.setVisibility(View.VISIBLE);
                checkSearch();
                break;
            case R.id.tv_sale_desc:
                popSort.dismiss();//降序
                if (choseType == 5)
                    return;
                rester();
                setZh();
                choseType = 5;
                tv_sale_desc.setTextColor(getResources().getColor(R.color.text_c));
                img_sale_desc.setVisibility(View.VISIBLE);
                checkSearch();
                break;
            case R.id.tv_zonghe:
                // The popup opens with an up arrow, blue when choseType is nonzero and black when
                // it is 0; onDismiss later swaps it for a down arrow.
                if (choseType != 0) {
                    Drawable drawable = getResources().getDrawable(R.drawable.drawup_blue);
                    rightDrawable = drawable;
                    rightDrawable.setBounds(0, 0, drawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
                    // Dims the window to 0.9 alpha while the popup is open; onDismiss puts it back
                    // to 1.
                    lp.alpha = 0.9f;
                    getWindow().setAttributes(lp);
                    popSort.showAsDropDown(tv_zonghe);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.drawup_black);
                    rightDrawable = drawable;
                    rightDrawable.setBounds(0, 0, drawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
                    lp.alpha = 0.9f;
                    getWindow().setAttributes(lp);
                    popSort.showAsDropDown(tv_zonghe);
                }
                break;
            default:
                break;
        }
    }

    private void getCateGory() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // Posts with an empty parameter set; network errors are ignored, which leaves the category
        // strip empty.
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "categoryList.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            String message = jsonObject.optString("message");
                            // Only code "000" is taken as success; message then holds the category
                            // array as JSON text.
                            if ("000".equals(code)) {
                                shopTypes = JSON.parseArray(message, XqProductCategory.class);
                                XqProductCategory category = new XqProductCategory();
                                category.setId(0);
                                category.setCategoryName("全部");
                                // Adds a "全部" entry with id 0 at the front, so list index 0 always
                                // means all categories.
                                shopTypes.add(0, category);
                                mAdapter.setListAll(shopTypes);
                                // Marks the category index from the intent; it must be within the
                                // list including the added entry, since scrollRecyViewItem indexes
                                // shopTypes with it.
                                itemChosed(position);
                                mAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }

    /**
     * Does no message handling of its own; scrollRecyViewItem only uses it to post a delayed
     * Runnable.
     */
    protected Handler recyViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * 获取商品
     */
    private void getProductList() {
        // After the server has reported no more items, further scroll triggers send no request
        // until a reset sets hasItem to "1".
        if(hasItem.equals("0")){
            return;
        } else {
            // The progress dialog appears only for the first page; later pages show only the
            // status line.
            if (goods_remend.size() == 0) {
                dialog.show();
            }
            adapter_remend2.notifyDataSetChanged();
            // Each request gets a new number; with two quick requests numbered 1 and 2, a reply to
            // request 1 that arrives late finds loadSeq at 2 and is ignored.
            final int seq = ++loadSeq;
            tv_statue.setText("正在加载...");
            tv_statue.setVisibility(View.VISIBLE);
            OkHttpClientManager.Param params = new OkHttpClientManager.Param();
            params.put("name", searchContainer);
            params.put("selectType", selectType);
            params.put("ipaddress", sp.getString("ipaddress", ""));
            // The free-shipping parameter is sent as an empty string.
            params.put("need_free_shipment", "");
            params.put("has_coupon", has_coupon);
            params.put("merId", merId);
            // Sends the current page number; startSize is not changed here, only after a non-empty
            // reply.
            params.put("pageNum", "" + startSize);
            params.put("pageSize", "" + endSize);
            params.put("isTk", "1");
            // The "全部" category (id 0) sends no categoryId, so the server gets no category filter.
            if(categoryId != 0){
                params.put("categoryId", "" + categoryId);
            }
            OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "xq/queryProductAll.jhtml",
                    new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // Stale replies leave the status text and dialog alone, so they cannot
                            // overwrite the state of a newer search.
                            if (seq != loadSeq)
                                return;
                            // Any text other than the loading text lets the next scroll to the end
                            // try the same page again.
                            tv_statue.setText("加载超时，请检查网络连接！");
                            dialog.hide();
                        }

                        @Override
                        public void onResponse(String response) {
                            if (seq != loadSeq)
                                return;
                            dialog.hide();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.optString("code");
                                // Code "111" means nothing was returned; only the exact
                                // "暂未找到您要的商品！" message sets hasItem to "0", so with other 111
                                // messages a later scroll asks for the same page again.
                                if ("111".equals(code)) {
                                    if (jsonObject.optString("message").equals("暂未找到您要的商品！")) {
                                        hasItem = "0";
                                    }
                                    // The status reads "无搜索到该商品" when nothing has been loaded yet
                                    // and "已无更多" when earlier pages exist.
                                    if (goods_remend.size() == 0) {
                                        tv_statue.setText("无搜索到该商品");
                                    } else {
                                        tv_statue.setText("已无更多");
                                    }
                                } else {
                                    // getJSONArray throws if content is missing or not an array;
                                    // the catch below then shows "加载失败！".
                                    if (jsonObject.getJSONArray("content").length() > 0) {
                                        String products = jsonObject.optString("content");
                                        goods_remend.addAll(JSON.parseArray(products,
                                                XqProductManage.class));
                                        adapter_remend.notifyDataSetChanged();
                                        adapter_remend2.notifyDataSetChanged();
                                        // The page number goes up only after items were added, so
                                        // the next scroll to the end asks for the following page.
                                        startSize++;
                                        tv_statue.setText("查看更多");
                                        // Replacing the loading text and hiding the status line
                                        // lets the scroll listener send the next request.
                                        tv_statue.setVisibility(View.GONE);
                                    } else {
                                        // An empty page ends paging for this search.
                                        hasItem = "0";
                                        tv_statue.setText("已无更多");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                tv_statue.setText("加载失败！");
                            }
                        }
                    }, params.getParams());
        }

    }

    @Override
    public void onDismiss() {
        // Undoes the dimming set when the popup opened.
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        // Hides the soft keyboard if isSoftShowing reports it open.
        hintRuanJianPan(false);
        // Swaps the header arrow back to a down arrow, blue when choseType is nonzero and black
        // when it is 0.
        if (!popSort.isShowing()) {
            if (choseType != 0) {
                Drawable drawable = getResources().getDrawable(R.drawable.drawdown_blue);
                rightDrawable = drawable;
                rightDrawable.setBounds(0, 0, drawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.drawdown_black);
                rightDrawable = drawable;
                rightDrawable.setBounds(0, 0, drawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
            }
        }
    }

    /**
     * toggleSoftInput flips the keyboard state, so it is only called when the current state
     * differs from the wanted one: hidden if open is false and the keyboard shows, shown if open
     * is true and it does not.
     */
    public void hintRuanJianPan(boolean open) {
        if (isSoftShowing()) {
            if (!open) {
                imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else {
            if (open) {
                imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private boolean isSoftShowing() {
        // 获取当前屏幕的尺寸
        int screenHeight = this.getWindow().getDecorView().getHeight();
        // 获取当前视图的尺寸
        Rect rect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // 计算差值
        int diff = screenHeight - rect.bottom;
        if (diff != 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts the search action or an Enter key event, and only from the search box.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && KeyEvent.KEYCODE_ENTER == event
                .getKeyCode())) && (v.getId() == R.id.et_search_container)) {
            if (!isNullorEmpty(v.getText().toString())) {
                hasItem = "1";
                SPUtils.getInstance(TaoBaoGoodsActivity.this).save(v.getText().toString());
                searchContainer = v.getText().toString();
                et_search_container.setText(searchContainer);
                // Clears the shown items and goes back to page 1 before loading, so results of the
                // old keyword are not mixed in; unlike checkSearch this keeps the current
                // selectType and grid layout.
                goods_remend.clear();
                adapter_remend.notifyDataSetChanged();
                startSize = 1;
                getProductList();
                openOrClosePan(false);
            } else {
                ToastUtils.getToastShowCenter(this, "关键字搜索不能为空").show();
            }
        }
        // Returning false leaves the key event to the default handling as well.
        return false;
    }

    /**
     * Works like hintRuanJianPan: toggleSoftInput is called only when the keyboard state differs
     * from the requested one.
     */
    public void openOrClosePan(boolean open) {
        if (isSoftShowing()) {
            if (!open) {
                imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else {
            if (open) {
                imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
                // 开启软键盘
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Returns the header and all five sort entries to black and hides every check image, so at
     * most one entry shows as selected after the caller highlights its choice.
     */
    public void rester() {
        tv_zonghe.setTextColor(getResources().getColor(R.color.black));
        Drawable drawable = getResources().getDrawable(R.drawable.drawdown_black);
        rightDrawable = drawable;
        rightDrawable.setBounds(0, 0, drawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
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
     * Shows the header as active with a blue down arrow and the highlight text colour.
     */
    public void setZh() {
        Drawable drawable = getResources().getDrawable(R.drawable.drawdown_blue);
        rightDrawable = drawable;
        rightDrawable.setBounds(0, 0, drawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
        tv_zonghe.setTextColor(getResources().getColor(R.color.text_c));
    }

    /**
     * The common reset for every filter or sort change: it empties goods_remend, picks the grid
     * layout from ck_load_type, sets page 1 and hasItem "1", turns choseType into selectType and
     * fetches the first page.
     */
    public void checkSearch() {
        isClean = true;
        goods_remend.clear();
        // Checked gives one column with adapter_remend2, unchecked two columns with
        // adapter_remend; both read the same list.
        if (ck_load_type.isChecked()) {
            gv_remend.setNumColumns(1);
            gv_remend.setAdapter(adapter_remend2);
            adapter_remend2.notifyDataSetChanged();
        } else {
            gv_remend.setNumColumns(2);
            gv_remend.setAdapter(adapter_remend);
            adapter_remend.notifyDataSetChanged();
        }
        adapter_remend.notifyDataSetChanged();
        startSize = 1;
        hasItem = "1";
        // Example: choseType 3 gives selectType "PriceDesc", and choseType 1 sends an empty sort
        // key.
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
        }
        getProductList();
    }

    boolean isClean = false;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // The coupon switch sends has_coupon "true" when checked and "" otherwise, and reloads
            // from page 1.
            case R.id.ck_has_cou:
                if (isChecked) {
                    has_coupon = "true";
                } else {
                    has_coupon = "";
                }
                checkSearch();
                break;
            case R.id.ck_load_type:
                // Switching the layout changes only the column count and adapter; the loaded items
                // stay and no request is sent.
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

            case R.id.ck_need_free_shipment:
                if (isChecked) {
                    // This switch changes need_free_shipment and reloads from page 1.
                    need_free_shipment = "true";
                } else {
                    need_free_shipment = "";
                }
                checkSearch();
                break;
        }
    }

    //分类点击事件
    @Override
    public void onItemClick(View itemView, Object item, int position) {
        // Takes the id of the tapped category; tapping "全部" at index 0 gives id 0, which drops the
        // category filter.
        categoryId = shopTypes.get(position).getId();
        itemChosed(position);
        checkSearch();
    }

    /**
     * Marks the item, scrolls to it and redraws the strip so the new selection is shown.
     */
    private void itemChosed(int position) {
        scrollRecyViewItem(position);
        mAdapter.notifyDataSetChanged();
    }

    protected void scrollRecyViewItem(final int position) {
        // Clears the flag on every category first, so only the chosen one has isChosed set to 1.
        for (int i = 0; i < shopTypes.size(); i++) {
            shopTypes.get(i).setIsChosed(0);
        }
        shopTypes.get(position).setIsChosed(1);
        rc_cates.scrollToPosition(position);
        // The 50 ms delay gives the RecyclerView time to lay out after scrollToPosition, so the
        // visible positions read below are current.
        recyViewHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int n = position;
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                int lastItem = layoutManager.findLastVisibleItemPosition();
                // If the chosen item has no laid-out child at that index, no further scroll is
                // done.
                if (rc_cates.getChildAt(n - firstItem) == null) return;
                int left = rc_cates.getChildAt(n - firstItem).getLeft();
                int leftLast = rc_cates.getChildAt(lastItem - n).getLeft();
                // Scrolls by half the gap between the left edges of the chosen child (index n -
                // firstItem) and the child at index lastItem - n; with 100 px items from 0,
                // firstItem 0, lastItem 5 and n 3, the edges are 300 and 200, so it scrolls 50 px.
                rc_cates.scrollBy((left - leftLast) / 2, 0);
            }
        }, 50);
    }
}
