/*
 * Hosts the app's main screen: a bottom tab bar and a left drawer menu around one content area,
 * R.id.main_viewArea. A new fragment is swapped into that area for each tab or shop subpage. Tab
 * clicks go through onClick, which checks the stored login flag for most tabs and then calls
 * setTabSelection. setTabSelection turns every tab gray, highlights the chosen one and replaces
 * the content fragment. The public tip* methods let other code swap in subpages and set
 * currentPage to -1, so Back returns to the home tab. On creation it also asks for missing
 * permissions and posts a version check whose response fills the fields that updateVersion passes
 * to the update library, and a static receiver uses the static reference to the running instance
 * to offer a restart.
 */
package cn.elrefen;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.fragment.FragmentPerson;
import cn.elrefen.fragment.MainT10Fragment;
import cn.elrefen.fragment.MainT11Fragment;
import cn.elrefen.fragment.MainT12Fragment;
import cn.elrefen.fragment.MainT13Fragment;
import cn.elrefen.fragment.MainT15Fragment;
import cn.elrefen.fragment.MainT16Fragment;
import cn.elrefen.fragment.MainT1Fragment;
import cn.elrefen.fragment.MainT2Fragment;
import cn.elrefen.fragment.MainT3Fragment;
import cn.elrefen.fragment.MainT4Fragment;
import cn.elrefen.fragment.MainT5Fragment;
import cn.elrefen.fragment.MainT6Fragment;
import cn.elrefen.fragment.MainT7Fragment;
import cn.elrefen.fragment.MainT7_1Fragment;
import cn.elrefen.fragment.MainT7_2Fragment;
import cn.elrefen.fragment.MainT7_3Fragment;
import cn.elrefen.fragment.MainT7_4Fragment;
import cn.elrefen.fragment.MainT7_5Fragment;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.squareup.okhttp.Request;

import customview.ConfirmDialog;

