/*
 * Builds a repayment plan from the card and amount details passed in the launching Intent, shows
 * it, and lets the user either submit it or adjust it. onCreate reads the extras, finds the views
 * and wires listeners, then starts two independent server calls: addZnhPlan, which generates the
 * plan and fills the period list, and ZnhMccAll, which loads the industry choices into type1 for
 * the picker. Each period row holds a nested list of sub-items; tapping a sub-item's industry
 * label opens a picker whose choice is sent to the server through updateZnhPlan. The result of
 * addZnhPlan, kept in znhPlan, isTrue and errorMsg, decides what the commit button does.
 */
package cn.elrefen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrefen.eneity.MccBean;
import cn.elrefen.eneity.ZnhPeriod;
import cn.elrefen.eneity.ZnhPlan;
import cn.elrefen.eneity.ZnhPlanSong;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.GlobalVariables;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.util.ZNHUtils;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.apkfuns.xprogressdialog.XProgressDialog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.cysaro.ui.DynamicListView;
import com.cysaro.ui.MyListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZNHActivityQuickMothe extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private DynamicListView tv_dly_zdfa;

	private DynamicListView mlv_bill;

	private TextView tv_title;
	private TextView tv_back;
	private TextView tv_finish;
	private TextView tv_resert;
	private Intent intent;
	private String merId;
	private String loginId;
	private int planType;
	/**
	 * Defaults to 1; it is only sent to the server when planType is 2.
	 */
	private int rzBis = 1;
	private String znhTime = "";
	private String totalMoneny;
	/**
	 * Set from the list's refresh callback; a true value also resets pageNum to 1.
	 */
	private boolean isRefush = false;
	private int pageNum = 1;
	private String palnCity;
	private String planProvince;
	private String planCityCode;
	private String cardNo;
	private String bank;
	private int creditCardId;
	private TextView tv_cardNo;
	private ImageView img_bank_icon;
	private TextView tv_comite;
	private TextView tv_zzmoney;
	private TextView tv_serviceCharge;
	private TextView tv_totalMoney;
	private CommonAdapter<ZnhPeriod> adapter;
	private List<ZnhPeriod> znhPeriods;
	/**
	 * Null until addZnhPlan succeeds; the nested rows read its city and the commit button sends
	 * its plan number.
	 */
	private ZnhPlan znhPlan;
	/**
	 * Starts true and is set again by every addZnhPlan outcome: true on a "000" response, false on
	 * a network error, a non-"000" code or unparsable JSON.
	 */
	private boolean isTrue = true;
	/**
	 * Holds the message shown in the commit dialog when isTrue is false; it stays empty after a
	 * JSON parse failure.
	 */
	private String errorMsg = "";
    /**
     * The single-level option list for the industry picker, filled once by ZnhMccAll; until that
     * call succeeds the picker shows nothing and a selection is ignored.
     */
    private ArrayList<MccBean> type1 = new ArrayList<>();
    /**
     * Kept as a field so the custom layout's buttons, which are wired while the builder runs, can
     * reach the built picker when they are clicked.
     */
    private OptionsPickerView pvCustomOptions;
	/**
	 * Shared by updateZnhPlan, insertZnhPlan and ZnhMccAll, so when calls overlap the first to
	 * finish hides it for all of them.
	 */
	private XProgressDialog xProgressDialog;
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_znh_quick_mothe);
		// initData must run before setting(), which attaches the adapter created here, and
		// initView must run before any response arrives, because the callbacks write into the
		// views found there.
		initData();
		initView();
		setting();
		// Both requests run asynchronously in parallel, so the period list can appear before or
		// after the industry list is loaded.
		addZnhPlan();
		ZnhMccAll();
	}

	private void initData() {
        xProgressDialog = ToastUtils.getXProgressDialog(this,"请稍后...",1);
		// Assumes the Intent carries extras; a missing string extra is stored as null and later
		// sent as is in the plan request.
		totalMoneny = getIntent().getExtras().getString("totalMoneny");
		znhTime = getIntent().getExtras().getString("znhTime");
		planType = getIntent().getExtras().getInt("planType");
		rzBis = getIntent().getExtras().getInt("rzBis");
		planProvince = getIntent().getExtras().getString("planProvince");
		palnCity = getIntent().getExtras().getString("palnCity");
		planCityCode = getIntent().getExtras().getString("planCityCode");
		cardNo = getIntent().getExtras().getString("cardNo");
		bank = getIntent().getExtras().getString("bank");
		creditCardId = getIntent().getExtras().getInt("creditCardId");
		merId = sp.getString("merId", "");
		loginId = sp.getString("loginId", "");
		znhPeriods = new ArrayList<>();
		// Each outer row is one period showing its amount with the 分 suffix and a creation time
		// reformatted from "yyyy-MM-dd HH:mm:ss" to "yyyy/MM/dd HH:mm", for example 2000-01-02
		// 03:04:05 becomes 2000/01/02 03:04.
		adapter = new CommonAdapter<ZnhPeriod>(this, znhPeriods, R.layout.item_quick_mothe3) {
			@Override
			public void convert(ViewHolder holder, final ZnhPeriod item) {
				holder.setText(R.id.tv_amt, item.getRzMoney() + "分");
				holder.setText(R.id.tv_create_time, AndroidToolBox.getStringDate(AndroidToolBox.strToDate(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy/MM/dd HH:mm"));
				final MyListView view = (MyListView) holder.getView(R.id.mlv_bill);
				// A fresh list and adapter are built on every convert call, so a recycled row
				// never shows the sub-items of the period it last displayed.
				List<ZnhPlanSong> lists = new ArrayList<>();
				lists.addAll(item.getZnhPlanSongList());
				CommonAdapter<ZnhPlanSong> myAdapter = new CommonAdapter<ZnhPlanSong>(ZNHActivityQuickMothe.this, lists, R.layout.item_quick_mothe) {
					@Override
					public void convert(ViewHolder holder, final ZnhPlanSong item) {
						holder.setText(R.id.tv_amt, item.getXfmoney() + "分");
						holder.setText(R.id.tv_create_time, AndroidToolBox.getStringDate(AndroidToolBox.strToDate(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy/MM/dd HH:mm"));
						holder.setText(R.id.tv_mcc_name, item.getXfindustry());
						// Safe to read here because periods are only added after znhPlan has been
						// assigned in the same success branch.
						holder.setText(R.id.tv_city_name, znhPlan.getPlanCity());
						holder.setOncliclisten(R.id.tv_mcc_name, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Passes the sub-item's own identifiers so the server update
								// targets this entry, while the clicked label is the one the
								// picker rewrites.
								initCustomOptionPicker(view,item.getRedisId(),item.getZnhOrderNo());
							}
						});
						holder.setOncliclisten(R.id.tv_create_time, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								initTimePicker(view);
							}
						});
						// For any gateId other than these two values the label's visibility is
						// left untouched, so a recycled row keeps the setting it was last given.
						if("znhkj".equals(GlobalVariables.gateId)){
							holder.setTextViewVisibility(R.id.tv_mcc_name,View.GONE);
						}else if("rzdh".equals(GlobalVariables.gateId)){
                            holder.setTextViewVisibility(R.id.tv_mcc_name,View.VISIBLE);
						}
					}
				};
				view.setAdapter(myAdapter);
				myAdapter.notifyDataSetChanged();
			}
		};
	}

    /**
     * Picks a time for a sub-item row and writes it into the tapped label. The change stays local
     * to that label and is not sent to the server.
     */
    private void initTimePicker(View view) {
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String time = getTime(date);
                ((TextView) v).setText(time);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{false, false, false, true, true, false})
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .build();

        // The dialog exists only because isDialog(true) was set; the container is then stretched
        // to full width and anchored to the bottom.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);
            }
        }
        pvTime.show(view);
    }

    private String getTime(Date date) {
        // Uses the same pattern the rows use for creation times, so a picked time looks like the
        // other values in the list.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return format.format(date);
    }

	private void initCustomOptionPicker(final View view, final String redisId, final String znhPlanNo) {
		pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                TextView tv_mmcc = (TextView) view;
                // Guards against a selection made before ZnhMccAll has filled the list, where
                // get(options1) would throw.
                if (type1.isEmpty()) {
                    return;
                }
                String mccNmae = type1.get(options1).getMccName();
                String mmcc= type1.get(options1).getMccId();
				// Called before the label text is replaced, so updateZnhPlan captures the previous
				// name and can restore it. For example, a label "A" changed to "B" shows "B" at
				// once and goes back to "A" if the server rejects the change.
				updateZnhPlan(znhPlanNo,mccNmae,mmcc,redisId,tv_mmcc);
                tv_mmcc.setText(mccNmae);
            }
        })

                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        final ImageView iv_cancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData fires onOptionsSelect with the current wheel
                                // position; cancel only dismisses, so no update is sent.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });

                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvCustomOptions.dismiss();
                            }
                        });

                    }
                })
                .isDialog(true)
                .setOutSideCancelable(false)
                .build();

        // Passing only the first level makes a one-wheel picker whose position indexes directly
        // into type1.
        pvCustomOptions.setPicker(type1);
        pvCustomOptions.show();
    }
	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_dly_zdfa = (DynamicListView) findViewById(R.id.tv_dly_zdfa);
		mlv_bill = (DynamicListView) findViewById(R.id.mlv_bill);
		tv_resert = (TextView) findViewById(R.id.tv_resert);
		tv_cardNo = (TextView) findViewById(R.id.tv_cardNo);
		img_bank_icon = (ImageView) findViewById(R.id.img_bank_icon);
		tv_comite = (TextView) findViewById(R.id.tv_comite);
		tv_zzmoney = (TextView) findViewById(R.id.tv_zzmoney);
		tv_serviceCharge = (TextView) findViewById(R.id.tv_serviceCharge);
		tv_totalMoney = (TextView) findViewById(R.id.tv_totalMoney);

	}

	private void setting() {
		tv_title.setText("快捷方案");
		tv_back.setOnClickListener(this);
		tv_resert.setOnClickListener(this);
		tv_comite.setOnClickListener(this);
		tv_dly_zdfa.setOnItemClickListener(this);
		tv_dly_zdfa.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Shows only the last four characters; a card number shorter than four characters makes
		// substring throw.
		tv_cardNo.setText("****" + "  " + "****" + "  " + "****" + "  " + cardNo.substring(cardNo.length() - 4, cardNo.length()));
		// The second argument selects which icon set the bank-to-resource mapping returns.
		img_bank_icon.setImageResource(ZNHUtils.getResIdByBankName(bank, 3));

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.tv_resert:
				// Asks the server for a new plan; a successful response replaces the period list
				// and the totals, and isTrue follows the new result.
				addZnhPlan();
				break;
			case R.id.tv_comite:
				// While isTrue is still true and znhPlan is null, before the first response, the
				// tap does nothing.
				if (isTrue) {
					if (znhPlan != null) {
						insertZnhPlan(znhPlan.getPlanNo());
					}
				} else {
					// Reached after a failed plan request: the stored message is shown and
					// confirming it closes the screen.
					CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setMessage(errorMsg);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
					builder.create().show();
				}
				break;
		}
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView view, boolean isRefush) {
		this.isRefush = isRefush;
		// Only resets the page counter and ends the list's loading indicator; no data is
		// requested, so returning false leaves the list unchanged.
		if (isRefush) {
			pageNum = 1;
		}
		if (this.isRefush) {
			tv_dly_zdfa.doneRefresh();
		} else {
			tv_dly_zdfa.doneMore();
		}
		return false;
	}

	private void addZnhPlan() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		// merId and merName are read fresh from preferences instead of the merId field set in
		// initData.
		param.put("merId", sp.getString("merId", ""));
		param.put("merName", sp.getString("merName", ""));
		param.put("totalMoney", totalMoneny);
		param.put("planType", planType + "");
		param.put("planProvince", planProvince);
		param.put("planCity", palnCity);
		param.put("planCityCode", planCityCode + "");
		param.put("cardNo", cardNo);
		param.put("bank", bank);
		param.put("creditCardId", creditCardId + "");
		param.put("orgNo", GlobalVariables.orgNo);
		param.put("gateId", GlobalVariables.gateId);
		// Plan type 2 is the only type that also sends rzBis and znhTime.
		if (planType == 2) {
			param.put("rzBis", rzBis + "");
			param.put("znhTime", znhTime + "");
		}

		// The server answers with JSON holding code, content and obj; "000" marks success, and in
		// every other case content is the message to show.
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "addZnhPlan.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						// A network error stores a message in errorMsg and shows it as a toast.
						isTrue = false;
						errorMsg = "网络异常，请稍后重试";
						ToastUtils.getToastShowCenter(ZNHActivityQuickMothe.this, errorMsg).show();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							String code = object.optString("code");
							String content = object.optString("content");
							if ("000".equals(code)) {
								isTrue = true;
								String obj = object.optString("obj");
								// obj is itself a JSON string that is parsed into the plan, and
								// its period list is one more JSON string parsed below.
								znhPlan = JSON.parseObject(obj, ZnhPlan.class);
								tv_totalMoney.setText(znhPlan.getTotalMoney() + "分");
								tv_zzmoney.setText("周转金(分)：" + znhPlan.getZzmoney());
								tv_serviceCharge.setText("手续费(分)：" + znhPlan.getServiceCharge());
								// Clearing first makes a repeated request replace the periods
								// instead of adding to them.
								znhPeriods.clear();
								znhPeriods.addAll(JSON.parseArray(znhPlan.getZnhNumberOfPeriodsList(), ZnhPeriod.class));
								adapter.notifyDataSetChanged();
							} else {
								// A rejected plan records the message so a later commit tap shows
								// it again, and confirming this dialog closes the screen.
								isTrue = false;
								errorMsg = content;
								CustomDialog.Builder builder = new CustomDialog.Builder(ZNHActivityQuickMothe.this);
								builder.setMessage(content);
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										finish();
									}
								});
								builder.create().show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// Unparsable JSON blocks commit without a message, because errorMsg
							// keeps its earlier value.
							isTrue = false;
						}
					}
				}, param.getParams());
	}

	/**
	 * Sends one sub-item's new industry to the server and keeps the label in step with the result.
	 * The caller has already shown the new name, so every failure path puts back the name read on
	 * entry.
	 */
	private void updateZnhPlan(String znhPlanNo,final String mccNmae,String mmcc,String redisId,final TextView tv_mmcc) {
		// Must be read before the caller changes the label, which is why onOptionsSelect calls
		// this method before setText.
		final String oldName = tv_mmcc.getText().toString();
		xProgressDialog.show();
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("znhPlanNo",znhPlanNo);
		param.put("mccName", mccNmae);
		param.put("mccCode", mmcc);
		param.put("redisId", redisId+"");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "updateZnhPlan.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				// On a network error the dialog is closed with no message, and the label returns to
				// the name it had before the picker.
				xProgressDialog.dismiss();
				tv_mmcc.setText(oldName);
			}

			@Override
			public void onResponse(String response) {
				xProgressDialog.dismiss();
				try {
					JSONObject object = new JSONObject(response);
					String code = object.optString("code");
					String content = object.optString("content");
					if ("000".equals(code)) {
						// Re-applies the name the caller already set, so a success leaves the
						// label unchanged.
						tv_mmcc.setText(mccNmae);
					} else {
						tv_mmcc.setText(oldName);
                        ToastUtils.getToastShowCenter(ZNHActivityQuickMothe.this, content).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					tv_mmcc.setText(oldName);
				}
			}
		}, param.getParams());
	}
	/**
	 * Submits the generated plan by its number. On success the server's message is shown and the
	 * screen closes; on any other code the user stays here and can retry.
	 */
	private void insertZnhPlan(String planNo) {
		xProgressDialog.show();
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("planNo", planNo);
		param.put("orgNo", GlobalVariables.orgNo);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "insertZnhPlan.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				xProgressDialog.dismiss();
				ToastUtils.getToastShowCenter(ZNHActivityQuickMothe.this, "网络异常，请稍后重试").show();
			}
			@Override
			public void onResponse(String response) {
				xProgressDialog.dismiss();
				try {
					JSONObject object = new JSONObject(response);
					String code = object.optString("code");
					String content = object.optString("content");
					if ("000".equals(code)) {
                        ToastUtils.getToastShowCenter(ZNHActivityQuickMothe.this, content).show();
						finish();
					} else {
                        ToastUtils.getToastShowCenter(ZNHActivityQuickMothe.this, content).show();
					}
				} catch (JSONException e) {
					// The progress dialog was already dismissed above, so a malformed reply just
					// leaves the user on the screen with no message.
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}
	/**
	 *查询全部行业类别
	 */
	private void ZnhMccAll() {
		// Loads the industry choices for the current gateId into type1, which the picker reads on
		// each open.
		xProgressDialog.show();
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("gateId",GlobalVariables.gateId);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "query/ZnhMccAll.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				// A network error leaves type1 empty, so later picker selections are ignored by
				// the empty check.
				xProgressDialog.dismiss();
			}

			@Override
			public void onResponse(String response) {
				xProgressDialog.dismiss();
				try {
					JSONObject object = new JSONObject(response);
					String code = object.optString("code");
					String content = object.optString("content");
					if ("000".equals(code)) {
						String obj = object.optString("obj");
						// Appends without clearing; this request is only made once, from onCreate,
						// so the list does not hold duplicates.
						type1.addAll(JSON.parseArray(obj, MccBean.class));
					} else {
                        ToastUtils.getToastShowCenter(ZNHActivityQuickMothe.this, content).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

}
