/*
 * Builds a screen with two image banners, a paged set of function pages with dot indicators, a
 * one-tab article pager, a scrolling notice line and a product grid, and fills them from
 * asynchronous server posts. onCreate reads login and merchant state from the "akypos" preferences
 * in initData, finds views in initView, attaches adapters and listeners in setting, and only then
 * sends the requests. Each banner response fills three parallel lists and posts a message to the
 * handler, which builds the banner unless onDestroy has set pause to 0. Both banner click
 * listeners first apply the same login and real-name gate, taken from each item's remark, and then
 * open a native screen or a web view whose URL may carry a signature.
 */
package cn.elrefen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.adapder.FragmentAdapter;
import cn.elrefen.adapder.ShopLoadAdapter;
import cn.elrefen.eneity.Fuctions;
import cn.elrefen.eneity.PhoneInfo;
import cn.elrefen.eneity.Product;
import cn.elrefen.fragment.Fragment_ysf;
import cn.elrefen.fragment.HomePageYSFActicleFragment;
import cn.elrefen.rsautils.MyRSAUtils;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.GlideImageLoader;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;
import cn.elrefen.view.MarqueeTextView;
import cn.elrefen.view.ProgressDialogUtil;

import com.alibaba.fastjson.JSON;
import com.cysaro.tablayout.ViewPagerAdapter;
import com.cysaro.tablayout.XTabLayout;
import com.cysaro.ui.GridViewForScrollView;
import com.squareup.okhttp.Request;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//云闪付界面
public class YunShanFuActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * sp is the "akypos" store holding login and merchant state, sp_jinjian is the "jinjian"
	 * store, and spDefault is the "image" store, which is only opened in setting.
	 */
	private SharedPreferences sp,sp_jinjian,spDefault;
	/**
	 * editor and sp_et are two editors on the same sp store, and sp_et is the one that saves the
	 * last notice shown. et_jinjian edits sp_jinjian, and editor1 edits spDefault for
	 * returnBitMapByImgId.
	 */
	private SharedPreferences.Editor editor,editor1,et_jinjian,sp_et;
	private Intent intent;
	private ViewPager mViewPager;
	private FragmentAdapter fragmentAdapter;
	private XTabLayout mTabLayout;
	private TextView tv_back,tv_aky_tui,tv_jing_tui;
	private AppBarLayout appBarLayout;
	private Banner banner1,banner2;
	/**
	 * These are copied from sp in initData. The code compares isLogined with "Y" for logged in,
	 * and isAuthentication with "S" for verified and "I" for review pending.
	 */
	private String merId,merName,loginId,isLogined,isAuthentication;
	private ViewPager vp_pager;
	private LinearLayout ll_points;
    private OnBannerClickListener bannerListener1,bannerListener2;
    private MarqueeTextView show_message;
    private TextView tv_more_tuijian,tv_more_youhua;
    private GridViewForScrollView gv_remend_fitst;
    private ShopLoadAdapter adapter_remend_first;
    private List<Product> goods_remend_first;
	/**
	 * urls1, mImageUrl1 and mImageTitle1 are parallel lists: index i of each comes from the same
	 * item of the top banner response. bannerListener1 indexes urls1 by the tapped banner
	 * position, so the three lists must stay the same length and order.
	 */
	private List<Fuctions> urls1 =new ArrayList<Fuctions>();
 	private List<String> mImageUrl1 =new ArrayList<String>();;
    private List<String> mImageTitle1 =new ArrayList<String>();;
    /**
     * These are the same parallel lists for the center banner, and bannerListener2 reads them.
     */
    private List<Fuctions> urls2 =new ArrayList<Fuctions>();
 	private List<String> mImageUrl2 =new ArrayList<String>();;
    private List<String> mImageTitle2 =new ArrayList<String>();
	/**
	 * This holds one Fragment_ysf per page of functions, and getFuctions clears and rebuilds it.
	 */
	private List<Fragment> listFragment=null;
    /**
     * onItemClick reads this list by position for taps on the gv_remend grid.
     */
    private List<Product> goods_remend;
    
    /**
     * current activity
     */
	private Activity mainActivity;
	/**
	 * Page
	 */
	private int page = 0;
	/**
	 * current
	 */
	private int curr = 0;
	private int goodsId = 0;
	private String nameMsg = "";
	private String phoneMsg = "";
	private PhoneInfo phoneInfo = null;
	/**
	 * getProductList_first sends startSize and endSize as paging bounds. Only startSize moves, by
	 * one after each reply with a non-empty list.
	 */
	private int startSize = 1;
	private int endSize = 6;
	
	private String msginfo = "";
	/**
	 * Dialog
	 */
	protected ProgressDialogUtil dg;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * The handler is created during construction on the main thread, so it runs banner setup on
     * that thread. Message 0 builds the top banner at a quarter of the screen height and message 1
     * builds the center banner at a fifth; on a 1920-pixel-tall screen that gives 480 and 384
     * pixels.
     */
    private @SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
    	/**
    	 * handler
    	 */
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
            // Once onDestroy has set pause to 0, a banner response that arrives late does not
            // touch the views of the destroyed activity.
            if (pause == 0) {
                return;
            }
    		switch (msg.what) {
			case 0:
				// 设置banner的样式
				initBanner(banner1,bannerListener1,mImageUrl1,mImageTitle1,AndroidToolBox.getScreenHeight(YunShanFuActivity.this)/4);
				break;
			case 1:
				initBanner(banner2,bannerListener2,mImageUrl2,mImageTitle2,AndroidToolBox.getScreenHeight(YunShanFuActivity.this)/5);
				break;
			default:
				break;
			}
    	};
    };
	/**
	 * pause is 1 while the activity is alive and 0 after onDestroy. The handler and the notice
	 * dialog in getSchoolNoteMessage both check it.
	 */
	private int pause=1;
    @Override
	public void onDestroy() {
		pause=0;
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		// This re-reads only the login flag, so a login made in LoginActivity is seen on return.
		// isAuthentication keeps the value read in initData.
		isLogined=sp.getString("isLogined", "N");
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yunshangfu);
        // Without a network, a dialog offers to finish the activity, but setup below still runs.
        // mainActivity is assigned in initData before any button can be tapped.
        if(!AndroidToolBox.isNetworkAvailable(YunShanFuActivity.this)){//判断网络为空
        	CustomDialog.Builder builder = new CustomDialog.Builder(YunShanFuActivity.this);
			builder.setMessage("爱客盈即将关闭，请先确认您的网络是否可用！");
			builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
					mainActivity.finish();
				}
			});
			builder.create().show();
        }
        // The order matters. initData creates the adapters and listeners, initView finds the
        // views, and setting attaches them, so that the request callbacks below find lists and
        // views ready.
        initData();
        initView();
        setting();
        getFuctions();//分类标签
        getBannerImages();//刷新图
        getBannerImagesCenter();//刷新图
        getSchoolNoteMessage();//获取通知
    }
    private void initData() {
    	sp=this.getSharedPreferences("akypos", Context.MODE_PRIVATE);
    	editor=sp.edit();
    	sp_jinjian=this.getSharedPreferences("jinjian", Context.MODE_PRIVATE);
    	sp_et=sp.edit();
    	et_jinjian=sp_jinjian.edit();
    	merId=sp.getString("merId", "");
    	merName=sp.getString("merName", "");
    	loginId=sp.getString("loginId", "");
    	isLogined=sp.getString("isLogined", "N");
    	isAuthentication=sp.getString("isAuthentication", "");
    	mainActivity=YunShanFuActivity.this;
    	dg=new ProgressDialogUtil(mainActivity, R.style.ProgressDialog);
        // The tapped position is decremented before it indexes urls1, so a reported 1 maps to
        // index 0 and anything below 1 is ignored.
        bannerListener1=new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
            	position--;
                if(position<0){return;}
            	Fuctions fuctionMore=urls1.get(position);
            	String remark=fuctionMore.getRemark();//标记---用来处理登录、实名情
            	String requestType=fuctionMore.getRequestType();//0原生---1网页
            	String fuctionName=fuctionMore.getFuctionName();//功能标签名称
            	String fuctionUrl=fuctionMore.getUrl();//如果为0时，不需要跳转url---1、需要URL
            	String isMark=fuctionMore.getIsMark();//0不处理、1需要处理--主要看商家号是否用来空
            	// A remark mentioning "账号登录" requires isLogined to be "Y", and login is checked
            	// first. A remark mentioning "实名认证" requires "S": status "I" shows a toast asking
            	// the user to wait, and any other status shows a dialog that can open
            	// AuthenticationActivity. A failed check ends the tap there.
            	if(remark!=null&&!remark.equals("")){
	            	if(remark.contains("账号登录")||remark.contains("实名认证")){
	            		if(remark.contains("账号登录")&&!"Y".equals(isLogined)){//未登录
	            			Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
	            			Intent intent = new Intent(mainActivity, LoginActivity.class);
	            			mainActivity.startActivity(intent);
	            			return;
	        			}
	            		if(remark.contains("实名认证")&&!"S".equals(isAuthentication)){//实名认证
	            			if(isAuthentication.equals("I")){
	            				ToastUtils.getToastShowCenter(mainActivity, "请等待实名审核").show();
	        				}else{
	            				CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);
	        					builder.setMessage("您尚未实名，暂无法使用此功能！");
	        					builder.setPositiveButton("暂不实名",
	        							new android.content.DialogInterface.OnClickListener() {
	        								public void onClick(DialogInterface dialog,
	        										int which) {
	        									dialog.dismiss();
	        								}
	        					});
	        					builder.setNegativeButton("我要实名",
	        							new android.content.DialogInterface.OnClickListener() {
	        								public void onClick(DialogInterface dialog,
	        										int which) { 
	        							        dialog.dismiss();
	        									Intent intent = new Intent(mainActivity,AuthenticationActivity.class);
	        	    	            			mainActivity.startActivity(intent);
	        								}
	        					});
	        					builder.create().show();	
	            			}
	        				return;
	        			}
	            	}
            	}
            	// requestType "0" is native. "开店" opens ShopQuanYiActivity. "云法律" shows a toast
            	// when Constants.yfl_sw is "N"; otherwise it only sets Constants.yfl_sw_tip to "Y"
            	// and starts nothing. Any other name does nothing.
            	if(fuctionMore.getRequestType().equals("0")){
            		if(fuctionName.equals("开店")){
            			intent = new Intent(YunShanFuActivity.this,ShopQuanYiActivity.class);
            			YunShanFuActivity.this.startActivity(intent);
            		}else if(fuctionName.equals("云法律")){
            			if(Constants.yfl_sw.equals("N")){
        					ToastUtils.getToastShowCenter(YunShanFuActivity.this, "该功能暂时关闭，请等待开启通知！").show();
        					return;
        				}
            			Constants.yfl_sw_tip="Y";
            		}
            	}else{
            		// Any other requestType opens TaoBaoWebViewActivity, but only for a non-empty
            		// URL. Parameters are appended with "&", so the stored URL is expected to
            		// already carry a query.
            		intent=new Intent(mainActivity, TaoBaoWebViewActivity.class);
            		if(fuctionUrl!=null&&!"".equals(fuctionUrl)){
            		    Map<String, Object> params = new HashMap<String, Object>();
            			// With isMark "1", the merchant id goes into both the URL and the map used
            			// for signing; for example "x?a=1" becomes "x?a=1&merId=M1".
            			if("1".equals(isMark)){
    						fuctionUrl+="&merId="+merId;
    						params.put("merId", merId);
    					}
            			// URLs containing "pospapi/app" also get Constants.cookie as sessionId.
            			// The map of merId (when added) and sessionId goes to MyRSAUtils.getSign,
            			// the result passes through strTo16, and that value is appended as sign.
            			// The sign is computed after both values are in the map, so it covers what
            			// the URL carries.
            			if(fuctionUrl.contains("pospapi/app")){
            				fuctionUrl+="&sessionId="+Constants.cookie;
            				params.put("sessionId", Constants.cookie);
                			String tempSign=MyRSAUtils.getSign(null, params);
                			String sign = MyRSAUtils.strTo16(tempSign);
                			params.put("sign", sign);
            				fuctionUrl+="&sign="+sign;
                		}
            			intent.putExtra("url", fuctionUrl);
            			intent.putExtra("title", fuctionName);
            			YunShanFuActivity.this.startActivity(intent);
            		}
            	}
            }
        };
        // This listener repeats bannerListener1's gate and web-view path on urls2. For native
        // items it handles only "开店", with no "云法律" case.
        bannerListener2=new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
            	position--;
                if(position<0){return;}
            	Fuctions fuctionMore=urls2.get(position);
            	String remark=fuctionMore.getRemark();//标记---用来处理登录、实名情
            	String requestType=fuctionMore.getRequestType();//0原生---1网页
            	String fuctionName=fuctionMore.getFuctionName();//功能标签名称
            	String fuctionUrl=fuctionMore.getUrl();//如果为0时，不需要跳转url---1、需要URL
            	String isMark=fuctionMore.getIsMark();//0不处理、1需要处理--主要看商家号是否用来空
            	if(remark!=null&&!remark.equals("")){
	            	if(remark.contains("账号登录")||remark.contains("实名认证")){
	            		if(remark.contains("账号登录")&&!"Y".equals(isLogined)){//未登录
	            			Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
	            			Intent intent = new Intent(mainActivity, LoginActivity.class);
	            			mainActivity.startActivity(intent);
	            			return;
	        			}
	            		if(remark.contains("实名认证")&&!"S".equals(isAuthentication)){//实名认证
	            			if(isAuthentication.equals("I")){
	            				ToastUtils.getToastShowCenter(mainActivity, "请等待实名审核").show();
	        				}else{
	            				CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);
	        					builder.setMessage("您尚未实名，暂无法使用此功能！");
	        					builder.setPositiveButton("暂不实名",
	        							new android.content.DialogInterface.OnClickListener() {
	        								public void onClick(DialogInterface dialog,
	        										int which) {
	        									dialog.dismiss();
	        								}
	        					});
	        					builder.setNegativeButton("我要实名",
	        							new android.content.DialogInterface.OnClickListener() {
	        								public void onClick(DialogInterface dialog,
	        										int which) { 
	        							        dialog.dismiss();
	        									Intent intent = new Intent(mainActivity,AuthenticationActivity.class);
	        	    	            			mainActivity.startActivity(intent);
	        								}
	        					});
	        					builder.create().show();	
	            			}
	        				return;
	        			}
	            	}
            	}
            	if(fuctionMore.getRequestType().equals("0")){
            		if(fuctionName.equals("开店")){
            			intent = new Intent(YunShanFuActivity.this,ShopQuanYiActivity.class);
            			YunShanFuActivity.this.startActivity(intent);
            		}
            	}else{
            		intent=new Intent(mainActivity, TaoBaoWebViewActivity.class);
            		if(fuctionUrl!=null&&!"".equals(fuctionUrl)){
            		    Map<String, Object> params = new HashMap<String, Object>();
            			if("1".equals(isMark)){
    						fuctionUrl+="&merId="+merId;
    						params.put("merId", merId);
    					}
            			if(fuctionUrl.contains("pospapi/app")){
            				fuctionUrl+="&sessionId="+Constants.cookie;
            				params.put("sessionId", Constants.cookie);
                			String tempSign=MyRSAUtils.getSign(null, params);
                			String sign = MyRSAUtils.strTo16(tempSign);
                			params.put("sign", sign);
            				fuctionUrl+="&sign="+sign;
                		}
            			intent.putExtra("url", fuctionUrl);
            			intent.putExtra("title", fuctionName);
            			YunShanFuActivity.this.startActivity(intent);
            		}
            	}
            }
        };
        // fragmentAdapter starts over an empty list. getFuctions later gives vp_pager a new
        // adapter over the filled list.
        listFragment = new ArrayList<Fragment>();
		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), listFragment);
		goods_remend = new ArrayList<Product>();
		goods_remend_first = new ArrayList<Product>();
		// The adapter shares goods_remend_first, so appending to that list and notifying the
		// adapter updates the grid.
		adapter_remend_first = new ShopLoadAdapter(this, goods_remend_first, merId, loginId);
	}
	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mTabLayout = (XTabLayout) findViewById(R.id.tablayout);
		tv_back= (TextView)findViewById(R.id.tv_back);
		appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
		show_message=(MarqueeTextView) findViewById(R.id.show_message);
		tv_aky_tui= (TextView)findViewById(R.id.tv_aky_tui);
		tv_jing_tui= (TextView)findViewById(R.id.tv_jing_tui);
		banner1= (Banner)findViewById(R.id.banner1);
		banner2= (Banner)findViewById(R.id.banner2);
		vp_pager = (ViewPager)findViewById(R.id.vp_pager);
		ll_points= (LinearLayout)findViewById(R.id.ll_points);
		gv_remend_fitst= (GridViewForScrollView)findViewById(R.id.gv_remend_fitst);
		tv_more_tuijian= (TextView)findViewById(R.id.tv_more_tuijian);
		tv_more_youhua= (TextView)findViewById(R.id.tv_more_youhua);
	}
	
	private void setting() {
		
		tv_aky_tui.setText(Constants.aky_tui);
		tv_jing_tui.setText(Constants.jing_tui);
		// The page listener keeps the dots in ll_points in step with vp_pager through
		// onPageSelected.
		vp_pager.setOnPageChangeListener(this);
		vp_pager.setAdapter(fragmentAdapter);
		tv_more_tuijian.setOnClickListener(this);
		tv_more_youhua.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		gv_remend_fitst.setAdapter(adapter_remend_first);
		gv_remend_fitst.setOnItemClickListener(this);
		spDefault=getSharedPreferences("image", Context.MODE_PRIVATE);
		editor1=spDefault.edit();
		// The article pager has a single HomePageYSFActicleFragment tab with main category "-1",
		// and one tab is displayed.
		viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		mTabLayout.setxTabDisplayNum(1);
		HomePageYSFActicleFragment hotFragment = new HomePageYSFActicleFragment();
		hotFragment.setMainCategoryId("-1");
		viewPagerAdapter.addItem(hotFragment, "热销精品推荐");
		
		mViewPager.setAdapter(viewPagerAdapter);
		mTabLayout.setupWithViewPager(mViewPager);
		// This is posted so it runs after the pending layout pass, when the app bar's
		// CoordinatorLayout behavior is available. The callback lets the app bar be dragged in
		// every case.
		appBarLayout.post(new Runnable() {
			@Override
			public void run() {
				CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
				AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();

				behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
					@Override
					public boolean canDrag(AppBarLayout appBarLayout) {
						return true;
					}
				});
			}
		});
		
	}
	/**
	 * height is in pixels and the width fills the parent. mImageUrl and mImageTitle are parallel
	 * lists. The banner auto-plays every 3000 ms with a CubeOut transition, and the click listener
	 * receives the tapped position.
	 */
	private void initBanner(Banner banner,OnBannerClickListener OnBannerClickListener,List mImageUrl,List mImageTitle,int height){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    	banner.setLayoutParams(params);
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(mImageUrl);
        banner.setBannerAnimation(Transformer.CubeOut);
        banner.setBannerTitles(mImageTitle);
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        banner.setOnBannerClickListener(OnBannerClickListener);
        banner.start();
	}
	/**
	 * This posts fuctionPositon "22" and reads the "fuctions" array into urls1, mImageUrl1 and
	 * mImageTitle1, clearing them first. An empty array sends no message, so the banner is not
	 * rebuilt. Network errors are ignored, and JSON errors only print a trace.
	 */
	private void getBannerImages() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("fuctionPositon", "22");
		params.put("isTest", "1");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "getAppInfoListForPageToApp.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
					}
					@Override
					public void onResponse(String response) {
						JSONArray array = null;
						try {
							JSONObject json = new JSONObject(response);
							array = json.getJSONArray("fuctions");
							urls1.clear();
							mImageUrl1.clear();
							mImageTitle1.clear();
							if (array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									Fuctions fuctionMore = JSON.parseObject(array.getString(i),Fuctions.class);
									urls1.add(fuctionMore);
									mImageUrl1.add(fuctionMore.getFuctionIcon());
									mImageTitle1.add(fuctionMore.getFuctionName());
								}
								handler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, params.getParams());
	}
	/**
	 * This does the same as getBannerImages with fuctionPositon "14", filling the second lists and
	 * sending message 1.
	 */
	private void getBannerImagesCenter() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("fuctionPositon", "14");
		params.put("isTest", "1");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "getAppInfoListForPageToApp.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
					}
					@Override
					public void onResponse(String response) {
						JSONArray array = null;
						try {
							JSONObject json = new JSONObject(response);
							array = json.getJSONArray("fuctions");
							urls2.clear();
							mImageUrl2.clear();
							mImageTitle2.clear();
							if (array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									Fuctions fuctionMore = JSON.parseObject(array.getString(i),Fuctions.class);
									urls2.add(fuctionMore);
									mImageUrl2.add(fuctionMore.getFuctionIcon());
									mImageTitle2.add(fuctionMore.getFuctionName());
								}
								handler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, params.getParams());
	}
	/**
	 * This posts fuctionPositon "21" and derives the page count as the ceiling of the item count
	 * over 10. For example, 23 items gives 23 % 10 = 3 > 0, so 23 / 10 + 1 = 3 pages, while 20
	 * items gives 2. Each Fragment_ysf receives only its page index.
	 */
	private void getFuctions() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("fuctionPositon", "21");
		params.put("isTest", "1");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "getAppInfoListForPageToApp.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
					}
					@Override
					public void onResponse(String response) {
						JSONArray array = null;
						try {
							JSONObject json = new JSONObject(response);
							array = json.getJSONArray("fuctions");
							/*
							 * 计算出共有页码数
							 */
							page = array.length() % 10 > 0 ? array.length() / 10 + 1 : array.length() / 10;
							
							// An empty array leaves the fragments and dots unchanged, even though
							// page has already been set to 0.
							if (array.length() > 0) {
								listFragment.clear();
								for (int i = 0; i < page; i++) {
									Fragment_ysf cg = new Fragment_ysf();
									cg.setPage(i);
									listFragment.add(cg);
								}
								// initRound appends the dots to ll_points. The new adapter then
								// replaces the one attached in setting.
								initRound();
								FragmentAdapter fragmentAdapters = new FragmentAdapter(
										getSupportFragmentManager(), listFragment);
								vp_pager.setAdapter(fragmentAdapters);
								fragmentAdapters.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, params.getParams());
	}
	/**
	 * This adds one 13x13-pixel dot per page, each after the first with a 20-pixel left margin;
	 * three pages give 13 + 33 + 33 = 79 pixels. The enabled state picks the selected look of the
	 * drawable, and only the first dot starts enabled.
	 */
	private void initRound() {
		for (int i = 0; i < page; i++) {
			View view = new View(YunShanFuActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(13, 13);
			if (i != 0) {
				params.leftMargin = 20;
			}
			view.setLayoutParams(params);
			view.setEnabled(false); // 控制每一个view的初始位置
			view.setBackgroundResource(R.drawable.point_background_select);
			ll_points.addView(view);
			if (i == 0) {
				view.setEnabled(true); // 因为默认第一个为选中，故设置
			}
		}
	}
	/**
	 * 判断字符串是否为空
	 */
	private boolean isNullorEmpty(String a) {
		// Returns true for null or the empty string.
		return (a == null || "".equals(a)) ? true : false;
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	/**
	 * The dot at curr is disabled and the dot at position is enabled. This relies on ll_points
	 * holding a dot for each page index.
	 */
	@Override
	public void onPageSelected(int position) {
		ll_points.getChildAt(curr).setEnabled(false);
		ll_points.getChildAt(position).setEnabled(true);
		curr = position;
	}
	
	/**
	 * tv_back finishes the screen. img_gzh opens WXQrCodeActivity. img_my sends the user to
	 * LoginActivity unless isLogined is "Y", and otherwise opens MyAccountMessageActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
        	this.finish();
			break;
		case R.id.img_gzh:
        	 intent = new Intent(YunShanFuActivity.this, WXQrCodeActivity.class);
        	 startActivity(intent);
    			break;
		case R.id.img_my:
			if (!isLogined.equals("Y")) {// 未登录
				Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mainActivity, LoginActivity.class);
				mainActivity.startActivity(intent);
				return;
			}
			 intent = new Intent(YunShanFuActivity.this, MyAccountMessageActivity.class);
        	 startActivity(intent);
    			break;
		default:
			break;
		}
	}
	/**
	 * Both grids send the user to LoginActivity unless isLogined is "Y". For gv_remend_fitst,
	 * importType null, 1 or 2 opens GoodsDetailsActivity, 0 or 3 opens OwnerGoodsDetailsActivity,
	 * and any other value opens nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		switch (parent.getId()) {
		case R.id.gv_remend:
			if (!isLogined.equals("Y")) {// 未登录
				Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mainActivity, LoginActivity.class);
				mainActivity.startActivity(intent);
				return;
			}
			goodsId = goods_remend.get(position).getId();
			intent = new Intent(YunShanFuActivity.this, GoodsDetailsActivity.class);
			intent.putExtra("goodsId", goodsId);
			startActivity(intent);
			break;
		case R.id.gv_remend_fitst:
			if (!isLogined.equals("Y")) {// 未登录
				Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mainActivity, LoginActivity.class);
				mainActivity.startActivity(intent);
				return;
			}
			Integer importType=goods_remend_first.get(position).getImportType();
			goodsId = goods_remend_first.get(position).getId();
			// null is tested first, because comparing a null Integer with an int literal unboxes
			// it and throws.
			if(importType==null||importType==1||importType==2){
				intent = new Intent(YunShanFuActivity.this, GoodsDetailsActivity.class);
				intent.putExtra("goodsId", goodsId);
				startActivity(intent);
			}else if(importType==0||importType==3){
				intent = new Intent(YunShanFuActivity.this, OwnerGoodsDetailsActivity.class);
				intent.putExtra("goodsId", goodsId);
				startActivity(intent);
			}
			break;
		}
	}
	
	/**
	 * 获取通知
	 */
	private void getSchoolNoteMessage() {
		// This posts type "3". A non-zero id shows the message in the marquee. A missing or zero
		// id makes optInt return 0, so the marquee shows "暂无通知".
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("type", "3");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getSchoolNoteMessage.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String result) {
						JSONObject json;
						try {
							json = new JSONObject(result);
							int id=json.optInt("id");
							if(id!=0){
								String message = json.optString("message");
								show_message.setText(message);
								String scNote=sp.getString("scNote", "");
								// A message equal to the stored "scNote" is only shown in the
								// marquee. A new message is saved and then shown once in a dialog,
								// so the same notice does not pop up again on later visits.
								if(scNote==null||message.equals(scNote)){
									
								}else{
									// The marquee text is already set at this point; the check
									// only keeps the dialog from opening on a destroyed activity.
									if (pause == 0) {
										return;
									}
									sp_et.putString("scNote", message).commit();
									CustomDialog.Builder builder = new CustomDialog.Builder(YunShanFuActivity.this);
									builder.setMessage(message);
									builder.setPositiveButton("确定",
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which){
											dialog.dismiss();
									 	}
									}).create().show();
								}
							}else{
								show_message.setText("暂无通知");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}   
					}
				}, params.getParams());
	}
	
	/**
	 * 解码资源图片，并保存其宽高
	 * @param resId
	 * @return
	 */
	public Bitmap returnBitMapByImgId(int resId){   
		// This decodes a raw resource and saves a flag of 1 plus the bitmap's width and height in
		// the "image" store under fixed keys. editor1 exists only after setting has run, and the
		// resource must decode to a bitmap because its size is read directly.
		Bitmap bitmap = null;
	    InputStream is = null;   
	    is = getResources().openRawResource(resId); 
	    bitmap =BitmapFactory.decodeStream(is); 
	    try {
	    	is.close();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    editor1.putInt("2131232071tDefault", 1);
    	editor1.putInt("2131232071wDefault", bitmap.getWidth());
    	editor1.putInt("2131232071hDefault", bitmap.getHeight());
    	editor1.commit();
	    return bitmap;     
	}
	/**
	 *  获取首页分类商品
	 */
	private void getProductList_first() {
		// This posts startSize, endSize and merId and reads result.map.list. A non-empty list is
		// appended to goods_remend_first, the adapter is notified, and startSize is incremented.
		// For example, the first call sends 1 and 6, and after a non-empty reply the next call
		// sends 2 and 6.
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("startSize", "" + startSize);
		params.put("endSize", "" + endSize);
		params.put("merId", merId);
		OkHttpClientManager.postAsyn(ServerAddress.getZMTServerAddress()
				+ "ownerProductList.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String result) {
					
						JSONObject json;
						JSONObject json1;
						try {
							json = new JSONObject(result);
							json1 = json.getJSONObject("result").getJSONObject("map");
							JSONArray jsonArray = json1.getJSONArray("list");
							if (jsonArray.length() > 0) {
								// The same list is read again as a string so that fastjson can map
								// it to Product objects. The JSONArray above only serves the
								// emptiness check.
								String proList = json1.optString("list");
								goods_remend_first.addAll(JSON.parseArray(proList, Product.class));
								adapter_remend_first.notifyDataSetChanged();
								startSize++;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
				}, params.getParams());
	}
	
}
