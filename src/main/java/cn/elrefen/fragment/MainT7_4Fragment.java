/*
 * Shows a paged product grid that the user can filter by category, keyword, sort order and price
 * range, with a search popup that keeps a keyword history and a switch between one and two
 * columns. onCreateView first builds the adapters and popups, then finds and wires the views, then
 * requests the category strip and fills the history chips. Every change of category, keyword, sort
 * or price clears goods_remend, resets startSize to 1 and calls getProductListLocal, which posts
 * the current filter fields and appends the page it gets back. Scrolling to the end of the grid
 * calls it again for the next page. Both product adapters are given the same goods_remend list,
 * loadSeq makes only the newest reply count, and the text of tv_statue doubles as the marker that
 * a load is already running.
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
import cn.elrefen.MyAccountMessageActivity;
import cn.elrefen.R;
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
 * The fragment is its own listener for item clicks, clicks, popup dismissal, editor actions, the
 * layout checkbox and long clicks, and each handler picks its branch by the ID of the view that
 * fired.
 */
public class MainT7_4Fragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener, TextView.OnEditorActionListener, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {

    /**
     * Root view inflated in onCreateView; every main-screen view is looked up inside it, while the
     * two popups use their own detached layouts.
     */
    private View t7_1Layout;
    /**
     * 横向商品类型
     **/
    private HorizontalListView hlv_shop_type;
    /**
     * 商品类型数据集
     **/
    private List<ShopType> shopTypes;
    /**
     * 热门推荐
     **/
    private GridView gv_remend;

    /**
     * Area inside the sort popup whose click only dismisses popSort.
     */
    private LinearLayout ll_pop_dis;

    /**
     * child is the content of the search popup pop, and childSort is the content of the sort popup
     * popSort; both are inflated with no parent in initView.
     */
    private View child, childSort;
    /**
     * 商品类型适配器
     **/
    private CommonAdapter<ShopType> adapter_type;
    /**
     * 商品列表适配器
     **/
    private ShopLoadAdapter adapter_remend;

    /**
     * Single-column adapter that gv_remend uses while ck_load_type is checked; it is built on the
     * same goods_remend list as adapter_remend.
     */
    private ShopLoadAdapterSecond adapter_remend2;
    /**
     * 保存响应点击位置,默认为全部
     **/
    private int current = 0;
    /**
     * 显示底部状态
     **/
    private TextView tv_statue;
    /**
     * 分页页码,每页数量
     **/
    private int startSize = 1, endSize = 10;
    /** Number of the latest product list request. Replies to older requests are dropped. */
    private int loadSeq = 0;
    /**
     * 主分类编码(可以为空)
     **/
    private int mainCategoryId = 0;
    /**
     * 搜索关键字(可无，默认空)
     **/
    private String searchContainer = "";
    /**
     * 二级分类ID
     */
    private int tid = 0;
    /**
     * 热门推荐数据
     **/
    private List<Product> goods_remend;
    /**
     * 跳转Intent
     **/
    private Intent intent;

    /**
     * 填充搜索布局
     **/
    private LinearLayout ll_search;
    /**
     * 搜索按钮
     **/
    private ImageView img_tip_search;
    /**
     * 搜索框
     **/
    private TextView et_search_container;

    /**
     * Button in the search popup that only dismisses it.
     */
    private TextView tv_cancel_search;
    /**
     * 搜索弹窗依附的布局
     **/
    private View parent;

    /**
     * The activity window's attributes. Opening a popup sets alpha to 0.4 or 0.9 and applies it
     * with setAttributes to dim the screen, and onDismiss sets it back to 1.
     */
    private WindowManager.LayoutParams lp;

    private int tagDefault = 0;

    private int widthDefault = 0, heightDefault = 0;
    /**
     * 价格升序
     **/
    private TextView tv_price_up;
    /**
     * 价格降序
     **/
    private TextView tv_price_down;
    /**
     * 销量升序
     **/
    private TextView tv_sellet_up;
    /**
     * 销量降序
     **/
    private TextView tv_sellet_down;
    /**
     * 置顶
     **/
    private ImageView imt_top;
    /**
     * 综合排序
     **/
    private TextView tv_zonghe;
    /**
     * Tab that selects sort code 0 directly from the tab row; tv_yongjin below does the same for
     * code 6.
     */
    private TextView tv_youhuiquan;
    private TextView tv_yongjin;
    /**
     * 最左侧最小金额
     **/
    private EditText et_min;
    /**
     * 最右侧最大金额
     **/
    private EditText et_max;
    /**
     * 判断是否选择类型
     **/
    private int choseType = 1;
    // 1:按照默认排序
    // 0:优惠券由大到小
    // 2:价格由低到高
    // 3:价格由高到低
    // 4:销量由低到高
    // 5:销量由高到低
    // 6:佣金比例由高到低

