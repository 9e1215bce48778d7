/*
 * Lets a merchant move a points (积分) balance out to one of their credit cards. onCreate builds the
 * card-picker popup and two list adapters, wires the listeners, then starts three independent
 * asynchronous POSTs. One fills the displayed balance, one fills the selectable card list and
 * picks its first card as the default, and one fills the on-page list shown by profitmAdapter.
 * These callbacks write shared fields (the balance strings, znhCard) that the transfer button
 * reads when it validates input and posts the transfer through openJFNoPay.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.ZNHCard;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.GlobalVariables;
import cn.elrefen.util.MD5Hash;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.util.ZNHUtils;

import com.alibaba.fastjson.JSON;
import com.apkfuns.xprogressdialog.XProgressDialog;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName ZNHTiXianActivity
 * @Description 提现
 */
public class ZNHTiXianActivity extends BaseActivity implements View.OnClickListener,PopupWindow.OnDismissListener,AdapterView.OnItemClickListener{
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_amt;
    private TextView tv_setall;
    private EditText et_amt;
    private TextView tv_genghuan;
    private TextView tv_bankchose;
    private TextView tv_takeout;
    private TextView tv_password;
    private ImageView img_zhongzhuan_record;
    /**
     * The popup that lists selectable cards; showing it dims the activity window through lp, and
     * onDismiss undoes that.
     */
    private PopWindowUtil popUtil;
    private PopupWindow pop;
    private ListView lv_bank_list;
    private ListView lv_ablvepay;
    private LinearLayout ll_dis;
    /**
     * The window's own attributes object, reused so that changing alpha and calling setAttributes
     * dims or restores the whole screen.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Inflated popup content that holds lv_bank_list and the ll_dis area, which closes the popup
     * when tapped.
     */
    private View child;
    /**
     * A separately inflated copy of the activity layout that is only used as the anchor view for
     * showAtLocation.
     */
    private View parent;
    private XProgressDialog xProgressDialog;
    /**
     * Balance in display units (server value divided by 100); stays empty until searchBalance
     * succeeds, and the transfer is refused while it is empty.
     */
    private String balance="";
    /**
     * Raw balance exactly as the server returned it, sent back unchanged as the balance parameter
     * of the transfer request.
     */
    private String balanceStr="";
    private String platMerchantCode="";
    /**
     * Card that receives the transfer; null until the card list loads or the user picks one, and
     * the transfer is refused while null.
     */
    private ZNHCard znhCard;
    /**
     * Backing list of mAdapter; lv_bank_list item positions index straight into it.
     */
    private List<ZNHCard> listData = new ArrayList<ZNHCard>();
    /**
     * Backing list of profitmAdapter, filled only by withdrawalNoYue.
     */
    private List<ZNHCard> listDataProfit = new ArrayList<ZNHCard>();
    private CommonAdapter<ZNHCard> mAdapter;
    private CommonAdapter<ZNHCard> profitmAdapter;
    private  String[] spilt;//定于一个字符串分割数组 为了对输入的金额来判断

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian);
        // Order matters: initData creates the popup views and reads platMerchantCode, initView
        // finds the page views, and setting attaches listeners to both sets, so swapping these
        // calls would dereference null views.
        initData();
        initView();
        setting();
        // The three requests run concurrently and their callbacks may arrive in any order; each
        // writes only its own fields.
        searchBalance();
        getCardListByMerIdAndOrgNo();
        withdrawalNoYue();
    }

    private void initData() {
        xProgressDialog = ToastUtils.getXProgressDialog(this, "正在转出，请稍后...", 1);
        // Requires the launching Intent to carry extras; platMerchantCode must be set here before
        // searchBalance sends it.
        platMerchantCode=getIntent().getExtras().getString("platMerchantCode");
        lp = getWindow().getAttributes();
        pop = new PopupWindow(this);
        child = LayoutInflater.from(this).inflate(R.layout.pop_bank_list, null);
        //在这里设置popWindwon的属性需要基于父布局 所以这里需要加载
        parent = LayoutInflater.from(this).inflate(R.layout.activity_tixian, null);
        popUtil = new PopWindowUtil(this,pop, child, 0);
        lv_bank_list = (ListView) child.findViewById(R.id.lv_bank_list);
        ll_dis = (LinearLayout)child.findViewById(R.id.ll_dis);
        // Each card row shows its bank icon and a label built from the bank name and the last four
        // digits, e.g. a number ending in 1234 yields bankName信用卡(1234).
        mAdapter = new CommonAdapter<ZNHCard>(this, listData, R.layout.item_znh_bank) {
            @Override
            public void convert(ViewHolder holder, ZNHCard coupon) {
                holder.getImage(R.id.img_bank_icon).setBackgroundResource(ZNHUtils.getResIdByBankName(coupon.getBankName(),4));
                holder.setText(R.id.tv_bank_name,coupon.getBankName()+"信用卡("+coupon.getCardNo().substring(coupon.getCardNo().length()-4,coupon.getCardNo().length())+")");
            }
        };
        // Rows show the bank name with the last four card digits and the card's amount followed by
        // 分.
        profitmAdapter = new CommonAdapter<ZNHCard>(this, listDataProfit, R.layout.item_znh_ablove) {
            @Override
            public void convert(ViewHolder holder, ZNHCard coupon) {
                holder.setText(R.id.tv_bank_name,coupon.getBankName()+"("+coupon.getCardNo().substring(coupon.getCardNo().length()-4,coupon.getCardNo().length())+")");
                holder.setText(R.id.tv_amt," 积分 "+coupon.getAmount()+"分");

            }
        };
    }

    private void initView() {
        tv_back=(TextView)findViewById(R.id.tv_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_amt=(TextView)findViewById(R.id.tv_amt);
        tv_setall=(TextView)findViewById(R.id.tv_setall);
        et_amt=(EditText)findViewById(R.id.et_amt);
        tv_genghuan=(TextView)findViewById(R.id.tv_genghuan);
        tv_bankchose=(TextView)findViewById(R.id.tv_bankchose);
        tv_takeout=(TextView)findViewById(R.id.tv_takeout);
        tv_password=(TextView)findViewById(R.id.tv_password);
        img_zhongzhuan_record=(ImageView)findViewById(R.id.img_zhongzhuan_record);
        lv_ablvepay=(ListView)findViewById(R.id.lv_ablvepay);
    }

    /**
     * Must run after initData and initView, since it attaches listeners to views created in both.
     */
    private void setting() {
        tv_title.setText("历史方案");
        tv_back.setOnClickListener(this);
        img_zhongzhuan_record.setOnClickListener(this);
        ll_dis.setOnClickListener(this);
        tv_setall.setOnClickListener(this);
        tv_genghuan.setOnClickListener(this);
        tv_takeout.setOnClickListener(this);
        lv_bank_list.setOnItemClickListener(this);
        lv_bank_list.setAdapter(mAdapter);
        lv_ablvepay.setAdapter(profitmAdapter);

        pop.setOnDismissListener(this);

        //文本输入框检测控件
        et_amt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Limits the amount to two decimals: "1.234" splits into ["1","234"], the fraction
                // is longer than 2, so the last character is dropped. "12." splits into ["12"]
                // because split discards trailing empty strings, so it passes unchecked.
                String tem=et_amt.getText().toString().trim();
                if(!("".equals(tem))){
                    spilt=tem.split("\\.");//处理金额格式
                    if(spilt.length==2){
                        if(spilt[1].length()>2){//小数点后最多保留两位

                            Toast.makeText(ZNHTiXianActivity.this, "只能输入两位小数",Toast.LENGTH_SHORT).show();
                            // setText fires this watcher again, so a pasted "1.2345" is trimmed to
                            // "1.234", then re-enters and becomes "1.23", showing the toast once
                            // per pass.
                            et_amt.setText(tem.substring(0,tem.length()-1));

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

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.img_zhongzhuan_record://中转记录
                startActivity(new Intent(this,ZNHActivityTakeRecordList.class));
                break;
            case R.id.ll_dis:
                pop.dismiss();
                break;
            case R.id.tv_setall://全部
                // Fills the field with the converted display balance, which is empty if
                // searchBalance has not yet succeeded.
                et_amt.setText(balance);
                break;
            case R.id.tv_genghuan:
                // Dims the screen behind the popup; onDismiss sets alpha back to 1 whichever way
                // the popup closes.
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                // The vertical offset is the navigation bar height, passed through AndroidToolBox.
                pop.showAtLocation(parent, Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight(this));
                break;
            case R.id.tv_takeout://提现
                try{
                    String password=tv_password.getText().toString().trim(); //密码
                    String amount=et_amt.getText().toString().trim();//提现金额
                    // Checks run in this order: balance loaded, balance non-zero, amount entered,
                    // amount parsed, card chosen, merchant code and open-card id present. Only the
                    // last call posts.
                    if(CommUtil.isEmpty(balance)){
                        ToastUtils.getToastShowCenter(this,"积分格式不正确").show();
                        return;
                    }
                    // Float.parseFloat throws NumberFormatException on a non-numeric balance,
                    // which the catch below turns into a toast.
                    if(Float.parseFloat(balance)==0){
                        ToastUtils.getToastShowCenter(this,"可提积分为0").show();
                        return;
                    }
                    if(CommUtil.isEmpty(amount)){
                        ToastUtils.getToastShowCenter(this,"提取积分不能为空").show();
                        return;
                    }
                    // The amount is converted to the server's integer unit: "12.34" gives 12.34f ×
                    // 100 ≈ 1234.0, which the pattern formats with no decimals as "1234". Because
                    // this runs before the card check, a bad amount is reported even when no card
                    // is chosen.
                    DecimalFormat df = new DecimalFormat("######0");
                    float moneyFloat = Float.parseFloat(amount);
                    //订单金额
                    amount = df.format(moneyFloat * 100f);
                    if(znhCard==null){
                        ToastUtils.getToastShowCenter(this,"请先选择接收的信用卡").show();
                        return;
                    }
                    String openCardId=znhCard.getOpenCardId(); //开卡ID
                    String cardNo=znhCard.getCardNo(); //信用卡号
                    int id =znhCard.getId(); //信用卡id
                    if(CommUtil.isEmpty(platMerchantCode)||CommUtil.isEmpty(openCardId)){
                        ToastUtils.getToastShowCenter(this,"信用卡信息不完善，无法完成提现操作").show();
                        return;
                    }
                    MD5Hash md5Hash = new MD5Hash();
                    // Only the MD5Hash digest of the typed password is sent, never the plain text.
                    openJFNoPay(platMerchantCode,openCardId,cardNo,amount,id,md5Hash.getMD5ofStr(password));
                }catch (NumberFormatException e){
                    ToastUtils.getToastShowCenter(this,"可提积分转换错误").show();
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * 获取中转信用卡列表
     */
    private void getCardListByMerIdAndOrgNo() {
        // Asks for a single page of up to 100 cards for this merchant and organisation.
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("pageNum", "1");
        params.put("pageSize", "100");
        params.put("merId", sp.getString("merId", ""));
        params.put("orgNo", GlobalVariables.orgNo);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+ "getCardListByMerIdAndOrgNo.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(ZNHTiXianActivity.this,"请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    String msg = json.optString("message");
                    if("000".equals(code)){
                        String dataArray = json.optString("data");
                        // Appends rather than replaces, so listData stays free of duplicates only
                        // because this runs once from onCreate.
                        listData.addAll(JSON.parseArray(dataArray, ZNHCard.class));
                        mAdapter.notifyDataSetChanged();
                        // Picks the first returned card as the default target so the user can
                        // transfer without opening the popup.
                        if(!listData.isEmpty()){
                            znhCard=listData.get(0);
                            tv_bankchose.setText("转出到"+listData.get(0).getBankName()+"信用卡("+listData.get(0).getCardNo().substring(listData.get(0).getCardNo().length()-4,listData.get(0).getCardNo().length())+")");
                        }
                    }else{
                        ToastUtils.getToastShowCenter(ZNHTiXianActivity.this, msg).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(ZNHTiXianActivity.this,"系统错误！").show();
                }
            }
        }, params.getParams());
    }


    /**
     * 出款积分不刷卡
     */
    private void openJFNoPay(String platMerId,String openCardId,String cardNo,String orderAmount,int creditId,String password) {
        // Shows the progress dialog and disables the button before posting so that it cannot be
        // pressed again; both callbacks re-enable it.
        xProgressDialog.show();
        tv_takeout.setEnabled(false);
        tv_takeout.setText("正在转出...");
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merId", sp.getString("merId", ""));
        params.put("merName",sp.getString("merName", ""));
        params.put("merchantCode",platMerId);
        params.put("openCardId",openCardId);
        params.put("cardNo",cardNo);
        params.put("amount",orderAmount);
        // creditId is the card's numeric id sent as a string, alongside its card number and
        // open-card id.
        params.put("creditId",creditId+"");
        params.put("orderType","3");
        params.put("password", password);
        params.put("gateId",GlobalVariables.gateId);
        // Sends the raw server balance stored by searchBalance, not the divided display value.
        params.put("balance",balanceStr);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+ "openJFNoPay.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On network failure the button and dialog are restored and nothing else changes,
                // so the user can retry.
                tv_takeout.setEnabled(true);
                tv_takeout.setText("立即转出");
                xProgressDialog.dismiss();
                ToastUtils.getToastShowCenter(ZNHTiXianActivity.this,"请求失败，请检查网络连接！").show();
            }
            @Override
            public void onResponse(String response) {
                // Dismisses the dialog and re-enables the button before parsing, so a JSON error
                // still leaves the page usable.
                xProgressDialog.dismiss();
                tv_takeout.setEnabled(true);
                tv_takeout.setText("立即转出");
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    String msg = json.optString("message");
                    if("000".equals(code)){
                        ToastUtils.getToastShowCenter(ZNHTiXianActivity.this,"转出成功").show();
                        // On success this screen closes, along with the two activities held in
                        // GlobalVariables when they are non-null.
                        ZNHTiXianActivity.this.finish();
                        if(GlobalVariables.znhActivityMotheList1!=null){
                            GlobalVariables.znhActivityMotheList1.finish();
                        }
                        if(GlobalVariables.znhActivityMotheList!=null){
                            GlobalVariables.znhActivityMotheList.finish();
                        }
                    }else{
                        ToastUtils.getToastShowCenter(ZNHTiXianActivity.this, msg).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(ZNHTiXianActivity.this,"系统错误！").show();
                }
            }
        }, params.getParams());
    }


    /**
     * 提现积分接口
     */
    private void withdrawalNoYue() {
        // Loads the list for lv_ablvepay using the stored merId and the global orgNo.
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merId", sp.getString("merId", ""));
        params.put("orgNo",GlobalVariables.orgNo);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+ "withdrawalNoYue.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(ZNHTiXianActivity.this,"请求失败，请检查网络连接！").show();
            }
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    String msg = json.optString("message");
                    if ("000".equals(code)) {
                        // On success the array is read from the message field, not from data as in
                        // the other requests.
                        listDataProfit.addAll(JSON.parseArray(msg, ZNHCard.class));
                        profitmAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.getToastShowCenter(ZNHTiXianActivity.this, msg).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(ZNHTiXianActivity.this, "系统错误！").show();
                }
            }
        }, params.getParams());
    }

    /**
     * 查询积分余额
     */
    private void searchBalance() {
        // Requests the points balance for platMerchantCode through the global gateId.
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("platMerchantCode",platMerchantCode);
        params.put("gateId",GlobalVariables.gateId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+ "searchBalance.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(ZNHTiXianActivity.this,"请求失败，请检查网络连接！").show();
            }
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    String msg = json.optString("message");
                    if("000".equals(code)){
                        JSONObject dataObj = json.getJSONObject("data");
                        // A server value of "123456" is kept as balanceStr, then divided to
                        // 1234.56f and passed through StringUtil.m2 before it is shown and used
                        // for the all-amount button.
                        balanceStr=dataObj.optString("balance");
                        balance =  dataObj.optString("balance");
                        balance= StringUtil.m2(Float.parseFloat(balance)/100f);
                        tv_amt.setText(balance);
                    }else{
                        ToastUtils.getToastShowCenter(ZNHTiXianActivity.this, msg).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(ZNHTiXianActivity.this,"系统错误！").show();
                }
            }
        }, params.getParams());
    }


    @Override
    public void onDismiss() {
        // Restores full opacity whichever way the popup closed: item pick, ll_dis tap, or system
        // dismissal.
        lp.alpha = 1f;
        getWindow().setAttributes(lp);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes listData directly because mAdapter is backed by that list; the
        // label repeats the last-four-digits format used for the default card.
        znhCard=listData.get(position);
        tv_bankchose.setText("转出到"+znhCard.getBankName()+"信用卡("+znhCard.getCardNo().substring(znhCard.getCardNo().length()-4,znhCard.getCardNo().length())+")");
        pop.dismiss();
    }
}
