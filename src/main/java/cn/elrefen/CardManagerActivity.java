/*
 * Shows the merchant's settlement bank cards fetched from the server and lets the user add a card,
 * delete a non-default card or make a card the default. init reads the authentication status and
 * merchant fields from the inherited preferences, may show a dialog, then getPayWayList posts the
 * list request. Its response fills listInfos and, for the right status, addCard rebuilds one row
 * per card. Row buttons store the chosen row or card in deleteView or defaultInfo before calling
 * deleteLiqCard or setMoLiqCard, whose responses read those fields and reload the list. A
 * successful default change also sends several update requests carrying the new card's details,
 * and their replies are not inspected.
 */
package cn.elrefen;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elrefen.eneity.Cardinfos;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 账户管理
 */
public class CardManagerActivity extends BaseActivity implements OnClickListener {

	private Button mBack;
	/**
	 * Holds this activity so anonymous listeners and HTTP callbacks can use it as a Context and
	 * call finish on it.
	 */
	private CardManagerActivity cardManagerActivity;
	private LinearLayout card_items_layout;
	/**
	 * Cards in display order, built by getPayWayList. A default card is inserted at the front, so
	 * its index here can differ from the same card's index in the arrays below.
	 */
	private List<Cardinfos> listInfos;
	/**
	 * These parallel arrays are indexed in server order, one slot per card in the last non-empty
	 * list response, and are replaced on every such response.
	 */
	private String[] liqCardIdArr = null;
	private String[] openBankNameArr = null;
	private String[] openAcctIdArr = null;
	private String[] openAcctNameArr = null;
	private String[] openBankIdArr = null;
	private String[] isDefaultArr = null;
	private String[] cardTypeArr = null;
	private ImageView mImgAddCad;// 添加银行卡
	/**
	 * Read in init from preferences and sent by getPayWayList, setMoLiqCard and
	 * updateJFSettleCard; it is an empty string if nothing was stored.
	 */
	private String merId;
	private String merName;
	private String merType;
	private String cardType;
	/**
	 * Row chosen in the delete dialog. deleteLiqCard's response removes this view, so it must be
	 * set before that request is sent.
	 */
	private View deleteView;
	/**
	 * Card chosen in the set-default dialog. setMoLiqCard's success branch reads its account
	 * number and bank name, so it must be set before that method is called.
	 */
	private Cardinfos defaultInfo;
	/**
	 * Status is read once in init and also checked by getPayWayList, so a later change in
	 * preferences has no effect until the screen is recreated.
	 */
	String isAuthentication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_manager);
		// init looks up views, so it must run after setContentView.
		init();

	}

	private void init() {
		cardManagerActivity = this;
		mBack = (Button) findViewById(R.id.back);
		card_items_layout = (LinearLayout) findViewById(R.id.card_items_layout);
		mImgAddCad = (ImageView) findViewById(R.id.img_add_card);
		mBack.setOnClickListener(this);
		mImgAddCad.setOnClickListener(this);
		isAuthentication = sp.getString("isAuthentication", "");
		sp.getString("isFirstTrans", "");
		// Status "I" returns before merId is read, so no list request is sent, and confirming the
		// dialog closes the screen.
		if("I".equals(isAuthentication)){
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(
					cardManagerActivity);
			customBuilder.setMessage("您的实名认证正在审核中！");
			customBuilder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cardManagerActivity.finish();
				}
			});
			customBuilder.create().show();
			
			return;
		}
		// Unlike "I", this branch does not return. The list request below still runs behind the
		// dialog, and either button then finishes the activity.
		if ("F".equals(isAuthentication) || "A".equals(isAuthentication)) {// 未实名
			// 未实名跳转到未实名信息
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(
					cardManagerActivity);
			customBuilder.setMessage("您未绑定收款银行卡，是否立即实名！");
			customBuilder.setPositiveButton("暂不实名",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
			customBuilder.setNegativeButton("我要实名",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(cardManagerActivity,
									AuthenticationActivity.class);
							cardManagerActivity.startActivity(intent);
							dialog.dismiss();
							finish();
						}
					});
			customBuilder.create().show();
		}
		// These values are read after the status checks. getPayWayList needs merId, so the call
		// must come after this assignment.
		merId = sp.getString("merId", "");
		merName = sp.getString("merName", "");
		merType = sp.getString("merType", "");

		getPayWayList();// 获取卡列表
	}

	@Override
	public void onClick(View view) {
		try {
			int id = view.getId();
			switch (id) {
			case R.id.back:
				finish();
				break;
			case R.id.img_add_card:
				// Request code 1000 is matched in onActivityResult so that the list reloads once a
				// card is added.
				Intent addCard = new Intent(this, AddCardActivity.class);
				startActivityForResult(addCard, 1000);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the add-card screen reloads. Cancelling leaves the current rows
		// as they are.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			getPayWayList();
		}
	}

	// 加载卡列表
	private void getPayWayList() {
		// The inherited progress dialog is hidden in both callbacks. onError shows nothing else,
		// so a network failure leaves the list unchanged.
		dialog.setMessage("数据加载中...");
		dialog.show();
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		param.put("cardType", "J");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "selectBankCardList.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						dialog.hide();
					}

					@Override
					public void onResponse(String response) {
						dialog.hide();
						try {
							// getJSONArray and each getString throw JSONException when a key is
							// missing. The catch then prints it, so the shown rows and totalNum
							// stay as they were.
							JSONObject jsonObject = new JSONObject(response);
							JSONArray cards = jsonObject.getJSONArray("result");
							if (cards.length() > 0) {
								listInfos = new ArrayList<Cardinfos>();
								int cardCount = cards.length();
								liqCardIdArr = new String[cardCount];
								openAcctNameArr = new String[cardCount];
								openAcctIdArr = new String[cardCount];
								openBankNameArr = new String[cardCount];
								openBankIdArr = new String[cardCount];
								isDefaultArr = new String[cardCount];
								cardTypeArr = new String[cardCount];
								for (int i = 0; i < cards.length(); i++) {
									JSONObject object = cards.getJSONObject(i);
									Cardinfos info;
									info = new Cardinfos(object
											.getString("openAcctId"), object
											.getString("openAcctName"), object
											.getString("isDefault"), object
											.getString("cardType"), object
											.getString("liqCardId"), object
											.getString("openBankName"));
									// Each default card goes to index 0. With server order A(N),
									// B(Y), C(N) the list becomes B, A, C; if two cards were
									// marked "Y", the later one would end up first.
									if ("Y".equals(info.getIsDefault())) {
										listInfos.add(0, info);
									} else {
										listInfos.add(info);

									}
									liqCardIdArr[i] = object
											.getString("liqCardId");
									openAcctNameArr[i] = object
											.getString("openAcctName");
									openAcctIdArr[i] = object
											.getString("openAcctId");
									openBankNameArr[i] = object
											.getString("openBankName");
									openBankIdArr[i] = object
											.getString("openBankId");
									isDefaultArr[i] = object
											.getString("isDefault");
									cardTypeArr[i] = object
											.getString("cardType");
								}
								// Rows are rebuilt only for status "S". The length check always
								// holds here because cardCount > 0.
								if (openAcctNameArr.length > 0
										&& isAuthentication.equals("S"))
									addCard();

								// totalNum is the count from the server. It is saved to the
								// "akypos" preferences even when no rows were drawn, and commit
								// writes it synchronously.
								SharedPreferences.Editor mEditor = getSharedPreferences("akypos",
										Activity.MODE_PRIVATE).edit();
								mEditor.putString("totalNum", cardCount + "");
								mEditor.commit();
							} else {
								ToastUtils.getToastShowCenter(
										cardManagerActivity, "暂无结算卡信息")
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.hide();
						}
					}
				}, param.getParams());
	}

	// 填充列表数据
	private void addCard() {
		// Clearing first stops a reload from appending a second copy of each row.
		card_items_layout.removeAllViews();
		for (int i = 0; i < listInfos.size(); i++) {
			final View itemView = View.inflate(this,
					R.layout.layout_addcard_item, null);
			final Cardinfos info = listInfos.get(i);
			ImageView tv_card_delete = (ImageView) itemView
					.findViewById(R.id.tv_card_delete);
			TextView tv_cardNo = (TextView) itemView
					.findViewById(R.id.tv_cardNo);
			TextView tv_card_name = (TextView) itemView
					.findViewById(R.id.tv_card_name);
			Button tv_reimbursement = (Button) itemView
					.findViewById(R.id.tv_reimbursement);
			TextView tv_jiejika = (TextView) itemView
					.findViewById(R.id.tv_jiejika);
			Button tv_card_default = (Button) itemView
					.findViewById(R.id.tv_card_default);
			RelativeLayout cardNameLayout = (RelativeLayout) itemView
					.findViewById(R.id.card_name_layout);
			tv_card_name.setText(info.getOpenAcctName());
			tv_cardNo.setText(CommUtil.addBarToBankCard(info.getOpenAcctId()));
			tv_card_default.setText(CommUtil.f_default(info.getIsDefault()));
			// An entry named 支付宝 is labelled as an account rather than by its card type.
			if ("支付宝".equals(info.getOpenBankName())) {
				tv_jiejika.setText("账号");
			} else {
				tv_jiejika.setText(CommUtil.k_jieAndxin(info.getCardType()));
			}
			// Names of six or more characters lose "中国", and the shortened name is written back
			// into info. For example, "中国工商银行" becomes "工商银行" and matches below, while the
			// four-character "中国银行" is kept and matches its own branch. defaultInfo later sends
			// this shortened name to the server.
			if (info.getOpenBankName().length() >= 6) {
				info.setOpenBankName(info.getOpenBankName().replace("中国", ""));
			}
			// A name that matches none of these keeps the layout's own background.
			if (info.getOpenBankName().equals("北京银行")) {
				cardNameLayout.setBackgroundResource(R.drawable.bg_beijing);
			} else if (info.getOpenBankName().equals("招商银行")) {
				cardNameLayout.setBackgroundResource(R.drawable.bg_zhaoshang);
			} else if (info.getOpenBankName().equals("工商银行")) {
				cardNameLayout.setBackgroundResource(R.drawable.bg_gongshang);
			} else if (info.getOpenBankName().equals("建设银行")) {
				cardNameLayout.setBackgroundResource(R.drawable.bg_jianshe);
			} else if (info.getOpenBankName().equals("交通银行")) {
				cardNameLayout.setBackgroundResource(R.drawable.bg_jiaotong);
			} else if (info.getOpenBankName().equals("中信银行")) {
				cardNameLayout.setBackgroundResource(R.drawable.bg_zhongxing);
			} else if (info.getOpenBankName().equals("农业银行")) {
				cardNameLayout.setBackgroundResource(R.drawable.bg_nongye);
			} else if (info.getOpenBankName().equals("光大银行")) {
				cardNameLayout.setBackgroundResource(R.drawable.bg_guangda);
			} else if (info.getOpenBankName().equals("中国银行")) {
				cardNameLayout.setBackgroundResource(R.drawable.bg_zhongguo);
			} else if (info.getOpenBankName().equals("平安银行")) {
				cardNameLayout.setBackgroundResource(R.drawable.bg_pingan);
			} else if (info.getOpenBankName().equals("民生银行")) {
				cardNameLayout.setBackgroundResource(R.drawable.bg_minsheng);
			} else if (info.getOpenBankName().equals("兴业银行")) {
				cardNameLayout.setBackgroundResource(R.drawable.bg_xingye);
			} else if (info.getOpenBankName().equals("邮政储蓄")) {
				cardNameLayout.setBackgroundResource(R.drawable.bg_chuxu);
			} else if (info.getOpenBankName().equals("齐鲁银行")) {
				cardNameLayout.setBackgroundResource(R.drawable.bg_qilu);
			} else if (info.getOpenBankName().equals("华夏银行")) {
				cardNameLayout.setBackgroundResource(R.drawable.bg_huaxia);
			} else if (info.getOpenBankName().equals("支付宝")) {
				cardNameLayout.setBackgroundResource(R.drawable.bg_zfb);
			}
			// The delete icon is hidden for the default card. The check in the dialog below
			// repeats this test, so a default card's dialog would carry no buttons.
			if ("Y".equals(info.getIsDefault())) {
				// 默认卡，不可删除
				tv_card_delete.setVisibility(View.GONE);
			}
			// Captured per row so that each listener deletes or sets its own card.
			final String liqCardId = info.getLiqCardId();
			tv_card_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomDialog.Builder customBuilder = new CustomDialog.Builder(
							cardManagerActivity);
					customBuilder.setMessage("您确定删除该银行卡吗？");
					if (!"Y".equals(info.getIsDefault())) {
						customBuilder.setPositiveButton("否",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						customBuilder.setNegativeButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										deleteView = itemView;
										deleteLiqCard(liqCardId);
										dialog.dismiss();
									}
								});
					}
					customBuilder.create().show();
				}
			});

			// Only non-default cards get a set-default listener, so tapping the default card's
			// button does nothing.
			if (!"Y".equals(info.getIsDefault()))// 非默认卡
			{
				tv_card_default.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CustomDialog.Builder customBuilder = new CustomDialog.Builder(
								cardManagerActivity);
						customBuilder.setMessage("您确定将该卡设为默认吗？");
						customBuilder.setPositiveButton("否",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						customBuilder.setNegativeButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Set-default sends setMoLiqCard first. The other requests
										// are sent only after it succeeds, and they ignore their
										// results.
										dialog.dismiss();
										defaultInfo = info;
										setMoLiqCard(merId, liqCardId);

									}
								});
						customBuilder.create().show();
					}
				});
			}
			// Any card type other than "J" hides the default button, so such a card cannot be made
			// the default here. The reimbursement button is shown instead.
			if (!"J".equals(info.getCardType()))// 不是借记卡
			{
				tv_card_default.setVisibility(View.GONE);
				tv_reimbursement.setVisibility(View.VISIBLE);
				tv_reimbursement.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			}
			card_items_layout.addView(itemView);
		}
	}

	/**
	 * Marks liqCardId as the merchant's default card. Code "000" sends the updates for defaultInfo
	 * and triggers a reload of the list, and the server's message is shown in a dialog whatever
	 * the code.
	 */
	private void setMoLiqCard(String merNo, String liqCardId) {

		// The progress dialog is shown only while this request is pending; the follow-up updates
		// run without it.
		dialog.setMessage("正在设置默认卡...");
		dialog.show();
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merNo);
		param.put("liqCardId", liqCardId);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "setMoLiqCardOld.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						dialog.hide();
					}

					@Override
					public void onResponse(String response) {
						dialog.hide();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// optString gives "" for a missing key, so code.equals cannot throw,
							// and a missing message shows an empty dialog.
							String code = jsonObject.optString("code");
							String message = jsonObject.optString("message");
							// The three merRateUpdate calls differ only in gateId, and
							// updateJFSettleCard uses gateId "hbkjmin". Every follow-up reads
							// defaultInfo, whose bank name addCard may have shortened.
							if (code.equals("000")) {
								merRateUpdate(merNo,
										defaultInfo.getOpenAcctId(), merType,
										defaultInfo.getOpenBankName(), "jfkj");
								merRateUpdate(merNo,
										defaultInfo.getOpenAcctId(), merType,
										defaultInfo.getOpenBankName(),
										"jfkj00h5");
								merRateUpdate(merNo,
										defaultInfo.getOpenAcctId(), merType,
										defaultInfo.getOpenBankName(),
										"jfkj01h5");
								updateAllCardOrFeeInfo(merNo,
										defaultInfo.getOpenAcctId(), merType,
										defaultInfo.getOpenBankName());
								updateManageCard(merNo, defaultInfo);
								updateSelletCardLocal(merNo, defaultInfo);
								updateJFSettleCard("hbkjmin",
										defaultInfo.getOpenAcctId());
								// Reloading rebuilds the rows, so the new default moves to the top
								// and loses its delete icon.
								getPayWayList();
							}
							CustomDialog.Builder customBuilder = new CustomDialog.Builder(
									cardManagerActivity);
							customBuilder.setMessage(message);
							customBuilder.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							customBuilder.create().show();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, param.getParams());

	}

	/**
	 * cardHolder is the merchant name read in init, not the card's account name, unlike
	 * updateSelletCardLocal, which sends openAcctName.
	 */
	private void updateManageCard(String merNo, Cardinfos info) {

		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merNo);
		param.put("cardHolder", merName);
		param.put("bankName", info.getOpenBankName());
		param.put("bankAccountNo", info.getOpenAcctId());
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "updateManageCard.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						try {
							// The parsed response is not inspected. The only effect is that a
							// non-JSON body prints a stack trace.
							JSONObject jsonObject = new JSONObject(response);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, param.getParams());

	}

	/**
	 * Posts the card to updateSellteCard.jhtml under a type chosen by the caller, with the bank
	 * name sent as bank_no.
	 */
	private void updateSelletCard(String merNo, Cardinfos info, String type) {

		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("type", type);
		param.put("merId", merNo);
		param.put("card_no", info.getOpenAcctId());
		param.put("card_holder", info.getOpenAcctName());
		param.put("bank_no", info.getOpenBankName());
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "updateSellteCard.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, param.getParams());

	}

	/**
	 * Sends the same card details as updateSelletCard, but keyed by gateId and with camel-case
	 * field names.
	 */
	private void updateSelletCardForjyt(String merNo, Cardinfos info,
			String gateId) {

		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("gateId", gateId);
		param.put("merId", merNo);
		param.put("bankNo", info.getOpenAcctId());
		param.put("holderName", info.getOpenAcctName());
		param.put("bankName", info.getOpenBankName());
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "UpdateClearing.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, param.getParams());
	}

	/**
	 * Sends only the account number and bank name under a gateId; the holder name is not included.
	 */
	private void updateSelletCardForwfkj(String merNo, Cardinfos info,
			String gateId) {

		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("gateId", gateId);
		param.put("merId", merNo);
		param.put("cardNo", info.getOpenAcctId());
		param.put("bankName", info.getOpenBankName());
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "upAccount.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, param.getParams());
	}

	/**
	 * Sends the card's own account name as bank_account_name, together with its number and bank
	 * name.
	 */
	private void updateSelletCardLocal(final String merNo, final Cardinfos info) {

		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merchant_no", merNo);
		param.put("bank_account", info.getOpenAcctId());
		param.put("bank_detail", info.getOpenBankName());
		param.put("bank_account_name", info.getOpenAcctName());
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "updateBankCardMsg.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, param.getParams());

	}

	/**
	 * Only liqCardId is sent; no merchant id goes with the delete.
	 */
	private void deleteLiqCard(String liqCardId) {

		dialog.setMessage("正在删除此卡...");
		dialog.show();
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("liqCardId", liqCardId);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "deleteLiqCardOld.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						dialog.hide();
					}

					@Override
					public void onResponse(String response) {
						dialog.hide();
						try {
							JSONObject jsonObject = new JSONObject(response);
							String code = jsonObject.optString("code");
							String message = jsonObject.optString("message");
							// On "000" the stored row is removed at once and the list is reloaded.
							// The server message is toasted whatever the code.
							if ("000".equals(code)) {
								card_items_layout.removeView(deleteView);
								getPayWayList();
							}
							ToastUtils.getToastShowCenter(cardManagerActivity,
									message).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, param.getParams());
	}

	/**
	 * The merchantType sent is the stored merType field, the level code itself, e.g. "10A".
	 * The response is parsed and discarded.
	 */
	private void merRateUpdate(String merNo, String cardNo,
			String merchantType, String bankName, String gateId) {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merNo);
		param.put("gateId", gateId);
		param.put("bankAccountNo", cardNo);
		param.put("merchantType", merType);
		param.put("bankName", bankName);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "merRateUpdate.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, param.getParams());
	}

	/**
	 * cardNo and bankName come from defaultInfo in setMoLiqCard, and changeType is always "4".
	 */
	private void updateAllCardOrFeeInfo(String merNo, String cardNo,
			String merchantType, String bankName) {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merNo);
		param.put("changeType", "4");
		param.put("cardNo", cardNo);
		param.put("bankName", bankName);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "updateAllCardOrFeeInfo.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, param.getParams());
	}

	/**
	 * merId comes from the field read in init rather than from a parameter, unlike the other
	 * update methods.
	 */
	private void updateJFSettleCard(String gateId, String settleCardNo) {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		param.put("gateId", gateId);
		param.put("settleCardNo", settleCardNo);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "updateJFSettleCard.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, param.getParams());
	}

}
