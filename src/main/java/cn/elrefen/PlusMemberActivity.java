/*
 * Runs the plus-membership screen: it shows the membership fee and end date and sells the
 * membership through Alipay. onCreate builds the page and a bottom payment popup, syncs the
 * store's member data from the server and asks for the permissions the Alipay SDK uses. Tapping
 * the open button shows the popup; if no store record has loaded yet, a server eligibility check
 * must pass first. Confirming with Alipay selected requests a signed order, runs PayTask on a
 * worker thread and hands its result to mHandler on the main thread. A "9000" status is then
 * reported back to the server, and a success there triggers a fresh sync. All steps share the sp
 * preferences (merId, merName, loginId), the store record, the fee text and the dimmed window
 * attributes.
 */
package cn.elrefen;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrefen.eneity.PayResult;
import cn.elrefen.eneity.Store;
import cn.elrefen.fragment.PlusGoodsListFragment;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.MD5Hash;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.cysaro.tablayout.ViewPagerAdapter;
import com.cysaro.tablayout.XTabLayout;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlusMemberActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener{

    private TextView tv_open_plus,tv_back,tv_sure_order,tv_time,tv_plusFee,tv_pay_momeny;
	/**
	 * isPlusMember and percent start at "0" and "1" and are overwritten, and also saved to sp, by
	 * each successful sync.
	 */
	private String isPlusMember = "0",percent="1",merId;
	/**
	 * The activity's own window attributes; alpha is set to 0.4 while the popup shows and back to
	 * 1.0 in onDismiss.
	 */
	private WindowManager.LayoutParams lp;
	private PopupWindow pop;
	/**
	 * parent is a separate inflated copy of the page layout, used only as the anchor for
	 * showAtLocation; child is the popup content, whose views are looked up on child rather than
	 * on the activity.
	 */
	private View parent,child;
	/**
	 * Stays null until a sync response carries a non-empty storeInfo; while null, the open button
	 * runs the eligibility check instead of opening the popup directly.
	 */
	private Store store = null;
    private LinearLayout ll_dis_pay,ll_zfb,ll_wx;
	/**
	 * Fallback fee, used until a sync response arrives and whenever the response's plusFee is
	 * empty.
	 */
	private String plusFee="298";

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	private ImageView img_dis_pay,img_zfb,img_wx;
	private PopWindowUtil popUtil;
    /**
     * 0 means nothing chosen, 1 the WeChat row, 2 the Alipay row; only 2 leads to an order
     * request.
     */
    private int chosePayType = 0;//选择支付方式

	/**
	 * Created in a field initializer, so it binds to the thread that builds the activity, the main
	 * thread, and can touch views for results posted from the pay thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// msg.obj is the Map returned by PayTask.payV2 in openPlusMemberOrderInfo.
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResult();// 同步返回的支付结果信息
					String resultStatus = payResult.getResultStatus();
					// Closes the popup for any outcome; this also fires onDismiss, which restores
					// the window alpha.
					pop.dismiss();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 将支付结果回传给服务端
						callBackPayOpenPlusSameNoty(resultInfo);
					} else {
						ToastUtils.getToastShowCenter(PlusMemberActivity.this,"支付失败").show();
					}
					break;
				}
				default:
					break;
			}
		};
	};

	private static final int PERMISSIONS_REQUEST_CODE = 1002;
	private ViewPagerAdapter viewPagerAdapter;
	private ViewPager mViewPager;
	private XTabLayout mTabLayout;
	private AppBarLayout appBarLayout;

	/**
	 * 申请支付宝 SDK 所需的权限
	 */
	private void requestPermission() {
		String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

		// If either permission is missing, both are requested together.
		boolean lacksPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
		// 有权限没有通过，需要申请
		if (lacksPermission) {
			ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST_CODE);
		} else {
			// 权限都已经有了
			ToastUtils.getToastShowCenter(this,"支付宝 SDK 已有所需的权限").show();
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initData creates pop and reads merId, initView finds the views,
        // setting wires pop and the listeners, and only then may the sync write into tv_plusFee,
        // tv_pay_momeny and tv_time.
        setContentView(R.layout.activity_plus_member_info);
		initData();
        initView();
        setting();
		synchronizationstoreMerInfo();
		requestPermission();
    }

    private void initData(){
		lp = this.getWindow().getAttributes();
		pop = new PopupWindow(this);
		// Read once here; later syncs write sp but do not update this field.
		merId = sp.getString("merId","");
	}

    private void initView(){
    	tv_open_plus = (TextView)findViewById(R.id.tv_open_plus);
		tv_back = (TextView)findViewById(R.id.tv_back);
		mViewPager = (ViewPager)findViewById(R.id.viewpager);
		mTabLayout = (XTabLayout)findViewById(R.id.tablayout);
		appBarLayout = (AppBarLayout)findViewById(R.id.appBarLayout);

		tv_plusFee = (TextView)findViewById(R.id.tv_plusFee);
		tv_time = (TextView)findViewById(R.id.tv_time);

		parent = LayoutInflater.from(this).inflate(R.layout.activity_plus_member_info, null);
		child = LayoutInflater.from(this).inflate(R.layout.pop_pay_order,null);
		ll_dis_pay = (LinearLayout)child.findViewById(R.id.ll_dis_pay);
		img_dis_pay = (ImageView)child.findViewById(R.id.img_dis_pay);
		tv_sure_order = (TextView)child.findViewById(R.id.tv_sure_order);
		tv_pay_momeny = (TextView)child.findViewById(R.id.tv_pay_momeny);
		ll_zfb = (LinearLayout)child.findViewById(R.id.ll_zfb);
		ll_wx = (LinearLayout)child.findViewById(R.id.ll_wx);
		img_zfb = (ImageView)child.findViewById(R.id.img_zfb);
		img_wx = (ImageView)child.findViewById(R.id.img_wx);

    }

    /**
     * Wires click handling for the page and popup, then sets up a single-tab pager holding one
     * goods list with category id "-1".
     */
    private void setting(){
		tv_open_plus.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		popUtil = new PopWindowUtil(this,pop,child, ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setOnDismissListener(this);
		tv_sure_order.setOnClickListener(this);
		ll_dis_pay.setOnClickListener(this);
		ll_zfb.setOnClickListener(this);
		ll_wx.setOnClickListener(this);
		img_dis_pay.setOnClickListener(this);

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

		mTabLayout.setxTabDisplayNum(1);
		//添加页卡视图
		PlusGoodsListFragment plusGoodsListFragment = new PlusGoodsListFragment();
		plusGoodsListFragment.setMainCategoryId("-1");
		viewPagerAdapter.addItem(plusGoodsListFragment, "热销精品推荐");
		mViewPager.setAdapter(viewPagerAdapter);
		mTabLayout.setupWithViewPager(mViewPager);

		// Posted so it runs after layout, when the AppBarLayout's CoordinatorLayout params carry a
		// Behavior; canDrag returning true lets the app bar be dragged by touches on it.
		appBarLayout.post(new Runnable() {
			@Override
			public void run() {
				CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
				AppBarLayout.Behavior behavior = (AppBarLayout.Behavior)layoutParams.getBehavior();
				behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
					@Override
					public boolean canDrag(AppBarLayout appBarLayout) {
						return true;
					}
				});
			}
		});
    }

	@Override
	public void onClick(View view) {
    	switch (view.getId()) {
			case R.id.tv_open_plus:
				// With no store yet, judgePidIsExist decides whether the popup opens; otherwise it
				// opens at once with the same dimming.
				if (store == null) {
					judgePidIsExist();
				} else {
					lp.alpha = 0.4f;
					this.getWindow().setAttributes(lp);
					pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
				}
				break;
			case R.id.tv_back:
				finish();
				break;
			// Each unusable choice returns early with a toast, so only Alipay (2) disables the
			// button and places the order.
			case R.id.tv_sure_order:
				if(chosePayType==0){
					ToastUtils.getToastShowCenter(PlusMemberActivity.this,"请先选择支付方式").show();
					return;
				}

				if(chosePayType==1){
					ToastUtils.getToastShowCenter(PlusMemberActivity.this,"微信支付功能尚未开放，敬请期待！").show();
					return;
				}

				if(chosePayType==2){
					tv_sure_order.setEnabled(false);
					tv_sure_order.setText("支付请求中...");
					openPlusMemberOrderInfo();
				}



				break;
			case R.id.ll_zfb:
				chosePayType = 2;
				img_zfb.setBackgroundResource(R.drawable.open_rule_select);
				img_wx.setBackgroundResource(R.drawable.open_rule_unselect);
				break;
			case R.id.ll_wx:
				chosePayType = 1;
				img_wx.setBackgroundResource(R.drawable.open_rule_select);
				img_zfb.setBackgroundResource(R.drawable.open_rule_unselect);
				break;
			case R.id.img_dis_pay:
			// Both the close icon and its row simply dismiss the popup.
			case R.id.ll_dis_pay:
				pop.dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	public void onDismiss() {
		lp.alpha = 1.0f;
		this.getWindow().setAttributes(lp);
	}

	/**
	 * 同步店铺会员信息
	 */
	private void synchronizationstoreMerInfo(){
        Param param = new Param();
        param.put("merId", merId);
        param.put("userName", sp.getString("merName", ""));
        // Sends six characters of loginId, indexes 5 to 10; for an 11-character login these are
        // its last six.
        param.put("passWord", sp.getString("loginId", "").substring(5, 11));
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "synchronizationstoreMerInfo.jhtml", new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(PlusMemberActivity.this, "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    // The message field is read into a local merId, hiding the field: on failure
                    // it becomes the toast text, on success it is stored under the "merId" key,
                    // and the field merId is left as it was.
                    String merId = jsonObject.optString("message");
                    String isPlusMember = jsonObject.optString("isPlusMember");
                    String percent = jsonObject.optString("percent");
                    if (!"000".equals(code)) {
                        ToastUtils.getToastShowCenter(PlusMemberActivity.this, merId).show();
                        return;
                    }
					// optString yields "" when plusFee is absent, so the check falls back to
					// "298"; the same value feeds both the page label and the popup's amount.
					PlusMemberActivity.this.plusFee = jsonObject.optString("plusFee");
					if(PlusMemberActivity.this.plusFee==null||PlusMemberActivity.this.plusFee.equals("")){
						PlusMemberActivity.this.plusFee = "298";
					}
					tv_plusFee.setText(PlusMemberActivity.this.plusFee);
					tv_pay_momeny.setText(PlusMemberActivity.this.plusFee);
					String storeInfo = jsonObject.optString("storeInfo");
					// An empty storeInfo keeps whatever store was loaded before.
					if (storeInfo != null && !storeInfo.equals("")) {
						store = JSON.parseObject(storeInfo, Store.class);
					}
					// With an end time, the date is shown as yyyy.MM.dd and the button reads
					// "续费延长" while now is before it, "立即开通" once it has passed; without one the
					// date line is hidden.
					if(store!=null&&store.getMembershipEndTime()!=null&&!"".equals(store.getMembershipEndTime())&&!"null".equals(store.getMembershipEndTime())){
						tv_time.setText("有效期:" + AndroidToolBox.getStringDate(PlusMemberActivity.this.store.getMembershipEndTime(), "yyyy.MM.dd"));
						Date date = new Date();
						if(date.before(PlusMemberActivity.this.store.getMembershipEndTime())){
							tv_open_plus.setText("续费延长");
						}else {
							tv_open_plus.setText("立即开通");
						}
						tv_time.setVisibility(View.VISIBLE);
					}else {
						tv_time.setVisibility(View.GONE);
					}
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("merId", merId);
                    edit.putString("isPlusMember", isPlusMember);
                    edit.putString("percent", percent);
                    // commit writes synchronously, so the new values are in sp before the fields
                    // are updated below.
                    edit.commit();
                    PlusMemberActivity.this.isPlusMember = isPlusMember;
                    PlusMemberActivity.this.percent = percent;
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(PlusMemberActivity.this, "系统错误！").show();
                }
            }
        }, param.getParams());
    }

	/**
	 * 判断手机用户是否可以开通会员(Pid的合法性)
	 */
	private void judgePidIsExist(){
		// No parameters are sent; the server alone decides, and a "000" code opens the popup
		// exactly as onClick does for a loaded store.
		Param param = new Param();
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "judgePidIsExist.jhtml", new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.getToastShowCenter(PlusMemberActivity.this, "请求失败，请检查网络连接！").show();
			}

			@Override
			public void onResponse(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.optString("code");
					String message = jsonObject.optString("message");
					if ("000".equals(code)) {
						lp.alpha = 0.4f;
						PlusMemberActivity.this.getWindow().setAttributes(lp);
						pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
					} else {
						ToastUtils.getToastShowCenter(PlusMemberActivity.this, message).show();
					}
				} catch (JSONException e) {
					// A response that is not JSON is only logged, so the tap seems to do nothing.
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	/**
	 * 给会员下单(支付宝支付)
	 **/
	private void openPlusMemberOrderInfo() {
		MD5Hash md5 = new MD5Hash();
		tv_sure_order.setEnabled(false);
		tv_sure_order.setText("支付请求中...");
		String orderMoney = tv_pay_momeny.getText().toString().trim();
		Param param = new Param();
		param.put("merId", sp.getString("merId", ""));
		param.put("memberId", sp.getString("merId", ""));
		param.put("merName", sp.getString("merName", ""));
		param.put("phone", sp.getString("loginId", ""));
		param.put("openStyle", "1");//支付方式：支付宝支付
		// The signature is the MD5 of merId directly followed by loginId, with no separator;
		// callBackPayOpenPlusSameNoty sends the same value.
		param.put("encryption", md5.getMD5ofStr(sp.getString("merId", "") + sp.getString("loginId", "")));
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "openPlusMemberOrderInfo.jhtml",
				new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastUtils.getToastShowCenter(PlusMemberActivity.this, "请求失败，请检查网络连接！").show();
						// The button is enabled again on failure, so the user can retry without
						// reopening the popup.
						tv_sure_order.setEnabled(true);
						tv_sure_order.setText("网络请求超时");
					}

					@Override
					public void onResponse(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							final String code = jsonObject.optString("code");
							// On "000" the message field carries the order string handed to
							// PayTask; on other codes it is shown as the error text.
							final String orderInfo = jsonObject.optString("message");
							// The button is reset before payment starts, since the Alipay result
							// arrives later through mHandler.
							tv_sure_order.setEnabled(true);
							tv_sure_order.setText("确      定");
							if (code.equals("000")) {
								Runnable payRunnable = new Runnable() {

									@Override
									public void run() {
										PayTask alipay = new PayTask(PlusMemberActivity.this);
										// payV2 blocks until the Alipay flow ends, which is why it
										// runs on payThread rather than the main thread.
										Map<String, String> result = alipay.payV2(orderInfo, true);
										Log.i("msp", result.toString());
										Message msg = new Message();
										msg.what = SDK_PAY_FLAG;
										msg.obj = result;
										// Sent with SDK_PAY_FLAG so mHandler's switch picks the
										// payment branch.
										mHandler.sendMessage(msg);
									}
								};
								// 在子线程中发起支付
								Thread payThread = new Thread(payRunnable);
								payThread.start();
							} else {
								ToastUtils.getToastShowCenter(PlusMemberActivity.this, orderInfo).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.getToastShowCenter(PlusMemberActivity.this, "系统错误！").show();
						}
					}
				}, param.getParams());
	}

	/**
	 *会员支付回掉
	 * @param resultInfo 支付宝同步返回的支付结果
	 */
	private void callBackPayOpenPlusSameNoty(String resultInfo){
		JSONObject objCont = null;
		try {
			// resultInfo is the JSON text from the sync result, with the trade fields nested under
			// "alipay_trade_app_pay_response".
			JSONObject jsonObject = new JSONObject(resultInfo);
			objCont = jsonObject.getJSONObject("alipay_trade_app_pay_response");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		MD5Hash md5 = new MD5Hash();
		Param param = new Param();
		// The eight trade fields are copied as strings; optString turns any missing field into "".
		param.put("app_id", objCont.optString("app_id"));
		param.put("auth_app_id", objCont.optString("auth_app_id"));
		param.put("charset", objCont.optString("charset"));
		param.put("timestamp", objCont.optString("timestamp"));
		param.put("out_trade_no", objCont.optString("out_trade_no"));
		param.put("total_amount", objCont.optString("total_amount"));
		param.put("trade_no", objCont.optString("trade_no"));
		param.put("seller_id", objCont.optString("seller_id"));
		param.put("encryption", md5.getMD5ofStr(sp.getString("merId", "") + sp.getString("loginId", "")));
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "callBackPayOpenPlusSameNoty.jhtml",
				new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastUtils.getToastShowCenter(PlusMemberActivity.this, "请求失败，请检查网络连接！").show();
					}

					@Override
					public void onResponse(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String code = jsonObject.optString("code");
							String msg = jsonObject.optString("message");
							if (code.equals("000")) {
								ToastUtils.getToastShowCenter(PlusMemberActivity.this,"支付成功").show();
								// A confirmed payment triggers a resync, which refreshes the end
								// date, the button text and the stored membership values.
								synchronizationstoreMerInfo();
							} else {
								ToastUtils.getToastShowCenter(PlusMemberActivity.this, msg).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.getToastShowCenter(PlusMemberActivity.this, "系统错误！").show();
						}
					}
				}, param.getParams());
	}




}
