/*
 * Hosts a tabbed screen with a side drawer, swapping one content fragment at a time into
 * R.id.main_viewArea. onCreate reads the login flag and fragment manager, binds the views, wires
 * clicks, shows tab 7 as the start page, asks for permissions and starts an asynchronous version
 * check that can end in an update prompt. currentPage records the shown tab, or -1 after a tip*
 * method opened a page, and onClick and onBackPressed both read it. A static reference to the
 * newest instance lets the nested broadcast receiver show a restart dialog without an activity of
 * its own.
 */
package cn.elrefen;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.fragment.Main2T7Fragment;
import cn.elrefen.fragment.MainT10Fragment;
import cn.elrefen.fragment.MainT11Fragment;
import cn.elrefen.fragment.MainT12Fragment;
import cn.elrefen.fragment.MainT13Fragment;
import cn.elrefen.fragment.MainT14Fragment;
import cn.elrefen.fragment.MainT15_2Fragment;
import cn.elrefen.fragment.MainT1Fragment;
import cn.elrefen.fragment.MainT2Fragment;
import cn.elrefen.fragment.MainT3Fragment;
import cn.elrefen.fragment.MainT4Fragment;
import cn.elrefen.fragment.MainT5Fragment;
import cn.elrefen.fragment.MainT6Fragment;
import cn.elrefen.fragment.MainT7_1Fragment;
import cn.elrefen.fragment.MainT7_2Fragment;
import cn.elrefen.fragment.MainT7_3Fragment;
import cn.elrefen.fragment.MainT7_4Fragment;
import cn.elrefen.fragment.MainT7_5Fragment;
import cn.elrefen.fragment.MainT9Fragment;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.squareup.okhttp.Request;

import customview.ConfirmDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import util.UpdateAppUtils;

public class SecondMainActivity  extends BaseActivity implements View.OnClickListener {

	private ImageView mainT5Image;
	private TextView mainT5Text;
	private View mainT5Layout;
	private TextView mainT7Text;
	private ImageView mainT7Image;
	private View mainT7Layout;
	private TextView mainT8Text;
	private ImageView mainT8Image;
	private View mainT8Layout;
	private TextView mainT9Text;
	private ImageView mainT9Image;
	private View mainT9Layout;
	private TextView mainT10Text;
	private ImageView mainT10Image;
	private View mainT10Layout;
	private TextView mainT11Text;
	private ImageView mainT11Image;
	private View mainT11layout;
	private TextView mainT12Text;
	private ImageView mainT12Image;
	private View mainT12layout;

	
	private LinearLayout percentLinearLayout;

	private FragmentManager fragmentManager;
	private MainT1Fragment mainT2Fragment;
	private MainT2Fragment mainT1Fragment;
	private MainT3Fragment mainT3Fragment;
	private MainT4Fragment mainT4Fragment;
	private MainT5Fragment mainT5Fragment;
	private Main2T7Fragment main2T7Fragment;
	private MainT7_1Fragment mainT7_1Fragment;
	private MainT7_2Fragment mainT7_2Fragment;
	private MainT7_3Fragment mainT7_3Fragment;
	private MainT7_4Fragment mainT7_4Fragment;
	private MainT7_5Fragment mainT7_5Fragment;
	private MainT6Fragment mainT6Fragment;
	private MainT14Fragment mainT8Fragment;
	private MainT9Fragment mainT9Fragment;
	private MainT10Fragment mainT10Fragment;
	private MainT11Fragment mainT11Fragment;
	private MainT12Fragment mainT12Fragment;
	private MainT13Fragment mainT13Fragment;
	private MainT15_2Fragment mainT15Fragment;
	

	protected static final String APPURL = null;
	private DrawerLayout dl_layouy;

