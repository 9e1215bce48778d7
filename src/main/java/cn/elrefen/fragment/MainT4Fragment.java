/*
 * Builds the account tab: it shows the merchant profile, balances and verification state cached in
 * the "akypos" SharedPreferences, and a single onClick routes every row and popup button to other
 * screens or actions. onCreateView starts two asynchronous requests that fill tel and urls, and
 * later taps read those fields, with built-in fallbacks if the replies have not arrived. The
 * avatar path runs onClick → doHandlerPhoto → onActivityResult → crop or copy into picFile →
 * decodeUriAsBitmap → CompressionPhoto → uploadIcon → UploadFaceImgTask, with miniBitmap carrying
 * the shrunk image between steps. The update path runs VersionTask → confirm dialog → DownLoadApk
 * on a worker thread, which posts progress through handler → installApk, which launches the
 * installer only when hasSameSigner accepts the file. isDown, finishDown, savePAth and APPURL are
 * the state shared between the download thread, the dialog buttons and the installer.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.AcctInfoActivity;
import cn.elrefen.AgentApplyActivity;
import cn.elrefen.AuthenticationActivity;
import cn.elrefen.CardManagerActivity;
import cn.elrefen.Liq1Activity;
import cn.elrefen.LoginActivity;
import cn.elrefen.MainActivity;
import cn.elrefen.MyWorkSetActivity;
import cn.elrefen.PushMessageActivity;
import cn.elrefen.PwdMngActivity;
import cn.elrefen.R;
import cn.elrefen.RateInformationActivity;
import cn.elrefen.RebateOutActivity;
import cn.elrefen.ScoreDetailsAcitivty;
import cn.elrefen.UpdatePhoneActivity;
import cn.elrefen.WebViewActivity;
import cn.elrefen.eneity.Fuctions;
import cn.elrefen.http.HttpRequest;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.TelPhoneUtils;
import cn.elrefen.view.CustomDialog;
import cn.elrefen.view.ImageLoader;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.MyDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.okhttp.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One onClick serves the fragment's rows and also the avatar popup buttons and download dialog
 * buttons built in initPw, dispatching on view id.
 */
public class MainT4Fragment extends Fragment implements View.OnClickListener {

	/**
	 * Used as the log tag and also as the package name in the URI built by uninstallIntent.
	 */
	protected static final String TAG = "cn.elrefen";


	private View jiesuanka;
	private LinearLayout ll_cancelDown;
	private LinearLayout ll_finishDown;
	private TextView textView15;
	private SharedPreferences sp;
	private ImageView img_duigou;
	private PopupWindow popWindow;
	private TextView txt_jifen;
	private TextView txt_yongjin;
	/**
	 * Kept as a field so DownLoadApk's finally block can close the stream that its try block
	 * opened.
	 */
	private FileOutputStream outputStream;
	/**
	 * Shrunk avatar produced by CompressionPhoto; null means compression failed, which stops the
	 * upload in decodeUriAsBitmap, and onPostExecute of UploadFaceImgTask displays and saves it on
	 * success.
	 */
	private Bitmap miniBitmap =null;	
	private View exit;
	private TextView txt_renzheng;
	private TextView txt_yue;
	/**
	 * Byte total reported by the connection; DownedFileLength counts bytes written so far, and the
	 * two give the progress percentage.
	 */
	private int FileLength;
	private  View mView; 
	private MyDialog mDialog;
	private int DownedFileLength;
	private TextView txt_name;
	private TextView txt_state;
	private ImageView img_state;
	private TextView tv_zt;
	private ScrollView sl_myMessage;
	private String merId;
	private String merName;
	private String loginId;
	private ImageView img_card;
	private String authStat;
	/**
	 * upload/<merId>.jpg on external storage: camera output, crop output and copied gallery picks
	 * all land here, and this file is what UploadFaceImgTask sends.
	 */
	File picFile;
	/**
	 * Empty until getServiceTel receives a reply; the hotline tap substitutes a built-in number
	 * while it is still empty.
	 */
	private String tel = "";


	/**
	 * File URI of picFile, passed as EXTRA_OUTPUT so the camera and crop activities write straight
	 * into that file.
	 */
	private Uri photoUri;
	private Button mUserIconPhoteGraph;
	private Button mUserIconPhote;
	private Button mUserIconExit;
	private ImageView mUserImg;
	private View popView;
	private URLConnection connection;
	private InputStream inputStream;
	private String savePathString;
	/**
	 * Download directory, set only inside DownLoadApk; installApk rebuilds the APK path from it.
	 */
	private String savePAth;
	private TextView tv_downStaue;
	private TextView tv_cancelDown;
	private TextView tv_cancellIntall;
	private TextView tv_startIntall;
	private ProgressBar pb_downprence;

	/**
	 * Written by the download thread and read by the runnables it posts to handler.
	 */
	private int  progressNum;

	/**
	 * Request codes for startActivityForResult, also used as the type argument of doHandlerPhoto;
	 * the crop step reuses the gallery code so both paths finish in the same branch.
	 */
	private final int PIC_FROM_CAMERA = 1;
	private final int PIC_FROM＿LOCALPHOTO= 0;
	/**
	 * Created with the fragment on the main thread, so runnables the download thread posts here
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Memory and disk caching for the universal image loader call in InitMerInfoTask.
	 */
	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
	private View feilv;
	private View mimaguanli;
	private View genghuanshouji;
	private View caozuoshouce;
	private MainActivity mainActivity;
	private View toushuandjianyi;
	private View kefurexian;
	private View banbengengxin;
	private View guanyuwomen;
	/**
	 * Static so the download thread started from the update dialog can read the URL that
	 * VersionTask stored just before showing that dialog.
	 */
	private static String APPURL;
	private View jifen;
	private View yue;
	private View about;
	private View yongjin;
	private View wodexiaoxi;
	private View dailishenqing;
	private View highmer;
	private String highMerMp;
	/**
	 * Cleared by the cancel button; DownLoadApk checks it after each read and stops writing when
	 * it is false.
	 */
	private boolean isDown = true;
	/**
	 * Set true only after a download finished without cancelling; the update button then reopens
	 * the finished dialog instead of downloading again.
	 */
	private boolean finishDown =false;
	private View yonghuxieyi;
	private ImageView img_message;

