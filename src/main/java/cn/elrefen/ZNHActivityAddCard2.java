/*
 * Collects a card's details and binds it in two server round trips. First the card fields go to
 * openJFCard.jhtml to request an SMS code. Then that code, plus the openOrderId and znhId
 * returned, goes to openJFPayCard.jhtml. On creation the card number from the Intent is looked up
 * to prefill bank name and card type, and the bank list is loaded into a bottom popup chooser;
 * holder name, phone and ID number come from the preferences `sp`. Picker dialogs fill the billing
 * day, repayment day, card type and expiry into fields that the SMS request reads, and a 60-second
 * countdown locks the SMS button after a code is sent.
 */
package cn.elrefen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrefen.eneity.Bank;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.GlobalVariables;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能还添加信用卡
 */
public class ZNHActivityAddCard2 extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_finish;
    private TextView tv_addCard;
    private TextView tv_bankName;
    private TextView tv_cardType;
    private TextView tv_cardNo;
    private TextView tv_holderName;
    private EditText tv_phone;
    private TextView tv_certId;
    private TextView tv_smsCode;
    private TextView tv_getSmsCode;
    private Intent intent;
    private TextView tv_czr;
    private TextView tv_rzr;
    /**
     * Rebuilt on every picker open; the custom layout's finish and cancel buttons reach it through
     * this field, so they act on the most recently built picker.
     */
    private OptionsPickerView pvCustomOptions;
    /**
     * Option sources for picker types 1, 2 and 3; initData replaces all three with fixed-size
     * lists backed by days and cardTypes.
     */
    private List<String> firstData = new ArrayList<>();
    private List<String> secondData = new ArrayList<>();
    private List<String> ThreedData = new ArrayList<>();
    /**
     * Day-of-month choices 1 to 31, shared by the billing-day and repayment-day pickers; the
     * chosen string is sent to the server unchanged.
     */
    private String[] days = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
    private String[] cardTypes = {"信用卡", "储蓄卡"};
    /**
     * Attributes of this activity's window; alpha drops to 0.4 while the bank popup shows and
     * returns to 1 in onDismiss.
     */
    private WindowManager.LayoutParams lp;
    /**
     * A separately inflated copy of the screen layout, used here only as the anchor passed to
     * showAtLocation.
     */
    private View parent;
    private PopupWindow pop_choseBank;
    private View choseCity;
    private PopWindowUtil pop_util;
    private ListView lvBank;
    private LinearLayout ll_dis;
    private CommonAdapter<Bank> adapter;
    /**
     * Backs the bank list adapter; filled by searchBankList and indexed by position in
     * onItemClick.
     */
    private List<Bank> banks = new ArrayList<>();
    private String cardNo;
    /**
     * Set by the card lookup, the type picker or the bank list; null until one of them runs, which
     * the SMS-code checks reject.
     */
    private String cardType;
    private String bankName;
    private String merchantCode;
    private String merId;
    private String loginId;
    private String certId;
    private String merName;
    /**
     * Returned by a successful openJFCard call and sent with the SMS code; both stay empty until
     * then.
     */
    String openOrderId = "";
    String znhId = "";
    /**
     * Billing day and repayment day picked in the option pickers; an empty value means not yet
     * chosen and blocks the SMS request.
     */
    String czr = "";
    String rzr = "";
    private TextView tv_cvn;
    private TextView tv_expired;
    /**
     * Counts down 60 seconds in 1-second ticks; started only when openJFCard answers with code
     * 000.
     */
    private TimeCount time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_znh_addcard2);
        // initData must come first: it reads cardNo and builds the popup, list and adapter that
        // setting() wires up and that searchBankInfo uses.
        initData();
        initView();
        setting();
        // Both requests are asynchronous and independent; their callbacks may arrive in either
        // order.
        searchBankInfo(cardNo);
        // Passes an empty bank name to the bank-list request.
        searchBankList("");
    }

    private void initData() {
        lp = getWindow().getAttributes();
        // Both day pickers read the same 31 values through separate list fields.
        firstData = Arrays.asList(days);
        secondData = Arrays.asList(days);
        ThreedData = Arrays.asList(cardTypes);
        merchantCode = getIntent().getStringExtra("merchantCode");
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");
        certId = sp.getString("certId", "");
        merName = sp.getString("merName", "");
        // The card number arrives as an Intent extra and is shown read-only, looked up and sent
        // with the SMS request.
        cardNo = getIntent().getExtras().getString("cardNo");
        time = new TimeCount(60000, 1000);
        pop_choseBank = new PopupWindow(this);
        parent = LayoutInflater.from(this).inflate(R.layout.activity_znh_addcard2, null);
        choseCity = LayoutInflater.from(this).inflate(R.layout.pop_chose_znhbank, null);
        lvBank = (ListView) choseCity.findViewById(R.id.lv_bank);
        ll_dis = (LinearLayout) choseCity.findViewById(R.id.ll_dis);
        pop_util = new PopWindowUtil(this, pop_choseBank, choseCity, 0);
        // Each row of the bank popup shows only the bank's name.
        adapter = new CommonAdapter<Bank>(this, banks, R.layout.item_textview) {
            @Override
            public void convert(ViewHolder helper, Bank item) {
                helper.setText(R.id.tv_p, item.getBankName());
            }
        };
    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_addCard = (TextView) findViewById(R.id.tv_addCard);
        tv_bankName = (TextView) findViewById(R.id.tv_bankName);
        tv_cardType = (TextView) findViewById(R.id.tv_cardType);
        tv_cardNo = (TextView) findViewById(R.id.tv_cardNo);
        tv_holderName = (TextView) findViewById(R.id.tv_holderName);
        tv_phone = (EditText) findViewById(R.id.tv_phone);
        tv_certId = (TextView) findViewById(R.id.tv_certId);
        tv_smsCode = (TextView) findViewById(R.id.tv_smsCode);
        tv_getSmsCode = (TextView) findViewById(R.id.tv_getSmsCode);
        tv_expired = (TextView) findViewById(R.id.tv_expired);
        tv_cvn = (TextView) findViewById(R.id.tv_cvn);
        tv_czr = (TextView) findViewById(R.id.tv_czr);
        tv_rzr = (TextView) findViewById(R.id.tv_rzr);
    }

    private void setting() {
        tv_title.setText("添加信用卡");
        // tv_bankName and tv_cardType get no listener here; searchBankInfo adds them only when the
        // card is not recognised or the lookup fails.
        ll_dis.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_addCard.setOnClickListener(this);
        tv_getSmsCode.setOnClickListener(this);
        tv_expired.setOnClickListener(this);
        tv_czr.setOnClickListener(this);
        tv_rzr.setOnClickListener(this);
        tv_cardNo.setText(cardNo);
        tv_holderName.setText(merName);
        tv_phone.setText(loginId);
        tv_certId.setText(certId);
        pop_choseBank.setOnDismissListener(this);
        lvBank.setAdapter(adapter);
        lvBank.setOnItemClickListener(this);
    }

    /**
     * code "000" with bank name "未知" means the card was not recognised. Only then, or when the
     * lookup fails, do the bank name and card type fields get click listeners, so a recognised card
     * cannot be edited.
     */
    private void searchBankInfo(String cardNo) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("cardNo", cardNo);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "searchBankInfo.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                tv_bankName.setHint("请选择");
                tv_cardType.setHint("请选择");
                tv_bankName.setOnClickListener(ZNHActivityAddCard2.this);
                tv_cardType.setOnClickListener(ZNHActivityAddCard2.this);
            }

            @Override
            public void onResponse(String response) {
                // Prints the raw response to standard output.
                System.out.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // Any code other than 000 or 111 is ignored, leaving the bank name and card
                    // type without click listeners.
                    if ("000".equals(code)) {
                        bankName = jsonObject.optString("bankName");
                        cardType = jsonObject.optString("cardType");
                        if ("未知".equals(bankName)) {
                            tv_bankName.setHint("请选择");
                            tv_cardType.setHint("请选择");
                            tv_bankName.setOnClickListener(ZNHActivityAddCard2.this);
                            tv_cardType.setOnClickListener(ZNHActivityAddCard2.this);
                        } else {
                            // Recognised card: the values are shown and kept in the fields that
                            // openJFCard later sends.
                            tv_bankName.setText(bankName);
                            tv_cardType.setText(cardType);
                        }
                    } else if ("111".equals(code)) {
                        ToastUtils.getToastShowCenter(ZNHActivityAddCard2.this, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks stop updating the SMS button once the activity is
        // destroyed.
        time.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_dis:
                pop_choseBank.dismiss();
                break;
            case R.id.tv_addCard:
                String smsCode = tv_smsCode.getText().toString().trim();
                if (CommUtil.isEmpty(smsCode)) {
                    ToastUtils.getToastShowCenter(this, "验证码不能为空").show();
                    return;
                }
                // Disabled before the request so a second tap cannot submit twice; both callbacks
                // of openJFPayCard re-enable it.
                tv_addCard.setClickable(false);
                tv_addCard.setText("提交中");
                openJFPayCard(smsCode);
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_bankName:
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                // Offsets the popup by the navigation bar height so it sits above that bar rather
                // than under it.
                pop_choseBank.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(this));
                break;
            case R.id.tv_cardType:
                // Picker type numbers: 1 is the billing day, 2 the repayment day, 3 the card type.
                initCustomOptionPicker(3);
                break;
            case R.id.tv_czr:
                initCustomOptionPicker(1);
                break;
            case R.id.tv_expired:
                initTimePicker(tv_expired);
                break;
            case R.id.tv_getSmsCode:
                String cvn = tv_cvn.getText().toString().trim();
                String expired = tv_expired.getText().toString().trim();
                String phone = tv_phone.getText().toString().trim();
                // Checks run in order and the first failure shows a toast and stops; for example,
                // a lookup that returned bank name "未知" passes only after a bank is picked from
                // the popup, which overwrites bankName.
                if (bankName == null || bankName.equals("未知")) {
                    ToastUtils.getToastShowCenter(this, "请先选择银行名称").show();
                    return;
                }
                if (cardType == null || cardType.equals("无法识别")) {
                    ToastUtils.getToastShowCenter(this, "请先选择银行卡类型").show();
                    return;
                }
                if (CommUtil.isEmpty(cvn)) {
                    ToastUtils.getToastShowCenter(this, "请先输CVN号").show();
                    return;
                }
                if (CommUtil.isEmpty(expired)) {
                    ToastUtils.getToastShowCenter(this, "请先输卡片有效期").show();
                    return;
                }
                if (CommUtil.isEmpty(czr)) {
                    ToastUtils.getToastShowCenter(this, "请先设置账单日").show();
                    return;
                }
                if (CommUtil.isEmpty(rzr)) {
                    ToastUtils.getToastShowCenter(this, "请先设置还款日").show();
                    return;
                }
                if (CommUtil.isEmpty(phone)) {
                    ToastUtils.getToastShowCenter(this, "手机号不能为空").show();
                    return;
                }
                // Re-enabled by openJFCard's error path, by codes 001 and 111, by a JSON parse
                // failure, or by the countdown finishing.
                tv_getSmsCode.setClickable(false);
                tv_getSmsCode.setText("获取中");
                openJFCard(cvn, expired, phone);
                break;
            case R.id.tv_rzr:
                initCustomOptionPicker(2);
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Runs on every dismiss path, whether from tapping ll_dis or choosing a bank, so the
        // dimmed window is always brightened again.
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    private void initTimePicker(final View v) {
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = getTime(date);
                ((TextView) v).setText(time);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                Log.i("pvTime", "onTimeSelectChanged");
            }
        }).setType(new boolean[]{true, true, false, false, false, false})
                .isDialog(true) //默认设置false ，内部实现将DecorView 作为它的父控件
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .build();
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            // Stretches the picker container to full width and pins it to the bottom of the
            // dialog.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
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
        // The View given to show() is handed back as v in onTimeSelect, which is how the formatted
        // text lands in tv_expired.
        pvTime.show(v);
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Two-digit month, a slash, then two-digit year; openJFCard strips the slash, so the
        // server receives four digits, month first.
        SimpleDateFormat format = new SimpleDateFormat("MM/yy");
        return format.format(date);
    }


    //提交卡信息并获取验证码
    private void openJFCard(String cvn2, String expired, String phoneno) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // All card details entered on this screen go in one request; the server replies with the
        // ids that openJFPayCard needs.
        param.put("gateId", GlobalVariables.gateId);
        param.put("merId", merId);
        param.put("bankName", bankName);
        param.put("merchantCode", merchantCode);
        param.put("accountName", merName);
        param.put("cardNo", cardNo);
        param.put("certNo", certId);
        param.put("phoneno", phoneno);
        param.put("cvn2", cvn2);
        // Removes the slash from the MM/yy text shown in the field.
        param.put("expired", expired.replace("/", ""));
        param.put("billTime", czr);
        param.put("reimbursemenTime", rzr);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "openJFCard.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                tv_getSmsCode.setText("获取");
                tv_getSmsCode.setClickable(true);
            }

            @Override
            public void onResponse(String response) {
                System.out.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if ("000".equals(code)) {
                        // The countdown's onTick keeps the button disabled and shows the seconds
                        // left until onFinish restores it.
                        time.start();
                        openOrderId = jsonObject.optString("openOrderId");
                        znhId = jsonObject.optString("znhId");
                        ToastUtils.getToastShowCenter(ZNHActivityAddCard2.this, message).show();
                    } else if ("001".equals(code)) {
                        tv_getSmsCode.setText("获取");
                        tv_getSmsCode.setClickable(true);
                        ToastUtils.getToastShowCenter(ZNHActivityAddCard2.this, message).show();
                        GlobalVariables.isRefushCrieds = 1;
                        if (GlobalVariables.znhActivityAddCard1 != null) {
                            GlobalVariables.znhActivityAddCard1.finish();
                            // Clearing the static reference keeps a later path from finishing that
                            // screen a second time.
                            GlobalVariables.znhActivityAddCard1 = null;
                        }
                        finish();
                    } else if ("111".equals(code)) {
                        tv_getSmsCode.setText("获取");
                        tv_getSmsCode.setClickable(true);
                        ToastUtils.getToastShowCenter(ZNHActivityAddCard2.this, message).show();
                    }

                } catch (JSONException e) {
                    tv_getSmsCode.setText("获取");
                    tv_getSmsCode.setClickable(true);
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    //添加银行卡
    private void openJFPayCard(String smsCode) {
        // Relies on znhId and openOrderId saved by a successful openJFCard, so a code must be
        // requested before submitting.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("gateId", GlobalVariables.gateId);
        param.put("znhId", znhId);
        param.put("openOrderId", openOrderId);
        param.put("smsCode", smsCode);
        param.put("merchantCode", merchantCode);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "openJFPayCard.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                tv_addCard.setClickable(true);
                tv_addCard.setText(" 提  交 ");
            }

            @Override
            public void onResponse(String response) {
                System.out.println(response);
                // Restored before parsing so every response, whatever its code, re-enables the
                // submit button.
                tv_addCard.setClickable(true);
                tv_addCard.setText(" 提  交 ");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // On success, marks the card list for refresh, closes the earlier add-card
                    // screen and returns past both screens.
                    if ("000".equals(code)) {
                        ToastUtils.getToastShowCenter(ZNHActivityAddCard2.this, message).show();
                        GlobalVariables.isRefushCrieds = 1;
                        if (GlobalVariables.znhActivityAddCard1 != null) {
                            GlobalVariables.znhActivityAddCard1.finish();
                            GlobalVariables.znhActivityAddCard1 = null;
                        }
                        finish();
                    } else if ("111".equals(code)) {
                        ToastUtils.getToastShowCenter(ZNHActivityAddCard2.this, message).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * Builds a new picker on each call; the listener closes over optionsType, and options1 indexes
     * the matching list. Picking "15" in the billing-day picker gives options1 = 14, and
     * firstData.get(14) is "15", which goes into tv_czr and czr.
     */
    private void initCustomOptionPicker(final int optionsType) {//条件选择器初始化，自定义布局
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (optionsType == 1) {
                    String czr1 = firstData.get(options1);
                    tv_czr.setText(czr1);
                    czr = czr1;
                } else if (optionsType == 2) {
                    String rzr2 = secondData.get(options1);
                    tv_rzr.setText(rzr2);
                    rzr = rzr2;
                } else if (optionsType == 3) {
                    String cardType1 = ThreedData.get(options1);
                    tv_cardType.setText(cardType1);
                    cardType = cardType1;
                } else {
                    ToastUtils.getToastShowCenter(ZNHActivityAddCard2.this, "信息类型未设定").show();
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the current wheel position to onOptionsSelect,
                                // which stores the choice before the dialog closes.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .isDialog(true)
                .setOutSideCancelable(false)
                .build();
        // Loads the list for the requested type before showing the picker.
        if (optionsType == 1) {
            pvCustomOptions.setPicker(firstData);
        } else if (optionsType == 2) {
            pvCustomOptions.setPicker(secondData);
        } else if (optionsType == 3) {
            pvCustomOptions.setPicker(ThreedData);
        } else {
            ToastUtils.getToastShowCenter(this, "信息类型未设定").show();
        }
        pvCustomOptions.show();
    }

    /**
     * Posts to getServerAddress(), a different base from the other requests here, which use
     * getDzswServerAddress().
     */
    private void searchBankList(String bankName) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("bankName", bankName);
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "searchBankList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if ("000".equals(code)) {
                        String data = jsonObject.optString("data");
                        // Parses the data array into Bank objects with fastjson, appends them to
                        // the list and refreshes the adapter so the popup shows them.
                        banks.addAll(JSON.parseArray(data, Bank.class));
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position matches an index in banks because that same list backs the adapter.
        bankName = banks.get(position).getBankName();
        tv_bankName.setText(bankName);
        // Dismissing also fires onDismiss, which restores the window's alpha.
        pop_choseBank.dismiss();
    }

    /**
     * Inner class, so its callbacks can reach tv_getSmsCode; it keeps the SMS button locked while
     * a code is pending.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the SMS button's text and clickability so the user can request a new code.
            tv_getSmsCode.setText("获取");
            tv_getSmsCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tv_getSmsCode.setClickable(false);
            // Integer division truncates: 59999 ms left shows "59秒" and 999 ms shows "0秒".
            tv_getSmsCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
