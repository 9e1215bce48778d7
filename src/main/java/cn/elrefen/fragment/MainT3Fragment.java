/*
 * Drives a membership-tier screen and its share actions. init reads the stored merchant fields,
 * builds the default share title, text and registration link, and picks the starting tier tab from
 * merType. On each tab press, onClick swaps a background fragment into main_viewbackground and
 * restyles the four tabs; on a share button it opens a WeChat bottom-sheet dialog, SMS, a web page
 * or the system chooser. title, text and shareUrl are shared by both paths: init sets defaults and
 * selectIncomeStatement overwrites them when the server answers, so init must run first. ShareSDK
 * results come back through the three PlatformActionListener methods and the handler turns them
 * into toasts.
 */
package cn.elrefen.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.MainActivity;
import cn.elrefen.MerListActivity;
import cn.elrefen.R;
import cn.elrefen.UpgradeActivity;
import cn.elrefen.WebViewMoreActivity;
import cn.elrefen.eneity.ShareMsg;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.squareup.okhttp.Request;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every view in the layout and in the share dialog, so all taps
 * reach onClick and are told apart by view id.
 */
public class MainT3Fragment extends Fragment implements View.OnClickListener,PlatformActionListener {
	private View t3Layout;
	private View putong_layout,jinpai_layout,zuanshi_layout,feilvcompare_layout;//会员选择模块初始状态（黑）背景布局
	public int stype=1;
	private SharedPreferences sp;
	private TextView txt_cancel,tv_putong,tv_jinpai,tv_zuanshi,tv_feilvcompare;//分享弹出框取消按钮及会员选项文字
	private View view;//弹出框布局
	private View  share_wechat_layout, share_wxfriend_layout;
	private Dialog Wxdialog;// 分享微信弹出窗口
	private View share_record;// 分享记录;
	private View viewShare1, viewShare2, viewShare3, viewShare4;// 分享方式1，分享方式2，分享方式3，分享方式4
	/**
	 * Read once from SharedPreferences in init, where missing keys become empty strings; merType
	 * chooses which tier branch runs in init and onClick.
	 */
	private String merName,loginId,merId,merType;
	private RelativeLayout rl_rate;
	protected ProgressDialog progressDialog;
	private ShareMsg msg;
	/**
	 * Share payload for both WeChat targets: init gives title and text their defaults, and
	 * shareUrl stays empty unless the server reply carries an app19 entry.
	 */
	private String title = "";
	private String text = "";
	private String shareUrl = "";
	private MainActivity mainActivity;
	private ImageView join;
	private TextView earnings;
	/**
	 * Built in init from Constants and loginId; used in the SMS and chooser text, and as
	 * shareUrl's fallback when app19 has blank remarks.
	 */
	private String regUrl;
	private String memberName;//会员等级
	/**
	 * Maps share callbacks to toasts: what 0 is cancel, 1 is success, and anything else shows the
	 * not-installed message; onError sends 2, so every share error gets that message. The
	 * no-argument constructor binds it to the looper of the thread that built the fragment, so the
	 * toasts run there whatever thread ShareSDK calls back on.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(mainActivity, "取消分享", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {// 分享成功
				Toast.makeText(mainActivity, "分享成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mainActivity, "您的手机未安装微信，请安装……", Toast.LENGTH_SHORT).show();
			}
		}
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		t3Layout = inflater.inflate(R.layout.main_t3_layout, null);
		// The cast throws ClassCastException if another activity hosts this fragment; the toasts,
		// dialogs and intents below all use mainActivity.
		mainActivity = (MainActivity) getActivity();
		//初始化分享框架
		ShareSDK.initSDK(mainActivity);
		// Must come before selectIncomeStatement: the server values are combined with merName,
		// loginId and regUrl, which init sets.
		init(t3Layout);
		t3Layout.setFocusable(true);
		t3Layout.setFocusableInTouchMode(true);
		t3Layout.requestFocus();
		//获取分享文案
		selectIncomeStatement();
		return t3Layout;
	}

	private void init(View v) {
		// A missing key yields the empty string, so an unset merType matches none of the tier
		// branches below.
		sp = mainActivity.getSharedPreferences("akypos",Context.MODE_PRIVATE);
		merName = sp.getString("merName", "");
		loginId = sp.getString("loginId", "");
		merId = sp.getString("merId", "");
		merType = sp.getString("merType", "");
		// Defaults that selectIncomeStatement may replace once the server responds; a WeChat share
		// before then uses these.
		title = "最低0.35%秒到，我是爱客盈会员"+merName+"，正在使用爱客盈收款，特推荐您下载体验！";
		text = "实时到账，爱客盈APP-最全的支付模式，移动支付新时代！";
		putong_layout = v.findViewById(R.id.putong_layout);
		jinpai_layout = v.findViewById(R.id.jinpai_layout);
		zuanshi_layout = v.findViewById(R.id.zuanshi_layout);
		feilvcompare_layout = v.findViewById(R.id.feilvcompare_layout);
		rl_rate = (RelativeLayout) v.findViewById(R.id.rl_rate);
		putong_layout.setOnClickListener(this);
		jinpai_layout.setOnClickListener(this);
		zuanshi_layout.setOnClickListener(this);
		feilvcompare_layout.setOnClickListener(this);
		
		earnings = (TextView) v.findViewById(R.id.tv_profit_explain);
		earnings.setOnClickListener(this);
		tv_putong = (TextView) v.findViewById(R.id.tv_putong);
		tv_jinpai = (TextView) v.findViewById(R.id.tv_jinpai);
		tv_zuanshi = (TextView) v.findViewById(R.id.tv_zuanshi);
		tv_feilvcompare = (TextView) v.findViewById(R.id.tv_feilvcompare);
		join = (ImageView) v.findViewById(R.id.image_join);
		join.setOnClickListener(this);
		//分享记录
		share_record = v.findViewById(R.id.main_share_record);
		share_record.setOnClickListener(this);
		//分享平台
		viewShare1 = v.findViewById(R.id.main_t2_share_1);
		viewShare2 = v.findViewById(R.id.main_t2_share_3);
		viewShare3 = v.findViewById(R.id.main_t2_share_2);
		viewShare4 = v.findViewById(R.id.main_t2_share_4);
		viewShare1.setOnClickListener(this);
		viewShare2.setOnClickListener(this);
		viewShare3.setOnClickListener(this);
		viewShare4.setOnClickListener(this);
		tv_putong.setOnClickListener(this);
		tv_jinpai.setOnClickListener(this);
		tv_zuanshi.setOnClickListener(this);
		tv_feilvcompare.setOnClickListener(this);
		//安卓版立即注册 地址
		regUrl = Constants.server_host + Constants.server_doReg_url + "?agentId="
				+ Constants.server_agent_id + "&mobile=" + loginId;


		// A fresh transaction that is committed only inside a matching tier branch, so an unknown
		// merType leaves it uncommitted.
		FragmentManager fmanger= getFragmentManager();
		FragmentTransaction fm=fmanger.beginTransaction();

		// Only "10A", "10B" and "10C" are handled. Any other merType places no background fragment,
		// highlights no tab and leaves memberName null. The rate-compare tab is never styled here,
		// so its first look comes from the layout.
		if(merType.equals("10A")){
			memberName="普通会员";
			//判断是普通会员第一次进入选普通会员的背景图
			fm.replace(R.id.main_viewbackground,new SelectFragment1());
			fm.commit();
			// The selected tab gets all_page_bg with white text and the others get whilte with
			// text_black; onClick repeats this pairing for every tab.
			putong_layout.setBackgroundResource(R.color.all_page_bg);
			jinpai_layout.setBackgroundResource(R.color.whilte);
			zuanshi_layout.setBackgroundResource(R.color.whilte);
			//选中字体白色，未选中字体黑色
			tv_putong.setTextColor(getResources().getColor(R.color.whilte));
			tv_jinpai.setTextColor(getResources().getColor(R.color.text_black));
			tv_zuanshi.setTextColor(getResources().getColor(R.color.text_black));
		} else if(merType.equals("10B")){
			memberName="金牌会员";
			//判断是金牌会员第一次进入选金牌会员的背景图
			fm.replace(R.id.main_viewbackground,new SelectFragment2());
			fm.commit();

			jinpai_layout.setBackgroundResource(R.color.all_page_bg);
			putong_layout.setBackgroundResource(R.color.whilte);
			zuanshi_layout.setBackgroundResource(R.color.whilte);
			//选中字体白色，未选中字体黑色
			tv_putong.setTextColor(getResources().getColor(R.color.text_black));
			tv_jinpai.setTextColor(getResources().getColor(R.color.whilte));
			tv_zuanshi.setTextColor(getResources().getColor(R.color.text_black));
		}else if(merType.equals("10C")){
			memberName="钻石会员";
			//判断是钻石会员第一次进入选钻石会员的背景图
			fm.replace(R.id.main_viewbackground,new SelectFragment3());
			fm.commit();
			// Only "10C" hides the join image on first entry; for "10A" and "10B" its state comes from
			// the layout until a tab is clicked.
			join.setVisibility(View.INVISIBLE);
			zuanshi_layout.setBackgroundResource(R.color.all_page_bg);
			putong_layout.setBackgroundResource(R.color.whilte);
			jinpai_layout.setBackgroundResource(R.color.whilte);
			tv_putong.setTextColor(getResources().getColor(R.color.text_black));
			tv_jinpai.setTextColor(getResources().getColor(R.color.text_black));
			tv_zuanshi.setTextColor(getResources().getColor(R.color.whilte));
		}
	}



	@Override
	public void onClick(View v) {
		// A new transaction on each click, committed only by the four tab cases; all other ids
		// leave it unused.
		FragmentManager fmanger= getFragmentManager();
		FragmentTransaction fm=fmanger.beginTransaction();

		Intent intent;

		// An exception from any case, such as no activity to handle an intent, is printed and
		// swallowed, so a failed tap shows nothing to the user.
		try{
			String appName = getString(R.string.app_name);
			String url = regUrl;
			// Built on every click but used only by the SMS and chooser cases. For example,
			// merName "A" and app name "B" give "来自A的分享 BAPP 下载注册地址" followed by regUrl.
			String content = "来自" + merName + "的分享 " + appName + "APP 下载注册地址" + url;
			switch(v.getId()){
				// The tier cases branch on the user's own merType, not on the tab. The tab fixes
				// which background fragment goes in, while merType decides whether the join image
				// shows and which memberName is set.
				case R.id.putong_layout:
					//普通会员界面控制
					if(merType.equals("10A")){
						memberName="普通会员";
						fm.replace(R.id.main_viewbackground,new SelectFragment1());
						fm.commit();
						// The join image shows only for "10A" on this tab and for "10A" or "10B" on the
						// gold tab; every other combination hides it.
						join.setVisibility(View.VISIBLE);
						join.setImageResource(R.drawable.t3_xdashi);
						putong_layout.setBackgroundResource(R.color.all_page_bg);
						jinpai_layout.setBackgroundResource(R.color.whilte);
						zuanshi_layout.setBackgroundResource(R.color.whilte);
						feilvcompare_layout.setBackgroundResource(R.color.whilte);
						tv_putong.setTextColor(getResources().getColor(R.color.whilte));
						tv_jinpai.setTextColor(getResources().getColor(R.color.text_black));
						tv_zuanshi.setTextColor(getResources().getColor(R.color.text_black));
						tv_feilvcompare.setTextColor(getResources().getColor(R.color.text_black));
					}else if(merType.equals("10B")){
						memberName="金牌会员";
						//判断是金牌会员进入选普通会员的背景图
						fm.replace(R.id.main_viewbackground,new SelectFragment1());
						fm.commit();
						join.setVisibility(View.GONE);
						jinpai_layout.setBackgroundResource(R.color.whilte);
						putong_layout.setBackgroundResource(R.color.all_page_bg);
						zuanshi_layout.setBackgroundResource(R.color.whilte);
						feilvcompare_layout.setBackgroundResource(R.color.whilte);
						//选中字体白色，未选中字体黑色
						tv_putong.setTextColor(getResources().getColor(R.color.whilte));
						tv_jinpai.setTextColor(getResources().getColor(R.color.text_black));
						tv_zuanshi.setTextColor(getResources().getColor(R.color.text_black));
						tv_feilvcompare.setTextColor(getResources().getColor(R.color.text_black));
					}else if(merType.equals("10C")){
						memberName="钻石会员";
						//判断是钻石会员进入选普通会员的背景图
						fm.replace(R.id.main_viewbackground,new SelectFragment1());
						fm.commit();
						join.setVisibility(View.GONE);
						join.setImageResource(R.drawable.t3_xdashi);
						putong_layout.setBackgroundResource(R.color.all_page_bg);
						jinpai_layout.setBackgroundResource(R.color.whilte);
						zuanshi_layout.setBackgroundResource(R.color.whilte);
						feilvcompare_layout.setBackgroundResource(R.color.whilte);
						tv_zuanshi.setTextColor(getResources().getColor(R.color.text_black));
						tv_jinpai.setTextColor(getResources().getColor(R.color.text_black));
						tv_putong.setTextColor(getResources().getColor(R.color.whilte));
						tv_feilvcompare.setTextColor(getResources().getColor(R.color.text_black));

					}
					// Every tier and rate-compare press hides rl_rate whatever merType is; nothing
					// in this class shows it again.
					rl_rate.setVisibility(View.GONE);
					break;
				case R.id.jinpai_layout:
					//金牌会员界面管理
					if(merType.equals("10A")){
						memberName="普通会员";
						 //判断是普通会员进入选金牌会员的背景图
						fm.replace(R.id.main_viewbackground,new SelectFragment2());
						fm.commit();
						join.setVisibility(View.VISIBLE);
						join.setImageResource(R.drawable.t3_xzongshi);
						putong_layout.setBackgroundResource(R.color.whilte);
						jinpai_layout.setBackgroundResource(R.color.all_page_bg);
						zuanshi_layout.setBackgroundResource(R.color.whilte);
						feilvcompare_layout.setBackgroundResource(R.color.whilte);
						//选中字体白色，未选中字体黑色
						tv_putong.setTextColor(getResources().getColor(R.color.text_black));
						tv_jinpai.setTextColor(getResources().getColor(R.color.whilte));
						tv_zuanshi.setTextColor(getResources().getColor(R.color.text_black));
						tv_feilvcompare.setTextColor(getResources().getColor(R.color.text_black));
					} else if(merType.equals("10B")){
						memberName="金牌会员";
						fm.replace(R.id.main_viewbackground,new SelectFragment2());
						fm.commit();
						join.setVisibility(View.VISIBLE);
						join.setImageResource(R.drawable.t3_xzongshi);
						jinpai_layout.setBackgroundResource(R.color.all_page_bg);
						putong_layout.setBackgroundResource(R.color.whilte);
						zuanshi_layout.setBackgroundResource(R.color.whilte);
						feilvcompare_layout.setBackgroundResource(R.color.whilte);
						//选中字体白色，未选中字体黑色
						tv_putong.setTextColor(getResources().getColor(R.color.text_black));
						tv_jinpai.setTextColor(getResources().getColor(R.color.whilte));
						tv_zuanshi.setTextColor(getResources().getColor(R.color.text_black));
						tv_feilvcompare.setTextColor(getResources().getColor(R.color.text_black));
					}else if(merType.equals("10C")){
						memberName="钻石会员";
						 //判断是钻石会员进入选金牌会员的背景图
						fm.replace(R.id.main_viewbackground,new SelectFragment2());
						fm.commit();
						join.setVisibility(View.GONE);
						join.setImageResource(R.drawable.t3_xzongshi);
						jinpai_layout.setBackgroundResource(R.color.all_page_bg);
						putong_layout.setBackgroundResource(R.color.whilte);
						zuanshi_layout.setBackgroundResource(R.color.whilte);
						feilvcompare_layout.setBackgroundResource(R.color.whilte);
						//选中字体白色，未选中字体黑色
						tv_putong.setTextColor(getResources().getColor(R.color.text_black));
						tv_zuanshi.setTextColor(getResources().getColor(R.color.text_black));
						tv_jinpai.setTextColor(getResources().getColor(R.color.whilte));
						tv_feilvcompare.setTextColor(getResources().getColor(R.color.text_black));
					}

					rl_rate.setVisibility(View.GONE);
					break;
				// On the diamond tab the join image is hidden for all three merTypes; the branches
				// differ only in whether the image resource is reset.
				case R.id.zuanshi_layout:
					//钻石会员界面管理
					if(merType.equals("10A")){
						 //判断是普通会员进入选钻石会员的背景图
						fm.replace(R.id.main_viewbackground,new SelectFragment3());
						fm.commit();
						join.setVisibility(View.GONE);
						join.setImageResource(R.drawable.t3_xzongshi);
						zuanshi_layout.setBackgroundResource(R.color.all_page_bg);
						putong_layout.setBackgroundResource(R.color.whilte);
						jinpai_layout.setBackgroundResource(R.color.whilte);
						feilvcompare_layout.setBackgroundResource(R.color.whilte);
						//选中字体白色，未选中字体黑色
						tv_putong.setTextColor(getResources().getColor(R.color.text_black));
						tv_jinpai.setTextColor(getResources().getColor(R.color.text_black));
						tv_zuanshi.setTextColor(getResources().getColor(R.color.whilte));
						tv_feilvcompare.setTextColor(getResources().getColor(R.color.text_black));
					} else if(merType.equals("10B")){
						//判断是金牌会员进入选钻石会员的背景图
						fm.replace(R.id.main_viewbackground,new SelectFragment3());
						fm.commit();
						join.setVisibility(View.GONE);
						join.setImageResource(R.drawable.t3_xzongshi);
						zuanshi_layout.setBackgroundResource(R.color.all_page_bg);
						putong_layout.setBackgroundResource(R.color.whilte);
						jinpai_layout.setBackgroundResource(R.color.whilte);
						feilvcompare_layout.setBackgroundResource(R.color.whilte);
						//选中字体白色，未选中字体黑色
						tv_putong.setTextColor(getResources().getColor(R.color.text_black));
						tv_jinpai.setTextColor(getResources().getColor(R.color.text_black));
						tv_zuanshi.setTextColor(getResources().getColor(R.color.whilte));
						tv_feilvcompare.setTextColor(getResources().getColor(R.color.text_black));
					}else if(merType.equals("10C")){
						fm.replace(R.id.main_viewbackground,new SelectFragment3());
						fm.commit();
						join.setVisibility(View.GONE);
						zuanshi_layout.setBackgroundResource(R.color.all_page_bg);
						putong_layout.setBackgroundResource(R.color.whilte);
						jinpai_layout.setBackgroundResource(R.color.whilte);
						feilvcompare_layout.setBackgroundResource(R.color.whilte);
						//选中字体白色，未选中字体黑色
						tv_putong.setTextColor(getResources().getColor(R.color.text_black));
						tv_jinpai.setTextColor(getResources().getColor(R.color.text_black));
						tv_zuanshi.setTextColor(getResources().getColor(R.color.whilte));
						tv_feilvcompare.setTextColor(getResources().getColor(R.color.text_black));
					}

					rl_rate.setVisibility(View.GONE);
					break;
				// The rate-compare tab gets SelectFragment4 and the same styling for all three
				// merTypes; any other merType changes nothing here except hiding rl_rate.
				case R.id.feilvcompare_layout:
					//费率比较界面管理
					if(merType.equals("10C")){
						fm.replace(R.id.main_viewbackground,new SelectFragment4());
						fm.commit();
						join.setVisibility(View.GONE);
						zuanshi_layout.setBackgroundResource(R.color.whilte);
						putong_layout.setBackgroundResource(R.color.whilte);
						jinpai_layout.setBackgroundResource(R.color.whilte);
						feilvcompare_layout.setBackgroundResource(R.color.all_page_bg);
						tv_putong.setTextColor(getResources().getColor(R.color.text_black));
						tv_jinpai.setTextColor(getResources().getColor(R.color.text_black));
						tv_zuanshi.setTextColor(getResources().getColor(R.color.text_black));
						tv_feilvcompare.setTextColor(getResources().getColor(R.color.whilte));
					}else if(merType.equals("10B")){
						fm.replace(R.id.main_viewbackground,new SelectFragment4());
						fm.commit();
						join.setVisibility(View.GONE);
						join.setImageResource(R.drawable.t3_xzongshi);
						zuanshi_layout.setBackgroundResource(R.color.whilte);
						putong_layout.setBackgroundResource(R.color.whilte);
						jinpai_layout.setBackgroundResource(R.color.whilte);
						feilvcompare_layout.setBackgroundResource(R.color.all_page_bg);
						tv_putong.setTextColor(getResources().getColor(R.color.text_black));
						tv_jinpai.setTextColor(getResources().getColor(R.color.text_black));
						tv_zuanshi.setTextColor(getResources().getColor(R.color.text_black));
						tv_feilvcompare.setTextColor(getResources().getColor(R.color.whilte));
					}else if(merType.equals("10A")){
						fm.replace(R.id.main_viewbackground,new SelectFragment4());
						fm.commit();
						join.setVisibility(View.GONE);
						join.setImageResource(R.drawable.t3_xzongshi);
						zuanshi_layout.setBackgroundResource(R.color.whilte);
						putong_layout.setBackgroundResource(R.color.whilte);
						jinpai_layout.setBackgroundResource(R.color.whilte);
						feilvcompare_layout.setBackgroundResource(R.color.all_page_bg);
						tv_putong.setTextColor(getResources().getColor(R.color.text_black));
						tv_jinpai.setTextColor(getResources().getColor(R.color.text_black));
						tv_zuanshi.setTextColor(getResources().getColor(R.color.text_black));
						tv_feilvcompare.setTextColor(getResources().getColor(R.color.whilte));
					}

					rl_rate.setVisibility(View.GONE);
					break;
				case R.id.image_join:
					// Passes the current merType to UpgradeActivity so the next screen can read
					// the user's level.
					intent = new Intent(mainActivity, UpgradeActivity.class);
					//传递当前用户的level进入下一个界面
					intent.putExtra("merType",merType);
					startActivity(intent);
					break;
				case R.id.main_share_record:// 分享记录

					intent = new Intent(mainActivity, MerListActivity.class);
					startActivity(intent);
					break;
				case R.id.main_t2_share_1:// 分享方式1

					// Builds a new bottom sheet on every press and overwrites Wxdialog. Its three
					// buttons use this fragment as their listener, so their taps come back into
					// this onClick under the share_wechat_layout, share_wxfriend_layout and
					// txt_cancel cases.
					LayoutInflater inflater = LayoutInflater.from(mainActivity);// 获取一个LayoutInflater
					view = inflater.inflate(R.layout.share, null);// 获取布局
					share_wechat_layout = (RelativeLayout)view.findViewById(R.id.share_wechat_layout);// 微信分享
					share_wxfriend_layout = (RelativeLayout)view.findViewById(R.id.share_wxfriend_layout);// 朋友圈分享
					txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);

					share_wechat_layout.setOnClickListener(this);
					share_wxfriend_layout.setOnClickListener(this);
					txt_cancel.setOnClickListener(this);

					Wxdialog = new Dialog(mainActivity,
							R.style.ActionSheetDialogStyle);
					Wxdialog.setContentView(view);
					Window dialogWindow = Wxdialog.getWindow();
					// Anchored bottom-left with MATCH_PARENT width and zero offsets, so the sheet
					// spans the bottom edge of the screen.
					dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
					WindowManager.LayoutParams lp = dialogWindow.getAttributes();
					lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
					lp.x = 0;
					lp.y = 0;
					dialogWindow.setAttributes(lp);
					Wxdialog.show();

					break;
				case R.id.main_t2_share_2:// 分享方式2
					// Sends the same download text as the chooser case, through the SMS app.
					sendSms(mainActivity, content);
					break;
				case R.id.main_t2_share_3:// 分享方式3
					intent = new Intent(getActivity(), WebViewMoreActivity.class);
					// The page address carries merId and loginId as query parameters; the activity
					// receives merName as its title and the "falg" extra set to "1".
					String url1 = ServerAddress.getDzswServerAddress()
							+ "showAkyShare.jhtml?merId=" + merId + "&mobile="
							+ loginId;
					intent.putExtra("title", merName);
					intent.putExtra("falg", "1");
					intent.putExtra("url", url1);
					getActivity().startActivity(intent);
					break;
				case R.id.main_t2_share_4:// 分享方式4
					// appName is used only as the chooser's title.
					initShareIntent(appName, content);
					break;
				case R.id.share_wechat_layout:
					// Closes the sheet before sharing, so the ShareSDK UI or result toast is not
					// hidden behind it.
					Wxdialog.dismiss();
					// Inside this case the local sp shadows the SharedPreferences field of the
					// same name.
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setShareType(Platform.SHARE_WEBPAGE);//非常重要：一定要设置分享属性
					sp.setTitle(title);  //分享标题
					sp.setText(text);   //分享文本
					// shareUrl is still empty if the server reply has not arrived yet or had no
					// app19 entry.
					sp.setUrl(shareUrl);   //网友点进链接后，可以看到分享的详情
					// The launcher icon is decoded again on each share and sent as the thumbnail.
					Bitmap logoBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
					sp.setImageData(logoBmp);
					//微信/wechat
					Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
					// The outcome comes back through onCancel, onComplete or onError below.
					weixin.setPlatformActionListener(this); // 设置分享事件回调
					weixin.share(sp);

					break;
				case R.id.share_wxfriend_layout:
					Wxdialog.dismiss();
					Platform.ShareParams spParams = new Platform.ShareParams();
					spParams.setShareType(Platform.SHARE_WEBPAGE);//非常重要：一定要设置分享属性
					spParams.setTitle(title);  //分享标题
					spParams.setText(text);   //分享文本
					spParams.setUrl(shareUrl);   //网友点进链接后，可以看到分享的详情
					Bitmap logoBmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
					spParams.setImageData(logoBmp2);
					//微信朋友圈
					Platform pyq = ShareSDK.getPlatform(WechatMoments.NAME);
					pyq.setPlatformActionListener(this);//设置分享事件回调
					pyq.share(spParams);
					break;
				case R.id.txt_cancel:
					Wxdialog.dismiss();
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 发送短信
	private void sendSms(Context context, String smsBody) {
		// "smsto:" with no number opens the SMS app so the user picks the recipient, and the body
		// goes in the sms_body extra. If no app handles ACTION_SENDTO, startActivity throws and
		// onClick's catch absorbs it.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", smsBody);
		context.startActivity(intent);
	}
	// 弹出系统分享对话框
	private void initShareIntent(String type,String content) {
		// Wraps a plain-text ACTION_SEND in a chooser with a fixed subject; the caller's type
		// argument becomes the chooser title.
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		String subject = "分享";
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, content);

		startActivity(Intent.createChooser(shareIntent, type));
	}
	// 第三方分享，分享回调结果
	@Override
	public void onCancel(Platform platform, int action) {
		// 0 makes the handler show the cancel toast.
		handler.sendEmptyMessage(0);
	}
	@Override
	public void onComplete(Platform platform, int action,
						   HashMap<String, Object> result) {
		// 1 makes the handler show the success toast.
		handler.sendEmptyMessage(1);
	}
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// 2 falls into the handler's else branch, the not-installed toast, whatever the throwable
		// was.
		handler.sendEmptyMessage(2);
	}


	/**
	 * 获取服务器配置的分享标题、文本和链接
	 * */
	private void selectIncomeStatement(){
		// Posts type_Name to the daily-data endpoint without blocking, so a share tapped before
		// the reply uses the defaults. On a network error nothing changes: title and text keep
		// init's values and shareUrl stays empty.
		OkHttpClientManager.Param param =new OkHttpClientManager.Param();
		param.put("type_Name", "APP端日常数据");

		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getDailyDataForApp.jhtml?", new OkHttpClientManager.ResultCallback<String>(){
			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				try {
					// The reply must be a JSON array; anything else, including an empty string,
					// throws JSONException and leaves all three values as they were.
					JSONArray jsonArray=new JSONArray(response);
					if(jsonArray.length()>0){
						// Entries are applied in order, so a repeated code overwrites the earlier
						// result. If an exception stops the loop partway, values set by earlier
						// entries stay.
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String name = jsonObject.optString("cde_code");
							//optString 取不到时返回空串，空时保留默认值
							boolean hasRemarks = !jsonObject.optString("remarks").trim().isEmpty();
							//分享标题
							if(name.equals("app17")){
								// Blank remarks keep the current title; otherwise the trimmed
								// remarks become the title.
								title = hasRemarks?jsonObject.optString("remarks").trim():title;
							}
							//分享文本
							else if(name.equals("app18")){
								// Non-blank remarks replace text, with merName prefixed. For
								// example, merName "A" and remarks " hi " give "我是爱客盈会员：A,hi";
								// blank remarks keep the current text.
								text = hasRemarks?("我是爱客盈会员："+merName+","+jsonObject.optString("remarks").trim()):text;
							}
							//分享链接
							else if(name.equals("app19")){
								// Unlike app17 and app18, blank remarks here fall back to regUrl
								// instead of keeping the current value. Non-blank remarks get the
								// login appended; for example " abc?id=7 " with loginId "L1" gives
								// "abc?id=7&mobile=L1".
								shareUrl = hasRemarks?(jsonObject.optString("remarks").trim()+"&mobile="+loginId):regUrl;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}



}
