package cn.elrefen.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import cn.elrefen.AccountManageActivity;
import cn.elrefen.AgentApplyActivity;
import cn.elrefen.ArticleDetailActivity;
import cn.elrefen.AuthenticationActivity;
import cn.elrefen.BaoDanActivity;
import cn.elrefen.BaseActivity;
import cn.elrefen.CardPayCardActivity;
import cn.elrefen.CollectionActivity;
import cn.elrefen.DaiKuanActivity;
import cn.elrefen.HistoryScoreRecordActivity;
import cn.elrefen.InvityHaoBaoActivity;
import cn.elrefen.LeShuaActivity;
import cn.elrefen.Liq1Activity;
import cn.elrefen.LoginActivity;
import cn.elrefen.MyTeamActivity;
import cn.elrefen.MyWorkSetActivity;
import cn.elrefen.OwnerAddressListActivity1;
import cn.elrefen.OwnerGoodsDetailsActivity1;
import cn.elrefen.OwnerShopGoodsOrderActivity1;
import cn.elrefen.PlusMemberActivity;
import cn.elrefen.PointRechargeActivity;
import cn.elrefen.PosOnlineApplyActivity;
import cn.elrefen.R;
import cn.elrefen.SchoolFirstPageActivity;
import cn.elrefen.SettingActivity;
import cn.elrefen.ShopMainActivity;
import cn.elrefen.ShopPayActivity;
import cn.elrefen.ShopQuanYiActivity;
import cn.elrefen.ShouYiActivityOld;
import cn.elrefen.SignCalenderActivity;
import cn.elrefen.TaoBaoWebViewActivity;
import cn.elrefen.TodayScoreActivity;
import cn.elrefen.TranceMonenyActivity;
import cn.elrefen.TuiGuangOrderActivity;
import cn.elrefen.UserInfoActivity;
import cn.elrefen.WebViewAct1;
import cn.elrefen.WebViewActChouJiang;
import cn.elrefen.WebViewActivity;
import cn.elrefen.WithdrawActivity;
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

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.GridViewForScrollView;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.ui.SignCalendar;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;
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
 * Acts as its own listener for view clicks, grid item clicks, popup dismissal, photo results and
 * permission invocations, so each callback branches on the id of the view or adapter that fired
 * it.
 */
