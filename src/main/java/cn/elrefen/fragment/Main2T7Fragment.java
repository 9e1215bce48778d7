/*
 * Builds a home-screen fragment that fills a function-grid pager, two image banners, a scrolling
 * notice strip and a goods tab from async POST requests. onCreateView first checks the network. If
 * it is down, it only shows a dialog that finishes every activity in BaseActivity.allActivity and
 * exits the process. Otherwise it probes the server on a background thread, reads login state from
 * the "akypos" SharedPreferences, binds views, and starts the requests; the merchant-info request
 * runs only when the user is logged in. Banner responses fill parallel lists and post a message to
 * the handler, which builds the Banner. The pause flag, cleared in onDestroy, makes the handler
 * and most callbacks drop late results. Every click on a banner or the activity image uses the
 * same routing: a login or real-name check driven by the entry's remark, then a dispatch on
 * requestType "0" to "3".
 */
package cn.elrefen.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.ArticleDetailActivity;
import cn.elrefen.AuthenticationActivity;
import cn.elrefen.BaseActivity;
import cn.elrefen.LoginActivity;
import cn.elrefen.OwnerGoodsDetailsActivity1;
import cn.elrefen.R;
import cn.elrefen.SecondMainActivity;
import cn.elrefen.ShopQuanYiActivity;
import cn.elrefen.TaoBaoWebViewActivity;
import cn.elrefen.adapder.FragmentAdapter;
import cn.elrefen.eneity.Fuctions;
import cn.elrefen.eneity.SchoolNoteMessage;
import cn.elrefen.eneity.ShopType;
import cn.elrefen.rsautils.MyRSAUtils;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.GlideImageLoader;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;
import cn.elrefen.view.ProgressDialogUtil;

import com.alibaba.fastjson.JSON;
import com.cysaro.tablayout.ViewPagerAdapter;
import com.cysaro.tablayout.XTabLayout;
import com.squareup.okhttp.Request;
import com.sunsky.marqueeview.MarqueeView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for page changes on the function-grid pager so it can move the dot indicator, and
 * handles clicks on the back text and the activity image.
 */
