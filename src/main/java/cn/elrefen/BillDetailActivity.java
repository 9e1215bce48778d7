/*
 * Shows one credit card's current bill and its repayment records, and lets the user post or delete
 * manual repayments, enter a new bill, mark the bill paid or unpaid, and remove the card. onCreate
 * runs initData, initView and viewSetting in that order: initData starts the server requests,
 * initView inflates the main layout's views plus five popup or dialog layouts, and viewSetting
 * routes their clicks to onClick. Server replies fill the shared fields bankMsg, bid, liqCardId
 * and backRecords. Card details reach the screen through handler message 0, which picks a "bill
 * not yet entered" layout or a "current bill" layout from the months elapsed since the account
 * date. Dates travel as yy.MM.dd strings that the static helpers near the end parse, shift and
 * re-format.
 */
package cn.elrefen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.adapder.BackRecordAdapter;
import cn.elrefen.eneity.BillM;
import cn.elrefen.eneity.CardMsg;
import cn.elrefen.eneity.MBillDetail;
import cn.elrefen.http.HttpRequest;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.MyDialog;
import com.cysaro.ui.NumberPickerView;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.ui.SwipeMenu;
import com.cysaro.ui.SwipeMenuCreator;
import com.cysaro.ui.SwipeMenuItem;
import com.cysaro.ui.SwipeMenuListView;
import com.squareup.okhttp.Request;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 卡片账单详情
 */
public class BillDetailActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, DialogInterface.OnDismissListener, SwipeMenuListView.OnMenuItemClickListener, SwipeMenuListView.OnSwipeListener ,NumberPickerView.OnValueChangeListener{

    /**
     * Header labels plus views found inside the popups. finish and backps belong to the day
     * picker, lay_money to the keypad, and tv_shoudongbiaoji and tv_put_moneny to the
     * repayment-record popup.
     */
    private TextView back, title, tv_shoudongbiaoji, tv_put_moneny, finish, lay_money, tv_shuru, tv_queding, tv_do,tv_year;
    //输入积分
    private TextView one, two, three, four, five, six, seven, eight, nine, zero, dian;
    /**
     * Keypad delete and close buttons in the pop_put_moneny layout.
     */
    private LinearLayout button_diss, button_del;
    /**
     * Layouts that act as buttons. llBackNow gets its click listener only in handleMessage, so it
     * does nothing until card details arrive.
     */
    private LinearLayout back_part, payway_1, dismiss, dismiss_record, ll_dismiss_putw, llZhangdanri, llHuankuanri,
            llBackNow, ll_lsbill, ll_set,ll_del_bill, ll_ask_qusery,ll_lianxibank;
    /**
     * img_bank_icon is on the main screen and img_bankicon in the record popup; setIcon fills both
     * from the same bank name.
     */
    private ImageView backp, back_record,img_bankicon, img_bank_icon, img_set;
    /**
     * Reassigned once per popup in initView, so only the day-picker instance remains in the field.
     */
    private PopWindowUtil popUtil;
    /**
     * pop offers the payment methods, pop_record lists repayment records, pop_putNum is the
     * numeric keypad, pop_chosedate is the day picker and pop_put is the bill entry form.
     */
    private PopupWindow pop, pop_record, pop_putNum, pop_chosedate,pop_put;
    /**
     * parent is a second, detached inflation of the activity layout and is the anchor for every
     * showAtLocation call. The other views are the popup and dialog contents.
     */
    private View child, parent, child_record, child_putNum, chosedate,del_view,put_bill;
    /**
     * Repayment list inside pop_record, fed by recordAdapter and given a swipe-to-delete menu.
     */
    private SwipeMenuListView slv_bill_record;
    /**
     * The activity window's attribute object. Popups set its alpha to 0.4 to dim the screen, and
     * the dismiss listeners set it back to 1.
     */
    private WindowManager.LayoutParams lp;

    /**
     * Labels on the main screen, in the record popup and in the delete dialog. tv_put is the
     * "enter bill" button, which is visible only while the bill has not been entered.
     */
    private TextView backps, tv_bill_moneny, hkr, zdr, tv_set, tv_zhouqi,
            tv_czr, tv_hkr, tv_name, tv_num,tv_bankname,tv_bankn_usern,tv_back_moneny,
            tv_zonge, tv_mainxi, tv_bank_days, tv_statue, tv_bank_name, tv_all_moneny,
            tv_minback,tv_put, tv_carnum, tv_cancel,tv_sure,tv_dis,tv_commit_bill;
    /**
     * Bill amount typed in pop_put; tv_commit_bill sends it as billMoneny.
     */
    private EditText zhangdan_jiner;
    /**
     * Repayment records of the latest bill, shown newest first because getBillList(zid, ...)
     * inserts each parsed entry at index 0.
     */
    private List<MBillDetail> backRecords;
    /**
     * Shared with the swipe list; every change to backRecords is followed by notifyDataSetChanged.
     */
    private BackRecordAdapter recordAdapter;
    /**
     * Id of the last bill in the getBillList reply. It stays null until that reply arrives and is
     * sent by addBillRecord, setToPayed and delDetail.
     */
    private String bid;
    /**
     * Card id from the launching intent. It keys the card-detail, bill-list, add-bill and
     * delete-card requests.
     */
    private String cid;
    /**
     * Builds each row's swipe menu from a fresh delete button.
     */
    private SwipeMenuCreator creator;
    /**
     * Opened only when card deletion is confirmed, to read merId.
     */
    private SharedPreferences mySharedPreferences;
    private String merId;
    /**
     * Confirmation dialog for deleting the card. Its dismiss restores the window alpha through
     * onDismiss(DialogInterface).
     */
    private MyDialog dialog_;
    /**
     * Keypad buffer, capped at 10 characters by addNum and shortened by singleDelete. It is not
     * cleared after a record is posted.
     */
    private String tempnum = "";
    private int type = 0; //日历类型：0代表账单日；1代表还款日
    /**
     * Row position saved by onMenuItemClick so the delDetail callback knows which entry to drop
     * from backRecords.
     */
    private int pt;

    /**
     * Parsed card details. It is null until the first getCardDetail reply, and the flow-bill and
     * call-bank clicks do nothing until then.
     */
    private CardMsg bankMsg;

    /**
     * Set from bankMsg in handleMessage. It is appended to the repayment URL and passed to
     * BankCardDelTask, and stays "" before card details arrive.
     */
    private String liqCardId = "";

    /**
     * A single picker shared by the bill-day and repayment-day choices. type records which of the
     * two the next tv_finish writes.
     */
    private NumberPickerView pcikZhangdanri;
    /**
     * Picker labels. Bill days run 1 to 28 and repayment days run 1 to the length of the current
     * month.
     */
    private  String[] days;
    /**
     * Last picked label, used by both onValueChange and tv_finish.
     */
    private String  currentDay;

    /**
     * Formats amounts to two decimals, for example 1234.5 becomes "1234.50" and 80 becomes
     * "80.00".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content, otherwise
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bill_detail);
        // initData creates the popups that initView hands to PopWindowUtil, and viewSetting needs
        // every view found by initView, so the three calls must stay in this order.
        initData();
        initView();
        viewSetting();
    }

    private void initData() {
        pop = new PopupWindow(this);
        // Keeps a reference to the live attribute object. Later code changes its alpha and passes
        // it back through setAttributes.
        lp = getWindow().getAttributes();
        pop_record = new PopupWindow(this);
        pop_putNum = new PopupWindow(this);
        pop_chosedate = new PopupWindow(this);
        pop_put = new PopupWindow(this);
        backRecords = new ArrayList<MBillDetail>();
        recordAdapter = new BackRecordAdapter(this, backRecords);
        // Requires the launching intent to carry extras with "cid". getExtras returns null when
        // there are none, which would throw here.
        cid = getIntent().getExtras().getString("cid");
        // Both requests are asynchronous. The bill list sets bid and then loads its repayments,
        // while card details fill the screen through the handler.
        getBillList();
        getCridetCarBill(cid);

    }

    /**
     * Shifts a yy.MM.dd date by month months and returns it in the same pattern. Calendar clamps
     * the day to the target month, so "24.01.31" plus 1 gives "24.02.29". It throws ParseException
     * when date does not match the pattern.
     */
    @SuppressLint("SimpleDateFormat")
    private String gets(String date, int month) throws ParseException {
        String pattern = "yy.MM.dd";
        SimpleDateFormat format = new SimpleDateFormat(pattern);

        //给定的字符串初始显示日期
        Date datess = format.parse(date);

        //创建一个Calendar用于我们之后对日期的计算
        Calendar calendar = Calendar.getInstance();
        // The result is rebuilt through stringToDate from a string such as "2024.2.29". Because a
        // yy field parses a four-digit year literally, the year survives the round trip.
        calendar.setTime(datess);
        calendar.add(Calendar.MONTH , month);//对当前月加上month个月
        //calendar.get()可以帮助我们获取到你所想要的日期
        return format.format(stringToDate(calendar.get(Calendar.YEAR)+"."+(calendar.get(Calendar.MONTH)+1)+"."+calendar.get(Calendar.DAY_OF_MONTH)));
    }