    private String selectType = "";
    /**
     * Trimmed text of et_min as last read by checkSearch; while it is empty the lowPrice parameter
     * is left out of the request. highPrice below works the same way with et_max.
     */
    private String lowPrice = "";
    private String highPrice = "";
    /**
     * Used in setting to choose the icon of img_my, and sent as the platformName parameter only
     * when it is not empty.
     */
    private String platformName = "";//显示平台:淘宝,天猫
    /**
     * Helper that sets up a popup with its content view; initView builds one for pop and then one
     * for popSort in this same field.
     */
    private PopWindowUtil popUtil;
    /**
     * pop shows the search layout child, and popSort shows the sort layout childSort; onDismiss
     * serves both.
     */
    private PopupWindow pop;
    private PopupWindow popSort;
    /**
     * Options in the sort popup; tv_moren, tv_price_asc, tv_price_desc, tv_sale_asc and
     * tv_sale_desc select sort codes 1, 2, 3, 4 and 5.
     */
    private TextView tv_sale_asc, tv_sale_desc, tv_price_asc, tv_price_desc, tv_moren;
    /**
     * Check marks beside the popup options; rester hides all of them and the option's click
     * handler shows the one that was chosen.
     */
    private ImageView img_moren, img_price_asc, img_price_desc, img_sale_asc, img_sale_desc;
    /**
     * Chips of saved search keywords in the search popup, rebuilt from scratch by initHistory.
     */
    private ZFlowLayout zfl_history;
    /**
     * Search box in the popup; its text is read when the keyboard search key is pressed or
     * tv_searchf is tapped.
     */
    private EditText tv_containerf;
    /**
     * Icon on the main screen that opens the search popup, the same as tapping
     * et_search_container.
     */
    private ImageView img_search;
    /**
     * Icon in the search popup that clears the stored keyword history and rebuilds the chips.
     */
    private ImageView tv_del;
    /**
     * Icon in the search popup that runs a search with the text of tv_containerf.
     */
    private ImageView tv_searchf;
    /**
     * Read once from the "akypos" preferences in initData and passed to both product adapters.
     */
    private String loginId;
    /**
     * The value "Y" means logged in; it is read again each time a product is tapped.
     */
    private String isLogined;
    /**
     * Read once in initData; passed to both adapters and sent with every product request.
     */
    private String merId;
    /**
     * Looked up in onDismiss, just before it is used to hide the soft keyboard.
     */
    private InputMethodManager imm;
    /**
     * Opens WXQrCodeActivity when tapped.
     */
    private ImageView img_gzh;
    /**
     * Disabled in setting, so its click listener does not fire while it stays disabled; its image
     * depends on platformName.
     */
    private RoundImageView img_my;
    /**
     * Reused for each navigation started from this fragment.
     */
    private Intent jumpIntent;
    /**
     * ID of the tapped product, passed to GoodsDetailsActivity as the "goodsId" extra.
     */
    private int goodsId;
    /**
     * Shown when a product request starts with an empty list, and hidden when the current request
     * answers.
     */
    private ProgressDialogUtil dialog;
    private Bitmap bitmapError;
    /**
     * The "akypos" preferences that hold the login values and the "ipaddress" used by
     * getProductListAllNet.
     */
    private SharedPreferences sp;
    private SharedPreferences spDefault;
    /**
     * Editor that returnBitMapByImgId writes its three size values to.
     */
    private SharedPreferences.Editor editor;
    /**
     * Scratch drawable reassigned before each setCompoundDrawables call; its bounds are set to the
     * minimum size first because setCompoundDrawables draws with the bounds the drawable already
     * has.
     */
    private Drawable rightDrawable;
    /**
     * Switches the grid between two columns (unchecked) and one column (checked).
     */
    private CheckBox ck_load_type;


