/*
 * Shows the goods priced in one foreign currency and lets a logged-in merchant buy one with a card
 * number, then opens the payment link the server returns. The Currency passed in the launching
 * intent under "currency" drives the whole screen. Its base code picks the header text and icon
 * and is sent to obtainWares.jhtml to load the goods, and its CNY rate converts each price.
 * Tapping a row makes it the single selection. The pay button then dims the window and opens a
 * bottom popup for the card number, and that popup's confirm button posts the order to
 * orderPay.jhtml.
 */
package cn.elrefen;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrefen.eneity.Currency;
import cn.elrefen.eneity.CurrencyType;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, list-item and popup-dismiss listener, so this one instance
 * handles every interaction on the screen and inside the popup.
 */
public class CheckCurrencyActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, PopupWindow.OnDismissListener{

    private TextView tv_title;
    private TextView tv_back;
    private ListView lv_goodslist;
    private ImageView img_currency;
    private TextView tv_currency_name;
    private TextView tv_currency_detail;
    private Button btn_to_pay;

    /**
     * Backing list of the adapter: judgePidIsExist fills it and onItemClick changes its rows in
     * place, so the adapter has to be notified after each change.
     */
    private List<CurrencyType> currencies = new ArrayList<>();
    private CommonAdapter<CurrencyType> currencyCommonAdapter;

    private PopWindowUtil popUtil; //弹窗选项卡
    /**
     * Inflated separately from the content view and used only as the anchor passed to
     * showAtLocation.
     */
    private View parent;// 父级布局
    private View child; // 弹出的子布局
    private PopupWindow pop; // 弹出的pop窗口

    private EditText et_cardno;
    private ImageView img_scaner;
    private Button btn_tv_sure;
    private LinearLayout ll_dis1;
    private LinearLayout ll_dis2;

    /**
     * Kept so that the alpha lowered when the popup opens can be set back to full in onDismiss.
     */
    private WindowManager.LayoutParams lp;

    /**
     * merchantNo is read in initData; prepayId is captured from the popup's card field when the
     * order is confirmed.
     */
    private String merchantNo;
    private String prepayId;
    private String pcs;

    private Currency currency;
    private static final int REQUEST_CODE_BANKCARD = 111;
    private AlertDialog.Builder alertDialog;

    private Intent intent;
    private String payUrl = "";

    /**
     * Goods row chosen in the list. It is null until the first tap and never reset, and the pay
     * button refuses to open the popup while it is null.
     */
    private CurrencyType currencyType = null;
    private String exchangeRate;
    private String foreignAmt;
    private String goodsNo;

    /**
     * Order matters here. initData creates pop and the adapter and reads currency, and initView
     * passes that pop to PopWindowUtil. setting then needs the views, the adapter and currency,
     * and the goods request goes out only after the adapter is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_currency);
        initData();
        initView();
        setting();
        judgePidIsExist();
        initAccessToken();
    }

    /**
     * If the base code is empty or is none of the five codes handled here, the header name, rate
     * line and icon keep their layout defaults.
     */
    private void setting(){
        pop.setOnDismissListener(this);
        tv_back.setOnClickListener(this);
        ll_dis1.setOnClickListener(this);
        ll_dis2.setOnClickListener(this);
        img_scaner.setOnClickListener(this);
        btn_tv_sure.setOnClickListener(this);
        btn_to_pay.setOnClickListener(this);
        tv_title.setText("外币验证");
        lv_goodslist.setAdapter(currencyCommonAdapter);
        lv_goodslist.setOnItemClickListener(this);
        String baseCurrencyCode = currency.getBaseCurrencyCode();
        if(!StringUtil.isNullOrEmpty(baseCurrencyCode)){
            if(baseCurrencyCode.equals("JPY")){//日分
                tv_currency_name.setText("日分JPY");
                // The rate line shows the raw getCnyAmount value, unformatted.
                tv_currency_detail.setText("实时汇率：1日分="+currency.getCnyAmount()+"人民币");
                img_currency.setImageResource(R.drawable.ribi);
            }else if(baseCurrencyCode.equals("USD")){//美元
                tv_currency_name.setText("美分USD");
                tv_currency_detail.setText("实时汇率：1美分="+currency.getCnyAmount()+"人民币");
                img_currency.setImageResource(R.drawable.meiyuan);
            }else if(baseCurrencyCode.equals("HKD")){//港币
                tv_currency_name.setText("港币HKD");
                tv_currency_detail.setText("实时汇率：1港币="+currency.getCnyAmount()+"人民币");
                img_currency.setImageResource(R.drawable.gangbi);
            }else if(baseCurrencyCode.equals("EUR")){//欧分
                tv_currency_name.setText("欧分EUR");
                tv_currency_detail.setText("实时汇率：1欧分="+currency.getCnyAmount()+"人民币");
                img_currency.setImageResource(R.drawable.ouyuan);
            }else if(baseCurrencyCode.equals("GBP")){//英磅
                tv_currency_name.setText("英镑GBP");
                tv_currency_detail.setText("实时汇率：1英镑="+currency.getCnyAmount()+"人民币");
                img_currency.setImageResource(R.drawable.yingbang);
            }
        }
    }

