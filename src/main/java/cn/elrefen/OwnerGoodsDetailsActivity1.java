/*
 * Shows one product's detail page: it fetches the product, its spec groups, a pager of images and
 * videos, and the cart count from the server, then lets the user pick specs and a quantity in a
 * bottom popup. Network callbacks store results in fields and post numbered messages to a Handler,
 * which updates the views; picking every spec group starts a price lookup whose result returns as
 * message 4. Whichever button opened the spec popup sets opreationType, and the confirm button
 * either adds to the cart or builds an order and opens the order page for a plain buy, a new group
 * or joining a group. The product, types, xqSpecificationsProduct, productDetailId, buyCount and
 * opreationType fields carry the state between these steps. onCreate must run initData, initView
 * and setting before any request, because the callbacks write into views and adapters those
 * methods create.
 */
package cn.elrefen;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elrefen.adapder.ChoseGoodsParentAdapter3;
import cn.elrefen.adapder.ViewPagerAdapter;
import cn.elrefen.eneity.AkyGroupBuy;
import cn.elrefen.eneity.BannerBean;
import cn.elrefen.eneity.CouponMsg;
import cn.elrefen.eneity.XqFormatDetail;
import cn.elrefen.eneity.XqProductManage;
import cn.elrefen.eneity.XqShopCar;
import cn.elrefen.eneity.XqSpecificationsProduct;
import cn.elrefen.push.ExampleUtil;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.GlideImageLoader;
import cn.elrefen.util.GlideRoundTransform;
import cn.elrefen.util.HomeKeyWatcher;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;
import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.cysaro.ui.GridViewForScrollView;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.bumptech.glide.Glide;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.dou361.ijkplayer.widget.PlayerView;
import com.squareup.okhttp.Request;
import com.sunsky.marqueeview.MarqueeView;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick handles every view registered in setting by switching on its id, and a single
 * onDismiss serves all three popups. Adding a button therefore means registering it in setting and
 * adding a case to onClick.
 */
public class OwnerGoodsDetailsActivity1 extends AppCompatActivity implements View.OnClickListener, PopupWindow.OnDismissListener
{

    //商品ID
    private int goodsId;
    //网络WebView
    private WebView web_goodsdetail;
    //网络WebView
    private WebView web_goodsdetailHtml;
    //购物车图标所在的布局
    private RelativeLayout rl_shop_cart;
    //购物车数量
    private TextView tv_totalnum;
    //商品标题
    private TextView tv_goods_name;
    //轮播图编号
    private TextView tv_process;
    //视频播放
    private PlayerView audoPlayer;
    //广告轮播文字
    private MarqueeView upview1;
    //商品名称
    private TextView tv_title;
    //商品价格
    private TextView tv_price;
    //单独购买的价格
    private TextView tv_price_p;
    //商品价格划线
    private TextView tv_goods_price;
    //商品现有库存
    private TextView tv_sellet_num;
    //商品选择类型Gridview
    private GridViewForScrollView gv_goods_type;
    //拼团列表
    private DynamicListView gv_pt_list;
    //返回
    private ImageView img_back;
    //分享
    private TextView tv_share;
    //单独购买
    private TextView tv_buy_self;
    //开团购买
    private TextView tv_buy_pt;
    //加入购物车
    private TextView tv_share_other;
    //查看拼团列表
    private LinearLayout ll_look_all;
    //拼团列表布局
    private LinearLayout ll_pt;

    /**
     * Preferences file "akypos", read for merId, loginId, merType and isLogined; a missing key
     * falls back to "" or, for isLogined, to "N".
     */
    private SharedPreferences sp;
    private String merId;
    private String loginId;

    /**
     * Holds the activity window's attributes. Its alpha is set to 0.4 before a popup is shown and
     * back to 1.0 in onDismiss, which dims the page behind the popup.
     */
    private WindowManager.LayoutParams lp;//定义一个窗口对象
    private PopupWindow pop;//用于产生半透明的背景
    private PopupWindow popPlay;//用于产生半透明的背景
    private PopupWindow ptListPop;//用于产生半透明的背景
    private PopWindowUtil popUtil;

    //弹窗中的子View
    private View child;
    /**
     * Inflated on its own instead of being taken from the content view; its only use here is as
     * the anchor passed to showAtLocation for every popup.
     */
    private View parent;

    //播放器视频弹窗中的子View
    private View playView;

    //拼团列表子View
    private View ptListChild;
    /**
     * Renders guiGeType1s, one spec group per item, in the popup grid, and reports each pick
     * through the OnCheckedGoodsTypeListen set in setting.
     */
    private ChoseGoodsParentAdapter3 choseGoodsParentAdapter;
    private List<XqFormatDetail> guiGeType1s;
    //弹窗取消按钮
    private LinearLayout ll_dis;
    private ImageView img_dis;
    //播放视频弹框取消布局
    private LinearLayout ll_dis1;
    private LinearLayout ll_dis2;
    //拼团列表弹窗取消（关闭）按钮
    private ImageView img_close;
    //弹窗中商品图片
    private ImageView img_logo;
    //已选规格
    private TextView tv_type;

    private LinearLayout img_mus;
    private LinearLayout img_add;
    private TextView tv_num;
    private TextView tv_count;

    //确认按钮
    private TextView tv_sure_order;

    /**
     * One slot per spec group, allocated in message 3; a null slot means that group is not picked
     * yet. The array stays null until the product detail arrives, and the confirm button treats a
     * null array as missing product info.
     */
    private String[] types;
    /**
     * True once every slot of types is non-null; recomputed on each pick.
     */
    private boolean isChoseAll = false;
    //选择购买数量
    private int buyCount = 1;
    //商品
    private XqProductManage product;
    //选中规格对应的商品
    private XqSpecificationsProduct xqSpecificationsProduct;
    //推荐类型，String转型值
    private Integer importType;
    private String couponMsg;
    private CouponMsg coupon;

    //操作类型(1-购买 2-添加购物车 3-开团 4-参团)
    private int opreationType = 1;
    private String status;
    private String url;
    private String merType;
    private ClipboardManager cm;
    private String isLogined;
    /**
     * Id of the chosen spec variant, set in message 4 and sent as specifiCationsId. A failed
     * lookup resets it to null, and it stays null for products with no spec groups.
     */
    private String productDetailId;