    /**
     * Sets the title and registers this activity as the listener for clicks, swipe-menu actions,
     * popup and dialog dismissals, and picker changes.
     */
    private void viewSetting() {
        title.setText("账单详情");

        //流水账单
        ll_lsbill.setOnClickListener(this);

        //设置已还
        ll_set.setOnClickListener(this);

        // 返回
        back.setOnClickListener(this);


        // 日期选择确定
        finish.setOnClickListener(this);
        // The menu creator has to be attached together with the adapter so each row built from
        // backRecords gets its delete button.
        slv_bill_record.setAdapter(recordAdapter);
        slv_bill_record.setMenuCreator(creator);
        slv_bill_record.setOnMenuItemClickListener(this);
        slv_bill_record.setOnSwipeListener(this);
        payway_1.setOnClickListener(this);

        //账单日
        llZhangdanri.setOnClickListener(this);

        //还款日
        llHuankuanri.setOnClickListener(this);

        dismiss.setOnClickListener(this);
        backp.setOnClickListener(this);
        backps.setOnClickListener(this);
        finish.setOnClickListener(this);

        // 提交账单
        tv_commit_bill.setOnClickListener(this);
        tv_put.setOnClickListener(this);
        // Only the popups registered here and on the next lines restore the window alpha when they
        // close. The keypad and day picker register no dismiss listener in this method.
        pop.setOnDismissListener(this);

        // 点击显示还款记录
        back_part.setOnClickListener(this);

        // 消失还款记录
        dismiss_record.setOnClickListener(this);

        // 返回
        back_record.setOnClickListener(this);

        //手动输入标记
        tv_shoudongbiaoji.setOnClickListener(this);

        // 手动输入的积分
        tv_put_moneny.setOnClickListener(this);

        // 消失输入还款积分
        ll_dismiss_putw.setOnClickListener(this);

        // 取消删除卡片
        tv_cancel.setOnClickListener(this);

        // 确认删除卡片
        tv_sure.setOnClickListener(this);

        //退出输入账单
        tv_dis.setOnClickListener(this);

        //输入积分ok
        tv_shuru.setOnClickListener(this);

        //手工输入积分确认
        tv_queding.setOnClickListener(this);

        //移除卡片
        ll_del_bill.setOnClickListener(this);

        // 点击系统消息
        ll_ask_qusery.setOnClickListener(this);

        // 拨打电话联系银行
        ll_lianxibank.setOnClickListener(this);


        // pop_record and pop_put share onDismiss() with pop, which keeps the screen dimmed while
        // pop is still showing.
        pop_record.setOnDismissListener(this);
        pop_put.setOnDismissListener(this);
        dialog_.setOnDismissListener(this);
        pcikZhangdanri.setOnValueChangedListener(this);

        //输入积分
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

    // 右滑删除按钮
    private SwipeMenuItem createDelBtn() {
        // Red delete action for a swiped repayment row. Width and height are given in dp and
        // converted to pixels, so on a density of 2.0 the 50 and 60 dp become 100 and 120 px.
        SwipeMenuItem item = new SwipeMenuItem(
                this);
        item.setBackground(new ColorDrawable(Color.rgb(0xF9,
                0x3F, 0x25)));
        // set item width
        item.setWidth((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
                        .getDisplayMetrics()));
        item.setHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
                        .getDisplayMetrics()));
        item.setTitle("删除");
        item.setTitleSize(15);
        item.setTitleColor(Color.WHITE);
        return item;
    }

    private void initView() {
        // The returned item is discarded. The creator below builds a new button each time a swipe
        // menu is created.
        createDelBtn();
        // Called by the swipe list for each row menu, and each menu holds exactly one delete item.
        creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                menu.addMenuItem(createDelBtn());
            }
        };
        // Views on the main screen, found in the content view set in onCreate.
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        tv_mainxi = (TextView) findViewById(R.id.tv_mainxi);
        tv_put = (TextView) findViewById(R.id.tv_put);
        tv_bank_days = (TextView) this.findViewById(R.id.tv_bank_days);
        tv_statue = (TextView) this.findViewById(R.id.tv_statue);
        tv_num = (TextView) this.findViewById(R.id.tv_num);
        tv_name = (TextView) this.findViewById(R.id.tv_name);
        tv_do = (TextView) this.findViewById(R.id.tv_do);
        tv_bill_moneny = (TextView) this.findViewById(R.id.tv_bill_moneny);
        tv_hkr = (TextView) this.findViewById(R.id.tv_hkr);
        tv_czr = (TextView) this.findViewById(R.id.tv_czr);
        tv_zonge = (TextView) this.findViewById(R.id.tv_zonge);
        tv_zhouqi = (TextView) this.findViewById(R.id.tv_zhouqi);
        tv_all_moneny = (TextView) this.findViewById(R.id.tv_all_moneny);
        tv_minback = (TextView) this.findViewById(R.id.tv_minback);
        tv_year = (TextView) this.findViewById(R.id.tv_year);
        img_bank_icon = (ImageView) this.findViewById(R.id.img_bank_icon);
        ll_lsbill = (LinearLayout) this.findViewById(R.id.ll_lsbill);

        //删除账单
        ll_del_bill = (LinearLayout) this.findViewById(R.id.ll_del_bill);

        // 点击系统消息
        ll_ask_qusery = (LinearLayout) this.findViewById(R.id.ll_ask_qusery);

        // 联系银行
        ll_lianxibank = (LinearLayout) this.findViewById(R.id.ll_lianxibank);

        // 返回之前页面
        title = (TextView) this.findViewById(R.id.tv_title);
        back = (TextView) this.findViewById(R.id.tv_back);


        // 立即还款
        llBackNow = (LinearLayout) findViewById(R.id.ll_backnow_);
        // Only used as the anchor view for showAtLocation. Its own children are never read or
        // shown.
        parent = LayoutInflater.from(this).inflate(R.layout.activity_bill_detail, null);
        // Payment-method popup content, including the repayment-record entry, the pay-now entry
        // and the paid/unpaid toggle.
        child = LayoutInflater.from(this).inflate(R.layout.pop_chose_payway, null);
        back_part = (LinearLayout) child.findViewById(R.id.back_part);
        payway_1 = (LinearLayout) child.findViewById(R.id.payway_1);

        dismiss = (LinearLayout) child.findViewById(R.id.ll_dismiss);
        backp = (ImageView) child.findViewById(R.id.img_back);
        img_set = (ImageView) child.findViewById(R.id.img_set);
        tv_set = (TextView) child.findViewById(R.id.tv_set);
        // Hands pop its content view. The same pattern repeats for each popup below, each time
        // overwriting popUtil.
        popUtil = new PopWindowUtil(this, pop, child, 0);

        ll_set = (LinearLayout)child.findViewById(R.id.ll_set);


        // 还款记录
        child_record = LayoutInflater.from(this).inflate(
                R.layout.pop_pay_record, null);
        tv_put_moneny = (TextView) child_record
                .findViewById(R.id.tv_put_moneny);
        // 手动标记
        tv_shoudongbiaoji = (TextView) child_record
                .findViewById(R.id.tv_shoudongbiaoji);
        dismiss_record = (LinearLayout) child_record
                .findViewById(R.id.ll_dismiss_record);

        //返回按钮
        back_record = (ImageView) child_record
                .findViewById(R.id.img_back_record);

        //滑动删除列表
        slv_bill_record = (SwipeMenuListView) child_record.findViewById(R.id.slv_bill_record);


        //银行卡图标
        img_bankicon = (ImageView) child_record.findViewById(R.id.img_bankicon);
        tv_bankname = (TextView) child_record.findViewById(R.id.tv_bankname);
        tv_bankn_usern = (TextView) child_record.findViewById(R.id.tv_bankn_usern);
        tv_back_moneny = (TextView) child_record.findViewById(R.id.tv_back_moneny);

        // Attaches the repayment-record layout to pop_record.
        popUtil = new PopWindowUtil(this, pop_record, child_record, 0);

        //输入积分
        child_putNum = LayoutInflater.from(this).inflate(
                R.layout.pop_put_moneny, null);
        ll_dismiss_putw = (LinearLayout) child_putNum.findViewById(R.id.ll_dismiss_putw);
        lay_money = (TextView) child_putNum.findViewById(R.id.lay_money);
        tv_shuru = (TextView) child_putNum.findViewById(R.id.tv_shuru);
        tv_queding = (TextView) child_putNum.findViewById(R.id.tv_queding);

        //输入积分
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

        // Attaches the keypad layout to pop_putNum. Its keys feed addNum and singleDelete.
        popUtil = new PopWindowUtil(this, pop_putNum, child_putNum, 0);

        //删除信用卡
        del_view = LayoutInflater.from(this).inflate(
                R.layout.dialog_del_kapian, null);

        //卡号
        tv_carnum = (TextView) del_view.findViewById(R.id.tv_carnum);

        // 取消删除
        tv_cancel = (TextView) del_view.findViewById(R.id.tv_cancel);

        // 确认删除
        tv_sure = (TextView) del_view.findViewById(R.id.tv_sure);

        // Dialog sized to four fifths of the screen width and one third of its height, so a 1080
        // by 1920 screen gives 864 by 640 px.
        dialog_ = new MyDialog(this, 0, AndroidToolBox.getScreenWidth(this) * 4 / 5,
                AndroidToolBox.getScreenHeight(this) / 3, del_view,
                R.style.dialog_style);



        //输入账单
        put_bill = LayoutInflater.from(this).inflate(
                R.layout.pop_put_bill, null);
        // Views of the bill entry form. zdr and hkr show placeholder text until the day picker
        // writes a chosen day into them.
        tv_dis = (TextView) put_bill.findViewById(R.id.tv_dis);
        llZhangdanri = (LinearLayout) put_bill.findViewById(R.id.ll_zhangdanri);
        llHuankuanri = (LinearLayout) put_bill.findViewById(R.id.ll_huankuanri);
        zdr = (TextView) put_bill.findViewById(R.id.tv_zdr);
        hkr = (TextView) put_bill.findViewById(R.id.tv_hkr);

        // Free-text amount. It is checked only for emptiness before being sent to addBill.
        zhangdan_jiner = (EditText) put_bill.findViewById(R.id.zhangdan_jiner);
        tv_commit_bill = (TextView) put_bill.findViewById(R.id.tv_commit_bill);

        // Attaches the bill entry form to pop_put, shown by tv_put.
        popUtil = new PopWindowUtil(this, pop_put, put_bill, 0);

        //日期选择控件
        chosedate = LayoutInflater.from(this).inflate(
                R.layout.pop_numpick_view, null);
        backps = (TextView) chosedate.findViewById(R.id.tv_back_pop);
        finish = (TextView) chosedate.findViewById(R.id.tv_finish);
        // The picker whose displayed values are swapped by ll_zhangdanri and ll_huankuanri before
        // each showing.
        pcikZhangdanri = (NumberPickerView) chosedate.findViewById(R.id.pick_zhangdanri);
        // Last PopWindowUtil; it attaches the day picker to pop_chosedate.
        popUtil = new PopWindowUtil(this, pop_chosedate, chosedate, 0);
    }

    /**
     * Dispatches every click registered in viewSetting by view id. Most branches dim the window
     * before showing a popup above the navigation bar, or dismiss a popup and let its listener
     * undim.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {

            // 还款积分
            case R.id.back_part:
                // Moves from the payment-method popup to the record popup. The dismiss fires
                // onDismiss first, which undims, so the alpha is set to 0.4 again right after.
                pop.dismiss();
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                pop_record.showAtLocation(parent, Gravity.BOTTOM, 0,
                        AndroidToolBox.getNavigationBarHeight(this));
                break;

            //输入还款积分
            case R.id.tv_put_moneny:
                // Opens the keypad. Its digits are mirrored into tv_put_moneny by setMyShowValue.
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                pop_putNum.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(this));
                break;

            //手动标记输入积分返回
            case R.id.ll_dismiss_putw: // 直接返回
                pop_putNum.dismiss();
                break;

            //流水账单
            case R.id.ll_lsbill:
                // bankMsg is null until card details arrive, and the flow-bill screen needs its
                // card id.
                if (bankMsg == null) {
                    break;
                }
                // MonthRecordActivity is opened with the bank card id from the card details, not
                // with cid.
                intent = new Intent(this, MonthRecordActivity.class);
                intent.putExtra("cid", bankMsg.getBankCardId());
                startActivity(intent);

                break;

            //设置已还
            case R.id.ll_set:
                // The label is set in handleMessage from amountDue. An amount of 0 or less shows
                // "设为未还" and posts to setToUnPay, any other amount shows "设为已还" and posts to
                // setToPayed, and other text does nothing.
                String tset =  tv_set.getText().toString().trim();
                if(tset.equals("设为已还")){
                    setToPayed("setToPayed.jhtml?");
                }else if(tset.equals("设为未还")){
                    setToPayed("setToUnPay.jhtml?");
                }
                break;

            //返回
            case R.id.img_back: // 直接返回
                pop.dismiss();
                break;

            case R.id.ll_dismiss:
                pop.dismiss();
                break;

            //还款记录返回还款方式
            case R.id.img_back_record:
                // Returns from the record popup to the payment-method popup. onDismiss runs first
                // with pop hidden and undims, then the screen is dimmed again.
                pop_record.dismiss();
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                pop.showAtLocation(parent, Gravity.BOTTOM, 0,
                        AndroidToolBox.getNavigationBarHeight(this));
                break;

            //付款去还款
            case R.id.payway_1:
                // The pay-now page is loaded in WebViewActivity with liqCardId as a query
                // parameter. That value is "" if card details have not arrived yet.
                String  url = Constants.server_host + Constants.server_payCrideCard_url;
                pop.dismiss();
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url",url+"?liqCardId=" + liqCardId);
                intent.putExtra("title","信用卡还款");
                startActivity(intent);

                break;

            // 标记流水消失
            case R.id.ll_dismiss_record:
                pop_record.dismiss();
                break;


            //点击删除积分
            case R.id.button_del:
                // Removes the last typed character, and does nothing visible when the buffer is
                // empty.
                singleDelete();
                break;

            // A dot can be added more than once. isNumber later rejects inputs such as "1.2.3".
            case R.id.button_dian:
                addNum(".");
                break;
            case R.id.button_eight:
                addNum("8");
                break;
            case R.id.button_five:
                addNum("5");
                break;
            case R.id.button_four:
                addNum("4");
                break;
            case R.id.button_nine:
                addNum("9");
                break;
            case R.id.button_one:
                addNum("1");
                break;
            case R.id.button_seven:
                addNum("7");
                break;
            case R.id.button_six:
                addNum("6");
                break;
            case R.id.button_three:
                addNum("3");
                break;
            case R.id.button_two:
                addNum("2");
                break;
            case R.id.button_zero:
                addNum("0");
                break;

            //点击退出
            case R.id.button_diss:
                // Closing the keypad keeps tempnum, so reopening it continues the same entry.
                pop_putNum.dismiss();
                break;

            //点击删除卡片
            case R.id.ll_del_bill:
                // Dims and opens the delete confirmation. The card number in it was filled by
                // handleMessage.
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                dialog_.show();
                break;

            //点击取消删除卡片
            case R.id.tv_cancel:
                dialog_.dismiss();
                break;

            //点击确认删除卡片
            case R.id.tv_sure:
                // merId is read from the "akypos" preferences and is "" when missing. The task
                // calls the bank-card delete service, and its result then calls delCriedCard for
                // this card.
                mySharedPreferences = getSharedPreferences("akypos",
                        Activity.MODE_PRIVATE);
                merId = mySharedPreferences.getString("merId", "");
                new BankCardDelTask().execute(merId, liqCardId);
                dialog_.dismiss();
                break;

            //输入账单退出按钮
            case R.id.tv_dis:
                pop_put.dismiss();
                break;


            case R.id.ll_huankuanri:
                // Builds the repayment-day list from the current month's length. In February 2024
                // howManyDays returns 29, so the labels run "1" to "29"; any other result leaves
                // days as it was.
                if("28".equals(""+howManyDays(getStringDate()))){
                    days = new String[]{"1","2","3","4","5","6","7","8","9","10",
                                        "11","12","13","14","15","16","17","18","19","20",
                                        "21","22","23","24","25","26","27","28"};
                }else if("29".equals(""+howManyDays(getStringDate()))){
                    days = new String[]{"1","2","3","4","5","6","7","8","9","10",
                            "11","12","13","14","15","16","17","18","19","20",
                            "21","22","23","24","25","26","27","28","29"};
                }else if("30".equals(""+howManyDays(getStringDate()))){
                    days = new String[]{"1","2","3","4","5","6","7","8","9","10",
                            "11","12","13","14","15","16","17","18","19","20",
                            "21","22","23","24","25","26","27","28","29","30"};
                }else if("31".equals(""+howManyDays(getStringDate()))){
                    days = new String[]{"1","2","3","4","5","6","7","8","9","10",
                            "11","12","13","14","15","16","17","18","19","20",
                            "21","22","23","24","25","26","27","28","29","30","31"};
                }
                //刷新回显选择还款日对应的日历控件
                pcikZhangdanri.refreshByNewDisplayedValues(days);
                // type 1 makes tv_finish write into hkr.
                type = 1;
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                pop_chosedate.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(this));
                break;

            //选择账单日历
            case R.id.ll_zhangdanri:
                 // Bill days are limited to 1 to 28, so every month can contain the chosen day.
                 days = new String[]{"1","2","3","4","5","6","7","8","9","10",
                                            "11","12","13","14","15","16","17","18","19","20",
                                            "21","22","23","24","25","26","27","28"};
                //刷新回显选择账单日对应的日历控件
                pcikZhangdanri.refreshByNewDisplayedValues(days);
                // type 0 makes tv_finish write into zdr.
                type = 0;
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                pop_chosedate.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(this));
                break;

            //日历取消
            case R.id.tv_back_pop:
                pop_chosedate.dismiss();
                break;

            //确定
            case R.id.tv_finish:
                // getValue is an index into the displayed values. Reading it here takes the shown
                // day even when onValueChange never fired.
                currentDay = pcikZhangdanri.getDisplayedValues()[pcikZhangdanri.getValue()];
                if(type == 0){
                    zdr.setText(currentDay);
                }else if(type == 1){
                    hkr.setText(currentDay);
                }
                pop_chosedate.dismiss();
                break;

            //点击输入账单
            case R.id.tv_put:
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                pop_put.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(this));
                break;

            //确认输入积分
            case R.id.tv_shuru:
            case R.id.tv_queding:
                // Both keypad confirm buttons post the value from tv_put_moneny, not from tempnum.
                // The two always hold the same text because setMyShowValue writes both.
                String numzye = tv_put_moneny.getText().toString().trim();
                // Rejects empty text, the "请输入还款积分" placeholder and anything isNumber refuses,
                // such as "1.2.3".
                if (numzye != null && !numzye.equals("") && !numzye.equals("请输入还款积分")&& isNumber(numzye)) {
                    addBillRecord();
                } else {
                    Toast.makeText(this, "请先输入正确积分", Toast.LENGTH_SHORT).show();
                }
                break;

            //点击返回
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_commit_bill:
                // The placeholder checks compare against "请选择账单" and "请选择还款", so each value must
                // be picked in the day picker before submission.
                String zdate =  zdr.getText().toString().trim();
                String hkdate =  hkr.getText().toString().trim();
                String zdamount =  zhangdan_jiner.getText().toString().trim();

                if(zdate==null||zdate.equals("请选择账单")){
                    Toast.makeText(this, "账单日期不能为空", Toast.LENGTH_SHORT).show();
                }else if(hkdate == null ||hkdate.equals("请选择还款")){
                    Toast.makeText(this, "还款日期不能为空", Toast.LENGTH_SHORT).show();
                }else if(zdamount == null || zdamount.equals("")){
                    Toast.makeText(this, "还款积分不能为空", Toast.LENGTH_SHORT).show();
                }else {
                    // Disabled to block repeat submissions while the request is in flight. It is
                    // enabled again when the request fails or the server answers with something
                    // other than "success".
                    tv_commit_bill.setEnabled(false);
                    addMonthBill(cid,zdamount,hkdate,zdate);
                }

                break;

            // 手动输入标记流水
            case R.id.tv_shoudongbiaoji:
                // Same validation as the keypad confirm. On failure it also opens the keypad so
                // the user can type an amount.
                String num = tv_put_moneny.getText().toString().trim();
                if (num != null && !num.equals("") && !num.equals("请输入还款积分")&& isNumber(num)) {
                    addBillRecord();
                } else {
                    Toast.makeText(this, "请先输入正确积分", Toast.LENGTH_SHORT).show();


                    lp.alpha = 0.4f;
                    getWindow().setAttributes(lp);
                    pop_putNum.showAtLocation(parent, Gravity.BOTTOM, 0,
                            AndroidToolBox.getNavigationBarHeight(this));

                }
                break;

            //点击系统消息
            case R.id.ll_ask_qusery:
                // Opens the message list with type "0".
                intent = new Intent(this, MyMessageActivity.class);
                intent.putExtra("type","0");
                startActivity(intent);
                break;
            //拨打银行电话客服
            case R.id.ll_lianxibank:
                // bankMsg supplies the phone number shown and dialed, so the click does nothing
                // before card details arrive.
                if (bankMsg == null) {
                    break;
                }
                final CustomDialog.Builder builder = new CustomDialog.Builder(BillDetailActivity.this);
                builder.setMessage(bankMsg.getBankPhone());
                // The negative button dials. ACTION_CALL places the call directly and needs the
                // CALL_PHONE permission granted.
                builder.setNegativeButton("拨号", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse("tel:"+bankMsg.getBankPhone());
                        Intent callIntent = new Intent(Intent.ACTION_CALL, uri);
                        startActivity(callIntent);
                    }
                });
                // The positive button only closes the dialog.
                builder.setPositiveButton("取消",new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;

            default:
                break;
        }
    }

    /**
     * Accepts one or more digits, optionally followed by one more character and one or more
     * digits. "12.5" and "300" pass; ".5", "12." and "" fail.
     */
    public static boolean isNumber(String str){

        String reg="^[0-9]+(.[0-9]+)?$";
        return str.matches(reg);
    }

    /**
     * Returns the number of days in the month named by a year/month string. Splitting "2024/02" on
     * non-digits gives "2024" and "02", and 1 February 2024 has an actual maximum of 29.
     */
    private static int howManyDays(String date)
    {
        Calendar cd=Calendar.getInstance();
        String[] d = date.split("[^\\d]");
        // Calendar months are zero-based, hence the minus one. Day 1 keeps the set from rolling
        // into the next month.
        cd.set(Integer.parseInt(d[0]), Integer.parseInt(d[1])-1, 1);
        return cd.getActualMaximum(Calendar.DATE);
    }

    /**
     * Current year and month as yyyy/MM, for example "2024/02", and consumed only by howManyDays.
     */
    public static String getStringDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM");
        return formatter.format(currentTime);
    }

    // 保存用户输入的积分
    // 积分输入框
    private void addNum(String num) {
        // At 10 characters the key is refused with a toast and a shake of the display, so the
        // buffer never grows past 10.
        if (tempnum.length() == 10) {
            showToast("积分不可大于10位！");
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.myanim);
            lay_money.startAnimation(shake);
            return;
        }
        // Appends the key and updates both the keypad display and the record popup's amount field.
        tempnum += num;
        setMyShowValue(tempnum);
    }

    private void singleDelete() {

        try {
            // On an empty buffer substring(0, -1) throws. The catch logs it and tempnum stays "".
            tempnum = tempnum.substring(0, tempnum.length() - 1);
            setMyShowValue(tempnum);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("dddd", e.getMessage());
        }
    }

    protected void showToast(String data) {
        Toast.makeText(BillDetailActivity.this, data, Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps the keypad display and tv_put_moneny in step. The latter is what validation and
     * addBillRecord read.
     */
    private void setMyShowValue(String data) {
        lay_money.setText(data);
        tv_put_moneny.setText(data);
    }

    // 弹窗消失时恢复背景
    @Override
    public void onDismiss() {
        // Called when pop, pop_record or pop_put closes. The screen stays dimmed while pop is
        // still showing, which happens when a popup over it closes.
        if (!pop.isShowing()) {
            // 设置背景属性为正常
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }


    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {// 删除手动标记的还款记录
        // Saved for delDetail's callback, which removes the row at this position after the server
        // confirms.
        pt = position;
        String bwy = backRecords.get(position).getBackWay();
        // Only records whose backWay is "手动输入", the value addBillRecord posts, can be deleted.
        // Other rows show a toast and nothing is sent.
        if(!bwy.equals("手动输入")){
            Toast.makeText(BillDetailActivity.this, "当月真是数据以此为准，无法删除",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        String pid = backRecords.get(position).getId();
        String bkmd = backRecords.get(position).getBackMoney();
        // Sends the record id, the current bill id and the record's amount.
        delDetail(pid,bid,bkmd);

        return false;
    }

    @Override
    public void onSwipeStart(int position) {
    }

    @Override
    public void onSwipeEnd(int position) {
    }

    /**
     * Dialog dismiss, here from dialog_, always restores full brightness.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * Posts a manual repayment for the current bill. On "ok" it closes the record and keypad
     * popups and reloads both card details and the record list. If the bill list has not answered
     * yet, bid is null and goes out as the text "null".
     */
    private void addBillRecord() {

        final OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("bid", "" + bid);
        param.put("backWay", "" + "手动输入");
        // The amount comes from the mirrored field, so it matches what passed validation.
        param.put("backMoney", tv_put_moneny.getText().toString().trim() + "");

        OkHttpClientManager
                .postAsyn(
                        ServerAddress.getServerAddress()
                                + "addPay.jhtml?",
                        new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {

                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jso = new JSONObject(response);
                                    String result = jso.optString("data");
                                    // Only "ok" has an effect. "nok" and any other value leave the
                                    // popups open without a message.
                                    if (result.equals("ok")) {
                                        Toast.makeText(BillDetailActivity.this,
                                                "标记成功", Toast.LENGTH_SHORT)
                                                .show();
                                        pop_record.dismiss();
                                        pop_putNum.dismiss();
                                        // Reloading card details re-runs handleMessage so amounts
                                        // and labels reflect the new payment.
                                        getCridetCarBill(cid);
                                        getBillList(bid, backRecords,
                                                recordAdapter);
                                    } else if (result.equals("nok")) {

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }, param.getParams()
                );
    }

    //获取信用卡积分详情
    private void getCridetCarBill(String cardBillId) {

        // Requests the card's details by card bill id. The reply's "data" field is parsed into
        // bankMsg and handler message 0 redraws the screen.
        final OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("cid", cardBillId + "");
        OkHttpClientManager
                .postAsyn(
                        ServerAddress.getServerAddress()
                                + "getCardDetail.jhtml?",
                        new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {

                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jso = new JSONObject(response);
                                    String data = jso.optString("data");
                                    // Replaces bankMsg before the redraw is queued, so
                                    // handleMessage reads the newest details.
                                    bankMsg = JSON.parseObject(data, CardMsg.class);

                                    // Handing off through the handler puts the view updates on the
                                    // thread that created the handler, the one the activity was
                                    // constructed on.
                                    handler.sendEmptyMessage(0);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }, params.getParams()
                );
    }

    //删除当前卡片所有账单
    private void delCriedCard(String cardBillId) {

        // Deletes the card's bills on the server. A reply with data "ok" sends message 1, which
        // shows a toast and closes this screen.
        final OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("cid", cardBillId + "");
        OkHttpClientManager
                .postAsyn(
                        ServerAddress.getServerAddress()
                                + "deleteCard.jhtml?",
                        new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {

                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jso = new JSONObject(response);
                                    String data = jso.optString("data");

                                    // Any other reply leaves the screen open without a message.
                                    if(data.equals("ok")){
                                       handler.sendEmptyMessage(1);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }, params.getParams()
                );
    }

    /**
     * Picks a drawable by exact bank name. A name not listed leaves the image unchanged.
     */
    private void setIcon(ImageView imgIcon, String strName) {
        if (strName.equals("工商银行")) {
            imgIcon.setImageResource(R.drawable.bank_icon_gs);
        } else if (strName.equals("农业银行")) {
            imgIcon.setImageResource(R.drawable.bank_icon_ny);
        } else if (strName.equals("中国银行")) {
            imgIcon.setImageResource(R.drawable.bank_icon_zg);
        } else if (strName.equals("建设银行")) {
            imgIcon.setImageResource(R.drawable.bank_icon_js);
        } else if (strName.equals("交通银行")) {
            imgIcon.setImageResource(R.drawable.bank_icon_jt);
        } else if (strName.equals("招商银行")) {
            imgIcon.setImageResource(R.drawable.bank_icon_zs);
        } else if (strName.equals("邮政储蓄")) {
            imgIcon.setImageResource(R.drawable.bank_icon_yc);
        } else if (strName.equals("浦发银行")) {
            imgIcon.setImageResource(R.drawable.bank_icon_pf);
        } else if (strName.equals("中信银行")) {
            imgIcon.setImageResource(R.drawable.bank_icon_zx);
        } else if (strName.equals("华夏银行")) {
            imgIcon.setImageResource(R.drawable.bank_icon_hx);
        } else if (strName.equals("兴业银行")) {
            imgIcon.setImageResource(R.drawable.bank_icon_xy);
        } else if (strName.equals("民生银行")) {
            imgIcon.setImageResource(R.drawable.bank_icon_ms);
        } else if (strName.equals("平安银行")) {
            imgIcon.setImageResource(R.drawable.bank_icon_pa);
        } else if (strName.equals("光大银行")) {
            imgIcon.setImageResource(R.drawable.bank_icon_gd);
        } else if (strName.equals("广发银行")) {
            imgIcon.setImageResource(R.drawable.bank_icon_gf);
        } else if (strName.equals("北京银行")) {
            imgIcon.setImageResource(R.drawable.bank_icon_bj);
        } else if(strName.equals("包商银行")){
            imgIcon.setImageResource(R.drawable.bank_icon_baoshang);
        }else if(strName.equals("江苏银行")){
            imgIcon.setImageResource(R.drawable.bank_icon_jiangsu);
        }else if(strName.equals("南京银行")){
            imgIcon.setImageResource(R.drawable.bank_njbank);
        }else if(strName.equals("河北银行")){
            imgIcon.setImageResource(R.drawable.bank_icon_hb);
        }else if(strName.equals("渣打银行")){
            imgIcon.setImageResource(R.drawable.bank_icon_zhada);
        }

    }

    /**
     * Created while the activity is constructed, so it uses that thread's looper. Message 0
     * redraws from bankMsg and message 1 reports deletion and finishes.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // 显示图标内容
                    setIcon(img_bank_icon, bankMsg.getBankName());
                    setIcon(img_bankicon,bankMsg.getBankName());
                    // The delete dialog, the main header and the record popup all show the same
                    // card, so they are filled together here.
                    tv_carnum.setText(bankMsg.getCardNum());
                    tv_bank_name.setText(bankMsg.getBankName());
                    tv_name.setText(bankMsg.getUserName());
                    // The main screen shows the number in groups of four, while the record popup
                    // line keeps it unspaced.
                    tv_num.setText(splitString(bankMsg.getCardNum()));


                    //银行名称
                    tv_bankname.setText(bankMsg.getBankName());

                    //用户名+卡号
                    tv_bankn_usern.setText(bankMsg.getUserName()+" "+ bankMsg.getCardNum());

                    //应还金额
                    tv_back_moneny.setText(""+bankMsg.getAmountDue());

                    // 设置总额度
                    tv_zonge.setText("总额度：" + bankMsg.getCreditLine());
                    // 设置免息期
                    tv_mainxi.setText("免息期：" + bankMsg.getGracePeriod() + "天");

                    // Stored for the pay-now URL and the delete task.
                    liqCardId = bankMsg.getLiqCardId();

                    try {
                        // Shows the four-digit year of the account date, for example "24.03.10"
                        // gives "2024年".
                        tv_year.setText(timeDays(bankMsg.getAccountDate(),1)+"年");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // tc starts as the calendar-month gap between the account date and today. It
                    // drops by one while today is still before the account date shifted by that
                    // gap. For account date "24.01.20" and today "24.03.10", the gap of 2 becomes
                    // 1 because 24.03.20 has not come.
                    int tc =  timeCha(bankMsg.getAccountDate(),getStringDateShort());
                    if(tc > 0){
                        long now = new Date().getTime();
                        if(now < getDate(tc,bankMsg.getAccountDate()).getTime()){
                            tc = tc -1;
                        }
                    }
                    int months = tc;
                    // A positive value means at least one full cycle has passed since the stored
                    // account date, so the bill for the new cycle has not been entered. Otherwise
                    // the stored bill is current.
                    if (months > 0 ) {
                        tv_zhouqi.setText(bankMsg.getBillingCycleDate());
                        // Amounts are unknown for a bill that has not been entered, so dashes
                        // stand in their place.
                        tv_bill_moneny.setText("- -");

                        tv_all_moneny.setText("- -");

                        // Fills the day counter and status labels from the stored dates. The lines
                        // below then overwrite most of them for this branch.
                        setDays(bankMsg.getAccountDate(),bankMsg.getAmountDue(),bankMsg.getRepaymentDate(),tv_bank_days,tv_statue,tv_do);
                        tv_bill_moneny.setText("- -");
                        tv_minback.setText("最低还款：- -");

                        int days1 = 0;
                        try {
                            // Days since the latest account-date anniversary. With account date
                            // 24.01.20 and today 24.03.10 the anniversary is 24.02.20, giving 19
                            // days.
                            days1 = timeDays(bankMsg.getAccountDate(),bankMsg.getAccountDate(),getStringDateShort());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                        // Combined with the day count, this reads as that many days since the
                        // statement was issued.
                        tv_statue.setText("前出账");

                        // 已过账单日，账单周期向后推进 months 个月
                        String[] split = bankMsg.getBillingCycleDate().split("-");
                        // getDate1 adds months and prints the one-based month, so the net shift is
                        // exactly months. Month and day come out without leading
                        // zeros. Example: "01.20" with months=1 gives "2.20".
                        String bankMsgAccountDate = getDate1(months, split[0]);
                        // Both halves of the billing cycle are shifted by the same month count.
                        // For "01.20-02.19" and months 1 the label becomes "2.20-3.19".
                        String bankMsgRepaymentDate = getDate1(months, split[1]);
                        tv_zhouqi.setText(bankMsgAccountDate + "-" + bankMsgRepaymentDate);
                        // daysBetween can return a negative count, so only its digits are shown.
                        tv_bank_days.setText((""+days1).replace("-", ""));

                        // Counts of 0, 1 and 2 are replaced with the words for today, yesterday
                        // and the day before, with the status changed to match.
                        if(("" + days1).replace("-", "").equals("0")){
                            tv_bank_days.setText("今");
                            tv_statue.setText("出账");
                        }else if(("" + days1).replace("-", "").equals("1")){
                            tv_bank_days.setText("昨");
                            tv_statue.setText("出账");
                        }else if(("" + days1).replace("-", "").equals("2")){
                            tv_bank_days.setText("前");
                            tv_statue.setText("出账");
                        }

                        // The bill entry button appears only in this branch. A successful addBill
                        // reloads card details, and the redraw can then take the current-bill
                        // branch.
                        tv_put.setVisibility(View.VISIBLE);
                        try {
                            // Both dates are shifted by the unreduced month gap. For account date
                            // 24.01.20 and today 24.03.10 that gap is 2, showing 24.03.20.
                            tv_czr.setText("账单日：" + gets(bankMsg.getAccountDate(),timeCha(bankMsg.getAccountDate(),getStringDateShort())));
                            tv_hkr.setText("还款日：" + gets(bankMsg.getRepaymentDate(),timeCha(bankMsg.getAccountDate(),getStringDateShort())));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        //间隔大于1个月时
                        llBackNow.setOnClickListener(new View.OnClickListener() {
                            // Paying is blocked until a bill is entered.
                            public void onClick(View v) {
                                Toast.makeText(BillDetailActivity.this, "请先输入账单", Toast.LENGTH_SHORT).show() ;
                            }
                        });

                    } else {
                        // A current bill hides the entry button and shows real amounts.
                        tv_put.setVisibility(View.GONE);
                        // Only the digits of the amount due are shown, so -120.5 and 120.5 both
                        // display "120.50".
                        tv_bill_moneny.setText((""+df.format(bankMsg.getAmountDue())).replace("-", ""));

                        // Picks the repaid, surplus or due layout from amountDue.
                        setDays(bankMsg.getAccountDate(),bankMsg.getAmountDue(),bankMsg.getRepaymentDate(),tv_bank_days,tv_statue,tv_do);


                        // Total bill amount with two decimals.
                        tv_all_moneny.setText(""+df.format(bankMsg.getBillMoneny()));
                        // The minimum payment shown is a tenth of the bill, so 3000 shows
                        // "300.00".
                        tv_minback.setText("最低还款：" + df.format(bankMsg.getBillMoneny() / 10.0f));

                        tv_zhouqi.setText(bankMsg.getBillingCycleDate());
                        tv_czr.setText("账单日：" +bankMsg.getAccountDate());
                        tv_hkr.setText("还款日：" +bankMsg.getRepaymentDate());


                        //间隔小于1个月时
                        llBackNow.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // In this branch the repay button opens the payment-method popup.
                                lp.alpha = 0.4f;
                                getWindow().setAttributes(lp);
                                pop.showAtLocation(parent, Gravity.BOTTOM, 0,
                                        AndroidToolBox.getNavigationBarHeight(BillDetailActivity.this));
                            }
                        });
                        // Sets the toggle in pop that the ll_set click reads. An amount of 0 or
                        // less offers "set unpaid", otherwise it offers "set paid".
                        if(bankMsg.getAmountDue() <=0 ){
                            img_set.setImageResource(R.drawable.set_unpaid_icon);
                            tv_set.setText("设为未还");
                        }else{
                            img_set.setImageResource(R.drawable.all_paid_icon);
                            tv_set.setText("设为已还");
                        }
                    }
                    break;
                // Sent by delCriedCard after the server answers "ok".
                case 1:
                    Toast.makeText(BillDetailActivity.this, "删除成功",
                            Toast.LENGTH_SHORT).show();
                        finish();
                    break;

            }

        }

        ;
    };

    /**
     * Fills the day count and two status labels for the current bill. For an amount of 0 or less
     * it counts days until the next account date, one month after accountDate. Otherwise it counts
     * days until repaymentDate and says whether that date is past.
     */
    @SuppressLint("SimpleDateFormat")
    private void setDays(String accountDate,float amout,String repaymentDate,TextView daysS,TextView dayMmS,TextView arStatus) {
        int days = 0;
        // Example: account date 24.05.10 and today 24.05.25 give a next account date of 24.06.10,
        // which is 16 days away.
        if(amout <= 0){
        String pattern = "yy.MM.dd";
        SimpleDateFormat format = new SimpleDateFormat(pattern);

        //给定的字符串初始显示日期
        Date datess = null;
        try {
            // On a parse failure datess stays null, and the following setTime needs a valid date.
            datess = format.parse(accountDate);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        //创建一个Calendar用于我们之后对日期的计算
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(datess);
        // Calendar clamps to the last day of the shorter month, so 24.01.31 becomes 24.02.29.
        calendar.add(Calendar.MONTH , 1);//对当前月加上一个月
        //calendar.get()可以帮助我们获取到你所想要的日期
        String  accountDateN = format.format(stringToDate(calendar.get(Calendar.YEAR)+"."+(calendar.get(Calendar.MONTH)+1)+"."+calendar.get(Calendar.DAY_OF_MONTH)));

            try {
                days =  daysBetween(getStringDateShort(),accountDateN);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // With nothing owing, the next event is the next statement.
            dayMmS.setText("后出账");

            //已经还清
            if(amout == 0){
                // Zero means fully repaid. A negative amount is treated as money held in surplus.
                arStatus.setText("已还清");
            }else{
                arStatus.setText("富余");
            }
            // The count is shown without its sign.
            daysS.setText((days+"").replace("-", ""));
        }else{

            try {
                // Counts from today to the repayment date, so a past date gives a negative count.
                days = daysBetween(getStringDateShort(),repaymentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            daysS.setText((days+"").replace("-", ""));

            Date now = new Date();
            // Parsed to midnight of the repayment day, so on that day the current time is already
            // later and the overdue branch runs.
            Date date = stringToDate(repaymentDate);

            long nowTime = now.getTime();
            long repaymentTime = date.getTime();

            // Because of that midnight comparison, the due day itself lands here with days 0 and
            // shows "今" and "到期" rather than an overdue count.
            if(repaymentTime < nowTime){
//			       还款日比当前日期早,逾期
                dayMmS.setText("已逾期");
                // Callers pass tv_bank_days and tv_statue as daysS and dayMmS, so these writes
                // land on the same labels.
                if(days == 0){//逾期 天数
                    tv_bank_days.setText("今");
                    tv_statue.setText("到期");
                }

            }else{
//			       后到期
                dayMmS.setText("后到期");
                // Counts of 0, 1 and 2 become the words for today, tomorrow and the day after,
                // with status "到期".
                if(days == 0){
                    tv_bank_days.setText("今");
                    tv_statue.setText("到期");
                }else if(days ==1){
                    tv_bank_days.setText("明");
                    tv_statue.setText("到期");
                }else if(days ==2){
                    tv_bank_days.setText("后");
                    tv_statue.setText("到期");
                }
            }
            // With money owing, the third label reads as the amount to repay.
            arStatus.setText("应还积分");
        }
    }

    /**
     * Whole days from smdate to bdate, both yy.MM.dd. "24.03.01" to "24.03.10" gives 9, the
     * reverse gives -9. It throws ParseException on a malformed date.
     */
    public static int daysBetween(String smdate,String bdate) throws ParseException
    {
         String pattern = "yy.MM.dd";
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdf.parse(smdate));
        long time1 = cal.getTimeInMillis();
        cal.setTime(sdf.parse(bdate));
        long time2 = cal.getTimeInMillis();
        // Milliseconds are divided by 86,400,000 and truncated toward zero. Both dates parse to
        // local midnight, so ordinary days divide exactly.
        long between_days=(time2-time1)/(1000*3600*24);

        // Converting through a string throws NumberFormatException if the count exceeds the int
        // range.
        return   Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * 获得当前日期字符串，格式“yy.MM.dd”
     * @return
     */
    public static String getStringDateShort() {

        Date currentTime = new Date();
        String pattern = "yy.MM.dd";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(currentTime);
    }

    /**
     * 获得当前日期
     * @return
     */
    public static Date getNow() {

        return new Date();
    }
    /**
     * 字符串转换到时间格式（yy.MM.dd）
     * @param dateStr 需要转换的字符串
     * @return Date 返回转换后的时间，解析失败时为 null
     */
    public static Date stringToDate(String dateStr)  {

        String formatStr= "yy.MM.dd";
        DateFormat sdf = new SimpleDateFormat(formatStr);
        Date date = null;
        try {
            // A yy field reads a four-digit year literally, so both "24.2.9" and "2024.2.9" give 9
            // February 2024.
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Calendar-month difference between two yy.MM.dd dates, ignoring the day. "23.11.30" to
     * "24.01.01" gives 12 plus (0 minus 10), which is 2. The result is negative when end is before
     * start.
     */
    public static int timeCha(String start, String end) {

        DateFormat df = new SimpleDateFormat( "yy.MM.dd");

        Date startD = null;
        Date endD = null;
        try {
            // If either date fails to parse, the exception is only printed and the following
            // setTime receives null.
            startD = df.parse(start);
            endD = df.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar aCalendar = Calendar.getInstance();

        aCalendar.setTime(startD);

        // Adding zero years leaves the date unchanged.
        aCalendar.add(Calendar.YEAR, 0);

        int year1 = aCalendar.get(Calendar.YEAR);
        int month1 = aCalendar.get(Calendar.MONTH);

        aCalendar.setTime(endD);
        int year2 = aCalendar.get(Calendar.YEAR);
        int month2 = aCalendar.get(Calendar.MONTH);
        int diffMonth = 0;

        // When the years are equal, yearDiff would be 0, so both branches give the same result.
        if(year1 == year2){
            diffMonth = month2-month1;
        }else{
            int yearDiff = year2 - year1;
            diffMonth = yearDiff * 12 + (month2 - month1);
        }
        return diffMonth;
    }

    /**
     * Days from the latest anniversary of accountDate that is not after today to dateStr. The
     * month gap from timeCha is reduced by one while this month's anniversary is still ahead, and
     * the anniversary is then compared with dateStr.
     */
    private  int timeDays(String accountDate,String time,String dateStr) throws Exception {
        String pattern = "yy.MM.dd";
        SimpleDateFormat format = new SimpleDateFormat(pattern);

        //给定的字符串初始显示日期
        Date datess = format.parse(accountDate);

        //创建一个Calendar用于我们之后对日期的计算
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(datess);
        int diffMonth = timeCha(accountDate, getStringDateShort());
        if(diffMonth > 0){
            // 本月账单日未到则少算一个月
            long now = new Date().getTime();
            // Example: account date 24.01.20 and today 24.03.10 give a gap of 2. Since 24.03.20 is
            // later than now, the gap becomes 1.
            if(now < getDate(diffMonth,accountDate).getTime()){
                diffMonth = diffMonth -1;
            }
        }
        calendar.add(Calendar.MONTH , diffMonth);
        // Rebuilds the shifted date as a yy.MM.dd string before handing it to daysBetween.
        return daysBetween(format.format(stringToDate(calendar.get(Calendar.YEAR)+"."+(calendar.get(Calendar.MONTH)+1)+"."+calendar.get(Calendar.DAY_OF_MONTH))),dateStr);
    }

    /**
     * Extracts one calendar field from a yy.MM.dd date as text. Type 1 gives the four-digit year,
     * for example "2024" for "24.03.10". Type 2 gives the zero-based month, and any other type
     * gives "".
     */
    private static String timeDays(String date,int type) throws Exception {
        String pattern = "yy.MM.dd";
        SimpleDateFormat format = new SimpleDateFormat(pattern);

        //给定的字符串初始显示日期
        Date datess = format.parse(date);

        //创建一个Calendar用于我们之后对日期的计算
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(datess);
        String dates = "";
        if(type == 1){//年份
            dates = calendar.get(Calendar.YEAR)+"";
        }else if(type == 2){
            dates = calendar.get(Calendar.MONTH)+"";
        }else if(type == 2){
            dates = calendar.get(Calendar.DAY_OF_MONTH)+"";
        }
        return dates;
    }

    /**
     * Returns accountDate shifted by months, at local midnight. "24.01.31" with 1 gives 29
     * February 2024, 00:00. The caller compares it with the current time.
     */
    private  Date getDate(int months,String accountDate) {
        String pattern = "yy.MM.dd";
        SimpleDateFormat format = new SimpleDateFormat(pattern);

        //给定的字符串初始显示日期
        Date datess = null;
        try {
            datess = format.parse(accountDate);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        //创建一个Calendar用于我们之后对日期的计算
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(datess);
        // A negative months value moves the date backward in the same way.
        calendar.add(Calendar.MONTH , months);//对当前月加上months个月
        //calendar.get()可以帮助我们获取到你所想要的日期
        String  accountDateN = format.format(stringToDate(calendar.get(Calendar.YEAR)+"."+(calendar.get(Calendar.MONTH)+1)+"."+calendar.get(Calendar.DAY_OF_MONTH)));

        // Formatting and re-parsing drops the time of day, so the result is midnight.
        return stringToDate(accountDateN);
    }

    /**
     * 添加账单信息
     */
    private void addMonthBill(String cardBillId,String billMoneny,
                              String repayDate,String accountDate) {

        final OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("cid", "" + cardBillId);
        param.put("billMoneny", "" + billMoneny);
        param.put("repaymentDate", "" + repayDate);
        param.put("accountDate", "" + accountDate);;

        OkHttpClientManager
                .postAsyn(
                        ServerAddress.getServerAddress()
                                + "addBill.jhtml?",
                        new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                tv_commit_bill.setEnabled(true);
                                Toast.makeText(BillDetailActivity.this,
                                        "提交失败，请重试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jso = new JSONObject(response);
                                    String result = jso.optString("result");
                                    if (result.equals("success")) {
                                        Toast.makeText(BillDetailActivity.this,
                                                "输入成功", Toast.LENGTH_SHORT)
                                                .show();
                                        pop_put.dismiss();

                                        // The reload re-runs handleMessage, which rebuilds the
                                        // labels from the new bill. tv_commit_bill stays disabled
                                        // on success.
                                        getCridetCarBill(cardBillId);

                                    } else {
                                        // Any reply other than "success" re-enables the button
                                        // without a message.
                                        tv_commit_bill.setEnabled(true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    tv_commit_bill.setEnabled(true);
                                    Toast.makeText(BillDetailActivity.this,
                                            "提交失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }, param.getParams()
                );
    }

    // 查询账单列表，取最后一期账单的还款记录
    private void getBillList() {

        // Requests the card's bills. Only the last element of the returned array becomes bid, and
        // its repayments are then requested.
        final OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("cid", "" + cid);

        OkHttpClientManager
                .postAsyn(
                        ServerAddress.getServerAddress()
                                + "getBillList.jhtml?",
                        new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                            }

                            @Override
                            public void onResponse(String response) {
                                try {

                                    JSONObject jso = new JSONObject(response);
                                    JSONArray array = jso.getJSONArray("data");
                                    // An empty array leaves bid and backRecords unchanged. A reply
                                    // without a "data" array throws JSONException, which is only
                                    // printed.
                                    if (array.length() > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            BillM maddcard = JSON.parseObject(array.getString(i), BillM.class);
                                            // Every element is parsed, but only the last one is
                                            // used.
                                            if(i == array.length() - 1){

                                                bid = maddcard.getId();
                                                // The id is also published on ExampleApplication for
                                                // other screens of the app.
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

                        }, param.getParams()
                );
    }

    @Override
    protected void onResume() {
        super.onResume();
        getCridetCarBill(cid);
    }

    /**
     * Shifts an MM.dd date by month months and prints it as month.day without leading zeros.
     */
    private String  getDate1(int month,String date) {
        String pattern = "MM.dd";
        SimpleDateFormat format = new SimpleDateFormat(pattern);

        //给定的字符串初始显示日期 MM.dd
        Date datess = null;
        try {
            // Parsing only month and day places the date in 1970, so under the default lenient
            // parsing "02.29" becomes March 1.
            datess = format.parse(date);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        //创建一个Calendar用于我们之后对日期的计算
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(datess);
        // The zero-based MONTH is printed plus one.
        // Example: "03.15" with month=0 stays March 15, and MONTH 2 prints as "3.15".
        calendar.add(Calendar.MONTH,month);
        return (calendar.get(Calendar.MONTH)+1)+"."+calendar.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * Loads the repayment records of bill zid into the given list and notifies the given adapter.
     * The list is cleared first, so an empty reply empties the screen.
     */
    private void getBillList(String zid, final List<MBillDetail> backRecords,
                             final BackRecordAdapter recordAdapter) {

        final OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("zid", "" + zid);

        OkHttpClientManager
                .postAsyn(
                        ServerAddress.getServerAddress()
                                + "getPay.jhtml?",
                        new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jso = new JSONObject(response);
                                    JSONArray array = jso.getJSONArray("data");
                                    backRecords.clear();
                                    if (array.length() > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            MBillDetail billDetail = JSON.parseObject(array.getString(i), MBillDetail.class);
                                            // Inserting at index 0 reverses the server order, so a
                                            // reply of a, b, c is shown as c, b, a.
                                            backRecords.add(0, billDetail);
                                        }

                                    }
                                    // Runs after every successful parse, including the empty case,
                                    // so the list view always matches backRecords.
                                    recordAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                        }, param.getParams()
                );
    }

    // 删除记录
    private void delDetail(String id,String bid,String backMoneys) {

        // Deletes one repayment record, sending its id, the bill id and its amount.
        final OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("detailId", "" + id);
        params.put("billId", "" + bid);
        params.put("backMoney", "" + backMoneys);

        OkHttpClientManager
                .postAsyn(
                        ServerAddress.getServerAddress()
                                + "deletePay.jhtml?",
                        new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jso = new JSONObject(response);
                                    String result = jso.optString("data");
                                    // On "ok" the row at pt is removed locally, and card details
                                    // reload so the amount due reflects the deletion.
                                    if (result.equals("ok")) {
                                        Toast.makeText(BillDetailActivity.this,
                                                "删除成功", Toast.LENGTH_SHORT)
                                                .show();
                                        // pt is the position from the latest swipe-menu click, and
                                        // it matches only while the list has not been reloaded
                                        // since.
                                        backRecords.remove(pt);
                                        recordAdapter.notifyDataSetChanged();
                                        getCridetCarBill(cid);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                        }, params.getParams()
                );
    }

    //标记已还/未还
    private void setToPayed(String url) {

        // Posts bid to the given endpoint, either setToPayed.jhtml or setToUnPay.jhtml as picked
        // by the ll_set click.
        final OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("bid", "" + bid);

        OkHttpClientManager
                .postAsyn(
                        ServerAddress.getServerAddress()
                                + url,
                        new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                            }

                            @Override
                            public void onResponse(String response) {
                                try {

                                    JSONObject jso = new JSONObject(response);
                                    String data =  jso.optString("data");
                                    // "ok" closes the payment-method popup and reloads card
                                    // details, and the redraw flips the toggle label.
                                    if (data.equals("ok")) {
                                        pop.dismiss();
                                        getCridetCarBill(cid);
                                    }else if(data.equals("failed")){
                                        // The server refuses to mark a fully repaid bill unpaid
                                        // and signals it with "failed".
                                        Toast.makeText(BillDetailActivity.this,
                                                "本期已还清，不能设为未还", Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                        }, params.getParams()
                );
    }

    // 卡号每4位插入一个空格
    private String splitString(String s) {
        // Removes existing spaces first, so the grouping does not depend on the input's spacing.
        StringBuilder builder = new StringBuilder(s.replace(" ", ""));
        // For "6222021234567890", 16 characters give i = 4, reduced to 3 because the length is a
        // multiple of 4. A 17-character number keeps i = 4 and ends in a one-character group.
        int i = builder.length() / 4;
        if (builder.length() % 4 == 0) {
            i--;
        }
        // Inserting from the highest offset down keeps the lower offsets valid. Positions 12, 8
        // and 4 give "6222 0212 3456 7890".
        for (; i > 0; i--) {
            builder = builder.insert(i * 4, " ");
        }
        return builder.toString();
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        // currentDay changes when the picker value changes. tv_finish reads the picker's current
        // value again before writing it.
        currentDay = picker.getDisplayedValues()[newVal];
    }

    @SuppressLint("HandlerLeak")
    class BankCardPayTask extends AsyncTask<String, Integer, HashMap<String,String>>{

        @Override
        protected void onPreExecute() {
            dialog.setMessage("正在添加,请稍候...");
            dialog.show();
        }

        @Override
        protected HashMap<String,String> doInBackground(String... params) {
            HashMap<String, String> htRet = new HashMap<String, String>();
            HashMap<String, String> htParam = new HashMap<String, String>();
            htParam.put("liqCardId", params[0]);
            String strRet = HttpRequest.getResponse(Constants.server_host+Constants.server_payCrideCard_url, htParam);
            htRet.put("responseStr", strRet);
            return  htRet;
        }


        protected void onPostExecute(final HashMap<String, String> result) {
            dialog.hide();
            String strResult = result.get("responseStr");
            Intent intent = new Intent(BillDetailActivity.this,BankOpenActivity.class);
            intent.putExtra("url", strResult);
            startActivity(intent);
        }


    }


    /**
     * Deletes the card through the bank-card service with merId and liqCardId, then deletes the
     * card's bills through delCriedCard whatever the service answered.
     */
    class BankCardDelTask extends AsyncTask<String, Integer, HashMap<String, String>> {
        @Override
        protected void onPreExecute() {
            dialog.setMessage("正在添加,请稍候...");
            dialog.show();
        }

        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            JSONTokener jSONTokener;
            String responseStr;
            String respCode;
            String respDesc;
            JSONObject jSONObject;
            HashMap<String, String> htRet = new HashMap<String, String>();
            try {
                HashMap<String, String> htParam = new HashMap<String, String>();
                // params[0] is merId and params[1] is liqCardId, in the order passed by the
                // tv_sure click.
                htParam.put("merId", params[0]);
                htParam.put("liqCardId", params[1]);

                responseStr = HttpRequest.getResponse(Constants.server_host + Constants.server_bankCardDel_url, htParam);
                // The text "999999" from HttpRequest is mapped to code "999", and the remaining
                // body is read as JSON holding respCode and respDesc.
                if ("999999".equals(responseStr)) {
                    htRet.put("respCode","999");
                    htRet.put("respDesc", "网络异常");
                    return htRet;
                }
                jSONTokener = new JSONTokener(responseStr);
                jSONObject = (JSONObject) jSONTokener.nextValue();
                respCode = jSONObject.getString("respCode");
                respDesc = jSONObject.getString("respDesc");

                htRet.put("respCode",respCode);
                htRet.put("respDesc", respDesc);

                if (respCode.equals("000")) {
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during the call or parsing, including a missing key, yields code
                // "998".
                htRet.put("respCode","998");
                htRet.put("respDesc", "系统异常");
            }
            return htRet;
        }

        protected void onPostExecute(final HashMap<String, String> result) {

            String respCode = result.get("respCode");
            String respDesc = result.get("respDesc");
            // Both branches hide the progress dialog and call delCriedCard(cid), so the bill
            // deletion is requested for every response code.
            if ("000".equals(respCode)) {
                dialog.hide();
                delCriedCard(cid);
            } else {
                dialog.hide();
                delCriedCard(cid);
            }
        }
    }

}
