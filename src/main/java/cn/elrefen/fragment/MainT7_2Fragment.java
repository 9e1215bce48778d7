/*
 * Shows a product catalogue screen: category tabs, a grid of products loaded from the server page
 * by page, a search popup with saved history, and two sort controls (a dropdown popup and a tab
 * bar) plus a price range. Every filter change follows the same path: clear goods_remend, notify
 * the adapter, set startSize to 1, then call getProductList, which appends the server's next page.
 * The grid's scroll listener asks for the next page whenever the end is reached. The sort controls
 * share choseType, so checkSearch and checkSearch1 both turn it into selectType. onCreateView must
 * run initData, initView and setting in that order, because each step uses what the one before it
 * built.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import cn.elrefen.GoodsDetailsActivity;
import cn.elrefen.LoginActivity;
import cn.elrefen.MyAccountMessageActivity;
import cn.elrefen.R;
import cn.elrefen.WXQrCodeActivity;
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

/**
 * 主页7
 */

public class MainT7_2Fragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener,PopupWindow.OnDismissListener, TextView.OnEditorActionListener {


    /**
     * Root view inflated in onCreateView; initView looks up every on-screen widget from it.
     */
    private View t7_1Layout;
    private HorizontalListView hlv_shop_type;
    private List<ShopType> shopTypes;
    private CommonAdapter<ShopType> adapter_type;
    /**
     * Index in shopTypes of the highlighted category tab; onItemClick unmarks this index before
     * marking the new one.
     */
    private int current=0;
    private ImageView img_gzh;
    private RoundImageView img_my;
    private Intent jumpIntent;
    private SharedPreferences sp;
    private String isLogined;
    private GridView gv_remend;
    private ShopLoadAdapter adapter_remend;
    private List<Product> goods_remend;
    private String merId;
    private String loginId;
    /**
     * Page counter sent as startSize. It is set back to 1 on every filter reset and goes up by one
     * only after a non-empty reply.
     */
    private int startSize=1;
    /**
     * Sent unchanged with every request; no code here reassigns it.
     */
    private int endSize=20;
    /** Number of the latest product list request. Replies to older requests are dropped. */
    private int loadSeq = 0;
    /**
     * Category sent with each request. The synthetic first tab has id 0, so choosing it sends 0.
     */
    private int mainCategoryId=0;
    private TextView tv_statue;
    private TextView et_search_container;
    private ImageView img_search;
    private InputMethodManager imm;
    /**
     * Search text sent as the name parameter; an empty string is still sent.
     */
    private String searchContainer="";
    /**
     * Sent as typeId. It is assigned only here and in the category branch of onItemClick, both
     * times to 0.
     */
    private int tid=0;
    private TextView tv_price_up;
    private TextView tv_price_down;
    private TextView tv_sellet_up;
    private TextView tv_sellet_down;
    private ImageView imt_top;
    private int goodsId;
    private TextView tv_zonghe;
    private TextView tv_youhuiquan;
    private EditText et_min;
    private EditText et_max;
    private TextView tv_cancel_search;
    private EditText tv_containerf;
    private ImageView tv_del;
    private ZFlowLayout zfl_history;
    private View parent;
    private View child;
    private ImageView tv_searchf;
    /**
     * The activity window's own attribute object. Both popups dim the screen by changing its
     * alpha, and onDismiss sets it back to 1.0.
     */
    private WindowManager.LayoutParams lp;
    private PopupWindow pop;
    private LinearLayout ll_pop_dis;
    private View childSort;
    private PopupWindow popSort;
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
    private PopWindowUtil popUtil;
    private TextView t_price;
    private TextView t_coupon;
    private TextView t_yongjin;
    private TextView t_sale;
    /**
     * Server sort key; when empty, getProductList leaves it out of the request.
     */
    private String selectType="";//排序方式
    /**
     * These starting values are sent on the first requests. They stay until checkSearch replaces
     * them with the text of the price fields.
     */
    private String lowPrice="0";
    private String highPrice="9.9";
    /**
     * Sort state shared by both sort bars. The popup uses 0 coupon, 1 default, 2 and 3 price, 6
     * and 7 sales; the tab bar uses 2 to 9. Both checkSearch and checkSearch1 read it; a number
     * means the same order in both.
     */
    private int choseType=1;