    /**
     * The call order matters: initData creates the popups and adapters that initView and setting
     * use, setting needs the views found by initView, and initHistory fills zfl_history, which
     * initView finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        t7_1Layout = inflater.inflate(R.layout.activity_gaoyong_goods, container, false);
        initData();
        initView();
        setting();
        getCateGory();

        initHistory();
        return t7_1Layout;
    }

    /**
     * Creates the progress dialog, the two empty popups and all three adapters, and reads the
     * login values from preferences.
     */
    private void initData() {
        dialog = new ProgressDialogUtil(getActivity(), R.style.ProgressDialog);
        pop = new PopupWindow(getActivity());
        popSort = new PopupWindow(getActivity());

        // Kept so that popups can change alpha later and apply it with setAttributes.
        lp = getActivity().getWindow().getAttributes();
        sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
        // Missing keys give empty strings for merId and loginId, and "N" (not logged in) for
        // isLogined.
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");
        isLogined = sp.getString("isLogined", "N");

        goods_remend = new ArrayList<Product>();
        shopTypes = new ArrayList<>();
        goods_remend.clear();
        // Draws each category tab: a tab with isChosed 1 gets white text and a visible tv_statue
        // marker, and any other tab gets black text with the marker hidden. Here R.id.tv_statue is
        // a view inside each item_types row, not the fragment's status text.
        adapter_type = new CommonAdapter<ShopType>(getActivity(), shopTypes, R.layout.item_types) {

            @Override
            public void convert(ViewHolder viewHolder, ShopType shopType) {
                viewHolder.setText(R.id.tv_typename, shopType.getName());
                if (shopType.getIsChosed() == 1) {
                    viewHolder.setTextBackColor(R.id.tv_statue, getActivity().getResources().getColor(R.color.whilte));
                    viewHolder.setTextColor(R.id.tv_typename, getActivity().getResources().getColor(R.color.whilte));
                    viewHolder.setTextViewVisibility(R.id.tv_statue, View.VISIBLE);
                } else {
                    viewHolder.setTextBackColor(R.id.tv_statue, getActivity().getResources().getColor(R.color.black));
                    viewHolder.setTextColor(R.id.tv_typename, getActivity().getResources().getColor(R.color.black));
                    viewHolder.setTextViewVisibility(R.id.tv_statue, View.INVISIBLE);
                }
            }
        };


        // Both product adapters receive the login values read above, so they have to be built
        // after those reads.
        adapter_remend = new ShopLoadAdapter(getActivity(), goods_remend,merId,loginId);
        adapter_remend2 = new ShopLoadAdapterSecond(getActivity(), goods_remend,merId,loginId);

    }

