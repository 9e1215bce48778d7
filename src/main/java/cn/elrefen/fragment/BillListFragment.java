/*
 * Lists the user's credit cards from the home-page endpoint and runs repayment for one chosen card
 * through three bottom popups: a payment-way sheet, a repayment-record sheet and a numeric keypad.
 * Choosing a card's repay action stores its index, fills the record sheet, clears bid and fetches
 * the card's bills. The last bill's id becomes bid and its records are fetched. Marking paid or
 * unpaid, adding a manual record and deleting one all post that bid and reload the cards on
 * success. Popups dim the window through the shared lp attributes, and the dismiss handler
 * restores them.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.BillDetailActivity;
import cn.elrefen.HandPutBillActivity;
import cn.elrefen.R;
import cn.elrefen.WebViewActivity;
import cn.elrefen.adapder.BackRecordAdapter;
import cn.elrefen.adapder.BillListAdapter;
import cn.elrefen.eneity.BillM;
import cn.elrefen.eneity.CardMsg;
import cn.elrefen.eneity.MBillDetail;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.interfaces.OnBackItemClickListener;
import com.cysaro.ui.DynamicListView;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.ui.SwipeMenu;
import com.cysaro.ui.SwipeMenuCreator;
import com.cysaro.ui.SwipeMenuItem;
import com.cysaro.ui.SwipeMenuListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for list taps, view clicks, the adapter's repay action, popup
 * dismissal and swipe-menu taps, so every click goes through onClick by view id and the popups
 * share one dismiss handler.
 */
