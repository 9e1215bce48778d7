/*
 * Shows the signed-in merchant's personal page: a profile header, account balances, three function
 * grids configured on the server, an activity banner and a sign-in calendar popup. onCreate reads
 * the cached login fields from the "akypos" SharedPreferences, builds the adapters and views,
 * wires the listeners, and then fires asynchronous POSTs. Their callbacks fill the shared lists
 * and notify the adapters, or post to the handler, which marks the calendar and starts the banner.
 * Taps on grid items, banner pages and the activity image pass the same remark gate for login and
 * real-name status, then dispatch on requestType. onResume reloads the balances each time the page
 * is shown, and onDestroy clears the pause flag so the list and banner callbacks stop updating the
 * views.
 */
package cn.elrefen;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.Fuctions;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.rsautils.MyRSAUtils;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.GlideImageLoader;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.TelPhoneUtils;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;
import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.GridViewForScrollView;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.ui.SignCalendar;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.squareup.okhttp.Request;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes on several roles at once: click handler for its own views, item handler for all three
 * grids, TakePhoto result and permission listener, and dismiss listener for the sign-in popup.
 * Because one onClick and one onItemClick serve many views, both switch on the view id, so any new
 * clickable view must get its own case there.
 */
public class MyPersonActivity extends TakePhotoActivity implements View.OnClickListener,AdapterView.OnItemClickListener,TakePhoto.TakeResultListener, InvokeListener,PopupWindow.OnDismissListener{
    /**
     * Each grid is paired with one backing list and one adapter: gl_basic_function with urls and
     * adapter, gl_basic_function1 with urls1 and adapter1, and gl_basic_function2 with urls2 and
     * adapter2. onItemClick relies on this pairing to turn a tapped position back into a Fuctions
     * item.
     */
    private GridViewForScrollView gl_basic_function,gl_basic_function1,gl_basic_function2;
    public  List<Fuctions> urls = new ArrayList<Fuctions>();//里面放的是功能的图片id
    public  List<Fuctions> urls1 = new ArrayList<Fuctions>();
    public  List<Fuctions> urls2 = new ArrayList<Fuctions>();
    private CommonAdapter<Fuctions> adapter,adapter1,adapter2;
    /**
     * A single Intent field is reused by every navigation branch in this class and is overwritten
     * before each startActivity. Nothing reads it after the start, so it carries no state between
     * taps.
     */
    private Intent intent;
    private Uri photoUri;
    private File f;
    private View popView,childrenView,parent;
    /**
     * In onClick the photograph button opens the logout confirmation and the photo button opens
     * the switch-account confirmation. Both buttons live in popView, which is shown from the grid
     * item named "退出登录".
     */
    private Button mUserIconPhoteGraph;//拍照
    private Button mUserIconPhote;//相册
    private Button mUserIconExit;//退出
    /**
     * Holds the same attributes object that getWindow() returns. onClick lowers its alpha to dim
     * the page while the sign-in popup is open, and onDismiss restores it to full.
     */
    private WindowManager.LayoutParams layoutParams;
    private TextView tv_tip,tv_back,tv_title,tv_mfdl,tv_sjd1,tv_sjd2,tv_merName,tv_type,tv_total_rabate,tv_total_amt,tv_open_sign,tv_hb_amt;
    private ImageView img_level1,img_level2;
    private File picFile;
    private SharedPreferences preferences;
    /**
     * These are read once in initData from SharedPreferences and are not refreshed in onResume.
     * Changes made on other screens, such as a finished login or real-name check, are therefore
     * not seen until the activity is created again.
     */
    private String merId, loginId,isLogined,merName,merType,title,fw_lvl,ds_lvl;
    /**
     * popWindow is the bottom sheet with the logout and switch-account buttons. window is the
     * centred sign-in calendar popup; only window gets this activity as its dismiss listener.
     */
    private PopupWindow popWindow,window;
    /**
     * Built twice in initView, once for popWindow with popView and once for window with
     * childrenView; the field keeps only the second helper.
     */
    private PopWindowUtil util;
    private final int PIC_FROM_CAMERA = 1;
    private final int PIC_FROM＿LOCALPHOTO = 0;

