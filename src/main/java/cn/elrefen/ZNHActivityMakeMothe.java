/*
 * Builds a credit-card plan-setup screen for the card passed in the "znhCard" intent extra. The
 * user enters an amount, picks a region from a three-level picker, picks one of three plan types
 * and a per-day count, and can choose days from a popup list of months loaded from the server.
 * onCreate calls initData, initView and setting in that order. initData creates the adapter and
 * inflates the popup content, which initView then searches. setting wires listeners and, when a
 * card is present, starts the date request that fills billMothes. The popup's confirm button turns
 * the selected days into znhTime, and tv_makeacc checks the inputs before opening
 * ZNHActivityQuickMothe with them as extras.
 */
package cn.elrefen;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.DayStr;
import cn.elrefen.eneity.MouthDays;
import cn.elrefen.eneity.ZNHCard;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.InItAreasUtil;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.util.ZNHUtils;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.cysaro.ui.GridViewForScrollView;
import com.cysaro.ui.MyListView;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch handles every clickable view, on both the activity layout and the popup
 * content. onDismiss undoes the window dimming applied when the popup opens.
 */
public class ZNHActivityMakeMothe extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener {
    private TextView tv_back, tv_title, tv_finish, tv_makeacc,tv_one,tv_two;
    private Intent i;
    /**
     * Both are read from the preferences object sp under the keys "merId" and "loginId" during
     * initData.
     */
    private String merId, loginId;
    /**
     * Region label built by the picker as "province city county", separated by single spaces.
     */
    private String tx = "";
    private LinearLayout ll_hksz,ll_dis;
    private ImageView img_bank_icon;
    private TextView tv_totalMoneny,tv_quxiao,tv_quanxuan;

    private PopWindowUtil popUtil;
    private TextView tv_chose_erea, tv_chose_date;
    private TextView tv_bjzs, tv_znzd, tv_sjzd,tv_cardNo;
    private Button btn_queding;
    private PopupWindow pop;
    /**
     * Number of executions per day, set by setDefaut to 1 (tv_one) or 2 (tv_two). It defaults to 1
     * and is always sent to the next screen.
     */
    private int rzBis = 1;
    /**
     * Full time strings of the selected days joined by commas, rebuilt each time the popup's
     * confirm button is pressed. It must be non-empty to submit when planType is 2.
     */
    private String znhTime = "";
    /**
     * Only the part after the second dash of each selected time, comma-joined, shown in
     * tv_chose_date.
     */
    private String dayStr = "";
    /**
     * 1, 2 or 3 for tv_bjzs, tv_znzd or tv_sjzd. Only type 2 shows ll_hksz and requires a date
     * selection.
     */
    private int planType = 1;
    /**
     * Popup content inflated once in initData. initView looks up the month list and the popup
     * buttons inside it, not in the activity layout.
     */
    private View child;
    private String provinceName = "", cityName = "", countyName = "";
    /**
     * The activity window's own attributes, reused to dim the window to 0.4 when the popup opens
     * and to restore 1.0 in onDismiss.
     */
    private WindowManager.LayoutParams lp;
    private MyListView lv_moths;
    /**
     * Months returned by getCicleTimeByCardId. The outer adapter reads this list. The inner day
     * adapters and the select-all branch change the isChosed flags of the DayStr objects inside it
     * directly.
     */
    private List<MouthDays> billMothes;
    private CommonAdapter<MouthDays> adapter;
    private ZNHCard znhCard;

    /**
     * Region ids as strings, filled by the picker. city must be non-empty before submitting.
     */
    private String province = "";
    private String city = "";
    private String county = "";

    // =======================地区=======================

