/*
 * Shows one product's detail page and lets the user either order that product directly or add it
 * to the shopping cart. onCreate binds the views and listeners, then starts four asynchronous POST
 * requests: product detail, gallery images, spec groups with their spec rows, and the cart list.
 * The detail response is stored in product and handed to handler as message 2, which fills the
 * title, prices and HTML body. The spec response sizes types and fills guiGeType1s and
 * productDetailInfos; the adapter callback later fills types and picks the matching
 * ProductDetailInfo. Two buttons open the same popup, and opreationType decides whether its
 * confirm button starts an order or saves to the cart.
 */
package cn.elrefen;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import cn.elrefen.adapder.ChoseGoodsParentAdapter1;
import cn.elrefen.eneity.CouponMsg;
import cn.elrefen.eneity.GuiGeType1;
import cn.elrefen.eneity.Product;
import cn.elrefen.eneity.ProductDetailInfo;
import cn.elrefen.eneity.ShoppingCart;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.GlideImageLoader;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.GridViewForScrollView;
import com.cysaro.ui.PopWindowUtil;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for every button, including those inside the popup, and
 * its own dismiss listener for that popup, so onClick and onDismiss hold all of the popup's show,
 * confirm and close logic.
 */
public class OwnerGoodsDetailsActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener {
    private ImageView img_back;
    private ImageView img_dis;
    private ImageView img_goods_icon;
    private LinearLayout img_add;
    private LinearLayout img_mus;
    private TextView tv_price;
    private TextView tv_sellet_num;
    private TextView tv_goods_name;
    private TextView tv_share_other, tv_share;
    private TextView tv_buy_self;
    private TextView tv_title;
    private TextView tv_sure_order;
    private TextView tv_goods_price;
    private LinearLayout ll_dis;//弹出框的遮罩
    private View parent;
    private View child;
    private PopupWindow pop;
    private WindowManager.LayoutParams lp;
    private PopWindowUtil popUtil;
    private WebView web_goodsdetailHtml;
    private GridViewForScrollView gv_goods_type;
    /**
     * Both values come from the launching intent and are forwarded unchanged to the cart and order
     * screens; the exact string "1" selects member pricing, and percent must parse as a float when
     * a non-member picks a spec.
     */
    private String isPlusMember, percent;//是否是plus会员
    private Banner banner1;
    private OnBannerListener bannerListener1;
    private RelativeLayout rl_shop_cart;
    private TextView tv_price_p;
    private TextView tv_type;
    private TextView tv_num;
    private TextView tv_totalnum;
    private List<String> mImageUrl1 = new ArrayList<>();
    private List<String> mImageTitle1 = new ArrayList<>();