	// Back key sends the app to the home screen instead of closing it
	private View.OnKeyListener backlListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only ACTION_DOWN is handled so one press starts the home screen once; returning
			// false leaves the event unconsumed for other handlers.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
					mHomeIntent.addCategory(Intent.CATEGORY_HOME);
					mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mainActivity.startActivity(mHomeIntent);
				}
			}
			return false;
		}
	};
	/**
	 * Link entries from getPlatforms; the manual, about and agreement taps search them by remark
	 * and use fallbacks while the list is empty.
	 */
	private List<Fuctions> urls = new ArrayList<Fuctions>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: init sets mainActivity and sp, which initPw and later clicks rely on,
		// while the two network calls run in the background and fill tel and urls whenever they
		// answer.
		View view = inflater.inflate(R.layout.main_t4_layout, container, false);

		getServiceTel();
		init(view);
		// The root view must hold focus so that backlListener receives the back key.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(backlListener);
		initPw();
		getPlatforms();
		return view;
	}

	/**
	 * Reads the cached login data and binds every clickable row to this fragment; it fills the
	 * screen from preferences only and does not query the server.
	 */
	private void init(View view) {
		sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
		sl_myMessage = (ScrollView) view.findViewById(R.id.sl_myMessage);
		img_duigou = (ImageView) view.findViewById(R.id.img_duigou);
		tv_zt = (TextView) view.findViewById(R.id.tv_zt);
		img_card = (ImageView) view.findViewById(R.id.img_card);
		img_state = (ImageView) view.findViewById(R.id.img_state);
		yongjin = view.findViewById(R.id.yongjin);
		yongjin.setOnClickListener(this);
		about = view.findViewById(R.id.about);
		about.setOnClickListener(this);
		wodexiaoxi = view.findViewById(R.id.wodexiaoxi);
		toushuandjianyi = view.findViewById(R.id.toushuandjianyi);
		wodexiaoxi.setOnClickListener(this);
		toushuandjianyi.setOnClickListener(this);
		// The work row is shown only when the global jurisdiction object exists and its isOpenWork
		// value is "1"; a null object or any other value hides it.
		if (ExampleApplication.jurisdiction!=null &&
				ExampleApplication.jurisdiction.getIsOpenWork() != null &&
				ExampleApplication.jurisdiction.getIsOpenWork().equals("1")){
			wodexiaoxi.setVisibility(View.VISIBLE);
		}else {
			wodexiaoxi.setVisibility(View.GONE);
		}
		dailishenqing = view.findViewById(R.id.dailishenqing);
		highmer = view.findViewById(R.id.highmer);
		highmer.setOnClickListener(this);
		dailishenqing.setOnClickListener(this);

		img_message = (ImageView) view.findViewById(R.id.img_message);
		img_message.setOnClickListener(this);

		yue = view.findViewById(R.id.yue);
		yue.setOnClickListener(this);
		jifen = view.findViewById(R.id.jifen);
		jifen.setOnClickListener(this);
		feilv = view.findViewById(R.id.feilv);
		feilv.setOnClickListener(this);
		mimaguanli = view.findViewById(R.id.mimaguanli);
		mimaguanli.setOnClickListener(this);
		genghuanshouji = view.findViewById(R.id.genghuanshouji);
		genghuanshouji.setOnClickListener(this);
		caozuoshouce = view.findViewById(R.id.caozuoshouce);
		caozuoshouce.setOnClickListener(this);
		yonghuxieyi = view.findViewById(R.id.yonghuxieyi);
		yonghuxieyi.setOnClickListener(this);
		jiesuanka = view.findViewById(R.id.jiesuanka);
		jiesuanka.setOnClickListener(this);
		banbengengxin = view.findViewById(R.id.banbengengxin);
		banbengengxin.setOnClickListener(this);
		guanyuwomen = view.findViewById(R.id.guanyuwomen);
		guanyuwomen.setOnClickListener(this);
		kefurexian = view.findViewById(R.id.kefurexian);
		kefurexian.setOnClickListener(this);
		mainActivity = (MainActivity) getActivity();
		// Missing preference keys default to "", so the equals checks below fall through to their
		// last branch instead of meeting null.
		authStat = sp.getString("isAuthentication", "");
		merId = sp.getString("merId", "");
		merName = sp.getString("merName", "");
		loginId = sp.getString("loginId", "");
		sp.getString("merType", "");
		sp.getString("merTypeName", "");
		String highMerId = sp.getString("highMerId", "");
		String highMerName = sp.getString("highMerName", "");
		highMerMp = sp.getString("highMerMp", "");
		// With no superior merchant id, the row that dials the superior is hidden; otherwise it
		// shows "name(phone)".
		if (highMerId == null || highMerId.equals(""))
			highmer.setVisibility(View.GONE);
		else
			tv_zt.setText(highMerName+"("+highMerMp+")");
		textView15 = (TextView) view.findViewById(R.id.textView15);
		// "S" labels the row for settlement card management and anything else for real-name
		// authentication; onClick for jiesuanka branches on the same value.
		if (authStat.equals("S")) {
			textView15.setText("结算卡管理");
		} else {
			textView15.setText("实名认证");
		}
		// Shows the installed versionName as "V.<version>"; if the lookup fails, the label keeps
		// its layout text and the error is only logged.
		try {
			String version = mainActivity.getPackageManager()
					.getPackageInfo(
							mainActivity.getApplication().getPackageName(), 0).versionName;
			((TextView) view.findViewById(R.id.main_t4_bbh))
					.setText("V." + version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mainActivity = (MainActivity) getActivity();
		exit = view.findViewById(R.id.button_quit);
		exit.setOnClickListener(this);
		mUserImg = (ImageView) view.findViewById(R.id.image_touxiang);
		mUserImg.setOnClickListener(this);

		// Balances are shown exactly as cached strings, defaulting to "0.00", and are not
		// refreshed by this fragment.
		String PAY0_acctBal = sp.getString("PAY0_acctBal", "0.00");
		String JF00_acctBal = sp.getString("JF00_acctBal", "0.00");
		String RATE_acctBal = sp.getString("RATE_acctBal", "0.00");

		txt_yue = (TextView) view.findViewById(R.id.txt_yue);
		txt_yue.setText(PAY0_acctBal);
		txt_jifen = (TextView) view.findViewById(R.id.txt_jifen);
		txt_jifen.setText(JF00_acctBal);
		txt_yongjin = (TextView) view.findViewById(R.id.txt_yongjin);
		txt_yongjin.setText(RATE_acctBal);
		txt_state = (TextView) view.findViewById(R.id.txt_state);
		// Two membership names are shown under other labels; every other merTypeName is shown as
		// stored.
		if (sp.getString("merTypeName", "").equals("钻石会员")){
			txt_state.setText("代理商");
		}else if (sp.getString("merTypeName", "").equals("金牌会员")){
			txt_state.setText("渠道商");
		}else
			txt_state.setText(sp.getString("merTypeName", ""));
		txt_name = (TextView) view.findViewById(R.id.txt_name);
		txt_name.setOnClickListener(this);
		txt_name.setText(merName);
		txt_renzheng = (TextView) view.findViewById(R.id.txt_renzheng);
		// Codes 10A, 10B and 10C choose the level icon; any other code leaves the layout's default
		// image.
		if (sp.getString("merType", "").equals("10A")) {
			img_state.setImageResource(R.drawable.icon_putong);
		} else if (sp.getString("merType", "").equals("10B")) {
			img_state.setImageResource(R.drawable.icon_jinpai);
		} else if (sp.getString("merType", "").equals("10C")) {
			img_state.setImageResource(R.drawable.icon_zhuanshi);
		}
		// Three states: "S" verified, "I" under review, and any other value, including "",
		// unverified.
		if (sp.getString("isAuthentication", "").equals("S")) {
			txt_renzheng.setText("已认证");
			img_duigou.setImageResource(R.drawable.duigouhuang);
			img_card.setImageResource(R.drawable.renzheng);
		} else if (sp.getString("isAuthentication", "").equals("I")) {
			txt_renzheng.setText("审核中");
			img_card.setImageResource(R.drawable.duigou);
			img_card.setImageResource(R.drawable.weirenzheng);
		} else {
			txt_renzheng.setText("未认证");
			img_card.setImageResource(R.drawable.duigou);
			img_card.setImageResource(R.drawable.weirenzheng);
		}
		// The directory and an empty picFile are created up front so the camera and crop
		// activities have a file to write to; a failed createNewFile is only logged.
		File path = new File(Environment.getExternalStorageDirectory(),
				"/upload");
		if (!path.exists()) {
			path.mkdirs();
		}
		// Named by merId, so an empty merId gives the file name ".jpg".
		picFile = new File(path, merId + ".jpg");
		if (!picFile.exists()) {
			try {
				picFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		photoUri = Uri.fromFile(picFile);
		// The uploadTemp copy, written by saveMyBitmap after a successful upload, is shown first;
		// ImageLoader then loads faceImgUrl into the same view.
		File faceImgTempFile = new File(Environment.getExternalStorageDirectory(),
				"/uploadTemp/" + merId + ".jpg");
		if (!faceImgTempFile.exists()) {
			mUserImg.setImageResource(R.drawable.header);
		} else {
			mUserImg.setImageURI(Uri.fromFile(faceImgTempFile));
		}
		ImageLoader.getInstence(mainActivity).DisplayImage(
				sp.getString("faceImgUrl", ""), mUserImg, false);

	}

	/**
	 * Builds the avatar popup, full width, wrap-content height and not focusable, and the download
	 * dialog whose three text buttons all report to onClick; this requires mainActivity to be set
	 * already.
	 */
	private void initPw() {
		popView = mainActivity.getLayoutInflater().inflate(
				R.layout.upload_usericon_dialog, null);
		mUserIconPhoteGraph = (Button) popView
				.findViewById(R.id.usericon_pw_photograph);
		mUserIconPhoteGraph.setOnClickListener(this);
		mUserIconPhote = (Button) popView.findViewById(R.id.usericon_pw_photo);
		mUserIconPhote.setOnClickListener(this);
		mUserIconExit = (Button) popView.findViewById(R.id.usericon_pw_exit);
		mUserIconExit.setOnClickListener(this);
		popWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		popWindow.setAnimationStyle(R.style.usericonPopupAnimation);

		mView = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_download, null);  
		pb_downprence = (ProgressBar) mView.findViewById(R.id.pb_downprence);
		ll_cancelDown = (LinearLayout) mView.findViewById(R.id.ll_cancelDown);
		ll_finishDown = (LinearLayout) mView.findViewById(R.id.ll_finishDown);
		tv_downStaue = (TextView) mView.findViewById(R.id.tv_downStaue);
		tv_cancelDown = (TextView) mView.findViewById(R.id.tv_cancelDown);
		tv_cancellIntall = (TextView) mView.findViewById(R.id.tv_cancellIntall);		
		tv_startIntall = (TextView) mView.findViewById(R.id.tv_startIntall);
		tv_cancelDown.setOnClickListener(this);
		tv_cancellIntall.setOnClickListener(this);
		tv_startIntall.setOnClickListener(this);

		mDialog = new MyDialog(mainActivity, 0,500, 300, mView, R.style.dialog_style);
	}

	@Override
	public void onClick(View v) {
		// Any exception from a branch is logged and that tap is dropped.
		try {
			switch (v.getId()) {
			case R.id.txt_name:
				startActivity(new Intent(mainActivity, AcctInfoActivity.class));
				break;
			case R.id.about:
				startActivity(new Intent(mainActivity, AcctInfoActivity.class));
				break;
			case R.id.button_quit:
				// The positive button only dismisses; the negative one opens LoginActivity and
				// then clears the stored login flag, credentials and merId with a synchronous
				// commit.
				CustomDialog.Builder builder = new CustomDialog.Builder(
						mainActivity);
				builder.setMessage("退出当前账号？");
				builder.setPositiveButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface di, int which) {
								di.dismiss();
							}
						});
				builder.setNegativeButton("退出",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface di, int which) {
								Intent intent = new Intent(mainActivity,LoginActivity.class);
								startActivity(intent);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("isLogined", "N");
								editor.putString("loginId", "");
								editor.putString("login_pwd", "");
								editor.putString("merId", "");
								editor.commit();
							}
						});
				builder.create().show();
				break;
			case R.id.feilv:
				Intent intent2 = new Intent(mainActivity, RateInformationActivity.class);
				mainActivity.startActivity(intent2);
				break;
			case R.id.yue:
				startActivity(new Intent(mainActivity, Liq1Activity.class));
				break;
			case R.id.jiesuanka:
				// "A" or "F" opens authentication, "S" opens card management, and every other
				// value, including "I" and "", only shows an under-review toast.
				if (authStat.equals("A") || authStat.equals("F")) {
					Intent intent4 = new Intent(mainActivity, AuthenticationActivity.class);
					mainActivity.startActivity(intent4);
				} else if (authStat.equals("S")) {
					Intent intent5 = new Intent(mainActivity, CardManagerActivity.class);
					mainActivity.startActivity(intent5);
				} else {
					Toast.makeText(mainActivity, "正在审核", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.banbengengxin:
				// Each tap starts a new VersionTask.
				new VersionTask().execute();
				break;
			case R.id.image_touxiang:
				// Raising the popup by the navigation bar height keeps it above an on-screen
				// navigation bar; kefurexian only provides the window to attach to.
				int navBarHeight = AndroidToolBox.getNavigationBarHeight(getActivity());
				popWindow.showAtLocation(kefurexian, Gravity.BOTTOM, 0, navBarHeight);
				break;
			case R.id.usericon_pw_photograph:
				// Disabled so a second tap cannot launch a second camera; it is enabled again in
				// onActivityResult or in doHandlerPhoto's catch.
				mUserIconPhoteGraph.setEnabled(false);
				doHandlerPhoto(PIC_FROM_CAMERA);
				break;
			case R.id.usericon_pw_photo:
				mUserIconPhote.setEnabled(false);
				doHandlerPhoto(PIC_FROM＿LOCALPHOTO);
				break;
			case R.id.usericon_pw_exit:
				popWindow.dismiss();
				break;
			case R.id.caozuoshouce:
				Intent intent_url= new Intent(mainActivity, WebViewActivity.class);
				// Takes the first entry whose remark matches the manual and whose URL is
				// non-empty; each non-matching entry, or one that throws, writes the fallback
				// first. Example: [other, manual→X] sets the fallback, then X overwrites it and
				// the loop breaks.
				if (urls.size() > 0){
					for (int i=0;i<urls.size();i++){
						try{
							if (urls.get(i).getRemark().equals("用户操作手册")&&urls.get(i).getUrl()!=null&&!urls.get(i).getUrl().equals("")){
								intent_url.putExtra("url",urls.get(i).getUrl());
								break;
							}else {
								intent_url.putExtra("url", "http://docs.example:9999/manual");
							}
						}catch (Exception e){
							e.printStackTrace();
							intent_url.putExtra("url", "http://docs.example:9999/manual");
						}
					}
				}else {
					intent_url.putExtra("url", "http://docs.example:9999/manual");
				}
				intent_url.putExtra("title", "操作手册");
				mainActivity.startActivity(intent_url);
				break;
			case R.id.kefurexian:
				// Falls back to the built-in number when getServiceTel has not answered yet or
				// found no number.
				if (tel.equals(""))
					tel = "4000-123-456";
				TelPhoneUtils.TelPhone(mainActivity,tel);
				break;
			case R.id.guanyuwomen:
				Intent intent_about = new Intent(mainActivity, WebViewActivity.class);
				// Same search as the manual, matching the about-us remark, with the bundled asset
				// page contact<agentId>.html as the fallback.
				if (urls.size() > 0){
					for (int i=0;i<urls.size();i++){
						try{
							if (urls.get(i).getRemark().equals("关于我们页面")&&urls.get(i).getUrl()!=null&&!urls.get(i).getUrl().equals("")){
								intent_about.putExtra("url",urls.get(i).getUrl());
								break;
							}else {
								intent_about.putExtra("url", "file:///android_asset/" + "contact"+ Constants.server_agent_id + ".html");
							}
						}catch (Exception e){
							e.printStackTrace();
							intent_about.putExtra("url", "file:///android_asset/" + "contact"+ Constants.server_agent_id + ".html");
						}
					}
				}else {
					intent_about.putExtra("url", "file:///android_asset/" + "contact"+ Constants.server_agent_id + ".html");
				}
				intent_about.putExtra("title", "关于我们");
				mainActivity.startActivity(intent_about);
				break;
			case R.id.tv_startIntall:
				installApk();
				break;
			case R.id.tv_cancellIntall:
				mDialog.dismiss();
				break;
			case R.id.tv_cancelDown:
				// Only raises the flag; the download thread stops at its next chunk and then
				// dismisses the dialog itself.
				isDown = false;
				break;
			case R.id.wodexiaoxi:
				Intent my_intent = new Intent(mainActivity, MyWorkSetActivity.class);
				startActivity(my_intent);
				break;
			case R.id.yongjin:
				Intent intent6 = new Intent(mainActivity, RebateOutActivity.class);
				startActivity(intent6);
				break;
			case R.id.dailishenqing:
				Intent intent7 = new Intent(mainActivity, AgentApplyActivity.class);
				startActivity(intent7);
				break;
			case R.id.highmer:
				TelPhoneUtils.TelPhoneCustom(mainActivity,highMerMp);
				break;
			case R.id.mimaguanli:
				Intent intent_password = new Intent(mainActivity, PwdMngActivity.class);
				mainActivity.startActivity(intent_password);
				break;

			case R.id.genghuanshouji:
				Intent intent8 = new Intent(mainActivity,UpdatePhoneActivity.class);
				mainActivity.startActivity(intent8);
				break;
			case R.id.toushuandjianyi:
				Intent ty_jianyi = new Intent(mainActivity, WebViewActivity.class);
				// The merchant name, login id and merId are each URI-encoded into the feedback
				// page's query string.
				ty_jianyi.putExtra("url", ServerAddress.getDzswServerAddress()+"feedBack.jhtml?name="+Uri.encode(merName)+"&phone="+Uri.encode(loginId)+"&merId="+Uri.encode(merId));
				ty_jianyi.putExtra("title", "投诉与建议");
				mainActivity.startActivity(ty_jianyi);
				break;
			case R.id.yonghuxieyi:
				Intent useagree = new Intent(mainActivity, WebViewActivity.class);
				// Takes the URL of the first entry whose remark is the registration agreement; an
				// entry that throws, such as one with a null remark, puts the asset page
				// agree<agentId>.html and stops the loop, and an empty list uses that same page.
				if (urls.size() > 0){
					for (int i=0;i<urls.size();i++){
						try{
							if (urls.get(i).getRemark().equals("用户注册协议")){
								useagree.putExtra("url",urls.get(i).getUrl());
								break;
							}
						}catch (Exception e){
							e.printStackTrace();
							useagree.putExtra("url", "file:///android_asset/" + "agree"
									+ Constants.server_agent_id + ".html");
							break;
						}
					}
				}else {
					useagree.putExtra("url", "file:///android_asset/" + "agree"
							+ Constants.server_agent_id + ".html");
				}
				useagree.putExtra("title", "用户协议");
				mainActivity.startActivity(useagree);
				break;
			case R.id.jifen:
				Intent jf = new Intent(mainActivity, ScoreDetailsAcitivty.class);
				startActivity(jf);
				break;
			case R.id.img_message:
				Intent intent3 = new Intent(mainActivity, PushMessageActivity.class);
				startActivity(intent3);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any exception while starting the picker or camera is logged, and the buttons disabled in
	 * onClick are enabled again.
	 */
	private void doHandlerPhoto(int type) {
		try {
			// Gallery picks go through a picker that crops directly; camera shots are written to
			// photoUri first and cropped in a second step started from onActivityResult.
			if (type == PIC_FROM＿LOCALPHOTO) {
				startActivityForResult(getCropImageIntent(),
						PIC_FROM＿LOCALPHOTO);
			} else {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, PIC_FROM_CAMERA);
			}

		} catch (Exception e) {
			e.printStackTrace();
			mUserIconPhoteGraph.setEnabled(true);
			mUserIconPhote.setEnabled(true);
		}
	}

	/**
	 * Asks any content picker for an image with the crop extras; if the picker ignores
	 * EXTRA_OUTPUT, onActivityResult copies the returned URI into picFile.
	 */
	public Intent getCropImageIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		setIntentParams(intent);
		return intent;
	}

	/**
	 * Crops the camera photo in place, since input and output are both photoUri, and returns under
	 * the gallery request code so both sources end in the same result branch.
	 */
	private void cropImageUriByTakePhoto() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		setIntentParams(intent);
		startActivityForResult(intent, PIC_FROM＿LOCALPHOTO);
	}

	/**
	 * Requests a square 1:1 crop scaled to 300×300 JPEG, written to photoUri; return-data false
	 * means the image arrives through the file rather than in the result Intent.
	 */
	private void setIntentParams(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}



	/**
	 * Overwrites upload/<merId>.jpg with the downscaled bitmap at JPEG quality 100 and keeps it in
	 * miniBitmap for display after upload. On any failure miniBitmap is left null.
	 */
	private void CompressionPhoto(String path) {
		try {
			if(path!=null){
				// If the file cannot be decoded, getSmallBitmap returns null, compress then
				// throws, and the catch leaves miniBitmap null; the file that is read is also the
				// one overwritten.
				miniBitmap = getSmallBitmap(path);
				String merId = sp.getString("merId", "");
				FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "/upload/"+merId+".jpg"));
				try {
					miniBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			miniBitmap = null;
		}

	}

	/**
	 * Returns the smaller of the two rounded ratios, so neither side is reduced far below the
	 * target. Example: a 3000×4000 image with 480×800 gives round(6.25)=6 and round(5.0)=5, so 5
	 * is chosen. An image already within both bounds gives 1. The decoder may round the value down
	 * to a power of two.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * The first decode reads only the dimensions, without pixels, to pick the sample size; the
	 * second decodes the scaled image, aiming at about 480 wide by 800 high, and returns null if
	 * the file is not an image.
	 */
	public static Bitmap getSmallBitmap(String filePath) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		options.inSampleSize = calculateInSampleSize(options, 480, 800);


		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Checks the network first so nothing is compressed offline, then shrinks upload/<merId>.jpg
	 * in place and uploads only when miniBitmap was produced.
	 */
	private void decodeUriAsBitmap(Uri uri) {
		try {
			if (!CommUtil.checkNetState(mainActivity)) {
				Toast.makeText(mainActivity, "网络异常", Toast.LENGTH_LONG).show();
				return;
			}
			String merId = sp.getString("merId", "");
			final String file = Environment.getExternalStorageDirectory()+"/upload/"+merId+".jpg";
			CompressionPhoto(file);
			if (miniBitmap == null) {
				Toast.makeText(mainActivity, "上传头像失败", Toast.LENGTH_LONG).show();
				return;
			}
			uploadIcon();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PIC_FROM_CAMERA:
			try {
				// Re-enabled for any result; only RESULT_OK goes on to the crop step.
				mUserIconPhoteGraph.setEnabled(true);
				if (resultCode == mainActivity.RESULT_OK) {
					cropImageUriByTakePhoto();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case PIC_FROM＿LOCALPHOTO:
			try {
				mUserIconPhote.setEnabled(true);
				// A cancelled pick or crop only shows a toast. The
				// buttons are enabled again above in both cases, because onClick disabled them to
				// block a second launch.
				if (resultCode == mainActivity.RESULT_OK && photoUri != null && data != null) {
					popWindow.dismiss();
					// A picker that returned its own URI did not write to photoUri, so its bytes
					// are copied into picFile first; when the URI equals photoUri, the crop
					// already wrote there.
					if (data.getData() != null && !photoUri.equals(data.getData())) {
						copyUriToFile(data.getData(), picFile);
					}
					decodeUriAsBitmap(photoUri);
				} else {
					Toast.makeText(mainActivity, "取消设置", Toast.LENGTH_LONG).show();
				}
				// Returns instead of breaking, so the catch below is the only path to the break.
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:

			break;
		}
	}

	/**
	 * Overwrites target with the stream's bytes in 4096-byte chunks; both streams are closed in
	 * finally, and open or read errors propagate to the caller.
	 */
	private void copyUriToFile(Uri uri, File target) throws IOException {
		InputStream in = mainActivity.getContentResolver().openInputStream(uri);
		FileOutputStream out = new FileOutputStream(target);
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	/**
	 * Starts the upload for the current merId; the task sends picFile from disk, not miniBitmap.
	 */
	private void uploadIcon() {
		sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
		String merId = sp.getString("merId", "");
		new UploadFaceImgTask().execute(merId);
	}

	/**
	 * A non-200 status or missing entity is only logged and the body is still read, so an error
	 * page yields null from decodeByteArray, and a missing entity throws to the caller.
	 */
	public Bitmap loadImageFromUrl(String url) throws Exception {

		HttpGet httpRequest = new HttpGet(url);
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpResponse httpResponse = httpclient.execute(httpRequest);

		int mStatusCode = httpResponse.getStatusLine().getStatusCode();
		if (mStatusCode != 200) {
			Log.e("PicShow", "Request URL failed, error code =" + mStatusCode);
		}

		HttpEntity entity = httpResponse.getEntity();

		if (entity == null) {
			Log.e("PicShow", "HttpEntity is null");
		}

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		InputStream is = null;
		try {
			is = entity.getContent();
			byte[] buf = new byte[1024];

			int ch = -1;
			while ((ch = is.read(buf)) != -1) {
				outStream.write(buf, 0, ch);
			}

		} finally {

			outStream.close();
			if (is != null) {
				is.close();
			}

		}


		// The whole body is buffered in memory before a single decode.
		byte[] data = outStream.toByteArray();
		return BitmapFactory.decodeByteArray(data, 0, data.length);

	}

	/**
	 * Writes uploadTemp/<merId>.jpg at JPEG quality 100, the copy that init and InitMerInfoTask
	 * show; failures to create or open the file are swallowed and the method returns without
	 * writing.
	 */
	public void saveMyBitmap(Bitmap mBitmap) {
		String merId = sp.getString("merId", "");
		File path = new File(Environment.getExternalStorageDirectory(),
				"/uploadTemp");
		if (!path.exists()) {
			path.mkdirs();
		}
		File f = new File(path, merId + ".jpg");
		try {
			f.createNewFile();
		} catch (IOException e) {
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}



	/**
	 * Sends merId with picFile as the multipart part "attachPath" and maps the outcome to
	 * respCode: 999 for network failure, 998 for any exception, or the server's own code.
	 */
	class UploadFaceImgTask extends AsyncTask<String, Integer, HashMap<String, String>> {
		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> result = new HashMap<String, String>();
			try {
				HashMap<String, String> requestDataMap = new HashMap<String, String>();
				requestDataMap.put("merId", params[0]);
				HashMap<String, File> fileDataMap = new HashMap<String, File>();
				fileDataMap.put("attachPath", picFile);
				String response = HttpRequest.getResponse(Constants.server_host+ Constants.server_uploadFaceImg_url,requestDataMap, fileDataMap);
				// "999999" is the value compared here to signal a network failure from
				// HttpRequest.getResponse.
				if ("999999".equals(response)) {
					result.put("respCode", "999");
					result.put("respDesc", "网络异常");
					return result;
				} else {
					JSONObject json = (JSONObject) (new JSONTokener(response).nextValue());
					String respCode = json.getString("respCode");
					String respDesc = json.getString("respDesc");
					result.put("respCode", respCode);
					result.put("respDesc", respDesc);
					return result;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only after an exception, for example unparsable JSON or a missing respCode
			// or respDesc.
			result.put("respCode", "998");
			result.put("respDesc", "系统异常");
			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			String respCode = result.get("respCode");
			// On "000", the local bitmap is saved and shown, and ImageLoader's cache is cleared so
			// the old server image is not served again.
			if ("000".equals(respCode)) {
				if (miniBitmap != null) {
					saveMyBitmap(miniBitmap);
					mUserImg.setImageBitmap(miniBitmap);
				}	
				ImageLoader.getInstence(mainActivity).clearCache();
				Toast.makeText(mainActivity, "上传头像成功", Toast.LENGTH_SHORT).show();
				
			} else {
				Toast.makeText(mainActivity, "上传头像失败", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Sends agentId and appType "android"; a network error returns "999999", which onPostExecute
	 * ignores without any message.
	 */
	class VersionTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				HashMap<String, String> requestDataMap = new HashMap<String, String>();
				requestDataMap.put("agentId", Constants.server_agent_id);
				requestDataMap.put("appType", "android");
				return HttpRequest.getResponse(Constants.server_host+Constants.server_version_url, requestDataMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "999999";
		}

		@Override
		protected void onPostExecute(String response) {
			try {
				if ("999999".equals(response)) {
					return;
				} else {
					JSONObject json = (JSONObject) (new JSONTokener(response).nextValue());
					String respCode = json.getString("respCode");
					// getString throws when versionId or appUrl is missing, even for a non-"000"
					// code, and the catch then ends the task with nothing shown.
					String versionId = json.getString("versionId");
					String appUrl = json.getString("appUrl");
					if ("000".equals(respCode)) {
						PackageInfo info = mainActivity.getPackageManager().getPackageInfo(
								mainActivity.getApplication().getPackageName(), 0);
						info.applicationInfo.loadLabel(mainActivity.getPackageManager()).toString();
						String appVersionName = info.versionName;
						// Plain string equality: any difference in either direction offers the
						// update. Example: installed "1.2.0" with server "1.2.1" shows the dialog,
						// while server "1.2.0" shows the up-to-date toast.
						if (appVersionName.equals(versionId)) {
							Toast.makeText(mainActivity, "您已经是最新版本了！",
									Toast.LENGTH_LONG).show();
							return;
						}
						APPURL = appUrl;
						CustomDialog.Builder builder = new CustomDialog.Builder(
								mainActivity);
						builder.setMessage("存在最新的版本程序，确认是否更新！");
						builder.setPositiveButton("更新",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface di,
											int which) {
										
										// After a finished download, this reopens the dialog in
										// its install state without downloading again.
										if(finishDown){
											mDialog.show();
										}else{
											di.dismiss();
											mDialog.show();
											mDialog.setCanceledOnTouchOutside(false);
											// The download runs on its own thread because network
											// I/O must stay off the UI thread; all UI changes go
											// back through handler.
											new Thread(new Runnable() {
												@Override
												public void run() {
													DownLoadApk(APPURL);
												}
											}).start();
										}
									}
								});
						builder.setNegativeButton("取消",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface di,
											int which) {
										di.dismiss();
									}
								});

						builder.create().show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Queries merchant info by loginId and merId, in that parameter order. On "000" it hands
	 * faceImgUrl to the universal image loader, and onPostExecute then puts the uploadTemp copy on
	 * the avatar when that file exists.
	 */
	class InitMerInfoTask extends AsyncTask<String, Integer, HashMap<String, String>> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> result = new HashMap<String, String>();
			try {
				HashMap<String, String> requestDataMap = new HashMap<String, String>();
				requestDataMap.put("loginId", params[0]);
				requestDataMap.put("merId", params[1]);
				String response = HttpRequest.getResponse(Constants.server_host+ Constants.server_queryMerInfo_url,requestDataMap);
				if ("999999".equals(response)) {
					result.put("respCode", "999");
					result.put("respDesc", "网络异常");
					return result;
				} else {
					JSONObject json = (JSONObject) (new JSONTokener(response).nextValue());
					String respCode = json.getString("respCode");
					String respDesc = json.getString("respDesc");
					result.put("respCode", respCode);
					result.put("respDesc", respDesc);
					if ("000".equals(respCode)) {
						String faceImgUrl = json.getString("faceImgUrl");

						com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(faceImgUrl, mUserImg, mOptions);
					}
					return result;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result.put("respCode", "998");
			result.put("respDesc", "系统异常");
			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			String respCode = result.get("respCode");
			if ("000".equals(respCode)) {
				try {
					String merId = sp.getString("merId", "");
					File temp = new File(Environment.getExternalStorageDirectory(), "/uploadTemp/" + merId + ".jpg");
					if (temp.exists()) {
						mUserImg.setImageURI(Uri.fromFile(temp));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs on the worker thread from the update dialog and resets the cancel flag and counters on
	 * each call. It writes akypos/aky.apk on external storage, overwriting any earlier file, and
	 * reports progress and the final state through handler.
	 */
	private void DownLoadApk(String actionUrl) {

		isDown = true;
		DownedFileLength = 0;
		inputStream = null;
		try {
			URL url = new URL(actionUrl);
			connection = url.openConnection();
			if (connection.getReadTimeout() == 5) {

				Log.i("----","网络异常");
			}
			inputStream = connection.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		// No stream, whether from a bad URL or an I/O error, means the dialog is closed with a
		// network toast and no file is created.
		if (inputStream == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mDialog.dismiss();
					Toast.makeText(mainActivity, "网络异常", Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		savePAth = Environment.getExternalStorageDirectory()+"/akypos";
		File file1 = new File(savePAth);
		if (!file1.exists()) {
			file1.mkdir();
		}
		savePathString = Environment.getExternalStorageDirectory()+"/akypos/aky.apk";
		Log.d(TAG,savePathString);
		File file = new File(savePathString);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			outputStream = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int read = 0;
			FileLength = connection.getContentLength();
			while ((read = inputStream.read(buffer)) != -1) {
				// The check comes after a read, so a cancel discards the chunk just read and
				// leaves a partial file.
				if (!isDown)
					break;
				outputStream.write(buffer,0,read);
				DownedFileLength += read;
				// Float division avoids integer truncation to 0. Example: 500,000 of 2,000,000
				// bytes gives 25.
				progressNum = (int) (((float) (DownedFileLength)) / FileLength * 100);
				handler.post(new Runnable() {
					@Override
					public void run() {
						pb_downprence.setProgress(progressNum);
					}
				});
			}
			// Posted after the loop ends either way: a complete download switches the dialog to
			// its install panel, and a cancelled one dismisses it.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (isDown){
						mDialog.show();
						ll_cancelDown.setVisibility(View.GONE);
						ll_finishDown.setVisibility(View.VISIBLE);
						tv_downStaue.setText("已完成下载，是否进行安装？");
					}else
						mDialog.dismiss();
				}
			});

			// A cancelled run leaves finishDown false, so the next update tap downloads again
			// instead of offering the partial file.
			finishDown = isDown;

			outputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Does nothing if the APK is missing; a file that fails the signature check is deleted;
	 * otherwise the system installer is opened with a file URI.
	 */
	private void installApk() {
		File apkfile = new File(savePAth,"aky.apk");
		Log.d(TAG,apkfile.getAbsolutePath());

		if (!apkfile.exists()) {
			return;
		}
		if (!hasSameSigner(apkfile)) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		mainActivity.startActivity(i);
	}

	/**
	 * The archive must parse, carry signatures and declare this app's package name, and its set of
	 * signatures must equal the installed app's set, ignoring order and duplicates. Any exception
	 * counts as a mismatch.
	 */
	private boolean hasSameSigner(File apkfile) {
		try {
			PackageManager pm = mainActivity.getPackageManager();
			String packageName = mainActivity.getPackageName();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !packageName.equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Opens the system uninstall screen for the package named by TAG and calls installApk right
	 * away, without waiting for the uninstall result.
	 */
	private void uninstallIntent(){
		Uri mPackageUri = Uri.parse("package:"+TAG);
		Intent intent = new Intent(Intent.ACTION_DELETE,mPackageUri);
		startActivity(intent);
		installApk();
	}

	/**
	 * Posts fuctionPositon "4" and isTest "1" and appends each entry of the "fuctions" array,
	 * parsed by fastjson, to urls. Errors leave urls unchanged, and each call appends without
	 * clearing.
	 */
	private void getPlatforms() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("fuctionPositon","4");
		params.put("isTest","1");
		String url = ServerAddress.getDzswServerAddress()+"getAppInfoListForPageToApp.jhtml?";
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json=new JSONObject(response);
					JSONArray fucs = json.getJSONArray("fuctions");
					for (int j=0;j<fucs.length();j++){
						Fuctions fuc = JSON.parseObject(fucs.getString(j), Fuctions.class);
						urls.add(fuc);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params.getParams());
	}

	/**
	 * Expects a JSON array and takes the remarks of entries whose cde_code is "app01"; a reply
	 * that is not an array is logged and leaves tel empty.
	 */
	private void getServiceTel(){
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("type_Name","APP端日常数据");
		params.put("cde_code","app01");
		String url = ServerAddress.getDzswServerAddress()+"getDailyDataForApp.jhtml?";
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				try {
					JSONArray array = new JSONArray(response);
					if(array.length()>0){
						JSONObject o;
						for(int i=0;i<array.length();i++){
							o = array.getJSONObject(i);
							// A later match overwrites an earlier one, so the last "app01" entry
							// wins.
							if(o.optString("cde_code").equals("app01")){
								tel = o.optString("remarks")!=null?o.optString("remarks"):"";
							}
						}
						if(tel.equals(""))
							tel = "4000-123-456";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params.getParams());
	}


	/**
	 * Posts merId and shows the returned merchant_type as the status label; a missing key shows an
	 * empty label.
	 */
	private void checkRegionAccountMer(){
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("merId", merId);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "checkRegionAccountMer.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String merchant_type = json.optString("merchant_type");
					txt_state.setText(merchant_type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params.getParams());
	}

}