public class Main2T7Fragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private View t7Layout;

    private ViewPager vp_pager;
    private TextView tv_back;

    private LinearLayout ll_points;
    private LinearLayout ll_activity_page;
    /**
     * banner1 shows the entries for function position 9 and banner2 the entries for position 10.
     * Each is rebuilt only through initBanner.
     */
    private Banner banner1,banner2;
    /**
     * The three lists for banner1 run in parallel: index i in urls1, mImageUrl1 and mImageTitle1
     * describes the same entry. The click handler therefore resolves a banner position back to its
     * Fuctions object by index.
     */
    private List<Fuctions> urls1 = new ArrayList<>();
    private List<String> mImageUrl1 = new ArrayList<>();
    private List<String> mImageTitle1 = new ArrayList<>();
    /**
     * The lists for banner2 follow the same parallel-index rule; getActivityUrl fills them and
     * bannerListener2 reads them.
     */
    private List<Fuctions> urls2 = new ArrayList<>();
    private List<String> mImageUrl2 = new ArrayList<>();
    private List<String> mImageTitle2 = new ArrayList<>();
    //顶部的广播
    private MarqueeView show_message;

    /**
     * Holds one SecondFragment_shoppage per grid page. It is rebuilt by getFuctions.
     */
    private List<Fragment> listFragment = null;
    /**
     * The number of grid pages. getFuctions derives it and initRound reads it to create the dots.
     */
    private int page = 0;
    private FragmentAdapter fragmentAdapter;
    /**
     * The index of the dot that is currently enabled. onPageSelected uses it to turn the old dot
     * off before turning the new one on.
     */
    private int curr = 0;

    protected ProgressDialogUtil dg;
    /**
     * isLogined is "Y" only for a logged-in user and defaults to "N". merId defaults to an empty
     * string and is sent with signed URLs and with the merchant request.
     */
    private String isLogined, merId;// 是否登陆
    private String loginId;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private OnBannerClickListener bannerListener1,bannerListener2;
    private SecondMainActivity mainActivity;
    private Intent intent;
    /**
     * Written by the server-probe thread before it sends message 3, and read by the handler when
     * that message shows the dialog.
     */
    private String msginfo = "";
    /**
     * Reused for every notice list: setViewSingleLine clears it before inflating new rows.
     */
    List<View> views = new ArrayList<>();
    /**
     * Read once in initData. "S" counts as verified and "I" as pending review; any other value,
     * including the empty default, counts as not verified.
     */
    private String isAuthentication;
    private List<ShopType> shopTypes;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment. Work from the background probe thread and from response callbacks
     * reaches the UI through this handler. Message 0 builds banner1, message 3 shows the
     * server-status dialog, and message 5 builds banner2.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once onDestroy has set pause to 0, queued messages are ignored, so no banner or
            // dialog is built for a fragment that has been destroyed.
            if (pause == 0) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // Both banners get the same fixed height, taken from the y250 dimension
                    // resource and converted to pixels.
                    initBanner(banner1,bannerListener1,mImageUrl1,mImageTitle1,getActivity().getResources().getDimensionPixelOffset(R.dimen.y250));
                    break;
                case 3:
                    // 初始化app时非正常打开
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    builder.setMessage(msginfo);
                    builder.setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                    break;
                case 5:
                    initBanner(banner2,bannerListener2,mImageUrl2,mImageTitle2,getActivity().getResources().getDimensionPixelOffset(R.dimen.y250));
                    break;
                default:
                    break;

            }

        }
    };

    private ViewPagerAdapter viewPagerAdapter;
    private XTabLayout mTabLayout;
    private ViewPager mViewPager;
    private AppBarLayout appBarLayout;

    /**
     * show_message stays null when onCreateView took the offline path and never ran initView, so
     * both lifecycle hooks guard against null.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (show_message != null) {
            show_message.startFlipping();
        }
    }

    /**
     * Flipping is stopped here and restarted in onStart, so the marquee only animates while the
     * fragment is started.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (show_message != null) {
            show_message.stopFlipping();
        }
    }

    /**
     * This flag is 1 while the fragment is alive and 0 after onDestroy. The handler and the
     * response callbacks all read it, because requests can finish after the fragment is gone.
     */
    private int pause = 1;

    @Override
    public void onDestroy() {
        pause = 0;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The order of calls matters. initData creates the preferences, listeners and empty
     * fragmentAdapter. initView finds the views. setting attaches adapters and listeners to those
     * views. Only then do the requests start. isLogined is read in initData, so the merchant-info
     * check has to come after it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        t7Layout = inflater.inflate(R.layout.main_2t7_layout, container, false);
        // On the offline path the layout is returned without initView, so every view field stays
        // null. Only the exit dialog is shown.
        if (!AndroidToolBox.isNetworkAvailable(getActivity())) {
            // 网络已断开
            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
            builder.setMessage("应用即将关闭，请先确认您的网络是否可用！");
            builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Finishes every activity registered in BaseActivity.allActivity before
                    // System.exit, so the process ends with no screens left on the back stack.
                    for (Activity activity : BaseActivity.allActivity) {
                        activity.finish();
                    }
                    System.exit(0);// 退出程序
                }
            });
            builder.create().show();
            return t7Layout;
        } else {
            //检查服务器是否开启
            checkServerOpenStatus();
            initData();
            initView();
            setting();
            getFuctions();
            getBannerImages();
            getActivityUrl();
            getSchoolNoteMessage();//获取商户公告
            if ("Y".equals(isLogined)) {
                //获取商户基本信息
                getMerchantBasicMsg();
            }
        }
        return t7Layout;
    }

    /**
     * 处理缩略图是一行显示数据
     */
    private void setViewSingleLine(final List<SchoolNoteMessage> list) {
        views.clear();
        for (int i = 0; i < list.size(); i++) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_textview, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_p);
            view.findViewById(R.id.tv_p).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            textView.setText(list.get(i).getMessage());
            views.add(view);
        }
        show_message.setViews(views);
    }


    /**
     * 检查服务器是否开启
     */
    private void checkServerOpenStatus() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                int result = AndroidToolBox.NetIsOnLine(ServerAddress.getServerAddress() + "dzsw");
                if (result != 3) {
                    msginfo = "";
                    if (result == 0) {
                        // 发生未知错误
                        msginfo = "服务器发生未知错误，请联系管理员!";
                    }
                    if (result == 1) {
                        // 地址错误，网络服务器端口未开启
                        msginfo = "网路服务器未开启(客户端端口异常)!";
                    }
                    if (result == 2) {
                        // 服务器维护中
                        msginfo = "服务器维护中，请耐心等待！!";
                    }
                    handler.sendEmptyMessage(3);
                }
            }
        }.start();
    }

    /**
     * Loads the login state, merchant id and verification status from the "akypos" preferences,
     * and keeps one editor that later responses write through. It casts the host to
     * SecondMainActivity, so the fragment must be attached to that activity. It builds both banner
     * click listeners and the initial empty page list.
     */
    private void initData() {
        shopTypes = new ArrayList<ShopType>();
        sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
        editor = sp.edit();
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");
        isLogined = sp.getString("isLogined", "N");// 是否登陆
        isAuthentication = sp.getString("isAuthentication", "");
        mainActivity = (SecondMainActivity) getActivity();
        dg = new ProgressDialogUtil(mainActivity, R.style.ProgressDialog);
        // The position the Banner passes in is reduced by one before use, and a negative result is
        // ignored. For example, a position of 1 maps to urls1.get(0), and a position of 0 does
        // nothing.
        bannerListener1 = new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                position--;
                if (position < 0) {
                    return;
                }
                // 编写点击后的效果
                Fuctions f = urls1.get(position);
                String remark = f.getRemark();
                String requestType = f.getRequestType();
                String fuctionName = f.getFuctionName();
                String url = f.getUrl();
                String isMark = f.getIsMark();
                // The access checks run only when the remark mentions login ("账号登录") or real-name
                // verification ("实名认证"). The login check runs first, so a remark naming both sends
                // a logged-out user to LoginActivity without checking verification.
                if (remark != null && !remark.equals("") && (remark.contains("账号登录") || remark.contains("实名认证"))) {
                    // 判断是否已经登陆
                    if (remark.contains("账号登录") && !"Y".equals(isLogined)) {
                        Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(mainActivity, LoginActivity.class);
                        mainActivity.startActivity(intent);
                        return;
                    }
                    if (remark.contains("实名认证") && !"S".equals(isAuthentication)) {
                        // 未认证
                        if (isAuthentication.equals("I")) {
                            ToastUtils.getToastShowCenter(mainActivity, "请等待实名审核").show();
                        } else {
                            CustomDialog.Builder customBuilder = new CustomDialog.Builder(mainActivity);
                            customBuilder.setMessage("您尚未实名，暂无法使用此功能！");
                            customBuilder.setPositiveButton("暂不实名", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                            customBuilder.setNegativeButton("我要实名", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(mainActivity, AuthenticationActivity.class);
                                    mainActivity.startActivity(intent);

                                }
                            });
                            customBuilder.create().show();
                        }
                        return;
                    }
                }
                // For type "0", the in-app action only acts on the name "开店", which opens
                // ShopQuanYiActivity; any other name does nothing. getRequestType is dereferenced
                // here, so a null type would throw before reaching the other branches.
                if (f.getRequestType().equals("0")) {
                    // 当前应用
                    if (fuctionName.equals("开店")) {
                        intent = new Intent(getActivity(), ShopQuanYiActivity.class);
                        startActivity(intent);
                    }
                } else if ("1".equals(requestType)) {
                    intent = new Intent(mainActivity, TaoBaoWebViewActivity.class);
                    // 在这里使用的是url
                    if (url == null || "".equals(url)) {
                        return;
                    }
                    Map<String, Object> map = new HashMap<String, Object>();
                    if ("1".equals(isMark)) {
                        url += "&merId=" + merId;
                        map.put("merId", merId);
                    }
                    if (url.contains("pospapi/app")) {
                        url += "&sessionId=" + Constants.cookie;
                        map.put("sessionId", Constants.cookie);
                        String sign = MyRSAUtils.strTo16(MyRSAUtils.getSign(null, map));
                        map.put("sign", sign);
                        url += "&sign=" + sign;
                    }
                    intent.putExtra("url", url);
                    intent.putExtra("title", fuctionName);
                    startActivity(intent);
                } else if ("2".equals(requestType)) {
                    // Types "2" and "3" treat url as a numeric id: a goods id for
                    // OwnerGoodsDetailsActivity1 or an article id for ArticleDetailActivity. A
                    // value that is not an integer gives a configuration-error toast instead of a
                    // parse exception.
                    if (StringUtil.isInteger(url)) {
                        intent = new Intent(getActivity(), OwnerGoodsDetailsActivity1.class);
                        intent.putExtra("goodsId", Integer.parseInt(url));
                        startActivity(intent);
                    } else {
                        ToastUtils.getToastShowCenter(mainActivity, "参数配置错误！").show();
                    }

                } else if ("3".equals(requestType)) {
                    if (StringUtil.isInteger(url)) {
                        intent = new Intent(getActivity(), ArticleDetailActivity.class);
                        intent.putExtra("id", Integer.parseInt(url));
                        startActivity(intent);
                    } else {
                        ToastUtils.getToastShowCenter(mainActivity, "参数配置错误！").show();
                    }
                } else {
                    ToastUtils.getToastShowCenter(mainActivity, "应用类型错误！").show();
                }
            }
        };

        // Uses the same position shift, access checks and type dispatch as bannerListener1, but
        // reads urls2. Its type-"0" action matches the name "主场" and opens SecondMainActivity.
        bannerListener2 = new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                position--;
                if (position < 0) {
                    return;
                }
                // 编写点击后的效果
                Fuctions f = urls2.get(position);
                String remark = f.getRemark();
                String requestType = f.getRequestType();
                String fuctionName = f.getFuctionName();
                String url = f.getUrl();
                String isMark = f.getIsMark();
                if (remark != null && !remark.equals("") && (remark.contains("账号登录") || remark.contains("实名认证"))) {
                    // 判断是否已经登陆
                    if (remark.contains("账号登录") && !"Y".equals(isLogined)) {
                        Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(mainActivity, LoginActivity.class);
                        mainActivity.startActivity(intent);
                        return;
                    }
                    if (remark.contains("实名认证") && !"S".equals(isAuthentication)) {
                        // 未认证
                        if (isAuthentication.equals("I")) {
                            ToastUtils.getToastShowCenter(mainActivity, "请等待实名审核").show();
                        } else {
                            CustomDialog.Builder customBuilder = new CustomDialog.Builder(mainActivity);
                            customBuilder.setMessage("您尚未实名，暂无法使用此功能！");
                            customBuilder.setPositiveButton("暂不实名", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                            customBuilder.setNegativeButton("我要实名", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(mainActivity, AuthenticationActivity.class);
                                    mainActivity.startActivity(intent);

                                }
                            });
                            customBuilder.create().show();
                        }
                        return;
                    }
                }
                if (f.getRequestType().equals("0")) {
                    // 当前应用
                    if (fuctionName.equals("主场")) {
                        intent = new Intent(getActivity(), SecondMainActivity.class);
                        startActivity(intent);
                    }
                } else if ("1".equals(requestType)) {
                    intent = new Intent(mainActivity, TaoBaoWebViewActivity.class);
                    // 在这里使用的是url
                    if (url == null || "".equals(url)) {
                        return;
                    }
                    Map<String, Object> map = new HashMap<String, Object>();
                    if ("1".equals(isMark)) {
                        url += "&merId=" + merId;
                        map.put("merId", merId);
                    }
                    if (url.contains("pospapi/app")) {
                        url += "&sessionId=" + Constants.cookie;
                        map.put("sessionId", Constants.cookie);
                        String sign = MyRSAUtils.strTo16(MyRSAUtils.getSign(null, map));
                        map.put("sign", sign);
                        url += "&sign=" + sign;
                    }
                    intent.putExtra("url", url);
                    intent.putExtra("title", fuctionName);
                    startActivity(intent);
                } else if ("2".equals(requestType)) {
                    if (StringUtil.isInteger(url)) {
                        intent = new Intent(getActivity(), OwnerGoodsDetailsActivity1.class);
                        intent.putExtra("goodsId", Integer.parseInt(url));
                        startActivity(intent);
                    } else {
                        ToastUtils.getToastShowCenter(mainActivity, "参数配置错误！").show();
                    }

                } else if ("3".equals(requestType)) {
                    if (StringUtil.isInteger(url)) {
                        intent = new Intent(getActivity(), ArticleDetailActivity.class);
                        intent.putExtra("id", Integer.parseInt(url));
                        startActivity(intent);
                    } else {
                        ToastUtils.getToastShowCenter(mainActivity, "参数配置错误！").show();
                    }
                } else {
                    ToastUtils.getToastShowCenter(mainActivity, "应用类型错误！").show();
                }
            }
        };
        // The page list starts empty and this adapter is attached to vp_pager in setting before
        // any pages exist. getFuctions later attaches a new adapter built over the same list.
        listFragment = new ArrayList<Fragment>();
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), listFragment);
    }


    /**
     * Every lookup assumes main_2t7_layout contains these ids. A missing id leaves its field null,
     * and setting or a later callback would then fail on it.
     */
    private void initView() {
        tv_back = (TextView) t7Layout.findViewById(R.id.tv_back);
        mViewPager = (ViewPager) t7Layout.findViewById(R.id.viewpager);
        mTabLayout = (XTabLayout) t7Layout.findViewById(R.id.tablayout);
        appBarLayout = (AppBarLayout) t7Layout.findViewById(R.id.appBarLayout);
        show_message = (MarqueeView) t7Layout.findViewById(R.id.show_message);
        banner1 = (Banner) t7Layout.findViewById(R.id.banner1);
        banner2 = (Banner) t7Layout.findViewById(R.id.banner2);
        vp_pager = (ViewPager) t7Layout.findViewById(R.id.vp_pager);
        ll_points = (LinearLayout) t7Layout.findViewById(R.id.ll_points);
        ll_activity_page = (LinearLayout) t7Layout.findViewById(R.id.ll_activity_page);
    }

    /**
     * vp_pager gets the empty grid adapter and this class as its page listener. The goods tabs use
     * a separate ViewPagerAdapter; only goodsFragment1 is passed to addItem, so the tab display
     * number is read from the adapter after that single call.
     */
    private void setting() {
        vp_pager.setOnPageChangeListener(this);
        vp_pager.setAdapter(fragmentAdapter);
        tv_back.setOnClickListener(this);
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        HomePage2OwnerGoodsFragment goodsFragment1 = new HomePage2OwnerGoodsFragment();
        HomePage2OwnerGoodsFragment goodsFragment2 = new HomePage2OwnerGoodsFragment();
        HomePage2OwnerGoodsFragment goodsFragment3 = new HomePage2OwnerGoodsFragment();
        HomePage2OwnerGoodsFragment goodsFragment4 = new HomePage2OwnerGoodsFragment();
        goodsFragment1.setMainCategoryId("-1", "2");
        goodsFragment2.setMainCategoryId("-1", "0");
        goodsFragment3.setMainCategoryId("-1", "3");
        goodsFragment4.setMainCategoryId("-1", "4");
        viewPagerAdapter.addItem(goodsFragment1, "礼品专区");
                mViewPager.setAdapter(viewPagerAdapter);
                mTabLayout.setxTabDisplayNum(viewPagerAdapter.getCount());
                mTabLayout.setupWithViewPager(mViewPager);
        // Posted so it runs after the AppBarLayout is laid out inside its CoordinatorLayout, when
        // its layout params carry the behavior. A null behavior is skipped. canDrag returning true
        // lets the app bar respond to drags.
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (appBarLayout
                        .getLayoutParams());
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
                if (behavior != null) {
                    behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                        @Override
                        public boolean canDrag(AppBarLayout appBarLayout) {
                            return true;
                        }
                    });
                }
            }
        });
    }


    /**
     * Sets the banner's height to the given pixel value and its width to match the parent, then
     * configures the circle indicator, Glide image loading, titles and autoplay every 3000 ms.
     * start() is called last, after every setting and the click listener are in place. The url and
     * title lists must line up by index with the list that the listener reads.
     */
    private void initBanner(Banner banner,OnBannerClickListener listener, List<String> url, List<String> title,int dimen){
        banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dimen));

        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(url);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(title);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.setOnBannerClickListener(listener);
        banner.start();
    }


    /**
     * 主页轮播图
     */
    private void getBannerImages() {
        OkHttpClientManager.Param p = new OkHttpClientManager.Param();
        p.put("fuctionPositon", "9");
        p.put("isTest", "1");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppInfoListForPageToApp.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    // A response that arrives after onDestroy is dropped, so the lists and handler
                    // are not touched for a dead fragment.
                    if (pause == 1) {
                        JSONObject jsn = new JSONObject(response);
                        JSONArray fuctions = jsn.getJSONArray("fuctions");
                        Fuctions fuction;
                        urls1.clear();
                        mImageUrl1.clear();
                        mImageTitle1.clear();
                        if (fuctions.length() > 0) {
                            for (int i = 0; i < fuctions.length(); i++) {
                                fuction = JSON.parseObject(fuctions.getString(i), Fuctions.class);
                                urls1.add(fuction);
                                mImageUrl1.add(fuction.getFuctionIcon());
                                mImageTitle1.add(fuction.getFuctionName());
                            }
                            handler.sendEmptyMessage(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, p.getParams());
    }

    /**
     * 活动页
     */
    private void getActivityUrl() {
        OkHttpClientManager.Param p = new OkHttpClientManager.Param();
        p.put("fuctionPositon", "10");
        p.put("isTest", "1");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppInfoListForPageToApp.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    if (pause == 1) {
                        JSONObject jsn = new JSONObject(response);
                        JSONArray fuctions = jsn.getJSONArray("fuctions");
                        Fuctions fuction;
                        urls2.clear();
                        mImageUrl2.clear();
                        mImageTitle2.clear();
                        if (fuctions.length() > 0) {
                            ll_activity_page.setVisibility(View.VISIBLE);
                            for (int i = 0; i < fuctions.length(); i++) {
                                fuction = JSON.parseObject(fuctions.getString(i), Fuctions.class);
                                urls2.add(fuction);
                                mImageUrl2.add(fuction.getFuctionIcon());
                                mImageTitle2.add(fuction.getFuctionName());
                            }
                            handler.sendEmptyMessage(5);
                        } else {
                            ll_activity_page.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, p.getParams());
    }


    /**
     * 获取功能
     */
    private void getFuctions() {
        OkHttpClientManager.Param p = new OkHttpClientManager.Param();
        p.put("fuctionPositon", "8");
        p.put("isTest", "1");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppInfoListForPageToApp.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    if (pause == 1) {
                        JSONObject jsn = new JSONObject(response);
                        JSONArray fuctions = jsn.getJSONArray("fuctions");
                        page = fuctions.length() % Constants.pageCount2 > 0 ? (fuctions.length() / Constants.pageCount2) + 1 : fuctions.length() / Constants.pageCount2;
                        if (fuctions.length() > 0) {
                            listFragment.clear();
                            Fragment fragment;
                            for (int i = 0; i < page; i++) {
                                fragment = new SecondFragment_shoppage();
                                ((SecondFragment_shoppage) fragment).setPage(i);
                                listFragment.add(fragment);
                            }
                            // Checked again before touching the views. The new adapter replaces
                            // the one set in setting and is notified after being attached.
                            if (pause == 1) {
                                // 设置ViewPager初始化完毕之后需要做的事情
                                initRound();
                                FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), listFragment);
                                vp_pager.setAdapter(fragmentAdapter);
                                fragmentAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, p.getParams());
    }

    // 包括图标轮循的原点的处理
    private void initRound() {
        View point;
        for (int i = 0; i < page; i++) {
            point = new View(t7Layout.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(13, 13);
            if (i != 0) {
                params.leftMargin = 20;
            }
            point.setLayoutParams(params);
            point.setEnabled(false);
            point.setBackgroundResource(R.drawable.point_background_select);
            ll_points.addView(point);
            if (i == 0) {
                point.setEnabled(true);
            }
        }
        if (page <= 1) {
            ll_points.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Disables the dot at curr and enables the one for the new page, then records it. This relies
     * on ll_points having at least as many children as the pager has pages.
     */
    @Override
    public void onPageSelected(int arg0) {
        ll_points.getChildAt(curr).setEnabled(false);
        ll_points.getChildAt(arg0).setEnabled(true);
        curr = arg0;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * 获取商户基本信息
     */
    private void getMerchantBasicMsg() {
        Log.i("tag123", "getMerchantBasicMsg");
        OkHttpClientManager.Param p = new OkHttpClientManager.Param();
        p.put("merId", merId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getMerchantBasicMsg.jhtml", new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                // 响应含有商户敏感信息，不写入日志
                Log.i("tag123", "getMerchantBasicMsg response");
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    String msg = object.optString("message");
                    if ("000".equals(code)) {
                        JSONObject jObject = new JSONObject(msg);
                        editor.putString("highMerId", jObject.optString("highMerId"));// 上级商户编号
                        editor.putString("highMerName", jObject.optString("highMerName")); // 上级商户名称
                        editor.putString("highMerMp", jObject.optString("highMerMp")); // 上级商户手机号
                        editor.commit();

                        editor.putString("openAcctId", jObject.optString("openAcctId"));
                        editor.putString("openAcctName", jObject.optString("openAcctName"));
                        editor.putString("openBankName", jObject.optString("openBankName")); // 结算卡行
                        editor.putString("certId", jObject.optString("certId")); // 身份证号
                        editor.putString("chnlId", jObject.optString("chnlId")); // 渠道编码
                        editor.putString("chnlName", jObject.optString("chnlName")); // 渠道名称
                        editor.putString("totalNum", jObject.optString("totalNum")); // 交易笔数
                        editor.putString("feeRateT0", jObject.optString("feeRateT0")); // T0费率
                        editor.putString("feeRateT1", jObject.optString("feeRateT1")); // T1费率
                        editor.putString("tgSmSum", jObject.optString("tgSmSum")); // 商户数量
                        editor.putString("tgRecordSum", jObject.optString("tgRecordSum")); //商戶直推笔数
                        editor.putString("tgBalSum", jObject.optString("tgBalSum")); //商户直推余额
                        editor.putString("debitFeeRateT1", jObject.optString("debitFeeRateT1")); // 借记卡费率
                        editor.putString("feeRateLiq1", jObject.optString("feeRateLiq1")); // 微付宝费率1
                        editor.putString("feeRateLiq2", jObject.optString("feeRateLiq2")); // 微付宝费率2
                        editor.putString("feeRateLiq3", jObject.optString("feeRateLiq3")); // 微付宝费率3
                        editor.putString("totAmtT1", jObject.optString("totAmtT1")); // 交易金额
                        editor.putString("openDate", jObject.optString("openDate")); // 开通时间
                        editor.putString("merType", jObject.optString("merType")); //商户类型
                        editor.putString("merTypeName", jObject.optString("merTypeName")); //商户类型名称
                        editor.putString("isAuthentication", jObject.optString("isAuthentication")); // 商户是否已经实名
                        editor.putString("isFirstTrans", jObject.optString("isFirstTrans")); // 商户是否未交易
                        editor.putString("t0Stat", jObject.optString("t0Stat")); //商户T0状态
                        editor.putString("t1Stat", jObject.optString("t1Stat")); //商户T1状态
                        editor.putString("liqStat", jObject.optString("liqStat")); //商户微付宝状态
                        editor.putString("tgRecordSumLev1", jObject.optString("tgRecordSumLev1")); //商户一级直推人数
                        editor.putString("tgRecordSumLev2", jObject.optString("tgRecordSumLev2")); //商户二级直推人数
                        editor.putString("message", jObject.optString("message"));
                        editor.putString("posUseAmt", jObject.optString("posUseAmt")); //POS通道
                        editor.putString("minLiqAmt", jObject.optString("minLiqAmt")); //微付宝通道
                        editor.putString("faceImgUrl", jObject.optString("faceImgUrl"));

                        editor.putString("merName", jObject.optString("merName")); //商户简称

                        editor.putString("isAssistant", jObject.optString("isAssistant")); //用户是否开通私助

                        editor.putString("fw_lvl", jObject.optString("fw_lvl")); //服务机构等级

                        editor.putString("ds_lvl", jObject.optString("ds_lvl")); //导师等级

                        editor.commit();
                    }
                } catch (Exception e) {
                }
            }
        }, p.getParams());
    }

    //学校通知的消息
    private void getSchoolNoteMessage() {
        OkHttpClientManager.Param p = new OkHttpClientManager.Param();
        p.put("type", "2");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getSchoolNoteMessage.jhtml", new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    if (pause == 1 && "000".equals(code)) {
                        List<SchoolNoteMessage> list = JSON.parseArray(object.optString("list"), SchoolNoteMessage.class);
                        //获取展示的系列公告
                        if (null != list) {
                            setViewSingleLine(list);
                        }
                        if (null != list && list.size() > 0) {
                            SchoolNoteMessage bean = list.get(0);
                            if (!StringUtil.isNullOrEmpty(bean.getMessage())) {
                                String text = bean.getMessage();
                                //将内容的文本存储到本地
                                String scNote = sp.getString("scNote", "");
                                if (null != scNote && !text.equals(scNote)) {
                                    editor.putString("scNote", text).commit();
                                    // 新公告的弹出框
                                    CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity());
                                    customBuilder.setMessage(text);
                                    customBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, p.getParams());
    }

    /**
     * Read only by the img_activity branch of onClick, which does nothing while this field is
     * null.
     */
    Fuctions fuctionAd = null;

    /**
     * tv_back finishes the host activity. img_activity routes fuctionAd through the same login
     * check, real-name check and requestType dispatch as bannerListener1, using getActivity() as
     * the context.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_back:
                mainActivity.finish();
                break;
            case R.id.img_activity:
                if (fuctionAd != null) {
                    String remark = fuctionAd.getRemark();
                    String requestType = fuctionAd.getRequestType();
                    String fuctionName = fuctionAd.getFuctionName();
                    String url = fuctionAd.getUrl();
                    String isMark = fuctionAd.getIsMark();
                    if (remark != null && !remark.equals("") && (remark.contains("账号登录") || remark.contains("实名认证"))) {
                        // 判断是否已经登陆
                        if (remark.contains("账号登录") && !"Y".equals(isLogined)) {
                            Toast.makeText(getActivity(), "请先进行登录", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivity(intent);
                            return;
                        }
                        if (remark.contains("实名认证") && !"S".equals(isAuthentication)) {
                            // 未认证
                            if (isAuthentication.equals("I")) {
                                ToastUtils.getToastShowCenter(getActivity(), "请等待实名审核").show();
                            } else {
                                CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity());
                                customBuilder.setMessage("您尚未实名，暂无法使用此功能！");
                                customBuilder.setPositiveButton("暂不实名", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });
                                customBuilder.setNegativeButton("我要实名", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
                                        getActivity().startActivity(intent);

                                    }
                                });
                                customBuilder.create().show();
                            }
                            return;
                        }
                    }
                    if (fuctionAd.getRequestType().equals("0")) {
                        // 当前应用
                        if (fuctionName.equals("开店")) {
                            // The assignment inside the call also stores the new intent in the
                            // shared intent field, just as the other branches do.
                            startActivity(intent = new Intent(getActivity(), ShopQuanYiActivity.class));
                        }
                    } else if ("1".equals(requestType)) {
                        intent = new Intent(getActivity(), TaoBaoWebViewActivity.class);
                        // 在这里使用的是url
                        if (url == null || "".equals(url)) {
                            return;
                        }
                        Map<String, Object> map = new HashMap<String, Object>();
                        if ("1".equals(isMark)) {
                            url += "&merId=" + merId;
                            map.put("merId", merId);
                        }
                        if (url.contains("pospapi/app")) {
                            url += "&sessionId=" + Constants.cookie;
                            map.put("sessionId", Constants.cookie);
                            String sign = MyRSAUtils.strTo16(MyRSAUtils.getSign(null, map));
                            map.put("sign", sign);
                            url += "&sign=" + sign;
                        }
                        intent.putExtra("url", url);
                        intent.putExtra("title", fuctionName);
                        startActivity(intent);
                    } else if ("2".equals(requestType)) {
                        if (StringUtil.isInteger(url)) {
                            intent = new Intent(getActivity(), OwnerGoodsDetailsActivity1.class);
                            intent.putExtra("goodsId", Integer.parseInt(url));
                            startActivity(intent);
                        } else {
                            ToastUtils.getToastShowCenter(getActivity(), "参数配置错误！").show();
                        }

                    } else if ("3".equals(requestType)) {
                        if (StringUtil.isInteger(url)) {
                            intent = new Intent(getActivity(), ArticleDetailActivity.class);
                            intent.putExtra("id", Integer.parseInt(url));
                            startActivity(intent);
                        } else {
                            ToastUtils.getToastShowCenter(getActivity(), "参数配置错误！").show();
                        }
                    } else {
                        ToastUtils.getToastShowCenter(getActivity(), "应用类型错误！").show();
                    }
                }
                break;
        }
    }
}