    /**
     * Holds one selected value per spec group and is indexed by the adapter's group index; its
     * length is set from the spec response, and a slot stays null until that group is chosen.
     */
    private String[] types;
    private List<GuiGeType1> guiGeType1s;
    private ChoseGoodsParentAdapter1 choseGoodsParentAdapter;
    /**
     * Recomputed on every spec tap, so it is true only once every slot of types is non-null.
     */
    private boolean isChoseAll = false;
    /**
     * Quantity for both order and cart; it starts at 1 and img_mus never lets it go below 1.
     */
    private int buyCount = 1;
    /**
     * Set just before the popup opens: the tv_buy_self button sets 1 and tv_share_other sets 2,
     * and tv_sure_order branches on it.
     */
    private int opreationType = 1;//1：提交订单   2：加入购物车
    private Intent i;
    private int goodsId;
    private Integer importType;
    /**
     * The unit price of the chosen spec; for non-members it is the spec price scaled by percent.
     */
    private float productDetailPrice;
    private Product product;
    /**
     * One instance is reused and overwritten on each order confirm, then wrapped in a fresh
     * one-item list.
     */
    private ShoppingCart shoppingCart = new ShoppingCart();
    private ClipboardManager cm;
    /**
     * Copied from the matched spec row together with tv_count, which shows the same number.
     */
    private int stock_count;
    private TextView tv_count;
    private ImageView img_logo;
    private WebView web_goodsdetail;
    private String isLogined;
    private String status;
    /**
     * The Handler is built when the activity is constructed, so it runs on that thread's looper;
     * getProductDetail posts message 2 only after assigning product, and no other message number
     * is handled here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // importType may be null, so every test below checks for null before comparing
                    // it with 3.
                    importType = product.getImportType();
                    tv_title.setText(product.getName());
                    tv_price.setText("" + product.getYyPrice());
                    // With importType 3, tv_goods_price always shows the regular price; otherwise
                    // members see yyPrice and everyone else sees price, while tv_price shows
                    // yyPrice in all cases.
                    if (importType != null && importType == 3) {
                        tv_goods_price.setText("" + product.getPrice());
                    } else {
                        if ("1".equals(isPlusMember)) {
                            tv_goods_price.setText("" + product.getYyPrice());
                        } else {
                            tv_goods_price.setText("" + product.getPrice());
                        }
                    }
                    // The logo fills the single-image view that stays visible when the image-list
                    // request yields no pictures.
                    Glide.with(OwnerGoodsDetailsActivity.this).load(product.getLogo()).placeholder(R.drawable.goods_error2).into(img_goods_icon);
                    tv_goods_name.setText(product.getName());
                    tv_sellet_num.setText("销量：" + product.getSoldCount());
                    // The encoding argument makes the wrapped HTML decode as UTF-8.
                    web_goodsdetailHtml.loadDataWithBaseURL(null, getHtmlData(product.getMainPara()), "text/html", "UTF-8", null);
                    break;
            }

        }
    };
    private WebSettings webSettings;
    private String loginId;
    private String merId;
    private String merType;
    private int productDetailId;
    private String couponMsg;
    private CouponMsg coupon;

    /**
     * Each of the three exit callbacks re-enables tv_buy_self and drops pending what=3 messages;
     * message 2 is not removed, so a late detail response can still update the views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        tv_buy_self.setEnabled(true);
        handler.removeMessages(3);
    }

    @Override
    protected void onPause() {
        super.onPause();
        tv_buy_self.setEnabled(true);
        handler.removeMessages(3);
    }

    @Override
    protected void onStop() {
        super.onStop();
        tv_buy_self.setEnabled(true);
        handler.removeMessages(3);
    }

    /**
     * Order matters: initData creates the lists and the adapter that initView and setting rely on,
     * and setting must attach listeners before the requests are started; the four requests run in
     * parallel and may finish in any order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_goods_details);
        initData();
        initView();
        setting();
        getProductDetail();
        getChanPinImageList();
        getChanPinTypeList();
        findShoppingCartList();
    }

    /**
     * onResume also runs right after onCreate, so on first launch the cart count is requested
     * twice; on later returns, for example from the cart screen, it is refreshed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        findShoppingCartList();
    }

    /**
     * Reads launch extras and stored ids; getExtras() must be non-null, so the caller has to put
     * at least goodsId into the intent.
     */
    private void initData() {
        guiGeType1s = new ArrayList<>();
        productDetailInfos = new ArrayList<>();
        choseGoodsParentAdapter = new ChoseGoodsParentAdapter1(this, guiGeType1s);
        pop = new PopupWindow(this);
        lp = getWindow().getAttributes();
        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // goodsId is the key for every request on this screen; if the extra is absent, getInt
        // yields 0.
        goodsId = getIntent().getExtras().getInt("goodsId");
        isPlusMember = getIntent().getExtras().getString("isPlusMember");
        percent = getIntent().getExtras().getString("percent");
        // The three values are read once here with an empty-string default; saveShoppingCart and
        // findShoppingCartList read merId again at call time.
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");
        merType = sp.getString("merType", "");
        bannerListener1 = new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

            }
        };
    }

    /**
     * Spec rows from getChanPinTypeList; each row's desc is a comma-joined set of option values
     * that is matched against specKey.
     */
    private List<ProductDetailInfo> productDetailInfos;
    private ProductDetailInfo productDetailInfo;
    /**
     * The chosen options joined with commas, e.g. "Red,XL"; it is also sent as the cart item's
     * desc.
     */
    private String specKey = "";

    /**
     * Views in the page layout are found on the activity, and views of the spec popup are found on
     * child, which is the popup's content view.
     */
    private void initView() {
        web_goodsdetail = findViewById(R.id.web_goodsdetail);
        img_goods_icon = findViewById(R.id.img_goods_icon);
        tv_price = findViewById(R.id.tv_price);
        tv_sellet_num = findViewById(R.id.tv_sellet_num);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        img_back = findViewById(R.id.img_back);
        tv_share_other = findViewById(R.id.tv_share_other);
        tv_share = findViewById(R.id.tv_share);
        tv_buy_self = findViewById(R.id.tv_buy_self);
        tv_title = findViewById(R.id.tv_title);
        web_goodsdetailHtml = findViewById(R.id.web_goodsdetailHtml);
        banner1 = findViewById(R.id.banner1);
        rl_shop_cart = findViewById(R.id.rl_shop_cart);
        tv_totalnum = findViewById(R.id.tv_totalnum);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        // A second, detached inflation of the page layout; it serves only as the anchor argument
        // for pop.showAtLocation.
        parent = LayoutInflater.from(this).inflate(R.layout.activity_owner_goods_details, null);

        // Every popup control is looked up on child, because those ids do not exist in the
        // activity's content view.
        child = LayoutInflater.from(this).inflate(R.layout.pop_chose_goods_type, null);
        gv_goods_type = child.findViewById(R.id.gv_goods_type);
        ll_dis = child.findViewById(R.id.ll_dis);
        img_dis = child.findViewById(R.id.img_dis);
        tv_sure_order = child.findViewById(R.id.tv_sure_order);
        img_logo = child.findViewById(R.id.img_logo);
        tv_price_p = child.findViewById(R.id.tv_price_p);
        tv_type = child.findViewById(R.id.tv_type);
        img_mus = child.findViewById(R.id.img_mus);
        img_add = child.findViewById(R.id.img_add);
        tv_num = child.findViewById(R.id.tv_num);
        tv_count = child.findViewById(R.id.tv_count);

    }

    /**
     * Registers the click targets, configures the two WebViews, builds the popup and hooks the
     * spec adapter's selection callback.
     */
    private void setting() {
        img_back.setOnClickListener(this);
        tv_share_other.setOnClickListener(this);
        tv_buy_self.setOnClickListener(this);
        ll_dis.setOnClickListener(this);
        img_dis.setOnClickListener(this);
        rl_shop_cart.setOnClickListener(this);
        tv_sure_order.setOnClickListener(this);
        img_mus.setOnClickListener(this);
        img_add.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        // Every link tapped in the product HTML is loaded back into this same WebView, and once a
        // page finishes loading, the image-resize and image-click scripts are injected.
        web_goodsdetailHtml.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                //如果不需要其他对点击链接事件的处理返回true，否则返回false
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // html加载完成之后，添加监听图片的点击js函数
                imgReset();
                addImageClickListner();

            }
        });
        // The name "imagelistner" must match window.imagelistner in addImageClickListner's script,
        // or image taps reach no Java code.
        web_goodsdetailHtml.addJavascriptInterface(new JavaScriptInterface(this), "imagelistner");
        webSettings = web_goodsdetailHtml.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);//不支持缩放
        webSettings.setBuiltInZoomControls(false);
        // With no cache and a single-column layout, the description is fetched fresh each time and
        // reflowed to the screen width.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);//自适应屏幕


        // This second WebView hands non-web links to external apps and refuses pages with
        // certificate errors.
        web_goodsdetail.setWebViewClient(new CommentWebViewClient());


        // The popup spans the full width; pop and child are passed in here, so the same
        // PopupWindow instance is shown later from onClick.
        popUtil = new PopWindowUtil(this, pop, child, LinearLayout.LayoutParams.MATCH_PARENT);

        // Every way the popup closes runs onDismiss, which undoes the 0.4 window alpha set before
        // it was shown.
        pop.setOnDismissListener(this);

        gv_goods_type.setAdapter(choseGoodsParentAdapter);
        // On each option tap, the choice is stored and the spec row is searched again once every
        // group has a value.
        choseGoodsParentAdapter.setOnCheckedGoodsTypeListen(new ChoseGoodsParentAdapter1.OnCheckedGoodsTypeListen() {
            @Override
            public void onCheckGoodsType(String type, int index) {
                // types is sized in the spec response, so this relies on that response having
                // arrived before the user taps.
                types[index] = type;
                isChoseAll = isChoseAll(types);
                if (isChoseAll) {
                    specKey = "";
                    // n counts the values already appended so that a comma goes before every value
                    // except the first: ["Red","XL"] gives "Red,XL".
                    int n = 0;
                    for (int i = 0; i < types.length; i++) {
                        if (n != 0) specKey = specKey + ",";
                        specKey = specKey + types[i];
                        n++;
                    }
                    tv_type.setText(specKey);
                    // The first spec whose desc equals the joined key wins. When nothing matches,
                    // productDetailInfo and productDetailId are cleared, while the prices keep what
                    // an earlier match set, or stay 0.
                    productDetailInfo = null;
                    productDetailId = 0;
                    for (int i = 0; i < productDetailInfos.size(); i++) {
                        ProductDetailInfo detailInfo = productDetailInfos.get(i);
                        if (specKey.equals(detailInfo.getDesc())) {
                            productDetailInfo = productDetailInfos.get(i);
                            // For importType 3 the shown price and productDetailPrice come from
                            // the product's yyPrice, whatever spec row was matched.
                            if (importType != null && importType == 3) {
                                tv_goods_price.setText("" + product.getPrice());
                                tv_price_p.setText("" + product.getYyPrice());
                                productDetailPrice = Float.parseFloat(product.getYyPrice());
                                tv_price.setText("" + product.getYyPrice());
                            } else {
                                // Members see yy_price from the matched row; non-members see price
                                // formatted by StringUtil.m2, with productDetailPrice scaled by
                                // percent, e.g. price 100 and percent "0.9" give 90.0.
                                if ("1".equals(isPlusMember)) {
                                    tv_price_p.setText("" + productDetailInfos.get(i).getYy_price());
                                    productDetailPrice = productDetailInfos.get(i).getYy_price();
                                } else {
                                    tv_price_p.setText(StringUtil.m2(productDetailInfos.get(i).getPrice()));
                                    productDetailPrice = productDetailInfos.get(i).getPrice() * Float.parseFloat(percent);
                                }
                                if ("1".equals(isPlusMember)) {
                                    tv_goods_price.setText("" + productDetailInfos.get(i).getYy_price());
                                } else {
                                    tv_goods_price.setText(StringUtil.m2(productDetailInfos.get(i).getPrice()));
                                }
                                // Outside importType 3, the top price line always shows the
                                // matched row's yy_price, member or not.
                                tv_price.setText("" + productDetailInfos.get(i).getYy_price());
                            }
                            // The stock count, detail id and sales count are taken from the
                            // matched row for every importType, so productDetailId becomes
                            // non-zero only on a match.
                            tv_count.setText("" + productDetailInfos.get(i).getStock_count());
                            productDetailId = productDetailInfos.get(i).getId();
                            stock_count = productDetailInfos.get(i).getStock_count();
                            tv_sellet_num.setText("销量：" + productDetailInfos.get(i).getSold_count());
                            break;
                        }
                    }
                }

            }

            // The adapter passes an image URL for a tapped option, which replaces the popup's
            // logo.
            @Override
            public void onCheckGoodsImage(String Url) {
                Glide.with(OwnerGoodsDetailsActivity.this).load(Url).placeholder(R.drawable.goods_error2).into(img_logo);
            }
        });
    }

    /**
     * Returns false at the first null slot; a zero-length array counts as fully chosen.
     */
    public boolean isChoseAll(String[] types) {
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Wraps the body fragment in a page with a device-width viewport and CSS limiting images to
     * the container width; a null body is concatenated as the text "null".
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><style type='text/css'>p{filter:Alpha(opacity=50);}</style><body>";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }

    /**
     * 获取商品详情
     */
    private void getProductDetail() {
        // The request sends the product id, akyMerType and merId, so the returned prices can
        // depend on the merchant type.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("id", "" + goodsId);
        param.put("akyMerType", merType);
        param.put("merId", merId);
        OkHttpClientManager.postAsyn(ServerAddress.getZMTServerAddress() + "productDetail.jhtml", new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.getToastShowCenter(OwnerGoodsDetailsActivity.this, "获取商品详情失败").show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // The product object is read from result.map.list; a missing level or
                            // bad JSON throws JSONException and shows the failure toast.
                            JSONObject json = new JSONObject(response);
                            JSONObject result = json.getJSONObject("result");
                            JSONObject map = result.getJSONObject("map");
                            String str = map.getString("list");
                            product = JSON.parseObject(str, Product.class);
                            // Fields are filled through handler message 2, and product must
                            // already be assigned before the message is sent, as it is here.
                            handler.sendEmptyMessage(2);
                            // This loads the popup's logo, which the spec callback may later
                            // replace with an option image.
                            Glide.with(OwnerGoodsDetailsActivity.this).load(product.getLogo()).placeholder(R.drawable.goods_error2).into(img_logo);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtils.getToastShowCenter(OwnerGoodsDetailsActivity.this, "获取商品详情失败").show();
                        }

                    }
                }
                , param.getParams());
    }

    /**
     * 商品图片
     */
    private void getChanPinImageList() {
        // Loads the gallery URLs; on network error nothing changes, and the layout's initial
        // visibility stays.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("productId", "" + goodsId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getChanPinImageList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Only code "000" counts as success; any other code, or an empty list,
                            // shows the single logo image instead of the banner.
                            if (json.optString("code").equals("000")) {//获取成功
                                JSONArray jsonArray = json.getJSONArray("result");
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String imgUrl = jsonArray.getString(i);
                                        mImageUrl1.add(imgUrl);
                                        // Titles are built by string concatenation, so index 0
                                        // gives "图01" and index 2 gives "图21".
                                        mImageTitle1.add("图" + i + "" + 1);
                                    }
                                    // URLs are appended to the field lists, which are never
                                    // cleared; the banner is half the screen height tall.
                                    initBanner(banner1, bannerListener1, mImageUrl1, mImageTitle1, AndroidToolBox.getScreenHeight(OwnerGoodsDetailsActivity.this) / 2);
                                    img_goods_icon.setVisibility(View.GONE);
                                    banner1.setVisibility(View.VISIBLE);
                                } else {
                                    img_goods_icon.setVisibility(View.VISIBLE);
                                    banner1.setVisibility(View.GONE);
                                }

                            } else {//获取失败,使用默认图片
                                img_goods_icon.setVisibility(View.VISIBLE);
                                banner1.setVisibility(View.GONE);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                }
                , param.getParams());
    }

    /**
     * 加入购物车
     */
    private void saveShoppingCart() {
        // Adds the selected spec and quantity to the server cart; productDetailId must be
        // non-zero, which onClick checks before calling.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("memberId", sp.getString("merId", ""));
        param.put("productDetailId", productDetailId + "");
        param.put("num", buyCount + "");
        param.put("productId", goodsId + "");
        // relationType, relationId and companyId are fixed strings sent with every add.
        param.put("relationType", "1");
        param.put("relationId", "15");
        param.put("companyId", "15");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "saveShoppingCart.jhtml", new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.getToastShowCenter(OwnerGoodsDetailsActivity.this, "加入购物车失败").show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optString("code").equals("000")) {//加入购物车成功
                                // The badge is bumped locally on success rather than refetched, so
                                // adding a spec already in the cart still adds 1 to the count.
                                cartCount++;
                                tv_totalnum.setText("" + cartCount);
                                ToastUtils.getToastShowCenter(OwnerGoodsDetailsActivity.this, "加入购物车成功").show();
                                pop.dismiss();
                            } else {
                                String message = json.optString("message");
                                ToastUtils.getToastShowCenter(OwnerGoodsDetailsActivity.this, message).show();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                }
                , param.getParams());
    }

    /**
     * The number of entries in the cart, not the sum of quantities; findShoppingCartList sets it
     * and each successful add raises it by one.
     */
    private int cartCount = 0;

    /**
     * 获取商品规格
     */
    private void getChanPinTypeList() {
        // Loads the spec groups and spec rows; on a non-"000" code or an error, types stays null
        // and productDetailInfos stays empty.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("productId", "" + goodsId);
        param.put("akyMerType", merType);
        param.put("merId", merId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getChanPinTypeList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optString("code").equals("000")) {//获取成功
                                JSONArray jsonArray = json.getJSONArray("result");
                                // types gets one slot per spec group, all null, so no spec counts
                                // as chosen until each group is tapped.
                                types = new String[jsonArray.length()];
                                if (jsonArray.length() > 0) {
                                    List<GuiGeType1> list = JSON.parseArray(json.getString("result"), GuiGeType1.class);
                                    guiGeType1s.addAll(list);
                                    choseGoodsParentAdapter.notifyDataSetChanged();
                                    // The spec rows come from the top-level "productDetailInfos"
                                    // key, next to "result", and are appended to the list the
                                    // selection callback searches.
                                    String productDetailInfoArray = json.optString("productDetailInfos");
                                    List<ProductDetailInfo> list1 = JSON.parseArray(productDetailInfoArray, ProductDetailInfo.class);
                                    productDetailInfos.addAll(list1);
                                }

                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                }
                , param.getParams());
    }

    /**
     * 获取购物车列表
     */
    private void findShoppingCartList() {
        // The entries are read from the "message" key, unlike the other requests, which use
        // "result".
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("memberId", sp.getString("merId", ""));
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "findShoppingCartList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optString("code").equals("000")) {//获取成功
                                JSONArray jsonArray = json.getJSONArray("message");
                                // Overwrites any local count, so the badge matches the server
                                // after each call.
                                cartCount = jsonArray.length();
                                tv_totalnum.setText("" + cartCount);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                }
                , param.getParams());
    }

    @Override
    public void onClick(View view) {
        // The popup buttons and the page buttons share this switch, because the activity is the
        // listener for both.
        switch (view.getId()) {
            case R.id.img_add:
                // Only a lower bound is applied to the quantity, by img_mus; the add button raises
                // it on every tap.
                buyCount++;
                tv_num.setText("" + buyCount);//购买数量
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_dis:
            case R.id.ll_dis:
                pop.dismiss();
                break;
            case R.id.img_mus:
                if (buyCount > 1) {
                    buyCount--;
                    tv_num.setText("" + buyCount);
                }
                break;
            // The cart screen receives the same pricing extras this screen was started with.
            case R.id.rl_shop_cart://进入购物车
                i = new Intent(this, ShopCartActivity.class);
                i.putExtra("isPlusMember", isPlusMember);
                i.putExtra("percent", percent);
                startActivity(i);
                break;
            case R.id.tv_share_other:
                // A missing "isLogined" value counts as "N", i.e. not logged in; only then does
                // the dialog appear, and the popup is not opened.
                isLogined = sp.getString("isLogined", "N");
                if (isLogined.equals("N")) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(OwnerGoodsDetailsActivity.this);
                    builder.setMessage("您尚未登录，暂无法分享，是否立即前往登录？");
                    // The "取消" label is set on the positive button and "前往" on the negative one,
                    // and only the negative one opens LoginActivity.
                    builder.setPositiveButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("前往",
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(OwnerGoodsDetailsActivity.this, LoginActivity.class);
                                    startActivity(intent);

                                }
                            });

                    builder.create().show();
                    return;
                }

                // Mode 2 makes the popup's confirm button add the item to the cart; the window is
                // dimmed before showing, and onDismiss restores it.
                opreationType = 2;
                lp.alpha = 0.4f;//背景透明度
                getWindow().setAttributes(lp);//设置窗口的背景透明度
                // The popup is placed at the bottom and lifted by the navigation bar height so it
                // sits above the system buttons.
                pop.showAtLocation(parent,
                        Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(this));
                break;
            case R.id.tv_share:
                i=new Intent(this, PlusMemberActivity.class);
                startActivity(i);
                break;
            case R.id.tv_buy_self://立即购买
                isLogined = sp.getString("isLogined", "N");
                if (isLogined.equals("N")) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage("您尚未登录，暂无法分享，是否立即前往登录？");
                    builder.setPositiveButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("前往",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(OwnerGoodsDetailsActivity.this, LoginActivity.class);
                                    startActivity(intent);

                                }
                            });

                    builder.create().show();
                    return;
                }
                // Mode 1 makes the confirm button build an order; the login check above uses the
                // same dialog as the share button.
                opreationType = 1;
                lp.alpha = 0.4f;//背景透明度
                getWindow().setAttributes(lp);//设置窗口的背景透明度
                pop.showAtLocation(parent,
                        Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(this));
                break;
            case R.id.tv_sure_order:
                // Mode 1 needs both a matched spec row and the loaded product; mode 2 needs only a
                // non-zero productDetailId. A failed match clears both values together.
                if (opreationType == 1) {
                    List<ShoppingCart> shoppingCarts = new ArrayList<>();
                    if (productDetailInfo == null) {
                        ToastUtils.getToastShowCenter(this, "请先选择商品规格！").show();
                        return;
                    }
                    if (product == null) {
                        ToastUtils.getToastShowCenter(this, "获取商品详情失败").show();
                        return;
                    }
                    // The reused shoppingCart is filled with the current spec, quantity and
                    // product fields, so earlier values are overwritten.
                    shoppingCart.setMemberId(sp.getString("merId", ""));
                    shoppingCart.setProductDetailId(productDetailId);
                    shoppingCart.setNum(buyCount);
                    // For importType 3 both prices take the product's yyPrice; otherwise they take
                    // the matched row's yy_price and price. importType is set when message 2 runs.
                    if (importType == 3) {
                        shoppingCart.setYyPrice(Float.parseFloat(product.getYyPrice() + ""));
                        shoppingCart.setPrice(Float.parseFloat(product.getYyPrice()));
                    } else {
                        shoppingCart.setYyPrice(productDetailInfo.getYy_price());
                        shoppingCart.setPrice(productDetailInfo.getPrice());
                    }
                    shoppingCart.setProductId(goodsId);
                    shoppingCart.setName(product.getName());
                    shoppingCart.setDesc(specKey);
                    shoppingCart.setLogo(product.getLogo());
                    shoppingCart.setIsChosed(1);
                    shoppingCart.setShopName("示例商城");
                    shoppingCarts.add(shoppingCart);
                    // The order screen gets a JSON array with one item, plus the pricing extras
                    // and buyYype "1".
                    String json = JSON.toJSONString(shoppingCarts);
                    i = new Intent(this, SureOwnerGoodsOrderActivity.class);
                    i.putExtra("json", json);
                    i.putExtra("isPlusMember", isPlusMember);
                    i.putExtra("percent", percent);
                    i.putExtra("buyYype", "1");
                    startActivity(i);
                } else {//加入购物车
                    if (productDetailId == 0) {
                        ToastUtils.getToastShowCenter(this, "请先选择商品规格！").show();
                        return;
                    }
                    saveShoppingCart();
                }

                break;
        }
    }

    /**
     * Returns 1 if the topmost task's top activity belongs to the package, 2 if any other of up to
     * 20 listed tasks does, and 3 otherwise; at least one task must be listed for list.get(0).
     */
    public int getAppSatus(Context context, String pageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(20);

        // 1：位于前台
        if (list.get(0).topActivity.getPackageName().equals(pageName)) {
            return 1;
        }
        // 2：在后台运行
        for (ActivityManager.RunningTaskInfo info : list) {
            // This loop rechecks index 0 as well, but that case has already returned 1 above.
            if (info.topActivity.getPackageName().equals(pageName)) {
                return 2;
            }
        }

        return 3;
    }

    /**
     * Lists launcher activities sorted by display name and reads each package and class name into
     * locals; nothing is returned or stored.
     */
    private void getPkgAndCls() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = getPackageManager();
        List list = pm.queryIntentActivities(intent, 0); // 获取所有的应用程序
        // 排序
        Collections.sort(list, new ResolveInfo.DisplayNameComparator(pm));

        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            ResolveInfo app = (ResolveInfo) iterator.next();
            // 获得应用程序的Package, 包名
            String pkgName = app.activityInfo.packageName;
            // 获得应用程序的类名
            String cls = app.activityInfo.name;
        }
    }

    private String url;

    /**
     * Runs for every dismissal, whether by back key, the mask, the close icon or a successful cart
     * save, and resets the dimming applied before show.
     */
    @Override
    public void onDismiss() {
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * True when at least one activity can handle the intent under MATCH_DEFAULT_ONLY.
     */
    private boolean isInstall(Intent intent) {
        return getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Returns true only when a URL that is not a web or FTP link has a matching app and was
     * started. Empty input, web links and thrown exceptions all return false.
     */
    private boolean openApp(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // 非网页链接时尝试交给外部应用打开
            if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                // Since "https" also starts with "http", the test reduces to "does not start with
                // http or ftp"; "tel:123", for example, becomes an ACTION_VIEW intent.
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

    /**
     * Client for web_goodsdetail: links that openApp handled are not loaded by the WebView, and
     * all other links load normally.
     */
    public class CommentWebViewClient extends WebViewClient {

        /**
         * Returning false lets the WebView load the URL itself, which covers every http and ftp
         * link.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return openApp(url);
        }

        /**
         * Cancelling stops the load on any certificate error, so the page is not shown.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            handler.cancel();  // 证书无效时不继续加载

        }
    }

    /**
     * 初始化banner
     */
    private void initBanner(Banner banner, OnBannerListener listener, List<String> mImageUrl, List<String> bannerTitle,
                            int height) {
        // Width matches the parent and height comes from the caller; getChanPinImageList passes
        // half the screen height.
        banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        // Style and indicator gravity are passed as raw ints to the banner library.
        banner.setBannerStyle(2);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(mImageUrl);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.CubeOut);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(bannerTitle);
        //设置自动轮播
        banner.isAutoPlay(false);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //设置点击事件
        banner.setOnBannerListener(listener);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * Runs from onPageFinished and sets inline width limits on every img, adding to the CSS from
     * getHtmlData for images the stylesheet does not restrict.
     */
    private void imgReset() {


        // The javascript: URL runs the script in the current page, so it must be sent after the
        // DOM exists.
        web_goodsdetailHtml.loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                " {" +
                "var img = objs[i];       " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" + "})()");


    }

    /**
     * Only img elements present when the page finishes get a handler; images added later by page
     * scripts are not covered.
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，在执行的时候调用本地接口传递url过去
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
     * Static so it holds no implicit reference to the activity; it keeps the Context passed in by
     * setting().
     */
    public static class JavaScriptInterface {

        private Context context;

        /**
         * The context is stored only; openImage does not use it.
         */
        public JavaScriptInterface(Context context) {
            this.context = context;
        }

        /**
         * 点击图片事件
         */
        @JavascriptInterface
        public void openImage(String img) {
            // Only methods carrying @JavascriptInterface can be called from page JavaScript; this
            // one just logs the tapped image URL.
            Log.i("TAG", "响应点击事件!" + img);
        }
    }
}