    /**
     * Scratch drawable, reassigned before every use, for the arrow icon placed right of a sort
     * label.
     */
    private Drawable rightDrawable;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        t7_1Layout = inflater.inflate(R.layout.main_t7_2_layout,container, false);
        // initData creates the popups, window attributes and adapters that initView and setting
        // need, so these three calls cannot be reordered.
        initData();
        initView();
        setting();
        // Categories arrive asynchronously; which tab is highlighted depends on mainCategoryId
        // when the reply comes in.
        getCateGory();
        // the first page is asked by the grid's scroll listener, set in setting()
        initHistory();

        return t7_1Layout;
    }

    private void initData() {

        // Both popups are created before initView so their content views can be set up, and
        // setting() can give each one the shared dismiss listener.
        pop = new PopupWindow(getActivity());
        popSort = new PopupWindow(getActivity());
        lp = getActivity().getWindow().getAttributes();

        // merId and loginId are handed once to ShopLoadAdapter. isLogined is read again in
        // onItemClick.
        sp = getActivity().getSharedPreferences("akypos",Context.MODE_PRIVATE);
        merId=sp.getString("merId","");
        loginId=sp.getString("loginId","");
        isLogined=sp.getString("isLogined","N");




        goods_remend = new ArrayList<>();
        shopTypes = new ArrayList<>();
        goods_remend.clear();
        // Tab item renderer. The chosen item gets text_c coloured text and a visible marker, the
        // tv_statue inside the item layout rather than the fragment's status text. Other items get
        // black text and an INVISIBLE marker, which keeps its space.
        adapter_type = new CommonAdapter<ShopType>(getActivity(), shopTypes,R.layout.item_types) {
            @Override
            public void convert(ViewHolder viewHolder, ShopType item) {

                viewHolder.setText(R.id.tv_typename,item.getName());

                if (item.getIsChosed()==1){
                    viewHolder.setTextBackColor(R.id.tv_statue,getActivity().getResources().getColor(R.color.text_c));
                    viewHolder.setTextColor(R.id.tv_typename,getActivity().getResources().getColor(R.color.text_c));
                    viewHolder.setTextViewVisibility(R.id.tv_statue, View.VISIBLE);
                }else {
                    viewHolder.setTextBackColor(R.id.tv_statue,getActivity().getResources().getColor(R.color.black));
                    viewHolder.setTextColor(R.id.tv_typename,getActivity().getResources().getColor(R.color.black));
                    viewHolder.setTextViewVisibility(R.id.tv_statue, View.INVISIBLE);
                }
            }
        };
        // The adapter is given goods_remend. Every later load and reset changes that list in place
        // and then notifies the adapter.
        adapter_remend = new ShopLoadAdapter(getActivity(),goods_remend, merId,loginId);
    }

    private void initView() {
        hlv_shop_type = (HorizontalListView) t7_1Layout .findViewById(R.id.hlv_shop_type);
        img_gzh = (ImageView) t7_1Layout.findViewById(R.id.img_gzh);
        img_my = (RoundImageView) t7_1Layout.findViewById(R.id.img_my);
        gv_remend = (GridView) t7_1Layout.findViewById(R.id.gv_remend);
        // This status text also acts as the loading lock read by the scroll listener.
        tv_statue = (TextView) t7_1Layout.findViewById(R.id.tv_statue);
        et_search_container = (TextView)t7_1Layout. findViewById(R.id.et_search_container);
        img_search = (ImageView) t7_1Layout.findViewById(R.id.img_search);
        tv_price_up = (TextView) t7_1Layout.findViewById(R.id.tv_price_up);
        tv_price_down = (TextView) t7_1Layout.findViewById(R.id.tv_price_down);
        tv_sellet_up = (TextView) t7_1Layout. findViewById(R.id.tv_sellet_up);
        tv_sellet_down = (TextView) t7_1Layout.findViewById(R.id.tv_sellet_down);
        imt_top = (ImageView)t7_1Layout.findViewById(R.id.imt_top);


        tv_zonghe = (TextView) t7_1Layout.findViewById(R.id.tv_zonghe);
        tv_youhuiquan = (TextView)t7_1Layout. findViewById(R.id.tv_youhuiquan);


        et_min = (EditText) t7_1Layout.findViewById(R.id.et_min);
        et_max = (EditText) t7_1Layout.findViewById(R.id.et_max);

        t_price = (TextView) t7_1Layout.findViewById(R.id.t_price);
        t_coupon = (TextView) t7_1Layout.findViewById(R.id.t_coupon);
        t_yongjin = (TextView) t7_1Layout.findViewById(R.id.t_yongjin);
        t_sale = (TextView) t7_1Layout.findViewById(R.id.t_sale);


        // Detached layout used only as the anchor view when the search popup is shown.
        parent = LayoutInflater.from(getActivity()).inflate(R.layout.main_t7_1_layout, null);
        // Content of the search popup: history tags, input field, search, cancel and clear
        // buttons.
        child = LayoutInflater.from(getActivity()).inflate(R.layout.pop_search_goods, null);
        zfl_history = (ZFlowLayout) child.findViewById(R.id.zfl_history);
        tv_cancel_search = (TextView) child.findViewById(R.id.tv_cancel_search);
        tv_containerf = (EditText) child.findViewById(R.id.tv_containerf);
        tv_del = (ImageView) child.findViewById(R.id.tv_del);
        tv_searchf = (ImageView) child.findViewById(R.id.tv_searchf);
        popUtil = new PopWindowUtil(getActivity(), pop, child, -1);



        // Content of the sort dropdown. Its background view ll_pop_dis closes the popup when
        // tapped.
        childSort = LayoutInflater.from(getActivity()).inflate(R.layout.pop_sort_search_goods, null);
        ll_pop_dis = (LinearLayout) childSort.findViewById(R.id.ll_pop_dis);
        tv_moren = (TextView)childSort. findViewById(R.id.tv_moren);
        tv_price_asc = (TextView) childSort.findViewById(R.id.tv_price_asc);
        tv_price_desc = (TextView) childSort.findViewById(R.id.tv_price_desc);
        tv_sale_asc = (TextView) childSort.findViewById(R.id.tv_sale_asc);
        tv_sale_desc = (TextView) childSort.findViewById(R.id.tv_sale_desc);
        img_moren = (ImageView) childSort.findViewById(R.id.img_moren);
        img_price_asc = (ImageView) childSort.findViewById(R.id.img_price_asc);
        img_price_desc = (ImageView) childSort.findViewById(R.id.img_price_desc);
        img_sale_asc = (ImageView) childSort.findViewById(R.id.img_sale_asc);
        img_sale_desc = (ImageView) childSort.findViewById(R.id.img_sale_desc);
        popUtil = new PopWindowUtil(getActivity(), popSort, childSort, -1,1);


    }

    private void setting() {
        hlv_shop_type.setAdapter(adapter_type);
        hlv_shop_type.setOnItemClickListener(this);
        // Both lists share this fragment's onItemClick, which tells them apart by the parent view
        // id.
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
        et_search_container.setText(searchContainer);

        et_search_container.setOnClickListener(this);
        tv_cancel_search.setOnClickListener(this);
        ll_pop_dis.setOnClickListener(this);

        tv_del.setOnClickListener(this);
        tv_searchf.setOnClickListener(this);
        t_price.setOnClickListener(this);
        t_coupon.setOnClickListener(this);
        t_yongjin.setOnClickListener(this);
        t_sale.setOnClickListener(this);

        tv_zonghe.setOnClickListener(this);
        pop.setOnDismissListener(this);
        popSort.setOnDismissListener(this);
        // The popup search field shows a search key on the keyboard; onEditorAction handles it.
        tv_containerf.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        tv_containerf.setInputType(InputType.TYPE_CLASS_TEXT);
        tv_containerf.setOnEditorActionListener(this);

        // Pressing search in either price field re-runs checkSearch with the current sort.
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

                // The back-to-top button appears once more than 30 items are scrolled past, and
                // hides again below that.
                if (firstVisibleItem >30){

                    if (imt_top.getVisibility()==View.GONE){
                        imt_top.setVisibility(View.VISIBLE);
                    }
                }else {

                    if (imt_top.getVisibility()==View.VISIBLE){
                        imt_top.setVisibility(View.GONE);
                    }
                }
                // True when the last visible position reaches the item count. On the first layout
                // the grid is empty, so 0 + 0 >= 0 and page 1 is requested. Only the loading text
                // blocks a repeat, so after "已无更多" or a failure, reaching the end asks again.
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    if (tv_statue.getText().toString().trim().equals("正在加载...")){
                        return;
                    }
                    getProductList();
                }
            }
        });
    }

    /**
     * No trimming is done here; callers trim before calling when spaces should count as empty.
     */
    private boolean isNullorEmpty(String s) {
        return s == null || "".equals(s);
    }

    private void initHistory() {

        // Saved search terms from SPUtils; tags are built from the end of this array backwards.
        final String[] data = SPUtils.getInstance(getActivity()).getHistoryList();
        // One margin object with 10 px on each side is shared by all tags.
        ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        param.setMargins(10, 10, 10, 10);
        // Clearing first lets each call after a save or a clean rebuild the tags instead of adding
        // duplicates.
        zfl_history.removeAllViews();
        // Walks from the last index down, stopping above max(length - 20, 0). With 25 entries that
        // covers indexes 24 to 6.
        for (int i = data.length - 1; (i > (data.length - 20 > 0 ? data.length - 20 : 0)); i--) {

            if (!isNullorEmpty(data[i])) {
                View inflate = getActivity().getLayoutInflater().inflate(R.layout.adapter_search_keyword, null);
                TextView textView = (TextView)inflate.findViewById(R.id.tv_content);
                textView.setText(data[i]);
                textView.setBackgroundResource(R.drawable.whitebg_strokegrey_radius3);
                zfl_history.addView(inflate, param);
                // The index is copied to a final local so the anonymous listener can read data for
                // its own tag.
                final int finalI = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tag tap runs the same reset as a typed search but does not save the
                        // term again.
                        pop.dismiss();
                        et_search_container.setText(data[finalI]);
                        searchContainer=data[finalI];
                        goods_remend.clear();
                        adapter_remend.notifyDataSetChanged();
                        startSize = 1;
                        getProductList();
                    }
                });
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){

            case R.id.hlv_shop_type:
                // The old tab is unmarked before the new one is marked, so at most one tab is
                // highlighted when current is accurate.
                shopTypes.get(current).setIsChosed(0);
                shopTypes.get(position).setIsChosed(1);
                current=position;
                adapter_type.notifyDataSetChanged();
                goods_remend.clear();
                adapter_remend.notifyDataSetChanged();
                startSize=1;
                // Search text, price range and selectType are kept, so the new category is
                // combined with them.
                tid=0;
                mainCategoryId=shopTypes.get(position).getId();
                getProductList();



                break;

            case R.id.gv_remend:
                // The login flag is read again, so a login made after this view was created
                // counts too.
                isLogined=sp.getString("isLogined","N");
                if (!isLogined.equals("Y")) {
                    Toast.makeText(getActivity(), "请先进行登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    return;
                }
                // The position indexes goods_remend directly, because the grid adapter shows that
                // list.
                goodsId=goods_remend.get(position).getId();
                jumpIntent=new Intent(getActivity(),GoodsDetailsActivity.class);
                jumpIntent.putExtra("goodsId",goodsId);
                startActivity(jumpIntent);

                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.img_gzh:

                jumpIntent=new Intent(getActivity(), WXQrCodeActivity.class);
                startActivity(jumpIntent);
                break;
            case R.id.img_my:

                jumpIntent=new Intent(getActivity(), MyAccountMessageActivity.class);
                startActivity(jumpIntent);
                break;
            case R.id.img_search:
            case R.id.et_search_container:
                // Dims the activity to 0.4 while the search popup is open; onDismiss restores it.
                lp.alpha = 0.4f;
                getActivity().getWindow().setAttributes(lp);
                // The vertical offset is the navigation bar height, so the popup sits above that
                // bar.
                pop.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(getActivity()));
                imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state; onDismiss flips it back only when
                // isSoftShowing reports it open.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                break;

            case R.id.imt_top:
                gv_remend.smoothScrollToPosition(0);
                break;
            // Sorts only the rows already loaded, with no request. The up and down buttons swap
            // visibility so the next tap gives the other direction; the sold-count pair below
            // works the same way.
            case R.id.tv_price_up:
                tv_price_up.setVisibility(View.GONE);
                tv_price_down.setVisibility(View.VISIBLE);
                goods_remend= SortListUtil.sort(goods_remend, "price", "asc");
                adapter_remend.notifyDataSetChanged();
                break;
            case R.id.tv_price_down:
                tv_price_down.setVisibility(View.GONE);
                tv_price_up.setVisibility(View.VISIBLE);
                goods_remend=SortListUtil.sort(goods_remend, "price", "desc");
                adapter_remend.notifyDataSetChanged();

                break;

            // Coupon option in the dropdown, code 0. If it is already chosen, the tap only closes
            // the popup and nothing reloads.
            case R.id.tv_youhuiquan:
                popSort.dismiss();

                if (choseType==0){
                    break;
                }else {
                    rester();
                    choseType=0;
                    tv_youhuiquan.setTextColor(getActivity().getResources().getColor(R.color.text_c));
                }
                checkSearch();

                break;

            // Commission tab cycle: any other code gives 8 with a down icon, 8 gives 9 with a down
            // icon, and 9 gives 8 with an up icon.
            case R.id.t_yongjin:

                rester1();
                if (choseType==9){
                    choseType=8;
                    rightDrawable = getResources().getDrawable(R.drawable.drawup_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                }else if (choseType==8){
                    choseType=9;
                    rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                }else {
                    choseType=8;
                    rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                }
                t_yongjin.setCompoundDrawables(null,null, rightDrawable,null);
                t_yongjin.setTextColor(getResources().getColor(R.color.text_c));
                checkSearch1();

                break;
            case R.id.t_sale:

                rester1();
                // Any code other than 6 or 7 gives 7, SoldCountDesc. After that the tab alternates
                // 7 and 6. For example, if the dropdown set 6, one tap here gives 7.
                if (choseType==7){
                    choseType=6;
                    rightDrawable = getResources().getDrawable(R.drawable.drawup_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                }else if (choseType==6){
                    choseType=7;
                    rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                }else {
                    choseType=7;
                    rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                }
                t_sale.setCompoundDrawables(null,null, rightDrawable,null);
                t_sale.setTextColor(getResources().getColor(R.color.text_c));
                checkSearch1();

                break;
            case R.id.t_price:

                rester1();
                // A first tap starts at 3 (PriceDesc in checkSearch1). Later taps alternate 3 and
                // 2.
                if (choseType==3){
                    choseType=2;
                    rightDrawable = getResources().getDrawable(R.drawable.drawup_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                }else if (choseType==2){
                    choseType=3;
                    rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                }else {
                    choseType=3;
                    rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                }
               t_price.setCompoundDrawables(null,null, rightDrawable,null);
                t_price.setTextColor(getResources().getColor(R.color.text_c));
                checkSearch1();


                break;
            case R.id.t_coupon:

                rester1();
                // Coupon tab: any other code gives 4, CouponMoneyDesc, then taps alternate 4 and
                // 5. The dropdown's coupon code 0 is neither, so the first tap here gives 4, the
                // same order.
                if (choseType==4){
                    choseType=5;
                    rightDrawable = getResources().getDrawable(R.drawable.drawup_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                }else if (choseType==5){
                    choseType=4;
                    rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                }else {
                    choseType=4;
                    rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                }
                t_coupon.setCompoundDrawables(null,null, rightDrawable,null);
                t_coupon.setTextColor(getResources().getColor(R.color.text_c));

                checkSearch1();

                break;

            case R.id.tv_zonghe:

                // Opens the dropdown under this label and dims to 0.9. The arrow is black when
                // choseType is 0, matching the black header that rester leaves for the coupon
                // option, and blue for every other code, tab-bar codes included.
                if (choseType==0){
                    rightDrawable = getResources().getDrawable(R.drawable.drawup_black);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    tv_zonghe.setCompoundDrawables(null,null, rightDrawable,null);
                    lp.alpha = 0.9f;
                    getActivity().getWindow().setAttributes(lp);
                    popSort.showAsDropDown(tv_zonghe);
                }else {
                    rightDrawable = getResources().getDrawable(R.drawable.drawup_blue);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    tv_zonghe.setCompoundDrawables(null,null, rightDrawable,null);
                    lp.alpha = 0.9f;
                    getActivity().getWindow().setAttributes(lp);
                    popSort.showAsDropDown(tv_zonghe);
                }






                break;
            case R.id.tv_cancel_search:
                pop.dismiss();
                break;

            // Tapping the area around the dropdown's options closes it; onDismiss then resets the
            // header arrow.
            case R.id.ll_pop_dis:
                popSort.dismiss();
                break;
            // Each dropdown option closes the popup first, and stops there if it is already the
            // chosen one. Otherwise rester clears every option, setZh marks the header, the option
            // is highlighted, and checkSearch reloads. The four options below follow the same
            // steps.
            case R.id.tv_moren:
                popSort.dismiss();
                if (choseType==1){
                    break;
                }else {

                    rester();
                    setZh();
                    choseType=1;
                    tv_moren.setTextColor(getActivity().getResources().getColor(R.color.text_c));
                    img_moren.setVisibility(View.VISIBLE);
                }
                checkSearch();
                break;
            case R.id.tv_price_asc:
                popSort.dismiss();
                if (choseType==2){
                    break;
                }else{
                    rester();
                    setZh();
                    choseType=2;
                    tv_price_asc.setTextColor(getActivity().getResources().getColor(R.color.text_c));
                    img_price_asc.setVisibility(View.VISIBLE);
                }
                checkSearch();
                break;
            case R.id.tv_price_desc:
                popSort.dismiss();
                if (choseType==3){
                    break;
                }else{
                    rester();
                    setZh();
                    choseType=3;
                    tv_price_desc.setTextColor(getActivity().getResources().getColor(R.color.text_c));
                    img_price_desc.setVisibility(View.VISIBLE);
                }
                checkSearch();
                break;
            case R.id.tv_sale_asc:
                popSort.dismiss();
                if (choseType==6){
                    break;
                }else {
                    rester();
                    setZh();
                    choseType=6;
                    tv_sale_asc.setTextColor(getActivity().getResources().getColor(R.color.text_c));
                    img_sale_asc.setVisibility(View.VISIBLE);
                }
                checkSearch();
                break;
            case R.id.tv_sale_desc:
                popSort.dismiss();
                if (choseType==7){
                    break;
                }else {
                    rester();
                    setZh();
                    choseType=7;
                    tv_sale_desc.setTextColor(getActivity().getResources().getColor(R.color.text_c));
                    img_sale_desc.setVisibility(View.VISIBLE);
                }
                checkSearch();
                break;
            // Clears stored history, then rebuilds the tag area, which becomes empty.
            case R.id.tv_del:
                SPUtils.getInstance(getActivity()).cleanHistory();
                initHistory();
                break;
            // Unlike the keyboard search, this runs even when the text is empty. That clears the
            // name filter and reloads; only non-empty text is saved to history.
            case R.id.tv_searchf:
                pop.dismiss();
                searchContainer = tv_containerf.getText().toString().trim();
                if (!isNullorEmpty(searchContainer)){
                    SPUtils.getInstance(getActivity()).save(searchContainer);
                    initHistory();
                }
                et_search_container.setText(searchContainer);
                goods_remend.clear();
                adapter_remend.notifyDataSetChanged();
                startSize = 1;
                getProductList();
                break;

            case R.id.tv_sellet_up:
                tv_sellet_up.setVisibility(View.GONE);
                tv_sellet_down.setVisibility(View.VISIBLE);
                goods_remend= SortListUtil.sort(goods_remend, "soldCount", "asc");
                adapter_remend.notifyDataSetChanged();

                break;
            case R.id.tv_sellet_down:
                tv_sellet_down.setVisibility(View.GONE);
                tv_sellet_up.setVisibility(View.VISIBLE);
                goods_remend = SortListUtil.sort(goods_remend, "soldCount", "desc");
                adapter_remend.notifyDataSetChanged();
                break;

            default:
                break;


        }


    }
    /**
     * 获取分类列表
     */
    private void getCateGory(){
        OkHttpClientManager.Param param=new OkHttpClientManager.Param();
        OkHttpClientManager.postAsyn(ServerAddress.getZMTServerAddress()+"categoryList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            // Failures are ignored, so the tab bar stays as it was.
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    // Expects result.map.list; any missing level throws JSONException, which is
                    // caught below.
                    JSONArray jsonArray=new JSONObject(response).getJSONObject("result").getJSONObject("map").getJSONArray("list");
                    shopTypes.clear();
                    adapter_type.notifyDataSetChanged();
                    // A synthetic "全部" tab with id 0 always goes first. It is never marked chosen
                    // here.
                    ShopType shopType=new ShopType();
                    shopType.setIsChosed(0);
                    shopType.setName("全部");
                    shopType.setId(0);
                    shopTypes.add(shopType);

                    if (jsonArray.length()>0){
                        for (int i=0;i<jsonArray.length();i++){
                            ShopType shopType_item=JSON.parseObject(jsonArray.getString(i),ShopType.class);
                            // The index is offset by one for the synthetic first tab. A match at i
                            // = 2 gives current = 3.
                            if (mainCategoryId==shopType_item.getId()){

                                shopType_item.setIsChosed(1);
                                current=i+1;
                            }
                            shopTypes.add(shopType_item);
                        }
                        // The adapter is attached again before the notify; this happens only when
                        // the server returned at least one category.
                        hlv_shop_type.setAdapter(adapter_type);
                        adapter_type.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },param.getParams());

    }




    private void getProductList() {
        // Each call takes a new number, and every reset calls this right after clearing the list.
        // A late reply for the old filter therefore fails the check below instead of being
        // appended to the new results.
        final int seq = ++loadSeq;
        // This exact text is what the scroll listener compares against to skip duplicate page
        // requests.
        tv_statue.setText("正在加载...");
        tv_statue.setVisibility(View.VISIBLE);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("startSize", startSize + "");
        param.put("endSize", endSize + "");
        param.put("mainCategoryId", mainCategoryId + "");
        param.put("name", searchContainer);
        param.put("typeId", tid+"");
        // Empty sort or price values are left out of the request. lowPrice and highPrice only
        // become empty after checkSearch reads empty fields.
        if(!selectType.equals("")){
            param.put("selectType",selectType);
        }
        if(!lowPrice.equals("")){
            param.put("lowPrice",lowPrice);
        }
        if(!highPrice.equals("")){
            param.put("highPrice",highPrice);
        }
        param.put("isTk","1");
        OkHttpClientManager.postAsyn(ServerAddress.getZMTServerAddress() + "productList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Replies to a request that a newer one has replaced are dropped, so they cannot
                // overwrite the status.
                if (seq != loadSeq)
                    return;
                tv_statue.setText("加载失败！");
            }

            @Override
            public void onResponse(String response) {
                if (seq != loadSeq)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(response);


                    JSONArray jsonArray=jsonObject.getJSONObject("result").getJSONObject("map").getJSONArray("list");
                    // A non-empty page is appended and startSize moves on. An empty page leaves
                    // startSize as it is.
                    if (jsonArray.length()>0){
                        // The same array is read again as raw text so fastjson can map it to
                        // Product objects.
                        String list = jsonObject.getJSONObject("result").getJSONObject("map").optString("list");
                        goods_remend.addAll(JSON.parseArray(list, Product.class));
                        adapter_remend.notifyDataSetChanged();
                        startSize++;
                        // Any text other than the loading text releases the scroll guard; the
                        // status view itself is hidden.
                        tv_statue.setText("查看更多");
                        tv_statue.setVisibility(View.GONE);
                    }else {
                        // The status stays visible. Because this is not the loading text, the next
                        // end-of-list scroll requests the same page again.
                        tv_statue.setText("已无更多");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply is treated like a network error.
                    tv_statue.setText("加载失败！");
                }

            }
        }, param.getParams());

    }



    @Override
    public void onDismiss() {
        // Both popups share this listener. Resetting alpha to 1.0 undoes both the search popup's
        // 0.4 and the dropdown's 0.9.
        lp.alpha = 1.0f;
        getActivity().getWindow().setAttributes(lp);
        // The keyboard is toggled shut only when the search popup has closed and the window still
        // shows a keyboard gap.
        if (!pop.isShowing() && isSoftShowing()) {
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Whenever the dropdown is closed, the header arrow points down again, in the colours
        // tv_zonghe uses.
        if (popSort.isShowing()==false){

            if (choseType!=0){
                rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tv_zonghe.setCompoundDrawables(null,null, rightDrawable,null);
            }else {
                rightDrawable = getResources().getDrawable(R.drawable.drawdown_black);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tv_zonghe.setCompoundDrawables(null,null, rightDrawable,null);
            }
        }


    }

    /**
     * Any gap beyond the navigation bar between the decor view height and the bottom of the
     * visible frame counts as the keyboard showing.
     */
    private boolean isSoftShowing() {
        //获取当前窗口的高度
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // Example: decor height 1920, visible bottom 1200 and a 0 px bar give 720 > 0, so the
        // keyboard counts as shown.
        return screenHeight - rect.bottom - AndroidToolBox.getNavigationBarHeight(getActivity()) > 0;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles the search action or an Enter key event. The event can be null for soft-keyboard
        // actions, hence the null check. Returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            switch (v.getId()) {
                // Search from the popup field runs only for non-blank text. The saved term and
                // searchContainer keep the untrimmed text.
                case R.id.tv_containerf:
                    pop.dismiss();
                    if (!isNullorEmpty(v.getText().toString().trim())) {
                        SPUtils.getInstance(getActivity()).save(v.getText().toString());
                        initHistory();
                        searchContainer=v.getText().toString();
                        et_search_container.setText(searchContainer);
                        goods_remend.clear();
                        adapter_remend.notifyDataSetChanged();
                        startSize=1;
                        getProductList();
                    }

                    break;


                // Price fields apply the range through checkSearch, which keeps the current sort
                // code.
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
     * Resets only the dropdown side: header label, the option texts and their check marks. The tab
     * bar is left alone.
     */
    public void rester(){

        tv_zonghe.setTextColor(getResources().getColor(R.color.black));
        rightDrawable = getResources().getDrawable(R.drawable.drawdown_black);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tv_zonghe.setCompoundDrawables(null,null, rightDrawable,null);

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
     * One drawable is shared by all four tabs. It sets every tab to a black down arrow before the
     * tapped tab is highlighted.
     */
    public void rester1(){
        rightDrawable = getResources().getDrawable(R.drawable.drawdown_black);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());

        t_price.setCompoundDrawables(null,null, rightDrawable,null);
        t_price.setTextColor(getResources().getColor(R.color.black));
        t_coupon.setCompoundDrawables(null,null, rightDrawable,null);
        t_coupon.setTextColor(getResources().getColor(R.color.black));
        t_sale.setCompoundDrawables(null,null, rightDrawable,null);
        t_sale.setTextColor(getResources().getColor(R.color.black));
        t_yongjin.setCompoundDrawables(null,null, rightDrawable,null);
        t_yongjin.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Restarts paging for the tab bar. Tapping a tab once gives 3 PriceDesc, 4 CouponMoneyDesc,
     * 6 SoldCountAsc or 8 IncomePercentDESC. Tapping again flips to the paired code (2 PriceAsc,
     * or the odd one). Codes 0 and 1 match no branch, so selectType keeps its old value. The price range is
     * not reread here.
     */
    public void checkSearch1(){
        goods_remend.clear();
        adapter_remend.notifyDataSetChanged();
        startSize = 1;
        if (choseType==2){
            selectType="PriceAsc";
        }else if (choseType==3){
            selectType="PriceDesc";
        }else if (choseType==4){
            selectType="CouponMoneyDesc";
        }else if (choseType==5){
            selectType="CouponMoneyAsc";
        }else if (choseType==6){
            selectType="SoldCountAsc";
        }else if (choseType==7){
            selectType="SoldCountDesc";
        }else if (choseType==8){
            selectType="IncomePercentDESC";
        }else if (choseType==9){
            selectType="IncomePercentAsc";
        }
        // The price range sent is whatever checkSearch last stored, or the starting 0 and 9.9.
        getProductList();

    }



    /**
     * Marks the dropdown header as active: blue down arrow and text_c label.
     */
    public void setZh(){
        rightDrawable = getResources().getDrawable(R.drawable.drawdown_blue);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tv_zonghe.setCompoundDrawables(null,null, rightDrawable,null);
        tv_zonghe.setTextColor(getResources().getColor(R.color.text_c));
    }


    /**
     * Reloads page 1 after a dropdown choice or a price-field search, rereading both price fields.
     */
    public void checkSearch(){
        goods_remend.clear();
        adapter_remend.notifyDataSetChanged();
        startSize = 1;
        // Trimmed field text; an empty field later means that bound is left out of the request.
        lowPrice = et_min.getText().toString().trim();
        highPrice = et_max.getText().toString().trim();
        // Both fields must hold numeric text here, such as "9.9". If min is greater than max, the
        // two fields swap: min 50 and max 10 become 10 and 50.
        if(!lowPrice.equals("")&&!highPrice.equals("")){
            if(Double.parseDouble(lowPrice)>Double.parseDouble(highPrice)){
                et_min.setText(highPrice);
                et_max.setText(lowPrice);
            }
        }
        // Read again after a possible swap, so the request uses what the fields now show.
        lowPrice = et_min.getText().toString().trim();
        highPrice = et_max.getText().toString().trim();
        // Codes 4, 5, 8 and 9 from the tab bar match no branch here, so selectType keeps the tab's
        // order. A price search made after a tab choice keeps that tab's sorting.
        if(choseType==0){
            selectType="CouponMoneyDesc";
        }else if (choseType==1){
            selectType="";
        }else if (choseType==2){
            selectType="PriceAsc";
        }else if (choseType==3){
            selectType="PriceDesc";
        }else if (choseType==6){
            selectType="SoldCountAsc";
        }else if (choseType==7){
            selectType="SoldCountDesc";
        }

        // The list was cleared above, so this request refills it from page 1.
        getProductList();

    }


}
