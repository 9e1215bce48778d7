/*
 * Shows one product's detail page: on creation it reads the goodsId extra and sends three
 * asynchronous POSTs, for the product record, its gallery images and its selectable styles, whose
 * responses fill the header text, the image pager and the style list. The description HTML and the
 * gallery adapter are applied through the handler. A bottom popup, built from its own layout,
 * holds the quantity controls and the style list, and the same popup serves both add-to-cart and
 * buy-now with a different button row shown. Style choices are tracked in the static
 * ExampleApplication.str and ids arrays, and the chosen text in ct is sent with a cart request or
 * passed on to SureOrderActivity.
 */
package cn.elrefen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.adapder.ChoseTypeListViewAdapter;
import cn.elrefen.adapder.GoodsBannerAdapter;
import cn.elrefen.eneity.Goods;
import cn.elrefen.eneity.GoodsGallery;
import cn.elrefen.eneity.GoodsStyleB;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.interfaces.OnChoseGoodsStyleListener;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener, OnChoseGoodsStyleListener {

    /**
     * Inflated in initView separately from the content view, and used only as the anchor view
     * passed to showAtLocation.
     */
    private View parent;
    /**
     * Root of the popup's content, inflated from popwidon_set_buy_parmts; every popup widget is
     * looked up on it rather than on the activity.
     */
    private View childrenView;
    /**
     * ct shows the chosen styles as joined by onChose; its text is also sent as goodsAttrIds in
     * the cart request and passed as goodsTypes to the order screen.
     */
    private TextView sureP,sureP_,buyP_,ct;
    /**
     * buyP is the popup row with the cart and buy-now buttons, shown when the popup is opened from
     * chosetype; the single sureP button is shown instead when it is opened from the cart or
     * buy-now button.
     */
    private LinearLayout buyP,chosetype;
    /**
     * Working copy of the quantity, parsed again from editText on every plus or minus press.
     */
    private int quantity;
    /**
     * htmlStr is htmlStrStar + the product description + htmlStrEnd, built in getInitData and
     * loaded into the WebView on MSG.
     */
    private String htmlStr,htmlStrStar,htmlStrEnd;
    private ImageView close,shopicom;
    private RelativeLayout relativeLayout;
    private PopWindowUtil popWindowUtil;
    private PopupWindow popupWindow;
    private ListView listView;
    private EditText editText;
    private Button add,mis;
    private WebView wb;
    private TextView back,buyToCar,buyNow, goodsName, goodsInstruce,
            goodsPrice, goodsNum, title, namep, pricep;
    /**
     * Read once from the starting Intent and reused for all three requests, the cart request and
     * the order screen.
     */
    private long goodsId;
    private ViewPager goodsPicture;
    /**
     * The activity window's attributes; alpha drops to 0.4 whenever the popup is opened and the
     * dismiss listener sets it back to 1.0.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Style list shared by reference with adapter2; getGoodsStyles appends to it and then notifies
     * the adapter.
     */
    private List<GoodsStyleB> bs;
    private ChoseTypeListViewAdapter adapter2;

    private SharedPreferences sp_user;
    private GoodsBannerAdapter adapter;
    /**
     * MSG loads the description HTML; MSG2 builds the image banner.
     */
    private static final int MSG = 1;
    private static final int MSG2 = 2;
    private LinearLayout layout;
    private int[] goodspic;
    private CheckBox box;
    private Intent intent;
    /**
     * Index of the dot that is currently enabled; starts at 0 to match the first dot initRound
     * enables.
     */
    private int curr = 0;
    /**
     * num holds the raw quantity text from editText; an empty string is treated specially by each
     * branch that reads it.
     */
    private String num,goodsAttrIds = "";
    /**
     * Filled by getGoodsImage and handed to the banner adapter when MSG2 arrives.
     */
    private List<GoodsGallery> galleries = new ArrayList<>();
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG:
                    wb.loadDataWithBaseURL("about:blank", htmlStr, "text/html", "utf-8",null);
                    break;

                case MSG2:
                    // The adapter must be assigned before initRound runs, because initRound reads
                    // adapter.getCount() to decide how many dots to add.
                    adapter=new GoodsBannerAdapter(galleries,GoodsDetailActivity.this);
                    initRound();
                    goodsPicture.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_goods_detail);
        // initData comes first because it creates bs and adapter2, which viewSetting binds to
        // listView; initView creates popupWindow and the popup widgets that viewSetting wires up,
        // so viewSetting has to run last.
        initData();
        initView();
        viewSetting();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Registers this activity as the listener for clicks, pager changes, the favourite checkbox
     * and adapter2's style choices, then configures the description WebView and the popup's
     * dismiss behaviour.
     */
    private void viewSetting() {
        title.setText("商品详情");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        goodsPicture.setOnPageChangeListener(this);
        // Built here rather than earlier, because popupWindow and childrenView exist only after
        // initView has run.
        popWindowUtil = new PopWindowUtil(this,popupWindow,childrenView,0);
        chosetype.setOnClickListener(this);
        relativeLayout.setOnClickListener(this);
        close.setOnClickListener(this);
        add.setOnClickListener(this);
        mis.setOnClickListener(this);
        buyP_.setOnClickListener(this);
        sureP_.setOnClickListener(this);
        listView.setAdapter(adapter2);
        box.setOnCheckedChangeListener(this);
        buyToCar.setOnClickListener(this);
        buyNow.setOnClickListener(this);
        sureP.setOnClickListener(this);
        // Routes the style selections made in the list to onChose.
        adapter2.setListener(this);
        wb.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wb.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = wb.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置自适应屏幕，两者合用
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局

        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);//支持缩放
        settings.setBuiltInZoomControls(true);//设置是否出现缩放工具
        settings.setAllowFileAccess(true);

        // A cached copy is used whenever one exists, even if it is stale; the network is used only
        // when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //缓存判断
        settings.setBlockNetworkImage(false);

        wb.setWebViewClient(new WebViewClient() {
            // 重写shouldOverrideUrlLoading 方法使WebView成为Activity 的一部分
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // lp is the same attributes object that was dimmed on opening, so resetting alpha
                // and reapplying it with setAttributes undoes that dimming however the popup
                // closes.
                lp.alpha=1.0f;
                GoodsDetailActivity.this.getWindow().setAttributes(lp);
            }
        });
    }

    private void initData() {
        sp_user = getSharedPreferences("sp_user", MODE_PRIVATE);
        lp = getWindow().getAttributes();
        bs=new ArrayList<>();
        adapter2 = new ChoseTypeListViewAdapter(this,bs);
        // Precondition: the starting Intent carries extras with a long goodsId. getExtras()
        // returns null when there are no extras, which makes this line throw; a missing key yields
        // 0.
        goodsId = getIntent().getExtras().getLong("goodsId");
        // Prefix and suffix wrapped around the server's description so that the WebView receives a
        // complete UTF-8 HTML document.
        htmlStrStar="<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/><body>";
        htmlStrEnd = "</body></html>";
        // The three requests are asynchronous and their responses can arrive in any order; each
        // one fills only its own part of the screen.
        getInitData(goodsId);
        getGoodsImage(goodsId);
        getGoodsStyles(goodsId);
    }

    /**
     * Posts goodsId, parses every element of the data array as a GoodsGallery, appends each to
     * galleries, and then signals MSG2 so that the banner is built. On a non-success status, the
     * server's msg is shown as a toast.
     */
    private void getGoodsImage(long goodsId) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("goodsId",goodsId+"");
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"getGoodsImgById.html?",
                new OkHttpClientManager.ResultCallback<String>(){
                    GoodsGallery gallery;
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            JSONObject object = jsonObject.getJSONObject("status");
                            // The code has to arrive as the string "1": a JSON number would come
                            // back from opt as an Integer, which never equals the String.
                            if (object.opt("code").equals("1")){

                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                // An empty data array adds nothing to galleries but still sends
                                // MSG2.
                                for (int i=0;i<jsonArray.length();i++){
                                    gallery = JSON.parseObject(jsonArray.getString(i),GoodsGallery.class);
                                    galleries.add(gallery);
                                }
                                handler.sendEmptyMessage(MSG2);

                            }else{
                                String msg = object.optString("msg");
                                Toast.makeText(GoodsDetailActivity.this,msg,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },param.getParams());
    }

    /**
     * Posts goodsId and, on success, fills the title, description, price and sale count, the popup
     * header and its thumbnail, and queues the description HTML for the WebView.
     */
    private void getInitData(long id) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("goodsId",id+"");
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"getGoodsById.html?",
                new OkHttpClientManager.ResultCallback<String>(){
                    Goods goods;
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            JSONObject object = jsonObject.getJSONObject("status");
                            if (object.opt("code").equals("1")){

                                // optString turns a missing data key into an empty string and a
                                // JSON null into "null", so the check below skips filling the page
                                // in both cases and for an empty array.
                                String st = jsonObject.optString("data");

                                if (!st.equals("")&&!st.equals("[]")&&!st.equals("null")){
                                    goods = JSON.parseObject(st,Goods.class);
                                    goodsName.setText(goods.getTitle());
                                    goodsInstruce.setText(goods.getGoodsDesc());
                                    goodsPrice.setText(goods.getGoodsPrice()+"");
                                    goodsNum.setText(goods.getSaleNumber()+"");
                                    // The popup header repeats the title and price shown on the
                                    // page.
                                    namep.setText(goods.getTitle());
                                    pricep.setText(goods.getGoodsPrice()+"");
                                    // htmlStr is assigned before MSG is sent, so the handler loads
                                    // this description.
                                    htmlStr= htmlStrStar+goods.getGoodsDesc()+htmlStrEnd;
                                    handler.sendEmptyMessage(MSG);
                                    // The popup thumbnail address is the product's image field
                                    // appended to a fixed upload path.
                                    OkHttpClientManager.displayImage(shopicom,"https://images.example/imageService/jnkwPic/uploadFiles/"+goods.getImage());

                                }

                            }else{
                                String msg = object.optString("msg");
                                Toast.makeText(GoodsDetailActivity.this,msg,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },param.getParams());
    }

    /**
     * Posts one cart item. The user id sent is the uid stored in sp_user, or 0 when none is
     * stored, and the attribute field carries ct's current text; after two choices that is, for
     * example, "Red;L;". On success the screen closes, and otherwise the server's msg is shown as
     * a toast.
     */
    private void addShoppingCar(long userId, long goodsId, int goodsNumber) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("userId",sp_user.getLong("uid",0)+"");
        param.put("goodsId",goodsId+"");
        param.put("goodsNumber",""+goodsNumber);
        param.put("goodsAttrIds",""+ct.getText());
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"addShoppingCart.html?",
                new OkHttpClientManager.ResultCallback<String>(){
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            JSONObject object = jsonObject.getJSONObject("status");
                            if (object.opt("code").equals("1")){
                                // Set before finish(), so anything that reads mainCurrentTab after
                                // this screen closes sees 2.
                                ExampleApplication.mainCurrentTab = 2;
                                finish();
                            }else{
                                String msg = object.optString("msg");
                                Toast.makeText(GoodsDetailActivity.this,msg,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },param.getParams());
    }


    /**
     * Posts goodsId, appends every returned style to bs, resizes the static selection arrays to
     * match and refreshes the style list.
     */
    private void getGoodsStyles(long id) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("goodsId",id+"");
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"getGoodsStyles.html?",
                new OkHttpClientManager.ResultCallback<String>(){
                    GoodsStyleB b;
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            JSONObject object = jsonObject.getJSONObject("status");
                            if (object.opt("code").equals("1")){

                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for(int i=0;i<jsonArray.length();i++) {
                                    b = JSON.parseObject(jsonArray.getString(i), GoodsStyleB.class);
                                    // bs is the list adapter2 was built with, so the
                                    // notifyDataSetChanged below makes these rows appear.
                                    bs.add(b);
                                }
                                // New arrays sized to the style count: str slots start as null and
                                // ids slots as 0, so every style counts as unchosen until its slot
                                // is written. For example, 3 styles give a str of length 3 with
                                // all three entries null.
                                ExampleApplication.str = new String[bs.size()];
                                ExampleApplication.ids = new long[bs.size()];
                                adapter2.notifyDataSetChanged();
                            }else{
                                String msg = object.optString("msg");
                                Toast.makeText(GoodsDetailActivity.this,msg,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },param.getParams());
    }
    /**
     * Looks up the page widgets on the content view and the popup widgets on the separately
     * inflated childrenView.
     */
    private void initView() {
        parent = LayoutInflater.from(this).inflate(R.layout.activity_goods_detail, null);
        title = (TextView) findViewById(R.id.tv_title);
        goodsName = (TextView) findViewById(R.id.tv_name);
        goodsInstruce = (TextView) findViewById(R.id.tv_instruce);
        goodsPrice = (TextView) findViewById(R.id.tv_goodsPrice);
        goodsNum = (TextView) findViewById(R.id.tv_goodsNum);
        wb = (WebView) findViewById(R.id.web_good_instruce);
        back = (TextView) findViewById(R.id.tv_back);
        buyToCar = (TextView) findViewById(R.id.tv_buy);
        buyNow = (TextView) findViewById(R.id.tv_buynow);
        goodsPicture = (ViewPager) findViewById(R.id.vp_shop_picture);
        layout = (LinearLayout) findViewById(R.id.ll_round);
        box = (CheckBox) findViewById(R.id.ck_shoucang);
        //选择商品类型
        chosetype = (LinearLayout) findViewById(R.id.ll_chose_stype);
        popupWindow = new PopupWindow(this);
        // That layout is not part of the content view, so findViewById on the activity cannot
        // reach its widgets; they are looked up on childrenView below.
        childrenView = LayoutInflater.from(this).inflate(R.layout.popwidon_set_buy_parmts, null);
        buyP = (LinearLayout) childrenView.findViewById(R.id.ll_buyp);
        buyP_ = (TextView) childrenView.findViewById(R.id.tv_buy_);
        sureP_ = (TextView) childrenView.findViewById(R.id.tv_buynow_);
        sureP = (TextView) childrenView.findViewById(R.id.tv_sure);
        listView = (ListView) childrenView.findViewById(R.id.lv_big_type);
        relativeLayout = (RelativeLayout) childrenView.findViewById(R.id.rl_but_setting);
        close = (ImageView) childrenView.findViewById(R.id.img_close);
        editText = (EditText) childrenView.findViewById(R.id.et_num);
        add = (Button) childrenView.findViewById(R.id.img_add);
        mis = (Button) childrenView.findViewById(R.id.img_mis);
        namep = (TextView) childrenView.findViewById(R.id.tv_s_name);
        pricep = (TextView) childrenView.findViewById(R.id.tv_s_price);
        ct = (TextView) childrenView.findViewById(R.id.tv_chosetype);
        shopicom = (ImageView) childrenView.findViewById(R.id.img_shop_icon);

    }

    /**
     * 添加底部轮播图点点
     */
    private void initRound(){
        // Adds one 14x14 px dot per adapter page, each with a 20 px left margin except the first.
        // Only the first dot starts enabled, which matches curr = 0. Dots are appended to layout
        // without removing any that are already there.
        for (int i=0;i<adapter.getCount();i++){
            View v=new View(this);
            LinearLayout.LayoutParams pp=new LinearLayout.LayoutParams(14,14);
            v.setLayoutParams(pp);
            v.setEnabled(false);
            v.setBackgroundResource(R.drawable.point_background_select);
            if (i!=0) {
                // pp is already set on v, so changing its margin here still takes effect.
                pp.leftMargin=20;
            }else{
                v.setEnabled(true);
            }
            layout.addView(v);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_buy:
                //加入购物车
                lp.alpha=0.4f;
                getWindow().setAttributes(lp);
                buyP.setVisibility(View.GONE);
                sureP.setVisibility(View.VISIBLE);
                // The vertical offset is the navigation bar's height, so the popup sits just above
                // that bar.
                popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0,AndroidToolBox.getNavigationBarHeight(this));
                break;
            case R.id.tv_buynow:
                //立即购买

                for (int i = 0; i<ExampleApplication.str.length; i++){
                    if (ExampleApplication.str[i] == null){
                        Toast.makeText(GoodsDetailActivity.this,"请先完成商品类型选择",Toast.LENGTH_SHORT).show();
                        lp.alpha=0.4f;
                        getWindow().setAttributes(lp);
                        buyP.setVisibility(View.GONE);
                        sureP.setVisibility(View.VISIBLE);
                        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(this));
                        return ;
                    }
                }
                intent = new Intent(this,SureOrderActivity.class);
                intent.putExtra("goodsId",goodsId);
                // goodsTypes carries ct's text, that is, the ';'-joined choices from onChose.
                intent.putExtra("goodsTypes",ct.getText()+"");
                startActivity(intent);
                break;
            case R.id.ll_chose_stype:
                //选择类型
                lp.alpha=0.4f;
                getWindow().setAttributes(lp);
                // Opened from the type row, the popup shows the cart and buy-now row buyP instead
                // of the single confirm button.
                sureP.setVisibility(View.GONE);
                buyP.setVisibility(View.VISIBLE);
                popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(this));
                break;

            case R.id.img_close:
                popupWindow.dismiss();
                break;
            // Tapping the rl_but_setting area closes the popup in the same way as the close icon.
            case R.id.rl_but_setting:
                popupWindow.dismiss();
                break;
            case R.id.img_add:
                // An empty field counts as 0, so the first plus press gives 1; text that is not an
                // integer makes parseInt throw a NumberFormatException.
                num=editText.getText()+"";
                if (num.equals("")){
                    num="0";
                }
                quantity=Integer.parseInt(num);
                quantity++;
                editText.setText(quantity+"");
                break;
            case R.id.img_mis:
                num=editText.getText()+"";
                if (num.equals("")){
                    num="0";
                }
                quantity=Integer.parseInt(num);
                // Decrements only above 1, so this button never takes the field below 1: 3 becomes
                // 2, 1 stays 1, and an empty field stays empty.
                if (quantity>1){
                    quantity--;
                    editText.setText(quantity+"");
                }
                break;

            case R.id.tv_buy_:
                // Stops at the first unchosen style with a toast; unlike the buy-now branches it
                // does not reopen the popup, which this button is already inside.
                for (int i=0;i<ExampleApplication.str.length;i++){
                    if (ExampleApplication.str[i] == null){
                        Toast.makeText(GoodsDetailActivity.this,"请先完成商品类型选择",Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    goodsAttrIds += ExampleApplication.ids[i];
                    if (i != ExampleApplication.ids.length - 1){
                        goodsAttrIds += ";";
                    }

                }
                // An empty quantity is refused with a toast; otherwise the parsed number is passed
                // to addShoppingCar.
                num=editText.getText()+"";
                if (num.equals("")){
                    Toast.makeText(GoodsDetailActivity.this,"请输入购买数量",Toast.LENGTH_SHORT).show();
                    return ;
                }
                addShoppingCar(sp_user.getLong("uid",0),goodsId,Integer.parseInt(num));
                break;
            case R.id.tv_buynow_:
                // Same style check and hand-off to SureOrderActivity as the tv_buynow branch, but
                // started from inside the popup.
                for (int i = 0; i<ExampleApplication.str.length; i++){
                    if (ExampleApplication.str[i] == null){
                        Toast.makeText(GoodsDetailActivity.this,"请先完成商品类型选择",Toast.LENGTH_SHORT).show();
                        lp.alpha=0.4f;
                        getWindow().setAttributes(lp);
                        buyP.setVisibility(View.GONE);
                        sureP.setVisibility(View.VISIBLE);
                        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(this));
                        return ;
                    }
                }
                intent = new Intent(this,SureOrderActivity.class);
                intent.putExtra("goodsId",goodsId);
                intent.putExtra("goodsTypes",ct.getText()+"");
                startActivity(intent);
                break;

            case R.id.tv_sure:
                // Confirm button shown when the popup was opened from the cart button; it runs the
                // same validation and cart request as tv_buy_.
                for (int i=0;i<ExampleApplication.str.length;i++){
                    if (ExampleApplication.str[i] == null){
                        Toast.makeText(GoodsDetailActivity.this,"请先完成商品类型选择",Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    goodsAttrIds += ExampleApplication.ids[i];
                    if (i != ExampleApplication.ids.length - 1){
                        goodsAttrIds += ";";
                    }

                }
                num=editText.getText()+"";
                if (num.equals("")){
                    Toast.makeText(GoodsDetailActivity.this,"请输入购买数量",Toast.LENGTH_SHORT).show();
                    return ;
                }
                addShoppingCar(sp_user.getLong("uid",0),goodsId,Integer.parseInt(num));
                break;
            default:
                break;
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Moves the enabled state from the dot at curr to the selected page's dot. This relies on
     * layout holding one child per page in page order, as initRound sets up.
     */
    @Override
    public void onPageSelected(int position) {
        layout.getChildAt(curr).setEnabled(false);
        layout.getChildAt(position).setEnabled(true);
        curr=position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.ck_shoucang) {
            if (isChecked) {
                box.setText("已收藏");
            } else {
                box.setText("收藏");
            }
        }
    }

    @Override
    public void onChose(String[] str) {
        String chosenText = "";
        for(int i=0;i<str.length;i++){
            if (str[i] != null){
                chosenText += str[i] + ";";
            }
        }
        ct.setText(chosenText);
    }
}