    private void initView(){
        alertDialog = new AlertDialog.Builder(this);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_goodslist = (ListView) findViewById(R.id.lv_goodslist);
        img_currency = (ImageView) findViewById(R.id.img_currency);
        tv_currency_name = (TextView) findViewById(R.id.tv_currency_name);
        tv_currency_detail = (TextView) findViewById(R.id.tv_currency_detail);
        btn_to_pay = (Button) findViewById(R.id.btn_to_pay);

        // This copy is never set as the content view; it exists only to serve as the popup's
        // anchor.
        parent  = LayoutInflater.from(this).inflate(R.layout.activity_check_currency, null);
        //选择弹出的布局文件
        child = LayoutInflater.from(this).inflate(R.layout.pop_into_card_no,null);
        et_cardno = (EditText) child.findViewById(R.id.et_cardno);
        btn_tv_sure = (Button) child.findViewById(R.id.btn_tv_sure);
        img_scaner = (ImageView) child.findViewById(R.id.img_scaner);
        ll_dis1 = (LinearLayout) child.findViewById(R.id.ll_dis1);
        ll_dis2 = (LinearLayout) child.findViewById(R.id.ll_dis2);

        // Relies on pop, so initData must run first.
        popUtil = new PopWindowUtil(this, pop, child, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    public void initData(){
        // An empty value here means no login; the confirm button checks for that before sending an
        // order.
        merchantNo = sp.getString("merId","");
        lp = getWindow().getAttributes();
        pop = new PopupWindow(CheckCurrencyActivity.this);

        // The launching intent must carry a Serializable Currency under "currency", because
        // setting, the adapter and both requests dereference it.
        currency = (Currency) getIntent().getExtras().getSerializable("currency");

        currencyCommonAdapter = new CommonAdapter<CurrencyType>(this,currencies,R.layout.item_check_goods_detail) {
            @Override
            public void convert(ViewHolder holder, CurrencyType currencyType) {
                String baseCurrencyCode = currency.getBaseCurrencyCode();
                // Price times the CNY rate, rounded to two places away from zero. For example, 100
                // × 0.0642 gives 6.42, while 100 × 0.06421 = 6.421 becomes 6.43.
                String cnyMoney = new BigDecimal(currencyType.getPrice()).multiply(new BigDecimal(currency.getCnyAmount())).setScale(2,RoundingMode.UP).toString();
                // With an empty base code the row is left unbound, so neither the foreign price,
                // the CNY estimate nor the check mark is set.
                if(!StringUtil.isNullOrEmpty(baseCurrencyCode)){
                    if(baseCurrencyCode.equals("JPY")){//日分
                        holder.setText(R.id.tv_waibi,currencyType.getPrice()+"日分");
                    }else if(baseCurrencyCode.equals("USD")){//美元
                        holder.setText(R.id.tv_waibi,currencyType.getPrice()+"美分");
                    }else if(baseCurrencyCode.equals("HKD")){//港币
                        holder.setText(R.id.tv_waibi,currencyType.getPrice()+"港币");
                    }else if(baseCurrencyCode.equals("EUR")){//欧元
                        holder.setText(R.id.tv_waibi,currencyType.getPrice()+"欧分");
                    }else if(baseCurrencyCode.equals("GBP")){//英磅
                        holder.setText(R.id.tv_waibi,currencyType.getPrice()+"英镑");
                    }
                    holder.setText(R.id.tv_rmb,"约"+cnyMoney+"人名币");
                    // chosed is 1 only on the row onItemClick last selected, so exactly one check
                    // mark shows after any tap.
                    if(currencyType.getChosed() == 1){
                        holder.setImageResource(R.id.img_chose,R.drawable.yes_chose);
                    }else{
                        holder.setImageResource(R.id.img_chose,R.drawable.no_chose);
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_to_pay:
                // Guarding here is what lets the confirm button below use currencyType without a
                // null check, since the popup can only be opened past this point.
                if(currencyType == null){
                    ToastUtils.getToastShowCenter(CheckCurrencyActivity.this,"请先选择要支付的积分").show();
                    return;
                }
                //设置透明度
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                // The y offset of the navigation bar height keeps the bottom-anchored popup above
                // the navigation bar.
                pop.showAtLocation(parent, Gravity.BOTTOM, 0,
                        AndroidToolBox.getNavigationBarHeight(this));

                break;
            case R.id.btn_tv_sure://确认支付
                // Trimmed, so a card field holding only spaces counts as empty.
                prepayId = et_cardno.getText().toString().trim();
                exchangeRate = currency.getCnyAmount()+"";
                // The rate and price are turned into strings here because orderPay sends every
                // parameter as text.
                foreignAmt = currencyType.getPrice()+"";
                goodsNo = currencyType.getGoodsNo();
                // The login check comes before the card-number check, so a logged-out user sees
                // only the login prompt.
                if(merchantNo==null||merchantNo.equals("")){
                    ToastUtils.getToastShowCenter(CheckCurrencyActivity.this,"请先进行登录").show();
                    return;
                }
                if(prepayId==null||prepayId.equals("")){
                    ToastUtils.getToastShowCenter(CheckCurrencyActivity.this,"请先输入卡号").show();
                    return;
                }
                orderPay();
                break;
            case R.id.ll_dis1://消失
            case R.id.ll_dis2://消失
                // Dismissing fires onDismiss, which restores the window alpha.
                pop.dismiss();
                break;
        }
    }

    //获取该币种的商品列表
    private void judgePidIsExist(){
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // The goods are requested by the same base code that selects the header.
        param.put("typeName",currency.getBaseCurrencyCode());
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"obtainWares.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(CheckCurrencyActivity.this,"获取商品列表失败，请检查网络").show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // "000" marks success, and then message holds a JSON array of goods; on any
                    // other code, message is shown to the user as is.
                    if("000".equals(code)){
                        // Appends rather than replaces; the request is sent only once, from
                        // onCreate, so rows do not repeat.
                        currencies.addAll(JSON.parseArray(message,CurrencyType.class));
                        currencyCommonAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.getToastShowCenter(CheckCurrencyActivity.this,message).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },param.getParams());
    }

    //外币支付
    private void orderPay(){
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("currencyCode",currency.getBaseCurrencyCode());
        param.put("prepayId",prepayId);
        // The quantity is always sent as one unit.
        param.put("pcs","1");
        param.put("exchangeRate",exchangeRate);
        param.put("foreignAmt",foreignAmt);
        param.put("goodsNo",goodsNo);
        param.put("merchantNo",merchantNo);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"orderPay.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(CheckCurrencyActivity.this,"支付请求失败，请检查网络后重试").show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if("000".equals(code)){
                        // Closing the popup first triggers onDismiss, so the window is back to
                        // full opacity before the browser opens.
                        pop.dismiss();
                        // On success the message is the payment URL.
                        payUrl = message;
                        //用浏览器打开支付链接
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Needed by the chooser's target to start in a new task, since it is
                        // launched as a separate activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri content_url = Uri.parse(payUrl);
                        intent.setData(content_url);
                        startActivity(Intent.createChooser(intent, "张三"));

                    }else{
                        ToastUtils.getToastShowCenter(CheckCurrencyActivity.this,message).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },param.getParams());
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getId() == R.id.lv_goodslist){
            // Clears every row first so the new tap is the only one marked. For example, after
            // selecting row 0 and then row 2, row 0 goes back to 0 and row 2 becomes 1.
            for(int i = 0;i<currencies.size();i++){
                currencies.get(i).setChosed(0);
            }
            currencies.get(position).setChosed(1);
            currencyType = currencies.get(position);
            currencyCommonAdapter.notifyDataSetChanged();
        }

    }

    //pop弹出窗口关闭方法
    @Override
    public void onDismiss() {
        // Runs however the popup is closed: by a tap on either outer area or by a successful
        // order.
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void infoPopText(String result) {
        alertText("",result);
    }
    /**
     * Posted to the UI thread so it can be called from a network callback; the same builder is
     * reused for each dialog.
     */
    private void alertText(final String title,final  String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog.setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("确定", null).show();
            }
        });

    }

    private void initAccessToken() {
    }
}