    /**
     * Finds the main-screen views, then inflates three detached layouts: parent, which only serves
     * as the anchor for showAtLocation, the search popup content and the sort popup content.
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
        // Both hints are built from HTML font tags; the popup hint shows its two phrases in two
        // different colours, and the main box shows both in white.
        et_search_container.setHint(Html.fromHtml("<font color='#FFFFFF'>请输入关键字 </font><font color='#FFFFFF'>领取优惠券</font>"));
        tv_containerf.setHint(Html.fromHtml("<font color='#D5D1D0'>请输入关键字 </font><font color='#EF020A'>领取优惠券</font>"));
        tv_del = (ImageView) child.findViewById(R.id.tv_del);
        tv_searchf = (ImageView) child.findViewById(R.id.tv_searchf);
        popUtil = new PopWindowUtil(getActivity(), pop, child, ViewGroup.LayoutParams.MATCH_PARENT);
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

    /**
     * Attaches adapters and listeners. gv_remend starts with the two-column adapter_remend, and
     * tv_containerf, et_min and et_max get the keyboard search action that onEditorAction listens
     * for.
     */
    private void setting() {
        // 横向商品类型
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
        // With IME_ACTION_SEARCH the keyboard shows a search key, and onEditorAction receives that
        // action ID.
        tv_containerf.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        tv_containerf.setInputType(InputType.TYPE_CLASS_TEXT);
        tv_containerf.setOnEditorActionListener(this);

        ck_load_type.setOnCheckedChangeListener(this);

        et_min.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_min.setOnEditorActionListener(this);
        et_max.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_max.setOnEditorActionListener(this);

        // 滑动到末尾加载数据
        gv_remend.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 显示置顶
                if (firstVisibleItem > 30) {
                    if (imt_top.getVisibility() == View.GONE) {
                        imt_top.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (imt_top.getVisibility() == View.VISIBLE) {
                        imt_top.setVisibility(View.GONE);
                    }
                }
                // 请求网络加载数据
                if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                    // getProductListLocal sets this exact text before it posts, and the current
                    // request's reply replaces it, so while a request is running repeated onScroll
                    // calls do not start more loads.
                    if (tv_statue.getText().toString().trim().equals("正在加载...")) {
                        return;
                    }

                    getProductListLocal();
                }
            }
        });

        img_my.setEnabled(false);

        // platformName is never null from its initializer; each of the two platform names selects
        // its own icon, and any other value keeps the icon from the layout.
        if (null == platformName) {
            platformName = "";
        } else if (platformName.equals("淘宝")) {
            img_my.setImageResource(R.drawable.tblog);
        } else if (platformName.equals("天猫")) {
            img_my.setImageResource(R.drawable.tmlog);
        }
        // With ADJUST_PAN the popup window is moved so the focused field stays above the keyboard
        // instead of being resized.
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Rebuilds the history chips from the stored keyword array, newest first: the loop runs from
     * the last index down over at most 20 entries. Example: 25 entries give indexes 24 down to 5,
     * and 8 entries give 7 down to 0. Null or empty entries are skipped, so fewer chips than that
     * can appear.
     */
    private void initHistory() {
        final String[] data = SPUtils.getInstance(getActivity()).getHistoryList();
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        // Removing the old chips first lets this run again after a save or clear without doubling
        // the chips.
        zfl_history.removeAllViews();
        // 最多显示20个
        for (int i = data.length - 1; i >= ((data.length - 20) >= 0 ? data.length - 20 : 0); i--) {
            if (!isNullorEmpty(data[i])) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.adapter_search_keyword, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_content.setMaxLines(1);
                tv_content.setEllipsize(TextUtils.TruncateAt.END);
                tv_content.setText(data[i]);
                tv_content.setBackgroundResource(R.drawable.whitebg_strokegrey_radius3);
                zfl_history.addView(view, params);
                // A final copy of the index, so the anonymous listener can read data[j] after the
                // loop has moved on.
                final int j = i;
                tv_content.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A chip searches again with its keyword, without saving it again. It
                        // keeps the current category, sort and price range, clears the list and
                        // loads from page 1.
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
    }

    /**
     * Only null and "" count as empty; a keyword made of spaces passes.
     */
    private boolean isNullorEmpty(String str) {
        return null == str || "".equals(str);
    }

    /**
     * A tap on a category tab switches the category, and a tap on a product opens its details
     * after a login check.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.hlv_shop_type:
                // Unmarks the tab at the old index and marks the tapped one, so exactly one tab
                // among these two is highlighted.
                shopTypes.get(current).setIsChosed(0);
                shopTypes.get(position).setIsChosed(1);
                current = position;
                adapter_type.notifyDataSetChanged();
                goods_remend.clear();
                adapter_remend.notifyDataSetChanged();
                // 延迟滚动到选中项
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hlv_shop_type.setSelection(current - 2);
                    }
                }, 350);
                // 加载数据
                startSize = 1;
                tid = 0;
                mainCategoryId = shopTypes.get(position).getId();
                searchContainer = "";
                et_search_container.setText("");
                getProductListLocal();
                break;
            case R.id.gv_remend:
                // The login flag is read again, so a login finished after this view was created
                // counts too.
                isLogined = sp.getString("isLogined", "N");
                // Anything other than "Y" shows a login toast, opens LoginActivity and returns
                // without opening the product.
                if (!isLogined.equals("Y")) {
                    Toast.makeText(getActivity(), "请先进行登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                    return;
                }

                // The position indexes goods_remend directly, the list that the adapters display.
                goodsId = goods_remend.get(position).getId();
                jumpIntent = new Intent(getActivity(), GoodsDetailsActivity.class);
                jumpIntent.putExtra("goodsId", goodsId);
                startActivity(jumpIntent);
                break;
            default:
                break;
        }

    }

    /**
     * Only tv_containerf registers this long-click listener in the code here.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()){
            case R.id.tv_containerf:
                // Long-pressing the popup's search box pastes the first clipboard item's text,
                // replacing the current text; an item without text is ignored. Returning false
                // lets the normal long-press handling still run.
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = cm.getPrimaryClip();
                if (mClipData != null && mClipData.getItemCount() > 0){
                    ClipData.Item item = mClipData.getItemAt(0);
                    if (item.getText() != null) {
                        String content = item.getText().toString();
                        tv_containerf.setText(content);
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Handles navigation, the back-to-top icon, opening and closing both popups, the search
     * button, clearing history, the sort options and the four client-side sort arrows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_gzh:
                jumpIntent = new Intent(getActivity(), WXQrCodeActivity.class);
                startActivity(jumpIntent);
                break;
            case R.id.img_my:

                jumpIntent = new Intent(getActivity(), MyAccountMessageActivity.class);
                startActivity(jumpIntent);
                break;
            // 置顶
            case R.id.imt_top:
                gv_remend.smoothScrollToPosition(0);
                break;
            // Dims the window to 0.4 and shows the search popup at the bottom, raised by the
            // navigation bar height so it sits above that bar; onDismiss restores full alpha.
            case R.id.et_search_container:
                lp.alpha = 0.4f;
                getActivity().getWindow().setAttributes(lp);
                pop.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(getActivity()));
                break;
            case R.id.img_search:
                lp.alpha = 0.4f;
                getActivity().getWindow().setAttributes(lp);
                pop.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(getActivity()));
                break;
            case R.id.tv_cancel_search:
                pop.dismiss();
                break;
            // An empty keyword shows a toast and leaves the popup open. Otherwise the keyword is
            // saved to history, the chips are rebuilt, the search box shows it, and the list is
            // reloaded from page 1.
            case R.id.tv_searchf:
                searchContainer = tv_containerf.getText().toString();
                if ("".equals(searchContainer)) {
                    ToastUtils.getToastShowCenter(getActivity(),"请输入关键字搜索").show();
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
                startSize = 1;
                getProductListLocal();
                break;
            case R.id.tv_del:
                SPUtils.getInstance(getActivity()).cleanHistory();
                initHistory();
                break;
            case R.id.ll_pop_dis:
                popSort.dismiss();
                break;
            // Each popup sort option follows the same steps: close the popup, stop if this code is
            // already active, clear all highlights with rester, mark the tv_zonghe tab with setZh,
            // record choseType, highlight this option, then reload through checkSearch. tv_moren
            // selects code 1, which means no sort field is sent.
            case R.id.tv_moren:
                popSort.dismiss();
                // 1:选择默认
                if (choseType == 1) {
                    return;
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
                // 2:价格由低到高
                if (choseType == 2) {
                    return;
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
                // 3:价格由高到低
                if (choseType == 3) {
                    return;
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
                // 4:销量由低到高
                if (choseType == 4) {
                    return;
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
                // 5:销量由高到低
                if (choseType == 5) {
                    return;
                }
                rester();
                setZh();
                choseType = 5;
                tv_sale_desc.setTextColor(getActivity().getResources().getColor(R.color.text_c));
                img_sale_desc.setVisibility(View.VISIBLE);
                checkSearch();
                break;
            // The four arrow buttons reorder only the items already loaded: goods_remend is
            // replaced with SortListUtil's result for the named field and direction, with no
            // request, and startSize stays the same. Each arrow hides itself and shows its
            // opposite, so a second tap reverses the order.
            case R.id.tv_price_down:
                tv_price_down.setVisibility(View.GONE);
                tv_price_up.setVisibility(View.VISIBLE);
                goods_remend = SortListUtil.sort(goods_remend, "price", "desc");
                adapter_remend.notifyDataSetChanged();
                break;
            case R.id.tv_sellet_down:
                tv_sellet_down.setVisibility(View.GONE);
                tv_sellet_up.setVisibility(View.VISIBLE);
                goods_remend = SortListUtil.sort(goods_remend, "soldCount", "desc");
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
            // Opens the sort popup below the tab, with the screen dimmed to 0.9. The up arrow is
            // black when code 0 or 6 is active, because those come from the tab row and not the
            // popup, and blue otherwise.
            case R.id.tv_zonghe:
                if (choseType == 0 || choseType == 6) {
                    rightDrawable = getResources().getDrawable(R.drawable.drawup_black);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
                    lp.alpha = 0.9f;
                    getActivity().getWindow().setAttributes(lp);
                    popSort.showAsDropDown(tv_zonghe);
                    return;
                }
                rightDrawable = getResources().getDrawable(R.drawable.drawup_blue);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
                lp.alpha = 0.9f;
                getActivity().getWindow().setAttributes(lp);
                popSort.showAsDropDown(tv_zonghe);
                break;
            // Selects code 0 from the tab row. rester clears every highlight, and setZh is not
            // called, so tv_zonghe stays black while this tab gets a blue down arrow.
            case R.id.tv_youhuiquan:
                popSort.dismiss();
                // 0:优惠券由大到小
                if (choseType == 0) {
                    return;
                }
                rester();
                choseType = 0;
                rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tv_youhuiquan.setCompoundDrawables(null, null, rightDrawable, null);
                tv_youhuiquan.setTextColor(getActivity().getResources().getColor(R.color.text_c));
                checkSearch();
                break;
            // Selects code 6 in the same way as tv_youhuiquan, highlighting this tab instead.
            case R.id.tv_yongjin:
                popSort.dismiss();
                // 6:佣金比例由高到低
                if (choseType == 6) {
                    return;
                }
                rester();
                choseType = 6;
                rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tv_yongjin.setCompoundDrawables(null, null, rightDrawable, null);
                tv_yongjin.setTextColor(getActivity().getResources().getColor(R.color.text_c));
                checkSearch();
                break;
            default:
                break;
        }

    }

    /**
     * 获取商品类型
     */
    private void getCateGory() {
        // Posts with no parameters and rebuilds the strip from result.map.list. A synthetic "全部"
        // entry with ID 0 is always put first, which is why a matching server entry at i stores
        // current as i + 1. If mainCategoryId matches no entry, no tab is marked and current keeps
        // its value. Request errors are ignored, so the strip can stay empty.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        OkHttpClientManager.postAsyn(ServerAddress.getZMTServerAddress() + "categoryList.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONObject obj2 = obj.getJSONObject("result");
                            JSONObject obj3 = obj2.getJSONObject("map");
                            JSONArray array = obj3.getJSONArray("list");
                            shopTypes.clear();
                            adapter_type.notifyDataSetChanged();
                            ShopType all = new ShopType();
                            all.setIsChosed(0);
                            all.setName("全部");
                            all.setId(0);
                            shopTypes.add(all);
                            // With an empty list only the "全部" entry is added; setAdapter and the
                            // delayed scroll are skipped.
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    ShopType sleep = JSON.parseObject(array.getString(i), ShopType.class);
                                    // 选中当前主分类
                                    if (mainCategoryId == sleep.getId()) {
                                        sleep.setIsChosed(1);
                                        current = i + 1;
                                    }
                                    shopTypes.add(sleep);
                                }
                                hlv_shop_type.setAdapter(adapter_type);
                                adapter_type.notifyDataSetChanged();
                                // 延迟滚动到选中项
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        // After 350 ms the strip scrolls to one tab before the
                                        // chosen one. For example, a category at list index 4
                                        // gives current 5 and selection 4.
                                        hlv_shop_type.setSelection(current - 1);
                                    }
                                }, 350);

                            }

                        } catch (JSONException e) {
                            // A reply that cannot be parsed is only logged, and whatever shopTypes
                            // holds at that point stays.
                            e.printStackTrace();
                        }

                    }
                }, param.getParams());

    }

    /**
     * 请求数据(加载本地商品)
     */
    private void getProductListLocal() {
        // The blocking dialog is shown only when the list is empty, that is for a first page, so
        // later pages load while the grid stays usable.
        if (goods_remend.size() == 0){
            dialog.show();
        }
        adapter_remend2.notifyDataSetChanged();
        // Each call takes the next sequence number, and both callbacks drop any reply whose number
        // is no longer the latest. Example: page 3 of one category is requested as 5, then the
        // user switches category and request 6 starts; the late reply to 5 is ignored, so old
        // items are not appended to the new list.
        final int seq = ++loadSeq;
        tv_statue.setText("正在加载...");
        tv_statue.setVisibility(View.VISIBLE);
        // startSize is the 1-based page number and endSize the page size of 10. The sort field,
        // both prices and platformName are sent only when they are not empty; isTk, merId and
        // hightRadio are always sent with the values set here.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // 页码
        param.put("startSize", startSize + "");
        // 获取多少个
        param.put("endSize", endSize + "");
        // 主分类编码
        param.put("mainCategoryId", mainCategoryId + "");
        // 搜索关键字
        param.put("name", searchContainer);
        // 二级ID
        param.put("typeId", tid + "");
        /** 排序字段 */
        if (!selectType.equals(""))
            param.put("selectType", selectType);

        /** 最小价格 */
        if (!lowPrice.equals(""))
            param.put("lowPrice", lowPrice);
        /** 最大价格 */
        if (!highPrice.equals(""))
            param.put("highPrice", highPrice);
        if (!platformName.equals(""))
            param.put("platformName", "" + platformName);

        param.put("isTk", "1");
        param.put("merId", merId);
        param.put("hightRadio", "70");

        OkHttpClientManager.postAsyn(ServerAddress.getZMTServerAddress() + "productList.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Only the latest request shows the failure text. That text also lifts the
                        // loading guard in onScroll, so a later scroll tries the same page again.
                        if (seq != loadSeq)
                            return;
                        tv_statue.setText("加载失败！");
                        dialog.hide();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (seq != loadSeq)
                            return;
                        // The dialog is hidden before parsing, so a reply that fails to parse
                        // still closes it.
                        dialog.hide();
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONObject obj2 = obj.getJSONObject("result");
                            JSONObject obj3 = obj2.getJSONObject("map");
                            JSONArray array = obj3.getJSONArray("list");

                            // A page with items is appended, both adapters are refreshed because
                            // either one may be attached, and startSize moves on to the next page.
                            // An empty page shows the end text, and startSize is not advanced, so
                            // a later end-of-list scroll asks for the same page again.
                            if (array.length() > 0) {
                                // json解析成对象
                                String result = obj.getJSONObject("result").getJSONObject("map").optString("list");
                                goods_remend.addAll(JSON.parseArray(result, Product.class));
                                adapter_remend.notifyDataSetChanged();
                                adapter_remend2.notifyDataSetChanged();
                                startSize++;
                                tv_statue.setText("查看更多");
                                tv_statue.setVisibility(View.GONE);
                            } else {
                                tv_statue.setText("已无更多");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The failure text replaces the loading text, which lets a later
                            // scroll retry.
                            tv_statue.setText("加载失败！");
                        }

                    }
                }, param.getParams());

    }

    /**
     * 请求全网商品列表
     */
    private void getProductListAllNet() {
        // Posts the same filters as getProductListLocal to another server, plus merId and the
        // stored "ipaddress", and reads the items from the reply's top-level result array. Unlike
        // getProductListLocal it takes no sequence number and shows no dialog, so every reply it
        // gets is appended.
        tv_statue.setText("正在加载...");
        tv_statue.setVisibility(View.VISIBLE);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();

        param.put("merId", merId);
        param.put("ipaddress", sp.getString("ipaddress",""));

        // 页码
        param.put("startSize", startSize + "");
        // 获取多少个
        param.put("endSize", endSize + "");
        // 主分类编码
        param.put("mainCategoryId", mainCategoryId + "");
        // 搜索关键字
        param.put("name", searchContainer);
        // 二级ID
        param.put("typeId", tid + "");
        /** 排序字段 */
        if (!selectType.equals(""))
            param.put("selectType", selectType);

        /** 最小价格 */
        if (!lowPrice.equals(""))
            param.put("lowPrice", lowPrice);
        /** 最大价格 */
        if (!highPrice.equals(""))
            param.put("highPrice", highPrice);
        if (!platformName.equals(""))
            param.put("platformName", "" + platformName);


        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAllNetGoodsList.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tv_statue.setText("加载失败！");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray array = obj.getJSONArray("result");

                            if (array.length() > 0) {
                                // json解析成对象
                                String result = obj.optString("result");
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
     * Runs when either popup closes. It restores full window alpha, hides the soft keyboard if the
     * search popup is closed while the keyboard is showing, and then, once neither the sort popup
     * nor the keyboard is showing, turns the tv_zonghe arrow back down: black for codes 0 and 6,
     * blue for every other code.
     */
    @Override
    public void onDismiss() {

        lp.alpha = 1f;
        getActivity().getWindow().setAttributes(lp);

        if (!pop.isShowing() && isSoftShowing()) {
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput hides the keyboard when it is showing; HIDE_NOT_ALWAYS keeps a
            // keyboard that the user opened explicitly.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if (!popSort.isShowing() && !isSoftShowing()) {
            if (choseType == 0 || choseType == 6) {
                rightDrawable = getResources().getDrawable(R.drawable.drawdown_black);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
                return;
            }
            rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
        }
    }

    /**
     * Guesses whether the soft keyboard is up from how much of the decor view is covered below the
     * visible frame, not counting the navigation bar. Example: height 1920, visible bottom 1080
     * and bar 0 give 840 > 0, so true; height 1920, bottom 1800 and bar 120 give 0, so false.
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return screenHeight - rect.bottom - AndroidToolBox.getNavigationBarHeight(getActivity()) > 0;
    }

    /*搜索键监听*/
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles the SEARCH action, or any event carrying the Enter key code, from the popup search
        // box and the two price fields. Returning true consumes the action; other actions return
        // false and go through.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            switch (v.getId()) {
                // Same search as tv_searchf: an empty keyword shows a toast and the action is
                // still consumed; otherwise the typed text is saved to history and the list
                // reloads from page 1.
                case R.id.tv_containerf:
                    searchContainer = v.getText().toString();
                    if ("".equals(searchContainer)) {
                        ToastUtils.getToastShowCenter(getActivity(),"请输入关键字搜索").show();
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
                // Pressing search in either price field reloads with the current sort and price
                // range through checkSearch.
                case R.id.et_min:
                    checkSearch();
                    break;
                case R.id.et_max:
                    checkSearch();
                    break;
                default:
                    break;
            }
            // Any matching action is consumed, even from a view that no case handles.
            return true;
        }
        return false;

    }

    /**
     * Returns every sort control to its inactive look: black text and a black down arrow on the
     * three tabs, black text on the five popup options, and all check marks hidden. One drawable
     * instance is shared by the three tabs.
     */
    public void rester() {
        tv_zonghe.setTextColor(getActivity().getResources().getColor(R.color.black));
        // The drawable gets bounds equal to its minimum size because setCompoundDrawables draws it
        // with whatever bounds it already has.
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
     * Marks tv_zonghe as the active tab, with a blue down arrow and the highlight colour. It is
     * called after rester when a popup option is chosen.
     */
    public void setZh() {
        rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tv_zonghe.setCompoundDrawables(null, null, rightDrawable, null);
        tv_zonghe.setTextColor(getActivity().getResources().getColor(R.color.text_c));
    }

    /**
     * 筛选条件
     */
    public void checkSearch() {
        // Clears the list, resets to page 1, reads the price range, maps choseType to the server's
        // sort name, and loads the first page.
        goods_remend.clear();
        adapter_remend.notifyDataSetChanged();
        startSize = 1;
        lowPrice = et_min.getText().toString().trim();
        highPrice = et_max.getText().toString().trim();
        // If both price fields are filled and min > max, the two fields are swapped before they
        // are read again. For example, min 50 and max 20 become min 20 and max 50. Both fields
        // must hold numbers at this point, because Double.parseDouble throws on other text.
        if (!lowPrice.equals("") && !highPrice.equals("")) {
            if (Double.parseDouble(lowPrice) > Double.parseDouble(highPrice)) {
                et_min.setText(highPrice);
                et_max.setText(lowPrice);
            }
        }
        // Read again so the request carries the values after any swap.
        lowPrice = et_min.getText().toString().trim();
        highPrice = et_max.getText().toString().trim();
        // Maps each sort code to the name sent as selectType. Example: code 3 gives "PriceDesc".
        // Code 1 gives "", which keeps selectType out of the request.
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


    /**
     * 根据ID获取图片  并且获取宽高
     */
    public Bitmap returnBitMapByImgId(int imgId) {
        // Decodes the raw resource into a bitmap and closes the stream, logging any error while
        // closing.
        InputStream is = getResources().openRawResource(imgId);
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stores a flag of 1 and the bitmap's width and height under three fixed keys, then writes
        // them at once with the synchronous commit.
        editor.putInt("2131232071tDefault", 1);
        editor.putInt("2131232071wDefault", bitmap.getWidth());
        editor.putInt("2131232071hDefault", bitmap.getHeight());
        editor.commit();
        return bitmap;
    }

    /**
     * 设置以ImageView 根据获取到的图片长宽行参数
     *
     * @param context     上下文
     * @param img         控件
     * @param wDefault    图片宽
     * @param hDefault    图片高
     */
    public static void setSelfImageLayoutParams(Context context, ImageView img, int wDefault, int hDefault) {
        //获取屏幕宽度
        int sw = AndroidToolBox.getScreenWidth(context);
        // Makes the image as wide as the screen, with a height that keeps the image's aspect
        // ratio. Example: a 750 × 300 image on a 1080-pixel screen gives 300 * 1080 / 750 = 432.
        // Multiplying before the integer division keeps that precision, and wDefault must not be
        // zero. The LinearLayout params suit an ImageView whose parent is a LinearLayout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sw, hDefault * sw / wDefault);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setLayoutParams(lp);
    }

    /** 选择开关按钮的监听刷新商品列表布局 **/
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked gives one column with adapter_remend2, unchecked gives two columns with
        // adapter_remend. Both adapters display the same list, so switching does not reload
        // anything.
        int id_check = buttonView.getId();
        switch (id_check){
            case R.id.ck_load_type:
                if (isChecked){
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
