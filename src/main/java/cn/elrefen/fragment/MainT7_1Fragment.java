/*
 * Shows a horizontal strip of product categories above a grid of products that pages in from the
 * server. It also provides a full-screen search popup with saved history and a sort popup.
 * onCreateView sets up state in a fixed order: initData reads preferences and arguments and builds
 * the adapters, initView finds views and inflates both popups, and setting wires the listeners and
 * the paging scroll listener; categories and history load after that. Every filter change writes
 * the shared filter fields, empties the shared product list, resets the page counter and calls
 * getProductListLocal, whose replies append to that list.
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

import cn.elrefen.GoodsDetailsActivity;
import cn.elrefen.LoginActivity;
import cn.elrefen.MainActivity;
import cn.elrefen.SecondMainActivity;
import cn.elrefen.MyAccountMessageActivity;
import cn.elrefen.R;
import cn.elrefen.TaoBaoGoodsActivity;
import cn.elrefen.WXQrCodeActivity;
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
 * Acts as the listener for every clickable view, both item lists, both popups' dismissal, editor
 * actions in the three text fields, the layout checkbox and the search field's long press. Each
 * callback dispatches on the view id.
 */
public class MainT7_1Fragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        PopupWindow.OnDismissListener, TextView.OnEditorActionListener, CompoundButton.OnCheckedChangeListener,
        View.OnLongClickListener {
    private View t7_1Layout;
    /**
     * Full-screen search popup that holds the history flow layout; while it shows, the window
     * behind it is dimmed through lp.
     */
    private PopupWindow pop;
    private PopWindowUtil popUtil;
    /**
     * The host window's attributes; alpha is lowered while a popup shows and set back to 1 in
     * onDismiss.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Sort popup shown under tv_zonghe; it holds options 1 to 5 and their check marks.
     */
    private PopupWindow popSort;
    private View childSort;
    private LinearLayout ll_pop_dis;
    // 用于记录当前定位的商户编号
    private String merId;
    private String loginId;// 用户id
    /**
     * Index in shopTypes of the highlighted category; getCateGory sets it one past the server
     * index because 首页 sits at index 0.
     */
    private int current = 0;
    /**
     * Products shown by the grid; both adapters are built on this one list, so appending to it and
     * notifying fills whichever layout is active.
     */
    private List<Product> goods_remend;
    private HorizontalListView hlv_shop_type;
    private InputMethodManager imm;

    private List<ShopType> shopTypes;
    private CommonAdapter<ShopType> adapter_type;
    private ShopLoadAdapter adapter_remend;
    private ShopLoadAdapterSecond adapter_remend2;
    private Intent navIntent;// 页面跳转
    private SharedPreferences sp;
    private String isLogined;
    private GridView gv_remend;
    /**
     * Raised by one after each reply that returns products, and reset to 1 whenever the filters
     * change; it is sent as-is as the startSize parameter.
     */
    private int startSize = 1;// 定位加载开始编号
    /**
     * Never changed, so every request sends endSize 10.
     */
    private int endSize = 10;// 定位加载结束编号
    /** Number of the latest product list request. Replies to older requests are dropped. */
    private int loadSeq = 0;
    private int goodsId;// 商品编号
    private ProgressDialogUtil dialog; // 加载数据对话框
    private EditText et_max;
    private EditText et_min;
    private RoundImageView img_my;
    private ImageView img_gzh;
    /**
     * Sent as typeId; taken from the arguments and reset to 0 when a category is tapped.
     */
    private int tid = 0;
    private Drawable rightDrawable;
    private TextView tv_youhuiquan;
    private TextView tv_yongjin;
    private TextView tv_sellet_up;
    private TextView et_search_container;// 查找内容
    private TextView tv_price_down;
    private ImageView img_search;
    private TextView tv_price_up;
    private TextView tv_sellet_down;
    private ImageView imt_top;
    private TextView tv_statue;
    private TextView tv_zonghe;
    // 所选分类编号
    private int mainCategoryId = 0;
    // 搜索内容
    private String searchContainer = "";
    /**
     * Selected sort: 0 CouponMoneyDesc, 1 default, 2 PriceAsc, 3 PriceDesc, 4 SoldCountAsc, 5
     * SoldCountDesc, 6 IncomePercentDESC. checkSearch turns it into selectType, and tv_zonghe's
     * arrow is black only for 0 and 6.
     */
    private int choseType = 1;
    /**
     * Server sort code built by checkSearch; empty means the parameter is left out of the request.
     */
    private String selectType = "";
    /**
     * Price bounds read from et_min and et_max by checkSearch; each is sent only when non-empty.
     */
    private String lowPrice = "";
    private String highPrice = "";
    private TextView tv_price_desc;
    private TextView tv_price_asc;
    private TextView tv_sale_desc;
    private TextView tv_sale_asc;
    private TextView tv_moren;
    private String platformName = "";// 用于区分商品来源平台
    private ImageView img_moren;
    private ImageView img_price_asc;
    private ImageView img_price_desc;
    private ImageView img_sale_asc;
    private ImageView img_sale_desc;
    private View child;
    private EditText tv_containerf;
    private TextView tv_cancel_search;
    private ImageView tv_searchf;
    private Intent intent;
    private ZFlowLayout zfl_history;
    private ImageView tv_del;
    private ImageView img_tip_search;
    private int tagDefault=0;//判断是否进行过加载
    private SharedPreferences spDefault;
    private SharedPreferences.Editor editor;
    private Bitmap bitmapError;//加载错误图片
    /**
     * Decoded size of the tip image, stored in the image preferences by returnBitMapByImgId and
     * used to scale img_tip_search.
     */
    private int widthDefault=0;
    private int heightDefault=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        t7_1Layout = inflater.inflate(R.layout.main_t7_1_layout, container, false);
        // initView must follow initData because it passes pop and popSort to PopWindowUtil.
        // setting must follow initView because it attaches listeners to the views found there.
        initData();
        initView();
        setting();
        // No product request is made here; the grid's scroll listener sends one when its end test
        // passes, and an empty grid already meets that test. Category loading is asynchronous, so
        // the strip fills in later.
        getCateGory();
        initHistory();
        return t7_1Layout;
    }

    private void initData() {
        dialog = new ProgressDialogUtil(getActivity(), R.style.ProgressDialog);
        pop = new PopupWindow(getActivity());
        popSort = new PopupWindow(getActivity());
        lp = getActivity().getWindow().getAttributes();
        // Login state and ids are read once here; the grid click handler re-reads isLogined so
        // that a later login takes effect.
        sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");
        isLogined = sp.getString("isLogined", "N");// 是否登录 Y：已登录，N:未登录
        // 读取传入的分类、搜索内容和平台参数
        Bundle bundle = getArguments();
        // Arguments preset the filters; without a bundle, the type and category stay 0 and the
        // search text and platform stay empty.
        if (bundle != null) {
            tid = bundle.getInt("tid", 0);
            mainCategoryId = bundle.getInt("mainCategoryId", 0);
            searchContainer = bundle.getString("text", "");
            platformName = bundle.getString("platformName", "");
        }
        goods_remend = new ArrayList<Product>();
        shopTypes = new ArrayList<>();
        goods_remend.clear();
        // 添加分类适配器
        adapter_type = new CommonAdapter<ShopType>(getActivity(), shopTypes, R.layout.item_types) {

            @Override
            public void convert(ViewHolder helper, ShopType item) {
                helper.setText(R.id.tv_typename, item.getName());
                if (item.getIsChosed() == 1) {
                    helper.setTextBackColor(R.id.tv_statue, getActivity().getResources().getColor(R.color.whilte));
                    helper.setTextColor(R.id.tv_typename, getActivity().getResources().getColor(R.color.whilte));
                    helper.setTextViewVisibility(R.id.tv_statue, View.VISIBLE);
                } else {
                    helper.setTextBackColor(R.id.tv_statue, getActivity().getResources().getColor(R.color.black));
                    helper.setTextColor(R.id.tv_typename, getActivity().getResources().getColor(R.color.black));
                    helper.setTextViewVisibility(R.id.tv_statue, View.INVISIBLE);
                }
            }

        };

        // 添加推荐商品适配器
        adapter_remend = new ShopLoadAdapter(getActivity(), goods_remend,merId,loginId);
        //单列显示
        adapter_remend2 = new ShopLoadAdapterSecond(getActivity(), goods_remend,merId,loginId);
    }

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
        ck_load_type = (CheckBox)t7_1Layout.findViewById(R.id.ck_load_type);
        // 搜索框
        parent = LayoutInflater.from(getActivity()).inflate(R.layout.main_t7_1_layout, null);

        child = LayoutInflater.from(getActivity()).inflate(R.layout.pop_search_goods, null);
        zfl_history = (ZFlowLayout) child.findViewById(R.id.zfl_history);
        tv_cancel_search = (TextView) child.findViewById(R.id.tv_cancel_search);
        tv_containerf = (EditText) child.findViewById(R.id.tv_containerf);
        img_tip_search = (ImageView)child.findViewById(R.id.img_tip_search);
        et_search_container.setHint(
                Html.fromHtml("<font color='#FFFFFF'>请输入关键字 </font><font color='#FFFFFF'>领取优惠券</font>"));
        tv_containerf.setHint(
                Html.fromHtml("<font color='#D5D1D0'>请输入关键字 </font><font color='#EF020A'>领取优惠券</font>"));
        tv_del = (ImageView) child.findViewById(R.id.tv_del);
        tv_searchf = (ImageView) child.findViewById(R.id.tv_searchf);
        // Builds the helper for the search popup; the same field is reassigned below for the sort
        // popup, so it ends up holding that one.
        popUtil = new PopWindowUtil(getActivity(), pop, child, ViewGroup.LayoutParams.MATCH_PARENT);

        // 排序弹出框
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
        popUtil = new PopWindowUtil(getActivity(), popSort, childSort, ViewGroup.LayoutParams.MATCH_PARENT, 1);
    }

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

        // 排序方式
        tv_sale_desc.setOnClickListener(this);
        tv_sale_asc.setOnClickListener(this);
        tv_price_desc.setOnClickListener(this);
        tv_price_asc.setOnClickListener(this);
        tv_moren.setOnClickListener(this);

        tv_sellet_down.setOnClickListener(this);
        // Starts with the two-column adapter; onCheckedChanged replaces it when ck_load_type
        // changes.
        gv_remend.setAdapter(adapter_remend);
        et_search_container.setText(searchContainer);
        // 搜索铺满popupwindow
        et_search_container.setOnClickListener(this);
        tv_cancel_search.setOnClickListener(this);
        // 排序
        ll_pop_dis.setOnClickListener(this);
        // 删除所有搜索记录
        tv_del.setOnClickListener(this);
        tv_searchf.setOnClickListener(this);
        tv_zonghe.setOnClickListener(this);
        pop.setOnDismissListener(this);
        popSort.setOnDismissListener(this);
        // A long press pastes the clipboard's first text item into the search field.
        tv_containerf.setOnLongClickListener(this);
        //监听键盘的回车按钮
        tv_containerf.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        tv_containerf.setInputType(InputType.TYPE_CLASS_TEXT);
        tv_containerf.setOnEditorActionListener(this);

        ck_load_type.setOnCheckedChangeListener(this);
        et_min.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_min.setOnEditorActionListener(this);

        et_max.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_max.setOnEditorActionListener(this);

        gv_remend.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The back-to-top button shows once the first visible index passes 30.
                if (firstVisibleItem > 30) {
                    if (imt_top.getVisibility() == View.GONE)
                        imt_top.setVisibility(View.VISIBLE);
                } else {
                    if (imt_top.getVisibility() == View.VISIBLE)
                        imt_top.setVisibility(View.GONE);
                }
                // When the last visible item is the last loaded one, another page is requested; an
                // empty grid passes too, since 0 + 0 >= 0.
                if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                    // The status text is the only in-flight flag: while it reads 正在加载..., further
                    // scrolls are ignored. After 已无更多 or 加载失败！ the guard no longer blocks, so
                    // reaching the end again sends a new request.
                    if (tv_statue.getText().toString().trim().equals("正在加载...")) {
                        return;
                    }

                    getProductListLocal();
                }
            }
        });

        // Disabled, so its case in onClick does not fire. Only the two platform names checked
        // below swap in a logo; any other value keeps the layout's image.
        img_my.setEnabled(false);
        if (platformName == null) {
            platformName = "";
        } else if (platformName.equals("淘宝")) {
            img_my.setImageResource(R.drawable.tblog);
        } else if (platformName.equals("天猫")) {
            img_my.setImageResource(R.drawable.tmlog);
        }

        spDefault = getActivity().getSharedPreferences("image", Context.MODE_PRIVATE);
        editor = spDefault.edit();
        // The flag is read before returnBitMapByImgId writes it, so it reflects whether an earlier
        // run stored the image size.
        tagDefault = spDefault.getInt("2131232071tDefault",0);
        bitmapError =  returnBitMapByImgId(R.drawable.tip_search);
        // Width and height are read after the decode has stored them, so they hold the real size
        // even on a first run. Read earlier, they would be 0 and setSelfImageLayoutParams would
        // divide by zero.
        widthDefault =spDefault.getInt("2131232071wDefault",0);
        heightDefault =spDefault.getInt("2131232071hDefault",0);
        MainT7_1Fragment.setSelfImageLayoutParams(getActivity(),img_tip_search,widthDefault,heightDefault);
        img_tip_search.setImageBitmap(bitmapError);
        // Pans the search popup instead of resizing it when the keyboard opens.
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void initHistory() {
        final String[] data = SPUtils.getInstance(getActivity()).getHistoryList();
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 10, 10, 10);
        // Removes the old chips first, so calling this again after a save or a clear rebuilds the
        // list instead of appending to it.
        zfl_history.removeAllViews();
        // Shows at most the last 20 stored entries, walking from the end backwards. For example,
        // 25 entries give j = 5 and indices 24 down to 5; with 8 entries j is 0 and all 8 show.
        // Null or empty entries are skipped but still count toward the 20.
        int j = data.length - 20 >= 0 ? data.length - 20 : 0;
        for (int i = data.length - 1; i >= j; i--) {
            // Captured as final so that each chip's click listener opens that chip's own keyword.
            final int tmp = i;
            if (!isNullorEmpty(data[i])) {
                View v = getActivity().getLayoutInflater().inflate(R.layout.adapter_search_keyword, null);
                TextView content = (TextView) v.findViewById(R.id.tv_content);
                content.setMaxLines(1);
                content.setEllipsize(TextUtils.TruncateAt.END);
                content.setText(data[i]);
                content.setBackgroundResource(R.drawable.whitebg_strokegrey_radius3);
                zfl_history.addView(v, lp);
                // 设置点击事件
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A history tap searches straight away without saving the keyword again.
                        pop.dismiss();
                        tv_containerf.setText("");
                        intent = new Intent(getActivity(), TaoBaoGoodsActivity.class);// 跳转
                        // 淘宝商品页面
                        intent.putExtra("searchContainer", data[tmp]);
                        getActivity().startActivity(intent);

                    }
                });
            }
        }
    }

    /**
     * True for null or "", but false for whitespace-only text.
     */
    private boolean isNullorEmpty(String str) {
        if (str == null || "".equals(str)) {
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.hlv_shop_type:
                // The "首页" entry (id -1) switches the host (MainActivity or SecondMainActivity) to
                // tab 7 instead of filtering. The highlight and current are left unchanged.
                if ("首页".equals(shopTypes.get(position).getName())){
                    if (getActivity() instanceof SecondMainActivity) {
                        ((SecondMainActivity) getActivity()).tipTabPage(7);
                    } else {
                        MainActivity activity = (MainActivity) getActivity();
                        activity.tipTabPage(7);
                    }
                } else {
                    // Clears the old highlight by index before setting the new one, so the
                    // previous category is no longer marked.
                    shopTypes.get(current).setIsChosed(0);
                    shopTypes.get(position).setIsChosed(1);
                    current = position;
                    adapter_type.notifyDataSetChanged();

                    // Empties the grid first so the next reply starts a fresh list rather than
                    // appending to the old category's items.
                    goods_remend.clear();
                    adapter_remend.notifyDataSetChanged();

                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            // 定位...
                            hlv_shop_type.setSelection(current - 2);
                        }
                    };
                    // After 350 ms, setSelection(current - 2) scrolls the strip so the chosen item
                    // sits two places in; for example, tapping index 6 selects index 4.
                    handler.postDelayed(r, 350);

                    startSize = 1;

                    // A category tap drops the type id and the search text but keeps the current
                    // sort and price bounds, which getProductListLocal still sends.
                    tid = 0;
                    mainCategoryId = shopTypes.get(position).getId();
                    searchContainer = "";
                    et_search_container.setText("");
                    getProductListLocal();
                }
                break;
            case R.id.gv_remend:

                // Re-read on every tap so that a login made after this fragment was created is
                // honoured.
                isLogined = sp.getString("isLogined", "N");
                if (isLogined.equals("Y")) {// 判断是否登陆
                    // position indexes goods_remend directly, which holds for either layout
                    // because both adapters are built on that list.
                    goodsId = goods_remend.get(position).getId();
                    navIntent = new Intent(getActivity(), GoodsDetailsActivity.class);// 跳转
                    // 商品详情页
                    navIntent.putExtra("goodsId", goodsId);
                    startActivity(navIntent);
                } else {
                    Toast.makeText(getActivity(), "请先进行登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }
                break;

            default:
                break;
        }
    }


    private View parent;

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.tv_containerf:
                //获取剪贴版管理器
                ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                //获取剪贴数据
                ClipData data = clip.getPrimaryClip();
                if (data != null && data.getItemCount() > 0) {
                    // 从数据集中获取（粘贴）第一条文本数据
                    CharSequence text = data.getItemAt(0).getText();
                    if (text != null) {
                        String str = text.toString();
                        tv_containerf.setText(str);
                    }
                }
                break;
                default:break;
        }
        // Returning false leaves the long press unconsumed, so the field's own long-press handling
        // still runs after the paste.
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 搜索
        case R.id.et_search_container:
        case R.id.img_search:
            // Dims the window behind the search popup, and onDismiss restores alpha 1. The popup
            // is placed at the bottom, raised by the navigation bar height.
            lp.alpha = 0.4f;
            getActivity().getWindow().setAttributes(lp);
            pop.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(getActivity()));
            break;
            case R.id.img_gzh:
                navIntent = new Intent(getActivity(), WXQrCodeActivity.class);
                startActivity(navIntent);
                break;
            case R.id.img_my:
                navIntent = new Intent(getActivity(), MyAccountMessageActivity.class);
                startActivity(navIntent);
                break;
            // 取消搜索
            case R.id.tv_cancel_search:
                pop.dismiss();
                break;
            case R.id.tv_del:
                // 清空所有记录
                SPUtils.getInstance(getActivity()).cleanHistory();
                initHistory();
                break;
            case R.id.tv_searchf:
                // Empty input only shows a toast; otherwise the keyword is saved, the history is
                // rebuilt and TaoBaoGoodsActivity is opened with the keyword.
                searchContainer = tv_containerf.getText().toString();
                if (!"".equals(searchContainer)) {
                    pop.dismiss();
                    // 保存记录，重新初始化
                    if (!isNullorEmpty(searchContainer)) {
                        SPUtils.getInstance(getActivity()).save(searchContainer);
                        initHistory();
                    }
                    tv_containerf.setText("");
                    intent = new Intent(getActivity(), TaoBaoGoodsActivity.class);// 跳转
                    // 淘宝商品页面
                    intent.putExtra("searchContainer", searchContainer);
                    getActivity().startActivity(intent);
                } else {
                    ToastUtils.getToastShowCenter(getActivity(), "请输入关键字搜索").show();
                }
                break;
            case R.id.imt_top:
                gv_remend.smoothScrollToPosition(0);
                break;
            // 销量上
            case R.id.tv_sellet_up:
                // These four buttons sort only the items already loaded, on the client, and
                // nothing is fetched. Each swaps to its paired button, so the next tap sorts the
                // other way.
                tv_sellet_up.setVisibility(View.GONE);
                tv_sellet_down.setVisibility(View.VISIBLE);
                goods_remend = SortListUtil.sort(goods_remend, "soldCount", "asc");
                adapter_remend.notifyDataSetChanged();
                break;
            // 销量下
            case R.id.tv_sellet_down:
                tv_sellet_down.setVisibility(View.GONE);
                tv_sellet_up.setVisibility(View.VISIBLE);
                goods_remend = SortListUtil.sort(goods_remend, "soldCount", "desc");
                adapter_remend.notifyDataSetChanged();
                break;
            // 价格上
            case R.id.tv_price_up:
                tv_price_up.setVisibility(View.GONE);
                tv_price_down.setVisibility(View.VISIBLE);
                goods_remend = SortListUtil.sort(goods_remend, "price", "asc");
                adapter_remend.notifyDataSetChanged();
                break;
            // 价格下
            case R.id.tv_price_down:
                tv_price_down.setVisibility(View.GONE);
                tv_price_up.setVisibility(View.VISIBLE);
                goods_remend = SortListUtil.sort(goods_remend, "price", "desc");
                adapter_remend.notifyDataSetChanged();
                break;
            case R.id.tv_zonghe:
                // Opens the sort popup under tv_zonghe with an upward arrow, black when sort 0 or
                // 6 is active and blue otherwise; onDismiss turns it back down.
                lp.alpha = 0.9f;
                getActivity().getWindow().setAttributes(lp);
                if (choseType == 0 || choseType == 6) {
                    rightDrawable = getResources().getDrawable(R.drawable.drawup_black);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
                } else {
                    rightDrawable = getResources().getDrawable(R.drawable.drawup_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);

                }
                // 显示排序
                popSort.showAsDropDown(tv_zonghe);
                break;
            case R.id.tv_youhuiquan:
                // Tapping the active option only closes the popup. Otherwise rester clears every
                // highlight, the new choseType is set and highlighted, and checkSearch reloads
                // from page 1.
                popSort.dismiss();
                if (choseType == 0) {
                    break;
                }
                rester();
                choseType = 0;
                rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tv_youhuiquan.setCompoundDrawables(null, null, rightDrawable, null);
                tv_youhuiquan.setTextColor(getActivity().getResources().getColor(R.color.text_c));
                checkSearch();
                break;
            case R.id.tv_yongjin:
                popSort.dismiss();
                if (choseType == 6) {
                    break;
                }
                rester();
                choseType = 6;
                rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tv_yongjin.setCompoundDrawables(null, null, rightDrawable, null);
                tv_yongjin.setTextColor(getActivity().getResources().getColor(R.color.text_c));
                checkSearch();
                break;
            case R.id.tv_moren:
                // Options 1 to 5 come from the sort popup and also call setZh to mark tv_zonghe
                // blue; options 0 and 6 leave it black after rester.
                popSort.dismiss();
                if (choseType == 1) {
                    break;
                }
                rester();
                setZh();
                choseType = 1;
                tv_moren.setTextColor(getActivity().getResources().getColor(R.color.text_c));
                img_moren.setVisibility(View.VISIBLE);
                checkSearch();
                break;
            case R.id.tv_price_asc:
                popSort.dismiss();
                if (choseType == 2) {
                    break;
                }
                rester();
                setZh();
                choseType = 2;
                tv_price_asc.setTextColor(getActivity().getResources().getColor(R.color.text_c));
                img_price_asc.setVisibility(View.VISIBLE);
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
                tv_price_desc.setTextColor(getActivity().getResources().getColor(R.color.text_c));
                img_price_desc.setVisibility(View.VISIBLE);
                checkSearch();
                break;
            case R.id.tv_sale_asc:
                popSort.dismiss();
                if (choseType == 4) {
                    break;
                }
                rester();
                setZh();
                choseType = 4;
                tv_sale_asc.setTextColor(getActivity().getResources().getColor(R.color.text_c));
                img_sale_asc.setVisibility(View.VISIBLE);
                checkSearch();
                break;
            case R.id.tv_sale_desc:
                popSort.dismiss();
                if (choseType == 5) {
                    break;
                }
                rester();
                setZh();
                // 销量降序
                choseType = 5;
                tv_sale_desc.setTextColor(getActivity().getResources().getColor(R.color.text_c));
                img_sale_desc.setVisibility(View.VISIBLE);
                checkSearch();
                break;
            case R.id.ll_pop_dis:
                // Closes the sort popup without changing the sort.
                popSort.dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * 获取推荐商品列表
     */
    private void getProductListLocal() {

        // The blocking dialog shows only when the list is empty; later pages signal progress
        // through tv_statue alone.
        if (goods_remend.size() == 0) {
            dialog.show();// 显示圆形进度条
        }

        adapter_remend2.notifyDataSetChanged();
        // Each call takes a new sequence number, and a reply whose number is no longer the latest
        // is ignored. For example, with request 3 in flight a category tap sends request 4; when
        // reply 3 arrives, 3 != 4, so it is dropped and cannot mix old items into the new list.
        final int seq = ++loadSeq;
        // This text also guards the scroll listener against duplicate requests until a reply
        // changes it.
        tv_statue.setText("正在加载...");
        tv_statue.setVisibility(View.VISIBLE);

        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // All values go as strings. Optional filters are added only when non-empty, while isTk is
        // always 1.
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
            param.put("platformName", "" + platformName);
        }
        param.put("isTk", "1");

        OkHttpClientManager.postAsyn(ServerAddress.getZMTServerAddress() + "productList.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // A stale failure leaves the status and dialog alone, since a newer
                        // request now owns them.
                        if (seq != loadSeq)
                            return;
                        tv_statue.setText("加载失败！");
                        dialog.hide();// 隐藏圆形进度条
                    }

                    @Override
                    public void onResponse(String response) {
                        if (seq != loadSeq)
                            return;
                        // Hidden before parsing, so a reply that fails to parse still leaves the
                        // dialog closed.
                        dialog.hide();// 隐藏圆形进度条
                        try {
                            JSONObject json = new JSONObject(response);

                            // Products sit under result.map.list, and a missing key throws
                            // JSONException, which shows the failure text. A non-empty page is
                            // appended, the page counter rises by one and the status hides. An
                            // empty page sets 已无更多 and leaves the status visible.
                            if (json.getJSONObject("result").getJSONObject("map").getJSONArray("list")
                                    .length() > 0) {
                                String productsList = json.getJSONObject("result").getJSONObject("map")
                                        .optString("list");
                                goods_remend.addAll(JSON.parseArray(productsList, Product.class));
                                adapter_remend.notifyDataSetChanged();
                                adapter_remend2.notifyDataSetChanged();
                                startSize += 1;
                                tv_statue.setText("查看更多");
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

    /**
     * 获取分类信息
     */
    private void getCateGory() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();

        OkHttpClientManager.postAsyn(ServerAddress.getZMTServerAddress() + "categoryList.jhtml",

                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONArray productArray = json.getJSONObject("result").getJSONObject("map")
                                    .getJSONArray("list");
                            // Rebuilds the list from scratch on each reply, so repeated loads do
                            // not duplicate entries.
                            shopTypes.clear();
                            adapter_type.notifyDataSetChanged();

                            // A synthetic 首页 entry with id -1 always occupies index 0; onItemClick
                            // treats it as a tab switch rather than a filter.
                            ShopType shopType = new ShopType();
                            shopType.setIsChosed(0);
                            shopType.setName("首页");
                            shopType.setId(-1);
                            shopTypes.add(shopType);

                            if (productArray.length() > 0) {
                                for (int i = 0; i < productArray.length(); i++) {
                                    ShopType shopTypeObj = JSON.parseObject(productArray.getString(i), ShopType.class);
                                    // The category matching the incoming mainCategoryId is
                                    // highlighted, and current is set to i + 1 to account for 首页.
                                    // For example, a match at server index 2 sets current to 3,
                                    // and the delayed setSelection(current - 1) selects index 2.
                                    if (mainCategoryId == shopTypeObj.getId()) {
                                        shopTypeObj.setIsChosed(1);
                                        current = (i + 1);
                                    }
                                    shopTypes.add(shopTypeObj);
                                }
                                // Re-set only when categories arrived; an empty list leaves just
                                // 首页 in the strip.
                                hlv_shop_type.setAdapter(adapter_type);
                                adapter_type.notifyDataSetChanged();
                                Handler handler = new Handler();
                                Runnable r = new Runnable() {
                                    @Override
                                    public void run() {
                                        // 定位...
                                        hlv_shop_type.setSelection(current - 1);
                                    }
                                };
                                handler.postDelayed(r, 350);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, param.getParams());
    }

    /**
     * 获取全网商品列表
     */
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
            param.put("platformName", "" + platformName);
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

                            if (json.getJSONArray("result").length() > 0) {
                                String productsList = json.optString("result");
                                goods_remend.addAll(JSON.parseArray(productsList, Product.class));
                                adapter_remend.notifyDataSetChanged();
                                startSize += 1;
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

    @Override
    public void onDismiss() {
        // Both popups report here without saying which one closed, so each block checks isShowing
        // on its own popup and runs whenever that popup is closed.
        lp.alpha = 1f;
        getActivity().getWindow().setAttributes(lp);

        if (!pop.isShowing()) {
            // 隐藏窗口的时候,根据所有的软键盘是否显示,来关闭软键盘
            if (isSoftShowing()) {
                // 隐藏软键盘
                imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput is called only after isSoftShowing reports the keyboard open, so
                // here the toggle hides it.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        if (!popSort.isShowing()) {
            // Turns tv_zonghe's arrow back down: black when sort 0 or 6 is active, and blue for
            // the options inside the popup.
            if (choseType == 0 || choseType == 6) {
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
     * 通过比较整个activity的高度和键盘显示后剩余的activity的高度,得出键盘显示与否的判断值
     */
    private boolean isSoftShowing() {
        // 获取当前屏幕的大小
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        // 获取View可见区域的bottom
        Rect rect = new Rect();
        // Any gap between the decor view's height and the visible frame's bottom, beyond the
        // navigation bar, counts as the keyboard being open. For example, height 1920 with bottom
        // 1200 leaves 720 and returns true.
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // The navigation bar height is subtracted so that a visible bar alone does not count as an
        // open keyboard.
        return screenHeight - rect.bottom - AndroidToolBox.getNavigationBarHeight(getActivity()) > 0;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts the send and search actions and the Enter key; event is null for pure IME
        // actions, hence the null check.
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            switch (v.getId()) {
                case R.id.tv_containerf://主页搜索
                    // Same path as the search icon: empty input shows a toast, otherwise the
                    // keyword is saved, the history is rebuilt and TaoBaoGoodsActivity is opened.
                    searchContainer = v.getText().toString();
                    if (!"".equals(searchContainer)) {
                        pop.dismiss();
                        // 保存记录，重新初始化
                        if (isNullorEmpty(searchContainer)) {
                            break;
                        }
                        SPUtils.getInstance(getActivity()).save(v.getText().toString());
                        initHistory();
                        tv_containerf.setText("");
                        intent = new Intent(getActivity(), TaoBaoGoodsActivity.class);// 跳转
                        // 淘宝商品页面
                        intent.putExtra("searchContainer", searchContainer);
                        getActivity().startActivity(intent);
                    } else {
                        ToastUtils.getToastShowCenter(getActivity(), "请输入关键字搜索").show();
                    }

                    break;
                // Confirming either price field reapplies all filters from page 1.
                case R.id.et_min:
                    checkSearch();
                    break;
                case R.id.et_max:
                    checkSearch();
                    break;
                default:
                    break;
            }
            // Returning true consumes the action, so the default editor handling does not also
            // run.
            return true;
        }
        return false;
    }

    /**
     * Returns every sort control to its unselected look: black text, black downward arrows on
     * tv_zonghe, tv_youhuiquan and tv_yongjin, and hidden check marks in the popup. It leaves
     * choseType alone, so callers set it afterwards.
     */
    public void rester() {
        tv_zonghe.setTextColor(getActivity().getResources().getColor(R.color.black));
        rightDrawable = getResources().getDrawable(R.drawable.drawdown_black);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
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
     * Marks tv_zonghe as active with blue text and a blue downward arrow; it is used when a sort
     * option inside the popup is picked.
     */
    public void setZh() {
        rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
        tv_zonghe.setTextColor(getActivity().getResources().getColor(R.color.text_c));
    }

    /**
     * Starts a fresh filtered load: it empties the list, resets the page to 1, reads and orders
     * the price bounds, maps choseType to selectType and calls getProductListLocal.
     */
    public void checkSearch() {
        goods_remend.clear();
        adapter_remend.notifyDataSetChanged();
        startSize = 1;

        // When both bounds are non-empty, each must parse with Double.parseDouble, which throws
        // NumberFormatException otherwise. If one field is empty, the comparison is skipped and
        // the other bound is sent alone.
        lowPrice = et_min.getText().toString().trim();
        highPrice = et_max.getText().toString().trim();
        if(!lowPrice.equals("") && !highPrice.equals(""))
        {
            // The bounds are compared as numbers. For example, min 50 and max 20 are swapped in the
            // fields so they read 20 and 50.
            if(Double.parseDouble(lowPrice)>Double.parseDouble(highPrice))
            {
                et_min.setText(highPrice);
                et_max.setText(lowPrice);
            }
        }
        // Read again so that the swapped values are the ones sent.
        lowPrice = et_min.getText().toString().trim();
        highPrice = et_max.getText().toString().trim();

        // A choseType outside 0 to 6 leaves selectType as it was.
        if (choseType == 0) {
            selectType = "CouponMoneyDesc";// "CouponMoneyDesc":优惠券金额降序
        } else if (choseType == 1) {// 默认排序
            selectType = "";
        } else if (choseType == 2) { //最低价 (升序)
            selectType = "PriceAsc";
        } else if (choseType == 3) { //最高价 (降序)
            selectType = "PriceDesc";
        } else if (choseType == 4) { //销量 (升序)
            selectType = "SoldCountAsc";
        } else if (choseType == 5) { //销量 (降序)
            selectType = "SoldCountDesc";
        } else if (choseType == 6) {
            selectType = "IncomePercentDESC";// "IncomePercentDESC"：佣金比例降序
        }
        getProductListLocal();
    }

    /**
     * Switches the grid between two columns and one column; see onCheckedChanged.
     */
    private CheckBox ck_load_type;
    /**
     * Decodes a raw resource and records it in the image preferences under fixed keys: a flag of 1
     * plus the bitmap's width and height. editor must already exist, so this works only after
     * setting has created it. commit writes synchronously before the bitmap is returned.
     */
    public Bitmap returnBitMapByImgId(int imgid) {
        InputStream myFileInputStream;
        myFileInputStream = MainT7_1Fragment.this.getResources().openRawResource(imgid);
        Bitmap bitmap = BitmapFactory.decodeStream(myFileInputStream);
        try {
            myFileInputStream.close();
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
     * Sizes the image to the full screen width, with the height scaled to keep the image's aspect
     * ratio, using integer arithmetic with the multiply first. For example, a 1080 px screen and a
     * 750 x 300 image give 1080 * 300 / 750 = 432. imgWidth must not be 0.
     */
    public static void setSelfImageLayoutParams(Context context, ImageView img, int imgWidth, int imgHeight) {
        final int selfWidth = AndroidToolBox.getScreenWidth(context);
        // 按图片宽高比计算铺满屏幕宽度时的高度
        int selfHeight =  (selfWidth * imgHeight/imgWidth);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(selfWidth, selfHeight);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP); // 设置图片视图类型,即如何显示这个图片
        img.setLayoutParams(params);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.ck_load_type:
                if(isChecked) {
                    // Checked shows one column with adapter_remend2, and unchecked shows two
                    // columns with adapter_remend. Both wrap goods_remend, so the loaded items
                    // carry over without a new request.
                    gv_remend.setNumColumns(1);
                    gv_remend.setAdapter(adapter_remend2);
                    adapter_remend2.notifyDataSetChanged();
                }else {
                    gv_remend.setNumColumns(2);
                    gv_remend.setAdapter(adapter_remend);
                    adapter_remend.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog so it does not outlive the fragment if a load was still
        // running.
        if(dialog != null){
            dialog.dismiss();
        }
    }
}