public class BillListFragment extends Fragment implements AdapterView.OnItemClickListener,
        android.view.View.OnClickListener, OnBackItemClickListener,
        PopupWindow.OnDismissListener, SwipeMenuListView.OnMenuItemClickListener,
        SwipeMenuListView.OnSwipeListener {

    /**
     * parent is a second inflation of the fragment layout, separate from view, and is the anchor
     * every popup is shown at; child, child_record and child_putNum are the contents of pop,
     * pop_record and pop_putNum.
     */
    private View view, parent, child, child_record, child_putNum;
    private TextView addBill, tv_shuru, tv_queding,
            tv_put_moneny;
    private DynamicListView billDlv;
    /**
     * pop holds the payment-way sheet, pop_record the chosen card's repayment records, pop_putNum
     * the amount keypad; all three are created in initData and filled in initView.
     */
    private PopupWindow pop, pop_record, pop_putNum;
    /**
     * Reassigned for each popup in initView, so after setup the field keeps only the keypad's
     * helper.
     */
    private PopWindowUtil popUtil;
    private Intent intent;
    private LinearLayout back_part;
    private LinearLayout dismiss, ll_set, dismiss_record, ll_dismiss_putw;
    private ImageView img_set, back_record, back, img_bankicon, img_ts;
    private LinearLayout payway_1, payway_2, payway_3;
    private TextView one, two, three, dian, four, five, six, seven, eight, nine,
            zero, lay_money;
    private LinearLayout button_del, button_diss;
    private SharedPreferences sp_user;
    /**
     * Read from the sp_user preferences, -1 when none is stored, and sent as text with every
     * card-list request.
     */
    private long uid;
    private TextView tv_set, tv_bankname, tv_bankn_usern, tv_back_moneny,
            tv_shoudongbiaoji;
    /**
     * Cards from the home-page response, shared with BillListAdapter; each reload clears and
     * refills this same list, so the adapter and the fragment see one object.
     */
    private List<CardMsg> cardMsgs;
    /**
     * Records of the current bill, shared with recordAdapter; each getPay reply replaces the
     * contents in reverse of the server's order.
     */
    private List<MBillDetail> backRecords;
    private SwipeMenuListView slv_bill_record;
    private List<BillM> monthBills;
    private BillListAdapter adapter;
    private BackRecordAdapter recordAdapter;
    private SwipeMenuCreator creator;
    /**
     * Bank card id of the chosen card, set in onShowBackWay right before getBillList sends it.
     */
    private String cid;
    /**
     * pt is the backRecords index of the record whose delete button was tapped, used when the
     * delete succeeds; pt1 is the cardMsgs index of the card whose repay action was chosen, read
     * again by handler message 1.
     */
    private int pt, pt1;
    /**
     * The activity window's attribute object, read once in initData; popups dim the window by
     * setting alpha to 0.4 and writing it back, and onDismiss writes 1 to undo it.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Id of the newest bill of the chosen card, set only by getBillList's response. It is null
     * until the chosen card's response arrives, and no bill request is sent while it is null.
     */
    private String bid;
    /**
     * Keypad buffer of the digits and dots typed so far, at most 10 characters; it is copied into
     * both amount views on every change and emptied after a record is added.
     */
    private String tempnum = "";
    /**
     * Liquidation card id of the chosen card, set in onShowBackWay and appended to the payment
     * page URL by payway_1.
     */
    private String liqCardId = "";
    /**
     * Refreshes the card list on the thread that created the fragment after a card-list reply:
     * what 0 only notifies the adapter, what 1 also rewrites the record sheet's amount due from
     * the card at pt1, so cardMsgs must still hold that index.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    adapter.notifyDataSetChanged();
                    tv_back_moneny.setText(cardMsgs.get(pt1).getAmountDue() + "");
                    break;

            }
        }

        ;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: initData builds the lists, adapters and popups, initView finds the views
        // and builds the swipe menu creator, and viewSetting then wires listeners onto both, so
        // any other order would reach null fields.
        view = inflater.inflate(R.layout.fragment_billing_details, container,
                false);
        initData();
        initView();
        viewSetting();
        return view;
    }

    private void viewSetting() {
        // The record list gets a swipe delete button from creator, and taps on it arrive in
        // onMenuItemClick.
        slv_bill_record.setAdapter(recordAdapter);
        slv_bill_record.setMenuCreator(creator);
        slv_bill_record.setOnMenuItemClickListener(this);
        slv_bill_record.setOnSwipeListener(this);

        billDlv.setAdapter(adapter);
        billDlv.setOnItemClickListener(this);
        addBill.setOnClickListener(this);
        tv_shuru.setOnClickListener(this);
        tv_queding.setOnClickListener(this);
        tv_put_moneny.setOnClickListener(this);
        // The card adapter reports taps on a card's repay controls through onShowBackWay.
        adapter.setBackItemClickListener(this);
        dismiss.setOnClickListener(this);
        ll_dismiss_putw.setOnClickListener(this);
        back.setOnClickListener(this);
        dismiss_record.setOnClickListener(this);
        back_part.setOnClickListener(this);
        tv_shoudongbiaoji.setOnClickListener(this);
        back_record.setOnClickListener(this);
        ll_set.setOnClickListener(this);
        // Only pop and pop_record restore the window alpha when they close; pop_putNum has no
        // dismiss listener.
        pop.setOnDismissListener(this);
        pop_record.setOnDismissListener(this);
        payway_1.setOnClickListener(this);
        payway_2.setOnClickListener(this);
        payway_3.setOnClickListener(this);

        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);
        six.setOnClickListener(this);
        seven.setOnClickListener(this);
        eight.setOnClickListener(this);
        nine.setOnClickListener(this);
        dian.setOnClickListener(this);
        zero.setOnClickListener(this);
        button_del.setOnClickListener(this);
        button_diss.setOnClickListener(this);

    }

    private void initData() {
        sp_user = getActivity().getSharedPreferences("sp_user",
                Context.MODE_PRIVATE);
        uid = sp_user.getLong("uid", -1);
        backRecords = new ArrayList<MBillDetail>();
        monthBills = new ArrayList<BillM>();
        recordAdapter = new BackRecordAdapter(getActivity(), backRecords);

        // The popups exist before initView so the PopWindowUtil helpers built there can take them.
        pop = new PopupWindow(getActivity());
        pop_record = new PopupWindow(getActivity());
        pop_putNum = new PopupWindow(getActivity());
        lp = getActivity().getWindow().getAttributes();
        cardMsgs = new ArrayList<CardMsg>();
        adapter = new BillListAdapter(getActivity(), cardMsgs);
        // Sends the first card-list request; onResume sends it again whenever the fragment
        // resumes.
        getCridetCarBill();
    }

    private void initView() {
        createDelBtn();
        // Called for each row the swipe list builds, adding one red delete item per row.
        creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                menu.addMenuItem(createDelBtn());
            }
        };
        billDlv = (DynamicListView) view.findViewById(R.id.dlv_bill_list);
        addBill = (TextView) view.findViewById(R.id.tv_add_bill);
        // Inflated apart from the fragment's own view; it serves only as the anchor passed to
        // showAtLocation.
        parent = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_billing_details, null);
        img_ts = (ImageView) view.findViewById(R.id.img_ts);

        // 选择支付方式==底部滑出菜单
        child = LayoutInflater.from(getActivity()).inflate(
                R.layout.pop_chose_payway, null);
        back_part = (LinearLayout) child.findViewById(R.id.back_part);
        img_set = (ImageView) child.findViewById(R.id.img_set);
        tv_set = (TextView) child.findViewById(R.id.tv_set);
        ll_set = (LinearLayout) child.findViewById(R.id.ll_set);
        dismiss = (LinearLayout) child.findViewById(R.id.ll_dismiss);
        back = (ImageView) child.findViewById(R.id.img_back);
        // Each helper is given a popup and its inflated content; the later assignments replace
        // this one in popUtil.
        popUtil = new PopWindowUtil(getActivity(), pop, child, 0);

        payway_1 = (LinearLayout) child.findViewById(R.id.payway_1);
        payway_2 = (LinearLayout) child.findViewById(R.id.payway_2);
        payway_3 = (LinearLayout) child.findViewById(R.id.payway_3);

        // 滑出菜单-还款记录
        child_record = LayoutInflater.from(getActivity()).inflate(
                R.layout.pop_pay_record, null);
        tv_put_moneny = (TextView) child_record
                .findViewById(R.id.tv_put_moneny);
        tv_shoudongbiaoji = (TextView) child_record
                .findViewById(R.id.tv_shoudongbiaoji);
        dismiss_record = (LinearLayout) child_record
                .findViewById(R.id.ll_dismiss_record);
        back_record = (ImageView) child_record
                .findViewById(R.id.img_back_record);
        slv_bill_record = (SwipeMenuListView) child_record
                .findViewById(R.id.slv_bill_record);

        img_bankicon = (ImageView) child_record
                .findViewById(R.id.img_bankicon);
        tv_bankname = (TextView) child_record.findViewById(R.id.tv_bankname);
        tv_bankn_usern = (TextView) child_record
                .findViewById(R.id.tv_bankn_usern);
        tv_back_moneny = (TextView) child_record
                .findViewById(R.id.tv_back_moneny);
        popUtil = new PopWindowUtil(getActivity(), pop_record, child_record, 0);

        // 键盘
        child_putNum = LayoutInflater.from(getActivity()).inflate(
                R.layout.pop_put_moneny, null);
        lay_money = (TextView) child_putNum.findViewById(R.id.lay_money);
        tv_shuru = (TextView) child_putNum.findViewById(R.id.tv_shuru);
        tv_queding = (TextView) child_putNum.findViewById(R.id.tv_queding);
        ll_dismiss_putw = (LinearLayout) child_putNum
                .findViewById(R.id.ll_dismiss_putw);
        one = (TextView) child_putNum.findViewById(R.id.button_one);
        two = (TextView) child_putNum.findViewById(R.id.button_two);
        three = (TextView) child_putNum.findViewById(R.id.button_three);
        four = (TextView) child_putNum.findViewById(R.id.button_four);
        five = (TextView) child_putNum.findViewById(R.id.button_five);
        six = (TextView) child_putNum.findViewById(R.id.button_six);
        seven = (TextView) child_putNum.findViewById(R.id.button_seven);
        eight = (TextView) child_putNum.findViewById(R.id.button_eight);
        nine = (TextView) child_putNum.findViewById(R.id.button_nine);
        dian = (TextView) child_putNum.findViewById(R.id.button_dian);
        zero = (TextView) child_putNum.findViewById(R.id.button_zero);
        button_del = (LinearLayout) child_putNum.findViewById(R.id.button_del);
        button_diss = (LinearLayout) child_putNum.findViewById(R.id.button_diss);


        popUtil = new PopWindowUtil(getActivity(), pop_putNum, child_putNum, 0);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List positions run one ahead of cardMsgs, so position 1 opens the detail of cardMsgs[0].
        intent = new Intent(getActivity(), BillDetailActivity.class);
        intent.putExtra("cid",
                cardMsgs.get(position - 1).getBankCardId());
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_bill:
                intent = new Intent(getActivity(), HandPutBillActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_dismiss:
                pop.dismiss();
                break;
            case R.id.back_part:
                // pop is dismissed before the window is dimmed, because its dismiss listener
                // resets alpha to 1; the record sheet then opens in its place.
                pop.dismiss();
                lp.alpha = 0.4f;
                getActivity().getWindow().setAttributes(lp);
                pop_record.showAtLocation(parent, Gravity.BOTTOM, 0,
                        AndroidToolBox.getNavigationBarHeight(getActivity()));
                break;
            case R.id.img_back:
                pop.dismiss();
                break;
            case R.id.ll_dismiss_record:
                pop_record.dismiss();
                break;
            case R.id.tv_queding:
            case R.id.tv_shuru:
                // The amount is read from tv_put_moneny, which setMyShowValue keeps equal to the
                // keypad buffer.
                String backMoency = tv_put_moneny.getText().toString().trim();
                // Refused when empty, still the placeholder prompt, or not digits with an optional
                // fraction: 12 and 12.5 pass, .5 and 5. fail. A passing amount still needs a bid,
                // which addBillRecord checks.
                if (backMoency == null || backMoency.equals("") || backMoency.equals("请输入还款积分") || isNumber(backMoency) == false) {
                    Toast.makeText(getActivity(), "请先输入正确积分", Toast.LENGTH_SHORT).show();
                } else {
                    addBillRecord();
                }
                break;
            case R.id.tv_shoudongbiaoji:
                String backMoency2 = tv_put_moneny.getText().toString().trim();
                // Same check as above, but a refused amount also dims the window and opens the
                // keypad so one can be typed; a valid amount is posted at once.
                if (backMoency2 == null || backMoency2.equals("") || backMoency2.equals("请输入还款积分") || isNumber(backMoency2) == false) {
                    Toast.makeText(getActivity(), "请先输入正确积分", Toast.LENGTH_SHORT).show();
                    lp.alpha = 0.4f;
                    getActivity().getWindow().setAttributes(lp);
                    pop_putNum.showAtLocation(parent, Gravity.BOTTOM, 0,
                            AndroidToolBox.getNavigationBarHeight(getActivity()));
                } else {
                    addBillRecord();
                }

                break;
            case R.id.img_back_record:
                // Back from the records returns to the payment-way sheet, again dismissing before
                // dimming.
                pop_record.dismiss();
                lp.alpha = 0.4f;
                getActivity().getWindow().setAttributes(lp);
                pop.showAtLocation(parent, Gravity.BOTTOM, 0,
                        AndroidToolBox.getNavigationBarHeight(getActivity()));
                break;
            case R.id.ll_set:
                // The label was set by onShowBackWay from the card's amount due and picks the
                // endpoint: 设为已还 for a card still owing, 设为未还 for one at zero or below.
                String setPayed = tv_set.getText().toString().trim();
                if (setPayed.equals("设为已还")) {
                    setToPayed("setToPayed.jhtml?");
                } else if (setPayed.equals("设为未还")) {
                    setToPayed("setToUnPay.jhtml?");
                }
                break;
            case R.id.payway_1:
                // Opens the payment page in WebViewActivity with the chosen card's liqCardId as
                // the query value.
                String apiUrl = Constants.server_host + Constants.server_payCrideCard_url;
                pop.dismiss();
                Intent pay_intent = new Intent(getActivity(), WebViewActivity.class);
                pay_intent.putExtra("url", apiUrl + "?liqCardId=" + liqCardId);
                pay_intent.putExtra("title", "信用卡还款");
                startActivity(pay_intent);
                break;
            case R.id.payway_2:
                Toast.makeText(getActivity(), "功能开发中，敬请期待", Toast.LENGTH_SHORT).show();
                break;
            case R.id.payway_3:
                Toast.makeText(getActivity(), "功能开发中，敬请期待", Toast.LENGTH_SHORT).show();
                break;


            // Keypad keys append their character through addNum, which caps the buffer at 10
            // characters.
            case R.id.button_one:
                addNum("1");
                break;
            case R.id.button_two:
                addNum("2");
                break;
            case R.id.button_three:
                addNum("3");
                break;
            case R.id.button_four:
                addNum("4");
                break;
            case R.id.button_five:
                addNum("5");
                break;
            case R.id.button_six:
                addNum("6");
                break;
            case R.id.button_seven:
                addNum("7");
                break;
            case R.id.button_eight:
                addNum("8");
                break;
            case R.id.button_nine:
                addNum("9");
                break;
            case R.id.button_zero:
                addNum("0");
                break;
            case R.id.button_dian:
                addNum(".");
                break;
            case R.id.button_del:
                // Removes the last character; on an empty buffer singleDelete catches the
                // exception and nothing changes.
                singleDelete();
                break;
            case R.id.button_diss:
                pop_putNum.dismiss();
                break;

        }
    }

    //判断是否为数字
    public static boolean isNumber(String str) {
        // String.matches needs the whole string to fit the pattern, so leading or trailing spaces
        // fail; both callers trim first.
        String reg = "^[0-9]+(.[0-9]+)?$";
        return str.matches(reg);
    }

    @Override
    public void onShowBackWay(int pt1, int way) {
        // Keeps the card index for later handler refreshes and fills the record sheet's bank icon,
        // name, holder, card number and amount due before choosing what to open.
        this.pt1 = pt1;
        setIcon(img_bankicon, cardMsgs.get(pt1).getBankName());
        tv_bankname.setText(cardMsgs.get(pt1).getBankName());
        tv_bankn_usern.setText(cardMsgs.get(pt1).getUserName() + " "
                + cardMsgs.get(pt1).getCardNum());
        tv_back_moneny.setText(cardMsgs.get(pt1).getAmountDue() + "");

        liqCardId = cardMsgs.get(pt1).getLiqCardId();
        // way 0 opens the card's bill detail, ways 1 and 2 both open the payment-way sheet, and
        // any other value only fills the sheet and liqCardId.
        if (way == 0) {
            intent = new Intent(getActivity(), BillDetailActivity.class);
            intent.putExtra("cid", cardMsgs.get(pt1).getBankCardId());
            getActivity().startActivity(intent);
        } else if (way == 1 || way == 2) {
            lp.alpha = 0.4f;
            getActivity().getWindow().setAttributes(lp);
            pop.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(getActivity()));
            // An amount due of 0 or less offers 设为未还; for example 0 shows the unpaid icon and
            // label, while 120.5 shows the all-paid icon and 设为已还.
            if (cardMsgs.get(pt1).getAmountDue() <= 0) {
                img_set.setImageResource(R.drawable.set_unpaid_icon);
                tv_set.setText("设为未还");
            } else {
                img_set.setImageResource(R.drawable.all_paid_icon);
                tv_set.setText("设为已还");
            }
            // getBillList uses cid and, when its response arrives, replaces bid and reloads the
            // records. Until then, bid is null and setToPayed and addBillRecord send nothing.
            cid = cardMsgs.get(pt1).getBankCardId();
            bid = null;
            getBillList();
        }
    }

    /**
     * Picks the icon by exact bank name; an unlisted name leaves the image as it was, which can
     * still be the previous card's icon.
     */
    private void setIcon(ImageView img, String bankName) {

        if (bankName.equals("工商银行")) {
            img.setImageResource(R.drawable.bank_icon_gs);
        } else if (bankName.equals("农业银行")) {
            img.setImageResource(R.drawable.bank_icon_ny);

        } else if (bankName.equals("中国银行")) {
            img.setImageResource(R.drawable.bank_icon_zg);
        } else if (bankName.equals("建设银行")) {
            img.setImageResource(R.drawable.bank_icon_js);
        } else if (bankName.equals("交通银行")) {
            img.setImageResource(R.drawable.bank_icon_jt);
        } else if (bankName.equals("招商银行")) {
            img.setImageResource(R.drawable.bank_icon_zs);
        } else if (bankName.equals("邮政储蓄")) {
            img.setImageResource(R.drawable.bank_icon_yc);
        } else if (bankName.equals("浦发银行")) {
            img.setImageResource(R.drawable.bank_icon_pf);
        } else if (bankName.equals("中信银行")) {
            img.setImageResource(R.drawable.bank_icon_zx);
        } else if (bankName.equals("华夏银行")) {
            img.setImageResource(R.drawable.bank_icon_hx);
        } else if (bankName.equals("兴业银行")) {
            img.setImageResource(R.drawable.bank_icon_xy);
        } else if (bankName.equals("民生银行")) {
            img.setImageResource(R.drawable.bank_icon_ms);
        } else if (bankName.equals("平安银行")) {
            img.setImageResource(R.drawable.bank_icon_pa);
        } else if (bankName.equals("光大银行")) {
            img.setImageResource(R.drawable.bank_icon_gd);
        } else if (bankName.equals("广发银行")) {
            img.setImageResource(R.drawable.bank_icon_gf);
        } else if (bankName.equals("北京银行")) {
            img.setImageResource(R.drawable.bank_icon_bj);
        } else if (bankName.equals("包商银行")) {
            img.setImageResource(R.drawable.bank_icon_baoshang);
        } else if (bankName.equals("江苏银行")) {
            img.setImageResource(R.drawable.bank_icon_jiangsu);
        } else if (bankName.equals("南京银行")) {
            img.setImageResource(R.drawable.bank_njbank);
        } else if (bankName.equals("河北银行")) {
            img.setImageResource(R.drawable.bank_icon_hb);
        } else if (bankName.equals("渣打银行")) {
            img.setImageResource(R.drawable.bank_icon_zhada);
        }
    }

    @Override
    public void onDismiss() {
        // A popup that has just closed reports that it is not showing, so one of these checks
        // restores full alpha after either popup is dismissed.
        if (pop.isShowing() != true) {
            lp.alpha = 1f;
            getActivity().getWindow().setAttributes(lp);
        }
        if (pop_record.isShowing() != true) {
            lp.alpha = 1f;
            getActivity().getWindow().setAttributes(lp);
        }
    }

    private SwipeMenuItem createDelBtn() {
        // Builds one delete item: red background, 50 by 60 dp converted to pixels for the current
        // screen density, and a white title of size 15.
        SwipeMenuItem delItem = new SwipeMenuItem(getActivity());
        delItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
        delItem.setWidth((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
                        .getDisplayMetrics()));
        delItem.setHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
                        .getDisplayMetrics()));
        delItem.setTitle("删除");
        delItem.setTitleSize(15);
        delItem.setTitleColor(Color.WHITE);
        return delItem;
    }

    private void addNum(String num) {
        // Ten characters is the limit: once 1234567890 is buffered, the next key is refused with a
        // toast and an animation on the display.
        if (tempnum.length() == 10) {
            showToast("积分不可大于10位！");
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                    getActivity(), R.anim.myanim);
            lay_money.startAnimation(hyperspaceJumpAnimation);
            return;
        }
        tempnum += num;
        setMyShowValue(tempnum);
    }

    private void singleDelete() {
        try {
            // On an empty buffer substring(0, -1) throws; the catch logs it and the buffer stays
            // empty.
            tempnum = tempnum.substring(0, tempnum.length() - 1);
            setMyShowValue(tempnum);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("dddd", e.getMessage());
        }
    }

    protected void showToast(String string) {
        Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
    }

    private void setMyShowValue(String res) {
        // Both views get the same text, so the amount the record sheet validates is the one the
        // keypad shows.
        lay_money.setText(res);
        tv_put_moneny.setText(res);
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The index is kept in pt because delDetail's reply removes the record by index after the
        // request returns.
        this.pt = position;
        String backWay = backRecords.get(pt).getBackWay();

        // Only records whose backWay is 手动输入, the value addBillRecord sends, can be deleted; any
        // other record is refused with a toast.
        if (backWay.equals("手动输入")) {
            String recourceId = backRecords.get(pt).getId();
            String backMoneny = backRecords.get(pt).getBackMoney();
            // The record's bill id is the current bid, whose getPay reply filled this list.
            delDetail(recourceId, bid, backMoneny);
        } else {
            Toast.makeText(getActivity(), "当月真是数据以此为准，无法删除", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public void onSwipeStart(int position) {
    }

    @Override
    public void onSwipeEnd(int position) {
    }

    // 获取信用卡
    private void getCridetCarBill() {
        // Posts uid and replaces cardMsgs in place: an empty data array hides the list and shows
        // img_ts, a non-empty one does the reverse, and message 0 then refreshes the adapter.
        Param param = new Param();
        param.put("uid", "" + uid);
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()
                        + "getHomePage.jhtml?",
                new ResultCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("data");
                            if (jsonArray
                                    .length() > 0) {
                                img_ts.setVisibility(View.GONE);
                                billDlv.setVisibility(View.VISIBLE);
                                cardMsgs.clear();
                                // The adapter is told about the cleared list before it is
                                // refilled, and message 0 then reports the refilled one.
                                adapter.notifyDataSetChanged();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CardMsg msg = JSON
                                            .parseObject(
                                                    jsonArray.getString(i),
                                                    CardMsg.class);
                                    cardMsgs.add(msg);
                                }
                                handler.sendEmptyMessage(0);

                            } else {
                                img_ts.setVisibility(View.VISIBLE);
                                billDlv.setVisibility(View.GONE);
                                cardMsgs.clear();
                                handler.sendEmptyMessage(0);
                            }

                        } catch (JSONException e) {
                            // A body without a data array throws at getJSONArray, so the card list
                            // and views stay as they were.
                            e.printStackTrace();
                        }
                    }

                    // Network errors are ignored, and the current list stays on screen.
                    @Override
                    public void onError(Request request, Exception e) {

                    }
                }, param.getParams());
    }

    // 获取信用卡
    private void upCridetCarBill() {
        // Same request and list handling as getCridetCarBill, but it ends with message 1, which
        // also rewrites the record sheet's amount due for the card at pt1; delDetail calls it
        // after a deletion.
        Param param = new Param();
        param.put("uid", "" + uid);
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()
                        + "getHomePage.jhtml?",
                new ResultCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("data");
                            if (jsonArray
                                    .length() > 0) {
                                img_ts.setVisibility(View.GONE);
                                billDlv.setVisibility(View.VISIBLE);
                                cardMsgs.clear();
                                adapter.notifyDataSetChanged();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CardMsg msg = JSON
                                            .parseObject(
                                                    jsonArray.getString(i),
                                                    CardMsg.class);
                                    cardMsgs.add(msg);
                                }
                                handler.sendEmptyMessage(1);

                            } else {
                                cardMsgs.clear();
                                handler.sendEmptyMessage(1);
                                img_ts.setVisibility(View.VISIBLE);
                                billDlv.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }
                }, param.getParams());
    }

    // 添加回款记录
    private void addBillRecord() {
        // bid is null from a new card choice until getBillList's reply arrives; posting before
        // then would send the text null as the bill id.
        if (bid == null) {
            showToast("账单加载中，请稍候");
            return;
        }
        Param param = new Param();
        param.put("bid", bid + "");
        param.put("backWay", "手动输入");
        // The amount comes from tv_put_moneny, already checked by isNumber in onClick.
        param.put("backMoney",
                tv_put_moneny.getText().toString().trim() + "");
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()
                        + "addPay.jhtml?",
                new ResultCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String data = jsonObject.optString("data");
                            // optString gives an empty string when data is absent, so a reply that
                            // is neither ok nor nok does nothing.
                            if (data.equals("ok")) {
                                Toast.makeText(getActivity(), "标记成功",
                                        Toast.LENGTH_SHORT).show();
                                // On success both sheets close, the keypad buffer and both
                                // displays are emptied, and the cards reload with the new amount
                                // due.
                                pop_record.dismiss();
                                pop_putNum.dismiss();
                                tempnum = "";
                                setMyShowValue(tempnum);
                                getCridetCarBill();
                            } else if (data.equals("nok")) {
                                showToast("标记失败，请重试");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed request shows the same message as a nok reply.
                        showToast("标记失败，请重试");
                    }
                }, param.getParams());
    }

    // 历史所有的账单
    private void getBillList() {
        // Sends the chosen card's cid; each bill in the reply is appended to monthBills, and the
        // last one's id becomes bid, is copied to ExampleApplication.bid, and has its records
        // fetched.
        Param param = new Param();
        param.put("cid", cid + "");
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()
                        + "getBillList.jhtml?",
                new ResultCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("data");
                            if (jsonArray
                                    .length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    BillM billM = JSON
                                            .parseObject(
                                                    jsonArray.getString(i),
                                                    BillM.class);
                                    monthBills.add(billM);
                                    // Only the last element sets bid: for a reply of bills A, B,
                                    // C, bid becomes C's id and one getPay request is sent for C.
                                    // An empty reply leaves bid null and sends none.
                                    if (i == jsonArray.length() - 1) {
                                        bid = billM.getId();
                                        ExampleApplication.bid = bid;
                                        getBillList(bid, backRecords,
                                                recordAdapter);
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }
                }, param.getParams());
    }

    // 将信用卡设为已还或未还
    private void setToPayed(String parth) {
        // Same guard as addBillRecord: without a bid there is no bill to mark.
        if (bid == null) {
            showToast("账单加载中，请稍候");
            return;
        }
        Param param = new Param();
        param.put("bid", bid + "");
        // parth is the endpoint chosen from the sheet's label, and bid is the only parameter.
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + parth,
                new ResultCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // ok closes the sheet and reloads the cards so the label and amount
                            // due match the new state; failed means the period is already settled
                            // and cannot be set unpaid.
                            if (jsonObject.optString("data").equals("ok")) {
                                pop.dismiss();
                                getCridetCarBill();
                            } else if (jsonObject.optString("data").equals(
                                    "failed")) {
                                Toast.makeText(getActivity(), "本期已还清，不能设为未还",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }
                }, param.getParams());

    }

    // 获取回款记录
    private void getBillList(String zid, final List<MBillDetail> backRecords,
                             final BackRecordAdapter recordAdapter) {
        // zid is the bill id; the parameters shadow the fields of the same names, and getBillList
        // passes in those fields.
        Param param = new Param();
        param.put("zid", "" + zid);
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()
                        + "getPay.jhtml?",
                new ResultCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("data");
                            // Old records are cleared only after data has parsed as an array, so a
                            // malformed reply leaves the previous records shown.
                            backRecords.clear();
                            if (jsonArray
                                    .length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    MBillDetail detail = JSON
                                            .parseObject(
                                                    jsonArray.getString(i),
                                                    MBillDetail.class);
                                    // Inserting at index 0 reverses the server's order: a reply
                                    // r1, r2, r3 is listed as r3, r2, r1.
                                    backRecords.add(0, detail);
                                }
                            }
                            // This runs even for an empty array; the list is then shown
                            // empty.
                            recordAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }
                }, param.getParams());
    }

    // 删除回款记录
    private void delDetail(String detailId, String zid, String money) {
        // Sends the record id, its bill id and its amount; on ok the row at pt is removed locally
        // instead of refetching records, and upCridetCarBill refreshes the cards and the sheet's
        // amount due.
        Param param = new Param();
        param.put("detailId", "" + detailId);
        param.put("billId", "" + zid);
        param.put("backMoney", "" + money);
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()
                        + "deletePay.jhtml?",
                new ResultCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String data = jsonObject.optString("data");
                            if (data.equals("ok")) {
                                Toast.makeText(getActivity(), "删除成功",
                                        Toast.LENGTH_SHORT).show();
                                // pt is the index captured in onMenuItemClick; the record list
                                // must not have been replaced in between for it to name the same
                                // record.
                                backRecords.remove(pt);
                                recordAdapter.notifyDataSetChanged();
                                upCridetCarBill();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors, like replies other than ok, leave the record in place with no
                    // message.
                    @Override
                    public void onError(Request request, Exception e) {

                    }
                }, param.getParams());
    }

    @Override
    public void onResume() {
        super.onResume();
        getCridetCarBill();
    }
}