    //页面是否销毁标志位
    private boolean isDestory = false;
    private List<BannerBean> bannerBeans;
    private List<View> bannerViews;

    /**
     * Created on the thread that builds the activity, so every message is handled there. Messages
     * 0 and 5 do nothing, 1 sets up the popup video player, 2 fills the product fields, 3 loads
     * the spec groups and 4 shows the chosen spec's price. getProductDetail posts 0 to 3 in order
     * after storing product and xqFormatDetails; the spec lookup posts 4.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    break;
                case 1:
                    // A player is built only when the product has a non-empty video address. It is
                    // attached to playView, the play popup's layout, and its thumbnail loads the
                    // product image with black as placeholder and error image.
                    if(product!=null&&!StringUtil.isNullOrEmpty(product.getProductmvi())){
                        audoPlayer = new PlayerView(OwnerGoodsDetailsActivity1.this, playView);
                        //标题
                        audoPlayer.setTitle(product.getProductName() + "");
                        // 设置视频比例类型
                        audoPlayer.setScaleType(1);
                        //是否开启或关闭菜单
                        audoPlayer.hideMenu(true);
                        //是否禁止触摸
                        audoPlayer.forbidTouch(false);
                        //是否显示视频缩影
                        audoPlayer.showThumbnail(new OnShowThumbnailListener()
                        {
                            @Override
                            public void onShowThumbnail(ImageView ivThumbnail) {
                                Glide.with(OwnerGoodsDetailsActivity1.this).
                                        load(product.getProductImage()).
                                        placeholder(R.color.black).
                                        error(R.color.black).
                                        into(ivThumbnail);
                            }
                        });
                        //视频地址
                        String url = product.getProductmvi();
                        audoPlayer.setPlaySource(url);
                    }
                    break;
                case 2:

                    // Product fields are copied to both the page and the spec popup: tv_title and
                    // img_logo sit in the popup, tv_goods_name and tv_price sit on the page.
                    importType = Integer.parseInt(product.getRecommended_type());
                    tv_title.setText(product.getProductName());
                    if(!isDestory) {
                        Glide.with(OwnerGoodsDetailsActivity1.this).load(product.getProductImage()).placeholder(R.drawable.goods_error2).into(img_logo);
                    }
                    // With marketValue "88" and price "100", tv_price shows "88" and
                    // tv_goods_price shows "原价：￥100". With no marketValue, tv_price shows the
                    // price and the crossed-out line is hidden but still takes its space, since it
                    // is INVISIBLE rather than GONE.
                    if(StringUtil.isNullOrEmpty(product.getMarketValue())){
                        tv_price.setText(product.getPrice()+"");
                        tv_goods_price.setVisibility(View.INVISIBLE);
                    }else{
                        tv_price.setText(product.getMarketValue()+"");
                        tv_goods_price.setVisibility(View.VISIBLE);
                        tv_goods_price.setText("原价："+"￥"+product.getPrice());
                    }

                    tv_goods_name.setText(product.getProductName());
                    // A null or empty inventory is shown as 0 instead of blank.
                    tv_sellet_num.setText("现有库存："+(StringUtil.isNullOrEmpty(product.getInventory())?"0":product.getInventory()));
                    // The encoding argument makes the wrapped HTML decode as UTF-8.
                    web_goodsdetailHtml.loadDataWithBaseURL(null, getHtmlData(product.getProductDetail()), "text/html", "UTF-8", null);
                    break;
                case 3:
                    // Parses the raw JSON stored by getProductDetail. types gets the same length
                    // as the parsed list with every slot null, so the user must pick each group
                    // again. The groups are appended to guiGeType1s rather than replacing it.
                    List<XqFormatDetail> xqFormatDetails1 = JSON.parseArray(xqFormatDetails,XqFormatDetail.class);
                    types = new String[xqFormatDetails1.size()];
                    guiGeType1s.addAll(xqFormatDetails1);
                    choseGoodsParentAdapter.notifyDataSetChanged();
                    // With no spec groups no price lookup will ever run, so the popup price is set
                    // here from the market value, or the price when there is none. With groups the
                    // price waits for message 4.
                    if(types.length==0){
                        if(StringUtil.isNullOrEmpty(product.getMarketValue())){
                            tv_price_p.setText(""+product.getPrice());
                        }else{
                            tv_price_p.setText(""+product.getMarketValue());
                        }

                    }
                    break;
                case 4:
                    // Runs after XqSpecificationsQueryByAll stored a variant; it records the
                    // variant id for the order and shows the variant price in the popup.
                    productDetailId = xqSpecificationsProduct.getId();
                    tv_price_p.setText(""+ xqSpecificationsProduct.getPrice());
                    break;
                case 5:

                    break;
                default:
                    break;
            }
        }
    };
    private WebSettings webSettings;

    /**
     * Comma-joined spec picks shown in the popup and sent to the order page as the specification
     * name; it stays "" until every group has a pick.
     */
    private String chosenTypeText = "";
    private Intent intent;

    private CommonAdapter<AkyGroupBuy> akyGroupBuyCommonAdapter;
    private List<View> views = new ArrayList<>();
    /**
     * Raw spec-group JSON from the product response, kept as text until message 3 parses it.
     */
    String xqFormatDetails = "";
    /**
     * Number of pager items from the image list response, used as the denominator of the
     * "n/length" counter.
     */
    private int length = 0;
    /**
     * Backing list for both the group adapter and the marquee rows; queryGroupBuy appends to it.
     */
    private List<AkyGroupBuy> akyGroupBuys = new ArrayList<>();
    /**
     * Group id read from the tag of the tapped join button; forwarded to the order page as ptId
     * only when opreationType is 4.
     */
    private String chosePTID;

    private HomeKeyWatcher mHomeKeyWatcher;
    /**
     * Set by the home key listener and cleared in onRestart; onStop reads it to choose between
     * suspending and releasing the pager video.
     */
    private boolean pressedHome;