    private String area_ids = "";
    /**
     * Inflated only to serve as the anchor view passed to showAtLocation.
     */
    private View parent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_znh_make_mothe);
        // initData must run before initView, because initView searches child, which initData
        // inflates.
        initData();
        initView();
        setting();
    }

    private void initData() {
        // May be null. setting then skips the card display and the date request, and tv_makeacc
        // asks the user to choose a card.
        znhCard= (ZNHCard) getIntent().getSerializableExtra("znhCard");
        billMothes = new ArrayList<>();
        // One row per month. Each row holds a grid of that month's days.
        adapter = new CommonAdapter<MouthDays>(this, billMothes, R.layout.item__moth) {
            @Override
            public void convert(ViewHolder holder, MouthDays mouthDays) {
                holder.setText(R.id.tv_mouth, mouthDays.getMouth() + "月");
                GridViewForScrollView gv_dd= (GridViewForScrollView) holder.getView(R.id.gv_dd);
                // The day grid is filled only when hasData is 1. Any other value clears the grid.
                if(mouthDays.getHasData()==1){
                    final List<DayStr> dates=mouthDays.getDates();
                    // A fresh inner adapter is created on every bind, but it wraps the same DayStr
                    // objects. Selections therefore survive rebinds and select-all refreshes.
                    CommonAdapter<DayStr> adapter=new CommonAdapter<DayStr>(ZNHActivityMakeMothe.this,dates,R.layout.item_day) {
                        @Override
                        public void convert(ViewHolder holder, final DayStr item) {
                            // Shows the third dash-separated field of the time string. For a time
                            // ending in "-07", the cell shows "07".
                            holder.setText(R.id.tv_p,item.getTime().split("-")[2]);
                            TextView tv_p= (TextView) holder.getView(R.id.tv_p);

                            // isChosed 0 draws white with black text. Any other value draws red
                            // with white text.
                            if(item.getIsChosed()==0){
                                tv_p.setBackgroundResource(R.drawable.shape_round_white);
                                tv_p.setTextColor(ZNHActivityMakeMothe.this.getResources().getColor(R.color.black));
                            }else{
                                tv_p.setBackgroundResource(R.drawable.shape_round_red);
                                tv_p.setTextColor(ZNHActivityMakeMothe.this.getResources().getColor(R.color.whilte));
                            }
                            holder.setOncliclisten(R.id.tv_p, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Flips the flag between 1 and 0 and leaves any other value
                                    // unchanged. notifyDataSetChanged then redraws only this
                                    // month's grid.
                                    if(item.getIsChosed()==1){
                                        item.setIsChosed(0);
                                    }else if(item.getIsChosed()==0){
                                        item.setIsChosed(1);
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    };

                    gv_dd.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } else {
                    // Clears the adapter so a reused grid view does not keep showing the days of
                    // another month.
                    gv_dd.setAdapter(null);
                }
            }
        };
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");

        lp = this.getWindow().getAttributes();
        // The popup and its content are created here once and reused for every open and close.
        pop = new PopupWindow(this);
        child = LayoutInflater.from(this).inflate(R.layout.pop_chose_dd, null);
        parent = LayoutInflater.from(this).inflate(R.layout.activity_dx_detail, null);
        popUtil = new PopWindowUtil(this, pop, child, 0);

    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_makeacc = (TextView) findViewById(R.id.tv_makeacc);
        tv_totalMoneny = (TextView) findViewById(R.id.tv_totalMoneny);
        tv_chose_erea = (TextView) findViewById(R.id.tv_chose_erea);
        tv_chose_date = (TextView) findViewById(R.id.tv_chose_date);
        tv_bjzs = (TextView) findViewById(R.id.tv_bjzs);
        tv_znzd= (TextView) findViewById(R.id.tv_znzd);
        tv_sjzd = (TextView) findViewById(R.id.tv_sjzd);
        ll_hksz = (LinearLayout) findViewById(R.id.ll_hksz);
        tv_cardNo = (TextView) findViewById(R.id.tv_cardNo);
        img_bank_icon = (ImageView) findViewById(R.id.img_bank_icon);
        tv_one= (TextView) findViewById(R.id.tv_one);
        tv_two= (TextView) findViewById(R.id.tv_two);
        // These five views belong to the popup content child, so they are looked up on child
        // rather than on the activity.
        lv_moths = (MyListView) child.findViewById(R.id.lv_moths);
        ll_dis = (LinearLayout) child.findViewById(R.id.ll_dis);
        tv_quxiao= (TextView) child.findViewById(R.id.tv_quxiao);
        tv_quanxuan= (TextView) child.findViewById(R.id.tv_quanxuan);
        btn_queding= (Button) child.findViewById(R.id.btn_queding);

    }

    private void setting() {
        tv_title.setText("快捷方案");
        tv_back.setOnClickListener(this);
        tv_makeacc.setOnClickListener(this);
        tv_chose_erea.setOnClickListener(this);
        tv_chose_date.setOnClickListener(this);

        tv_bjzs.setOnClickListener(this);
        tv_znzd.setOnClickListener(this);
        tv_sjzd.setOnClickListener(this);
        ll_dis.setOnClickListener(this);
        tv_one.setOnClickListener(this);
        tv_two.setOnClickListener(this);
        tv_quanxuan.setOnClickListener(this);
        tv_quxiao.setOnClickListener(this);
        btn_queding.setOnClickListener(this);
        // Any dismissal, whether by cancel, confirm or the outside area, restores full window
        // opacity through onDismiss.
        pop.setOnDismissListener(this);

        // billMothes is still empty here. Rows appear when the server response adds months and
        // notifies the adapter.
        lv_moths.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Limits the amount to two decimals by dropping the last character. setText fires this
        // watcher again, so a pasted "1.2345" becomes "1.234" and then "1.23", with a toast each
        // time.
        tv_totalMoneny.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = tv_totalMoneny.getText().toString().trim();
                if (!"".equals(text)) {
                    // The split uses an escaped dot, because split takes a regex. Text with more
                    // than one dot yields more than two parts and is left alone.
                    spilt = text.split("\\.");
                    if (spilt.length == 2) { // 有小数点
                        if (spilt[1].length() > 2) { // 判断小数点后只能输入两位
                            Toast.makeText(ZNHActivityMakeMothe.this, "只能输入两位小数", Toast.LENGTH_SHORT).show();
                            tv_totalMoneny.setText(text.substring(0, text.length() - 1));
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        if(znhCard!=null){
            // Masks all but the last four characters, so a number ending in 1234 shows "****  ****
            // ****  1234". This assumes the number has at least four characters.
            tv_cardNo.setText("****  ****  ****  "+znhCard.getCardNo().substring(znhCard.getCardNo().length()-4,znhCard.getCardNo().length()));
            img_bank_icon.setImageResource(ZNHUtils.getResIdByBankName(znhCard.getBankName(),3));
            // Asks the server for the selectable days of this card. The result fills the popup
            // list asynchronously.
            getCicleTimeByCardId(znhCard.getId());
        }
    }

    private String[] spilt;

    /**
     * Resets all three plan buttons first, then highlights the clicked one and records its type.
     * Only type 2 reveals ll_hksz.
     */
    public void setBackStatus(View v) {

        setViewDef();
        switch (v.getId()) {
            case R.id.tv_bjzs:
                planType = 1;
                tv_bjzs.setBackgroundResource(R.drawable.bg_et_orgine);
                ll_hksz.setVisibility(View.GONE);
                break;
            case R.id.tv_znzd:
                planType = 2;
                tv_znzd.setBackgroundResource(R.drawable.bg_et_orgine);
                ll_hksz.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_sjzd:
                planType = 3;
                tv_sjzd.setBackgroundResource(R.drawable.bg_et_orgine);
                ll_hksz.setVisibility(View.GONE);
                break;

        }

    }

    /**
     * Gives all three plan-type buttons the unselected background.
     */
    public void setViewDef() {
        tv_bjzs.setBackgroundResource(R.drawable.bg_et_gree);
        tv_znzd.setBackgroundResource(R.drawable.bg_et_gree);
        tv_sjzd.setBackgroundResource(R.drawable.bg_et_gree);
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
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_makeacc:
                // Checks run in this order: amount, then city, then per-day count and date for
                // plan type 2. The card is checked after the extras are filled but before the
                // activity starts.
                String totalMoneny = tv_totalMoneny.getText().toString().trim();
                if (CommUtil.isEmpty(totalMoneny)) {
                    ToastUtils.getToastShowCenter(ZNHActivityMakeMothe.this, "请先输入积分").show();
                    return;
                }
                if (CommUtil.isEmpty(city)) {
                    ToastUtils.getToastShowCenter(ZNHActivityMakeMothe.this, "请先选择城市").show();
                    return;
                }
                if (planType == 2) {
                    if(CommUtil.isEmpty(rzBis+"")){
                        ToastUtils.getToastShowCenter(ZNHActivityMakeMothe.this, "请先选择单日执行笔数").show();
                        return;
                    }
                    if (CommUtil.isEmpty(znhTime)) {
                        ToastUtils.getToastShowCenter(ZNHActivityMakeMothe.this, "请先选择执行日期").show();
                        return;
                    }
                }

                // The receiving screen must read these exact extra keys. "planCityCode" carries
                // the city id, and "palnCity" carries the city name.
                i = new Intent(ZNHActivityMakeMothe.this, ZNHActivityQuickMothe.class);
                i.putExtra("rzBis", rzBis);
                i.putExtra("znhTime", znhTime);
                i.putExtra("totalMoneny", totalMoneny);
                i.putExtra("planType", planType);
                i.putExtra("planProvince", provinceName);
                i.putExtra("palnCity", cityName);
                i.putExtra("planCityCode", city);
                if (znhCard == null) {
                    ToastUtils.getToastShowCenter(ZNHActivityMakeMothe.this, "请先选择信用卡").show();
                    return;
                }
                i.putExtra("cardNo", znhCard.getCardNo());
                i.putExtra("bank", znhCard.getBankName());

                i.putExtra("creditCardId", znhCard.getId());
                startActivity(i);
                break;
            case R.id.tv_chose_erea:
                showPickerView();
                break;
            case R.id.tv_chose_date:
                // The window is dimmed before the popup shows. The y offset passed to
                // showAtLocation is the navigation bar height.
                lp.alpha = 0.4f;
                this.getWindow().setAttributes(lp);
                pop.showAtLocation(parent, Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight(ZNHActivityMakeMothe.this));
                break;
            // Closes the popup without rebuilding znhTime. Day flags toggled while it was open
            // keep their new values and are counted at the next confirm.
            case R.id.ll_dis:
            case R.id.tv_quxiao:
                pop.dismiss();
                break;
            case R.id.btn_queding:
                // Rebuilds both strings from scratch by walking months and then days in list
                // order. If the selected times end in "-05" and "-12", dayStr becomes "05,12" and
                // znhTime is the two full times joined by a comma. An empty dayStr marks the first
                // selected entry, so no leading comma appears. With no day selected, both strings
                // stay empty.
                dayStr = "";
                znhTime = "";
                for(int i=0;i<billMothes.size();i++){
                    List<DayStr> dates=billMothes.get(i).getDates();
                    for(int j=0;j<dates.size();j++){
                        if(dates.get(j).getIsChosed()==1){
                            if(dayStr.equals("")){
                                znhTime+=dates.get(j).getTime();
                                dayStr+=dates.get(j).getTime().split("-")[2];
                            }else{
                                znhTime+=",";
                                znhTime+=dates.get(j).getTime();
                                dayStr+=",";
                                dayStr+=dates.get(j).getTime().split("-")[2];
                            }
                        }
                    }
                }
                tv_chose_date.setText(dayStr);
                pop.dismiss();
                break;
            case R.id.tv_bjzs:
                setBackStatus(tv_bjzs);
                break;
            case R.id.tv_znzd:
                setBackStatus(tv_znzd);
                break;
            case R.id.tv_sjzd:
                setBackStatus(tv_sjzd);
                break;
            case R.id.tv_quanxuan:
                // The button label holds the toggle state. On "全选" every day in every month is
                // selected and the label becomes "反选". Otherwise every day is cleared and the
                // label returns to "全选".
                if(tv_quanxuan.getText().toString().equals("全选")){
                    tv_quanxuan.setText("反选");
                    for(int i=0;i<billMothes.size();i++){
                        List<DayStr> dates=billMothes.get(i).getDates();
                        for(int j=0;j<dates.size();j++){
                            dates.get(j).setIsChosed(1);
                        }
                    }
                }else{
                    tv_quanxuan.setText("全选");
                    for(int i=0;i<billMothes.size();i++){
                        List<DayStr> dates=billMothes.get(i).getDates();
                        for(int j=0;j<dates.size();j++){
                            dates.get(j).setIsChosed(0);
                        }
                    }
                }
                // Rebinding the outer list recreates each month's inner adapter, so the new flags
                // are drawn.
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_one:
                setDefaut(1);
                break;
            case R.id.tv_two:
                setDefaut(2);
                break;

            default:
                break;
        }
    }
    /**
     * Stores pos as rejects count. pos 1 highlights tv_one and any other value highlights tv_two,
     * after both are reset to the unselected background.
     */
    public void setDefaut(int pos){
        rzBis=pos;
        tv_one.setBackgroundResource(R.drawable.shape_round_gree);
        tv_two.setBackgroundResource(R.drawable.shape_round_gree);
        if(pos==1){
            tv_one.setBackgroundResource(R.drawable.shape_round_red);
        }else{
            tv_two.setBackgroundResource(R.drawable.shape_round_red);
        }
    }

    // ==============================地区============================
    private void showPickerView() {// 弹出选择器

        // The callback receives the selected index at each of the three levels. Names come from
        // the options lists, and ids come from the nested area objects of options1Items.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(ZNHActivityMakeMothe.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是一级分类索引，二级分类索引，三级分类索引
                if (InItAreasUtil.options1Items.size() > 0) {
                    provinceName = InItAreasUtil.options1Items.get(options1).getPickerViewText();
                    province = InItAreasUtil.options1Items.get(options1).getId() + "";

                }

                if (InItAreasUtil.options2Items.size() > 0
                        && InItAreasUtil.options2Items.get(options1).size() > 0) {
                    cityName = InItAreasUtil.options2Items.get(options1).get(options2);
                    // The city id is taken from the city list of the chosen province, while the
                    // name comes from options2Items at the same indices.
                    city = InItAreasUtil.options1Items.get(options1).getCityList().get(options2).getId() + "";

                }

                if (InItAreasUtil.options2Items.size() > 0
                        && InItAreasUtil.options3Items.get(options1).size() > 0
                        && InItAreasUtil.options3Items.get(options1).get(options2).size() > 0) {
                    countyName = InItAreasUtil.options3Items.get(options1).get(options2).get(options3);
                    county = InItAreasUtil.options1Items.get(options1).getCityList().get(options2).getCitys().get(options3).getId() + "";
                }

                // Province "P", city "C" and county "X" produce the label "P C X" and the ids
                // "p,c,x".
                tx = provinceName + " " + cityName + " " + countyName;

                area_ids = province + "," + city + "," + county;

                tv_chose_erea.setText(tx);
            }

        }).setTitleText("地区选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        // The picker uses the three static option lists held by InItAreasUtil, which must already
        // be loaded for any row to appear.
        pvOptions.setPicker(InItAreasUtil.options1Items, InItAreasUtil.options2Items, InItAreasUtil.options3Items);
        pvOptions.show();
    }

    /**
     * Builds a year-month-day picker shown as a dialog pinned to the bottom. The date chosen is
     * written as yyyy-MM-dd into the view passed to show.
     */
    private void initTimePicker(View tv_chose_date) {//Dialog 模式下，在底部弹出
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String timeStr = getTime(date);
                ((TextView) v).setText(timeStr);
            }

        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })

                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)//是否显示为对话框样式
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .build();

        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            // The dialog content spans the full width with no side margins and sits at the bottom.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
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
        // The library hands this view back as v in onTimeSelect, which casts it to TextView, so
        // the argument must be a TextView.
        pvTime.show(tv_chose_date);
    }

    private String getTime(Date date) {
        // A new formatter is built on each call, because SimpleDateFormat is not thread-safe to
        // share.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onDismiss() {
        lp.alpha = 1.0f;
        this.getWindow().setAttributes(lp);
    }

    /**
     * POSTs the card id. Code "000" means success, and its data field is parsed as a list of
     * MouthDays. Any other code shows the server's message, and a response that is not JSON shows
     * a generic error.
     */
    private void getCicleTimeByCardId(int cardId) {
        OkHttpClientManager.Param p = new OkHttpClientManager.Param();
        p.put("cardId", cardId + "");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getCicleTimeByCardId.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(ZNHActivityMakeMothe.this, "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.optString("code");
                    if ("000".equals(code)) {
                        String data=obj.optString("data");
                        // Appends rather than replaces, so each response adds its months after any
                        // already in the list.
                        billMothes.addAll(JSON.parseArray(data,MouthDays.class));
                        adapter.notifyDataSetChanged();
                    } else {
                        String message = obj.optString("message");
                        ToastUtils.getToastShowCenter(ZNHActivityMakeMothe.this, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(ZNHActivityMakeMothe.this, "系统错误！").show();
                }
            }
        }, p.getParams());
    }
}
