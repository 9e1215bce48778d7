/*
 * Sets up a repayment into the card whose id arrives in the "id" extra. On create it loads that
 * card, the account balance and the transaction-password status in parallel requests. Tapping pay
 * checks the amount and area, then asks the server for the fee through reckonRate, which fills and
 * opens a detail popup. From that popup the user can pick the paying source (bound cards plus a
 * balance entry at index 0), which reruns the fee request, or submit, which opens a password
 * dialog that finally posts settingBackParmas. Fee results, the chosen source (position, id_out)
 * and the area are kept in fields that these steps read and write in turn, and all three popups
 * dim the window through the shared lp.
 */
package cn.elrefen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.Area;
import cn.elrefen.eneity.CriedCard;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.AreaUtil;
import cn.elrefen.util.CashierInputFilter;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.MD5Hash;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.SetBankIcon;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;
import cn.elrefen.view.DialogWidget;
import cn.elrefen.view.OnPasswordInputFinish;
import cn.elrefen.view.PasswordView;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主卡设定待还款页面
 */
public class SettingMonenyToPayActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {
    /**
     * tv_bank_name_no, tv_pay_way, tv_pay_send, tv_shouxufei, tv_totalamt and tv_payAmt are found
     * in the first popup's layout childFirst, not in the activity's content view; the others come
     * from the content view.
     */
    private TextView tv_title, tv_back, tv_pay, tv_bankName, tv_bank_msg, tv_pay_way, tv_pay_send, tv_bank_name_no, tv_shouxufei, tv_totalamt, tv_payAmt, tv_area;
    private EditText et_amt;
    private ImageView img_icon, img_close1, img_close2, img_close3;
    private LinearLayout ll_dis1, ll_dis2, ll_dis3;

    /**
     * parent is a separate inflation of the activity layout and serves only as the anchor passed
     * to showAtLocation for every popup; the child views are the popup contents.
     */
    private View parent, childFirst, childSecond, childThird;
    private InputMethodManager imm;
    /**
     * popFirst shows the fee detail, popSecond lists paying sources, popThird chooses province and
     * city.
     */
    private PopupWindow popFirst, popSecond, popThird;
    /**
     * Backs the source-list adapter; getPayWayList rebuilds it with the balance entry first, so
     * list index 0 always means paying from balance.
     */
    private List<CriedCard> criedCards;
    private List<Area> provices;
    private List<Area> citys;
    private ListView lv_bank_list, lv_provice, lv_city;
    private PopWindowUtil popUtil;
    /**
     * Window attributes shared by all popups: alpha becomes 0.4 when one opens and goes back to 1
     * in onDismiss.
     */
    private WindowManager.LayoutParams lp;

    /**
     * The target card loaded on create; it fills the header and the detail popup's card line.
     */
    private CriedCard card;

    private String id_in;   //转入卡片ID
    /**
     * Reassigned in onItemClick from the chosen entry's id; the balance entry carries id "0",
     * matching this default.
     */
    private String id_out = "0";            //转出卡片ID  =0时代表从账户余额走
    /**
     * "" until a balance response arrives, "-1" when the query answered with a code other than
     * "000"; both the list adapter and the password check read it.
     */
    private String balanceRd = "";            //账户余额
    private String reckonRate = "";          //手续费
    /**
     * Filled by reckonRate's response and reformatted in place before submission; the balance
     * check compares against it.
     */
    private String tranceAmt = "";          //实际到账
    private String oneFee;          //单笔手续费
    private String feeRate;
    private String rate = "";
    /**
     * Trimmed text of et_amt captured on the last pay tap, trailing dot removed; it is reused when
     * the paying source changes.
     */
    private String amt;
    private String merId, merchant_code;
    /**
     * position is the chosen paying source's index in criedCards (0 = balance); position_p and
     * position_c index the highlighted province and city.
     */
    private int position = 0, position_p = 0, position_c = 0;
    /**
     * Holds "province-city" once a city is picked; the pay tap refuses to continue while it is
     * empty.
     */
    private String area = "";
    /**
     * Stays "" until the password-status request answers, then becomes "000" or "111"; only "000"
     * makes the pay button show the password prompt.
     */
    private String flag = "";