public class MainT14Fragment extends TakePhotoFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, TakePhoto.TakeResultListener,
        InvokeListener, PopupWindow.OnDismissListener {
    /**
     * Snapshots of preference values taken once in initData; the gates and header texts use these
     * copies, so a login or real-name change made on another screen shows up here only when the
     * view is created again.
     */
    private String merId;
    private String isLogined;
    private String merType;
    private String merName;
    private String loginId;
    private String fw_lvl;
    private String ds_lvl;


    /**
     * view is the inflated page root that initView searches; parent is a separately inflated
     * layout that is never added to the page and serves only as the anchor passed to
     * showAtLocation for the sign-in window.
     */
    private View view, parent;
    private ImageView img_close,img_level1,img_level2;
    private TextView tv_back, tv_hb_amt, tv_title, tv_tip, tv_sign, tv_currentTime, tv_remend,
            tv_phone, tv_mfdl, tv_total_rabate, tv_total_amt,tv_setting,tv_open_sign,
                            tv_merName,tv_type,tv_gdtype;
    private GridViewForScrollView gl_basic_function;
    private GridViewForScrollView gl_basic_function1;
    private GridViewForScrollView gl_basic_function2;
    /**
     * Each adapter is bound in initData to its own list (adapter to urls, adapter1 to urls1,
     * adapter2 to urls2), so the request callbacks change the list in place and then call
     * notifyDataSetChanged rather than swapping adapters.
     */
    private CommonAdapter<Fuctions> adapter, adapter1, adapter2;
    public List<Fuctions> urls = new ArrayList<Fuctions>();
    public List<Fuctions> urls1 = new ArrayList<Fuctions>();
    public List<Fuctions> urls2 = new ArrayList<Fuctions>();

    private View popView, childrenView;
    /**
     * Shared by every navigation branch; each branch assigns a fresh Intent before starting it, so
     * no extras carry over from one click to the next.
     */
    private Intent i;
    private LinearLayout ll_dismiss,  ll_activity_page,ll_fuction1,ll_jfmx;
    /**
     * The same attributes object the host window holds; alpha is set to 0.4 when the sign-in
     * window opens and back to 1.0 in onDismiss, and each change takes effect only after
     * setAttributes.
     */
    private WindowManager.LayoutParams lp;
    private SharedPreferences sp;
    /**
     * Assigned twice in initView, first for the bottom sheet and then for the sign-in window, so
     * after initView it refers to the sign-in helper.
     */
    private PopWindowUtil util;
    /**
     * popWindow is the bottom sheet with the logout and switch-account buttons; window is the
     * sign-in calendar dialog and is created in initData because initView wraps it.
     */
    private PopupWindow popWindow, window;
    //页面销毁后置0，不再处理网络回调
    private int pause = 1;
    private TextView tv_sjd1, tv_sjd2;
    private ImageView img_charge;

    /**
     * setting registers this fragment on all three; in onClick usericon_pw_photograph leads to the
     * logout confirmation, usericon_pw_photo to the switch-account confirmation, and
     * usericon_pw_exit just closes the sheet.
     */
    private Button mUserIconPhoteGraph, mUserIconPhote, mUserIconExit;
    private SignCalendar sing_calendar;
    private final int PIC_FROM_CAMERA = 1;
    private final int PIC_FROM＿LOCALPHOTO = 0;
    /**
     * Points at picFile, which initData creates on external storage before building this uri.
     */
    private Uri photoUri;
    /**
     * Day strings in "yyyy-MM-dd" form; getSignDateRecordForList refills the list and handler
     * message 1 hands it to the calendar as marks.
     */
    private List<String> singList = new ArrayList<String>();
    /**
     * The "0" default is replaced in initData by the stored value, which is "" when the key is
     * missing.
     */
    String isAssistant = "0";
    private File f;
    private File picFile;

    //Banner切换用的list
    private List<Fuctions> urls3 = new ArrayList<Fuctions>();
    /**
     * Parallel to urls3: index k of urls3, mImageUrl3 and mImageTitle3 describes the same slide,
     * which the banner click handler relies on when it maps a slide position back to urls3.
     */
    private List<String> mImageUrl3 = new ArrayList<String>();
    private List<String> mImageTitle3 = new ArrayList<String>();
    private Banner banner3;


    /**
     * Built in initData and handed to initBanner when handler message 3 arrives.
     */
    private OnBannerClickListener bannerListener3;
    private String isAuthentication;
    /**
     * Filled by getServiceTel; it stays "" until that response arrives, and the "客服热线" item uses
     * its fixed number while it is empty.
     */
    private String tel = "";

    /**
     * Fragments are recreated through a public no-argument constructor, so the page takes its
     * state from preferences in initData rather than from constructor arguments.
     */
    public MainT14Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the framework adds the returned view to container itself.
        view = inflater.inflate(R.layout.main_t14_layout, container, false);
        // Order matters: initData builds the adapters and the sign-in PopupWindow that initView
        // wraps, setting needs both the views and the adapters, and the requests go out last so
        // their callbacks find everything in place.
        initData();
        initView();
        // Runs after initView because it attaches listeners and adapters to the views found there.
        setting();

        //获取功能列表
        getFuctions();
        // The list requests run independently; each callback clears and refills only its own list,
        // so responses may arrive in any order.
        getFuctions1();
        getFuctions2();
        // Neither the service number nor the banner request depends on the member; getActivityUrl
        // sends no merId at all.
        getServiceTel();
        getActivityUrl();

        //获取签到记录
        getSignDateRecordForList(null);

        //获取推荐人信息
        if (!StringUtil.isNullOrEmpty(sp.getString("highMerId", ""))) {
            // The referrer request is sent only when a non-empty "highMerId" is stored; otherwise
            // tv_remend keeps its layout text.
            getMerchantBasicMsg();
        }

        //布局延伸到状态栏区域
        try {
            // These two flags let the window lay out under the status bar area, and showStatusBar
            // then clears FLAG_FULLSCREEN so the bar itself stays visible over the content. Any
            // exception here, such as one from a missing activity, is only printed and the view is
            // still returned.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            showStatusBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    //    Status bar隐藏后 调用这段代码可以重新显示
    private void showStatusBar() {
        // Clears just the FLAG_FULLSCREEN bit by AND-ing with its complement and leaves every
        // other flag untouched, including the two layout flags set in onCreateView; the change
        // applies only after setAttributes writes the object back.
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().setAttributes(attrs);
    }

    @Override
    public void onResume() {
        // Runs on first display and again whenever the user comes back, so balances changed on the
        // recharge, transfer or withdraw screens show without recreating the page.
        super.onResume();
        //查询账户余额
        getZJZHMsg();
    }

    private void initData() {
        // Keeps the window's own attributes object, which onClick and onDismiss later change to
        // dim and restore the page.
        lp = getActivity().getWindow().getAttributes();
        // Missing keys read as "", so a member who never signed in has empty merId, merType and
        // flags, and the gates below treat that member as not logged in and not verified.
        sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
        merId = sp.getString("merId", "");
        isLogined = sp.getString("isLogined", "");
        merType = sp.getString("merType", "");
        merName = sp.getString("merName", "");
        loginId = sp.getString("loginId", "");
        fw_lvl = sp.getString("fw_lvl", "");
        ds_lvl = sp.getString("ds_lvl", "");
        isAssistant = sp.getString("isAssistant", "");
        isAuthentication = sp.getString("isAuthentication", "");

        //创建图片文件，存储到SD卡上
        File folder = new File(Environment.getExternalStorageDirectory(), "/upload");
        // mkdirs creates the "upload" folder and any missing parents on external storage; its
        // result is not checked.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The file is named after merId, so each account has its own picture file; an IOException
        // from createNewFile is only printed and the uri is still built.
        picFile = new File(folder, merId + ".jpg");
        if (!picFile.exists()) {
            try {
                picFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        photoUri = Uri.fromFile(picFile);
        // The three adapters differ only in their backing list; for each visible cell, convert
        // sets the item name and loads the icon url through the holder's caching image loader.
        adapter = new CommonAdapter<Fuctions>(getActivity(), urls, R.layout.item_my_fuction8) {
            @Override
            public void convert(ViewHolder holder, Fuctions fuctions) {
                holder.setText(R.id.tv_fuction, fuctions.getFuctionName());
                holder.setNeworkImage_huancun(R.id.img_fuction, fuctions.getFuctionIcon());
            }
        };

        adapter1 = new CommonAdapter<Fuctions>(getActivity(), urls1, R.layout.item_my_fuction8) {
            @Override
            public void convert(ViewHolder holder, Fuctions fuctions) {
                holder.setText(R.id.tv_fuction, fuctions.getFuctionName());
                holder.setNeworkImage_huancun(R.id.img_fuction, fuctions.getFuctionIcon());
            }
        };

        adapter2 = new CommonAdapter<Fuctions>(getActivity(), urls2, R.layout.item_my_fuction8) {
            @Override
            public void convert(ViewHolder holder, Fuctions fuctions) {
                holder.setText(R.id.tv_fuction, fuctions.getFuctionName());
                holder.setNeworkImage_huancun(R.id.img_fuction, fuctions.getFuctionIcon());
            }
        };

        // Calls getTakePhoto, which builds the permission-aware proxy on first use and returns the
        // same instance afterwards.
        takePhoto = getTakePhoto();
        // Must exist before initView, which passes it to PopWindowUtil as the sign-in dialog.
        window = new PopupWindow(getActivity());

        //Banner轮播图点击回调事件（用于跳转）
        bannerListener3 = new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                Fuctions fuctions;
                // Slide positions start at 1, as the comment in initBanner notes, so position 1
                // selects urls3.get(0); a reported 0 matches no slide and is ignored.
                position = position - 1;
                if (position < 0) {
                    return;
                }
                fuctions = urls3.get(position);
                if (fuctions == null) {
                    return;
                }
                // The remark holds the jump condition, requestType picks the kind of target, url
                // holds a web address or a numeric id, and an isMark of "1" asks for merId to be
                // appended.
                String jumpCondition = fuctions.getRemark();
                String requestType = fuctions.getRequestType();
                String fuctionName = fuctions.getFuctionName();
                String url = fuctions.getUrl();
                String config = fuctions.getIsMark();
                //如果条件为空，则不需要判断是否登陆
                if (jumpCondition != null && !jumpCondition.equals("")
                        && (jumpCondition.contains("账号登录") || jumpCondition.contains("实名认证"))) {
                    //实名认证和登录
                    if (jumpCondition.contains("账号登录") && !"Y".equals(isLogined)) {
                        // Login is tested before real-name, so an item whose remark names both
                        // sends a signed-out member to LoginActivity first; a remark that names
                        // neither skips the whole gate.
                        Toast.makeText(getActivity(), "请先进行登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                        return;
                    } else if (jumpCondition.contains("实名认证") && !"S".equals(isAuthentication)) {
                        // "I" means verification is pending (see the note in onItemClick) and only
                        // shows a toast; any other value that is not "S", including "", opens the
                        // dialog instead.
                        if (isAuthentication.equals("I")) {
                            ToastUtils.getToastShowCenter(getActivity(), "请等待实名审核").show();
                        } else {
                            // The positive button, labeled "暂不实名", only closes; the negative one,
                            // "我要实名", closes and opens AuthenticationActivity.
                            CustomDialog.Builder builder2 = new CustomDialog.Builder(getActivity());
                            builder2.setMessage("您尚未实名，暂无法使用此功能！");
                            builder2.setPositiveButton("暂不实名", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder2.setNegativeButton("我要实名", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
                                    getActivity().startActivity(intent);
                                }
                            });
                            builder2.create().show();
                        }
                        // Both gate outcomes end the click here, so the target opens only once the
                        // stored flag reads "S".
                        return;
                    }

                }

                //原生页面跳转
                if (fuctions.getRequestType().equals("0")) {
                    if (fuctionName.equals("开店")) {
                        i = new Intent(getActivity(), ShopQuanYiActivity.class);
                        startActivity(i);
                    }
                }
                //跳到淘宝
                else if ("1".equals(requestType)) {
                    // An empty or null url ends the click without opening anything, even though
                    // the intent has already been created.
                    i = new Intent(getActivity(), TaoBaoWebViewActivity.class);
                    if (url == null || "".equals(url)) {
                        return;
                    }
                    // Holds the same values appended to the url so that the signature covers
                    // exactly what was added; the url is expected to carry a query already, which
                    // is why each addition starts with "&".
                    Map<String, Object> params = new HashMap<String, Object>();
                    // Example: url "x?a=1" with merId "88" becomes "x?a=1&merId=88", and params
                    // gains merId=88.
                    if ("1".equals(config)) {
                        url = url + "&merId=" + merId;
                        params.put("merId", merId);
                    }
                    // For urls containing "pospapi/app", the sessionId from Constants.cookie is
                    // added to both url and params, then MyRSAUtils signs params and strTo16
                    // converts the result to hex. The sign must be computed after merId and
                    // sessionId are put so it covers both, and it is appended last.
                    if (url.contains("pospapi/app")) {
                        url = url + "&sessionId=" + Constants.cookie;
                        params.put("sessionId", Constants.cookie);
                        String sign = MyRSAUtils.strTo16(MyRSAUtils.getSign(null, params));
                        params.put("sign", sign);
                        url = url + "&sign=" + sign;
                    }

                    // The screen receives the url with every appended parameter, and the item name
                    // as its title.
                    i.putExtra("url", url);
                    i.putExtra("title", fuctionName);
                    startActivity(i);
                }

                //跳到商品详情
                else if ("2".equals(requestType)) {
                    // url carries the goods id; isInteger is checked before parseInt so a bad
                    // configuration shows the "参数配置错误！" toast instead of throwing
                    // NumberFormatException.
                    if (StringUtil.isInteger(url)) {
                        i = new Intent(getActivity(), OwnerGoodsDetailsActivity1.class);
                        //商品id
                        i.putExtra("goodsId", Integer.parseInt(url));
                        startActivity(i);

                    } else {
                        ToastUtils.getToastShowCenter(getActivity(), "参数配置错误！").show();
                    }
                }
                //跳到文章详情
                else if ("3".equals(requestType)) {
                    // Same check as for goods, here passing the number as the article "id" extra.
                    if (StringUtil.isInteger(url)) {
                        //跳到文章详情
                        i = new Intent(getActivity(), ArticleDetailActivity.class);
                        i.putExtra("id", Integer.parseInt(url));
                        startActivity(i);
                    } else {
                        ToastUtils.getToastShowCenter(getActivity(), "参数配置错误！").show();
                    }
                } else {
                    // Any non-null requestType other than "0" to "3" lands on the "应用类型错误！" toast.
                    ToastUtils.getToastShowCenter(getActivity(), "应用类型错误！").show();
                }
            }
        };
    }

    private void initView() {
        // Looks up every view from the root inflated in onCreateView, so it must run after that
        // inflate and before setting, which attaches listeners to these references.
        banner3 = (Banner) view.findViewById(R.id.banner3);
        ll_activity_page = (LinearLayout) view.findViewById(R.id.ll_activity_page);
        tv_back = (TextView) view.findViewById(R.id.tv_back);
        tv_hb_amt = (TextView) view.findViewById(R.id.tv_hb_amt);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        img_level1 = (ImageView) view.findViewById(R.id.img_level1);
        img_level2 = (ImageView) view.findViewById(R.id.img_level2);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        tv_remend = (TextView) view.findViewById(R.id.tv_remend);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_mfdl = (TextView) view.findViewById(R.id.tv_mfdl);
        tv_total_rabate = (TextView) view.findViewById(R.id.tv_total_rabate);
        tv_total_amt = (TextView) view.findViewById(R.id.tv_total_amt);
        tv_setting = (TextView) view.findViewById(R.id.tv_setting);
        tv_open_sign = (TextView) view.findViewById(R.id.tv_open_sign);

        tv_merName = (TextView) view.findViewById(R.id.tv_merName);
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        tv_gdtype = (TextView) view.findViewById(R.id.tv_gdtype);
        gl_basic_function = (GridViewForScrollView) view.findViewById(R.id.gl_basic_function);
        gl_basic_function1 = (GridViewForScrollView) view.findViewById(R.id.gl_basic_function1);
        gl_basic_function2 = (GridViewForScrollView) view.findViewById(R.id.gl_basic_function2);
        tv_sjd1 = (TextView) view.findViewById(R.id.tv_sjd1);
        tv_sjd2 = (TextView) view.findViewById(R.id.tv_sjd2);
        img_charge = (ImageView) view.findViewById(R.id.img_charge);
        // Shown or hidden by getFuctions1 according to whether the second grid has items.
        ll_fuction1 = (LinearLayout) view.findViewById(R.id.ll_fuction1);
        ll_jfmx = (LinearLayout) view.findViewById(R.id.ll_jfmx);

        //底部退出
        popView = getLayoutInflater().inflate(R.layout.upload_usericon_dialog, null);
        // The bottom sheet's buttons live in popView, not in the page, so they are looked up on
        // popView; setting registers this fragment on them.
        mUserIconPhoteGraph = (Button) popView.findViewById(R.id.usericon_pw_photograph);
        mUserIconPhote = (Button) popView.findViewById(R.id.usericon_pw_photo);
        mUserIconExit = (Button) popView.findViewById(R.id.usericon_pw_exit);
        ll_dismiss = (LinearLayout) popView.findViewById(R.id.ll_dismiss);
        // The wrapper created here is replaced in util at the end of this method, while popWindow
        // itself keeps this sheet.
        popWindow = new PopupWindow(getActivity());
        util = new PopWindowUtil(getActivity(), popWindow, popView, 0);


        //签到
        childrenView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_singin, null);
        // These views belong to the sign-in dialog layout, not the page; tv_sign is the sign
        // button whose text and enabled state the sign requests update.
        tv_currentTime = (TextView) childrenView.findViewById(R.id.tv_currentTime);
        img_close = (ImageView) childrenView.findViewById(R.id.img_close);
        tv_sign = (TextView) childrenView.findViewById(R.id.tv_sign);
        sing_calendar = (SignCalendar) childrenView.findViewById(R.id.sing_calendar);
        sing_calendar.setBackground(getResources().getDrawable(R.drawable.main_home_back));//设置背景资源

        parent = LayoutInflater.from(getActivity()).inflate(R.layout.main_t8_layout, null);
        // window was created in initData; this call wraps it with childrenView as content and
        // replaces the bottom-sheet helper held in util.
        util = new PopWindowUtil(getActivity(), window, childrenView, 0);
    }

    /**
     * Every clickable view and all three grids report to this fragment, and each grid is bound to
     * its adapter here, so later notifyDataSetChanged calls repaint it.
     */
    private void setting() {
        tv_setting.setOnClickListener(this);
        ll_dismiss.setOnClickListener(this);
        tv_sjd1.setOnClickListener(this);
        tv_sjd2.setOnClickListener(this);
        tv_open_sign.setOnClickListener(this);

        gl_basic_function.setAdapter(adapter);
        gl_basic_function.setSelector(new ColorDrawable(0)); // 去除GridView点击的背景
        // All three grids share onItemClick, which tells them apart by view id.
        gl_basic_function.setOnItemClickListener(this);

        gl_basic_function1.setAdapter(adapter1);
        gl_basic_function1.setSelector(new ColorDrawable(0)); // 去除GridView点击的背景
        gl_basic_function1.setOnItemClickListener(this);

        gl_basic_function2.setAdapter(adapter2);
        gl_basic_function2.setSelector(new ColorDrawable(0)); // 去除GridView点击的背景
        gl_basic_function2.setOnItemClickListener(this);

        mUserIconPhoteGraph.setOnClickListener(this);
        mUserIconPhote.setOnClickListener(this);
        mUserIconExit.setOnClickListener(this);
        tv_tip.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        img_charge.setOnClickListener(this);
        ll_jfmx.setOnClickListener(this);

        tv_title.setText("我的");
        // Reads loginId straight from preferences again rather than from the field; both come from
        // the same key.
        tv_phone.setText("手机号码："+ sp.getString("loginId", ""));
        // The literal text "null" is treated like a missing name, so a name stored from a null
        // value still shows "信息未完善".
        if (merName==null||"".equals(merName)||"null".equals(merName)){
            tv_merName.setText("信息未完善");
        }else {
            tv_merName.setText(merName);
        }
        String type = "";
        // merType picks both the badge and the base title: "10A" hides img_level1, "10B" to "10F"
        // swap its image, and any other value leaves the layout's image and an empty title.
        if ("10A".equals(merType)) {
            img_level1.setVisibility(View.GONE);
            type = "爱心使者";
        } else if ("10B".equals(merType)) {
            img_level1.setImageResource(R.drawable.fxs);
            type = "爱心大使";
        } else if ("10C".equals(merType)) {
            img_level1.setImageResource(R.drawable.yx);
            type = "健康大使";
        } else if ("10D".equals(merType)) {
            img_level1.setImageResource(R.drawable.ex);
            type = "幸福大使";
        } else if ("10E".equals(merType)) {
            img_level1.setImageResource(R.drawable.sx);
            type = "快乐大使";
        } else if ("10F".equals(merType)) {
            img_level1.setImageResource(R.drawable.gd);
            type = "V5";
        }

        // fw_lvl "1" to "3" append a "/..." suffix to the title; "0", "" and other values add
        // nothing. Example: merType "10C" with fw_lvl "2" gives "健康大使/区县服务中心".
        if (!"0".equals(fw_lvl)) {
            if ("1".equals(fw_lvl)) {
                type = type+"/社区服务站";
            } else if ("2".equals(fw_lvl)) {
                type = type+"/区县服务中心";
            }else if ("3".equals(fw_lvl)) {
                type = type+"/市级服务中心";
            }

        }

        // ds_lvl writes its own label into tv_gdtype rather than the title; for values other than
        // "1" to "3", tv_gdtype keeps its layout text.
        if (!"0".equals(ds_lvl)) {
            if ("1".equals(ds_lvl)) {
                tv_gdtype.setText("爱心天使");
            } else if ("2".equals(ds_lvl)) {
                tv_gdtype.setText("健康天使");
            }else if ("3".equals(ds_lvl)) {
                tv_gdtype.setText("快乐天使");
            }

        }
        tv_type.setText(type);

        //签到对话框
        window.setOnDismissListener(this);
        img_close.setOnClickListener(this);
        tv_sign.setOnClickListener(this);

        //打开签到
        tv_currentTime.setText(AndroidToolBox.getStringDate(new Date(), "yyyy年MM月"));
        // singList is still empty at this point; the calendar gets its marks again from handler
        // message 1 once the sign records arrive.
        sing_calendar.addMarks(singList, 0);
    }


    /**
     * Saved by invoke when a permission check has to wait, and replayed in
     * onRequestPermissionsResult once the user answers.
     */
    private InvokeParam invokeParam;
    private TakePhoto takePhoto;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // After the base class handles the result, PermissionManager turns the grant array into a
        // permission type and, using the saved invokeParam, continues or drops the pending photo
        // call.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Called by the proxy before each photo method; a WAIT result means a permission request
        // is outstanding, so the parameters are kept for replay when the answer arrives.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }


    @Override
    public TakePhoto getTakePhoto() {
        // The TakePhotoImpl is wrapped by TakePhotoInvocationHandler so that every call passes
        // through invoke first; the proxy is built once and reused.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * Both photo callbacks only pass the result on to TakePhotoFragment; the page itself does
     * nothing with the picture.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    //功能列表点击
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fuctions fuction;
        // The parent parameter here is the clicked grid and hides the parent field; the three grid
        // ids share one body that picks the list matching the clicked grid.
        switch (parent.getId()) {
            case R.id.gl_basic_function:
            case R.id.gl_basic_function1:
            case R.id.gl_basic_function2:

                if (parent.getId() == R.id.gl_basic_function) {
                    fuction = urls.get(position);
                } else if (parent.getId() == R.id.gl_basic_function1) {
                    fuction = urls1.get(position);
                } else if (parent.getId() == R.id.gl_basic_function2) {
                    fuction = urls2.get(position);
                } else {
                    return;
                }
                // The gate below matches the banner listener's: the remark text decides whether
                // login or real-name is required before routing.
                String jumpCondition = fuction.getRemark();
                String requestType = fuction.getRequestType();
                String fuctionName = fuction.getFuctionName();
                String url = fuction.getUrl();
                String config = fuction.getIsMark();

                //如果条件为空，则不需要判断是否登陆
                if (jumpCondition != null && !jumpCondition.equals("")
                        && (jumpCondition.contains("账号登录") || jumpCondition.contains("实名认证"))) {
                    //实名认证和登录
                    if (jumpCondition.contains("账号登录") && !"Y".equals(isLogined)) {
                        Toast.makeText(getActivity(), "请先进行登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                        return;
                    } else if (jumpCondition.contains("实名认证") && !"S".equals(isAuthentication)) {
                        //I=审核中，S=审核成功
                        if (isAuthentication.equals("I")) {
                            ToastUtils.getToastShowCenter(getActivity(), "请等待实名审核").show();
                        } else {
                            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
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
                                    Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
                                    getActivity().startActivity(intent);
                                }
                            });
                            builder.create().show();
                        }
                        return;
                    }

                }

                //原生页面跳转
                if ("0".equals(requestType)) {
                    if ("我的粉丝".equals(fuctionName)) {
                        i = new Intent(getActivity(), MyTeamActivity.class);
                        getActivity().startActivity(i);
                        //跳到积分提现
                    } else if ("积分提现".equals(fuctionName)) {
                        i = new Intent(getActivity(), WithdrawActivity.class);
                        startActivity(i);
                        //跳到在线充值(充值积分)
                    } else if ("在线充值".equals(fuctionName)) {
                        i = new Intent(getActivity(), PointRechargeActivity.class);
                        // fromType "0" is passed as a string; the recharge icon in onClick sends
                        // the same extra.
                        i.putExtra("fromType", "0");
                        startActivity(i);
                        //跳到今日积分
                    } else if ("今日积分".equals(fuctionName)) {
                        i = new Intent(getActivity(), TodayScoreActivity.class);
                        startActivity(i);
                    } else if ("积分明细".equals(fuctionName)) {
                        i = new Intent(getActivity(), HistoryScoreRecordActivity.class);
                        startActivity(i);
                    } else if ("收货地址".equals(fuctionName)) {
                        i = new Intent(getActivity(), OwnerAddressListActivity1.class);
                        // Passes type as the int 0, while the "积分互转" branch below passes type as
                        // the string "1".
                        i.putExtra("type", 0);
                        getActivity().startActivity(i);

                    } else if ("账户管理".equals(fuctionName)) {
                        i = new Intent(getActivity(), AccountManageActivity.class);
                        startActivity(i);
                    } else if ("积分互转".equals(fuctionName)) {
                        i = new Intent(getActivity(), TranceMonenyActivity.class);
                        i.putExtra("type", "1");
                        startActivity(i);
                    } else if ("个人设置".equals(fuctionName)) {
                        i = new Intent(getActivity(), UserInfoActivity.class);
                        startActivity(i);
                    }
                    //订单页面跳转带页数
                    else if ("待付款".equals(fuctionName)) {
                        // The order screen opens on a given page: 待付款 1, 待发货 2, 待收货 4 and 已完成 5,
                        // always with an empty searchContainer.
                        i = new Intent(getActivity(), OwnerShopGoodsOrderActivity1.class);
                        i.putExtra("searchContainer", "");
                        i.putExtra("page", 1);
                        startActivity(i);
                    } else if ("待发货".equals(fuctionName)) {
                        i = new Intent(getActivity(), OwnerShopGoodsOrderActivity1.class);
                        i.putExtra("searchContainer", "");
                        i.putExtra("page", 2);
                        startActivity(i);
                    } else if ("待收货".equals(fuctionName)) {
                        i = new Intent(getActivity(), OwnerShopGoodsOrderActivity1.class);
                        i.putExtra("searchContainer", "");
                        i.putExtra("page", 4);
                        startActivity(i);
                    } else if ("领取红包".equals(fuctionName)) {
                        i = new Intent(getActivity(), SignCalenderActivity.class);
                        startActivity(i);
                    } else if ("已完成".equals(fuctionName)) {
                        i = new Intent(getActivity(), OwnerShopGoodsOrderActivity1.class);
                        i.putExtra("searchContainer", "");
                        i.putExtra("page", 5);
                        startActivity(i);

                    } else if ("在线客服".equals(fuctionName)) {
                        i = new Intent(getActivity(), TaoBaoWebViewActivity.class);
                        // Rereads isLogined from preferences with default "N"; when it is "Y" the
                        // url gains mobile and nickName escaped by Uri.encode and joined with "?",
                        // so the configured url is expected to have no query of its own.
                        if (sp.getString("isLogined", "N").equals("Y")) {
                            i.putExtra("url", url + "?mobile=" + Uri.encode(loginId) + "&nickName=" + Uri.encode(merName));

                        } else {
                            i.putExtra("url", url);
                        }

                        i.putExtra("title", fuctionName);
                        startActivity(i);

                    } else if ("设置".equals(fuctionName)) {
                        i = new Intent(getActivity(), SettingActivity.class);
                        startActivity(i);
                    } else if ("退出登录".equals(fuctionName)) {
                        // parent is the grid that was clicked, used as the anchor; the navigation
                        // bar height as offset keeps the sheet above that bar.
                        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(getActivity()));
                    } else if ("PLUS会员".equals(fuctionName)) {
                        i = new Intent(getActivity(), PlusMemberActivity.class);
                        getActivity().startActivity(i);
                    } else if ("测试".equals(fuctionName)) {
                    } else if ("余额".equals(fuctionName)) {
                        i = new Intent(getActivity(), Liq1Activity.class);
                        getActivity().startActivity(i);
                    } else if ("激励金".equals(fuctionName)) {
                        i = new Intent(getActivity(), ShouYiActivityOld.class);
                        getActivity().startActivity(i);
                    } else if ("商城（旧<利尔达>）".equals(fuctionName)) {
                        i = new Intent(getActivity(), ShopMainActivity.class);
                        getActivity().startActivity(i);
                    } else if ("商户报单".equals(fuctionName)) {
                        i = new Intent(getActivity(), BaoDanActivity.class);
                        i.putExtra("type", 1);
                        getActivity().startActivity(i);
                    } else if ("新时贷".equals(fuctionName)
                            ||"信用贷款".equals(fuctionName)) {
                        i = new Intent(getActivity(), DaiKuanActivity.class);
                        getActivity().startActivity(i);
                    } else if ("快捷封顶".equals(fuctionName)) {
                        i = new Intent(getActivity(), LeShuaActivity.class);
                        getActivity().startActivity(i);
                    } else if ("商学院".equals(fuctionName) || "研学院".equals(fuctionName)) {
                        i = new Intent(getActivity(), SchoolFirstPageActivity.class);
                        getActivity().startActivity(i);
                    } else if ("商城".equals(fuctionName) || "店铺收款".equals(fuctionName)|| "商品自提".equals(fuctionName)) {
                        i = new Intent(getActivity(), ShopPayActivity.class);
                        getActivity().startActivity(i);
                    } else if ("收银台".equals(fuctionName)) {
                        i = new Intent(getActivity(), CollectionActivity.class);
                        getActivity().startActivity(i);
                    } else if ("机具申请".equals(fuctionName)) {
                        i = new Intent(getActivity(), PosOnlineApplyActivity.class);
                        getActivity().startActivity(i);
                    }else if ("信用卡还款".equals(fuctionName)
                            ||"卡还卡".equals(fuctionName)) {
                        i = new Intent(getActivity(), CardPayCardActivity.class);
                        getActivity().startActivity(i);
                    } else if ("云法律".equals(fuctionName)) {
                        sp.getString("loginId", "");
                        sp.getString("merName", "");
                        sp.getString("faceImgUrl", "");
                        String province = ExampleApplication.province == null ? "" : ExampleApplication.province;
                        String city = ExampleApplication.city == null ? "" : ExampleApplication.city;
                        Log.i("ss","province="+province+";city="+city);
                    } else if ("客服热线".equals(fuctionName)) {
                        // Dials the tel fetched by getServiceTel, or the fixed number while tel is
                        // null or empty.
                        TelPhoneUtils.TelPhone(getActivity(), tel == null || tel.equals("") ? "4000-000-000" : tel);
                    } else if ("代理申请".equals(fuctionName)) {
                        i = new Intent(getActivity(), AgentApplyActivity.class);
                        getActivity().startActivity(i);
                    } else if ("工作台".equals(fuctionName)) {
                        i = new Intent(getActivity(), MyWorkSetActivity.class);
                        getActivity().startActivity(i);
                    } else if ("我的权益".equals(fuctionName)) {
                        i = new Intent(getActivity(), ShopQuanYiActivity.class);
                        getActivity().startActivity(i);
                    } else if ("邀请海报".equals(fuctionName)) {
                        i = new Intent(getActivity(), InvityHaoBaoActivity.class);
                        getActivity().startActivity(i);
                    } else if ("推广明细".equals(fuctionName)) {
                        i = new Intent(getActivity(), TuiGuangOrderActivity.class);
                        getActivity().startActivity(i);
                    }else  if("投诉与建议".equals(fuctionName)){
                        i = new Intent(getActivity(), WebViewActivity.class);
                        // Builds the feedback page url on the server base address with the
                        // member's name, phone and merId, each escaped by Uri.encode.
                        i.putExtra("url", ServerAddress.getDzswServerAddress() + "feedBack.jhtml?" + "name="
                                + Uri.encode(merName) + "&phone=" + Uri.encode(loginId) + "&merId="+ Uri.encode(merId) );
                        i.putExtra("title", fuctionName);
                        getActivity().startActivity(i);
                    }


                } else if ("1".equals(requestType)) {
                    // Only a null url returns here; an empty url continues and may still gain
                    // merId, sessionId and sign.
                    if (url == null) {
                        return;
                    }

                    // Same signing steps as the banner listener: merId when isMark is "1", then
                    // sessionId and sign for "pospapi/app" urls.
                    Map<String, Object> params = new HashMap<String, Object>();
                    if ("1".equals(config)) {
                        url = url + "&merId=" + merId;
                        params.put("merId", merId);
                    }
                    if (url.contains("pospapi/app")) {
                        url = url + "&sessionId=" + Constants.cookie;
                        params.put("sessionId", Constants.cookie);
                        String sign = MyRSAUtils.strTo16(MyRSAUtils.getSign(null, params));
                        params.put("sign", sign);
                        url = url + "&sign=" + sign;
                    }

                    // The host screen is chosen by name: "商户登记" and "新时贷" use WebViewAct1, "抽奖"
                    // uses WebViewActChouJiang, five shopping names open nothing, and every other
                    // name opens TaoBaoWebViewActivity.
                    if ("商户登记".equals(fuctionName)||"新时贷".equals(fuctionName)) {
                        i = new Intent(getActivity(), WebViewAct1.class);
                        i.putExtra("url", url);
                        i.putExtra("title", fuction.getFuctionName());
                        getActivity().startActivity(i);
                    } else if ("抽奖".equals(fuctionName)) {
                        i = new Intent(getActivity(), WebViewActChouJiang.class);
                        i.putExtra("url", url);
                        i.putExtra("title", fuction.getFuctionName());
                        getActivity().startActivity(i);
                    } else if ("9.9包邮".equals(fuctionName)
                            || "我的订单".equals(fuctionName)
                            || "购物车".equals(fuctionName)
                            || "收藏夹".equals(fuctionName)
                            || "足迹".equals(fuctionName)) {
                    } else {
                        Intent intent = new Intent(getActivity(), TaoBaoWebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", fuctionName);
                        getActivity().startActivity(intent);
                    }


                } else if ("2".equals(requestType)) {
                    // Same integer check as for banner slides before the goods id is parsed.
                    if (StringUtil.isInteger(url)) {
                        i = new Intent(getActivity(), OwnerGoodsDetailsActivity1.class);
                        i.putExtra("goodsId", Integer.parseInt(url));//商品id
                        startActivity(i);
                    } else {
                        ToastUtils.getToastShowCenter(getActivity(), "参数配置错误！").show();
                    }
                } else if ("3".equals(requestType)) {//跳到文章详情
                    if (StringUtil.isInteger(url)) {
                        i = new Intent(getActivity(), ArticleDetailActivity.class);
                        i.putExtra("id", Integer.parseInt(url));
                        startActivity(i);
                    } else {
                        ToastUtils.getToastShowCenter(getActivity(), "参数配置错误！").show();
                    }
                } else {
                    // A non-null requestType outside "0" to "3" only shows the type error toast.
                    ToastUtils.getToastShowCenter(getActivity(), "应用类型错误！").show();
                }


                // Grid clicks end here; a click from any other adapter view reaches no action.
                break;
        }
    }

    //消失监听
    @Override
    public void onDismiss() {
        // Restores full opacity after the sign-in dialog closes; lp is the shared attribute
        // object, so it must be written back with setAttributes.
        lp.alpha = 1.0f;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Branches on the clicked view's id; popup buttons, dialog views and page views all arrive
        // here because setting registered this fragment on each.
        switch (v.getId()) {
            //活动图片
            case R.id.img_activity: {
                // A null fuctionAd ends the case with no action; otherwise it follows the same
                // gate and routing as a banner slide.
                if (fuctionAd == null) {
                    break;
                }
                String jumpCondition = fuctionAd.getRemark();
                String requestType = fuctionAd.getRequestType();
                String fuctionName = fuctionAd.getFuctionName();
                String url = fuctionAd.getUrl();
                String config = fuctionAd.getIsMark();
                //如果条件为空，则不需要判断是否登陆
                if (jumpCondition != null && !jumpCondition.equals("")
                        && (jumpCondition.contains("账号登录") || jumpCondition.contains("实名认证"))) {
                    //实名认证和登录
                    if (jumpCondition.contains("账号登录") && !"Y".equals(isLogined)) {
                        Toast.makeText(getActivity(), "请先进行登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                        return;
                    } else if (jumpCondition.contains("实名认证") && !"S".equals(isAuthentication)) {
                        if (isAuthentication.equals("I")) {
                            ToastUtils.getToastShowCenter(getActivity(), "请等待实名审核").show();
                        } else {
                            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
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
                                    Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
                                    getActivity().startActivity(intent);
                                }
                            });
                            builder.create().show();
                        }
                        return;
                    }
                }

                if (fuctionAd.getRequestType().equals("0")) {
                    if (fuctionName.equals("开店")) {
                        i = new Intent(getActivity(), ShopQuanYiActivity.class);
                        startActivity(i);
                    }
                } else if ("1".equals(requestType)) {
                    i = new Intent(getActivity(), TaoBaoWebViewActivity.class);
                    if (url == null || "".equals(url)) {
                        return;
                    }
                    Map<String, Object> params = new HashMap<String, Object>();
                    if ("1".equals(config)) {
                        url = url + "&merId=" + merId;
                        params.put("merId", merId);
                    }
                    if (url.contains("pospapi/app")) {
                        url = url + "&sessionId=" + Constants.cookie;
                        params.put("sessionId", Constants.cookie);
                        String sign = MyRSAUtils.strTo16(MyRSAUtils.getSign(null, params));
                        params.put("sign", sign);
                        url = url + "&sign=" + sign;
                    }
                    i.putExtra("url", url);
                    i.putExtra("title", fuctionName);
                    startActivity(i);
                } else if ("2".equals(requestType)) {
                    if (StringUtil.isInteger(url)) {
                        i = new Intent(getActivity(), OwnerGoodsDetailsActivity1.class);
                        i.putExtra("goodsId", Integer.parseInt(url));//商品id
                        startActivity(i);
                    } else {
                        ToastUtils.getToastShowCenter(getActivity(), "参数配置错误！").show();
                    }
                } else if ("3".equals(requestType)) {//跳到文章详情
                    if (StringUtil.isInteger(url)) {
                        i = new Intent(getActivity(), ArticleDetailActivity.class);
                        i.putExtra("id", Integer.parseInt(url));
                        startActivity(i);
                    } else {
                        ToastUtils.getToastShowCenter(getActivity(), "参数配置错误！").show();
                    }
                } else {
                    ToastUtils.getToastShowCenter(getActivity(), "应用类型错误！").show();
                }
                break;
            }
            case R.id.tv_back:
                getActivity().finish();
                break;
            //打开我的签到
            case R.id.tv_open_sign:
                // Dims the page to 40% opacity before showing the sign-in dialog; onDismiss sets
                // it back.
                lp.alpha = 0.4f;
                getActivity().getWindow().setAttributes(lp);
                // Centered on screen, with the navigation bar height as the y offset.
                window.showAtLocation(parent, Gravity.CENTER | Gravity.CENTER_HORIZONTAL, 0, AndroidToolBox.getNavigationBarHeight(getActivity()));
                break;

            //签到对话框 关闭
            case R.id.img_close:
                window.dismiss();
                break;
            //签到
            case R.id.tv_sign:
                // The reply decides what happens next: success refetches the records and disables
                // the button, failure shows the server's message.
                saveSignDateRecord("1");
                break;
            case R.id.tv_setting:
                i = new Intent(getActivity(), SettingActivity.class);
                startActivity(i);
                break;
            case R.id.tv_sjd1:
                // Same target and extra as the "积分互转" grid item.
                i = new Intent(getActivity(), TranceMonenyActivity.class);
                i.putExtra("type", "1");
                startActivity(i);
                break;
            case R.id.tv_sjd2:
                i = new Intent(getActivity(), WithdrawActivity.class);
                startActivity(i);
                break;
            case R.id.img_charge:
                i = new Intent(getActivity(), PointRechargeActivity.class);
                i.putExtra("fromType", "0");
                startActivity(i);
                break;
            case R.id.tv_tip:
                // Information dialog with a single confirm button that just closes it.
                CustomDialog.Builder builder3 = new CustomDialog.Builder(getActivity());
                builder3.setMessage("历史累计充值积分");
                builder3.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder3.create().show();
                break;
            case R.id.ll_jfmx:
                i = new Intent(getActivity(), HistoryScoreRecordActivity.class);
                startActivity(i);
                break;
            case R.id.ll_dismiss:
                popWindow.dismiss();
                break;
            // Switch account: after confirmation the stored session and login flags are reset,
            // LoginActivity is started, and every tracked activity is finished.
            case R.id.usericon_pw_photo:
                try {
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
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
                            // commit writes synchronously, so the cleared "isLogined" is already
                            // stored when LoginActivity starts.
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE)
                                    .edit();
                            editor.putString("sessionId", "");
                            editor.putString("isLogined", "N");
                            editor.putBoolean("ISCHECK", false);
                            editor.commit();
                            // LoginActivity is started before this activity and the tracked ones
                            // finish, so the login screen is already queued when they close.
                            i = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivity(i);
                            getActivity().finish();
                            // BaseActivity.allActivity is walked as plain objects and cast,
                            // skipping null entries.
                            for (Object activity : BaseActivity.allActivity) {
                                if (activity != null) {
                                    ((Activity) activity).finish();
                                }
                            }
                        }
                    });
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs right after show, so the bottom sheet closes while the confirmation dialog
                // stays open on its own.
                popWindow.dismiss();
                break;
            // Logout: after confirmation the same preference keys are reset, every tracked
            // activity is finished, and System.exit(0) ends the process.
            case R.id.usericon_pw_photograph:

                try {
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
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
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE).edit();
                            editor.putString("sessionId", "");
                            editor.putString("isLogined", "N");
                            editor.putBoolean("ISCHECK", false);
                            // commit rather than apply matters here, because System.exit follows
                            // at once and an asynchronous write could be lost with the process.
                            editor.commit();
                            for(Activity activity : BaseActivity.allActivity){
                                activity.finish();
                            }
                            System.exit(0);
                        }
                    });
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                popWindow.dismiss();
                break;

            case R.id.usericon_pw_exit:
                // Closes the sheet without any other effect.
                popWindow.dismiss();
                break;
        }
    }










    /**
     * 界面相关方法
     */
    //获得用户功能
    private void getFuctions() {
        // Asks for the function items of position "4" for the first grid; merId is sent whenever
        // it is non-null, which after initData includes an empty one.
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        if (merId != null) {
            params.put("merId", merId);
        }
        params.put("fuctionPositon", "4");
        params.put("isTest", "1");

        // onError is empty, so a failed request leaves the grid showing whatever it had before.
        OkHttpClientManager.postAsyn(
                ServerAddress.getDzswServerAddress() + "getAppInfoListForPageToApp.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }
                    @Override
                    public void onResponse(String s) {
                        try {
                            // Skips the update once onDestroy has set pause to 0.
                            if (pause == 1) {
                                JSONObject object = new JSONObject(s);
                                // If "fuctions" is missing, getJSONArray throws before the clear,
                                // so the old items stay and the exception is printed.
                                JSONArray jsonArray = object.getJSONArray("fuctions");
                                int dataSize = jsonArray.length();
                                // The list is emptied and the adapter told at once, then refilled
                                // from the array and the adapter told again.
                                urls.clear();
                                adapter.notifyDataSetChanged();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element is turned back into its JSON text and parsed by
                                    // fastjson, so the Fuctions fields must match the keys the
                                    // server sends.
                                    Fuctions fuctions = JSON.parseObject(jsonArray.getString(i), Fuctions.class);
                                    urls.add(fuctions);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                params.getParams());
    }



    private void getFuctions1() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        if (merId != null) {
            params.put("merId", merId);
        }
        // Same request with position "3" for the second grid.
        params.put("fuctionPositon", "3");
        params.put("isTest", "1");

        OkHttpClientManager.postAsyn(
                ServerAddress.getDzswServerAddress() + "getAppInfoListForPageToApp.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }
                    @Override
                    public void onResponse(String s) {
                        try {
                            if (pause == 1) {
                                JSONObject object = new JSONObject(s);
                                JSONArray jsonArray = object.getJSONArray("fuctions");
                                int dataSize = jsonArray.length();
                                urls1.clear();
                                adapter1.notifyDataSetChanged();
                                // An empty array hides the ll_fuction1 section instead of showing
                                // an empty grid; any item makes it visible again.
                                if (dataSize > 0) {
                                    ll_fuction1.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Fuctions fuctions = JSON.parseObject(jsonArray.getString(i), Fuctions.class);
                                        urls1.add(fuctions);
                                    }
                                } else {
                                    ll_fuction1.setVisibility(View.GONE);
                                }
                                adapter1.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                params.getParams());
    }



    private void getFuctions2() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        if (merId != null) {
            params.put("merId", merId);
        }
        // Same request with position "11" for the third grid; unlike the second grid, its section
        // stays visible when the array is empty.
        params.put("fuctionPositon", "11");
        params.put("isTest", "1");

        OkHttpClientManager.postAsyn(
                ServerAddress.getDzswServerAddress() + "getAppInfoListForPageToApp.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }
                    @Override
                    public void onResponse(String s) {
                        try {
                            if (pause == 1) {
                                JSONObject object = new JSONObject(s);
                                JSONArray jsonArray = object.getJSONArray("fuctions");
                                int dataSize = jsonArray.length();
                                urls2.clear();
                                adapter2.notifyDataSetChanged();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Fuctions fuctions = JSON.parseObject(jsonArray.getString(i), Fuctions.class);
                                    urls2.add(fuctions);
                                }
                                adapter2.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                params.getParams());
    }



    //获得活动（banner）Url
    private void getActivityUrl() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        // Banner items are requested at position "5"; no merId is sent with this request.
        params.put("fuctionPositon", "5");//轮播图
        params.put("isTest", "1");
        OkHttpClientManager.postAsyn(
                ServerAddress.getDzswServerAddress() + "getAppInfoListForPageToApp.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }
                    @Override
                    public void onResponse(String s) {
                        try {
                            if (pause == 1) {
                                JSONObject object = new JSONObject(s);
                                JSONArray jsonArray = object.getJSONArray("fuctions");
                                // The three banner lists are cleared and filled together so their
                                // indices stay aligned.
                                urls3.clear();
                                mImageUrl3.clear();
                                mImageTitle3.clear();
                                if (jsonArray.length() > 0) {
                                    ll_activity_page.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Fuctions fuctions = JSON.parseObject(jsonArray.getString(i), Fuctions.class);
                                        urls3.add(fuctions);
                                        mImageUrl3.add(fuctions.getFuctionIcon());
                                        mImageTitle3.add(fuctions.getFuctionName());
                                    }
                                    // The banner is built through the handler as message 3, using
                                    // the freshly filled lists.
                                    handler.sendEmptyMessage(3);
                                } else {
                                    // With no slides the whole activity block is hidden and the
                                    // banner is left as it was.
                                    ll_activity_page.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                params.getParams());
    }

    //获取客服热线
    private void getServiceTel() {
        // The reply is a top-level JSON array; entries whose cde_code is "app01" supply the number
        // in remarks, and when several match, the last one wins.
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("type_Name", "APP端日常数据");
        params.put("cde_code", "app01");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getDailyDataForApp.jhtml?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String s) {

                        try {
                            JSONArray array = new JSONArray(s);

                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    if (jsonObject.optString("cde_code").equals("app01")) {
                                        tel = jsonObject.optString("remarks") == null ? "" : jsonObject.optString("remarks");
                                    }
                                }
                                // A non-empty array without a usable number falls back to the
                                // fixed number; an empty array leaves tel as "", and the "客服热线"
                                // item applies the same fallback.
                                if (tel.equals("")) {
                                    tel = "4000-000-000";
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params.getParams()
        );
    }


    //获取签到记录
    private void getSignDateRecordForList(String monthStr) {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        // merId is read from preferences here rather than from the field; "mouth" is added only
        // for a non-empty monthStr, so the call from onCreateView sends none.
        params.put("merId", sp.getString("merId", ""));
        if (monthStr != null && !"".equals(monthStr)) {
            params.put("mouth", monthStr);
        }

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getSignDateRecordForList.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            String code = object.optString("code");
                            String message = object.optString("message");
                            String isSign = object.optString("isSign");
                            // Only code "000" updates the dialog; isSign "Y" disables the sign
                            // button, and any other value enables it.
                            if ("000".equals(code)) {
                                if ("Y".equals(isSign)) {
                                    tv_sign.setText("今日已签");
                                    tv_sign.setEnabled(false);
                                } else {
                                    tv_sign.setText("开始签到");
                                    tv_sign.setEnabled(true);
                                }
                                // Each signTime is parsed and formatted with the same "yyyy-MM-dd"
                                // pattern, so the calendar receives day strings in one form.
                                JSONArray jsonArray = object.getJSONArray("signList");
                                singList.clear();
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String dateStr = jsonObject.optString("signTime");
                                        Date date = AndroidToolBox.strToDate(dateStr, "yyyy-MM-dd");
                                        String currentDate = AndroidToolBox.getStringDate(date, "yyyy-MM-dd");
                                        singList.add(currentDate);
                                    }
                                }

                                // The marks reach the calendar through handler message 1.
                                handler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params.getParams()
        );
    }

    //查询账户余额
    private void getZJZHMsg() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merId", merId);

        OkHttpClientManager.postAsyn(
                ServerAddress.getDzswServerAddress() + "getZJZHMsg.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }
                    @Override
                    public void onResponse(String s) {
                        System.out.println(s);
                        try {
                            JSONObject object = new JSONObject(s);

                            // The three balances come from PAY0_acctBal, JF00_acctBal and
                            // totalAmt; optString turns a missing key into "", which blanks the
                            // matching text.
                            String PAY0_acctBal = object.optString("PAY0_acctBal");
                            String JF00_acctBal = object.optString("JF00_acctBal");
                            String totalAmt = object.optString("totalAmt");
                            tv_total_amt.setText(PAY0_acctBal);
                            tv_hb_amt.setText(JF00_acctBal);
                            tv_total_rabate.setText(totalAmt);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                params.getParams());
    }

    //签到
    private void saveSignDateRecord(String signType) {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merId", sp.getString("merId", ""));
        params.put("signType", signType);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "saveSignDateRecord.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            String code = object.optString("code");
                            String message = object.optString("message");

                            // On "000" the records are fetched again, and the button is disabled
                            // at once without waiting for that reply.
                            if ("000".equals(code)) {
                                //重新获取签到记录
                                getSignDateRecordForList(null);
                                ToastUtils.getToastShowCenter(getActivity(), "签到成功").show();
                                tv_sign.setText("今日已签");
                                tv_sign.setEnabled(false);
                            } else {
                                // On failure the server's message text is shown as is.
                                ToastUtils.getToastShowCenter(getActivity(), message).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params.getParams()
        );
    }


//    图片轮播通用方法
    /**
     * @param banner Banner（图片轮播）
     * @param bannerListener 轮播点击事件
     * @param mImageUrl 轮播图的url集合
     * @param mImageTitle     轮播下标集合
     * @param mBannerHeight     轮播图的高度
     */
    private void initBanner(Banner banner, OnBannerClickListener bannerListener,
                            List<String> mImageUrl, List<String> mImageTitle, int mBannerHeight) {

        //设置banner样式
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
        // Replaces the banner's layout params with full width and the given height in pixels, so
        // the banner is expected to sit in a LinearLayout; every setter comes before start, as the
        // later comment requires.
        banner.setLayoutParams(params);//设置图片的大小
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        // Images are loaded by GlideImageLoader from the url list, titles come from the parallel
        // list, and slides change every 3000 ms.
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(mImageUrl);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(mImageTitle);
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
     * Read by the img_activity branch of onClick; starts as null.
     */
    Fuctions fuctionAd = null;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //更新签到记录
                case 1:
                    sing_calendar.addMarks(singList, 0);
                    break;
                case 3:
                    // The height is the y250 dimension converted to whole pixels.
                    initBanner(banner3,bannerListener3,mImageUrl3,mImageTitle3,getResources().getDimensionPixelOffset(R.dimen.y250));
                    break;
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // From here on, the grid and banner callbacks ignore their responses.
        pause = 0;
    }
    //获取推荐人信息
    private void getMerchantBasicMsg() {
        Log.i("tag123","getMerchantBasicMsg");
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        // Asks for the referrer's details by the stored highMerId.
        params.put("merId", sp.getString("highMerId", ""));
        OkHttpClientManager.postAsyn(
                ServerAddress.getDzswServerAddress() + "getMerchantBasicMsg.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {


                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String code = jsonObject.optString("code");
                            // On "000" the message field is itself a JSON string, which is parsed
                            // again for the referrer's merName and loginId.
                            if ("000".equals(code)) {
                                String message = jsonObject.optString("message");
                                String recommendManName = "";
                                String recommendManPhone = "";

                                JSONObject object = new JSONObject(message);
                                recommendManName = object.optString("merName");
                                recommendManPhone = object.optString("loginId");
                                // Four cases: both present gives "name(phone)", a missing name
                                // shows "名称未完善" with the phone, a missing phone shows only the
                                // name, and neither shows "暂无". Any exception is swallowed and the
                                // text stays as it was.
                                if (!StringUtil.isNullOrEmpty(recommendManName) && !StringUtil.isNullOrEmpty(recommendManPhone)) {
                                    tv_remend.setText("我的推荐人："+recommendManName + "("+recommendManPhone+")");
                                } else if (StringUtil.isNullOrEmpty(recommendManName) && !StringUtil.isNullOrEmpty(recommendManPhone)) {
                                    tv_remend.setText("我的推荐人："+"名称未完善" + "("+recommendManPhone+")");
                                } else if (!StringUtil.isNullOrEmpty(recommendManName) && StringUtil.isNullOrEmpty(recommendManPhone)) {
                                    tv_remend.setText("我的推荐人："+recommendManName);
                                } else {
                                    tv_remend.setText("我的推荐人："+"暂无");
                                }

                            }
                        } catch (Exception e) {
                        }
                    }

                },
                params.getParams());
    }


}