	/**
	 * Set in onCreate and read by ResertStartAppReciverMian, which has no instance to work with;
	 * it points at whichever instance was created last.
	 */
	private static SecondMainActivity mainActivity;
	/**
	 * "Y" means logged in; re-read in onResume so that coming back from LoginActivity unlocks the
	 * gated tabs without recreating the activity.
	 */
	private String isLogined;
	/**
	 * Holds the index last passed to setTabSelection, or -1 after a tip* method replaced the
	 * content; onClick returns early when it already matches the tapped tab, and onBackPressed
	 * treats -1 as "go back home".
	 */
	private int currentPage;
	private Intent intent;
	private RelativeLayout rl_left;
	private LinearLayout ll_rwzx;
	private LinearLayout ll_wdqb;
	private LinearLayout ll_zbgc;
	private LinearLayout ll_fxyq;
	private LinearLayout ll_sz;
	private TextView tv_name;
	private TextView tv_id;
    private final static String LTAG = SecondMainActivity.class.getSimpleName();
    
	/**
	 * Any other value passes through unchanged, so 8 opens the tab kept in mainT8Fragment; an
	 * index without a case in setTabSelection only resets the highlights and hides fragments.
	 */
	public void tipTabPage(int page){
		// the "分享" tile asks for page 2: the share tab is 9
		this.setTabSelection(page == 2 ? 9 : page);
	}
	
	public void setBarStatue(int visibility){
		// Takes View.VISIBLE, INVISIBLE or GONE, letting callers hide or show the bar around the
		// content area.
		percentLinearLayout.setVisibility(visibility);
	}
	
	public void tipShopMall(int storeType, String url, int isLocal, String memo){
		
		// Marking -1 makes the next Back press return to tab 7 instead of finishing; the tab
		// highlight is left as it was.
		currentPage = -1;
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		 mainT7_1Fragment = new MainT7_1Fragment();
		Bundle bundle = new Bundle();
		// Arguments are stored under keys that differ from the parameter names: storeType as
		// "tid", isLocal as "mainCategoryId", url as "text", memo as "platformName".
		bundle.putInt("tid", storeType);
		bundle.putInt("mainCategoryId", isLocal);
		bundle.putString("text", url);
		bundle.putString("platformName", memo);
		mainT7_1Fragment.setArguments(bundle);
		transaction.replace(R.id.main_viewArea, mainT7_1Fragment);	
		
		transaction.commit();
	}
	public void tipShop9_9Mall(int storeType, String url, int isLocal, String memo){
		
		// The four parameters are not read here; a fresh MainT7_2Fragment is shown with no
		// arguments.
		currentPage = -1;
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.main_viewArea, mainT7_2Fragment = new MainT7_2Fragment());	
		transaction.commit();
		
	}
	/**
	 * Same -1 marker and same argument keys as tipShopMall, but the target is MainT7_3Fragment.
	 */
	public void tipZiYouMall(int storeType, String url, int isLocal, String memo){
		
		currentPage = -1;
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		mainT7_3Fragment = new MainT7_3Fragment();
		Bundle bundle = new Bundle();
		bundle.putInt("tid", storeType);
		bundle.putInt("mainCategoryId", isLocal);
		bundle.putString("text", url);
		bundle.putString("platformName", memo);
		mainT7_3Fragment.setArguments(bundle);
		transaction.replace(R.id.main_viewArea, mainT7_3Fragment);	
		transaction.commit();
		
	}
	/**
	 * The parameters are not read; a fresh MainT7_4Fragment is shown with no arguments.
	 */
	public void tipGaoYongMall(int storeType, String url, int isLocal, String memo){
		
		currentPage = -1;
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.main_viewArea, mainT7_4Fragment = new MainT7_4Fragment());
		transaction.commit();
		
	}
	public void tipWeiMingPian(){
		
		// Same -1 marker as the shop pages, so Back from this page also returns to tab 7.
		currentPage = -1;
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.main_viewArea,  mainT7_5Fragment = new MainT7_5Fragment());
		transaction.commit();

	}