    private CriedCard cardChose;
    private CommonAdapter<CriedCard> adapter;
    private CommonAdapter<Area> adapterProvince;
    private CommonAdapter<Area> adapterCity;
    /**
     * Recreated on every submit tap, so the callbacks in getDecorViewDialog dismiss the latest
     * dialog.
     */
    private DialogWidget mDialogWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData creates the popups and adapters that initView and setting
        // bind to, and setting needs the views found by initView before the requests below can
        // fill them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pay_moneny);

        initData();
        initView();
        setting();
        // Fills the header and the detail popup's card line; the three requests run concurrently
        // and each callback writes its own fields.
        getPayWayListById(); //默认获取设定主卡就绪

        // Only stores the balance; unlike SdkAccountBalance it does not open the source list.
        SdkAccountBalance1(merchant_code);   //获取账户余额
        isExistTransdePwd();

    }

    private void initData() {
        provices = AreaUtil.getProvice();
        citys = new ArrayList<>();
        // Assumes the launching intent carries extras: "id" is the card being repaid and
        // "merchant_code" the account code used for balance queries and submission.
        id_in = getIntent().getExtras().getString("id");
        merchant_code = getIntent().getExtras().getString("merchant_code");
        // merId comes from sp with an empty default and is sent with most requests.
        merId = sp.getString("merId", "");
        //初始化弹出框
        popFirst = new PopupWindow(this);           //第一个弹出框
        popSecond = new PopupWindow(this);          //第二个弹出框
        popThird = new PopupWindow(this);           //第三个弹出框
        // The same lp object is changed and reapplied with setAttributes whenever a popup opens or
        // closes.
        lp = getWindow().getAttributes();

        criedCards = new ArrayList<>();
        // Adapter for the paying-source list in popSecond; it renders each bound card with its
        // number and the balance entry with the current balance.
        adapter = new CommonAdapter<CriedCard>(this, criedCards, R.layout.item_chosed_topay) {
            @Override
            public void convert(ViewHolder holder, CriedCard card) {

                SetBankIcon.setIcon(holder.getImage(R.id.img_icon_item), card.getOpenBankName());

                // The balance pseudo-entry is recognised by its bank name; e.g. balanceRd "1500"
                // shows the remaining 1500, while "" or "-1" shows the failure text instead.
                if (card.getOpenBankName().equals("账户余额")) {
                    if (balanceRd.equals("") || balanceRd.equals("-1")) {
                        holder.setText(R.id.tv_bank_Name_cardNo, card.getOpenBankName() + "(" + "余额信息获取失败" + ")");
                    } else {
                        holder.setText(R.id.tv_bank_Name_cardNo, card.getOpenBankName() + "(" + "剩余：" + balanceRd + "分" + ")");
                    }
                } else {
                    holder.setText(R.id.tv_bank_Name_cardNo, card.getOpenBankName() + "(" + "卡号：" + card.getBank_card() + ")");
                }

            }
        };
        // Province rows whose isChose is "1" are drawn in blue_xyk, all others in black, so the
        // selection is carried by the Area objects themselves.
        adapterProvince = new CommonAdapter<Area>(this, provices, R.layout.item_textview) {
            @Override
            public void convert(ViewHolder holder, Area area) {
                holder.setText(R.id.tv_p, area.getAreaName());
                if (area.getIsChose().equals("1")) {
                    holder.setTextColor(R.id.tv_p, getResources().getColor(R.color.blue_xyk));
                } else {
                    holder.setTextColor(R.id.tv_p, getResources().getColor(R.color.black));
                }
            }
        };
    }


    private void initView() {

        img_icon = (ImageView) findViewById(R.id.img_icon);
        et_amt = (EditText) findViewById(R.id.et_amt);
        tv_bankName = (TextView) findViewById(R.id.tv_bankName);
        tv_bank_msg = (TextView) findViewById(R.id.tv_bank_msg);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_area = (TextView) findViewById(R.id.tv_area);

        // Never attached to the window; it is kept only as the anchor view for showAtLocation.
        parent = LayoutInflater.from(this).inflate(R.layout.activity_setting_pay_moneny, null);
        childFirst = LayoutInflater.from(this).inflate(R.layout.pop_card_pay_card_detail, null);
        img_close1 = (ImageView) childFirst.findViewById(R.id.img_close1);
        tv_bank_name_no = (TextView) childFirst.findViewById(R.id.tv_bank_name_no);
        tv_pay_way = (TextView) childFirst.findViewById(R.id.tv_pay_way);
        tv_pay_send = (TextView) childFirst.findViewById(R.id.tv_pay_send);
        ll_dis1 = (LinearLayout) childFirst.findViewById(R.id.ll_dis1);
        tv_shouxufei = (TextView) childFirst.findViewById(R.id.tv_shouxufei);
        tv_totalamt = (TextView) childFirst.findViewById(R.id.tv_totalamt);
        tv_payAmt = (TextView) childFirst.findViewById(R.id.tv_payAmt);
        // Each PopWindowUtil construction ties one popup to its content view; the field keeps only
        // the last instance.
        popUtil = new PopWindowUtil(this, popFirst, childFirst, 0);

        childSecond = LayoutInflater.from(this).inflate(R.layout.pop_chose_pay_way, null);
        img_close2 = (ImageView) childSecond.findViewById(R.id.img_close2);
        lv_bank_list = (ListView) childSecond.findViewById(R.id.lv_bank_list);
        ll_dis2 = (LinearLayout) childSecond.findViewById(R.id.ll_dis2);
        popUtil = new PopWindowUtil(this, popSecond, childSecond, 0);

        // The third popup holds a province list and a city list side by side; the city list gets
        // its adapter only after a province is tapped.
        childThird = LayoutInflater.from(this).inflate(R.layout.pop_chose_pay_area, null);//选择消费区域
        lv_provice = (ListView) childThird.findViewById(R.id.lv_provice);
        lv_city = (ListView) childThird.findViewById(R.id.lv_city);
        img_close3 = (ImageView) childThird.findViewById(R.id.img_close3);
        ll_dis3 = (LinearLayout) childThird.findViewById(R.id.ll_dis3);
        popUtil = new PopWindowUtil(this, popThird, childThird, 0);

    }

    private void setting() {
        tv_title.setText("还款设置");
        tv_back.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        // The ll_dis containers and img_close views are handled in onClick by dismissing their
        // popup.
        ll_dis1.setOnClickListener(this);
        ll_dis2.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        ll_dis3.setOnClickListener(this);
        img_close3.setOnClickListener(this);

        img_close1.setOnClickListener(this);
        tv_pay_send.setOnClickListener(this);
        tv_pay_way.setOnClickListener(this);
        img_close2.setOnClickListener(this);
        // All three popups share onDismiss, which decides whether to undim the window.
        popFirst.setOnDismissListener(this);
        popSecond.setOnDismissListener(this);
        popThird.setOnDismissListener(this);
        lv_bank_list.setAdapter(adapter);
        lv_bank_list.setOnItemClickListener(this);
        lv_provice.setOnItemClickListener(this);
        lv_city.setOnItemClickListener(this);

        //设定还款额度
        InputFilter[] filters = {new CashierInputFilter().setMaxValue(1000)};
        // Caps the amount at 1000 and restricts the input format through CashierInputFilter.
        et_amt.setFilters(filters);//限制输入格式和最大值
        lv_provice.setAdapter(adapterProvince);

    }

    /**
     * 还款提交
     */
    private void submitRebateOut() {
        // Builds a fresh password dialog around the view from getDecorViewDialog and docks it
        // full-width at the bottom left.
        mDialogWidget = new DialogWidget(this, getDecorViewDialog());
        Window window = mDialogWidget.getWindow();
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        // This local lp shadows the field and changes only the dialog's window, not the activity
        // dimming.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.x = 0;
        lp.y = 0;

        window.setAttributes(lp);
        mDialogWidget.show();
    }

    protected View getDecorViewDialog() {

        // Returns the password pad; finishing input validates the computed amount, checks the
        // balance when paying from balance, then starts the submission.
        final PasswordView pwdView = new PasswordView(this);
        pwdView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                // tranceAmt must be a number with an optional dot; it stays "" until reckonRate
                // has succeeded once, in which case nothing is sent.
                if (!CommUtil.isNumberCanWithDot(tranceAmt)) {
                    Toast.makeText(SettingMonenyToPayActivity.this, "积分不是标准的积分格式！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The formatted value is stored back into tranceAmt, so settingBackParmas formats
                // the already-formatted string.
                tranceAmt = CommUtil.getCurrencyFormt(tranceAmt);
                float tranceAmt_number = Float.parseFloat(tranceAmt);
                float balance_number;
                // An unparsable balance such as "" becomes -1, the same as the "-1" failure
                // marker, so any positive amount from balance is refused.
                try {
                    balance_number = Float.parseFloat(balanceRd);
                } catch (NumberFormatException e) {
                    balance_number = -1;
                }
                //选择了用账户余额支付时，需判断账户余额是不是大于实际到账，大于才可以提现，否则不能支持
                if (position == 0 && tranceAmt_number > balance_number) {
                    Toast.makeText(SettingMonenyToPayActivity.this, "您的账户余额不足，请更换支付方式！", Toast.LENGTH_SHORT).show();
                    mDialogWidget.dismiss();
                    //进行刷新余额
                    SdkAccountBalance(merchant_code);
                    return;
                }

                // The entered password is hashed with MD5Hash before being sent as transPwd; the
                // dialog closes right after the request starts and the response is handled in
                // settingBackParmas.
                MD5Hash md5 = new MD5Hash();
                settingBackParmas(md5.getMD5ofStr(pwdView.getStrPassword()));

                mDialogWidget.dismiss();

            }
        });
        pwdView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogWidget.dismiss();
            }
        });

        // Opens password management on top without closing the dialog.
        pwdView.getForgetTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingMonenyToPayActivity.this, PwdMngActivity.class);
                startActivity(intent);
            }
        });

        return pwdView;
    }

    /**
     * 用于首次加载的已绑卡列表
     */
    private void getPayWayListById() {
        // Same endpoint as getPayWayList but with the target card's id, and only the first element
        // of "result" is used.
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merId", merId);
        params.put("gateId", "jnxe");//通道编码
        params.put("bindStatus", "1");
        params.put("id", id_in);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getJfBankList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                System.out.println(response);
                try {
                    JSONObject jo = new JSONObject(response);
                    JSONArray jsonArray = jo.getJSONArray("result");

                    if (jsonArray.length() > 0) {
                        String cardJson = jsonArray.getString(0);
                        card = JSON.parseObject(cardJson, CriedCard.class);
                        SetBankIcon.setIcon(img_icon, card.getOpenBankName());
                        tv_bankName.setText(card.getOpenBankName());
                        tv_bank_msg.setText(card.getBank_card() + "    " + card.getOpenAcctName());
                        // Shows the last four digits of bank_card, e.g. "…6222021234" gives
                        // "(尾号1234)"; the substring needs at least four characters.
                        tv_bank_name_no.setText(card.getOpenBankName() + "(尾号" + card.getBank_card().substring(card.getBank_card().length() - 4, card.getBank_card().length()) + ")");
                    } else {
                        ToastUtils.getToastShowCenter(SettingMonenyToPayActivity.this, "信用卡信息获取失败，或者该卡片无效").show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    /**
     * Fetches every bound card for this merId on the same channel and opens popSecond on any
     * response, before parsing, so the popup appears even when the list is empty.
     */
    private void getPayWayList() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merId", merId);
        params.put("gateId", "jnxe");//通道编码
        params.put("bindStatus", "1");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getJfBankList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                System.out.println(response);
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                popSecond.showAtLocation(parent, Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight(SettingMonenyToPayActivity.this));

                try {
                    JSONObject jo = new JSONObject(response);
                    JSONArray jsonArray = jo.getJSONArray("result");

                    if (jsonArray.length() > 0) {
                        // The list is cleared and refilled, then the balance entry with id "0" is
                        // inserted at index 0 so that list position 0, id_out "0" and the position
                        // == 0 checks all mean paying from balance.
                        criedCards.clear();
                        adapter.notifyDataSetChanged();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String cardJson = jsonArray.getString(i);
                            CriedCard card = JSON.parseObject(cardJson, CriedCard.class);
                            criedCards.add(card);
                        }
                        CriedCard card_z = new CriedCard();
                        card_z.setOpenBankName("账户余额");
                        card_z.setId("0");
                        criedCards.add(0, card_z);
                        adapter.notifyDataSetChanged();
                    } else {
                        // With an empty result criedCards keeps its previous contents.
                        ToastUtils.getToastShowCenter(SettingMonenyToPayActivity.this, "暂无卡片信息").show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    /**
     * 查询余额接口
     */
    private void SdkAccountBalance(String accountCode) {
        // Shows the progress dialog, stores the balance ("-1" on a non-"000" code), then always
        // calls getPayWayList so the list is shown with the fresh balance; used by the source
        // button and after a refused balance payment.
        dialog.setMessage("信息获取中...");
        dialog.show();
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("accountCode", accountCode);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "SdkAccountBalance.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.hide();
            }

            @Override
            public void onResponse(String response) {
                dialog.hide();
                System.out.println(response);
                try {
                    JSONObject jo = new JSONObject(response);
                    String code = jo.optString("code");
                    String msg = jo.optString("message");
                    if ("000".equals(code)) {
                        balanceRd = jo.optString("balanceRd");
                    } else {
                        balanceRd = "-1";
                    }
                    getPayWayList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    /**
     * Same balance query as SdkAccountBalance but without opening the source list; used once on
     * create.
     */
    private void SdkAccountBalance1(String accountCode) {
        dialog.setMessage("信息获取中...");
        dialog.show();
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("accountCode", accountCode);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "SdkAccountBalance.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.hide();
            }

            @Override
            public void onResponse(String response) {
                dialog.hide();
                System.out.println(response);
                try {
                    JSONObject jo = new JSONObject(response);
                    String code = jo.optString("code");
                    String msg = jo.optString("message");
                    if ("000".equals(code)) {
                        balanceRd = jo.optString("balanceRd");
                    } else {
                        balanceRd = "-1";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    /**
     * 计算返现手续费
     *
     * @param amt 金额（分）
     */
    private void reckonRate(String amt) {
        // type is "0" when the balance entry is chosen and "1" for a card, so the server computes
        // the fee for the current source.
        dialog.setMessage("信息获取中...");
        dialog.show();
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merId", merId);
        params.put("gateId", "jnxe");
        params.put("amt", amt);
        params.put("type", position == 0 ? "0" : "1");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "reckonRate.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.hide();
            }

            @Override
            public void onResponse(String response) {
                dialog.hide();
                System.out.println(response);
                try {
                    JSONObject jo = new JSONObject(response);
                    String code = jo.optString("code");
                    String msg = jo.optString("msg");
                    // On "000" the five fee fields are stored for settingBackParmas and the detail
                    // texts are filled; on any other code the server "msg" is shown and the
                    // previous values stay.
                    if ("000".equals(code)) {
                        reckonRate = jo.optString("reckonRate");
                        tranceAmt = jo.optString("tranceAmt");
                        oneFee = jo.optString("oneFee");
                        feeRate = jo.optString("feeRate");
                        rate = jo.optString("rate");

                        tv_payAmt.setText(CommUtil.getCurrencyFormt(amt));
                        tv_shouxufei.setText("手续费：" + CommUtil.getCurrencyFormt(reckonRate));
                        tv_totalamt.setText("实际到账：" + CommUtil.getCurrencyFormt(tranceAmt) + "分");

                        // Opens the detail popup only when hidden, so a call after changing the
                        // source just refreshes its texts.
                        if (!popFirst.isShowing()) {
                            //弹出还款详情
                            lp.alpha = 0.4f;
                            getWindow().setAttributes(lp);
                            popFirst.showAtLocation(parent, Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight(SettingMonenyToPayActivity.this));
                        }
                    } else {
                        ToastUtils.getToastShowCenter(SettingMonenyToPayActivity.this, msg).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    /**
     * 设置还款参数
     *
     * @param transPwd 交易密码（MD5）
     */
    private void settingBackParmas(String transPwd) {
        // Assembles the submission from fields filled by onClick, reckonRate and onItemClick,
        // formatting every amount through getCurrencyFormt; goodsName and type follow position
        // like in reckonRate.
        dialog.setMessage("信息提交中...");
        dialog.show();
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        Log.i("qwertyuiop", merId + "=" + id_in + "=" + id_out + "=" + merchant_code + "=" + amt + "=" + tranceAmt + "=" + feeRate + "=" + oneFee + "=" + rate + "=" + area + "=" + position);
        params.put("merId", merId);
        params.put("id_in", id_in);
        params.put("id_out", id_out);
        params.put("transPwd", transPwd);
        params.put("accountCode", merchant_code);
        params.put("inSettleAmount", CommUtil.getCurrencyFormt(amt));
        params.put("backAmt", CommUtil.getCurrencyFormt(tranceAmt));
        params.put("feeRate", CommUtil.getCurrencyFormt(feeRate));
        params.put("oneFee", CommUtil.getCurrencyFormt(oneFee));
        params.put("rate", CommUtil.getCurrencyFormt(rate));
        params.put("area", area);
        params.put("goodsName", position == 0 ? "余额还卡" : "卡还卡");
        params.put("type", position == 0 ? "0" : "1");
        params.put("note", "NEW");

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "settingBackParmas.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.hide();
                // On a network error the detail popup stays open and the user is told the outcome
                // is unknown.
                ToastUtils.getToastShowCenter(SettingMonenyToPayActivity.this, "网络异常，提交结果未知，请稍后查询").show();
            }

            @Override
            public void onResponse(String response) {
                dialog.hide();
                System.out.println(response);
                try {
                    JSONObject jo = new JSONObject(response);
                    String code = jo.optString("code");
                    String msg = jo.optString("msg");
                    if ("000".equals(code)) {
                        //提交成功，关闭详情弹窗
                        popFirst.dismiss();
                        ToastUtils.getToastShowCenter(SettingMonenyToPayActivity.this, msg).show();
                    } else {
                        ToastUtils.getToastShowCenter(SettingMonenyToPayActivity.this, msg).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:  //返回
                finish();
                break;

            case R.id.tv_pay: //主卡设定
                // When the password check answered "000", tapping pay offers a jump to password
                // management ("确定" starts PwdMngActivity, "取消" just closes) instead of computing
                // the fee.
                if (flag.equals("000")) {

                    CustomDialog.Builder builder = new CustomDialog.Builder(SettingMonenyToPayActivity.this);
                    builder.setMessage("您尚未设置交易密码，是否立即前往！");
                    builder.setPositiveButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("确定",
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(SettingMonenyToPayActivity.this, PwdMngActivity.class);
                                    startActivity(intent);
                                }
                            });
                    builder.create().show();
                } else {
                    // Hides the soft keyboard first so it does not cover the popup that follows.
                    if (isSoftShowing()) {
                        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    amt = et_amt.getText().toString().trim();
                    if (amt.equals("")) {
                        ToastUtils.getToastShowCenter(SettingMonenyToPayActivity.this, "请输入还款积分").show();
                        return;
                    }
                    // A trailing dot is dropped, e.g. "12." becomes "12"; then any value parsing
                    // to zero, such as "0" or "0.00", is rejected.
                    if (amt.substring(amt.length() - 1, amt.length()).equals(".")) {
                        amt = amt.substring(0, amt.length() - 1);
                    }
                    if (Float.parseFloat(amt) == 0) {
                        ToastUtils.getToastShowCenter(SettingMonenyToPayActivity.this, "还款积分不能为零").show();
                        return;
                    }

                    // The formatted amount is written back to the field before the area check, so
                    // the input is normalised even when the area is still missing.
                    et_amt.setText(CommUtil.getCurrencyFormt(amt));
                    if (area.equals("")) {
                        ToastUtils.getToastShowCenter(SettingMonenyToPayActivity.this, "请选择消费区域").show();
                        return;
                    }
                    // On success reckonRate opens the detail popup with the fee.
                    reckonRate(amt);
                }
                break;

            // Hides the keyboard and opens the area chooser over the dimmed window.
            case R.id.tv_area: //选择区域
                if (isSoftShowing()) {
                    imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                popThird.showAtLocation(parent, Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight(SettingMonenyToPayActivity.this));
                break;

            case R.id.img_close1://返回主界面
            case R.id.ll_dis1:
                popFirst.dismiss();
                break;

            case R.id.tv_pay_send: //提交还款
                submitRebateOut();
                break;

            case R.id.tv_pay_way://选择还款方式
                // The balance is refreshed first; the source list opens only after that response
                // through getPayWayList.
                SdkAccountBalance(merchant_code);   //进行刷新余额
                break;

            case R.id.img_close2://返回第一个界面
            case R.id.ll_dis2:
                popSecond.dismiss();
                break;

            case R.id.img_close3:  //选择地区返回
            case R.id.ll_dis3:
                popThird.dismiss();
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Only popFirst and popSecond are checked: e.g. closing popSecond while popFirst stays
        // open keeps the dimming, while closing popThird with both hidden undims.
        if (!popFirst.isShowing() && !popSecond.isShowing()) {
            //第一个界面和第二个界面都隐藏时为返回初始界面
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }

    }

    //判断软键盘显示状态
    private boolean isSoftShowing() {
        //获取当前窗口的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The keyboard counts as showing when the visible frame's bottom falls short of the decor
        // view height by any amount.
        return screenHeight - rect.bottom != 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position parameter shadows the field, so the bank-list case writes the field through
        // this.position.
        switch (parent.getId()) {
            case R.id.lv_provice:
                // Clears the old province flag before setting the new one, e.g. moving from index
                // 0 to 3 sets 0 to "0", 3 to "1" and position_p to 3.
                provices.get(position_p).setIsChose("0");
                provices.get(position).setIsChose("1");
                position_p = position;
                adapterProvince.notifyDataSetChanged();
                // citys is a new list for each province, so a new city adapter is built over it
                // and the city selection index restarts at 0.
                citys = AreaUtil.getCity(provices.get(position).getAreaName());
                //新的城市列表，重置已选城市下标
                position_c = 0;
                adapterCity = new CommonAdapter<Area>(this, citys, R.layout.item_textview) {
                    @Override
                    public void convert(ViewHolder holder, Area area) {
                        holder.setText(R.id.tv_p, area.getAreaName());
                        if (area.getIsChose().equals("1")) {
                            holder.setTextColor(R.id.tv_p, getResources().getColor(R.color.blue_xyk));
                        } else {
                            holder.setTextColor(R.id.tv_p, getResources().getColor(R.color.black));
                        }

                    }
                };
                lv_city.setAdapter(adapterCity);
                adapterCity.notifyDataSetChanged();
                break;
            case R.id.lv_city:
                // Same flag swap for cities, then area is built as province name, "-", city name
                // and the chooser closes.
                citys.get(position_c).setIsChose("0");
                citys.get(position).setIsChose("1");
                position_c = position;
                adapterCity.notifyDataSetChanged();
                area = provices.get(position_p).getAreaName() + "-" + citys.get(position_c).getAreaName();
                tv_area.setText(area);
                popThird.dismiss();
                break;
            case R.id.lv_bank_list:
                this.position = position;
                cardChose = criedCards.get(position);   //获取选中的卡片
                // id_out comes from the chosen entry; the balance entry (index 0) shows only its
                // name, cards add their last four digits.
                id_out = cardChose.getId();
                if (position == 0) {
                    tv_pay_way.setText(cardChose.getOpenBankName());
                } else {
                    tv_pay_way.setText(cardChose.getOpenBankName() + "(尾号" + cardChose.getBank_card().substring(cardChose.getBank_card().length() - 4, cardChose.getBank_card().length()) + ")");
                }
                // Recomputes the fee for the new source type using the amount captured on the last
                // pay tap; popFirst is already open so only its texts change.
                reckonRate(amt);

                popSecond.dismiss();
                break;
        }


    }

    /**
     * Sets flag from the server code; on a network error flag stays "", which onClick treats like
     * "111".
     */
    private void isExistTransdePwd() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merId", sp.getString("merId", ""));
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "IsFlagTransPwd.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                System.out.println(response);
                try {
                    JSONObject jo = new JSONObject(response);

                    String code = jo.optString("code");
                    if (code.equals("000")) {
                        flag = "000";
                    } else {
                        flag = "111";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, params.getParams());
    }

}