import feature.Callback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import util.UpdateAppUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_left;
	private TextView tv_name;
	private TextView tv_id;
	// 菜单栏
	private LinearLayout ll_rwzx, ll_wdqb, ll_zbgc, ll_fxyq, ll_sz, ll_zx;
	private DrawerLayout dl_layouy;
	/**
	 * True only between openDrawer and the code paths that close the drawer; onBackPressed uses it
	 * to decide whether Back closes the drawer or acts on the page.
	 */
	boolean isOpen = false;
	private Intent lastIntent;
	/**
	 * Index of the page shown: 4, 7, 8, 9, 10 or 11 for tabs built by setTabSelection, 2 or 3 from
	 * the login-gated clicks, and -1 while a subpage from a tip* method is shown.
	 */
	private int currentPage;
	/**
	 * Login flag read from the shared preferences as "Y", or "N" by default; it is read again in
	 * onResume.
	 */
	private String isLogined;
	private static final String LTAG = MainActivity.class.getSimpleName();
	private LinearLayout percentLinearLayout;

	/**
	 * Set to the newest instance in onCreate and never cleared, so the static receiver checks
	 * isFinishing before using it.
	 */
	private static MainActivity mainActivity;

	/**
	 * 首页
	 **/
	private View mainT7Layout;
	/** 首页图标 */
	private ImageView mainT7Image;
	/** 首页文字 */
	private TextView mainT7Text;
	/** 分享 */
	private View mainT9Layout;
	private ImageView mainT9Image;
	private TextView mainT9Text;

	private View mainT11layout;
	private ImageView mainT11Image;
	private TextView mainT11Text;

	/** 我的 */
	private View mainT8Layout;
	private ImageView mainT8Image;
	private TextView mainT8Text;

	/**
	 * 签到按钮
	 */
	private View mainT10Layout;
	private ImageView mainT10Image;
	private TextView mainT10Text;

	/**
	 * 客服
	 */
	private View mainT5Layout;
	private ImageView mainT5Image;
	private TextView mainT5Text;

	private View mainT12layout;
	private ImageView mainT12Image;
	private TextView mainT12Text;

	private FragmentManager fragmentManager;
	private MainT7Fragment mainT7Fragment;
	private MainT12Fragment mainT12Fragment;
	private MainT2Fragment mainT1Fragment;
	private MainT1Fragment mainT2Fragment;
	private MainT15Fragment mainT15Fragment;
	private MainT3Fragment mainT3Fragment;
	private MainT4Fragment mainT4Fragment;
	private MainT5Fragment mainT5Fragment;
	private MainT6Fragment mainT6Fragment;
	private FragmentPerson mainT8Fragment;
	// 客服
	private MainT13Fragment mainT13Fragment;
	private MainT7_1Fragment mainT7_1Fragment;
	private MainT7_2Fragment mainT7_2Fragment;
	private MainT7_3Fragment mainT7_3Fragment;
	private MainT7_4Fragment mainT7_4Fragment;
	private MainT7_5Fragment mainT7_5Fragment;
	private MainT10Fragment mainT10Fragment;
	private MainT11Fragment mainT11Fragment;
	private MainT16Fragment mainT16Fragment;

	/**
	 * Any other value passes through unchanged, so tipTabPage(7) returns to the home tab.
	 */
	public void tipTabPage(int page) {
		// the "分享" tiles ask for page 2: the share tab is 9
		setTabSelection(page == 2 ? 9 : page);
	}

	/**
	 * The value goes straight to setVisibility, so callers pass View.VISIBLE, View.INVISIBLE or
	 * View.GONE.
	 */
	public void setBarStatue(int barStatue) {
		percentLinearLayout.setVisibility(barStatue);
	}

	/**
	 * Shows the mall subpage and packs the four arguments into the fragment's Bundle under the
	 * keys tid, mainCategoryId, text and platformName. Setting currentPage to -1 makes Back return
	 * to the home tab instead of asking to exit. Like the other tip* methods, it leaves the tab
	 * highlights as they were.
	 */
	public void tipShopMall(int tid, String url, int mainCategoryId,
			String platformName) {
		currentPage = -1;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		mainT7_1Fragment = new MainT7_1Fragment();
		Bundle bundle = new Bundle();
		bundle.putInt("tid", tid);
		bundle.putInt("mainCategoryId", mainCategoryId);
		bundle.putString("text", url);
		bundle.putString("platformName", platformName);
		mainT7_1Fragment.setArguments(bundle);
		transaction.replace(R.id.main_viewArea, mainT7_1Fragment);
		transaction.commit();
	}

	/**
	 * Same flow as tipShopMall, with MainT7_2Fragment created without a Bundle.
	 */
	public void tipShop9_9Mall(int tid, String url, int mainCategoryId,
			String platformName) {
		currentPage = -1;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		mainT7_2Fragment = new MainT7_2Fragment();
		transaction.replace(R.id.main_viewArea, mainT7_2Fragment);
		transaction.commit();
	}

	/**
	 * Same flow and the same four Bundle keys as tipShopMall, shown in MainT7_3Fragment.
	 */
	public void tipZiYouMall(int tid, String url, int mainCategoryId,
			String platformName) {
		currentPage = -1;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		mainT7_3Fragment = new MainT7_3Fragment();
		Bundle bundle = new Bundle();
		bundle.putInt("tid", tid);
		bundle.putInt("mainCategoryId", mainCategoryId);
		bundle.putString("text", url);
		bundle.putString("platformName", platformName);
		mainT7_3Fragment.setArguments(bundle);
		transaction.replace(R.id.main_viewArea, mainT7_3Fragment);
		transaction.commit();
	}

	/**
	 * Same flow as tipShop9_9Mall, with MainT7_4Fragment and no Bundle.
	 */
	public void tipGaoYongMall(int tid, String url, int mainCategoryId,
			String platformName) {
		currentPage = -1;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		mainT7_4Fragment = new MainT7_4Fragment();
		transaction.replace(R.id.main_viewArea, mainT7_4Fragment);
		transaction.commit();
	}

	/**
	 * Shows MainT7_5Fragment as a subpage, so Back returns to the home tab.
	 */
	public void tipWeiMingPian() {
		currentPage = -1;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		mainT7_5Fragment = new MainT7_5Fragment();
		transaction.replace(R.id.main_viewArea, mainT7_5Fragment);
		transaction.commit();
	}

	/**
	 * Collects whichever of the two permissions are not yet granted and asks for them in one
	 * request with code 123; if both are granted, no dialog appears.
	 */
	private void initPermission() {
		String permissions[] = {
				Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		};

		ArrayList<String> toApplyList = new ArrayList<>();

		for (String perm : permissions) {
			if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
				toApplyList.add(perm);
				// 进入到这里代表没有权限.

			}
		}
		// Sized to the list, so toArray fills this array instead of allocating a new one.
		String tmpList[] = new String[toApplyList.size()];
		if (!toApplyList.isEmpty()) {
			ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters. initData must set fragmentManager and isLogined before setting() calls
		// setTabSelection(7), and initViews must find the views that setting() wires up. Errors
		// from the permission request are only printed, so the version check still runs.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mainActivity = this;

		initData();
		initViews();
		setting();

		try {
			initPermission();
		}catch (Exception e){
			e.printStackTrace();
		}

		startUpdate();


	}

	public void openDrawer() {
		// Records the open state so that the next Back press closes the drawer.
		isOpen = true;
		dl_layouy.openDrawer(Gravity.LEFT);
	}

	/**
	 * initData()
	 * 
	 * @Title: initData
	 * @Description:初始化数据
	 */
	private void initData() {
		isLogined = sp.getString("isLogined", "N");
		fragmentManager = getSupportFragmentManager();
	}

	/**
	 * initViews()
	 * 
	 * @Title: initViews
	 * @Description:初始化view
	 */
	private void initViews() {
		percentLinearLayout = (LinearLayout) findViewById(R.id.percentLinearLayout);
		dl_layouy = (DrawerLayout) findViewById(R.id.dl_layouy);
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_id = (TextView) findViewById(R.id.tv_id);

		ll_rwzx = (LinearLayout) findViewById(R.id.ll_rwzx);
		ll_wdqb = (LinearLayout) findViewById(R.id.ll_wdqb);
		ll_zbgc = (LinearLayout) findViewById(R.id.ll_zbgc);
		ll_fxyq = (LinearLayout) findViewById(R.id.ll_fxyq);
		ll_sz = (LinearLayout) findViewById(R.id.ll_sz);

		ll_zx = (LinearLayout) findViewById(R.id.ll_zx);

		mainT5Layout = findViewById(R.id.main_t5_layout);
		mainT7Layout = findViewById(R.id.main_t7_layout);
		mainT8Layout = findViewById(R.id.main_t8_layout);
		mainT9Layout = findViewById(R.id.main_t9_layout);
		mainT10Layout = findViewById(R.id.main_t10_layout);
		mainT11layout = findViewById(R.id.main_t11_layout);
		mainT12layout = findViewById(R.id.main_t12_layout);

		mainT5Image = (ImageView)findViewById(R.id.main_t5_image);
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

	/**
	 * setting()
	 * 
	 * @Title: setting
	 * @Description:设置
	 */
	private void setting() {
		// 设置底部监听事件
		mainT5Layout.setOnClickListener(this);
		mainT7Layout.setOnClickListener(this);
		mainT8Layout.setOnClickListener(this);
		mainT9Layout.setOnClickListener(this);
		mainT10Layout.setOnClickListener(this);
		mainT11layout.setOnClickListener(this);
		mainT12layout.setOnClickListener(this);

		// 左侧菜单点击监听事件
		ll_rwzx.setOnClickListener(this);
		ll_wdqb.setOnClickListener(this);
		ll_zbgc.setOnClickListener(this);
		ll_fxyq.setOnClickListener(this);
		ll_sz.setOnClickListener(this);

		ll_zx.setOnClickListener(this);
		// Shows the stored merName and merId in the drawer, or empty text when they are not
		// stored.
		tv_name.setText(sp.getString("merName", ""));
		tv_id.setText(sp.getString("merId", ""));
		// Starts on the home tab, which also sets currentPage to 7.
		setTabSelection(7);

		isLogined.equals("Y");

		// When Constants.openBtn is "Y", the three drawer entries that only show a toast are
		// shown; any other value hides them.
		if ("Y".equals(Constants.openBtn)) {
			/** 是否打开任务中心、我的钱包等控件 */
			ll_rwzx.setVisibility(View.VISIBLE);
			ll_wdqb.setVisibility(View.VISIBLE);
			ll_zbgc.setVisibility(View.VISIBLE);
		} else {
			ll_rwzx.setVisibility(View.GONE);
			ll_wdqb.setVisibility(View.GONE);
			ll_zbgc.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again so that a login finished in LoginActivity unlocks the gated tabs when this
		// screen comes back.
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

	/**
	 * onClick(View v)
	 * 
	 * @Title: onClick
	 * @Description:点击事件处理
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Drawer entries that open a screen first close the drawer and clear isOpen, so a later
		// Back press acts on the page. Tab cases that need login send a guest to LoginActivity
		// with a toast and return. A click on the tab already shown returns early, so its fragment
		// is not rebuilt.
		switch (v.getId()) {
		case R.id.ll_sz:
			dl_layouy.closeDrawers();
			isOpen = false;
			lastIntent = new Intent(this, SettingActivity.class);
			startActivity(lastIntent);
			break;
		case R.id.ll_zx:
			// The account-closure notice is a one-button dialog that only dismisses itself; the
			// drawer stays open.
			final CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);
			builder.setMessage("请将证明个人身份信息的材料，以及注销账户的相关说明，发送至电子邮箱service@mail.example。\n\n我们将在15个工作日内做出答复。我们可能会先要求您验证自己身份，然后再处理您的请求。");
			builder.setPositiveButton("我已知晓", new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		case R.id.ll_fxyq:
			dl_layouy.closeDrawers();
			isOpen = false;
			lastIntent = new Intent(this, InvityHaoBaoActivity.class);
			startActivity(lastIntent);
			break;
		case R.id.ll_zbgc:
			ToastUtils.getToastShowCenter(this, "新版本功能上线准备中，请耐心等待...").show();
			break;
		case R.id.ll_wdqb:
			ToastUtils.getToastShowCenter(this, "新版本功能上线准备中，请耐心等待...").show();
			break;
		case R.id.ll_rwzx:
			ToastUtils.getToastShowCenter(this, "新版本功能上线准备中，请耐心等待...").show();
			break;
		case R.id.main_t3_layout: {
			if (!isLogined.equals("Y")) {
				Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
				Intent intent2 = new Intent(mainActivity, LoginActivity.class);
				mainActivity.startActivity(intent2);
				return;
			}

			if (currentPage == 2) {
				return;
			}
			setTabSelection(2);

			break;
		}
		case R.id.main_t4_layout: {
			if (!isLogined.equals("Y")) {
				Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
				Intent intent2 = new Intent(mainActivity, LoginActivity.class);
				mainActivity.startActivity(intent2);
				return;
			}

			if (currentPage == 3) {
				return;
			}
			setTabSelection(3);
			break;
		}
		// The customer-service tab is recorded as page 4 and needs no login.
		case R.id.main_t5_layout:
			if (currentPage == 4) {
				return;
			}
			setTabSelection(4);
			break;
		case R.id.main_t7_layout:
			if (currentPage == 7) {
				return;
			}
			setTabSelection(7);
			break;
		case R.id.main_t8_layout: {
			if (!isLogined.equals("Y")) {
				Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
				Intent intent2 = new Intent(mainActivity, LoginActivity.class);
				mainActivity.startActivity(intent2);
				return;
			}
			if (currentPage == 8) {
				return;
			}
			setTabSelection(8);
			break;
		}
		case R.id.main_t9_layout: {
			if (!isLogined.equals("Y")) {
				Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
				Intent intent2 = new Intent(mainActivity, LoginActivity.class);
				mainActivity.startActivity(intent2);
				return;
			}
			if (currentPage == 9) {
				return;
			}
			setTabSelection(9);
			break;
		}
		case R.id.main_t10_layout: {
			if (!isLogined.equals("Y")) {
				Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
				Intent intent2 = new Intent(mainActivity, LoginActivity.class);
				mainActivity.startActivity(intent2);
				return;
			}
			if (currentPage == 10) {
				return;
			}
			setTabSelection(10);
			break;
		}
		case R.id.main_t11_layout: {
			if (!isLogined.equals("Y")) {
				Toast.makeText(mainActivity, "请先进行登录", Toast.LENGTH_SHORT).show();
				Intent intent2 = new Intent(mainActivity, LoginActivity.class);
				mainActivity.startActivity(intent2);
				return;
			}
			if (currentPage == 11) {
				return;
			}
			setTabSelection(11);
			break;
		}
		// This tab only shows a toast and leaves currentPage unchanged.
		case R.id.main_t12_layout:
			Toast.makeText(mainActivity, "功能开发中", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	/**
	 * setTabSelection()
	 * 
	 * @Title: setTabSelection
	 * @Description:更改参数
	 * @param index
	 */
	private void setTabSelection(int index) {
		// currentPage is set before anything else, so an index with no case below, such as 2 or 3,
		// is still recorded. Such a call leaves every tab gray and only hides fragments.
		currentPage = index;
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hides every fragment created so far. The replace below then removes whatever is in
		// main_viewArea, so each selection shows only the new instance.
		hideFragments(transaction);

		switch (index) {
		case 8:
			mainT8Image.setImageResource(R.drawable.m_wode_yes);
			mainT8Text.setTextColor(getResources().getColor(R.color.black));
			// A new instance is made on every selection, so a tab's earlier fragment state is not
			// kept; onActivityResult forwards results to this latest FragmentPerson.
			mainT8Fragment = new FragmentPerson();
			transaction.replace(R.id.main_viewArea, mainT8Fragment);

			break;
		case 9:
			mainT9Image.setImageResource(R.drawable.m_fenxiang_yes);
			mainT9Text.setTextColor(getResources().getColor(R.color.black));
			// Index 9, the share tab, shows MainT15Fragment.
			mainT15Fragment = new MainT15Fragment();
			transaction.replace(R.id.main_viewArea, mainT15Fragment);

			break;
		case 10:
			mainT10Image.setImageResource(R.drawable.qd);
			mainT10Text.setTextColor(getResources().getColor(R.color.black));
			// Index 10 drives the mainT10 views and shows MainT11Fragment.
			mainT11Fragment = new MainT11Fragment();
			transaction.replace(R.id.main_viewArea, mainT11Fragment);
			break;

		case 11:
			mainT11Image.setImageResource(R.drawable.m_jiaoyicx_yes);
			mainT11Text.setTextColor(getResources().getColor(R.color.black));
			// Index 11 drives the mainT11 views and shows MainT16Fragment.
			mainT16Fragment = new MainT16Fragment();
			transaction.replace(R.id.main_viewArea, mainT16Fragment);
			break;

		case 7:
			mainT7Image.setImageResource(R.drawable.m_shouye_yes);
			mainT7Text.setTextColor(getResources().getColor(R.color.black));
			mainT7Fragment = new MainT7Fragment();
			transaction.replace(R.id.main_viewArea, mainT7Fragment);
			break;
		case 4:
			// Index 4 drives the mainT5 views and shows MainT13Fragment.
			mainT5Image.setImageResource(R.drawable.udesk_emoji_press1);
			mainT5Text.setTextColor(getResources().getColor(R.color.black));
			mainT13Fragment = new MainT13Fragment();
			transaction.replace(R.id.main_viewArea, mainT13Fragment);
			break;
		default:
			break;
		}
		// commit() schedules the hide and replace operations to run later on the main thread,
		// while the icon and color changes above take effect at once.
		transaction.commit();
	}

	/**
	 * clearSelection()
	 * 
	 * @Title: clearSelection
	 * @Description:清除选择
	 */
	private void clearSelection() {

		// Resets the six tabs that setTabSelection can highlight to their unselected images and
		// gray text; the mainT12 tab is never changed.
		mainT7Image.setImageResource(R.drawable.m_shouye_no);
		mainT7Text.setTextColor(getResources().getColor(R.color.gray));

		mainT9Image.setImageResource(R.drawable.m_fenxiang_no);
		mainT9Text.setTextColor(getResources().getColor(R.color.gray));

		mainT11Image.setImageResource(R.drawable.m_jiaoyicx_no);
		mainT11Text.setTextColor(getResources().getColor(R.color.gray));

		mainT8Image.setImageResource(R.drawable.m_wode_no);
		mainT8Text.setTextColor(getResources().getColor(R.color.gray));

		// The sign-in tab uses the same qd image in both states, so only its text color shows
		// whether it is selected.
		mainT10Image.setImageResource(R.drawable.qd);
		mainT10Text.setTextColor(getResources().getColor(R.color.gray));

		mainT5Image.setImageResource(R.drawable.udesk_emoji_normal1);
		mainT5Text.setTextColor(getResources().getColor(R.color.gray));
	}

	/**
	 * hideFragments(FragmentTransaction transaction)
	 * 
	 * @Title: hideFragments
	 * @Description:隐藏片段
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Each field is checked for null because it is only set once its page has been shown.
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
		if (mainT7Fragment != null) {
			transaction.hide(mainT7Fragment);
		}
		if (mainT8Fragment != null) {
			transaction.hide(mainT8Fragment);
		}
		if (mainT15Fragment != null) {
			transaction.hide(mainT15Fragment);
		}
		if (mainT11Fragment != null) {
			transaction.hide(mainT11Fragment);
		}
		if (mainT13Fragment != null) {
			transaction.hide(mainT13Fragment);
		}
		if (mainT16Fragment != null) {
			transaction.hide(mainT16Fragment);
		}

	}

	/**
	 * 退出应用
	 */
	@Override
	public void onBackPressed() {
		// Back first closes a drawer that openDrawer opened. On a subpage (currentPage -1) it
		// returns to the home tab. Otherwise it exits only when AndroidToolBox.isFastDoubleClick()
		// returns true, and shows a hint toast on every other press.
		if (isOpen) {
			dl_layouy.closeDrawers();
			isOpen = false;
		} else {
			if (currentPage == -1) {
				setTabSelection(7);

			} else {
				if (AndroidToolBox.isFastDoubleClick()) {
					// Brings the launcher home screen to the front before this activity finishes,
					// so the app leaves the foreground.
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					super.onBackPressed();
				} else {
					Toast.makeText(mainActivity, "快速双击退出", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the person fragment, which is non-null once tab 8 has been shown
		// at least once.
		if (mainT8Fragment != null) {
			mainT8Fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Limits requestPermission to one request for each activity instance.
	 */
	private boolean isPermissionRequested;

	private void requestPermission() {
		// Runs only on API 23 and later, where runtime permissions exist. It asks once, with
		// request code 0, for whichever of the seven listed permissions are not granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!isPermissionRequested) {
				isPermissionRequested = true;
				ArrayList<String> permissionsList = new ArrayList<>();
				String[] permissions = new String[] {Manifest.permission.ACCESS_NETWORK_STATE,
						Manifest.permission.INTERNET, Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
						Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
				for (String per : permissions) {
					if (PackageManager.PERMISSION_GRANTED != checkSelfPermission(per)) {
						permissionsList.add(per);

						// 进入到这里代表没有权限.
					}
				}
				// 申请权限
				if (!permissionsList.isEmpty()) {
					// 请求所需权限
					requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 0);
				}
			}
		}
	}
	public void startUpdate() {
		// Public entry that runs the version check; onCreate calls it after the permission
		// request.
		checkVersion();
	}

	private void checkVersion() {

		// The endpoint is built from the server address, and msgType "1" goes in the params handed
		// to postAsyn.
		String appUrl = ServerAddress.getDzswServerAddress() + "getVersionUpdateMsg.jhtml?";
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("msgType", "1");
		OkHttpClientManager.postAsyn(appUrl, new OkHttpClientManager.ResultCallback<String>() {

			// Network errors are ignored, so a failed check shows nothing and offers no update.
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The response keys versionCode, versionMsg and downloanRrl fill the fields
					// that updateVersion reads; optString gives an empty string for a missing key.
					buildVersion = jsonObject.optString("versionCode");
					versionMsg = jsonObject.optString("versionMsg");
					downloadURL = jsonObject.optString("downloanRrl");

					PackageInfo packageInfo = getPackageManager().getPackageInfo(
							getApplication().getPackageName(), 0);
					String versionName = packageInfo.versionName;

					// Constants.appLv is passed as the default for buildVersion.
					buildVersion = StringUtil.getDefaultStr(buildVersion, Constants.appLv);

					// A negative comparison of the installed versionName with the server version
					// starts the update. If there is no download URL, the method returns and
					// nothing is shown.
					if (AndroidToolBox.compareVersion(versionName, buildVersion) < 0) {

						if (versionMsg == null ||"".equals(versionMsg)) {
							versionMsg = "";
						}

						if (downloadURL == null ||"".equals(downloadURL)) {
							return;
						}

						updateVersion();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, params.getParams());
	}

	/**
	 * Receives an updateMsg extra and shows it in a two-button dialog on the running main
	 * activity; it does nothing when no instance exists or that instance is finishing. The
	 * positive button, labelled 取消, only dismisses. The negative button, labelled 确定, relaunches
	 * the app.
	 */
	public static class ResertStartAppReciverMian extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mainActivity == null || mainActivity.isFinishing()) {
				return;
			}
			String updateMsg = intent.getStringExtra("updateMsg");
			final CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);

			builder.setMessage(updateMsg);
			builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					Intent i = mainActivity.getPackageManager().getLaunchIntentForPackage(
							mainActivity.getPackageName());
					// The launcher intent is wrapped in a one-shot PendingIntent so the alarm set
					// below can start it after this process is gone.
					PendingIntent restartIntent = PendingIntent.getActivity(mainActivity, 0, i,
							PendingIntent.FLAG_ONE_SHOT);

					// Restarts the application after 50ms.
					AlarmManager am = (AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC, System.currentTimeMillis() + 50, restartIntent);

					/* Exit application */
					android.os.Process.killProcess(android.os.Process.myPid());

				}
			});
			builder.create().show();
		}
	}

	/**
	 * 更新版本
	 */
	private String buildVersion = "";
	private String nowVersionId = "";
	/**
	 * downloadURL, versionMsg and buildVersion above are filled by checkVersion's response and
	 * read by updateVersion, so the update must follow a finished check.
	 */
	private String downloadURL = "";
	private String versionMsg;
	protected static final String APPURL = null;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// For request code 1, a grant of the first permission starts the update. A refusal opens a
		// dialog whose choice at position 1 opens this app's system settings page. Other request
		// codes do nothing here.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode){
			case 1:
				if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
					updateVersion();
				}else {
					new ConfirmDialog(this, new Callback() {
						@Override
						public void callback(int position) {
							if(position==1){
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								Uri uri = Uri.parse("package:" + getPackageName());
								intent.setData(uri);
								startActivity(intent);
							}
						}
					}).setContent("暂无授予权限，无法完成APP更新\n是否前往设置？").show();
				}
				break;
		}
	}

	public void updateVersion() {
		// Passes the fields from checkVersion to the UpdateAppUtils builder: buildVersion as the
		// server version name and downloadURL as the package path. isForce(true) marks the update
		// as forced. The numbers given to checkBy, serverVersionCode and downloadBy are passed as
		// they are.
		UpdateAppUtils.from(this)
				.checkBy(1001)
				.serverVersionName( buildVersion + "")
				.serverVersionCode(1)
				.apkPath(downloadURL + "") // 更新包的下载路径
				.downloadBy(1004)
				.updateInfo(versionMsg) // 更新日志信息
				.showNotification(true) // 是否显示下载通知条
				.isForce(true)
				.update();
	}

}