/**
 * 动态权限申请(网络状态和存储)
 */
	private void initPermission() {
		// Only permissions not yet granted are collected, so the system dialog asks just for the
		// missing ones; when both are granted no request is made.
		ArrayList<String> permissionList = new ArrayList<>();
		String[] permissions = new String[] {
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
		for (String permission: permissions) {
			if (ContextCompat.checkSelfPermission(SecondMainActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
				permissionList.add(permission);
			}
		}
		// The array is sized to the list so toArray fills it in place; the results arrive in
		// onRequestPermissionsResult with request code 123.
		String[] requestPermissions = new String[permissionList.size()];
		if (!permissionList.isEmpty()) {
			ActivityCompat.requestPermissions(this, permissionList.toArray(requestPermissions), 123);
		}
	}
	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The call order matters: initData supplies fragmentManager and isLogined, which setting
		// needs when it calls setTabSelection, and initViews must find the views before setting
		// attaches listeners to them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_main);
		mainActivity = this;
		initData();
		initViews();
		setting();
		// A failure while requesting permissions is only printed, so startup continues to the
		// version check.
		try {
			initPermission();
		} catch (Exception e) {
			e.printStackTrace();
		}
		startUpdate();
		
		try{
			// These flags let the window extend under the status bar; showStatusBar then clears
			// FLAG_FULLSCREEN so the bar itself stays visible.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			showStatusBar();
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
 	 * 显示状态栏(取消全屏标志)
 	 */
	private void showStatusBar() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears only the fullscreen bit, keeping every other flag, including the two layout flags
		// just added.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
	}
	 /**
	  * Tracks whether the drawer was opened through openDrawer; it is cleared wherever this code
	  * closes the drawer, and onBackPressed reads it first.
	  */
	 boolean isOpen=false;
	public void openDrawer(){     
    	// Recording the open state first means the next Back press closes the drawer instead of
    	// navigating.
    	isOpen=true;
        dl_layouy.openDrawer(Gravity.LEFT); 
    }

	
	
	private void initData() {
		// Falls back to "N" when the key is absent, so a fresh install counts as logged out.
		isLogined = sp.getString("isLogined", "N");
		fragmentManager = getSupportFragmentManager();
		
	}

	private void initViews() {
		 percentLinearLayout = (LinearLayout)findViewById(R.id.percentLinearLayout);
		
		
		dl_layouy = (DrawerLayout)findViewById(R.id.dl_layouy);
		rl_left= (RelativeLayout) findViewById(R.id.rl_left);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_id= (TextView) findViewById(R.id.tv_id);
		ll_rwzx = (LinearLayout) findViewById(R.id.ll_rwzx);
		ll_wdqb = (LinearLayout) findViewById(R.id.ll_wdqb);
		ll_zbgc = (LinearLayout) findViewById(R.id.ll_zbgc);
		ll_fxyq = (LinearLayout) findViewById(R.id.ll_fxyq);
		ll_sz = (LinearLayout) findViewById(R.id.ll_sz);
		mainT5Layout = findViewById(R.id.main_t5_layout);
		mainT7Layout = findViewById(R.id.main_t7_layout);
		mainT8Layout = findViewById(R.id.main_t8_layout);
		mainT9Layout = findViewById(R.id.main_t9_layout);
		mainT10Layout = findViewById(R.id.main_t10_layout);
		mainT11layout = findViewById(R.id.main_t11_layout);
		mainT12layout = findViewById(R.id.main_t12_layout);
		
		mainT5Image = (ImageView) findViewById(R.id.main_t5_image);
		mainT7Image = (ImageView) findViewById(R.id.main_t7_image);
		mainT8Image = (ImageView) findViewById(R.id.main_t8_image);
		mainT9Image = (ImageView) findViewById(R.id.main_t9_image);
		mainT10Image = (ImageView) findViewById(R.id.main_t10_image);
		mainT11Image = (ImageView) findViewById(R.id.main_t11_image);
		mainT12Image = (ImageView) findViewById(R.id.main_t12_image);
		
		mainT5Text = (TextView) findViewById(R.id.main_t5_text);
		mainT7Text = (TextView) findViewById(R.id.main_t7_text);
		
		mainT8Text = (TextView) findViewById(R.id.main_t8_text);
		mainT9Text = (TextView) findViewById(R.id.main_t9_text);
		
		mainT10Text = (TextView) findViewById(R.id.main_t10_text);
		mainT11Text = (TextView) findViewById(R.id.main_t11_text);
		mainT12Text = (TextView) findViewById(R.id.main_t12_text);
		
	}

	private void setting() {
		
		// The tab tiles and the drawer items all report to this activity's onClick, which tells
		// them apart by view id.
		mainT5Layout.setOnClickListener(this);
		mainT7Layout.setOnClickListener(this);
		
		mainT8Layout.setOnClickListener(this);
		mainT9Layout.setOnClickListener(this);
		
		mainT10Layout.setOnClickListener(this);
		mainT11layout.setOnClickListener(this);
		mainT12layout.setOnClickListener(this);
		ll_rwzx .setOnClickListener(this); 
		ll_wdqb .setOnClickListener(this); 
		ll_zbgc .setOnClickListener(this); 
		ll_fxyq .setOnClickListener(this); 
		ll_sz .setOnClickListener(this); 
		//初始化侧边栏中数据
		tv_name.setText(sp.getString("merName", ""));
		tv_id.setText(sp.getString("merId", ""));
		
		// Tab 7 is the start page and the page Back returns to from any tip* page.
		setTabSelection(7);
		isLogined.equals("Y");
		
		
		// Comparing with "Y".equals keeps a null Constants.openBtn from throwing; any value other
		// than "Y" hides the t12 tile.
		if("Y".equals(Constants.openBtn)){
			mainT12layout.setVisibility(View.VISIBLE);
		}else{
			mainT12layout.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// Refreshes the login flag every time the screen returns to the foreground, for example
		// after LoginActivity finishes.
		isLogined = sp.getString("isLogined", "N");
	}
	
	
	@Override
	protected void onStop() {

		super.onStop();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The first switch handles the tab tiles and the second the drawer items; their ids
		// differ, so each click acts in one of them only.
		switch (v.getId()) {
		
		case R.id.main_t3_layout: {
			// Gated tabs show a toast and open LoginActivity when logged out; when logged in,
			// tapping the tab already shown returns early so its fragment is not rebuilt.
			if(!isLogined.equals("Y")){
				Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mainActivity, LoginActivity.class);
				mainActivity.startActivity(intent);
			}else{
				if(currentPage==2){
					return;
				}
				setTabSelection(2);
			}
			break;
		}
		case R.id.main_t4_layout: {
			if(!isLogined.equals("Y")){
				Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mainActivity, LoginActivity.class);
				mainActivity.startActivity(intent);
			}else{
				if(currentPage==3){
					return;
				}
				setTabSelection(3);
			}
			break;
		}
		case R.id.main_t5_layout:
		
			// The t5 tile maps to index 4 and has no login check.
			if(currentPage==4){
				return;
			}
			setTabSelection(4);
			
			break;
		case R.id.main_t7_layout:
			
			if(currentPage==7){
				return;
			}
			setTabSelection(7);
			break;
		case R.id.main_t8_layout: {
			// The t8, t9, t10 and t11 tiles follow the same pattern, each passing its own number
			// as the tab index.
			if(!isLogined.equals("Y")){
				Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mainActivity, LoginActivity.class);
				mainActivity.startActivity(intent);
			}else{
				if(currentPage==8){
					return;
				}
				setTabSelection(8);
			}
			break;
		}
		case R.id.main_t9_layout: {
			if(!isLogined.equals("Y")){
				Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mainActivity, LoginActivity.class);
				mainActivity.startActivity(intent);
			}else{
				if(currentPage==9){
					return;
				}
				setTabSelection(9);
			}
			break;
		}
			
		case R.id.main_t10_layout: {
			if(!isLogined.equals("Y")){
				Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mainActivity, LoginActivity.class);
				mainActivity.startActivity(intent);
			}else{
				if(currentPage==10){
					return;
				}
				setTabSelection(10);
			}
			break;
		}
		case R.id.main_t11_layout: {
			if(!isLogined.equals("Y")){
				Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mainActivity, LoginActivity.class);
				mainActivity.startActivity(intent);
			}else{
				if(currentPage==11){
					return;
				}
				setTabSelection(11);
			}
			break;
		}
			
		case R.id.main_t12_layout:
			// The t12 tile only shows a toast and does not change currentPage.
			Toast.makeText(mainActivity, "功能开发中", Toast.LENGTH_SHORT).show();
						break;
		
		}
		
		
		
		 /*菜单栏要做的点击操作*/
		switch (v.getId()) {
			
		case R.id.ll_rwzx:
			ToastUtils.getToastShowCenter(this, "新版本功能上线准备中，请耐心等待...").show();
			break;
			
		case R.id.ll_wdqb:
			ToastUtils.getToastShowCenter(this, "新版本功能上线准备中，请耐心等待...").show();
			break;
			
		case R.id.ll_zbgc:
			ToastUtils.getToastShowCenter(this, "新版本功能上线准备中，请耐心等待...").show();
			break;
			
		case R.id.ll_fxyq:
			// The drawer is closed and isOpen cleared before the new activity starts, so Back on
			// return does not try to close it again.
			dl_layouy.closeDrawers();
			isOpen=false;
			
			intent =new Intent(this ,       InvityHaoBaoActivity.class ) ;              
			startActivity(intent);
			break;
			
		case R.id.ll_sz:
			dl_layouy.closeDrawers();
			isOpen=false;
			
			intent =new Intent(this ,       SettingActivity.class ) ;                   
			startActivity(intent);
			break;

		
		}  
	}
	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。
	 */
	private void setTabSelection(int index) 
	{
		// Each call builds a new fragment for the chosen index, so the earlier instance's state is
		// not kept. Mapping: 4 shows MainT13Fragment on the t5 tile, 7 Main2T7Fragment, 8
		// MainT14Fragment, 9 MainT9Fragment, 10 MainT11Fragment and 11 MainT15_2Fragment; for 9,
		// the t9 icon becomes m_fenxiang_yes, its text turns black, and a new MainT9Fragment
		// replaces the content.
		currentPage = index;
		
		// All tiles are reset to their gray state first, so only the tile chosen below is
		// highlighted.
		clearSelection();
		final FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The hide steps go into the same transaction as the replace, so they are applied together
		// when it commits.
		hideFragments(transaction);
		switch (index) 
		{		
		case 4:
			
			mainT5Image.setImageResource(R.drawable.udesk_emoji_press1);
			mainT5Text.setTextColor(getResources().getColor(R.color.black));
			transaction.replace(R.id.main_viewArea, mainT13Fragment = new MainT13Fragment());
			break;
		case 7:
			
			mainT7Image.setImageResource(R.drawable.m_shouye_yes);
			mainT7Text.setTextColor(getResources().getColor(R.color.black));
			transaction.replace(R.id.main_viewArea, main2T7Fragment = new Main2T7Fragment());
			break;
			
			
		case 8:
			mainT8Image.setImageResource(R.drawable.m_wode_yes);
			mainT8Text.setTextColor(getResources().getColor(R.color.black));
			transaction.replace(R.id.main_viewArea, mainT8Fragment = new MainT14Fragment());
			
			break;
		case 9:
			mainT9Image.setImageResource(R.drawable.m_fenxiang_yes);
			mainT9Text.setTextColor(getResources().getColor(R.color.black));
			transaction.replace(R.id.main_viewArea, mainT9Fragment = new MainT9Fragment());
			break;
			
		case 10:
			
			mainT10Image.setImageResource(R.drawable.qd);
			mainT10Text.setTextColor(getResources().getColor(R.color.black));
			transaction.replace(R.id.main_viewArea, mainT11Fragment = new MainT11Fragment());
			
			break;
			
		case 11:
			mainT11Image.setImageResource(R.drawable.qd);
			mainT11Text.setTextColor(getResources().getColor(R.color.black));
			
			transaction.replace(R.id.main_viewArea, 	mainT15Fragment  = new MainT15_2Fragment());
			
			break;
			
		}
		// commit schedules the transaction to run on the main thread, so the fragment swap is not
		// immediate.
		transaction.commit();
	}
	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {

		// The t10 and t11 tiles use qd in both states, so only their text color shows which one is
		// selected.
		mainT5Image.setImageResource(R.drawable.udesk_emoji_normal1);
		mainT5Text.setTextColor(getResources().getColor(R.color.gray));
		mainT7Image.setImageResource(R.drawable.m_shouye_no);
		mainT7Text.setTextColor(getResources().getColor(R.color.gray));
		
		mainT8Image.setImageResource(R.drawable.m_wode_no);
		mainT8Text.setTextColor(getResources().getColor(R.color.gray));
		mainT9Image.setImageResource(R.drawable.m_fenxiang_no);
		mainT9Text.setTextColor(getResources().getColor(R.color.gray));
		
		mainT10Image.setImageResource(R.drawable.qd);
		mainT10Text.setTextColor(getResources().getColor(R.color.gray));
		mainT11Image.setImageResource(R.drawable.qd);
		mainT11Text.setTextColor(getResources().getColor(R.color.gray));
		
	}
	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Each field is set only once its tab or page has been shown, so the null checks skip
		// fragments that were never created.
		if (mainT1Fragment != null) {
			transaction.hide(mainT1Fragment);
		}
		if (mainT2Fragment != null) {
			transaction.hide(mainT2Fragment);
		}
		if (mainT3Fragment != null) {
			transaction.hide(mainT3Fragment);
		}
		if (mainT4Fragment != null) {
			transaction.hide(mainT4Fragment);
		}
		
		if (mainT12Fragment != null) {
			transaction.hide(mainT12Fragment);
		}
		
		if (mainT6Fragment != null) {
			transaction.hide(mainT6Fragment);
		}
		if (main2T7Fragment != null) {
			transaction.hide(main2T7Fragment);
		}
	
		if (mainT8Fragment != null) {
			transaction.hide(mainT8Fragment);
		}
		if (mainT9Fragment != null) {
			transaction.hide(mainT9Fragment);
		}
		if (mainT11Fragment != null) {
			transaction.hide(mainT11Fragment);
		}
		if (mainT13Fragment != null) {
			transaction.hide(mainT13Fragment);
		}
		
		if(mainT15Fragment !=null){
			transaction.hide(mainT15Fragment);
		}
		
	}
	@Override
	public void onBackPressed() {
		// Back first closes a drawer opened through openDrawer, then takes a tip* page
		// (currentPage -1) back to tab 7, and otherwise finishes the activity.
		if(isOpen){
			dl_layouy.closeDrawers();
			isOpen=false;
		}else{		
			if(currentPage == -1){
				setTabSelection(7);
			}else{
				finish();
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed to the MainT14Fragment held in mainT8Fragment, but only after tab 8
		// has been opened at least once.
		if(mainT8Fragment !=null)
		mainT8Fragment.onActivityResult(requestCode, resultCode, data);
	}
	
	private boolean isPermissionRequested;

	    private void requestPermission() {
	        // Runs on API 23 and up, and at most once per instance because of
	        // isPermissionRequested; missing permissions are requested with code 0.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isPermissionRequested) {
	            isPermissionRequested = true;
	            ArrayList<String> permissions = new ArrayList<>();
	            String[] permissionsArr = new String[]{android.Manifest.permission.ACCESS_NETWORK_STATE
	                    , android.Manifest.permission.INTERNET
	                    , android.Manifest.permission.ACCESS_COARSE_LOCATION
	                    , android.Manifest.permission.ACCESS_FINE_LOCATION
	                    , android.Manifest.permission.CAMERA
	                    , android.Manifest.permission.READ_EXTERNAL_STORAGE
	                    , android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
	            for (String permission : permissionsArr) {
	                if (checkSelfPermission(permission)
	                        != PackageManager.PERMISSION_GRANTED) {
	                    permissions.add(permission);
	                }
	            }
	            if (!permissions.isEmpty()) {
	                String[] newPermissions = new String[permissions.size()];
	                requestPermissions(permissions.toArray(newPermissions), 0);
	            }
	        }

	    }
	    private String versionMsg;
	    private String buildVersion = "";
	    private String nowVersionId = "";
	    private String downloadURL ="";
	    public void startUpdate(){
	    	// The only step is checkVersion, which returns right away and handles the server reply
	    	// on a callback.
	    	checkVersion();
	    }
	    /** 软件版本更新  **/
		private void checkVersion() {
			OkHttpClientManager.Param data = new OkHttpClientManager.Param();
 			// Posts msgType=1 to the server's getVersionUpdateMsg.jhtml endpoint; onError is
 			// empty, so a failed request leaves the screen unchanged.
 			data.put("msgType", "1");		

			OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getVersionUpdateMsg.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
				@Override
				public void onError(Request request, Exception e) {
				}
				@Override
				public void onResponse(String response) {
					try {
						// optString returns an empty string for a missing key, so versionMsg and
						// downloadURL hold text rather than null after these lines.
						JSONObject jsonobject = new JSONObject(response);
						String build = jsonobject.optString("versionCode");
						versionMsg =jsonobject.optString("versionMsg");
						downloadURL = jsonobject.optString("downloanRrl");
					
						String version = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionName;
						
						// buildVersion is the value of StringUtil.getDefaultStr with the server's
						// versionCode and Constants.appLv as arguments, and is then compared with
						// the installed versionName.
						buildVersion = StringUtil.getDefaultStr(build, Constants.appLv);
						int vcode = AndroidToolBox.compareVersion(version,buildVersion);

						//更新的操作
						if(vcode<0){
							//新版提示更新
							if(versionMsg==null||versionMsg.equals("")){
								versionMsg = "";
							}
							if(downloadURL != null && !downloadURL.equals("")){
								updateVersion();
							}

						}


					} catch (JSONException e) {
						e.printStackTrace();
					}  catch (Exception e) {

						e.printStackTrace();
					}
				}
			},data.getParams());
		}
		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			// For request code 1, reads grantResults[0]: a grant starts the update, and a denial
			// shows a ConfirmDialog whose return value 1 opens this app's system settings page.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			
			if(requestCode==1){
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					updateVersion();
				}else{
					new ConfirmDialog(this, new feature.Callback() {
						@Override
						public void callback(int returnValue) {
							if(returnValue==1){//跳转 设置
								Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								settingsIntent.setData(Uri.parse("package:"+getPackageName()));
								startActivity(settingsIntent);
								return;
							}
						}
					}).setContent("暂无授予权限，无法完成APP更新\n是否前往设置？").show();
			}
			}
		}
		
		public void updateVersion(){
			// Builds the update prompt by comparing version names, using buildVersion as the
			// server version and downloadURL as the APK path; the download goes through the
			// browser, with progress in the notification bar, and the update is not forced.
			UpdateAppUtils
					    .from(this)
					    .checkBy(UpdateAppUtils.CHECK_BY_VERSION_NAME)
					    .serverVersionName("" + buildVersion)
					    .serverVersionCode(1)
					    .apkPath("" + downloadURL)
					    .downloadBy(UpdateAppUtils.DOWNLOAD_BY_BROWSER) 
					    .updateInfo(versionMsg)      //更新日志信息 String
					    .showNotification(true)                       //是否显示下载进度到通知栏 boolean
					    .isForce(false)
					    .update();
		}
		//收到更新消息后弹窗，确认则重启程序
		public static class ResertStartAppReciverMian extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				// With no instance, or one that is finishing, there is no live window for the
				// dialog, so the broadcast is dropped.
				if (mainActivity == null || mainActivity.isFinishing()) {
					return;
				}
				// The message comes from the "updateMsg" extra; the positive button, labelled
				// "取消", only dismisses the dialog, while the negative "确定" button restarts the
				// app.
				String s = intent.getStringExtra("updateMsg");
				CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);
				builder.setMessage(s);
				builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					   @Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
				});
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
				        // The restart wraps the app's launch intent in a one-shot PendingIntent
				        // and schedules it with an RTC alarm 50 ms ahead, then kills the process;
				        // the alarm fires after the process has ended and relaunches the app.
				        Intent mStartActivity = mainActivity.getPackageManager().getLaunchIntentForPackage(mainActivity.getPackageName());   
				        int mPendingIntentId = 0;  
				        PendingIntent mPendingIntent = PendingIntent.getActivity(mainActivity, mPendingIntentId, mStartActivity,  
				                PendingIntent.FLAG_ONE_SHOT);  
				                //使用AlarmManger来完成操作
				                AlarmManager mgr = (AlarmManager)mainActivity.getSystemService(Context.ALARM_SERVICE); 
				                //立即触发重启
				                mgr.set(AlarmManager.RTC, System.currentTimeMillis()+50, mPendingIntent); 
				                //结束当前进程
				                android.os.Process.killProcess(android.os.Process.myPid());
				                  
						
					}
					});
				builder.create().show();
			}
			}


}