    @Override
    public void onStart() {
        super.onStart();
        // The marquee runs only between onStart and onStop, which stops it again.
        upview1.startFlipping();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //查询购物车数量
        findShoppingCartList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Re-enables the buy button and drops a still-queued message 3, so spec groups queued but
        // not yet handled at pause time are not added.
        tv_buy_self.setEnabled(true);
        handler.removeMessages(3);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // After a home press the pager video is only suspended, so onRestart can resume it; any
        // other stop releases the player.
        if (pressedHome){
            NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
        } else {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }

        mHomeKeyWatcher.stopWatch();
        upview1.stopFlipping();
        tv_buy_self.setEnabled(true);
        handler.removeMessages(3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Flag first, then the popup player is released and every queued message 1 to 5 is
        // removed, so no pending update touches views after destruction. Message 0 is not removed,
        // but it does nothing.
        isDestory = true;
        //释放资源
        playerDestory();
        tv_buy_self.setEnabled(true);
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(4);
        handler.removeMessages(5);
    }

    /**
     * Stops and destroys the popup PlayerView and nulls the field, so the null check in onDismiss
     * skips it afterwards.
     */
    private void playerDestory() {
        //页面销毁时停止视频播放
        if(audoPlayer!=null){
            audoPlayer.stopPlay();
            audoPlayer.onDestroy();
            audoPlayer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //设置状态栏颜色
        StateAppBar.setStatusBarColor(this, ContextCompat.getColor(this, R.color.mk_ls));
        // The status bar colour is applied before super.onCreate and the content view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_goods_details1);
        // initData creates the lists, adapters and popups; initView finds views and inflates the
        // popup layouts; setting wires listeners that need both. The three requests come last
        // because their callbacks write into those views.
        initData();
        initView();
        setting();
        getProductDetail();
        getChanPinImageList();
        findShoppingCartList();
    }

    @Override
    protected void onRestart() {
        //重新开始监听Home键
        mHomeKeyWatcher.startWatch();
        // The watcher was stopped in onStop, so it starts again here and the home flag is reset
        // before the player resumes.
        pressedHome=false;
        super.onRestart();

        NiceVideoPlayerManager.instance().resumeNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // When the video player manager reports that it handled the back press, the activity stays
        // open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    private void initData()
    {
        // Everything here must exist before initView and setting run, because setting attaches
        // choseGoodsParentAdapter, viewPagerAdapter and the popups.
        sp = getSharedPreferences("akypos", Context.MODE_PRIVATE);

        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                //标记按下的是home
                pressedHome = true;
            }
        });
        // Starts false so a stop not caused by the home key releases the pager video.
        pressedHome = false;
        mHomeKeyWatcher.startWatch();
        guiGeType1s = new ArrayList<>();
        bannerViews = new ArrayList<>();
        bannerBeans = new ArrayList<>();
        viewPagerAdapter = new ViewPagerAdapter(bannerViews);
        choseGoodsParentAdapter = new ChoseGoodsParentAdapter3(this, guiGeType1s);
        //获取pop对象
        pop = new PopupWindow(this);
        popPlay = new PopupWindow(this);
        ptListPop = new PopupWindow(this);
        //设置透明度
        lp = this.getWindow().getAttributes();
        //获取复制粘贴管理器
        cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        //获取数据
        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry extras; a missing goodsId key yields 0, which is then
        // sent to every product request.
        goodsId = bundle.getInt("goodsId");
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");
        merType = sp.getString("merType", "");

        akyGroupBuyCommonAdapter = new CommonAdapter<AkyGroupBuy>(this, akyGroupBuys, R.layout.item_pingtuan) {
            @Override
            public void convert(ViewHolder viewHolder, AkyGroupBuy akyGroupBuy) {
                // An 11-character phone keeps its first four and last four characters with four
                // stars between, so "12345678901" becomes "1234****8901"; any other length is
                // shown unchanged. A non-empty merchant name is shown instead of the phone.
                String name = akyGroupBuy.getPhone().length()!=11?akyGroupBuy.getPhone():akyGroupBuy.getPhone().substring(0,4)+"****"+akyGroupBuy.getPhone().substring(7,11);
                viewHolder.setText(R.id.tv_name,!ExampleUtil.isEmpty(akyGroupBuy.getMerName())?akyGroupBuy.getMerName():name);
                // Groups are counted against three people: one joined member gives "还差2人拼成".
                viewHolder.setText(R.id.tv_num,"还差"+(3-akyGroupBuy.getAkyGroupBuyDetailsList().size())+"人拼成");

                TextView tv_buy_pt = (TextView) viewHolder.getView(R.id.tv_buy_pt);
                // The tag carries the group id to the click handler. A null id or "0" is rejected
                // locally; any other id is checked by the server before the spec popup opens.
                tv_buy_pt.setTag(akyGroupBuy.getId());
                tv_buy_pt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chosePTID= (String) v.getTag();
                        if (chosePTID == null || "0".equals(chosePTID)) {
                            ToastUtils.getToastShowCenter(OwnerGoodsDetailsActivity1.this,"该团不存在，请重新选择").show();
                        } else {
                            checkAkyGroupBuy(chosePTID);
                        }
                    }
                });
            }
        };


    }

    private void initView()
    {


        // Page views come from the content layout, while the three popup layouts are inflated here
        // and their child views are looked up inside those layouts, not the activity.
        tv_process = (TextView) findViewById(R.id.tv_process);
        web_goodsdetail = (WebView) findViewById(R.id.web_goodsdetail);
        //商品现有库存
        tv_sellet_num = (TextView) findViewById(R.id.tv_sellet_num);
        //商品名称
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        //商品价格
        tv_price = (TextView) findViewById(R.id.tv_price);
        //返回按钮
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_share_other = (TextView) findViewById(R.id.tv_share_other);
        tv_share = (TextView) findViewById(R.id.tv_share);
        //单独购买
        tv_buy_self = (TextView) findViewById(R.id.tv_buy_self);
        tv_buy_pt = (TextView) findViewById(R.id.tv_buy_pt);
        tv_title = (TextView) findViewById(R.id.tv_title);
        web_goodsdetailHtml = (WebView) findViewById(R.id.web_goodsdetailHtml);
        //购物车图标
        rl_shop_cart = (RelativeLayout) findViewById(R.id.rl_shop_cart);
        //购物车数量
        tv_totalnum = (TextView) findViewById(R.id.tv_totalnum);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        //广告轮播文字
        upview1 = (MarqueeView) findViewById(R.id.upview1);
        //拼团列表layout
        ll_pt = (LinearLayout) findViewById(R.id.ll_pt);
        //查看全部layout
        ll_look_all = (LinearLayout) findViewById(R.id.ll_look_all);
        vp_pager = (ViewPager) findViewById(R.id.vp_pager);
        // Used only as the popup anchor view.
        parent = LayoutInflater.from(this).inflate(R.layout.activity_owner_goods_details, null);

        //初始化弹窗子View---选择商品类型
        child = LayoutInflater.from(this).inflate(R.layout.pop_chose_goods_type1,null);
        gv_goods_type = (GridViewForScrollView) child.findViewById(R.id.gv_goods_type);
        //底部布局
        ll_dis = (LinearLayout) child.findViewById(R.id.ll_dis);
        img_dis = (ImageView) child.findViewById(R.id.img_dis);
        //确认按钮
        tv_sure_order = (TextView) child.findViewById(R.id.tv_sure_order);
        img_logo = (ImageView) child.findViewById(R.id.img_logo);
        //单独购买的价格
        tv_price_p = (TextView) child.findViewById(R.id.tv_price_p);
        tv_type = (TextView) child.findViewById(R.id.tv_type);
        //减号
        img_mus = (LinearLayout) child.findViewById(R.id.img_mus);
        //加号
        img_add = (LinearLayout) child.findViewById(R.id.img_add);
        //购买数量
        tv_num = (TextView) child.findViewById(R.id.tv_num);
        tv_count = (TextView) child.findViewById(R.id.tv_count);

        //初始化播放器弹窗
        playView = LayoutInflater.from(this).inflate(R.layout.pop_playview,null);
        ll_dis1 = (LinearLayout) playView.findViewById(R.id.ll_dis1);
        ll_dis2 = (LinearLayout) playView.findViewById(R.id.ll_dis2);

        //初始化拼团列表弹窗
        ptListChild = LayoutInflater.from(this).inflate(R.layout.pop_pt_list,null);
        gv_pt_list = (DynamicListView) ptListChild.findViewById(R.id.gv_pt_list);
        //关闭按钮
        img_close = (ImageView) ptListChild.findViewById(R.id.img_close);
    }

    private ViewPager vp_pager;
    private ViewPagerAdapter viewPagerAdapter;

    private void setting() {
        //点击底部取消布局
        ll_dis1.setOnClickListener(this);
        ll_dis2.setOnClickListener(this);
        //返回按钮
        img_back.setOnClickListener(this);
        //加入购物车按钮
        tv_share_other.setOnClickListener(this);
        //单独购买
        tv_buy_self.setOnClickListener(this);
        //开团购买
        tv_buy_pt.setOnClickListener(this);
        //弹窗取消
        ll_dis.setOnClickListener(this);
        img_dis.setOnClickListener(this);
        //购物车布局
        rl_shop_cart.setOnClickListener(this);
        //确认按钮
        tv_sure_order.setOnClickListener(this);
        //sub
        img_mus.setOnClickListener(this);
        //add
        img_add.setOnClickListener(this);
        //分享
        tv_share.setOnClickListener(this);
        //查看全部按钮
        ll_look_all.setOnClickListener(this);
        //查看全部列表（关闭）
        img_close.setOnClickListener(this);
        // The adapter wraps bannerViews, which getChanPinImageList fills later before calling
        // notifyDataSetChanged.
        vp_pager.setAdapter(viewPagerAdapter);
        vp_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Position is zero-based, so the first of three pages shows "1/3".
                tv_process.setText(position+1+"/"+length);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        //监听webView
        web_goodsdetailHtml.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links tapped inside the product description load in the same WebView; returning
                // true tells the WebView the app handled the load.
                view.loadUrl(url);
                return  true ;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url) ;
                //获取商品详情html，调整图片大小
                imgReset();
                //为图片添加点击事件
                addImageClickListner();
            }
        });
        //添加js接口
        web_goodsdetailHtml.addJavascriptInterface(new JavaScriptInterface(this), "imagelistner");

        webSettings = web_goodsdetailHtml.getSettings();
        // JavaScript must be on for the injected resize and click scripts to run.
        webSettings.setJavaScriptEnabled(true);
        //禁止缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        // This second WebView routes link taps through CommentWebViewClient, which opens non-web
        // schemes in another app when one can handle them.
        web_goodsdetail.setWebViewClient(new CommentWebViewClient());
        //new出PopWindow1
        popUtil = new PopWindowUtil(this, pop, child, -1);
        //监听事件接口
        pop.setOnDismissListener(this);
        //new出PopWindow2
        popUtil = new PopWindowUtil(this, popPlay, playView, -1);
        //监听事件接口
        popPlay.setOnDismissListener(this);
        //new出PopWindow3
        popUtil = new PopWindowUtil(this, ptListPop, ptListChild, -1);
        //监听事件接口
        ptListPop.setOnDismissListener(this);

        gv_goods_type.setAdapter(choseGoodsParentAdapter);
        choseGoodsParentAdapter.setOnCheckedGoodsTypeListen(new ChoseGoodsParentAdapter3.OnCheckedGoodsTypeListen() {
            @Override
            public void onCheckGoodsType(String type,int postion) {
                // postion indexes the spec group; picks arrive one group at a time and the price
                // lookup starts only once no slot is null.
                types[postion] = type;
                isChoseAll = isChoseAll(types);
                //如果全部被选择，查询单价和库存
                if (isChoseAll) {
                    // Picks {"Red", "XL"} give chosenTypeText "Red,XL"; the local length only
                    // decides whether a comma goes first and hides the field of the same name.
                    chosenTypeText = "";
                    int length = 0;


                    for (int i = 0; i < types.length; i++) {
                        if(length!=0){
                            chosenTypeText+=",";

                        }
                        chosenTypeText+=types[i];
                        length++;
                    }
                    tv_type.setText(chosenTypeText);
                    String specificationsName = "";
                    // The second pass stops without a lookup if any pick is an empty string, which
                    // isChoseAll lets through. For {"Red", "XL"} it builds "Red,XL," and then cuts
                    // the trailing comma.
                    for (int i = 0; i < types.length; i++) {
                        if (StringUtil.isNullOrEmpty(types[i])) {
                            return;
                        }
                        specificationsName += types[i] + ",";
                    }
                    specificationsName = specificationsName.substring(0,specificationsName.length()-1);
                    XqSpecificationsQueryByAll(specificationsName);
                }
            }

            @Override
            public void onCheckGoodsImage(String url) {
                // Selecting a spec option with an image swaps the popup logo for that image with
                // rounded corners.
                Glide.with(OwnerGoodsDetailsActivity1.this).load(url).placeholder(R.drawable.goods_error2).transform(new GlideRoundTransform(OwnerGoodsDetailsActivity1.this)).crossFade().dontAnimate().into(img_logo);
            }
        });
        gv_pt_list.setAdapter(akyGroupBuyCommonAdapter);
    }

    /**
     * Rebuilds the marquee rows: one inflated item_pingtuan per group, using the same phone
     * masking, remaining-count text and join click as the group adapter. views is cleared first,
     * so the marquee shows exactly the current list.
     */
    private void setViewSingleLine(List<AkyGroupBuy> akyGroupBuys)
    {
        //清除原有数据
        views.clear();
        for (int i = 0; i < akyGroupBuys.size(); i++)
        {

            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_pingtuan, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_num = (TextView) view.findViewById(R.id.tv_num);

            TextView tv_buy_pt = (TextView) view.findViewById(R.id.tv_buy_pt);
            tv_buy_pt.setTag(akyGroupBuys.get(i).getId());
            tv_buy_pt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chosePTID = (String) v.getTag();
                    if (chosePTID == null || "0".equals(chosePTID)) {
                        ToastUtils.getToastShowCenter(OwnerGoodsDetailsActivity1.this, "该团不存在，请重新选择").show();
                    } else {
                        checkAkyGroupBuy(chosePTID);
                    }
                }
            });
            String name = akyGroupBuys.get(i).getPhone().length()!=11?akyGroupBuys.get(i).getPhone():akyGroupBuys.get(i).getPhone().substring(0,4)+"****"+akyGroupBuys.get(i).getPhone().substring(7,11);
            name = !ExampleUtil.isEmpty(akyGroupBuys.get(i).getMerName())?akyGroupBuys.get(i).getMerName():name;
            tv_name.setText(name);
            tv_num.setText("还差"+(3-akyGroupBuys.get(i).getAkyGroupBuyDetailsList().size())+"人拼成");
            views.add(view);
        }
        upview1.setViews(views);
    }
    //判断数组元素是否都已选择，任一为null则为false
    public boolean isChoseAll(String[] arr)
    {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i]==null) {
                return false;
            }
        }
        return true;
    }


    /**
     * Wraps the description fragment in a full page whose viewport meta tag and img style keep
     * images within the screen width.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><style type='text/css'>p{filter:Alpha(opacity=50);}</style>";
        return head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * Success is code "000". The product and the raw spec JSON are stored before messages 0 to 3
     * are posted, because the handler reads them from the fields. A response that is not JSON is
     * only logged, and nothing is shown to the user.
     */
    private void getProductDetail() {
        OkHttpClientManager.Param[] params;
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("id",""+goodsId);
        params = param.getParams();
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"xq/product.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            //成功
            @Override
            public void onResponse(String response)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String errorString = jsonObject.optString("message");
                    if ("000".equals(code)) {
                        String xqProductManage = jsonObject.optString("xqProductManage");
                        // Stored as text here so message 3 can parse it on the handler's thread.
                        xqFormatDetails = jsonObject.optString("xqFormatDetails");
                        product = JSON.parseObject(xqProductManage,XqProductManage.class);
                        OwnerGoodsDetailsActivity1.this.handler.sendEmptyMessage(0);
                        OwnerGoodsDetailsActivity1.this.handler.sendEmptyMessage(1);
                        OwnerGoodsDetailsActivity1.this.handler.sendEmptyMessage(2);
                        OwnerGoodsDetailsActivity1.this.handler.sendEmptyMessage(3);
                    } else {
                        ToastUtils.getToastShowCenter(OwnerGoodsDetailsActivity1.this, errorString).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            //失败
            @Override
            public void onError(Request request, Exception e)
            {
                ToastUtils.getToastShowCenter(OwnerGoodsDetailsActivity1.this, "商品信息获取失败").show();
            }
        }, params);

    }

    /**
     * This endpoint uses status "0" for success instead of code "000". On failure the chosen
     * variant and its id are cleared and the server's content text is shown. onError does nothing,
     * so after a network failure the previous variant stays selected.
     */
    private void XqSpecificationsQueryByAll(String names) {
        OkHttpClientManager.Param[] params;
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("specificationsName",names);
        param.put("productId",""+goodsId);
        params = param.getParams();
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"XqSpecifications/queryByAll.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            //成功
            @Override
            public void onResponse(String response)
            {
                try
                {
                    String status = "";
                    JSONObject jsonObject = new JSONObject(response);
                    status = jsonObject.optString("status");
                    String content = jsonObject.optString("content");
                    if ("0".equals(status)) {
                        String obj = jsonObject.optString("obj");
                        xqSpecificationsProduct = JSON.parseObject(obj,XqSpecificationsProduct.class);
                        OwnerGoodsDetailsActivity1.this.handler.sendEmptyMessage(4);
                    } else {
                        xqSpecificationsProduct = null;
                        productDetailId = null;
                        ToastUtils.getToastShowCenter(OwnerGoodsDetailsActivity1.this, content).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            //失败
            @Override
            public void onError(Request request, Exception e)
            {

            }
        }, params);

    }

    /**
     * Success is code "000" with a result array. Each item becomes one pager page: videos get a
     * NiceVideoPlayer page and anything else an image page. An empty array, another code or
     * unparseable JSON hides the counter.
     */
    private void getChanPinImageList() {
        OkHttpClientManager.Param[] params;
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("productId",""+goodsId);
        params = param.getParams();
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getChanPinImageList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            //成功
            @Override
            public void onResponse(String response)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if(code.equals("000")){
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        if(jsonArray.length()>0){
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                // Set on every pass to the same array size; tv_process is likewise
                                // reset to "1/n" each time.
                                length = jsonArray.length();
                                tv_process.setText("1/"+jsonArray.length());
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                //type="1" 视频    其他 图片
                                String type = jsonObject1.optString("type");
                                String imgUrl = jsonObject1.optString("url");
                                // Type "1" marks a video; its cover image comes from proImg on the
                                // outer response object, not from the item.
                                if ("1".equals(type)) {
                                    String proImg = jsonObject.optString("proImg");
                                    View view = LayoutInflater.from(OwnerGoodsDetailsActivity1.this).inflate(R.layout.item_banner_vedioview, null);
                                    //初始化播放控制器
                                    TxVideoPlayerController controller = new TxVideoPlayerController(OwnerGoodsDetailsActivity1.this);
                                    controller.setTitle("");
                                    if(!isDestory) {
                                        Glide.with(OwnerGoodsDetailsActivity1.this)
                                                .load(proImg)
                                                .placeholder(R.drawable.img_default)
                                                .crossFade()
                                                .into(controller.imageView());
                                    }


                                    NiceVideoPlayer nice_video_player = (NiceVideoPlayer) view.findViewById(R.id.vv_view);
                                    //播放器类型
                                    if(!isDestory) {
                                        nice_video_player.setPlayerType(111);
                                        nice_video_player.setController(controller);
                                        nice_video_player.setUp(imgUrl, null);
                                    }
                                    // Videos are inserted at the front and images appended, so
                                    // items [image A, video V, image B] end up as [V, A, B]. Two
                                    // videos end up in reverse order.
                                    bannerViews.add(0,view);
                                }else{
                                    View view = LayoutInflater.from(OwnerGoodsDetailsActivity1.this).inflate(R.layout.item_banner_imgview, null);
                                    ImageView iv_view = (ImageView) view.findViewById(R.id.img_view);
                                    if(!isDestory) {
                                        Glide.with(OwnerGoodsDetailsActivity1.this).load(imgUrl).placeholder(R.drawable.goods_error2).into(iv_view);
                                    }
                                    bannerViews.add(view);
                                }
                            }
                            // One notify after the loop refreshes the pager with every page added.
                            OwnerGoodsDetailsActivity1.this.viewPagerAdapter.notifyDataSetChanged();
                        }else{
                            tv_process.setVisibility(View.GONE);
                        }
                    }else{
                        tv_process.setVisibility(View.GONE);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    tv_process.setVisibility(View.GONE);

                }
            }
            //失败
            @Override
            public void onError(Request request, Exception e)
            {
                
            }
        }, params);

    }

    /**
     * Requires product and xqSpecificationsProduct to be non-null; the confirm button checks the
     * variant before calling. Price and spec name come from the chosen variant, the quantity from
     * buyCount, and type is always "1".
     */
    private void saveShoppingCart() {
        OkHttpClientManager.Param[] params;
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("userId", merId);
        param.put("goodsId",""+goodsId);
        param.put("goodsNum",""+buyCount);
        param.put("goodsMoney",""+ xqSpecificationsProduct.getPrice());
        param.put("goodsName",""+ product.getProductName());
        param.put("extend1",""+ product.getProductImage());
        param.put("extend2",""+ product.getDescribe());
        param.put("type","1");
        param.put("specifiCationsId",""+ productDetailId);
        param.put("specifiCationsName", xqSpecificationsProduct.getSpecificationsName());
        params = param.getParams();
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"shopcar/addShopCar.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            //成功
            @Override
            public void onResponse(String response)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if("000".equals(code)){
                        // On success the badge count is raised locally instead of fetched again,
                        // and the spec popup closes; findShoppingCartList corrects the count on
                        // the next resume.
                        cartCount++;
                        tv_totalnum.setText(""+cartCount);
                        ToastUtils.getToastShowCenter(OwnerGoodsDetailsActivity1.this,"加入购物车成功").show();
                        pop.dismiss();
                    }else{
                        //加入失败提醒信息
                        String message = jsonObject.optString("message");
                        ToastUtils.getToastShowCenter(OwnerGoodsDetailsActivity1.this,message).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            //失败
            @Override
            public void onError(Request request, Exception e)
            {
                ToastUtils.getToastShowCenter(OwnerGoodsDetailsActivity1.this, "加入购物车失败").show();
            }
        }, params);

    }

    private int cartCount = 0;
    /**
     * The badge shows the number of entries in the XqShopCar array, not the sum of their
     * quantities. merId is read fresh from preferences, so a login made on another page is picked
     * up on resume.
     */
    private void findShoppingCartList() {
        OkHttpClientManager.Param[] params1;
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param();
        param1.put("userId",sp.getString("merId",""));
        params1 = param1.getParams();

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "shopcar/queryUserCar.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            //成功
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if (code.equals("000")) {
                        JSONArray XqShopCar = jsonObject.getJSONArray("XqShopCar");
                        cartCount = XqShopCar.length();
                        tv_totalnum.setText(""+cartCount);
                    } else {
                        ToastUtils.getToastShowCenter(OwnerGoodsDetailsActivity1.this,"购物车数量获取失败").show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //失败
            @Override
            public void onError(Request request, Exception e) {

            }
        }, params1);

    }

    /**
     * Asks only for joinable groups of this product; status "1" marks them as joinable.
     */
    private void queryGroupBuy() {
        OkHttpClientManager.Param[] params;
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("productId",""+goodsId);
        //1可参与
        param.put("status","1");
        params = param.getParams();
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"queryGroupBuy.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            //成功
            @Override
            public void onResponse(String response)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String obj = jsonObject.optString("obj");
                    if(code.equals("000")){
                        // Appends the parsed groups without clearing the list, then rebuilds the
                        // marquee rows from the whole list.
                        akyGroupBuys.addAll(JSON.parseArray(obj,AkyGroupBuy.class));
                        setViewSingleLine(akyGroupBuys);
                    }else{
                        ToastUtils.getToastShowCenter(OwnerGoodsDetailsActivity1.this,"购物车数量获取失败").show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            //失败
            @Override
            public void onError(Request request, Exception e)
            {
                
            }
        }, params);

    }

    /**
     * Asks the server whether this merchant may join the group. Only on code "000" does the spec
     * popup open with opreationType 4; otherwise the server's message is shown.
     */
    private void checkAkyGroupBuy(String groupId) {
        OkHttpClientManager.Param[] params;
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId",""+merId);
        param.put("groupId",groupId);
        params = param.getParams();
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"checkAkyGroupBuy.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            //成功
            @Override
            public void onResponse(String response)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if(code.equals("000")){
                        //选择规格，参团购买
                        opreationType = 4;
                        // The same dimming and bottom placement as the other spec popup openings,
                        // shifted up by the navigation bar height.
                        lp.alpha = 0.4f;
                        OwnerGoodsDetailsActivity1.this.getWindow().setAttributes(lp);
                        OwnerGoodsDetailsActivity1.this.pop.showAtLocation(parent, Gravity.BOTTOM, 0,AndroidToolBox.getNavigationBarHeight(OwnerGoodsDetailsActivity1.this));
                    }else{
                        ToastUtils.getToastShowCenter(OwnerGoodsDetailsActivity1.this,message).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            //失败
            @Override
            public void onError(Request request, Exception e)
            {
                
            }
        }, params);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.img_back:
                //返回按钮
                finish();
                break;
            case R.id.ll_dis:
            case R.id.img_dis:
                //弹窗取消按钮
                pop.dismiss();
                break;
            case R.id.img_close:
                //拼团列表弹窗取消按钮
                ptListPop.dismiss();
                break;
            case R.id.tv_share_other:
                // An unset isLogined counts as "N", so the user is asked to log in first. In the
                // dialog the positive button is the cancel choice and the negative button opens
                // LoginActivity.
                isLogined = sp.getString("isLogined","N");
                if (isLogined.equals("N")) {
                    //弹框是否前往登录
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage("您尚未登录，暂无法分享，是否立即前往登录？");
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("前往", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(OwnerGoodsDetailsActivity1.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    builder.create().show();
                } else {
                    //选择规格，加入购物车
                    opreationType = 2;
                    lp.alpha = 0.4f;
                    OwnerGoodsDetailsActivity1.this.getWindow().setAttributes(lp);
                    OwnerGoodsDetailsActivity1.this.pop.showAtLocation(parent, Gravity.BOTTOM, 0,AndroidToolBox.getNavigationBarHeight(OwnerGoodsDetailsActivity1.this));
                }
                break;
            case R.id.img_mus:
                //减少购买数量
                if(buyCount>1){
                    buyCount--;
                    tv_num.setText(buyCount+"");
                }
                break;
            case R.id.img_add:
                //增加购买数量
                buyCount++;
                tv_num.setText(buyCount+"");
                break;
            case R.id.tv_share:
                //分享
                intent = new Intent(OwnerGoodsDetailsActivity1.this, PlusMemberActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_buy_self:
                isLogined = sp.getString("isLogined","N");
                if (isLogined.equals("N")) {
                    //弹框是否前往登录
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage("您尚未登录，暂无法分享，是否立即前往登录？");
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("前往", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(OwnerGoodsDetailsActivity1.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    builder.create().show();
                } else {
                    //选择规格，购买
                    opreationType = 1;
                    lp.alpha = 0.4f;
                    OwnerGoodsDetailsActivity1.this.getWindow().setAttributes(lp);
                    OwnerGoodsDetailsActivity1.this.pop.showAtLocation(parent, Gravity.BOTTOM, 0,AndroidToolBox.getNavigationBarHeight(OwnerGoodsDetailsActivity1.this));
                }
                break;
            case R.id.tv_buy_pt:
                isLogined = sp.getString("isLogined","N");
                if (isLogined.equals("N")) {
                    //弹框是否前往登录
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage("您尚未登录，暂无法分享，是否立即前往登录？");
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("前往", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(OwnerGoodsDetailsActivity1.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    builder.create().show();
                } else {
                    //选择规格，开团
                    opreationType = 3;
                    lp.alpha = 0.4f;
                    OwnerGoodsDetailsActivity1.this.getWindow().setAttributes(lp);
                    OwnerGoodsDetailsActivity1.this.pop.showAtLocation(parent, Gravity.BOTTOM, 0,AndroidToolBox.getNavigationBarHeight(OwnerGoodsDetailsActivity1.this));
                }
                break;
            case R.id.ll_dis1:
            case R.id.ll_dis2:
                //播放器弹窗隐藏
                popPlay.dismiss();
                break;
            case R.id.ll_look_all:
                //设置透明度
                lp.alpha=0.4f;
                this.getWindow().setAttributes(lp);
                ptListPop.showAtLocation(parent, Gravity.BOTTOM, 0,AndroidToolBox.getNavigationBarHeight(OwnerGoodsDetailsActivity1.this));
                break;

            case R.id.tv_sure_order:
                switch (opreationType){
                    case 1:
                    case 3:
                    case 4:
                        // The buy, start-group and join-group flows all build one order item here.
                        // A null product or types means the detail response has not been handled
                        // yet.
                        if (product == null || types == null) {
                            ToastUtils.getToastShowCenter(this, "商品信息获取失败").show();
                            return;
                        }
                        List<XqShopCar> xqShopCars = new ArrayList<>();
                        XqShopCar xqShopCar = new XqShopCar();
                        // With spec groups, every group must have a non-empty pick and a variant
                        // must have been found; the variant price is used.
                        if (types.length != 0) {
                            for (int i = 0; i < types.length; i++) {
                                if (StringUtil.isNullOrEmpty(types[i])) {
                                    ToastUtils.getToastShowCenter(this, "请先选择商品规格").show();
                                    return;
                                }
                            }
                            if (xqSpecificationsProduct == null) {
                                ToastUtils.getToastShowCenter(this, "商品规格不存在").show();
                                return;
                            }
                            xqShopCar.setGoodsMoney(xqSpecificationsProduct.getPrice());
                        } else {
                            // With no spec groups the price is read back from tv_price, which
                            // message 2 filled with the market value or, when there is none, the
                            // price.
                            xqShopCar.setGoodsMoney(tv_price.getText().toString().trim());
                        }

                        xqShopCar.setUserId(sp.getString("merId", ""));
                        // productDetailId is null for products without spec groups or after a
                        // failed lookup.
                        xqShopCar.setSpecifiCationsId(productDetailId);
                        xqShopCar.setGoodsNum(buyCount + "");
                        xqShopCar.setRemendType(product.getRecommended_type());
                        xqShopCar.setGoodsId(goodsId + "");
                        xqShopCar.setGoodsName(product.getProductName());
                        xqShopCar.setSpecifiCationsName(chosenTypeText);
                        xqShopCar.setExtend1(product.getProductImage());
                        //商品图片
                        xqShopCar.setGoodsImg(product.getProductImage());
                        //选择状态
                        xqShopCar.setIsChosed(1);
                        //商品描述
                        xqShopCar.setExtend2(product.getDescribe());
                        //有效时间
                        xqShopCar.setYtime("");

                        xqShopCars.add(xqShopCar);
                        // The order page receives a JSON list holding this single item, plus the
                        // recommend type and opreationType as buyYype; ptId is added only when
                        // joining a group.
                        String json = JSON.toJSONString(xqShopCars);
                        intent = new Intent(this, SureOwnerGoodsOrderActivity1.class);
                        intent.putExtra("json", json);
                        //推荐类型
                        intent.putExtra("rememdType", product.getRecommended_type());
                        if (opreationType == 4) {
                            intent.putExtra("ptId", chosePTID);

                        }
                        intent.putExtra("buyYype", opreationType + "");
                        startActivity(intent);
                        break;
                    case 2:
                        // Adding to the cart needs a found variant; products with no spec groups
                        // never get one, so they cannot be added here.
                        if (xqSpecificationsProduct == null) {
                            ToastUtils.getToastShowCenter(this, "商品规格不存在").show();
                            return;
                        }
                        saveShoppingCart();
                        break;
                    default:
                        break;
                }


                break;
            case R.id.rl_shop_cart:
                //购物车
                intent = new Intent(OwnerGoodsDetailsActivity1.this, ShopCartActivity1.class);
                startActivity(intent);
                break;
            default:
                break;

        }
    }



    /**
     * 判断某个应用程序是否在前台运行
     * @param context
     * @param packageName
     * @return 1:前台  2:后台   3:不存在
     */
    public int getAppSatus(Context context, String packageName){
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(20);

        if(list.get(0).topActivity.getPackageName().equals(packageName)){
            //前台
            return 1;
        }else{//后台
            for(ActivityManager.RunningTaskInfo info : list){
                if(info.topActivity.getPackageName().equals(packageName)){
                    return 2;
                }
            }
            //不在运行
            return 3;
        }
    }

    private void getPkgAndCls() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Lists launcher activities and sorts them by their display label; the loop reads each
        // package and class name into locals.
        PackageManager pkManager = getPackageManager();
        List<ResolveInfo> appList = pkManager.queryIntentActivities(intent, 0);

        // 按显示名称排序
        Collections.sort(appList, new ResolveInfo.DisplayNameComparator(pkManager));
        for (ResolveInfo app : appList)
        {
            String pkg = app.activityInfo.packageName;
            String cls = app.activityInfo.name;
        }
    }

    @Override
    public void onDismiss()
    {
        // Every popup's dismissal runs this, so closing any of them restores full brightness. If
        // the play popup is not showing and a player exists, playback stops, even when another
        // popup was the one closed.
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
        if(!popPlay.isShowing()){
            if(audoPlayer!=null){
                audoPlayer.stopPlay();
            }
        }
    }



    /**
     *判断是否安装目标应用
     */
    private boolean isInstall(Intent intent) {
        // True when at least one activity resolves the intent with MATCH_DEFAULT_ONLY.
        return getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * 打开APP
     */
    private boolean openApp(String url) {
        if (TextUtils.isEmpty(url)) return false;
        try {
            // startsWith("http") already covers https. Any other non-empty URL is opened with
            // ACTION_VIEW when some app can handle it. Exceptions are swallowed and the method
            // returns false, so the WebView keeps handling the URL.
            if (!url.startsWith("http")&&!url.startsWith("https")&&!url.startsWith("ftp")){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (isInstall(intent)) {
                    startActivity(intent);
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public class CommentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // 这里进行url拦截进行自己的逻辑操作
            return openApp(url);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();  //证书校验失败时取消加载
        }
    }

    /**
     * Sets the banner height to page pixels at full width, then style 2, the Glide loader, images,
     * titles and the CubeOut transition. Autoplay is off, the delay is 3000 ms and the indicator
     * gravity is 6; start must come after this configuration.
     */
    private void initBanner(Banner rollViewPager, OnBannerListener listener, List<String> imges, List<String> texts, int page) {
        //设置高度
        LinearLayout.LayoutParams rbparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, page);
        rollViewPager.setLayoutParams(rbparams);
        rollViewPager.setBannerStyle(2);
        rollViewPager.setImageLoader(new GlideImageLoader());
        rollViewPager.setImages(imges);
        rollViewPager.setBannerAnimation(Transformer.CubeOut);
        rollViewPager.setBannerTitles(texts);
        //设置自动轮播，默认为true
        rollViewPager.isAutoPlay(false);
        //设置轮播时间
        rollViewPager.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        rollViewPager.setIndicatorGravity(6);
        rollViewPager.setOnBannerListener(listener);
        rollViewPager.start();
    }

    /**
     * 获取商品详情html，调整图片大小
     */
    private void imgReset() {
        // Run after the page finishes loading; it sets each img to at most the page width with
        // automatic height.
        web_goodsdetailHtml.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];       " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }

    /**
     * webView为图片添加点击功能
     */
    private void addImageClickListner() {
        // Binds each img's onclick to call window.imagelistner.openImage with the image's src,
        // which reaches JavaScriptInterface through the name registered in setting.
        web_goodsdetailHtml.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "    objs[i].onclick=function()  " +
                "    {  " +
                "        window.imagelistner.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }

    /**
     * 监听事件类，JS要调的方法
     */
    public static class JavaScriptInterface{
        private Context context;
        public JavaScriptInterface(Context context) {
            super();
            this.context = context;
        }
        @JavascriptInterface
        public void openImage(String imageUrl) {
            Log.i("TAG", "响应点击事件!" +imageUrl);
        }
    }


}