    /**
     * Set by invoke only when the permission check answers WAIT, so that
     * onRequestPermissionsResult can hand the pending call back to PermissionManager once the user
     * has answered.
     */
    private InvokeParam invokeParam;
    private TakePhoto takePhoto;
    private LinearLayout ll_dismiss,ll_fuction1;
    private ImageView img_close,img_charge;
    private TextView tv_sign,tv_currentTime,tv_setting,tv_gdtype,tv_phone,tv_remend;
    private SignCalendar sing_calendar;
    private List<String> singList = new ArrayList<>();
    /**
     * Overwritten in initData from the "isAssistant" preference, which defaults to an empty
     * string.
     */
    String isAssistant = "0";
    private String isAuthentication;
    private Banner banner3;
    /**
     * Starts at 1 and is set to 0 in onDestroy. The three grid loaders and the banner loader check
     * it before touching lists or views, so a response that arrives after destruction is dropped.
     */
    private int pause = 1;
    /**
     * urls3, mImageUrl3 and mImageTitle3 are filled together in getActivityUrl, so index i in each
     * list describes the same banner page. The banner click handler depends on this to map a page
     * back to its Fuctions item.
     */
    private List<Fuctions> urls3 = new ArrayList<Fuctions>();
    private OnBannerClickListener bannerListener3;
    private List<String> mImageUrl3 = new ArrayList<>();
    private List<String> mImageTitle3 = new ArrayList<>();
    private LinearLayout ll_activity_page,ll_jfmx;
    /**
     * Customer-service phone number filled by getServiceTel. It stays an empty string until a
     * response arrives, and the dial action substitutes its own fallback number while it is empty.
     */
    private String tel = "";
    /**
     * Item behind the activity image. onClick returns at once while it is null.
     */
    Fuctions fuctionAd = null;
    /**
     * Created while the activity is constructed, so it runs on the looper of that thread. Network
     * callbacks send empty messages here instead of touching the calendar or the banner directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Sent by getSignDateRecordForList after singList has been rebuilt, so the calendar
            // marks every signed day of the fresh list.
            if (msg.what == 1) {
                sing_calendar.addMarks(singList, 0);
            } else if (msg.what == 3) {
                initBanner(banner3, bannerListener3, mImageUrl3, mImageTitle3, getResources().getDimensionPixelOffset(R.dimen.y250));
            }
        }
    };
    /**
     * The order of steps matters. initData creates the adapters and the banner listener, initView
     * looks up the views, setting joins them, and only then are the requests started, because
     * their callbacks notify those adapters and write into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StateAppBar.setStatusBarLightMode(this,true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
        initData();
        initView();
        setting();
        getFuctions();
        getFuctions1();
        getFuctions2();
        getServiceTel();
        getActivityUrl();
        getSignDateRecordForList(null);
        // Referrer details are fetched only when a "highMerId" preference is present; otherwise
        // tv_remend keeps whatever the layout gives it.
        if(!StringUtil.isNullOrEmpty(preferences.getString("highMerId",""))){
            getMerchantBasicMsg();
        }
        // The window flags let the layout extend under the system bars, and showStatusBar then
        // clears FLAG_FULLSCREEN so the status bar stays visible over that layout. Any failure is
        // printed and onCreate carries on.
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            showStatusBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears only the FLAG_FULLSCREEN bit with AND-NOT and leaves every other window flag as it
     * is, including the two layout flags added just before the call.
     */
    private void showStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    /**
     * Reloads the three balances every time the page comes to the front, so amounts changed on a
     * recharge or withdraw screen appear when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        getZJZHMsg();
    }

    /**
     * Prepares everything that does not need views: cached login fields, a local image file named
     * after merId, the three grid adapters, the TakePhoto instance, the empty sign-in popup and
     * the banner click listener.
     */
    private void initData() {
        // getExtras() is used directly, so the caller must start this activity with an Intent that
        // carries extras. The "title" value is shown in the header by setting.
        title = getIntent().getExtras().getString("title");
        layoutParams = getWindow().getAttributes();
        preferences = getSharedPreferences("akypos", Activity.MODE_PRIVATE);
        merId = preferences.getString("merId", "");
        isLogined = preferences.getString("isLogined", "");
        merType =preferences.getString("merType", "");
        merName = preferences.getString("merName", "");
        loginId = preferences.getString("loginId", "");
        fw_lvl = preferences.getString("fw_lvl", "");
        ds_lvl = preferences.getString("ds_lvl", "");
        isAssistant =preferences.getString("isAssistant", "");
        isAuthentication =preferences.getString("isAuthentication","");
        // Makes an "upload" folder under external storage and a file named merId plus ".jpg"
        // inside it. With an empty merId the file is simply ".jpg". An IOException from
        // createNewFile is printed and setup continues.
        File dir = new File(Environment.getExternalStorageDirectory(), "/upload");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //创建当前对象照片的File对象

        picFile = new File(dir, merId + ".jpg");
        if (!picFile.exists()) {
            try {
                picFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    // The Uri points at the file prepared above, whether or not createNewFile succeeded.
    photoUri = Uri.fromFile(picFile);
        // All three adapters bind the same item layout: the function name goes into the text view
        // and the icon URL is loaded into the image view through the holder's caching
        // network-image setter.
        adapter = new CommonAdapter<Fuctions>(this, urls, R.layout.item_my_fuction8) {
            @Override
            public void convert(ViewHolder holder, Fuctions item) {
                holder.setText(R.id.tv_fuction, item.getFuctionName());
                holder.setNeworkImage_huancun(R.id.img_fuction,item.getFuctionIcon());
            }
        };
        adapter1 = new CommonAdapter<Fuctions>(this, urls1, R.layout.item_my_fuction8) {
            @Override
            public void convert(ViewHolder holder, Fuctions item) {
                holder.setText(R.id.tv_fuction, item.getFuctionName());
                holder.setNeworkImage_huancun(R.id.img_fuction,item.getFuctionIcon());
            }
        };
        adapter2 = new CommonAdapter<Fuctions>(this, urls2, R.layout.item_my_fuction8) {
            @Override
            public void convert(ViewHolder holder, Fuctions item) {
                holder.setText(R.id.tv_fuction, item.getFuctionName());
                holder.setNeworkImage_huancun(R.id.img_fuction,item.getFuctionIcon());
            }
        };
        // Goes through the overridden getTakePhoto, which builds the permission-checking proxy
        // once and keeps it in this field.
        takePhoto = getTakePhoto();
        // Created empty here; initView gives it the sign-in content through the second
        // PopWindowUtil.
        window = new PopupWindow(this);
        // Banner clicks go through the same remark gate as grid taps, but the dispatch is shorter:
        // a type "0" item only reacts to the name "开店", and type "1" always opens
        // TaoBaoWebViewActivity.
        bannerListener3 = new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // The banner reports pages starting from 1, as noted in initBanner, so subtracting
                // 1 turns the position into an index into urls3; the first page, position 1, reads
                // urls3 index 0. A result below zero is ignored.
                position = position-1;
                if(position<0){
                    return;
                }
                Fuctions download = null;
                download = urls3.get(position);
                if(download==null){
                    return;
                }
                String remark = download.getRemark();
                String requestType = download.getRequestType();
                String fuctionName = download.getFuctionName();
                String url = download.getUrl();
                String isMark = download.getIsMark();
                // Gate on the remark text. A remark that contains "账号登录" needs isLogined to be
                // "Y"; otherwise a toast shows and LoginActivity opens. A remark that contains
                // "实名认证" needs isAuthentication to be "S". When both words appear and the login
                // test fails, the login branch wins. An empty or null remark skips the gate.
                if(remark!=null&&!remark.equals("")){
                    if(remark.contains("账号登录")||remark.contains("实名认证")){
                        if(remark.contains("账号登录")&&!"Y".equals(isLogined)){
                            Toast.makeText(MyPersonActivity.this,"请先进行登录",Toast.LENGTH_SHORT).show();
                            MyPersonActivity.this.startActivity(new Intent(MyPersonActivity.this, LoginActivity.class));
                            return;
                        }else if(remark.contains("实名认证")&&!"S".equals(isAuthentication)){
                            // "I" is handled apart from other non-"S" values: it only shows a
                            // toast asking the user to wait for review. Any other value, including
                            // the empty default, opens the dialog that offers
                            // AuthenticationActivity.
                            if(isAuthentication.equals("I")){
                                ToastUtils.getToastShowCenter(MyPersonActivity.this,"请等待实名审核").show();
                                return;
                            }
                            CustomDialog.Builder builder = new CustomDialog.Builder(MyPersonActivity.this);
                            builder.setMessage("您尚未实名，暂无法使用此功能！");
                            builder.setPositiveButton("暂不实名", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("我要实名", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent1 = new Intent(MyPersonActivity.this, AuthenticationActivity.class);
                                    MyPersonActivity.this.startActivity(intent1);
                                }
                            });
                            builder.create().show();
                            return;
                        }
                    }
                }
                // requestType selects the kind of target: "0" a native screen chosen by name, "1"
                // a web page built from url, "2" a goods page and "3" an article page, the last
                // two taking url as an integer id. Any other value shows a toast. Here
                // getRequestType() is called directly, so a null type would throw at this point.
                if(download.getRequestType().equals("0")){
                    if (fuctionName.equals("开店")) {
                        intent = new Intent(MyPersonActivity.this, ShopQuanYiActivity.class);
                        MyPersonActivity.this.startActivity(intent);
                    }
                }else if("1".equals(requestType)){
                    // The Intent is created before the url check, so an empty url just returns and
                    // nothing is started.
                    intent = new Intent(MyPersonActivity.this,TaoBaoWebViewActivity.class);
                    if(url==null||"".equals(url)){
                        return;
                    }
                    // The map collects exactly the values appended to the URL, so the signature
                    // covers them. Parameters are joined with "&", so the configured url must
                    // already carry a "?" query part.
                    Map<String, Object> map = new HashMap<String, Object>();
                    if("1".equals(isMark)){
                        url = url+"&merId="+merId;
                        map.put("merId",merId);
                    }
                    // Only URLs that contain "pospapi/app" get the session value from
                    // Constants.cookie and a signature. The sign is computed before it is put into
                    // the map, so it covers merId (when isMark is "1") and sessionId but not
                    // itself. For example, a url ending "?a=1" with isMark "1" becomes
                    // "?a=1&merId=…&sessionId=…&sign=…", in that order.
                    if (url.contains("pospapi/app")) {
                        url = url+"&sessionId="+Constants.cookie;
                        map.put("sessionId",Constants.cookie);
                        String encode = MyRSAUtils.strTo16(MyRSAUtils.getSign(null, map));
                        map.put("sign",encode);
                        url = url+"&sign="+encode;
                    }
                    intent.putExtra("url",url);
                    intent.putExtra("title",fuctionName);
                    MyPersonActivity.this.startActivity(intent);
                }else if("2".equals(requestType)){
                    // url doubles as a numeric id for types "2" and "3". It is checked with
                    // StringUtil.isInteger before Integer.parseInt, and a value that fails the
                    // check shows "参数配置错误！" instead of navigating.
                    if(StringUtil.isInteger(url)){
                        intent = new Intent(MyPersonActivity.this,OwnerGoodsDetailsActivity1.class);
                        intent.putExtra("goodsId",Integer.parseInt(url));
                        MyPersonActivity.this.startActivity(intent);
                    }else{
                        ToastUtils.getToastShowCenter(MyPersonActivity.this,"参数配置错误！").show();
                    }
                }else if("3".equals(requestType)){
                    if(StringUtil.isInteger(url)){
                        intent = new Intent(MyPersonActivity.this,ArticleDetailActivity.class);
                        intent.putExtra("id",Integer.parseInt(url));
                        MyPersonActivity.this.startActivity(intent);

                    }else{
                        ToastUtils.getToastShowCenter(MyPersonActivity.this,"参数配置错误！").show();
                    }
                }else{
                    ToastUtils.getToastShowCenter(MyPersonActivity.this,"应用类型错误！").show();
                }
            }
        };
    }

    /**
     * Looks up the page views and inflates two popup contents: the bottom account menu (popView)
     * and the sign-in dialog (childrenView) with its calendar. The calendar background is set here
     * because the dialog's content comes from its own layout.
     */
    private void initView() {
        banner3 = findViewById(R.id.banner3);
        ll_activity_page = findViewById(R.id.ll_activity_page);
        tv_back = findViewById(R.id.tv_back);
        tv_hb_amt = findViewById(R.id.tv_hb_amt);
        tv_title = findViewById(R.id.tv_title);
        img_level1= findViewById(R.id.img_level1);
        img_level2= findViewById(R.id.img_level2);
        tv_tip= findViewById(R.id.tv_tip);
        tv_remend = findViewById(R.id.tv_remend);
        tv_phone = findViewById(R.id.tv_phone);
        tv_mfdl= findViewById(R.id.tv_mfdl);
        tv_total_rabate= findViewById(R.id.tv_total_rabate);
        tv_total_amt= findViewById(R.id.tv_total_amt);
        tv_setting = findViewById(R.id.tv_setting);
        tv_open_sign = findViewById(R.id.tv_open_sign);
        tv_merName = findViewById(R.id.tv_merName);
        tv_type = findViewById(R.id.tv_type);
        tv_gdtype = findViewById(R.id.tv_gdtype);
        gl_basic_function = (GridViewForScrollView) findViewById(R.id.gl_basic_function);
        gl_basic_function1 = (GridViewForScrollView) findViewById(R.id.gl_basic_function1);
        gl_basic_function2 = (GridViewForScrollView) findViewById(R.id.gl_basic_function2);
        tv_sjd1 = findViewById(R.id.tv_sjd1);
        tv_sjd2 = findViewById(R.id.tv_sjd2);
        img_charge = findViewById(R.id.img_charge);
        ll_fuction1 = findViewById(R.id.ll_fuction1);
        ll_jfmx = findViewById(R.id.ll_jfmx);
        // Inflated with a null parent, so the popup content takes no layout params from any
        // container; the buttons and the dismiss area are found inside this view, not in the
        // activity layout.
        popView = this.getLayoutInflater().inflate(R.layout.upload_usericon_dialog, null);
        mUserIconPhoteGraph = (Button) popView.findViewById(R.id.usericon_pw_photograph);
        mUserIconPhote = (Button) popView.findViewById(R.id.usericon_pw_photo);
        mUserIconExit = (Button) popView.findViewById(R.id.usericon_pw_exit);
        ll_dismiss = (LinearLayout) popView.findViewById(R.id.ll_dismiss);
        popWindow = new PopupWindow(this);
        // Pairs the account menu popup with its content. The field is overwritten further down by
        // the helper for the sign-in popup.
        util = new PopWindowUtil(this, popWindow, popView, 0);
        //中间view
        childrenView = LayoutInflater.from(this).inflate(R.layout.dialog_singin,null);
        tv_currentTime= childrenView.findViewById(R.id.tv_currentTime);
        img_close= childrenView.findViewById(R.id.img_close);
        tv_sign= childrenView.findViewById(R.id.tv_sign);
        sing_calendar = childrenView.findViewById(R.id.sing_calendar);
        sing_calendar.setBackground(this.getResources().getDrawable(R.drawable.main_home_back));
        //组装view
        parent = LayoutInflater.from(this).inflate(R.layout.main_t8_layout,null);
        util = new PopWindowUtil(this, window, childrenView, 0);

    }
    /**
     * Wires listeners and adapters, then fills the header from the cached preference values. It
     * must run after initData and initView, since it uses both the adapters and the views.
     */
    private void setting(){
        tv_setting.setOnClickListener(this);
        ll_dismiss.setOnClickListener(this);
        tv_sjd1.setOnClickListener(this);
        tv_sjd2.setOnClickListener(this);
        tv_open_sign.setOnClickListener(this);
        // item的点击事件
        gl_basic_function.setAdapter(adapter);
        gl_basic_function.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gl_basic_function.setOnItemClickListener(this);
        // item的点击事件
        gl_basic_function1.setAdapter(adapter1);
        gl_basic_function1.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gl_basic_function1.setOnItemClickListener(this);
        // item的点击事件
        gl_basic_function2.setAdapter(adapter2);
        gl_basic_function2.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gl_basic_function2.setOnItemClickListener(this);
        mUserIconPhoteGraph.setOnClickListener(this);
        mUserIconPhote.setOnClickListener(this);
        mUserIconExit.setOnClickListener(this);
        tv_tip.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        img_charge.setOnClickListener(this);
        ll_jfmx.setOnClickListener(this);
        // The title comes from the launching Intent's extras read in initData.
        tv_title.setText(title);
        String typeText = "";
        tv_phone.setText("手机号码："+preferences.getString("loginId",""));
        // Treats the literal text "null" like a missing name, as well as null and the empty
        // string, and shows "信息未完善" in all three cases.
        if(merName==null||"".equals(merName)||"null".equals(merName)){
            tv_merName.setText("信息未完善");
        }else{
            tv_merName.setText(merName);
        }
        // merType sets both the level badge and the start of the type text: "10A" hides the badge
        // and reads "普通", while "10B" to "10F" pick a drawable and read "V1" to "V5". Any other
        // value leaves the badge as laid out and the text empty.
        if("10A".equals(merType)){
            img_level1.setVisibility(View.GONE);
            typeText = "普通";
        }else if("10B".equals(merType)){
            img_level1.setImageResource(R.drawable.fxs);
            typeText = "V1";
        }else if("10C".equals(merType)){
            img_level1.setImageResource(R.drawable.yx);
            typeText = "V2";
        }else if("10D".equals(merType)){
            img_level1.setImageResource(R.drawable.ex);
            typeText = "V3";
        }else if("10E".equals(merType)){
            img_level1.setImageResource(R.drawable.sx);
            typeText = "V4";
        }else if("10F".equals(merType)){
            img_level1.setImageResource(R.drawable.gd);
            typeText = "V5";
        }

        // A non-zero fw_lvl of "1", "2" or "3" appends a suffix to the type text. For example
        // merType "10C" with fw_lvl "2" yields "V2/区县服务". Other values add nothing.
        if(!"0".equals(fw_lvl)){
            if("1".equals(fw_lvl)){
                typeText = typeText+"/社区服务";
            }else if("2".equals(fw_lvl)){
                typeText = typeText+"/区县服务";
            }else if("3".equals(fw_lvl)){
                typeText = typeText+"/市级服务";
            }
        }

        // ds_lvl "1" to "3" fills the separate tv_gdtype label with the matching star text; "0",
        // empty or other values leave that label untouched.
        if(!"0".equals(ds_lvl)){
            if("1".equals(ds_lvl)){
                tv_gdtype.setText("1星懂事");
            }else if("2".equals(ds_lvl)){
                tv_gdtype.setText("2星懂事");
            }else if("3".equals(ds_lvl)){
                tv_gdtype.setText("3星懂事");
            }
        }

        tv_type.setText(typeText);
        // Only the sign-in popup restores the dimmed window on dismiss; the account menu never
        // dims the page, so it needs no listener.
        window.setOnDismissListener(this);
        img_close.setOnClickListener(this);
        tv_sign.setOnClickListener(this);
        // The calendar header shows the current year and month, formatted as "yyyy年MM月".
        tv_currentTime.setText(AndroidToolBox.getStringDate(new Date(),"yyyy年MM月"));
        // singList is still empty here, so this first call marks nothing; the handler marks the
        // calendar again once the sign-in list arrives.
        sing_calendar.addMarks(singList, 0);
    }
    /**
     * Forwards the system result to PermissionManager together with the invokeParam saved by
     * invoke, so the TakePhoto call that was waiting for permission can go on or be cancelled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * Called by the TakePhoto proxy before each guarded call. The parameters are remembered only
     * on WAIT, which is the one case where onRequestPermissionsResult later needs them.
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Lazily wraps a TakePhotoImpl in TakePhotoInvocationHandler, bound to this activity, so calls
     * through the returned object pass the invoke permission check. Later calls return the same
     * instance.
     */
    @Override
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * Adds nothing to the inherited handling of a successful capture.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    /**
     * Puts the window alpha back to fully opaque after the sign-in popup closes, undoing the 0.4
     * set when it opened.
     */
    @Override
    public void onDismiss() {
        layoutParams.alpha = 1.0f;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Handles taps on gl_basic_function, gl_basic_function1 and gl_basic_function2. The item is
     * taken from the list that backs the tapped grid, so position must index that list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the three grid ids are handled; taps from any other AdapterView fall through to the
        // empty default case.
        switch (parent.getId()) {
            case R.id.gl_basic_function:
            case R.id.gl_basic_function1:
            case R.id.gl_basic_function2:
                // The tapped grid's id picks the list, since each grid's positions index only its
                // own backing list.
                Fuctions download = null;
                if (parent.getId() == R.id.gl_basic_function) {
                    download = urls.get(position);
                } else  if (parent.getId() == R.id.gl_basic_function1) {
                    download = urls1.get(position);
                } else  if (parent.getId() == R.id.gl_basic_function2) {
                    download = urls2.get(position);
                }
                // From here on the flow mirrors the banner and activity-image handlers: first the
                // remark gate, then dispatch on requestType.
                String remark = download.getRemark();
                String requestType = download.getRequestType();
                String fuctionName = download.getFuctionName();
                String url = download.getUrl();
                String isMark = download.getIsMark();
                // Remark gate: "账号登录" requires isLogined "Y", and "实名认证" requires isAuthentication
                // "S". A pending value "I" only shows a toast; any other value opens the dialog
                // that offers AuthenticationActivity.
                if(remark!=null&&!remark.equals("")){
                    if(remark.contains("账号登录")||remark.contains("实名认证")){
                        if(remark.contains("账号登录")&&!"Y".equals(isLogined)){
                            Toast.makeText(this,"请先进行登录",Toast.LENGTH_SHORT).show();
                            this.startActivity(new Intent(this, LoginActivity.class));
                            return;
                        }else if(remark.contains("实名认证")&&!"S".equals(isAuthentication)){
                            if(isAuthentication.equals("I")){
                                ToastUtils.getToastShowCenter(this,"请等待实名审核").show();
                                return;
                            }
                            final CustomDialog.Builder builder = new CustomDialog.Builder(this);
                            builder.setMessage("您尚未实名，暂无法使用此功能！");
                            builder.setPositiveButton("暂不实名", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("我要实名", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent1 = new Intent(MyPersonActivity.this, AuthenticationActivity.class);
                                    MyPersonActivity.this.startActivity(intent1);
                                }
                            });
                            builder.create().show();
                            return;
                        }
                    }
                }
                // Type "0" compares the exact function name against a fixed set of labels. A name
                // matching none of them does nothing, so a label renamed on the server silently
                // stops working.
                if ("0".equals(requestType)) {// 0 应用、跳转activity、1 H5拼接参数
                    if ("我的粉丝".equals(fuctionName)) {
                        intent = new Intent(this, MyTeamActivity.class);
                        this.startActivity(intent);
                    } else if ("积分提现".equals(fuctionName)) {
                        intent = new Intent(this, WithdrawActivity.class);
                        this.startActivity(intent);
                    } else if ("在线充值".equals(fuctionName)) {
                        intent = new Intent(this, PointRechargeActivity.class);
                        intent.putExtra("fromType","0");
                        this.startActivity(intent);
                    }else if ("今日积分".equals(fuctionName)) {
                        intent = new Intent(this, TodayScoreActivity.class);
                        this.startActivity(intent);
                    } else if ("积分明细".equals(fuctionName)) {
                        intent = new Intent(this, HistoryScoreRecordActivity.class);
                        this.startActivity(intent);
                    } else if ("收货地址".equals(fuctionName)) {
                        intent = new Intent(this, OwnerAddressListActivity1.class);
                        intent.putExtra("type", 0);
                        this.startActivity(intent);
                    } else if ("账户管理".equals(fuctionName)) {
                        intent = new Intent(this, AccountManageActivity.class);
                        this.startActivity(intent);
                    } else if ("积分互转".equals(fuctionName)) {
                        intent = new Intent(this, TranceMonenyActivity.class);
                        intent.putExtra("type", "1");
                        this.startActivity(intent);
                    } else if ("个人设置".equals(fuctionName)) {
                        intent = new Intent(this, UserInfoActivity.class);
                        this.startActivity(intent);
                    } else if ("待付款".equals(fuctionName)) {
                        // The four order labels open the same order list screen and differ only in
                        // the page extra: 1 for "待付款", 2 for "待发货", 4 for "待收货" and 5 for "已完成".
                        intent = new Intent(this, OwnerShopGoodsOrderActivity1.class);
                        intent.putExtra("searchContainer","");
                        intent.putExtra("page", 1);
                        this.startActivity(intent);
                    } else if ("待发货".equals(fuctionName)) {
                        intent = new Intent(this, OwnerShopGoodsOrderActivity1.class);
                        intent.putExtra("searchContainer","");
                        intent.putExtra("page", 2);
                        this.startActivity(intent);
                    } else if ("待收货".equals(fuctionName)) {
                        intent = new Intent(this, OwnerShopGoodsOrderActivity1.class);
                        intent.putExtra("searchContainer","");
                        intent.putExtra("page", 4);
                        this.startActivity(intent);
                    } else if ("领取红包".equals(fuctionName)) {
                        intent = new Intent(this, SignCalenderActivity.class);
                        this.startActivity(intent);
                    } else if ("已完成".equals(fuctionName)) {
                        intent = new Intent(this, OwnerShopGoodsOrderActivity1.class);
                        intent.putExtra("searchContainer","");
                        intent.putExtra("page", 5);
                        this.startActivity(intent);
                    } else if ("在线客服".equals(fuctionName)) {
                        intent = new Intent(this, TaoBaoWebViewActivity.class);
                        if(preferences.getString("isLogined", "N").equals("Y")){
                            intent.putExtra("url",url+"?mobile="+Uri.encode(loginId)+"&nickName="+Uri.encode(merName));
                        }else{
                            intent.putExtra("url",url);
                        }
                        intent.putExtra("title",fuctionName);
                        this.startActivity(intent);
                    }else if ("设置".equals(fuctionName)) {
                        intent = new Intent(this, SettingActivity.class);
                        this.startActivity(intent);
                    } else if ("退出登录".equals(fuctionName)) {
                        // Shows the account menu at the bottom, lifted by the navigation bar
                        // height so the bar does not cover it.
                        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(this));
                    }else if ("PLUS会员".equals(fuctionName)) {
                        intent = new Intent(this, PlusMemberActivity.class);
                        this.startActivity(intent);
                    }else if ("测试".equals(fuctionName)) {

                    }else if ("余额".equals(fuctionName)) {
                        intent = new Intent(this, Liq1Activity.class);
                        this.startActivity(intent);
                    }else if ("激励金".equals(fuctionName)) {
                        intent = new Intent(this, ShouYiActivityOld.class);
                        this.startActivity(intent);
                    }else if ("商城（旧<利尔达>）".equals(fuctionName)) {
                        intent = new Intent(this, ShopMainActivity.class);
                        this.startActivity(intent);
                    }else if ("商户报单".equals(fuctionName)) {
                        intent = new Intent(this,BaoDanActivity.class);
                        intent.putExtra("type",1);
                        this.startActivity(intent);
                    }else if ("新时贷".equals(fuctionName)||"信用贷款".equals(fuctionName)) {
                        intent = new Intent(this,DaiKuanActivity.class);
                        this.startActivity(intent);
                    }else if ("快捷封顶".equals(fuctionName)) {
                        intent = new Intent(this,LeShuaActivity.class);
                        this.startActivity(intent);
                    }else if ("商学院".equals(fuctionName)||"研学院".equals(fuctionName)) {
                        intent = new Intent(this, SchoolFirstPageActivity.class);
                        this.startActivity(intent);
                    }else if ("商城".equals(fuctionName)||"店铺收款".equals(fuctionName)||"商品自提".equals(fuctionName)) {
                        intent = new Intent(this, ShopPayActivity.class);
                        this.startActivity(intent);
                    }else if ("收银台".equals(fuctionName)) {
                        intent = new Intent(this, CollectionActivity.class);
                        this.startActivity(intent);
                    }else if ("机具申请".equals(fuctionName)) {
                        intent = new Intent(this, PosOnlineApplyActivity.class);
                        this.startActivity(intent);
                    }else if ("信用卡还款".equals(fuctionName)||"卡还卡".equals(fuctionName)) {
                        intent = new Intent(this, CardPayCardActivity.class);
                        this.startActivity(intent);
                    }else if("云法律".equals(fuctionName)){

                        // Reads the login name, merchant name and face image preference, then only
                        // logs the province and city held by ExampleApplication, with null shown
                        // as empty; no screen is started for this item.
                        String loginId =  preferences.getString("loginId", "");
                        String userName = preferences.getString("merName", "");
                        String headImg = preferences.getString("faceImgUrl", "");

                        Log.i("ss","province="+(ExampleApplication.province==null?"":ExampleApplication.province)+";city="+(ExampleApplication.city==null?"":ExampleApplication.city));
                    }else if("客服热线".equals(fuctionName)){
                        // Dials the number loaded by getServiceTel, or the built-in fallback
                        // number while tel is null or empty.
                        TelPhoneUtils.TelPhone(MyPersonActivity.this,tel==null||tel.equals("")?"4000-000-000":tel);
                    }else if("代理申请".equals(fuctionName)){
                        intent = new Intent(this, AgentApplyActivity.class);
                        this.startActivity(intent);
                    }else if("工作台".equals(fuctionName)){
                        intent = new Intent(this, MyWorkSetActivity.class);
                        this.startActivity(intent);
                    }else if("我的权益".equals(fuctionName)){
                        intent = new Intent(this, ShopQuanYiActivity.class);
                        this.startActivity(intent);
                    }else if("邀请海报".equals(fuctionName)){
                        intent = new Intent(this, InvityHaoBaoActivity.class);
                        this.startActivity(intent);
                    }else if("推广明细".equals(fuctionName)){

                        intent = new Intent(this, TuiGuangOrderActivity.class);
                        this.startActivity(intent);
                    }else if("投诉与建议".equals(fuctionName)){

                        // The feedback page lives on the same server as the list requests, and
                        // merName, loginId and merId are passed as its query parameters.
                        intent = new Intent(this, WebViewActivity.class);
                        // Name, phone and merId are URL-encoded and appended to the feedback page
                        // address.
                        intent.putExtra("url",ServerAddress.getDzswServerAddress()+"feedBack.jhtml?name="+Uri.encode(merName)+"&phone="+Uri.encode(loginId)+"&merId="+Uri.encode(merId));
                        intent.putExtra("title",fuctionName);
                        this.startActivity(intent);
                    }


                } else if ("1".equals(requestType)) {// 0 应用、跳转activity、1 H5拼接参数
                    // Unlike the banner and activity-image paths, only a null url stops here; an
                    // empty url goes on and is opened after the parameters have been appended.
                    if(url==null){
                        return;
                    }
                    // Same URL building as in the banner handler: merId is appended when isMark is
                    // "1", and for "pospapi/app" URLs the session value and a sign computed over
                    // the map are appended as well.
                    Map<String, Object> map = new HashMap<String, Object>();
                    if("1".equals(isMark)){
                        url = url+"&merId="+merId;
                        map.put("merId",merId);
                    }
                    if (url.contains("pospapi/app")) {
                        url = url+"&sessionId="+Constants.cookie;
                        map.put("sessionId",Constants.cookie);
                        String encode = MyRSAUtils.strTo16(MyRSAUtils.getSign(null, map));
                        map.put("sign",encode);
                        url = url+"&sign="+encode;
                    }
                    // A few names use dedicated web activities. The names listed in the empty
                    // branch that follows start nothing; every other type "1" item opens
                    // TaoBaoWebViewActivity with the built URL and the item name as its title.
                    if("商户登记".equals(fuctionName)||"新时贷".equals(fuctionName)){
                        intent = new Intent(this, WebViewAct1.class);
                        intent.putExtra("url",url);
                        intent.putExtra("title",download.getFuctionName());
                        this.startActivity(intent);
                    }else if("抽奖".equals(fuctionName)){
                        intent = new Intent(this, WebViewActChouJiang.class);
                        intent.putExtra("url",url);
                        intent.putExtra("title",download.getFuctionName());
                        this.startActivity(intent);
                    }else if("9.9包邮".equals(fuctionName)||"我的订单".equals(fuctionName)||"购物车".equals(fuctionName)||"收藏夹".equals(fuctionName)||"足迹".equals(fuctionName)){
                    }else{
                        intent = new Intent(this,TaoBaoWebViewActivity.class);
                        intent.putExtra("url",url);
                        intent.putExtra("title",fuctionName);
                        this.startActivity(intent);
                    }
                }else if("2".equals(requestType)){
                    // url must pass StringUtil.isInteger before it is used as the goods id;
                    // otherwise a configuration-error toast is shown.
                    if(StringUtil.isInteger(url)){
                        intent = new Intent(this,OwnerGoodsDetailsActivity1.class);
                        intent.putExtra("goodsId",Integer.parseInt(url));
                        this.startActivity(intent);
                    }else{
                        ToastUtils.getToastShowCenter(this,"参数配置错误！").show();
                    }
                }else if("3".equals(requestType)){
                    // Same check as type "2", but the id goes to ArticleDetailActivity under the
                    // "id" extra.
                    if(StringUtil.isInteger(url)){
                        intent = new Intent(this,ArticleDetailActivity.class);
                        intent.putExtra("id",Integer.parseInt(url));
                        this.startActivity(intent);

                    }else{
                        ToastUtils.getToastShowCenter(this,"参数配置错误！").show();
                    }
                }else{
                    // Any type other than "0" to "3", including null, ends here with a toast about
                    // a wrong application type.
                    ToastUtils.getToastShowCenter(this,"应用类型错误！").show();
                }
                break;
            default:
                break;
        }

    }



    /**
     * Handles every clickable view wired in setting, plus the popup buttons and the activity
     * image. Each case is chosen by view id only.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_dismiss:
                popWindow.dismiss();
                break;
            case R.id.img_close:
                window.dismiss();
                break;
            // Opens the logout confirmation and then dismisses the account menu right away, so the
            // dialog stays up alone.
            case R.id.usericon_pw_photograph:
                  try {
                      CustomDialog.Builder builder = new CustomDialog.Builder(this);
                      builder.setMessage("是否确认退出登录？");
                      builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                              dialog.dismiss();
                          }
                      });
                      builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                              dialog.dismiss();
                              // Clears the session fields in the same "akypos" preferences that
                              // initData reads, so the next launch starts logged out.
                              SharedPreferences preferences = getSharedPreferences("akypos", Activity.MODE_PRIVATE);
                              SharedPreferences.Editor userInforEditor = preferences.edit();
                              userInforEditor.putString("sessionId", "");
                              userInforEditor.putString("isLogined", "N");
                              userInforEditor.putBoolean("ISCHECK", false);
                              // commit() writes synchronously; here that means the cleared login
                              // state is on disk before System.exit ends the process below.
                              userInforEditor.commit();
                              // Finishes every activity held in BaseActivity.allActivity before
                              // the process exits.
                              for(Activity activity:BaseActivity.allActivity){
                                  activity.finish();
                              }
                              // Ends the whole process after logout, so the app has to start again
                              // from its launcher screen.
                              System.exit(0);
                          }
                      }).create().show();
                  }catch(Exception e){
                      e.printStackTrace();
                  }
                popWindow.dismiss();
                break;
            // Switch account clears the same preference fields as logout, but instead of exiting
            // the process it opens LoginActivity and finishes this page and every non-null entry
            // in BaseActivity.allActivity.
            case R.id.usericon_pw_photo:
            try {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("是否确认切换账号？");

                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SharedPreferences preferences = getSharedPreferences("akypos", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor userInforEditor = preferences.edit();
                        userInforEditor.putString("sessionId", "");
                        userInforEditor.putString("isLogined", "N");
                        userInforEditor.putBoolean("ISCHECK", false);
                        userInforEditor.commit();
                        // LoginActivity is started before the other activities are finished, so a
                        // screen remains on top while the activity list is torn down.
                        intent = new Intent(MyPersonActivity.this, LoginActivity.class);
                        MyPersonActivity.this.startActivity(intent);
                        finish();
                        for(Object activity:BaseActivity.allActivity){
                            if(activity!=null){
                                ((Activity)activity).finish();
                            }
                        }
                    }
                }).create().show();
            }catch(Exception e){
                e.printStackTrace();
            }
                // Dismissed straight away, like the logout branch; the confirmation dialog carries
                // on without the menu.
                popWindow.dismiss();
                break;
            case R.id.usericon_pw_exit:
                popWindow.dismiss();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.img_charge:
                intent = new Intent(this, PointRechargeActivity.class);
                intent.putExtra("fromType","0");
                this.startActivity(intent);
                break;
            case R.id.tv_setting:
                intent = new Intent(this, SettingActivity.class);
                this.startActivity(intent);
                break;
            case R.id.tv_open_sign://开启签到
                // Dims the page to 0.4 alpha through the shared layoutParams before showing the
                // sign-in popup; onDismiss sets it back to 1.0.
                layoutParams.alpha = 0.4f;
                getWindow().setAttributes(layoutParams);
                // The popup is centred on the inflated anchor view and offset by the navigation
                // bar height.
                window.showAtLocation(parent, Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight(this));
                break;
            case R.id.tv_sjd1:
                intent = new Intent(this, TranceMonenyActivity.class);
                intent.putExtra("type", "1");
                this.startActivity(intent);
                break;
            case R.id.tv_sjd2:
                intent = new Intent(this, WithdrawActivity.class);
                this.startActivity(intent);
                break;
            case R.id.tv_tip: {
                final CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("历史累计充值积分");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            }
            case R.id.tv_sign:
                // Signs in with type "1". The button text and enabled state change only when the
                // server answers with code "000".
                saveSignDateRecord("1");
                break;
            case R.id.img_activity:
                // Activity-image taps reuse the banner logic on fuctionAd, with the same remark
                // gate and the same shortened dispatch; a missing item ends the click.
                if(fuctionAd==null){
                    return;
                }
                String remark = fuctionAd.getRemark();
                String requestType = fuctionAd.getRequestType();
                String fuctionName = fuctionAd.getFuctionName();
                String url = fuctionAd.getUrl();
                String isMark = fuctionAd.getIsMark();
                if(remark!=null&&!remark.equals("")){
                    if(remark.contains("账号登录")||remark.contains("实名认证")){
                        if(remark.contains("账号登录")&&!"Y".equals(isLogined)){
                            Toast.makeText(this,"请先进行登录",Toast.LENGTH_SHORT).show();
                            this.startActivity(new Intent(this, LoginActivity.class));
                            return;
                        }else if(remark.contains("实名认证")&&!"S".equals(isAuthentication)){
                            if(isAuthentication.equals("I")){
                                ToastUtils.getToastShowCenter(this,"请等待实名审核").show();
                                return;
                            }
                            final CustomDialog.Builder builder = new CustomDialog.Builder(this);
                            builder.setMessage("您尚未实名，暂无法使用此功能！");
                            builder.setPositiveButton("暂不实名", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("我要实名", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent1 = new Intent(MyPersonActivity.this, AuthenticationActivity.class);
                                    MyPersonActivity.this.startActivity(intent1);
                                }
                            });
                            builder.create().show();
                            return;
                        }
                    }
                }
                // As in the banner handler, type "0" reacts only to "开店", and getRequestType() is
                // called directly here.
                if(fuctionAd.getRequestType().equals("0")){
                    if (fuctionName.equals("开店")) {
                        intent = new Intent(this, ShopQuanYiActivity.class);
                        this.startActivity(intent);
                    }
                }else if("1".equals(requestType)){
                    intent = new Intent(this,TaoBaoWebViewActivity.class);
                    // Both null and empty URLs stop before anything is signed or started.
                    if(url==null||"".equals(url)){
                        return;
                    }
                    Map<String, Object> map = new HashMap<String, Object>();
                    if("1".equals(isMark)){
                        url = url+"&merId="+merId;
                        map.put("merId",merId);
                    }
                    if (url.contains("pospapi/app")) {
                        url = url+"&sessionId="+Constants.cookie;
                        map.put("sessionId",Constants.cookie);
                        String encode = MyRSAUtils.strTo16(MyRSAUtils.getSign(null, map));
                        map.put("sign",encode);
                        url = url+"&sign="+encode;
                    }
                    intent.putExtra("url",url);
                    intent.putExtra("title",fuctionName);
                    this.startActivity(intent);
                }else if("2".equals(requestType)){
                    if(StringUtil.isInteger(url)){
                        intent = new Intent(this,OwnerGoodsDetailsActivity1.class);
                        intent.putExtra("goodsId",Integer.parseInt(url));
                        this.startActivity(intent);
                    }else{
                        ToastUtils.getToastShowCenter(this,"参数配置错误！").show();
                    }
                }else if("3".equals(requestType)){
                    if(StringUtil.isInteger(url)){
                        intent = new Intent(this,ArticleDetailActivity.class);
                        intent.putExtra("id",Integer.parseInt(url));
                        this.startActivity(intent);

                    }else{
                        ToastUtils.getToastShowCenter(this,"参数配置错误！").show();
                    }
                }else{
                    ToastUtils.getToastShowCenter(this,"应用类型错误！").show();
                }
                break;
            case R.id.ll_jfmx:
                intent = new Intent(this, HistoryScoreRecordActivity.class);
                this.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Loads the items of grid 0 using function position "4" and isTest "1". merId is sent whenever
     * it is non-null, so an empty merId is still sent as an empty value. onError does nothing, so
     * a failed request leaves the previous list in place.
     */
    private void getFuctions() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        if (merId != null) {
            param.put("merId", merId);

        }
        param.put("fuctionPositon","4");
        param.put("isTest","1");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getAppInfoListForPageToApp.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String string) {
                        try {
                            // Skipped after onDestroy has set pause to 0, so no destroyed adapter
                            // is touched.
                            if (pause == 1) {
                                JSONObject jsobj = new JSONObject(string);
                                JSONArray ja = jsobj.getJSONArray("fuctions");
                                int length = ja.length();
                                // The list is cleared and the adapter notified before refilling.
                                // If parsing then throws a JSONException part-way, the grid keeps
                                // the items added so far.
                                urls.clear();
                                adapter.notifyDataSetChanged();
                                for (int i = 0; i < ja.length(); i++) {
                                    String str = ja.getString(i);
                                    Fuctions parseObject = JSON.parseObject(str, Fuctions.class);
                                    urls.add(parseObject);
                                }
                                // A single notification after the loop redraws the grid once with
                                // the whole new list.
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }
    /**
     * Loads grid 1 from function position "3". Unlike the other grids, its container ll_fuction1
     * is hidden when the server returns no items and shown again when there are some.
     */
    private void getFuctions1() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        if (merId != null) {
            param.put("merId", merId);
        }
        param.put("fuctionPositon","3");
        param.put("isTest","1");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getAppInfoListForPageToApp.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String string) {
                        try {
                            if (pause == 1) {
                                JSONObject jsobj = new JSONObject(string);
                                JSONArray ja = jsobj.getJSONArray("fuctions");
                                int length = ja.length();
                                urls1.clear();
                                adapter1.notifyDataSetChanged();
                                // An empty array hides the section instead of leaving an empty
                                // grid on the page.
                                if(length>0){
                                    ll_fuction1.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < ja.length(); i++) {
                                        String str = ja.getString(i);
                                        Fuctions parseObject = JSON.parseObject(str, Fuctions.class);
                                        urls1.add(parseObject);
                                    }
                                }else{
                                    ll_fuction1.setVisibility(View.GONE);
                                }
                                adapter1.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }
    /**
     * Loads grid 2 from function position "11"; it is filled the same way as grid 0 and is never
     * hidden, even when empty.
     */
    private void getFuctions2() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        if (merId != null) {
            param.put("merId", merId);
        }
        param.put("fuctionPositon","11");
        param.put("isTest","1");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getAppInfoListForPageToApp.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String string) {
                        try {
                            if (pause == 1) {
                                JSONObject jsobj = new JSONObject(string);
                                JSONArray ja = jsobj.getJSONArray("fuctions");
                                int length = ja.length();
                                urls2.clear();
                                adapter2.notifyDataSetChanged();
                                for (int i = 0; i < ja.length(); i++) {
                                    String str = ja.getString(i);
                                    Fuctions parseObject = JSON.parseObject(str, Fuctions.class);
                                    urls2.add(parseObject);

                                }
                                adapter2.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }
    /**
     * Loads banner items from function position "5" without merId. The page container shows only
     * when there is at least one item, and the banner is then built through the handler.
     */
    private void getActivityUrl(){
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("fuctionPositon","5");
        param.put("isTest","1");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getAppInfoListForPageToApp.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String string) {
                        try {
                            if (pause == 1) {
                                JSONObject jsobj = new JSONObject(string);
                                JSONArray ja = jsobj.getJSONArray("fuctions");
                                // The three lists are cleared together so their indexes stay in
                                // step; the banner click handler reads urls3 at the page index.
                                urls3.clear();
                                mImageUrl3.clear();
                                mImageTitle3.clear();
                                if(ja.length()>0){
                                    ll_activity_page.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < ja.length(); i++) {
                                        String str = ja.getString(i);
                                        Fuctions parseObject = JSON.parseObject(str, Fuctions.class);
                                        urls3.add(parseObject);
                                        mImageUrl3.add(parseObject.getFuctionIcon());
                                        mImageTitle3.add(parseObject.getFuctionName());
                                    }
                                    // Only a non-empty result reaches the handler, so initBanner
                                    // never runs with an empty image list.
                                    handler.sendEmptyMessage(3);
                                }else{
                                    ll_activity_page.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }
    /**
     * Looks up the customer-service number from the daily-data endpoint by type name and code
     * "app01". A failed request leaves tel unchanged.
     */
    private void getServiceTel(){
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("type_Name","APP端日常数据");
        param.put("cde_code","app01");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getDailyDataForApp.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String string) {
                        try {
                            // The response is a JSON array. When several entries carry code
                            // "app01", the loop keeps overwriting tel, so the last one wins.
                            // optString gives "" for a missing "remarks", never null.
                            JSONArray jsonArray = new JSONArray(string);
                            if(jsonArray.length()>0){
                                for(int i = 0;i<jsonArray.length();i++){
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    if(jsonObject.optString("cde_code").equals("app01")){
                                        tel = jsonObject.optString("remarks")==null?"":jsonObject.optString("remarks");
                                    }
                                }
                                // The fallback number is stored only when the array was non-empty
                                // but no usable remarks were found; an empty array leaves tel as
                                // it was.
                                if(!tel.equals("")){
                                    return;
                                }
                                tel = "4000-000-000";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }
    /**
     * 获取签到信息
     */
    private void getSignDateRecordForList(String monthStr){
        // merId is read fresh from preferences here instead of using the field. The "mouth"
        // parameter is sent only for a non-empty monthStr, and every call here passes null.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", preferences.getString("merId",""));
        if(monthStr!=null&&!"".equals(monthStr)){
            param.put("mouth", monthStr);
        }
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getSignDateRecordForList.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e){
                    }
                    @Override
                    public void onResponse(String string) {
                        try {
                            JSONObject jsobj = new JSONObject(string);
                            String code = jsobj.optString("code");
                            String message = jsobj.optString("message");
                            String isSign = jsobj.optString("isSign");//是否签过到
                            // Only code "000" updates the screen; any other code, or a failed
                            // request, leaves the button and the calendar as they were.
                            if("000".equals(code)){
                                if("Y".equals(isSign)){
                                    tv_sign.setText("今日已签");
                                    tv_sign.setEnabled(false);
                                }else{
                                    tv_sign.setText("开始签到");
                                    tv_sign.setEnabled(true);
                                }
                                // singList is cleared before refilling, so the marks always
                                // reflect the latest response instead of piling up across reloads.
                                JSONArray jsonArray = jsobj.getJSONArray("signList");
                                singList.clear();
                                if(jsonArray.length()>0){
                                    for(int i = 0;i<jsonArray.length();i++){
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String s = jsonObject.optString("signTime");
                                        // Each signTime is parsed and formatted again with
                                        // "yyyy-MM-dd", so the calendar always receives dates in
                                        // that one pattern.
                                        String signTime = AndroidToolBox.getStringDate(AndroidToolBox.strToDate(s,"yyyy-MM-dd"),"yyyy-MM-dd");
                                         singList.add(signTime);
                                    }
                                }
                                // The message is sent even when the list came back empty, so marks
                                // from an earlier load are replaced by the now empty list.
                                handler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }

    /**
     * 获取预存账户充值金额
     */
    private void getZJZHMsg(){
        // Fetches the account balances for merId; the same call runs on every onResume.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getZJZHMsg.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String string) {
                        System.out.println(string);
                        try {
                            JSONObject jsobj = new JSONObject(string);
                            // optString yields "" for a missing key, so a missing field blanks its
                            // text view instead of throwing. PAY0_acctBal fills tv_total_amt,
                            // JF00_acctBal fills tv_hb_amt, and totalAmt fills tv_total_rabate.
                            String payMoneyBalance = jsobj.optString("PAY0_acctBal");
                            String createHbBalance = jsobj.optString("JF00_acctBal");
                            String createTotalAmount = jsobj.optString("totalAmt");
                            tv_total_amt.setText(payMoneyBalance);
                            tv_hb_amt.setText(createHbBalance);
                            tv_total_rabate.setText(createTotalAmount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }
    /**
     * Posts a sign-in of the given type. On success it reloads the sign-in list, so the new day is
     * marked, and disables the button; otherwise the server's message is shown as a toast.
     */
    private void saveSignDateRecord(String type){

        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", preferences.getString("merId",""));
        param.put("signType", type);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"saveSignDateRecord.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String string) {
                        try {
                            JSONObject jsobj = new JSONObject(string);
                            String code = jsobj.optString("code");
                            String message = jsobj.optString("message");

                            if("000".equals(code)){
                                getSignDateRecordForList(null);
                                ToastUtils.getToastShowCenter(MyPersonActivity.this, "签到成功").show();
                                tv_sign.setText("今日已签");
                                tv_sign.setEnabled(false);
                         }else{
                                // The server message is shown as it is, so an empty message gives
                                // an empty toast.
                                ToastUtils.getToastShowCenter(MyPersonActivity.this, message).show();
                          }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }
    /**
     * Configures the banner completely and calls start() last, since start() applies the images,
     * titles and settings given before it. The height passed in comes from the y250 dimension
     * resource.
     */
    private void initBanner(Banner banner,OnBannerClickListener bannerListener,List<String> url,List<String> ti_tle,int height){
        //设置banner样式
        banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // Circle indicators are centred, pages change every 3000 ms with autoplay on, and images
        // load through GlideImageLoader.
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(url);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(ti_tle);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.CENTER);
        //设置点击事件，下标是从1开始
        banner.setOnBannerClickListener(bannerListener);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }
    /**
     * Network callbacks that check pause see 0 from now on. Requests still in flight are not
     * cancelled; their responses are just ignored by those callbacks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the three grid loaders and the banner loader read this flag; the balance, phone,
        // sign-in and referrer callbacks do not.
        pause = 0;
    }


    /**
     * 获取推荐人信息
     */
    private void getMerchantBasicMsg(){
        // Shows the referrer built from the merId stored under "highMerId". onCreate calls this
        // only when that preference is non-empty.
        Log.i("tag123","getMerchantBasicMsg");
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // The referrer's own merId is sent, not the current merchant's.
        param.put("merId", preferences.getString("highMerId",""));
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getMerchantBasicMsg.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e){
                    }
                    @Override
                    public void onResponse(String string) {
                        try {
                            JSONObject jsobj = new JSONObject(string);
                            String code = jsobj.optString("code");
                            String message = jsobj.optString("message");
                            if("000".equals(code)) {
                                // On code "000" the message field is itself a JSON string and is
                                // parsed a second time. Any exception, including a message that is
                                // not JSON, is swallowed and leaves tv_remend unchanged.
                                JSONObject jsonObject = new JSONObject(message);
                                String merName = jsonObject.optString("merName");
                                String loginId = jsonObject.optString("loginId");
                                // All four combinations of name and loginId are covered. For
                                // example, an empty name with a loginId shows "名称未完善(" followed by
                                // the loginId and ")", and both missing show "暂无".
                                if(!StringUtil.isNullOrEmpty(merName)&&!StringUtil.isNullOrEmpty(loginId)){
                                    tv_remend.setText("我的推荐人："+merName+"("+loginId+")");
                                }else if(StringUtil.isNullOrEmpty(merName)&&!StringUtil.isNullOrEmpty(loginId)){
                                    tv_remend.setText("我的推荐人："+"名称未完善("+loginId+")");
                                }else if(!StringUtil.isNullOrEmpty(merName)&&StringUtil.isNullOrEmpty(loginId)){
                                    tv_remend.setText("我的推荐人："+merName);
                                }else{
                                    tv_remend.setText("我的推荐人："+"暂无");
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }, param.getParams());
    }
}
